/*
 * Paints a vertical colour gradient, one horizontal line per row, between rows found by resolving
 * two edge attributes against the painted height. The colour table is cached until the height
 * changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GradientRenderer extends Painter {

    private int startColor;
    private int endColor;
    private int strokeStyle;
    private IntAttribute startEdge;
    private IntAttribute endEdge;
    private int drawnStart;
    private int drawnEnd;
    private int[] colorCache;
    private int cachedFor;

    public GradientRenderer(int startColor, int endColor, int strokeStyle, IntAttribute startEdge, IntAttribute endEdge) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.strokeStyle = strokeStyle;
        this.startEdge = startEdge;
        this.endEdge = endEdge;
    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        g.setStrokeStyle(strokeStyle);

        int start = drawnStart;
        int end = drawnEnd;
        // Row range from the last rebuild, reused as it is while the height stays the same.
        int dyCount = drawnEnd - drawnStart;
        int[] colors = colorCache;
        // Rebuilds on the first paint, or when the height differs from the cached one.
        if (colors == null || cachedFor != height) {
            int startRow = startEdge.resolve(height);
            int endRow = endEdge.resolve(height);
            // Example: height 40 with edges resolving to 10 and 30 gives 20 colours for rows 10 to
            // 29.
            if (startRow != endRow) {
                drawnStart = startRow;
                drawnEnd = endRow;
                dyCount = drawnEnd - drawnStart;
                start = drawnStart;
                end = drawnEnd;
            } else {
                drawnEnd = height;
                dyCount = height;
                end = drawnEnd;
            }
            colors = GradientKt.createGradient(startColor, endColor, dyCount);
            colorCache = colors;
            cachedFor = height;
        }

        g.setColor(startColor);
        for (int dy = start; dy < end; dy++) {
            g.setColor(colors[dy-start]);
            g.drawLine(x, y+dy, x + width, y+dy);
        }
        // Draws one more line at row end in the last gradient colour, or in startColor when no
        // rows were drawn.
        g.drawLine(x, y+end, x + width, y+end);
        // Restores the solid stroke for whatever is painted next.
        g.setStrokeStyle(Graphics.SOLID);
    }

    public GradientRenderer() {
    }

}
