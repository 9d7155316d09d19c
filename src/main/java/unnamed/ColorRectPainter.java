/*
 * Fills a rectangle with one colour, read from a ColorSource on the first paint and cached; the
 * source is then dropped.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ColorRectPainter extends Painter {

    private int color;
    private boolean colorResolved;
    private ColorSource colorSource;

    public ColorRectPainter(ColorSource src) {
        this.colorSource = src;
        colorResolved = false;
    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        int aColor;
        if (!colorResolved) {
            aColor = colorSource.getColor();
            color = aColor;
            colorResolved = true;
            colorSource = null;
        } else {
            aColor = color;
        }
        g.setColor(aColor);
        g.fillRect(x, y, width, height);
    }

    /**
     * With no source, the color field stays 0 and is treated as already resolved.
     */
    public ColorRectPainter() {
        colorResolved = true;
    }

}
