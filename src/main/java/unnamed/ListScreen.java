package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Image;

/**
 * A list of items stored in a {@link ChoiceGroup}.
 * 
 * @see ChoiceGroup
 */
public class ListScreen extends BaseView {

    /**
     * Shared default select command; equality rests on label, priority and type, so another
     * command with those same values counts as equal in command sets.
     */
    public static final Command2 SELECT_COMMAND = new Command2("Chọn",  Command2.ITEM, 3);
    protected int listType;
    protected ChoiceGroup choiceGroup;
    /**
     * Null after removeCommand removes it, which turns off automatic adding of a select command.
     */
    private Command2 selectCommand = SELECT_COMMAND;

    /**
     * Creates a new list with the specified type and title.
     *
     * @param title the list's title.
     * @param listType the type of list.
     */
    public ListScreen(String title, int listType, Attributes styleSheet) {
        this(title, listType, new String[]{}, new Image[]{},  styleSheet);
    }

    /**
     * Creates a new list with the specified type, title, and list items.
     *
     * @param title the list's title.
     * @param listType the type of an list.
     * @param items an array of named strings
     * @param images the images for each item
     */
    public ListScreen(String title, int listType, String[] items, Image[] images, Attributes styleSheet) {
        this(title, listType, ChoiceGroup.createItems(items, images, listType, styleSheet), styleSheet);
    }

    /**
     *
     * @param title the list's title.
     * @param listType the type of list.
     * @param items an array of choices.
     */
    public ListScreen(String title, int listType, ChoiceItem[] items, Attributes styleSheet) {
        super(title, styleSheet, false);
        this.listType = listType;
        choiceGroup = new ChoiceGroup(null, this.listType, items, styleSheet, true);
        choiceGroup.focusPending = true;
        choiceGroup.display = this;
        choiceGroup.attached = true;
        // The choice group acts as this screen's scroll container, so item operations go through
        // it.
        scrollGroup = choiceGroup;
    }
    
    public int appendImage(String text, Image image) {
        return appendStyled(text, image, null);
    }

    public int appendStyled(String text, Image image, Attributes style) {
        return appendItem(new ChoiceItem(text, image, listType, style));
    }

    public int appendItem(ChoiceItem item) {
        int index = choiceGroup.appendItem(item);
        // Commands are attached only when the first item arrives, so an empty list shows no select
        // or item commands.
        if (index == 0) {
            if (listType == Choice.IMPLICIT && selectCommand != null) {
                addCommand(selectCommand);
            } else {
                setCommands(choiceGroup.commandSet, choiceGroup);
            }
        }
        return index;
    }

    /**
     * Clears the list and takes back the commands that appendItem added for the first item.
     */
    public void deleteAll() {
        choiceGroup.reset();
        if (listType == Choice.IMPLICIT && selectCommand != null) {
            super.removeCommand(selectCommand);
        } else {
            removeItemCommands(choiceGroup);
        }
    }

    public int getSelectedIndex() {
        return choiceGroup.getSelectedIndex();
    }
    
    protected String getStyleName() {
        return "list";
    }

    /**
     * Removes a command for this screen.
     *
     * @param command the command to remove.
     * @see #addCommand
     */
    public void removeCommand(Command2 command) {
        // Forgetting the select command keeps later appends from adding it back.
        if (command == selectCommand) {
            selectCommand = null;
        }
        super.removeCommand(command);
    }

    /**
     * Sets the select command of an implicit list.
     *
     * @param command the command for selecting the item
     */
    public void setSelectCommand(Command2 command) {
        // Only implicit lists have a select command; for other types the call does nothing.
        if (listType == Choice.IMPLICIT) {
            if (selectCommand != null) {
                super.removeCommand(selectCommand);
            }
            selectCommand = command;
            // An empty list gets the command later from appendItem, when its first item is added.
            if (choiceGroup.size() > 0 && command != null) {
                addCommand(command);
            }
            choiceGroup.storeSelectCommand(command);
        }
    }


}
