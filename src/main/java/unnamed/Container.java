/*
 * Base for decorations that track an owning Component, copy its item and icon spacing and
 * decode selection state from Attributes flags. init stores the owner and position before it calls
 * the subclass layout. show and hide toggle active and reapply any attributes given. animate adds
 * the owner's content rectangle to the invalidated region, but only when isVisible is overridden,
 * because it returns false here.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Container {

	protected int index;
	protected int row;
	protected int viewportLength;
	protected int viewportHeight;

	protected int spacing;
	protected int columnSpacing;

	protected int flags;

	protected boolean selected;
	protected boolean hovered;

	protected transient Component owner;
	protected boolean active;

	/**
	 * Width and height of the laid-out children, written by layout and read by the owner.
	 */
	protected int contentLength;
	protected int contentExtent;
	/**
	 * False while a scroll or fling is still moving toward its target.
	 */
	protected boolean settled = true;

	/**
	 * layout runs last so that a subclass already sees owner, viewportLength and viewportHeight set.
	 */
	protected void init(Component owner, int maxWidth, int width, int height) {
		this.owner = owner;
		this.viewportLength = width;
		this.viewportHeight = height;
		this.layout(owner, maxWidth, width, height);
	}

	protected abstract void layout(Component component, int maxWidth, int width, int height);

	protected abstract void paint(Component component, int x, int y, int left,
								  int right, Graphics g);

	public void show(Attributes attributes, int flags) {
		this.active = true;
		if (attributes != null) {
			readAttributes(attributes);
		}
	}

	protected void hide(Attributes attributes) {
		active = false;
		if (attributes != null) {
			readAttributes(attributes);
		}
	}

	protected void readAttributes(Attributes attributes) {
		if (owner != null) {
			this.columnSpacing = owner.iconSpacing;
			this.spacing = owner.itemSpacing;
		}
		this.flags = attributes.flags;
		// Both low bits set means selected, and bit 2 alone means hovered: flags 3 gives selected,
		// 2 gives hovered, and 1 or 0 gives neither.
		if ((this.flags & 3) == 3) {
			this.selected = true;
			this.hovered = false;
		} else {
			this.selected = false;
			if ((this.flags & 2) == 2) {
				this.hovered = true;
			} else {
				this.hovered = false;
			}
		}
		// Passing true makes syncSpacing return at once, since the spacings were just copied above.
		syncSpacing(attributes, true);
	}

	protected void syncSpacing(Attributes attributes, boolean initial) {
		if (initial || owner == null) {
			return;
		}
		columnSpacing = owner.iconSpacing;
		spacing = owner.itemSpacing;
	}

	public void animate(long elapsed, ClipRegion invalidated) {
		if (isVisible()) {
			renderTo(owner, invalidated);
		}
	}

	protected void renderTo(Component component, ClipRegion target) {
		// Uses the owner's absolute coordinates with its content size, not its inner size.
		target.include(component.getAbsoluteX(), component.getAbsoluteY(),
				component.contentWidth, component.contentHeight);
	}

	public boolean isVisible() {
		return false;
	}

	public void onFocusGained() {
	}

	public void onFocusLost() {
	}

	protected BaseView getDisplay() {
		// Needs owner to have been set by init, or the call throws NullPointerException.
		return owner.getDisplay();
	}

	public boolean handleKey(int code, int action) {
		return false;
	}

	public boolean handlePress(int x, int y) {
		return false;
	}

	public boolean handleDrag(int x, int y) {
		return false;
	}

	public boolean handleRelease(int x, int y) {
		return false;
	}

	public boolean handlePointerHover(int x, int y) {
		return false;
	}

	protected boolean acceptsItem(Component owner, Attributes attr) {
		return true;
	}

	public void paintBackground(Painter painter, int x, int y, int width, int height,
						   Graphics g) {
		painter.paint(x, y, width, height, g);
	}

	public void paintBorder(Border border, int x, int y, int width, int height,
						  Graphics g) {
		border.paint(x, y, width, height, g);
	}
}
