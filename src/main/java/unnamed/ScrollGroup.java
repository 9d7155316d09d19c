package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A scrolling group of components. Its layout, a ColumnLayout unless the style names another
 * under key 39, places and paints the children and finds the next one to focus; the group keeps
 * the focused child, which it shows in the focus style, and the vertical scroll offset. The
 * offset is 0 or negative: the children are moved up by it inside the visible height, and a
 * focused child is scrolled into that height.
 */
public class ScrollGroup extends Component {

    protected final CommandList items = new CommandList();
    public int focusedIndex = -1;
    public Component focusedItem;
    /**
     * The style the focused child had before it took the focus style; it gets it back when the
     * focus moves on.
     */
    private Attributes itemStyle;
    /**
     * While set, the next layout focuses the first focusable child at or after pendingIndex.
     */
    public boolean focusPending;
    public int pendingIndex;
    public boolean wrapAround = true;
    public boolean scrollEnabled;
    public boolean keyNavigation;
    public int scrollOffset;
    private int targetOffset;
    /**
     * The visible height, or -1 while it is not known.
     */
    private int maxHeight;
    /**
     * The scroll range, from scrollMin (content bottom at the view bottom) to scrollMax (top), and
     * whether the content is taller than the view.
     */
    public int scrollMin;
    public int scrollMax;
    public boolean indicatorVisible;
    protected boolean dragging;
    protected int savedOffsetY;
    private int lastPointerY;
    private long pressTime;
    private int flingDirection;
    private int flingSpeed;
    private int flingFriction;
    private long lastFlingTime;
    private Attributes screenStyle;

    public ScrollGroup(boolean focusFirst) {
        this(null, focusFirst, null, -1);
    }

    public ScrollGroup(boolean focusFirst, Attributes style) {
        this(null, focusFirst, style, -1);
    }

    /**
     * @param label the group's label
     * @param focusFirst true to focus the first focusable child once laid out
     * @param style the group's style
     * @param height the visible height, or -1 when not yet known
     */
    public ScrollGroup(String label, boolean focusFirst, Attributes style, int height) {
        super(label, 0, 0, style);
        this.focusPending = focusFirst;
        this.maxHeight = height;
        this.decorator = new ColumnLayout();
    }

    public void add(Component item) {
        insert(items.size(), item);
    }

    public void insert(int index, Component item) {
        item.parent = this;
        items.insert(index, item);
        if (focusedIndex >= index) {
            focusedIndex++;
        }
        if (shown) {
            item.onShow();
        }
        refresh();
    }

    public void removeAt(int index) {
        Component item = (Component) items.removeAt(index);
        if (item == focusedItem) {
            focusChild(-1, null, 0, false);
        } else if (focusedIndex > index) {
            focusedIndex--;
        }
        if (shown) {
            item.onHide();
        }
        item.parent = null;
        refresh();
    }

    /**
     * Removes every child; the next layout focuses the first focusable child again.
     */
    public void clear() {
        focusChild(-1, null, 0, false);
        Component[] children = getChildren();
        for (int i = 0; i < children.length; i++) {
            if (shown) {
                children[i].onHide();
            }
            children[i].parent = null;
        }
        items.clear();
        focusPending = true;
        pendingIndex = 0;
        scrollOffset = 0;
        targetOffset = 0;
        refresh();
    }

    public int size() {
        return items.size();
    }

    public Component getItem(int index) {
        return (Component) items.get(index);
    }

    public int indexOf(Component item) {
        return items.indexOf(item);
    }

    public Component[] getChildren() {
        Component[] children = new Component[items.size()];
        items.toArray(children);
        return children;
    }

    public int getFocusIndex() {
        return focusedIndex;
    }

    public Component getFocusedItem() {
        return focusedItem;
    }

    public void setFocusIndex(int index) {
        if (index == -1) {
            focusChild(-1, null, 0, false);
        } else {
            focusChild(index, getItem(index), 0, false);
        }
    }

    /**
     * Gives the focus to item at index, or takes it away when item is null. The old focused child
     * gets its own style back; the new one takes the focus style through the layout and is
     * scrolled into view, smoothly when smooth is set.
     */
    public void focusChild(int index, Component item, int direction, boolean smooth) {
        Component previous = focusedItem;
        if (previous != null && previous != item) {
            previous.setStyle(itemStyle);
        }
        focusedIndex = index;
        focusedItem = item;
        if (item == null) {
            focusedIndex = -1;
            return;
        }
        if (item != previous) {
            itemStyle = ((ColumnLayout) decorator).loadItem(index, item, direction, null);
        }
        scrollTo(direction, item, smooth);
        repaint();
    }

    /**
     * Moves the focus to the nearest focusable child after index, or else before it. Returns
     * whether the focus moved.
     */
    public boolean focusNextFrom(int index) {
        for (int i = index + 1; i < items.size(); i++) {
            if (getItem(i).focusOrder != 0) {
                focusChild(i, getItem(i), Canvas.DOWN, false);
                return true;
            }
        }
        for (int i = index - 1; i >= 0; i--) {
            if (getItem(i).focusOrder != 0) {
                focusChild(i, getItem(i), Canvas.UP, false);
                return true;
            }
        }
        return false;
    }

