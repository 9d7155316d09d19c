package unnamed;

/**
 * Receives commands dispatched to an item rather than to a whole screen.
 */
public interface ItemCommandListener {
    public void commandAction(Command2 command, Component item);
}
