/*
 * Adapts an LCDUI Canvas to an AppController. It turns on full-screen mode when constructed and
 * again each time the canvas is shown. Paint calls and every key and pointer event are forwarded
 * unchanged to the controller, so the canvas itself draws nothing and handles no input.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class CanvasBridge extends Canvas {
   private final AppController controller;

   public CanvasBridge(AppController controller) {
      this.controller = controller;
      this.setFullScreenMode(true);
   }

   public void showNotify() {
      this.setFullScreenMode(true);
   }

   protected void paint(Graphics g) {
      this.controller.paint(g);
   }

   protected void keyPressed(int keyCode) {
      this.controller.keyPressed(keyCode);
   }

   protected void keyReleased(int keyCode) {
      this.controller.keyReleased(keyCode);
   }

   protected void keyRepeated(int keyCode) {
      this.controller.keyRepeated(keyCode);
   }

   protected void pointerDragged(int x, int y) {
      this.controller.pointerDragged(x, y);
   }

   protected void pointerPressed(int x, int y) {
      this.controller.pointerPressed(x, y);
   }

   protected void pointerReleased(int x, int y) {
      this.controller.pointerReleased(x, y);
   }
}
