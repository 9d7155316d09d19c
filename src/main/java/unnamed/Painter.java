package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Paints a background or a border into a rectangle. update is called once per frame with the
 * screen and the component that show the painter, show and hide when they appear and go away,
 * and release when the style that holds the painter is dropped.
 */
public abstract class Painter {

    /**
     * Width taken on every side when the painter stands in for a border.
     */
    public int borderWidth;

    public abstract void paint(int x, int y, int width, int height, Graphics g);

    public void update(BaseView screen, Component target, long time, ClipRegion region) {
    }

    public void show() {
    }

    public void hide() {
    }

    public void release() {
    }
}
