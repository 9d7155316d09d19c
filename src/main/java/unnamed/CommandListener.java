/*
 * Callback that receives a command together with the screen it reached.
 */
package unnamed;

public interface CommandListener {
    public void commandAction(Command2 command, ScreenHandle screen);
}
