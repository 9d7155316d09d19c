/*
 * An empty canvas: its paint method draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class BlankCanvasOne extends Canvas {
    @Override
    protected void paint(Graphics g) {
    }
}
