package unnamed;

/**
 * Hands the commands fired on a screen to the screen's own dispatch.
 */
public class CommandDispatcher {

    private final BaseView view;

    public CommandDispatcher(BaseView view) {
        this.view = view;
    }

    public void commandAction(Command2 command, BaseView screen) {
        view.dispatchCommand(command);
    }
}
