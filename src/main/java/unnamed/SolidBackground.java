package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fills its rectangle with one ARGB colour. An opaque colour is filled directly; a translucent
 * one is drawn as an image of that colour, which blends it over what is already painted.
 */
public class SolidBackground extends Painter {

    private final int argb;
    private Image tile;

    public SolidBackground(int argb) {
        this.argb = argb;
    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        if ((argb >>> 24) == 0xFF) {
            g.setColor(argb);
            g.fillRect(x, y, width, height);
            return;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        if (tile == null || tile.getWidth() != width || tile.getHeight() != height) {
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = argb;
            }
            tile = Image.createRGBImage(pixels, width, height, true);
        }
        g.drawImage(tile, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void release() {
        tile = null;
    }
}
