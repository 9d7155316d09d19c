/*
 * Gives screens a display for serial callbacks, color lookups and switching the current screen.
 */
package unnamed;

public interface DisplayHost {

    void callSerially(Runnable command);

    int getColor(int colorSpecifier);

    void setScreen(AppController controller);

    void setScreen(CommandTarget screen);
}
