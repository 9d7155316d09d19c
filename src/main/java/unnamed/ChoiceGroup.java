/*
 * Holds a scrollable group of choice entries and keeps their selection state. The mode is fixed at
 * construction: single selection tracked by selectedIndex, independent marking for multiple lists,
 * or implicit lists where the focused entry counts as the selection. Key, pointer and command
 * input all end in setSelected or setItemSelected, which update the entries and mark the layout
 * for redoing. A pointer press sets pendingSelect and simulates a FIRE press, and the matching
 * release completes it through handleKeyCommand unless the gesture became a scroll. Commands come
 * back through commandAction to dispatchCommand, which selects, unmarks or forwards them to an
 * outside listener.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Image;

/**
 * A group of selectable choice items.
 */
public class ChoiceGroup extends ScrollGroup implements ItemCommandListener {

    /**
     * Default commands that entries of a multiple list swap between: an unmarked entry offers
     * Mark, a marked one offers Unmark.
     */
    public static final Command2 MARK_COMMAND = new Command2("Mark", Command2.ITEM, 9);
    public static final Command2 UNMARK_COMMAND = new Command2("Unmark", Command2.ITEM, 10);
    /**
     * The type of this list
     */
    protected int choiceType;
    /**
     * Index of the single selected entry, or -1; setSelected does not change it in multiple mode.
     */
    private int selectedIndex = -1;
    private boolean multiple;
    private boolean implicitSelect;
    /**
     * Command fired on the display when an implicit list selects an entry; if null,
     * ListScreen.SELECT_COMMAND is fired instead.
     */
    private Command2 selectCommand;
    /**
     * Outside listener to which dispatchCommand forwards any other command, with this group as the
     * item.
     */
    private ItemCommandListener listener;
    /**
     * Set when a pointer press counts as a selection press and cleared by the next release, which
     * then completes the selection.
     */
    private boolean pendingSelect;

