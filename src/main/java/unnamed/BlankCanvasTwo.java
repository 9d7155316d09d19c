/*
 * Another empty canvas whose paint method draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class BlankCanvasTwo extends Canvas {
    @Override
    protected void paint(Graphics g) {
    }
}
