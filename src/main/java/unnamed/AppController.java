package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen Canvas that shows the current screen: it paints it and hands it the keys, the
 * pointer, size changes and native commands. There is one controller; current() returns it.
 */
public class AppController extends Canvas implements javax.microedition.lcdui.CommandListener {

    private static final int LEFT_SOFT_KEY = -6;
    private static final int RIGHT_SOFT_KEY = -7;

    private static AppController instance;

    public Screen activeScreen;
    private CommandListener commandListener;
    private int state;
    private boolean busy;

    public AppController() {
        instance = this;
        setFullScreenMode(true);
        setCommandListener(this);
    }

    public static AppController current() {
        return instance;
    }

    public static int screenWidth() {
        return instance.getWidth();
    }

    public static int getDefaultHeight() {
        return instance.getHeight();
    }

    static void setState(AppController controller, int state) {
        controller.state = state;
    }

    static void setBusy(AppController controller, boolean busy) {
        controller.busy = busy;
    }

    /**
     * Shows screen in place of the current one. The new screen becomes active before the old one
     * is hidden, so commands the two share stay on the display.
     */
    public void setCurrent(Screen screen) {
        Screen previous = activeScreen;
        activeScreen = screen;
        if (previous != null) {
            previous.hide();
        }
        screen.show();
        repaint();
    }

    /**
     * Hides the current screen and lets it go, so nothing more is painted or animated.
     */
    public void shutdown() {
        Screen screen = activeScreen;
        activeScreen = null;
        if (screen != null) {
            screen.hide();
        }
    }

    public void setCommandListener(CommandListener listener) {
        commandListener = listener;
    }

    public void commandAction(Command command, Displayable displayable) {
        if (commandListener != null) {
            commandListener.commandAction((Command2) command, activeScreen);
        }
    }

    public boolean isLeftSoftKey(int keyCode, int gameAction) {
        return keyCode == LEFT_SOFT_KEY;
    }

    public boolean isRightSoftKey(int keyCode, int gameAction) {
        return keyCode == RIGHT_SOFT_KEY;
    }

    /**
     * A soft key belongs to the command bar even when the device reports it as fire.
     */
    public boolean isSoftKey(int keyCode, int gameAction) {
        return keyCode == LEFT_SOFT_KEY || keyCode == RIGHT_SOFT_KEY;
    }

    public void paint(Graphics g) {
        if (activeScreen != null) {
            activeScreen.paint(g);
        }
    }

    // A screen takes a press in onKeyPressed, a repeat in onKeyRepeated and a release in
    // onKeyReleased, which is also where BaseView.update hands on a key held too long.
    public void keyPressed(int keyCode) {
        if (activeScreen != null) {
            activeScreen.onKeyPressed(keyCode);
        }
    }

    public void keyRepeated(int keyCode) {
        if (activeScreen != null) {
            activeScreen.onKeyRepeated(keyCode);
        }
    }

    public void keyReleased(int keyCode) {
        if (activeScreen != null) {
            activeScreen.onKeyReleased(keyCode);
        }
    }

    public void pointerPressed(int x, int y) {
        if (activeScreen != null) {
            activeScreen.onPointerPressed(x, y);
        }
    }

    public void pointerDragged(int x, int y) {
        if (activeScreen != null) {
            activeScreen.onPointerDragged(x, y);
        }
    }

    public void pointerReleased(int x, int y) {
        if (activeScreen != null) {
            activeScreen.onPointerReleased(x, y);
        }
    }

    protected void sizeChanged(int width, int height) {
        if (activeScreen != null) {
            activeScreen.onSizeChanged(width, height);
        }
    }
}
