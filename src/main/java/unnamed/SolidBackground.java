package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Fills its rectangle with one ARGB colour. An opaque colour is filled directly; a translucent
 * one is blended over what is already painted.
 */
public class SolidBackground extends Painter {

    private final int argb;
    private int[] pixels;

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
        if (pixels == null || pixels.length != width * height) {
            pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = argb;
            }
        }
        GradientKt.drawRgb(pixels, x, y, width, height, true, g);
    }

    public void release() {
        pixels = null;
    }
}
