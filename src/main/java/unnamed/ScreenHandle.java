package unnamed;

/**
 * The screen as command listeners and the display see it.
 */
public interface ScreenHandle {

    /**
     * Asks for the screen to be painted again.
     */
    public void repaint();

    public void setStyle(Attributes style);

    public void applyStyle(Attributes style, boolean force);
}
