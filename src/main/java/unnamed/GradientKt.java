/*
 * Builds ARGB color ramps by interpolating each channel linearly in 8.8 fixed point. It also draws
 * ARGB pixel blocks with Graphics.drawRGB after trimming them to a clip rectangle, so the offset
 * and scan length passed stay inside the source array. drawRgb reads the current clip from the
 * Graphics and hands it to drawRgbClipped.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GradientKt {
    
    static int MAX_CHANNEL = 0xFF;
    
    /**
     * These weights sum to 16, and those of LARGE_KERNEL sum to 57.
     */
    public static byte[][] SMALL_KERNEL = {
        {1, 2, 1},
        {2, 4, 2},
        {1, 2, 1}
    };
    
    public static byte[][] LARGE_KERNEL = {
        {0, 1, 2, 1, 0},
        {1, 3, 5, 3, 1},
        {2, 5, 9, 5, 2},
        {1, 3, 5, 3, 1},
        {0, 1, 2, 1, 0}
    };
    
    public static final int[] createGradient(int from, int to, int numSteps){
    	if (numSteps <= 0) return new int[0];
    	
    	int[] result = new int[numSteps];
    	fillGradient(from, to, result);
    	return result;    	
    }
    
    public static final void fillGradient(int from, int to, int[] data){
    	int numSteps = data.length;
    	if (numSteps == 0) return;
    	if (numSteps == 1) {
    		data[0] = from;
    		return;
    	}
    	
    	// The unsigned shift keeps alpha in 0..255 even when the top bit of the color is set.
    	int fromA = from >>> 24, fromR = from >>> 16 & 0xFF, fromG = from >>> 8 & 0xFF, fromB = from & 0xFF;
    	int toA = to >>> 24, toR = to >>> 16 & 0xFF, toG = to >>> 8 & 0xFF, toB = to & 0xFF;
    	
    	int a, r, g, b;
    	// Each channel carries 8 fractional bits: blue going from 0 to 255 over 3 steps gives a
    	// step of (255<<8)/2 = 32640, so the entries get blue 0, 127 and 255.
    	int valueA = fromA << 8, valueR = fromR << 8, valueG = fromG << 8, valueB = fromB << 8;
    	int stepA = ((toA - fromA) << 8) / (numSteps - 1);
    	int stepR = ((toR - fromR) << 8) / (numSteps - 1);
    	int stepG = ((toG - fromG) << 8) / (numSteps - 1);
    	int stepB = ((toB - fromB) << 8) / (numSteps - 1);
    	
    	data[0] = from;
    	for (int i = 1; i < numSteps; i++){
    		valueA += stepA; valueR += stepR; valueG += stepG; valueB += stepB;
    		// Each channel's integer part, in bits 8..15 of its value, is moved to its ARGB
    		// position; 0xFF << 24 binds before &, so alpha is masked with 0xFF000000.
    		a = (valueA << 16) & 0xFF << 24; r = (valueR << 8) & 0x00FF0000; g = valueG & 0x0000FF00; b = (valueB >>> 8) & 0x000000FF;
    		data[i] = a | r | g | b;
    	}
    } 
    
    public static void drawRgb(int[] argb, int x, int y, int width, int height, boolean processAlpha, Graphics g) {
    	int clipX = g.getClipX();
    	int clipY = g.getClipY();
    	int clipWidth = g.getClipWidth();
    	int clipHeight = g.getClipHeight();
    	drawRgbClipped(argb, x, y, width, height, processAlpha, clipX, clipY, clipWidth, clipHeight, g);
    }
    
    public static void drawRgbClipped(
    	int[] argb,
    	int x,
    	int y,
    	int width,    	
    	int height,
    	boolean processAlpha,
    	int clipX,
    	int clipY,
    	int clipWidth,
    	int clipHeight,
    	Graphics g
    ){
        // Blocks wholly outside the clip are rejected here; blocks that only touch an edge pass
        // and are dropped by the width and height checks below.
        if (
            x + width < clipX ||
            x > clipX + clipWidth ||
            y + height < clipY ||
            y > clipY + clipHeight
        ) return;

        int startOfs = 0;
        // startOfs skips the clipped columns and, further down, the clipped rows times the full
        // row width scanLength.
        if (x < clipX){
            startOfs = clipX - x;
            x = clipX;
        }

        // scanLength keeps the full width so rows stay aligned in argb: with x -3, width 10, clip
        // x 0 and clip width 5, startOfs is 3, x becomes 0 and the drawn width is 5.
        int scanLength = width;
        if (width - startOfs + x > clipX + clipWidth){
            width = clipX + clipWidth - x;
        }else{
            width -= startOfs;
        }
        if (width <= 0) return;

        if (y < clipY){
            startOfs += (clipY - y) * scanLength;
            height -= clipY - y;
            y = clipY;
        }
        if (y + height > clipY + clipHeight) height = clipY + clipHeight - y;
        if (height <= 0) return;
        
        g.drawRGB(argb, startOfs, scanLength, x, y, width, height, processAlpha);      
    }
}
