package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen Canvas that forwards painting and input to AppController.
 */
class CanvasBridge extends Canvas {
   private final AppController bridge;

   public CanvasBridge(AppController bridge) {
      this.bridge = bridge;
      this.setFullScreenMode(true);
   }

   public void showNotify() {
      // Full-screen mode is set again each time the canvas is shown.
      this.setFullScreenMode(true);
   }

   protected void paint(Graphics g) {
      this.bridge.paint(g);
   }

   protected void keyPressed(int keyCode) {
      this.bridge.keyPressed(keyCode);
   }

   protected void keyReleased(int keyCode) {
      this.bridge.keyReleased(keyCode);
   }

   protected void keyRepeated(int keyCode) {
      this.bridge.keyRepeated(keyCode);
   }

   protected void pointerDragged(int x, int y) {
      this.bridge.pointerDragged(x, y);
   }

   protected void pointerPressed(int x, int y) {
      this.bridge.pointerPressed(x, y);
   }

   protected void pointerReleased(int x, int y) {
      this.bridge.pointerReleased(x, y);
   }
}