    /**
     * Focuses the focusable child under the point, given in the group's coordinates and moved by
     * the layout's sideways offset. Returns whether the focus moved.
     */
    protected boolean handleNavigate(int x, int y) {
        int childX = x - contentX - ((ColumnLayout) decorator).getOffset();
        int childY = y - contentY - scrollOffset;
        for (int i = 0; i < items.size(); i++) {
            Component item = getItem(i);
            if (item.focusOrder != 0 && containsIn(childX, childY, item)) {
                if (item == focusedItem) {
                    return false;
                }
                focusChild(i, item, 0, false);
                return true;
            }
        }
        return false;
    }

    /**
     * The style of the screen that shows the group; with screenPaints the screen paints the
     * background and border itself, so the group takes the rest of the style without them. The
     * screen insets the group by the style's margins, so in that style the group has none.
     */
    public void setOwner(Attributes style, boolean screenPaints) {
        screenStyle = style;
        applyStyle(style);
        if (screenPaints) {
            backgroundPainter = null;
            framePainter = null;
        }
    }

    protected int getMarginLeft(int width) {
        return style == screenStyle ? 0 : super.getMarginLeft(width);
    }

    protected int getMarginRight(int width) {
        return style == screenStyle ? 0 : super.getMarginRight(width);
    }

    protected int getMarginTop(int width) {
        return style == screenStyle ? 0 : super.getMarginTop(width);
    }

    protected int getMarginBottom(int width) {
        return style == screenStyle ? 0 : super.getMarginBottom(width);
    }

    protected void layoutContent(int maxWidth, int width, int height) {
        super.layoutContent(maxWidth, width, height);
        if (focusPending) {
            for (int i = pendingIndex; i < items.size(); i++) {
                Component item = getItem(i);
                if (item.focusOrder != 0) {
                    focusPending = false;
                    focusChild(i, item, 0, false);
                    break;
                }
            }
        }
        setMaxHeight(maxHeight);
    }

    /**
     * The layout places and paints the children, so the group has nothing of its own to measure
     * or draw.
     */
    protected void layoutInner(int maxWidth, int width, int height) {
        innerWidth = 0;
        innerHeight = 0;
    }

    protected void drawInner(int x, int y, int left, int right, Graphics g) {
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        super.paint(x, y + scrollOffset, left, right, g);
    }

    public void setMaxHeight(int height) {
        maxHeight = height;
        scrollMax = 0;
        scrollMin = 0;
        if (height > 0 && contentHeight > height) {
            scrollMin = height - contentHeight;
        }
        indicatorVisible = scrollMin < 0;
    }

    public int getScrollLimit() {
        return maxHeight;
    }

    public int getScrollY() {
        return targetOffset;
    }

    /**
     * Sets the scroll offset; smooth lets update move there a step each frame.
     */
    public void scrollTo(int offset, boolean smooth) {
        targetOffset = offset;
        flingSpeed = 0;
        if (!smooth) {
            scrollOffset = offset;
        }
        repaint();
    }

    /**
     * Scrolls just far enough for item to lie inside the visible height, its top first.
     */
    public void scrollTo(int direction, Component item, boolean smooth) {
        if (maxHeight <= 0 || item == null) {
            return;
        }
        int offset = targetOffset;
        if (item.offsetY + item.contentHeight + offset > maxHeight) {
            offset = maxHeight - item.offsetY - item.contentHeight;
        }
        if (item.offsetY + offset < 0) {
            offset = -item.offsetY;
        }
        if (offset != targetOffset) {
            scrollTo(offset, smooth);
        }
    }

    public void applyFling(int direction, int speed, int friction) {
        flingDirection = direction;
        flingSpeed = speed;
        flingFriction = friction;
        // no frame yet: the first one counts as a frame of 50 ms, however soon it falls
        lastFlingTime = 0L;
    }

    /**
     * Eases the offset toward its target a third of the way plus a pixel each frame, runs a
     * fling down with its friction, and lets content dragged past an end ease back.
     */
    public void update(long time, ClipRegion clip) {
        super.update(time, clip);
        Component[] children = getChildren();
        for (int i = 0; i < children.length; i++) {
            children[i].update(time, clip);
        }
        int before = scrollOffset;
        if (flingSpeed != 0) {
            flingSpeed = flingSpeed * (100 - flingFriction) / 100;
            long elapsed = time - lastFlingTime;
            if (elapsed > 1000L) {
                elapsed = 50L;
            }
            lastFlingTime = time;
            int distance = (int) ((long) flingSpeed * elapsed / 1000L);
            if (distance == 0) {
                flingSpeed = 0;
            }
            if (flingDirection == Canvas.UP) {
                scrollOffset += distance;
            } else {
                scrollOffset -= distance;
            }
            targetOffset = scrollOffset;
        }
        if (!dragging && (targetOffset > scrollMax || targetOffset < scrollMin)) {
            flingSpeed = 0;
            targetOffset = targetOffset > scrollMax ? scrollMax : scrollMin;
        }
        if (flingSpeed == 0 && scrollOffset != targetOffset) {
            int step = (targetOffset - scrollOffset) / 3 + (targetOffset > scrollOffset ? 1 : -1);
            scrollOffset += step;
            if (step > 0 && scrollOffset > targetOffset || step < 0 && scrollOffset < targetOffset) {
                scrollOffset = targetOffset;
            }
        }
        if (scrollOffset != before) {
            if (decorator != null) {
                decorator.settled = false;
            }
            int height = maxHeight > 0 ? maxHeight : contentHeight;
            clip.include(getAbsoluteX(), getAbsoluteY(), contentWidth, height);
        }
    }

