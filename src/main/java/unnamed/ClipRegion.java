/*
 * Grows a bounding box around every rectangle passed to include, so one repaint can cover them
 * all. The extremes start at sentinel values, so the first include sets them, and isFilled reports
 * whether anything was included since the last reset.
 */
package unnamed;

public class ClipRegion {

    private int minX = Integer.MAX_VALUE;
    private int minY = Integer.MAX_VALUE;
    private int maxX = Integer.MIN_VALUE;
    private int maxY = Integer.MIN_VALUE;
    private boolean filled;

    public ClipRegion() {
    }

    public void reset() {
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;
        filled = false;
    }

    /**
     * Example: include(10,20,5,5) then include(0,0,4,4) gives x 0, y 0, width 15, height 25.
     */
    public void include(int x, int y, int width, int height) {
        if (x < minX) {
            minX = x;
        }
        if (y < minY) {
            minY = y;
        }
        if (x + width > maxX) {
            maxX = x + width;
        }
        if (y + height > maxY) {
            maxY = y + height;
        }
        filled = true;
    }

    public boolean isFilled() {
        return filled;
    }

    /**
     * While the region is empty, the getters return 0 instead of the sentinels.
     */
    public int getX() {
        if (minX == Integer.MAX_VALUE) {
            return 0;
        }
        return minX;
    }

    public int getY() {
        if (minY == Integer.MAX_VALUE) {
            return 0;
        }
        return minY;
    }

    public int getWidth() {
        if (maxX == Integer.MIN_VALUE) {
            return 0;
        }
        return maxX - minX;
    }

    public int getHeight() {
        if (maxY == Integer.MIN_VALUE) {
            return 0;
        }
        return maxY - minY;
    }

    public String toString() {
        return   "ClippingRegion [leftX : " + this.minX + "," +
                "topY : " + this.minY + "," +
                "rightX : " + this.maxX + "," +
                "bottomY : " + this.maxY + "" +
                "containsRegion : " + this.filled + "]";
    }
}
