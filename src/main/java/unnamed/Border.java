package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A frame of one colour with its own width on each side, painted inside the given rectangle.
 */
public class Border extends Painter {

    public int left;
    public int right;
    public int top;
    public int bottom;
    private final int color;

    public Border(int color, int width) {
        this.color = color;
        this.left = width;
        this.right = width;
        this.top = width;
        this.bottom = width;
    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        g.setColor(color);
        g.fillRect(x, y, width, top);
        g.fillRect(x, y + height - bottom, width, bottom);
        g.fillRect(x, y, left, height);
        g.fillRect(x + width - right, y, right, height);
    }
}
