package unnamed;

import javax.microedition.lcdui.Command;

/**
 * A command which dispatches events to the appropriate listener depending
 * on whether or not the event occurred on an item.
 */
public class Command2 extends Command {

    private String label;
    private String longLabel;
    private int commandType;
    private int priority;
    private int padX;
    private int padY;
    private Attributes tag;
    private ItemCommandListener itemListener;
    private CommandListener listener;

    /**
     * Creates a new command.
     *
     * @param label the label for this command.
     * @param type the command type
     * @param priority the command priority
     */
    public Command2(String label, int type, int priority) {
        this(label, label, type, priority, null);
    }

    /**
     * Creates a new command.
     *
     * @param label the label for this command.
     * @param longLabel the long label for this command.
     * @param type the command type
     * @param priority the command priority
     */
    public Command2(String label, String longLabel, int type, int priority) {
        this(label, longLabel, type, priority, null);
    }

    /**
     * Creates a new command.
     *
     * @param label the label for this command.
     * @param type the command type
     * @param priority the command priority
     * @param tag a tag which can be used to identify this command
     */
    public Command2(String label, String longLabel, int type, int priority, Attributes tag) {
        super(label, longLabel, type, priority);
        this.label = label;
        this.longLabel = longLabel;
        this.commandType = type;
        this.priority = priority;
        padX = 5;
        padY = 5;
        this.tag = tag;
    }



    public String getLabel() {
        return label;
    }

    public String getLongLabel() {
        return longLabel;
    }

    public int getCommandType() {
        return commandType;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Tests whether two commands are equivalent.
     *
     * @param obj command to test the equality of.
     * @return true when the commands are equivalent.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Command2)) {
            return false;
        }

        Command2 cmd = (Command2) obj;
        // Equality depends on label, priority and type only, so commands with different long
        // labels or tags still match, including in contains checks.
        return cmd.priority == priority && cmd.commandType == commandType && cmd.label.equals(label);
    }

    /**
     * Calculates a hash code for this command.
     *
     * @return a hash code.
     */
    public int hashCode() {
        // Consistent with equals, since only fields compared there are combined.
        return label.hashCode() | priority | (commandType << 3);
    }
        
    /**
     * Tries the item listener first, then the screen listener; returns whether either handled the
     * command.
     */
    public boolean dispatch(Component source, ScreenHandle screen) {
        boolean commandHandled = false;
        if (source != null && itemListener != null) {
            Component item = source;
            // walk up the enclosing groups until one carries this command
            while (item instanceof ScrollGroup && (item.commandSet == null || !item.commandSet.contains(this))) {
                item = item.parent;
            }
            // The walk may stop at a non-group component, so the command set is checked again
            // before dispatching.
            if (item != null && item.commandSet != null && item.commandSet.contains(this)) {
                itemListener.commandAction(this, item);
                commandHandled = true;
            }
        }
        if (!commandHandled && screen != null && listener != null) {
            listener.commandAction(this, screen);
            commandHandled = true;
        }
        return commandHandled;
    }

    public Attributes getTag() {
        return tag;
    }

}
