package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The base of all graphical views.
 * 
 * @see AppController
 * @see BaseView
 * @see ListScreen
 */
public abstract class Screen implements ScreenHandle {

    String title;
    public CommandList commands;
    private CommandListener commandListener;
    boolean shown;

    protected Screen() {
    }

    /**
     * Installs this screen's commands, listener and title on the current display before marking it
     * shown.
     */
    protected void show() {
        if (commands != null) {
            Object cmds[] = commands.toArray();
            AppController controller = AppController.current();
            // Leaving full screen mode is needed for the soft-key commands to appear.
            controller.setFullScreenMode(false);
            for (int i = 0; i < cmds.length; i ++) {
                Command2 cmd = (Command2)cmds[i];
                // A null entry ends the command snapshot.
                if (cmd == null) {
                    break;
                }
                controller.addCommand(cmd);
            }
            controller.setCommandListener(commandListener);
        }
        if (title != null) {
            AppController.current().setTitle(title);
        }
        shown = true;
        onShow();
    }

    /**
     * Takes this screen's commands off the display and marks it not shown.
     */
    protected void detachCommands() {
        if (commands != null) {
            Object cmds[] = commands.toArray();
            AppController controller = AppController.current();
            Screen activeScreen = controller.activeScreen;
            for (int i = 0; i < cmds.length; i ++) {
                Command2 cmd = (Command2)cmds[i];
                if (cmd == null) {
                    break;
                }
                // commands shared with the active screen stay on the display
                if (activeScreen == null || activeScreen.commands == null || !activeScreen.commands.contains(cmd)) {
                    controller.removeCommand(cmd);
                }
            }
        }
        shown = false;
        onDetach();
    }

    protected void hide() {
        detachCommands();
        onHide();
    }

    protected void onShow() {
        
    }
    
    protected void onDetach() {
        
    }
    
    protected void onHide() {
        
    }

    protected abstract void paint(Graphics g);

    protected void onKeyPressed(int keyCode) {
    }

    protected void onKeyRepeated(int keyCode) {
    }

    protected void onKeyReleased(int keyCode) {
    }

    protected void onPointerPressed(int x, int y) {
    }

    protected void onPointerDragged(int x, int y) {
    }

    protected void onPointerReleased(int x, int y) {
    }

    /**
     * Converts a platform-specific key code into a standard game action.
     * 
     * @param keyCode a platform-specific key code
     * @return a number identifying the game action
     */
    public int getGameAction(int keyCode) {
        return AppController.current().getGameAction(keyCode);
    }

    public void onSizeChanged(int w, int h) {
    }

    /**
     * Indicates whether this screen can be seen.
     * 
     * @return <code>true</code>if and only if this screen is currently shown
     *         by the current display.
     */
    public boolean isShown() {
        return shown;
    }

    /**
     * Indicates the width of this screen in pixels.
     * 
     * @return this screen's width in pixels.
     */
    public int getWidth() {
        return AppController.screenWidth();
    }

    /**
     * Sets a command listener on which to dispatch action commands.
     * @param listener the new command listener, or null.
     */
    public void setCommandListener(CommandListener listener) {
        this.commandListener = listener;
    }
    
    public void addCommand(Command2 command) {
        if (commands == null) {
            commands = new CommandList();
        }
        // Only a newly added command goes to a shown display, so duplicates are not added twice.
        boolean changed = !commands.contains(command);
        commands.add(command);
        if (changed && shown) {
            AppController.current().addCommand(command);
        }
    }

    public void removeCommand(Command2 command) {
        if (commands == null) {
            return;
        }
        commands.remove(command);
        
        // Only removed from the display once the set no longer contains an equal command.
        if (shown && !commands.contains(command)) {
            AppController.current().removeCommand(command);
        }
    }

    /**
     * Sets the title of this screen.
     * @param title the new title for this screen.
     * @see #getTitle
     */
    public void setTitle(String title) {
        this.title = title;
        if (shown) {
            AppController.current().setTitle(title);
        }
    }

    /**
     * Retrieves the title of this screen.
     *
     * @return this screen's title.
     * @see #setTitle
     */
    public String getTitle() {
        return title;
    }

    /**
     * Requests a repaint from the current display, if there is one.
     *
     * @see #flushRepaints
     */
    public final void requestRepaintNow() {
        AppController controller = AppController.current();
        if (controller != null) {
            controller.repaint();
        }
    }

    /**
     * Forces all pending paint requests to be painted.
     *
     * @see #requestRepaintNow
     */
    public final void flushRepaints() {
        // Unlike requestRepaintNow, this assumes a current display exists.
        AppController.current().serviceRepaints();
    }
}
