package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Updates, show, hide and release go to the under layer first, and drawing paints under first so
 * over is painted on top of it.
 */
public class LayerPair extends Painter {
    private Painter under;
    private Painter over;

    public LayerPair(Painter under, Painter over) {
        this.under = under;
        this.over = over;
    }

    public void paint(int x, int y, int w, int h, Graphics g) {
        under.paint(x, y, w, h, g);
        over.paint(x, y, w, h, g);
    }

    public void update(BaseView screen, Component target, long delta, ClipRegion region) {
        under.update(screen, target, delta, region);
        over.update(screen, target, delta, region);
    }

    public void show() {
        under.show();
        over.show();
    }

    public void hide() {
        under.hide();
        over.hide();
    }

    public void release() {
        under.release();
        over.release();
    }

    /**
     * The no-argument constructor leaves both layers null, so every call on it fails until they
     * are set.
     */
    public LayerPair() {}
}
