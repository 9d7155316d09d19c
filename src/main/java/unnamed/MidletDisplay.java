/*
 * Implements DisplayHost by forwarding each call to the MIDP Display of one MIDlet, which is
 * obtained once at construction; create is the public way to build one.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MidletDisplay implements DisplayHost {
	Display display;
	
	protected MidletDisplay(MIDlet midlet) {
		display = Display.getDisplay(midlet);
	}
	
	public void callSerially(Runnable r) {
		display.callSerially(r);
	}

	public int getColor(int colorSpecifier) {
		return display.getColor(colorSpecifier);
	}

	public void setScreen(AppController controller) {
		display.setCurrent(controller);
	}
	
	public void setScreen(CommandTarget screen) {
		// A CommandTarget that is not a Displayable throws ClassCastException here.
		display.setCurrent((Displayable) screen);
	}
	
	public void setScreen(Displayable disp) {		
		display.setCurrent(disp);
	}	
	
	public static MidletDisplay create(MIDlet midlet) {
		return new MidletDisplay(midlet);
	}
}
