/*
 * Implements an abstract full-screen view that arranges a title header, an optional footer and
 * overlay, a scrollable content group with a scroll cursor column, and a command item group below
 * the body, then paints them and routes key and pointer input to them. layout measures the command
 * group and passes the remaining body height to layoutContent, which applies border and margins,
 * stacks header, footer and overlay, and then calls layoutBody and layoutScrollGroup; paint reruns
 * this lazily when laidOut is false or needsLayout is set. While an input handler runs, busy is
 * set, so repaint() only records repaintPending and the handler issues one repaint at its end. One
 * lock object serialises update, paint, key press and release handling, and overlay placement.
 * Commands go into the item group, and the OK-type command with the smallest priority value is
 * fired by an unhandled select-key release.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Subclasses must supply getStyleName and may override getSubItems, layoutBody, isOpaque and the
 * three scroll input hooks to add their own children and behaviour.
 */
public abstract class BaseView
extends Screen
implements Presentable {
    /**
     * Title component. setTitle puts a Label here, and getTitle reads text only when it is a
     * Label; its measured height is kept in headerHeight.
     */
    protected Component header;
    private boolean headerAbove;
    private Component footer;
    protected int footerHeight;
    protected int headerHeight;
    /**
     * Painter taken from the style in setStyle; when it is null, paintBackground fills the content
     * rectangle with white instead.
     */
    protected Painter background;
    /**
     * contentX, contentY, contentWidth and contentHeight form the background rectangle inside
     * margins and border. layoutScrollGroup recomputes them, and paintBackground and the border
     * use them.
     */
    protected int contentX;
    protected int contentY;
    protected int contentWidth;
    protected int contentHeight;
    protected Border border;
    protected Attributes style;
    /**
     * Height above the command group, that is totalHeight minus groupHeight after layout. Every
     * call to layoutContent in this class passes it as the height.
     */
    protected int bodyHeight;
    protected int availableHeight;
    protected int width;
    protected String styleName;
    private CommandDispatcher commandDispatcher;
    protected ScrollGroup scrollGroup;
    private boolean alignCenter;
    private boolean alignEnd;
    private boolean alignMiddle;
    private boolean alignBottom;
    private boolean fitWidth;
    private boolean fitHeight;
    boolean laidOut;
    /**
     * Full view height; it is 0 before the first layout, which is why getViewHeight falls back to
     * the controller's default height.
     */
    protected int totalHeight;
    /**
     * Height the item group reports for the full width, and the amount the body loses to it.
     */
    protected int groupHeight;
    /**
     * OK-type command with the smallest priority value among those added; onKeyReleased fires it
     * for an unhandled select key.
     */
    private Command2 defaultCommand;
    /**
     * Holds the commands and is drawn last, so it covers the body; its open flag is what
     * isMenuOpen reports and it blocks scroll input while set.
     */
    private final ItemGroup itemGroup;
    /**
     * Item whose commands were last installed by setCommands; getFocusedItem returns it when the
     * view has no scroll group.
     */
    Component currentItem;
    /**
     * Scroll indicator column at the right edge of the body, painted only when the scroll group's
     * content is taller than the body area.
     */
    protected final Cursor cursor = new Cursor(Context.defaultScrollbarStyle);
    private boolean drawHeader = true;
    /**
     * Optional component stacked below header and footer; it is read and positioned only while
     * holding lock.
     */
    private Component overlay;
    protected int overlayHeight;
    /**
     * bodyX, bodyY, bodyWidth and bodyAreaHeight are the rectangle left for the scroll group after
     * header, footer and margins; layoutContent writes them and layoutScrollGroup and
     * paintScrollGroup read them.
     */
    protected int bodyX;
    protected int bodyY;
    protected int bodyWidth;
    protected int bodyAreaHeight;
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;
    protected UpdateQueue updateQueue;
    /**
     * Set once this view is enqueued on updateQueue so repeated requests add it only once; key and
     * pointer press handlers clear it in their finally blocks.
     */
    private boolean repaintQueued;
    protected ItemListener itemListener;
    /**
     * Monitor shared by update, paint, layoutContent and the key press and release handlers. It is
     * assigned last in the constructor, and onSizeChanged treats a null value as construction not
     * yet done.
     */
    private final Object lock;
    /**
     * Commands installed by setCommands, kept so that clearCommands and removeItemCommands can
     * take exactly those back out of the item group.
     */
    private CommandList commandList;
    protected long lastActivityTime;
    /**
     * True while an input handler runs; repaint() then only sets repaintPending, and repaint(x, y,
     * w, h) is dropped.
     */
    protected boolean busy;
    protected boolean repaintPending;
    /**
     * Set by invalidateLayout; paint then reruns layoutContent only, not the full layout.
     */
    protected boolean needsLayout;
    private CommandListener commandHandler;
    /**
     * paint does nothing while this is set; onShow clears it.
     */
    private boolean suspended;
    /**
     * pendingKey and keyPressTime track a soft key whose press the item group took. update turns a
     * press held over 400 ms into a release, and the two fields then make the real release and
     * later repeats be ignored.
     */
    protected int pendingKey;
    protected long keyPressTime;
    /**
     * Time passed to the latest update call, -1 until the first update after layout.
     */
    protected long currentTime = -1L;
    protected boolean needsPaint = false;
    /**
     * Bit masks indexed by game action, 1 << action. For FIRE, action 8, the bit is 256; a press
     * sets it in pressedKeys and clears it in releasedKeys, and a release sets it in releasedKeys.
     */
    private int pressedKeys;
    private int releasedKeys;

	public BaseView(String title, Attributes style, boolean hasScrollGroup) {
		// The cursor and the optional scroll group get this view as their display before anything
		// else can lay them out or paint them.
		this.cursor.display = this;
		if (hasScrollGroup) {
			this.scrollGroup = new ScrollGroup(true);
			this.scrollGroup.display = this;
			this.scrollGroup.scrollEnabled = true;
		}
		this.style = style;
		this.commandDispatcher = new CommandDispatcher(this);
		// The command item group is created with the default menu bar style; addCommand later uses
		// that style for new commands when the group has one.
		this.itemGroup = new ItemGroup(this, Context.defaultMenuBarStyle);
		// setTitle runs before lock is assigned. It is safe here only because laidOut is still
		// false, so setTitleWithStyle returns before any layout or repaint.
		this.setTitle(title);
		this.lock = new Object();
	}

    /**
     * Full layout for a new screen size: applies the style, resizes children, resolves margins,
     * measures the command group and calls layoutContent for the body above it, then marks the
     * view laid out.
     */
    protected void layout(int newWidth, int newHeight) {
        // A zero width or height leaves laidOut false, so the next paint or onShow tries the full
        // layout again.
        if (newHeight == 0 || newWidth == 0) {
            return;
        }
        this.totalHeight = newHeight;
        this.bodyHeight = newHeight;
        this.availableHeight = newHeight;
        this.width = newWidth;
        // Applying the style before anything is resized means the margins, border and flags read
        // below are current. With no style, one is fetched from Context, and the style name then
        // falls back to getStyleName.
        if (this.style != null) {
            this.setStyle(this.style);
        }
        if (this.style == null) {
            this.styleName = this.getStyleName();
            this.setStyle(Context.styleFor(this));
        } else {
            this.styleName = this.style.name;
        }
        // Children are resized before margins are read, so any size-dependent style values they
        // resolve match the new dimensions.
        if (this.header != null) {
            this.header.onResize(newWidth, newHeight);
        }
        this.itemGroup.onResize(newWidth, newHeight);
        if (this.footer != null) {
            this.footer.onResize(newWidth, newHeight);
        }
        if (this.scrollGroup != null) {
            this.scrollGroup.onResize(newWidth, newHeight);
        }
        // Left and right margins resolve against the width, top and bottom against the body
        // height, which at this point still equals newHeight.
        if (this.style != null) {
            this.marginLeft = this.style.getMarginLeft(this.width);
            this.marginRight = this.style.getMarginRight(this.width);
            this.marginTop = this.style.getMarginTop(this.bodyHeight);
            this.marginBottom = this.style.getMarginBottom(this.bodyHeight);
        }
        int fullWidth = this.width;
        // The command group height is computed twice. The body height depends on it, and laying
        // out the content can change the group, so a second measurement catches that.
        this.groupHeight = this.itemGroup.getHeightFor(fullWidth, this.totalHeight);
        // oldBody is how far the body height trails the available height. When the two are equal,
        // as they are after the assignments at the top, both become totalHeight minus groupHeight:
        // 320 tall with a 40 high group gives 280.
        int oldBody = this.availableHeight - this.bodyHeight;
        this.availableHeight = this.totalHeight - this.groupHeight;
        this.bodyHeight = this.availableHeight - oldBody;
        if (this.scrollGroup != null) {
            this.scrollGroup.display = this;
        }
        // Header width excludes margins and border, matching the width layoutContent gives it.
        // Example: width 240, margins 4 and 4, border 2 and 2 gives 228.
        int innerWidth = this.width - this.marginLeft - this.marginRight;
        if (this.border != null) {
            innerWidth -= this.border.left + this.border.right;
        }
        if (this.header != null) {
            this.headerHeight = this.header.getPreferredHeight(innerWidth, innerWidth, this.bodyHeight);
        }
        // The item group starts right where the body ends, at y = bodyHeight.
        this.itemGroup.offsetY = this.bodyHeight;
        this.layoutContent(0, 0, this.width, this.bodyHeight);
        int groupHeightAgain = this.itemGroup.getHeightFor(fullWidth, this.totalHeight);
        if (groupHeightAgain != this.groupHeight) {
            this.groupHeight = groupHeightAgain;
            this.bodyHeight = this.totalHeight - groupHeightAgain;
            this.layoutContent(0, 0, this.width, this.bodyHeight);
        }
        // Only set after both measurement passes, so paint and onShow skip the full layout from
        // now on until recalcHeight clears it.
        this.laidOut = true;
    }

    /**
     * Cheaper than clearing laidOut: the next paint redoes only layoutContent with the current
     * width and body height.
     */
    protected void invalidateLayout() {
        this.needsLayout = true;
    }

    @Override
    public void repaint() {
        if (this.busy) {
            this.repaintPending = true;
            return;
        }
        AppController app = AppController.current();
        if (app != null) {
            app.repaint();
        }
        super.requestRepaintNow();
    }

    /**
     * Region repaints are dropped while busy and, unlike repaint(), are not recorded for later.
     */
    public void repaint(int x, int y, int w, int h) {
        if (this.busy) {
            return;
        }
        AppController app = AppController.current();
        if (app != null) {
            app.repaint(x, y, w, h);
        }
    }

    /**
     * Lays out the body area for the given rectangle: border and margins shrink it, then header,
     * footer and overlay are stacked at the top, and the rest is given to layoutBody, the cursor
     * fit and layoutScrollGroup.
     */
    protected void layoutContent(int x, int y, int w, int h) {
        // A rectangle with no width or height leaves every position from the last layout
        // unchanged.
        if (w < 1 || h < 1) {
            return;
        }
        if (this.border != null) {
            int left = this.border.left;
            x += left;
            w -= left + this.border.right;
            int top = this.border.top;
            y += top;
            h -= top + this.border.bottom;
        }
        // Margins apply inside the border. Example: x=0, w=240, border 2 and 2, margins 4 and 4
        // gives innerX 6 and innerW 228.
        int innerX = x + this.marginLeft;
        int innerW = w - (this.marginLeft + this.marginRight);
        int innerY = y + this.marginTop;
        int innerH = h - (this.marginTop + this.marginBottom);
        ScrollGroup scrollGroup = this.scrollGroup;
        int fullW = innerW;
        // With fitWidth, the width passed on is the scroll group's measured size plus its vertical
        // padding, not the full inner width. fullW keeps the full width for alignment.
        if (scrollGroup != null && this.fitWidth) {
            innerW = scrollGroup.getPreferredWidth(innerW, innerW, innerH) + scrollGroup.paddingTop + scrollGroup.paddingBottom;
        }
        boolean headerPresent = true;
        // The header is measured at the possibly narrowed innerW but aligned within fullW.
        if (this.header != null) {
            this.headerHeight = this.header.getPreferredHeight(innerW, innerW, innerH);
            this.header.offsetX = innerX;
            this.header.offsetY = innerY;
            int headerW = this.header.contentWidth;
            if (headerW < fullW) {
                // When the header is narrower than the row, rightAligned (or fitWidth with end
                // alignment) right-aligns it, and centered (or fitWidth with centring) centres
                // it. Example: fullW=200, headerW=120 gives an offset of 80 or 40.
                if (this.header.rightAligned && !this.fitWidth || this.fitWidth && this.alignEnd) {
                    this.header.offsetX = innerX + (fullW - headerW);
                } else if (this.header.centered && !this.fitWidth || this.fitWidth && this.alignCenter) {
                    this.header.offsetX = innerX + (fullW - headerW) / 2;
                }
            }
        }
        if (headerPresent && this.headerAbove) {
            this.contentY += this.headerHeight;
            this.contentHeight -= this.headerHeight;
        }
        // The footer is placed directly under the header, at innerY plus headerHeight, and aligned
        // in fullW by its own flags only, without the fitWidth rules the header uses.
        boolean footerPresent = true;
        if (this.footer != null) {
            this.footer.offsetX = innerX;
            this.footer.offsetY = innerY + this.headerHeight;
            this.footerHeight = this.footer.getPreferredHeight(innerW, innerW, innerH);
            int footerW = this.footer.contentWidth;
            if (footerW < fullW) {
                if (this.footer.rightAligned) {
                    this.footer.offsetX += fullW - footerW;
                } else if (this.footer.centered) {
                    this.footer.offsetX += (fullW - footerW) / 2;
                }
            }
        }
        int overlayOffset = 0;
        int bodyTop;
        // The overlay field and its placement are handled under lock, the same monitor paint holds
        // while drawing the overlay.
        synchronized (this.lock) {
            Component overlay = this.overlay;
            if (overlay != null) {
                this.overlayHeight = overlay.getPreferredHeight(innerW, innerW, innerH);
                overlay.offsetX = innerX;
                int overlayW = overlay.contentWidth;
                if (overlayW < fullW) {
                    if (overlay.rightAligned) {
                        overlay.offsetX += fullW - overlayW;
                    } else if (overlay.centered) {
                        overlay.offsetX += (fullW - overlayW) / 2;
                    }
                }
            }
            // overlayOffset sums header and footer heights; the overlay's offsetY is set to that
            // sum and the body starts below it. Example: innerY 4, header 30, footer 20 gives
            // bodyTop 54 and a body 50 shorter than innerH.
            if (headerPresent) {
                overlayOffset += this.headerHeight;
            } else {
                innerH -= this.headerHeight;
            }
            if (footerPresent) {
                overlayOffset += this.footerHeight;
            } else {
                innerH -= this.footerHeight;
            }
            bodyTop = innerY + overlayOffset;
            if (overlay != null) {
                overlay.offsetY = overlayOffset;
            }
        }
        int bodyH = innerH - overlayOffset;
        this.bodyX = innerX;
        this.bodyY = bodyTop;
        // The body keeps the full inner width even when fitWidth narrowed innerW;
        // layoutScrollGroup does the horizontal alignment inside it.
        this.bodyWidth = fullW;
        this.bodyAreaHeight = bodyH;
        // Subclasses see the body rectangle before the scroll group is fitted to the cursor
        // column, so bodyAreaHeight and bodyWidth may be changed there.
        this.layoutBody(innerX, bodyTop, fullW, bodyH, scrollGroup);
        int visibleH = this.bodyAreaHeight;
        int cw = this.bodyWidth;
        if (scrollGroup != null) {
            // cursorW is the cursor column width, or 0 when the cursor is hidden. The content is
            // measured again at the narrower width whenever a column is reserved.
            this.cursor.maxHeight = visibleH;
            int cursorW = this.cursor.getPreferredWidth(innerW, innerW, visibleH);
            if (this.cursor.hidden) {
                cursorW = 0;
            }
            // re-fit the content with or without room for the cursor column
            if (scrollGroup.contentHeight > visibleH) {
                // Example: cw=240, cursorW=6. Content measured too tall is tried at 234; if it
                // then fits, it is measured again at 240 because no cursor column is needed.
                // Content that fits at 240 stays, and content that overflows at 240 is measured
                // again at 234.
                int actualW = cw - cursorW;
                if (scrollGroup.getPreferredHeight(actualW, actualW, visibleH) <= visibleH && cursorW != 0) {
                    scrollGroup.getPreferredHeight(cw, cw, visibleH);
                }
            } else if (scrollGroup.getPreferredHeight(cw, cw, visibleH) > visibleH && cursorW != 0) {
                int actualW = cw - cursorW;
                scrollGroup.getPreferredHeight(actualW, actualW, visibleH);
            }
            // When the content fits the visible height, the cursor is marked as not scrollable.
            if (scrollGroup.contentHeight <= visibleH) {
                this.cursor.scrollable = false;
            }
        }
        // This is a first placement at the right edge of the inner width; paintCursor sets the
        // final x from the right margin before drawing.
        this.cursor.offsetX = innerX + innerW;
        // With fitHeight and content shorter than the body, the header moves down with the
        // content: by the full spare height for bottom alignment or by half for middle alignment.
        if (scrollGroup != null && scrollGroup.contentHeight < visibleH && this.fitHeight && this.header != null) {
            if (this.alignBottom && headerPresent) {
                this.header.offsetY += visibleH - scrollGroup.contentHeight;
            } else if (this.alignMiddle) {
                this.header.offsetY += (visibleH - scrollGroup.contentHeight) / 2;
            }
        }
        // Runs last because it reads the body rectangle and the scroll group sizes worked out
        // above.
        this.layoutScrollGroup(scrollGroup);
    }

    /**
     * Does nothing here. Subclasses may override it to place their own parts and may change the
     * body fields it follows.
     */
    protected void layoutBody(int x, int y, int width, int height, ScrollGroup scrollGroup) {
    }

    /**
     * Computes the background/border rectangle and places the scroll group inside the body. It must
     * run after layoutContent, because it reads bodyX, bodyY, bodyWidth and bodyAreaHeight.
     */
    protected void layoutScrollGroup(ScrollGroup scrollGroup) {
        int borderLeft = 0;
        int borderRight = 0;
        int borderTop = 0;
        int borderBottom = 0;
        if (this.border != null) {
            borderLeft = this.border.left;
            borderRight = this.border.right;
            borderTop = this.border.top;
            borderBottom = this.border.bottom;
        }
        // Example: width 240, marginLeft 4 and marginRight 4, border 2 on each side gives contentX
        // 6 and contentWidth 240 - 6 - 2 - 4 = 228.
        this.contentX = this.marginLeft + borderLeft;
        this.contentY = this.marginTop + borderTop;
        this.contentWidth = this.width - this.contentX - borderRight - this.marginRight;
        this.contentHeight = this.totalHeight - this.contentY - borderBottom - this.marginBottom;
        // With fitHeight, the background also stops above the command group, giving up groupHeight
        // - 1 rows: a 40 high group takes 39.
        if (this.fitHeight) {
            this.contentHeight -= this.groupHeight - 1;
        }
        int bodyX = this.bodyX;
        int bodyY = this.bodyY;
        int bodyW = this.bodyWidth;
        int bodyH = this.bodyAreaHeight;
        if (scrollGroup != null) {
            scrollGroup.offsetX = bodyX;
            scrollGroup.offsetY = bodyY;
            scrollGroup.setMaxHeight(bodyH);
            int scrollContentH = scrollGroup.contentHeight;
            int scrollContentW = scrollGroup.contentWidth;
            // Content shorter than the body is moved down by all of the spare height (bottom) or
            // half of it (middle). Example: bodyH=200, scrollContentH=120 gives an offset of 80 or 40. With
            // fitHeight, the background shrinks by the same amount.
            if (scrollContentH < bodyH) {
                if (this.alignMiddle) {
                    scrollGroup.offsetY = bodyY + (bodyH - scrollContentH) / 2;
                    if (this.fitHeight) {
                        this.contentY += (bodyH - scrollContentH) / 2;
                    }
                } else if (this.alignBottom) {
                    scrollGroup.offsetY = bodyY + (bodyH - scrollContentH);
                    if (this.fitHeight) {
                        this.contentY += bodyH - scrollContentH;
                    }
                }
                if (this.fitHeight) {
                    this.contentHeight -= bodyH - scrollContentH;
                }
            }
            // Content taller than the body needs the cursor column, so horizontal alignment uses
            // the width left beside it.
            if (scrollContentH > bodyH) {
                bodyW -= this.getCursorWidth();
            }
            // Narrower content is aligned in the body, and with fitWidth the background shrinks to
            // content plus style padding. Example: bodyW 228, content 150, padding 10: centring
            // gives offset 39, contentX grows by 34 and contentWidth shrinks by 68.
            if (scrollContentW < bodyW) {
                int paddingW = 0;
                if (this.fitWidth) {
                    Attributes style = this.style;
                    if (style != null) {
                        paddingW = style.getPaddingLeft(bodyW) + style.getPaddingRight(bodyW);
                    }
                }
                if (this.alignCenter) {
                    scrollGroup.offsetX = bodyX + (bodyW - scrollContentW) / 2;
                    if (this.fitWidth) {
                        this.contentX += (bodyW - scrollContentW - paddingW) / 2;
                    }
                } else if (this.alignEnd) {
                    scrollGroup.offsetX = bodyX + (bodyW - scrollContentW);
                    if (this.fitWidth) {
                        this.contentX += bodyW - scrollContentW - paddingW;
                    }
                }
                if (this.fitWidth) {
                    this.contentWidth -= bodyW - scrollContentW - paddingW;
                }
            } else {
                scrollGroup.offsetX = bodyX;
            }
        }
    }

    @Override
    public void onShow() {
        try {
            if (!this.laidOut) {
                // Runs the first layout on attach. Any exception while showing children is
                // swallowed, so the view still becomes Context.currentScreen.
                this.layout(this.getScreenWidth(), this.getViewHeight());
            }
            Component[] items = this.getSubItems();
            for (int i = 0; i < items.length; ++i) {
                Component item = items[i];
                // Each sub item gets this view as its display before its onShow, so it can reach
                // the view during that call.
                item.display = this;
                item.onShow();
            }
            if (this.scrollGroup != null) {
                this.scrollGroup.onShow();
            }
            if (this.header != null) {
                this.header.onShow();
            }
            this.itemGroup.onShow();
        }
        catch (Exception e) {
        }
        Context.currentScreen = this;
        if (this.background != null) {
            this.background.show();
        }
        if (this.border != null) {
            this.border.show();
        }
        // Showing counts as activity and clears the suspended state that makes paint return early.
        this.lastActivityTime = System.currentTimeMillis();
        this.suspended = false;
    }

    @Override
    public void onDetach() {
        // Clearing the tracked soft key stops update from sending a delayed release after the view
        // is hidden.
        this.pendingKey = 0;
        this.keyPressTime = 0L;
        if (Context.currentScreen == this) {
            Context.currentScreen = null;
        }
        Component[] items = this.getSubItems();
        for (int i = 0; i < items.length; ++i) {
            items[i].onHide();
        }
        if (this.scrollGroup != null) {
            this.scrollGroup.onHide();
        }
        if (this.header != null) {
            this.header.onHide();
        }
        if (this.background != null) {
            this.background.hide();
        }
        if (this.border != null) {
            this.border.hide();
        }
        this.itemGroup.onHide();
    }

    @Override
    public void setStyle(Attributes style) {
        // The old style is notified only when it is really replaced by a different object.
        if (style != this.style && this.style != null) {
            this.style.notifyChanged();
        }
        this.style = style;
        this.background = style.background;
        this.border = style.border;
        if (this.scrollGroup != null) {
            this.scrollGroup.setOwner(style, true);
        }
        // Middle needs both bits 0x10 and 0x20; bottom is bit 0x20 without middle. Example: flags
        // 0x20 gives bottom, 0x30 gives middle and not bottom.
        this.alignMiddle = (style.flags & 0x30) == 48;
        this.alignBottom = !this.alignMiddle && (style.flags & 0x20) == 32;
        // Centre needs both bits 0x1 and 0x2; end is bit 0x2 without centre. Example: flags 0x2
        // gives end, 0x3 gives centre.
        this.alignCenter = (style.flags & 3) == 3;
        this.alignEnd = !this.alignCenter && (style.flags & 2) == 2;
        this.fitWidth = (style.flags & 0x400) == 1024;
        this.fitHeight = (style.flags & 0x1000) == 4096;
        // A laid-out header is marked stale; its height is measured again at once only when this
        // view is itself laid out, otherwise the next layout measures it.
        if (this.header != null && this.header.laidOut) {
            this.header.laidOut = false;
            if (this.laidOut) {
                int innerW = this.width - (this.marginLeft + this.marginRight);
                this.headerHeight = this.header.getPreferredHeight(innerW, innerW, this.bodyHeight);
            }
        }
        this.applyStyle(style, true);
    }

    @Override
    public void applyStyle(Attributes attributes, boolean force) {
        // Margin overrides are read only on a call that is not forced and once layout has run.
        // setStyle passes force=true, so it never applies them itself.
        if (force || !this.laidOut) {
            return;
        }
        // Key 32712 sets all four margins, and keys -2 to -5 then override left, right, top and
        // bottom one by one. Example: 4 for all and 10 for key -2 gives left 10 and the others 4.
        IntAttribute marginAttr = (IntAttribute)attributes.getObject(32712);
        if (marginAttr != null) {
            int margin = marginAttr.resolve(this.width);
            this.marginLeft = margin;
            this.marginRight = margin;
            this.marginTop = margin;
            this.marginBottom = margin;
        }
        if ((marginAttr = (IntAttribute)attributes.getObject(-2)) != null) {
            this.marginLeft = marginAttr.resolve(this.width);
        }
        if ((marginAttr = (IntAttribute)attributes.getObject(-3)) != null) {
            this.marginRight = marginAttr.resolve(this.width);
        }
        if ((marginAttr = (IntAttribute)attributes.getObject(-4)) != null) {
            this.marginTop = marginAttr.resolve(this.bodyHeight);
        }
        if ((marginAttr = (IntAttribute)attributes.getObject(-5)) != null) {
            this.marginBottom = marginAttr.resolve(this.bodyHeight);
        }
    }

    @Override
    public void update(long time, ClipRegion clip) {
        // No update runs before layout, so currentTime stays at its last value until then.
        if (!this.laidOut) {
            return;
        }
        this.currentTime = time;
        synchronized (this.lock) {
            try {
                int oldSB = 0;
                // The scroll state is sampled before the children update so that a change during
                // this pass can add the cursor column to the clip.
                if (this.scrollGroup != null) {
                    oldSB = this.scrollGroup.scrollOffset;
                }
                // An opaque view marks its whole area as changed every frame; this class returns
                // false, so only children add regions.
                if (this.isOpaque()) {
                    clip.include(0, 0, this.width, this.totalHeight);
                }
                if (this.background != null) {
                    this.background.update(this, null, time, clip);
                }
                if (this.border != null) {
                    this.border.update(this, null, time, clip);
                }
                // Read before the item group updates: while the item group is active, the
                // scroll group is not advanced this frame.
                boolean menuOpen = this.isMenuOpen();
                this.itemGroup.update(time, clip);
                if (this.scrollGroup != null && !menuOpen) {
                    this.scrollGroup.update(time, clip);
                }
                if (this.header != null) {
                    this.header.update(time, clip);
                }
                this.cursor.update(time, clip);
                if (this.scrollGroup != null && this.scrollGroup.scrollOffset != oldSB) {
                    clip.include(this.cursor.offsetX, this.cursor.offsetY, this.cursor.contentWidth, this.cursor.contentHeight);
                }
                int key = this.pendingKey;
                long pressTime = this.keyPressTime;
                // a key held for more than 400 ms is handed on as released
                if (pressTime != 0L && key != 0 && time - pressTime > 400L) {
                    // This is a nested call: onKeyReleased synchronises on the same lock, and Java
                    // monitors are reentrant, so it runs inside this block.
                    this.onKeyReleased(key);
                }
            }
            catch (Exception exception) {
            }
        }
    }

    /**
     * Subclasses that return true make update include the full view in the clip each frame.
     */
    protected boolean isOpaque() {
        return false;
    }

    @Override
    public void paint(Graphics graphics) {
        if (this.suspended) {
            return;
        }
        // A first paint lays the view out if onShow did not; after that only layoutContent reruns,
        // and only when invalidateLayout asked for it.
        if (!this.laidOut) {
            this.layout(this.getScreenWidth(), this.getViewHeight());
        } else if (this.needsLayout) {
            this.layoutContent(0, 0, this.width, this.bodyHeight);
            this.needsLayout = false;
        }
        synchronized (this.lock) {
            this.paintBackground(graphics);
            this.paintHeaderFooter(graphics);
            this.paintScrollGroup(graphics);
            this.paintCursor(graphics);
            if (this.overlay != null) {
                // The overlay is drawn between the left margin and the right margin edge.
                this.overlay.paint(this.overlay.offsetX, this.overlay.offsetY, this.marginLeft, this.width - this.marginRight, graphics);
            }
            this.paintItemGroup(graphics);
        }
    }

    /**
     * Draws the cursor only when the content is taller than the body. Its x is the right margin
     * edge minus the width computeWidth reports from the scroll state, and its y follows the
     * scroll group.
     */
    protected void paintCursor(Graphics graphics) {
        if (this.scrollGroup == null) {
            return;
        }
        if (this.scrollGroup.contentHeight > this.bodyAreaHeight) {
            int right = this.width - this.marginRight;
            int cursorX = right - this.cursor.computeWidth(this.width, this.bodyAreaHeight, this.scrollGroup.contentHeight, this.scrollGroup.scrollOffset, this.scrollGroup.scrollMin, this.scrollGroup.scrollMax, this.scrollGroup.indicatorVisible, this.scrollGroup.size());
            this.cursor.offsetX = cursorX;
            this.cursor.offsetY = this.scrollGroup.offsetY;
            this.cursor.paint(cursorX, this.cursor.offsetY, cursorX, right, graphics);
        }
    }

    protected void paintItemGroup(Graphics graphics) {
        // The item group paints across its own width, from offsetX to offsetX plus contentWidth.
        ItemGroup itemGroup = this.itemGroup;
        int right = itemGroup.offsetX + itemGroup.contentWidth;
        itemGroup.paint(itemGroup.offsetX, itemGroup.offsetY, itemGroup.offsetX, right, graphics);
    }

    protected void paintHeaderFooter(Graphics graphics) {
        Component header = this.header;
        // The header is skipped when the clip starts at or below its bottom edge. Example: offsetY
        // 4, height 30 skips it for clipY 34 or more.
        if (header != null && this.drawHeader && graphics.getClipY() < header.offsetY + header.contentHeight) {
            header.paint(header.offsetX, header.offsetY, header.offsetX, header.offsetX + header.contentWidth, graphics);
        }
        Component footer = this.footer;
        if (footer != null) {
            footer.paint(footer.offsetX, footer.offsetY, footer.offsetX, footer.offsetX + footer.contentWidth, graphics);
        }
    }

    protected void paintBackground(Graphics graphics) {
        if (this.background != null) {
            this.background.paint(this.contentX, this.contentY, this.contentWidth, this.contentHeight, graphics);
        } else {
            // With no background painter, the content rectangle is filled with white.
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(this.contentX, this.contentY, this.contentWidth, this.contentHeight);
        }
        if (this.border != null) {
            // The border is drawn around the content rectangle, grown by the border width on each
            // side.
            this.border.paint(this.contentX - this.border.left, this.contentY - this.border.top, this.contentWidth + this.border.left + this.border.right, this.contentHeight + this.border.top + this.border.bottom, graphics);
        }
    }

    /**
     * Draws the scroll group clipped to the body rectangle. An empty group draws nothing, and a
     * group that is not laid out triggers layoutContent first.
     */
    protected void paintScrollGroup(Graphics graphics) {
        if (this.scrollGroup == null) {
            return;
        }
        if (this.scrollGroup.size() == 0) {
            return;
        }
        if (!this.scrollGroup.isLaidOut()) {
            this.layoutContent(0, 0, this.width, this.bodyHeight);
        }
        // The current clip is saved so it can be put back after narrowing it to the body.
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int bodyY = this.bodyY;
        int bodyX = this.bodyX;
        int bodyH = this.bodyAreaHeight;
        int bodyW = this.bodyWidth;
        // clipRect intersects with the existing clip, so a body outside the dirty area leaves a
        // zero-height clip and nothing is drawn.
        graphics.clipRect(bodyX, bodyY, bodyW, bodyH);
        if (graphics.getClipHeight() > 0) {
            this.scrollGroup.paint(this.scrollGroup.offsetX, this.scrollGroup.offsetY, this.scrollGroup.offsetX, this.scrollGroup.offsetX + this.scrollGroup.contentWidth, graphics);
        }
        // The saved clip is restored, so later painting in paint is not limited to the body.
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Returns the header text only when the header is a Label; any other header, or none, gives
     * null.
     */
    public String getTitle() {
        if (this.header == null) {
            return null;
        }
        if (this.header instanceof Label) {
            return ((Label)this.header).getText();
        }
        return null;
    }

    public void setTitle(String title) {
        this.setTitleWithStyle(title, null);
    }

    /**
     * Sets the title text, reusing a Label header or creating one; a null title leaves the header
     * as it is. Layout and repaint follow only when the view is laid out and shown.
     */
    public void setTitleWithStyle(String title, Attributes attributes) {
        if (title != null) {
            if (this.header != null && this.header instanceof Label) {
                ((Label)this.header).setText(title);
            } else {
                this.header = new Label(null, title, Context.defaultTitleStyle);
                this.header.display = this;
            }
            if (attributes != null) {
                // Extra attributes go to the header only when a title was given.
                this.header.applyStyle(attributes);
            }
        }
        if (!this.laidOut || !super.isShown()) {
            return;
        }
        if (this.header != null) {
            // Header width is worked out the same way layout does: width minus margins and border.
            int innerW = this.width - this.marginLeft - this.marginRight;
            if (this.border != null) {
                innerW -= this.border.left + this.border.right;
            }
            this.headerHeight = this.header.getPreferredHeight(innerW, innerW, this.bodyHeight);
        }
        // Body positions depend on headerHeight, so the body is laid out again before repainting.
        this.layoutContent(0, 0, this.width, this.bodyHeight);
        this.repaint();
    }

    @Override
    public void onKeyPressed(int keyCode) {
        this.lastActivityTime = System.currentTimeMillis();
        synchronized (this.lock) {
            // A new press drops any soft key still being tracked from an earlier press.
            this.pendingKey = 0;
            try {
                this.busy = true;
                int keyAction = -1;
                try {
                    // If getGameAction throws, keyAction stays -1 and no game action matches
                    // below.
                    keyAction = this.getGameAction(keyCode);
                }
                catch (Exception e) {
                }
                // Action 0 means no game action, so no bit is set. Example: FIRE, action 8, sets
                // bit 256 in pressedKeys and clears it in releasedKeys.
                if (keyAction != 0) {
                    int actionBit = 1 << keyAction;
                    this.pressedKeys |= actionBit;
                    this.releasedKeys &= ~actionBit;
                }
                boolean handled = false;
                // While the command group is open, the scroll group never sees the press.
                boolean menuActive = this.itemGroup.open;
                // Action 8 that the controller marks as a soft key goes to the command group only,
                // with the action cleared to 0.
                if (keyAction == Canvas.FIRE && this.isSoftKey(keyCode, keyAction)) {
                    menuActive = true;
                    keyAction = 0;
                }
                if (!menuActive) {
                    handled = this.handleScrollKey(keyCode, keyAction);
                }
                if (!handled) {
                    if (this.itemGroup.handlePress(keyCode, keyAction)) {
                        if (this.isLeftSoftKey(keyCode, keyAction) || this.isRightSoftKey(keyCode, keyAction)) {
                            // A soft key taken by the item group is tracked: if it is still held
                            // 400 ms later, update sends its release, and the real release is then
                            // ignored.
                            this.pendingKey = keyCode;
                            this.keyPressTime = System.currentTimeMillis();
                        }
                        this.requestRepaintNow();
                        return;
                    }
                    // If the item group reports the key as handled without consuming it, the press
                    // ends here with no repaint.
                    if (this.itemGroup.handled) {
                        return;
                    }
                }
                if (!handled && !this.repaintPending) return;
                this.repaintPending = false;
                // Vertical moves reset the cursor before the repaint.
                if (keyAction == Canvas.UP || keyAction == Canvas.DOWN) {
                    this.cursor.reset();
                }
                this.requestRepaint();
                this.requestRepaintNow();
            }
            finally {
                // busy and repaintQueued are cleared on every exit, including the early returns
                // above.
                this.busy = false;
                this.repaintQueued = false;
            }
        }
    }

    @Override
    public void onKeyRepeated(int keyCode) {
        // Once update has sent the release for a tracked soft key, keyPressTime is 0, and further
        // repeats of that key are ignored.
        if (keyCode == this.pendingKey && this.keyPressTime == 0L) {
            return;
        }
        try {
            this.busy = true;
            this.lastActivityTime = System.currentTimeMillis();
            int keyAction = 0;
            try {
                keyAction = this.getGameAction(keyCode);
            }
            catch (Exception exception) {
            }
            // A repeat the item group takes repaints at once and skips the scroll group.
            if (this.itemGroup.onPress(keyCode, keyAction)) {
                this.requestRepaintNow();
                return;
            }
            if (this.itemGroup.open) {
                return;
            }
            if (this.handleScrollRepeat(keyCode, keyAction) || this.repaintPending) {
                this.repaintPending = false;
                this.requestRepaintNow();
            }
        }
        finally {
            this.busy = false;
        }
    }

    @Override
    public void onKeyReleased(int keyCode) {
        try {
            synchronized (this.lock) {
                // Trace for a tracked soft key: the release sent by update finds keyPressTime
                // non-zero, sets it to 0 and carries on; the real release then finds 0, clears
                // pendingKey and returns, so the key acts once.
                if (keyCode == this.pendingKey) {
                    if (this.keyPressTime == 0L) {
                        this.pendingKey = 0;
                        return;
                    }
                    this.keyPressTime = 0L;
                }
                this.busy = true;
                this.lastActivityTime = System.currentTimeMillis();
                int keyAction = 0;
                try {
                    keyAction = this.getGameAction(keyCode);
                }
                catch (Exception exception) {
                }
                if (keyAction != 0) {
                    this.releasedKeys |= 1 << keyAction;
                }
                // While the command group is open it alone receives the release.
                if (this.isMenuOpen()) {
                    if (this.itemGroup.handleKeyCommand(keyCode, keyAction)) {
                        this.requestRepaintNow();
                    }
                    return;
                }
                boolean handled = this.handleScrollRelease(keyCode, keyAction);
                if (!handled && !this.isMenuOpen()) {
                    handled = this.itemGroup.handleKeyCommand(keyCode, keyAction);
                }
                // An unhandled action 8, other than key code 53, fires the default command (the
                // lowest-priority value of type 4), only when the command group is inactive and
                // the scroll group is enabled.
                if (!handled && keyAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5 && this.defaultCommand != null && !this.isMenuOpen() && this.scrollGroup != null && this.scrollGroup.scrollEnabled) {
                    this.fireCommand(this.defaultCommand);
                    handled = true;
                }
                // Nothing taken and no deferred repaint means no repaint; busy is still cleared in
                // finally.
                if (!handled && !this.repaintPending) return;
                this.repaintPending = false;
                this.requestRepaintNow();
            }
        }
        finally {
            this.busy = false;
        }
    }

    /**
     * Name used for the style lookup in layout when the view was built without a style.
     */
    protected abstract String getStyleName();

    /**
     * Components shown and hidden with the view; the base class has none.
     */
    protected Component[] getSubItems() {
        return new Component[0];
    }

    /**
     * Passes a key press to the scroll group; false when there is none, so the item group gets the
     * key next.
     */
    protected boolean handleScrollKey(int keyCode, int keyAction) {
        if (this.scrollGroup == null) {
            return false;
        }
        return this.scrollGroup.handlePress(keyCode, keyAction);
    }

    /**
     * Passes a key repeat to the scroll group; false without one.
     */
    protected boolean handleScrollRepeat(int keyCode, int keyAction) {
        if (this.scrollGroup == null) {
            return false;
        }
        return this.scrollGroup.onPress(keyCode, keyAction);
    }

    /**
     * Passes a key release to the scroll group; false without one, so the item group or the
     * default command gets it.
     */
    protected boolean handleScrollRelease(int keyCode, int keyAction) {
        if (this.scrollGroup == null) {
            return false;
        }
        return this.scrollGroup.handleKeyCommand(keyCode, keyAction);
    }

    public void requestRepaint() {
        // Does nothing while no update queue is set, or while this view is already queued.
        if (this.updateQueue == null || this.repaintQueued) {
            return;
        }
        this.repaintQueued = true;
        this.updateQueue.enqueue(this);
    }

    public void setCommandListener(CommandListener commandListener) {
        this.commandHandler = commandListener;
    }

    /**
     * New commands take the item group's style when it has one, otherwise the default menu item
     * style from Context.
     */
    public void addCommand(Command2 command) {
        Attributes attributes = this.itemGroup.getStyle();
        if (attributes != null) {
            this.addCommandWithStyle(command, attributes);
        } else {
            this.addCommandWithStyle(command, Context.MENU_ITEM_STYLE);
        }
    }

    public void addCommandWithStyle(Command2 command, Attributes attributes) {
        // Keeps as defaultCommand the type-4 command with the smallest priority value; ties keep
        // the earlier one.
        if (command.getCommandType() == Command2.OK && (this.defaultCommand == null || this.defaultCommand.getPriority() > command.getPriority())) {
            this.defaultCommand = command;
        }
        // A command added after layout may change the command group's height, so recalcHeight can
        // send the view back to a full layout.
        this.itemGroup.addCommandWithStyle(command, attributes);
        if (this.laidOut) {
            this.recalcHeight();
        }
        if (super.isShown()) {
            this.repaint();
        }
    }

    public void removeCommand(Command2 command) {
        // Removing the default command leaves no default; another OK command is not chosen in its
        // place.
        if (this.defaultCommand == command) {
            this.defaultCommand = null;
        }
        this.itemGroup.removeCommand(command);
        if (this.laidOut) {
            this.recalcHeight();
        }
        if (super.isShown()) {
            this.repaint();
        }
    }

    /**
     * Measures the item group again; if its height changed, the body is resized to match and
     * laidOut is cleared so the next paint or onShow redoes the full layout. Example: 320 tall,
     * group 0 to 40 gives body 280.
     */
    private void recalcHeight() {
        int oldGroupH = this.itemGroup.contentHeight;
        int groupH = this.itemGroup.getHeightFor(this.width, this.totalHeight);
        if (groupH != oldGroupH) {
            this.groupHeight = groupH;
            this.bodyHeight = this.totalHeight - groupH;
            this.itemGroup.offsetY = this.bodyHeight;
            this.laidOut = false;
        }
    }

    /**
     * Installs the commands of the given item, after taking out the ones installed last time.
     * Commands already in the item group are skipped and not tracked, so clearing later leaves
     * them in place.
     */
    protected void setCommands(CommandList commands, Component item) {
        this.currentItem = item;
        if (commands != null) {
            Object[] cmds = commands.toArray();
            if (this.commandList == null) {
                this.commandList = new CommandList(cmds.length);
            } else if (this.commandList.size() > 0) {
                this.clearCommands();
            }
            for (int i = 0; i < cmds.length; ++i) {
                Command2 command = (Command2)cmds[i];
                // The array is read up to its first null entry.
                if (command == null) break;
                if (this.itemGroup.containsCommand(command)) continue;
                this.addCommand(command);
                this.commandList.add(command);
            }
        } else if (this.commandList != null) {
            this.commandList.clear();
        }
        if (super.isShown()) {
            this.repaint();
        }
    }

    /**
     * Does nothing here.
     */
    public void updateDefaultCommand(Command2 command) {
    }

    /**
     * Removes every tracked command from the item group, up to the first null entry, then empties
     * the list; an empty item group gets zero height.
     */
    protected void clearCommands() {
        Command2 command;
        int i;
        if (this.commandList != null) {
            Object[] cmds = this.commandList.toArray();
            for (i = 0; i < cmds.length && (command = (Command2)cmds[i]) != null; ++i) {
                this.removeCommand(command);
            }
        }
        if (this.itemGroup.getItemCount() == 0) {
            this.groupHeight = 0;
        }
        if (super.isShown()) {
            this.repaint();
        }
        if (this.commandList != null) {
            this.commandList.clear();
        }
    }

    /**
     * Like clearCommands, but only when commands are tracked, and it also forgets currentItem when
     * that is the given item.
     */
    protected void removeItemCommands(Component item) {
        Command2 command;
        int i;
        if (this.commandList == null || this.commandList.size() <= 0) {
            return;
        }
        Object[] cmds = this.commandList.toArray();
        for (i = 0; i < cmds.length && (command = (Command2)cmds[i]) != null; ++i) {
            this.removeCommand(command);
        }
        this.commandList.clear();
        if (this.itemGroup.getItemCount() == 0) {
            this.groupHeight = 0;
        }
        if (this.currentItem == item) {
            this.currentItem = null;
        }
        if (super.isShown()) {
            this.repaint();
        }
    }

    /**
     * Closes the command group before dispatching; exceptions from the dispatcher are swallowed.
     */
    protected void fireCommand(Command2 command) {
        this.itemGroup.setOpen(false);
        if (this.commandDispatcher != null) {
            try {
                this.commandDispatcher.commandAction(command, this);
            }
            catch (Exception exception) {
            }
        }
    }

    @Override
    public void onPointerPressed(int x, int y) {
        this.lastActivityTime = System.currentTimeMillis();
        try {
            this.busy = true;
            boolean itemHandled = false;
            // Pointer presses go in order to the command group, the scroll group, the footer and then
            // the cursor. The first that takes the event stops the chain, and the cursor loses its
            // selection.
            if (!itemHandled) {
                // Each target gets coordinates relative to its own offset. Example: item group at
                // offsetY 280 and a tap at y=300 gives local y 20.
                itemHandled = this.itemGroup.handlePointerPressed(x - this.itemGroup.offsetX, y - this.itemGroup.offsetY);
            }
            if (!itemHandled) {
                itemHandled = this.scrollGroupPointerPressed(x, y);
            }
            if (!itemHandled && this.footer != null) {
                itemHandled = this.footer.handlePointerPressed(x - this.footer.offsetX, y - this.footer.offsetY);
            }
            if (!itemHandled) {
                this.cursor.handlePointerPressed(x - this.cursor.offsetX, y - this.cursor.offsetY);
            } else {
                // When another target took the press, the cursor is left not pressed.
                this.cursor.pressed = false;
            }
            if (!itemHandled && !this.repaintPending) return;
            this.repaintPending = false;
            this.requestRepaint();
            this.requestRepaintNow();
        }
        catch (Exception exception) {
            return;
        }
        finally {
            this.busy = false;
            this.repaintQueued = false;
        }
    }

    @Override
    public void onPointerReleased(int x, int y) {
        try {
            this.busy = true;
            if (this.cursor.handlePointerReleased(x - this.cursor.offsetX, y - this.cursor.offsetY)) {
                this.requestRepaintNow();
                return;
            }
            if (this.itemGroup.handlePointerReleased(x - this.itemGroup.offsetX, y - this.itemGroup.offsetY)) {
                this.requestRepaintNow();
                return;
            }
            if (this.scrollGroupPointer(x, y)) {
                this.requestRepaintNow();
            }
        }
        finally {
            this.busy = false;
        }
    }

    @Override
    public void onPointerDragged(int x, int y) {
        try {
            this.busy = true;
            this.lastActivityTime = System.currentTimeMillis();
            boolean itemHandled = false;
            if (!itemHandled) {
                itemHandled = this.itemGroup.handlePointerDragged(x - this.itemGroup.offsetX, y - this.itemGroup.offsetY);
            }
            if (!itemHandled) {
                itemHandled = this.scrollGroupPointerDragged(x, y);
            }
            if (!itemHandled && this.footer != null) {
                itemHandled = this.footer.handlePointerDragged(x - this.footer.offsetX, y - this.footer.offsetY);
            }
            if (!itemHandled) {
                itemHandled = this.cursor.handlePointerDragged(x - this.cursor.offsetX, y - this.cursor.offsetY);
            }
            if (!itemHandled && !this.repaintPending) return;
            this.repaintPending = false;
            this.requestRepaintNow();
        }
        finally {
            this.busy = false;
        }
    }

    /**
     * The press is translated into scroll group coordinates; false without a scroll group.
     */
    protected boolean scrollGroupPointerPressed(int x, int y) {
        boolean handled = false;
        if (this.scrollGroup != null) {
            handled = this.scrollGroup.handlePointerPressed(x - this.scrollGroup.offsetX, y - this.scrollGroup.offsetY);
        }
        return handled;
    }

    /**
     * The drag is translated into scroll group coordinates; false without a scroll group.
     */
    protected boolean scrollGroupPointerDragged(int x, int y) {
        boolean handled = false;
        if (this.scrollGroup != null) {
            handled = this.scrollGroup.handlePointerDragged(x - this.scrollGroup.offsetX, y - this.scrollGroup.offsetY);
        }
        return handled;
    }

    /**
     * The release is translated into scroll group coordinates; false without a scroll group.
     */
    protected boolean scrollGroupPointer(int x, int y) {
        boolean handled = false;
        if (this.scrollGroup != null) {
            handled = this.scrollGroup.handlePointerReleased(x - this.scrollGroup.offsetX, y - this.scrollGroup.offsetY);
        }
        return handled;
    }

    protected boolean dispatchCommand(Command2 command) {
        // The scroll group gets the command first, then the command itself, then the listener set by
        // setCommandListener. When there is no scroll group, the focused item stands in.
        Component focused = this.scrollGroup;
        if (focused == null) {
            focused = this.getFocusedItem();
        }
        if (focused != null && focused.dispatchCommand(command)) {
            return true;
        }
        if (command.dispatch(focused, this)) {
            return true;
        }
        CommandListener handler = this.commandHandler;
        if (handler != null) {
            // A listener counts as handling the command whatever it does.
            handler.commandAction(command, this);
            return true;
        }
        return false;
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight) {
        // Calls made while construction is still running find lock null and are ignored.
        if (this.lock == null) {
            return;
        }
        boolean changed = !(newWidth == this.width && newHeight == this.totalHeight);
        if (changed) {
            if (this.totalHeight != 0) {
                // Only growth moves the scroll position, and the result is clamped to 0. Example:
                // scrollY -100 and height 300 to 360 gives -40; scrollY -20 would give 40 and is
                // clamped to 0.
                int growth = newHeight - this.totalHeight;
                if (growth > 0 && this.scrollGroup != null) {
                    int scrollY = this.scrollGroup.getScrollY() + growth;
                    if (scrollY > 0) {
                        scrollY = 0;
                    }
                    this.scrollGroup.scrollTo(scrollY, false);
                }
            }
            // These values are set before layout, which then sets them again from the new size.
            this.totalHeight = newHeight;
            this.bodyHeight = newHeight - this.groupHeight;
            this.availableHeight = this.bodyHeight;
            this.width = newWidth;
        }
        if (changed) {
            this.layout(newWidth, newHeight);
        }
    }

    public int getTotalHeight() {
        return this.totalHeight;
    }

    /**
     * With a scroll group, a pending focus picks the first child at or after pendingIndex with a
     * focus order; otherwise its focused item. Without a scroll group, the item given to
     * setCommands.
     */
    public Component getFocusedItem() {
        if (this.scrollGroup != null) {
            if (this.scrollGroup.focusPending) {
                Component[] children = this.scrollGroup.getChildren();
                for (int i = 0; i < children.length; ++i) {
                    // Returns the first child at or after pendingIndex with a non-zero
                    // focusOrder. Otherwise it falls back to the scroll group's focused child.
                    if (i < this.scrollGroup.pendingIndex || children[i].focusOrder == 0) continue;
                    return children[i];
                }
            }
            return this.scrollGroup.focusedItem;
        }
        return this.currentItem;
    }

    /**
     * True while the command item group is open; key handling then bypasses the scroll group.
     */
    public boolean isMenuOpen() {
        return this.itemGroup.open;
    }

    /**
     * Moves the scroll position by delta and repaints. Example: scrollY -40 and delta -20 gives
     * -60.
     */
    public void scrollBy(int delta) {
        if (this.scrollGroup != null) {
            this.scrollGroup.scrollTo(this.scrollGroup.getScrollY() + delta, false);
            this.repaint();
        }
    }

    /**
     * Exceptions from the listener are swallowed so item changes do not fail.
     */
    protected void onItemChanged(Component item) {
        if (this.itemListener != null) {
            try {
                this.itemListener.notifyItemChanged(item);
            }
            catch (Exception exception) {
            }
        }
    }

    /**
     * A hidden cursor takes no width.
     */
    protected int getCursorWidth() {
        int cursorW = 0;
        if (!this.cursor.hidden) {
            cursorW = this.cursor.contentWidth;
        }
        return cursorW;
    }

    /**
     * Before the first size is known, totalHeight is 0 and the controller's default height is
     * used.
     */
    public int getViewHeight() {
        int totalHeight = this.totalHeight;
        if (totalHeight == 0) {
            totalHeight = AppController.getDefaultHeight();
        }
        return totalHeight;
    }

    public int getScreenWidth() {
        return AppController.screenWidth();
    }

    /**
     * Scrolls to an absolute position, animated when smooth is true; does nothing without a scroll
     * group.
     */
    public void setScrollPosition(int offset, boolean smooth) {
        if (this.scrollGroup != null) {
            this.scrollGroup.scrollTo(offset, smooth);
        }
    }

    /**
     * A select key is FIRE from any key except code 53 that is not a soft key.
     */
    public boolean isSelectKey(int keyCode, int keyAction) {
        return keyAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5 && !this.isLeftSoftKey(keyCode, keyAction) && !this.isRightSoftKey(keyCode, keyAction);
    }

    /**
     * Directional actions are never treated as soft keys; any other key is checked by the current
     * controller.
     */
    public final boolean isLeftSoftKey(int keyCode, int keyAction) {
        if (keyAction == Canvas.LEFT) {
            return false;
        }
        if (keyAction == Canvas.RIGHT) {
            return false;
        }
        if (keyAction == Canvas.UP) {
            return false;
        }
        if (keyAction == Canvas.DOWN) {
            return false;
        }
        return AppController.current().isLeftSoftKey(keyCode, keyAction);
    }

    /**
     * Same rule as isLeftSoftKey: directional actions are excluded before the controller is asked.
     */
    public final boolean isRightSoftKey(int keyCode, int keyAction) {
        if (keyAction == Canvas.LEFT) {
            return false;
        }
        if (keyAction == Canvas.RIGHT) {
            return false;
        }
        if (keyAction == Canvas.UP) {
            return false;
        }
        if (keyAction == Canvas.DOWN) {
            return false;
        }
        return AppController.current().isRightSoftKey(keyCode, keyAction);
    }

    /**
     * Unlike the left and right checks, directional actions are not excluded here; the controller
     * decides for every key.
     */
    public boolean isSoftKey(int keyCode, int keyAction) {
        return AppController.current().isSoftKey(keyCode, keyAction);
    }

    public int getHeaderHeight() {
        return this.headerHeight;
    }
}