    /**
     * Key presses go to the focused child first; otherwise Up and Down move the focus through the
     * layout, or scroll a third of the view when no focusable child is in reach.
     */
    protected boolean handlePress(int keyCode, int gameAction) {
        dragging = false;
        Component item = focusedItem;
        if (item != null && item.handlePress(keyCode, gameAction)) {
            return true;
        }
        return moveFocus(keyCode, gameAction);
    }

    protected boolean handleKeyCommand(int keyCode, int gameAction) {
        Component item = focusedItem;
        if (item != null && item.handleKeyCommand(keyCode, gameAction)) {
            return true;
        }
        return super.handleKeyCommand(keyCode, gameAction);
    }

    private boolean moveFocus(int keyCode, int gameAction) {
        if (decorator.handleKey(keyCode, gameAction)) {
            return true;
        }
        int offset = targetOffset;
        if (gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2) {
            offset = Math.min(scrollMax, offset + maxHeight / 3);
        } else if (gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
            offset = Math.max(scrollMin, offset - maxHeight / 3);
        }
        if (maxHeight <= 0 || offset == targetOffset) {
            return false;
        }
        scrollTo(offset, true);
        return true;
    }

    /**
     * A press focuses the child under the pointer and presses it; it also marks where a drag
     * starts.
     */
    protected boolean handlePointerPressed(int x, int y) {
        dragging = false;
        flingSpeed = 0;
        savedOffsetY = scrollOffset;
        lastPointerY = y;
        pressTime = System.currentTimeMillis();
        boolean moved = handleNavigate(x, y);
        // A focused group inside the group takes the touch on its own children first.
        Component item = focusedItem;
        if (item instanceof ScrollGroup && item.handlePointerPressed(x - contentX - item.offsetX, y - contentY - scrollOffset - item.offsetY)) {
            return true;
        }
        return super.handlePointerPressed(x, y) || moved;
    }

    /**
     * A drag the layout does not take scrolls the children, at most a third of the view past
     * either end.
     */
    protected boolean handlePointerDragged(int x, int y) {
        if (super.handlePointerDragged(x, y)) {
            return true;
        }
        if (maxHeight <= 0) {
            return false;
        }
        int offset = scrollOffset + y - lastPointerY;
        lastPointerY = y;
        if (offset > scrollMax + maxHeight / 3) {
            offset = scrollMax + maxHeight / 3;
        } else if (offset < scrollMin - maxHeight / 3) {
            offset = scrollMin - maxHeight / 3;
        }
        dragging = true;
        scrollOffset = offset;
        targetOffset = offset;
        repaint();
        return true;
    }

    /**
     * A release after a drag of more than 20 pixels ends the drag: quick enough, it flings on
     * with ColumnLayout's speed and friction; otherwise the content eases back inside its ends.
     * A shorter drag counts as a tap and goes to the focused child.
     */
    protected boolean handlePointerReleased(int x, int y) {
        boolean dragged = dragging;
        dragging = false;
        int distance = Math.abs(scrollOffset - savedOffsetY);
        if (dragged && distance > 20) {
            if (focusedItem != null) {
                focusedItem.release();
            }
            long elapsed = System.currentTimeMillis() - pressTime;
            if (elapsed > 1L && elapsed < 1000L) {
                applyFling(scrollOffset > savedOffsetY ? Canvas.UP : Canvas.DOWN, (int) (distance * 1000L / elapsed), 20);
            }
            return true;
        }
        return super.handlePointerReleased(x, y);
    }

    protected boolean dispatchCommand(Command2 command) {
        if (focusedItem != null && focusedItem.dispatchCommand(command)) {
            return true;
        }
        return super.dispatchCommand(command);
    }

    protected void onShow() {
        super.onShow();
        Component[] children = getChildren();
        for (int i = 0; i < children.length; i++) {
            children[i].onShow();
        }
    }

    protected void onHide() {
        super.onHide();
        Component[] children = getChildren();
        for (int i = 0; i < children.length; i++) {
            children[i].onHide();
        }
    }

    protected String getStyleName() {
        return "container";
    }
}
