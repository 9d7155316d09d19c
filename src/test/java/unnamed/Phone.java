package unnamed;

import java.util.concurrent.FutureTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the taxi MIDlet once in MicroEmulator's headless host and works its keys and pointer
 * through the real AppController on the host's event thread, as the device does.
 */
final class Phone {

    static final int UP = -1;
    static final int DOWN = -2;
    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    private static AppController controller;
    private static Screen cityList;

    private Phone() {
    }

    static synchronized AppController start() {
        if (controller == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--appclassloader", "system", "unnamed.TaxiMidlet"});
            controller = AppController.current();
            cityList = controller.activeScreen;
        }
        return controller;
    }

    /**
     * Runs action on the host's event thread, after the events already queued there, and waits
     * for it to end.
     */
    static void run(Runnable action) {
        start();
        FutureTask task = new FutureTask(action, null);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(task);
        try {
            task.get();
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Runs the animation frames that the animation thread would, one after another.
     */
    static void frames(int count) {
        run(() -> {
            for (int i = 0; i < count; i++) {
                screen().update(System.currentTimeMillis(), new ClipRegion());
            }
        });
    }

    /**
     * Shows the MIDlet's city list again, as other tests may have shown screens of their own.
     */
    static BaseView home() {
        start();
        show(cityList);
        return screen();
    }

    static BaseView screen() {
        return (BaseView) start().activeScreen;
    }

    /**
     * Paints the current screen, which also lays it out as the device does before showing it,
     * once the host has painted what it was asked to.
     */
    static Image paint() {
        start();
        Image image = Image.createImage(AppController.screenWidth(), AppController.getDefaultHeight());
        run(() -> controller.paint(image.getGraphics()));
        return image;
    }

    static void press(int keyCode) {
        run(() -> {
            controller.keyPressed(keyCode);
            controller.keyReleased(keyCode);
        });
        paint();
    }

    static void tap(int x, int y) {
        run(() -> {
            controller.pointerPressed(x, y);
            controller.pointerReleased(x, y);
        });
        paint();
    }

    static void show(Screen screen) {
        run(() -> controller.setCurrent(screen));
        paint();
    }

    /**
     * The text of the focused entry of the current list or form.
     */
    static String focusedText() {
        return ((Label) screen().scrollGroup.focusedItem).getText();
    }

    /**
     * The soft-key bar of the current screen.
     */
    static ItemGroup bar() {
        try {
            java.lang.reflect.Field field = BaseView.class.getDeclaredField("itemGroup");
            field.setAccessible(true);
            return (ItemGroup) field.get(screen());
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    static String text(int index) {
        return ((Label) screen().scrollGroup.getItem(index)).getText();
    }
}