    /**
     * Creates a new controllable choice list with the specified type and
     * contents.
     *
     * @param title the list's name
     * @param listType the type of list
     * @param items choices to add
     * @param selectable true to allow an implicit list
     */
    public ChoiceGroup(String title, int listType, ChoiceItem[] items,
                       Attributes styleSheet, boolean selectable) {
        super(title, false, styleSheet, -1);
        // POPUP and EXCLUSIVE share the single-selection path. IMPLICIT is accepted only when
        // selectable is true, and any other combination throws.
        if (listType == Choice.EXCLUSIVE || listType == Choice.POPUP) {
            // these types need no flags
        } else if (listType == Choice.MULTIPLE) {
            multiple = true;
        } else if (listType == Choice.IMPLICIT && selectable) {
            this.implicitSelect = true;
            // Implicit lists ask for focus, because getSelectedIndex reports the focused entry for
            // them.
            focusPending = true;
        } else {
            throw new IllegalArgumentException();
        }
        this.choiceType = listType;
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                appendItem(items[i]);
            }
        }
    }

    /**
     * Builds one entry per string. items must not be null; images may be null, but otherwise it
     * must be at least as long as items.
     */
    protected static ChoiceItem[] createItems(String[] items, Image[] images, int listType, Attributes style) {
        ChoiceItem[] ces = new ChoiceItem[items.length];
        for (int i = 0; i < items.length; i++) {
            Image image = null;
            if (images != null) {
                image = images[i];
            }
            ces[i] = new ChoiceItem(items[i], image, listType, style);
        }
        return(ces);
    }

    /**
     * Gets the item at the specified position.
     *
     * @param index the position to get.
     * @return the item.
     */
    public ChoiceItem getItem(int index) {
        return (ChoiceItem) items.get(index);
    }

    /**
     * Appends an item to the list.
     *
     * @param item the item to append.
     * @return the index of this item.
     */
    public int appendItem(ChoiceItem item) {
        return appendItem(item, null);
    }

    /**
     * Appends an item to the list with the specified style.
     *
     * @param item the item to append.
     * @param style the style for this item
     * @return the index of this item.
     */
    public int appendItem(ChoiceItem item, Attributes style) {
        add(item);
        // An entry that can take the focus makes the group focusable, so a form steps into it.
        if (item.focusOrder != 0) {
            focusOrder = 1;
        }
        if (style != null) {
            item.applyStyle(style);
        }
        // add appended the entry, so its index is the last one.
        int index = items.size() - 1;
        // An exclusive list keeps at most one selected entry, and the later one wins. E.g. if
        // entries 0 and 2 arrive selected, entry 0 is cleared and selectedIndex ends at 2.
        if (choiceType == Choice.EXCLUSIVE && item.selected) {
            if (selectedIndex != -1) {
                getItem(selectedIndex).setSelected(false);
            }
            selectedIndex = index;
        }
        if (multiple) {
            // Installs the Mark or Unmark default command that matches the entry's state, and
            // routes the entry's commands back here.
            this.setItemSelected(item, item.selected);
            item.setCommandListener(this);
        }
        return index;
    }

    public void reset() {
        this.clear();
    }

    /**
     * Removes all items from the list
     */
    public void clear() {
        // A focusOrder of 0 keeps the group unfocusable until appendItem adds a focusable entry
        // again.
        selectedIndex = -1;
        focusOrder = 0;
        super.clear();
    }

    /**
     * Gets the selected index. Returns -1 if the list is empty or if
     * multiple selection is enabled. When implicitly selecting items, and one
     * is hovered, the hovered index is used instead.
     */
    public int getSelectedIndex() {
        if (multiple || items.size() == 0) {
            return -1;
        }
        if (implicitSelect && focusedIndex != -1) {
            return focusedIndex;
        }
        return selectedIndex;
    }

    /**
     * Sets the selected flag for the specified item.
     *
     * @param index the index to set.
     * @param selected the new flag
     */
    public void setSelected(int index, boolean selected) {
        if (multiple) {
            setItemSelected(getItem(index), selected);
        } else {
            // A single-selection list ignores a deselect request and returns early, which also
            // skips the relayout below.
            if (!selected) {
                return;
            }
            if (selectedIndex != -1) {
            	((ChoiceItem)items.get(selectedIndex)).setSelected(false);
            }
            if (index != -1) {
                selectedIndex = index;
                ChoiceItem ce = (ChoiceItem)items.get(index);
                ce.setSelected(true);
                // Focus follows the selection only while attached. If the group is not yet laid
                // out, focusPending and pendingIndex defer it.
                if (attached) {
                    if (isLaidOut()) {
                    	focusChild(index, ce, 0, true);
                    } else {
                        focusPending = true;
                        pendingIndex = index;
                    }
                }
            }
        }
        // Marks the layout stale and repaints, so the changed selection marks are drawn.
        if (isLaidOut()) {
            setLaidOut(false);
            repaint();
        }
    }

    protected String getStyleName() {
        return "choicegroup";
    }

    /**
     * Focused inside a form, the group keeps its own style and passes the focus to its first
     * entry, or to its last when the focus comes up from below.
     */
    protected Attributes swapStyle(Attributes newStyle, int hint) {
        focusNextFrom(hint == Canvas.UP ? items.size() : -1);
        return style;
    }

    /**
     * Losing the focus in a form, the group takes it from its entry too.
     */
    protected void setStyle(Attributes newStyle) {
        focusChild(-1, null, 0, false);
        super.setStyle(newStyle);
    }

    protected boolean handlePress(int keyCode, int gameAction) {
        if (items.size() == 0) {
            return super.handlePress(keyCode, gameAction);
        }
        boolean select = this.getDisplay().isSelectKey(keyCode, gameAction);

        boolean consumed = super.handlePress(keyCode, gameAction);
        if (!consumed) {
            // The select key presses the focused entry; handleKeyCommand later releases it and
            // completes the selection.
            ChoiceItem item = (ChoiceItem)focusedItem;
            if (select && item != null) {
                item.press();
                consumed = true;
            } else if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9) {

                // KEY_NUM1 to KEY_NUM9 pick entries 0 to 8 directly, e.g. KEY_NUM3 gives index 2.
                // Keys beyond the entry count, and entries that cannot take focus, are ignored.
                int index =  keyCode - Canvas.KEY_NUM1;
                if (index < items.size()) {
                    ChoiceItem ce = this.getItem(index);
                    if (ce.focusOrder != 0) {
                        this.setSelected(index, true);
                        // An implicit list acts at once by firing its select command on the view;
                        // other lists call notifyAction.
                        if (implicitSelect) {
                            BaseView view = this.getDisplay();
                            if (view != null) {
                                Command2 command = selectCommand;
                                if (command == null) {
                                    command = ListScreen.SELECT_COMMAND;
                                }
                                view.fireCommand(command);
                            }
                        } else {
                            notifyAction();
                        }
                        press();
                        consumed = true;
                    }
                }
            }
        }
        return(consumed);
    }

    /**
     * Sets the entry's flag. In multiple mode it also swaps the default command so the entry
     * offers the opposite action; e.g. a newly marked entry loses Mark and gets Unmark.
     */
    protected void setItemSelected(ChoiceItem ce, boolean selected) {
        ce.setSelected(selected);
        if (multiple) {
            if (selected) {
                ce.removeCommand(MARK_COMMAND);
                ce.setDefaultCommand(UNMARK_COMMAND);
            } else {
                ce.removeCommand(UNMARK_COMMAND);
                ce.setDefaultCommand(MARK_COMMAND);
            }
        }
    }

    protected boolean handleKeyCommand(int keyCode, int gameAction) {
        boolean select = this.getDisplay().isSelectKey(keyCode, gameAction);
        boolean consumed = false;
        // The select key toggles the focused entry in multiple mode and moves the selection to it
        // otherwise. Lists that are not implicit call notifyAction even if nothing changed.
        if (select) {
            ChoiceItem focus = (ChoiceItem)focusedItem;
            if (focus != null) {
                if (multiple) {
                    this.setItemSelected(focus, !focus.selected);
                    consumed = true;
                } else {
                    if (selectedIndex != focusedIndex) {
                        this.setSelected(focusedIndex, true);
                        consumed = true;
                    }
                }
                if (choiceType != Choice.IMPLICIT) {
                    notifyAction();
                }
                // Completes a press started in handlePress. The entry is released, and an implicit
                // list fires its select command only here, so a select key with no earlier press
                // fires nothing.
                if (focus.pressed) {
                    focus.release();
                    if (implicitSelect) {
                        BaseView view = this.getDisplay();
                        if (view != null) {
                            Command2 command = selectCommand;
                            if (command == null) {
                                command = ListScreen.SELECT_COMMAND;
                            }
                            view.fireCommand(command);
                        }
                    }
                }
            }
        } else {
            consumed = super.handleKeyCommand(keyCode,gameAction);
        }
        return(consumed);
    }

    protected boolean handlePointerPressed(int x, int y) {
        int prevFocused = focusedIndex;
        boolean consumed = super.handlePointerPressed(x, y);
        // Converted to content coordinates so the point can be tested against the focused entry.
        int childY = y - contentY;
        int childX = x - contentX;
        boolean stillFocused = consumed || containsIn(childX, childY, focusedItem);
        // A press that moved the focus while the decorator has not yet settled does not count as a
        // selection press.
        stillFocused = stillFocused && !(prevFocused != focusedIndex && decorator != null && !decorator.settled);
        if (stillFocused) {
            pendingSelect = true;
            // Simulates a FIRE press with key code 0, so the entry stays pressed until the
            // release.
            consumed |= handlePress(0, Canvas.FIRE);
        }
        return(consumed);
    }

    protected boolean handlePointerReleased(int x, int y) {
        boolean consumed = false;
        // A release after more than 20 px of scrolling, e.g. from offset 0 to 25, ends a scroll
        // and never selects.
        if (dragging && Math.abs(this.getScrollY() - savedOffsetY) > 20) {
            consumed = super.handlePointerReleased(x, y);
        } else {
            if (pendingSelect) {
                pendingSelect = false;
                // The release goes in turn to navigation, then to the decorator with y shifted by
                // scrollOffset, then, if it is inside the focused entry, to handleKeyCommand as a
                // FIRE, which releases and selects the entry.
                consumed = handleNavigate(x, y);
                if (!consumed) {
                    if (decorator != null) {
                        consumed = decorator.handleRelease(x, y - scrollOffset);
                    }
                    if (!consumed) {
                        if (containsIn(x - contentX, y - contentY, focusedItem)) {
                            consumed = handleKeyCommand(0, Canvas.FIRE);
                        }
                    }
                }
                if (consumed) {
                    return(consumed);
                }
            }
            // Releases that nothing consumed, and releases with no pending select, go to the base
            // scroll handling.
            consumed = super.handlePointerReleased(x, y);
        }
        return consumed;
    }

    /**
     * Receives the command given to ListScreen.setSelectCommand, which may be null.
     */
    protected void storeSelectCommand(Command2 selectCommand) {
        this.selectCommand = selectCommand;
    }

    public void setDefaultCommand(Command2 command) {
        // Removes the old default before adding the new one: Mark for a multiple list, otherwise
        // the stock select command and any earlier selectCommand.
        if (choiceType == Choice.MULTIPLE) {
            removeCommand(ChoiceGroup.MARK_COMMAND);
        } else {
            removeCommand(ListScreen.SELECT_COMMAND);
            if (selectCommand != null) {
                removeCommand(selectCommand);
            }
        }
        addCommand(command);
        // The new command also becomes selectCommand, so dispatchCommand treats it as a select,
        // and this group becomes its listener.
        selectCommand = command;
        defaultCommand = command;
        commandListener = this;

    }


    public void setOwner(Attributes style, boolean screenPaints) {
        super.setOwner(style, screenPaints);
        // The condition holds only for EXCLUSIVE; such a group without a decorator gets the stock
        // select command as its default.
        if (choiceType != Choice.MULTIPLE && choiceType == Choice.EXCLUSIVE) {
            if (decorator == null) {
                setDefaultCommand(ListScreen.SELECT_COMMAND);
            }
        }
        this.commandListener = this;
        applyStyleValues(style, true);
    }

    public void commandAction(Command2 command, Component item) {
        // Only commands raised by this group or by one of its entries are handled.
        if (item == this || items.contains(item)) {
            dispatchCommand(command);
        }
    }

    protected boolean dispatchCommand(Command2 command) {
        // Select-type commands select the focused entry. An implicit list then returns false,
        // leaving the command unhandled at this level.
        if (command == ListScreen.SELECT_COMMAND || command == ChoiceGroup.MARK_COMMAND || command == selectCommand) {
            if (focusedIndex != -1) {
                setSelected(focusedIndex, true);
                if (choiceType != Choice.IMPLICIT) {
                    notifyAction();
                }
                return !implicitSelect;
            }
        } else if (command == ChoiceGroup.UNMARK_COMMAND) {
            // Unmark deselects the focused entry. setSelected ignores this outside multiple mode,
            // but the command is still reported as handled.
            if (focusedIndex != -1) {
                setSelected(focusedIndex, false);
                if (choiceType != Choice.IMPLICIT) {
                    notifyAction();
                }
                return true;
            }
        } else if (listener != null && listener != this) {
            listener.commandAction(command, this);
            return true;
        }
        // Reached when no entry is focused or there is no outside listener.
        return super.dispatchCommand(command);
    }

    public void setListener(ItemCommandListener listener) {
        this.listener = listener;
    }

}
