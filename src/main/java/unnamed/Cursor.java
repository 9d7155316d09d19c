package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The scrollbar beside a screen's scrolled content: a thin column whose thumb shows which part of
 * the content is in view. The thumb takes the style's colour (key -17) and the track its
 * background.
 */
public class Cursor extends Component {

    private static final int BAR_WIDTH = 4;

    public int maxHeight;
    /**
     * Cleared when the content fits, so the bar takes no room; reset brings it back.
     */
    public boolean scrollable = true;
    private boolean thumbVisible;
    private int thumbY;
    private int thumbHeight;

    public Cursor(Attributes style) {
        super(style);
    }

    /**
     * Lays the bar out for a view of viewHeight showing contentHeight at the given offset, and
     * returns its width. The thumb is as much shorter than the track as the view is than the
     * content, and moves from the top at scrollMax to the bottom at scrollMin.
     */
    public int computeWidth(int width, int viewHeight, int contentHeight, int offset,
                            int scrollMin, int scrollMax, boolean indicatorVisible, int itemCount) {
        maxHeight = viewHeight;
        int barWidth = getPreferredWidth(width, width, viewHeight);
        thumbVisible = indicatorVisible;
        if (thumbVisible) {
            int track = innerHeight;
            thumbHeight = Math.max(BAR_WIDTH, track * viewHeight / contentHeight);
            thumbY = (scrollMax - offset) * (track - thumbHeight) / (scrollMax - scrollMin);
            thumbY = Math.max(0, Math.min(track - thumbHeight, thumbY));
        }
        return barWidth;
    }

    public void reset() {
        if (!scrollable) {
            scrollable = true;
            setLaidOut(false);
        }
    }

    protected void layoutInner(int maxWidth, int width, int height) {
        if (scrollable) {
            innerWidth = BAR_WIDTH;
            innerHeight = height;
        } else {
            innerWidth = 0;
            innerHeight = 0;
        }
    }

    protected void drawInner(int x, int y, int left, int right, Graphics g) {
        if (thumbVisible) {
            g.setColor(style.getColor());
            g.fillRect(x, y + thumbY, innerWidth, thumbHeight);
        }
    }

    protected String getStyleName() {
        return "scrollbar";
    }
}
