/*
 * A menu entry wrapping a Command2 that can own a nested ItemGroup drawn as a popup beside it.
 * Layout reserves room for an arrow when hasSubmenu is set. Painting places the open popup inside
 * the clip and records its offset, and the touch and key handlers use that offset to translate
 * points into the popup. handlePress only enters focus; handleKeyCommand then opens the popup
 * or fires the command. setOpen keeps the popup's show, hide and active item in step.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SubMenuItem extends LabelItem {

	protected final Command2 command;
	protected ScrollGroup menu;
	protected boolean hasSubmenu;

	private int arrowWidth;
	private int arrowOffsetY;
	private int arrowHeight;
	private boolean open;

	public SubMenuItem(Command2 command, Component parent, Attributes attributes) {
		// With no attributes given, the command's tag is used as the style.
		super(null, command.getLabel(), null, attributes == null ? command.getTag() : attributes);
		this.arrowWidth = 5;
		this.arrowHeight = 5;
		this.focusOrder = 3;
		this.command = command;
		this.parent = parent;
	}

	protected void layoutInner(int maxWidth, int maxHeight, int innerWidth) {
		if (hasSubmenu) {
			// The arrow's width plus spacing is taken off both limits before the label is laid
			// out, and added back to innerWidth afterwards.
			maxWidth -= arrowWidth + iconSpacing;
			maxHeight -= arrowWidth + iconSpacing;
		}
		super.layoutInner(maxWidth, maxHeight, innerWidth);
		if (hasSubmenu) {
			this.innerWidth += arrowWidth + iconSpacing;
			// A tall arrow grows the row; otherwise the arrow is centred, so innerHeight 15 and
			// arrowHeight 5 give arrowOffsetY 5.
			if (arrowHeight > this.innerHeight) {
				this.innerHeight = arrowHeight;
			} else {
				arrowOffsetY = (this.innerHeight - arrowHeight) / 2;
			}
		}
	}

	public void drawInner(int x, int y, int width, int height, Graphics g) {
		super.drawInner(x, y, width, height, g);
		if (hasSubmenu) {
			paintArrow(x, y, width, height, g);
		}
	}

	protected void paintArrow(int x, int y, int width, int height, Graphics g) {
		int arrowX = width - arrowWidth;
		int arrowY = y + arrowOffsetY;
		// A right-pointing triangle whose tip sits on the item's right edge, halfway down the
		// arrow.
		g.fillTriangle(arrowX, arrowY, width, arrowY + (arrowHeight / 2), arrowX,
				arrowY + arrowHeight);
		if (open) {
			int originalY = y;
			final int clipX = g.getClipX();
			final int clipWidth = g.getClipWidth();
			int minY = g.getClipY() - 1;
			final int clipHeight = g.getClipHeight();
			final int availableWidth = clipWidth * 2 / 3;
			final int menuWidth = menu.getPreferredWidth(availableWidth, availableWidth,
					this.availableHeight);
			final int menuHeight = menu.contentHeight;
			int menuX = width + iconSpacing;
			// Example with clip x 0 and clip width 240, item width 100 and iconSpacing 2: a
			// 120-wide menu goes at 102 because 222 < 240. A 150-wide menu fails both tests (90 is
			// not above 110) and goes at max(-50, 0) = 0.
			if (menuX + menuWidth < clipX + clipWidth) {
				// just paint to the right of this item (ideal when it fits)
			} else if (clipX + clipWidth - menuWidth > (width + 10)) {
				menuX = clipX + clipWidth - (menuWidth + 1);
			} else {
				menuX = Math.max(width - menuWidth, clipX);
			}

			if (y + menuHeight > minY + clipHeight) {
				// shift up so the menu stays inside the clip
				y -= ((y + menuHeight) - (minY + clipHeight));
				if (y < minY) {
					y = minY;
				}
			}

			menu.offsetX = menuX - width;
			menu.offsetY = y - originalY;

			menu.setMaxHeight(clipHeight);
			menu.paint(menuX, y, menuX, menuX + menuWidth, g);
		}
	}

	protected boolean handlePress(int code, int action) {
		final boolean menuPress = getDisplay().isSelectKey(code, action);
		if (open) {
			if (action == Canvas.LEFT && code != Canvas.KEY_NUM4) {
				press();
			} else {
				menu.keyNavigation = true;
				if (!menu.handlePress(code, action)) {
					// keys '1'..'9' pick an entry of the open menu
					if (code >= Canvas.KEY_NUM1 && code <= Canvas.KEY_NUM9) {
						// Digit codes 49 to 57 map to menu indexes 0 to 8.
						final int index = code - Canvas.KEY_NUM1;
						if (index < menu.size()) {
							return ((SubMenuItem) menu.getItem(index)).press();
						}
					}
					press();
				}
			}
			return true;
		}

		if (hasSubmenu && focusOrder != 0) {
			// Action 5 opens a submenu unless the code is 54.
			if (menuPress || action == Canvas.RIGHT && code != Canvas.KEY_NUM6) {
				return press();
			}
		} else if (menuPress && focusOrder != 0) {
			return press();
		}

		return super.handlePress(code, action);
	}

	protected boolean handleKeyCommand(int code, int action) {
		if (!pressed && !open) {
			return super.handleKeyCommand(code, action);
		}

		if (open) {
			if (action == Canvas.LEFT && code != Canvas.KEY_NUM4) {
				setOpen(false);
				release();
			} else if (!menu.handleKeyCommand(code, action)) {
				// keys '1'..'9' pick an entry of the open menu
				if (code >= Canvas.KEY_NUM1 && code <= Canvas.KEY_NUM9) {
					final int index = code - Canvas.KEY_NUM1;
					if (index < menu.size()) {
						final SubMenuItem item = (SubMenuItem) menu.getItem(index);
						if (item.focusOrder != 0) {
							item.release();
							// The picked entry is driven through its own command handling with
							// code 0 and action 8.
							item.handleKeyCommand(0, Canvas.FIRE);
							return true;
						}
					}
					return false;
				}
				// Actions 1 and 6 are reported as unhandled and leave the menu open; any other key
				// closes it.
				if (action == Canvas.UP || action == Canvas.DOWN) {
					return false;
				}
				setOpen(false);
				release();
			}
			return true;
		}

		final boolean menuPress = getDisplay().isSelectKey(code, action);
		if (hasSubmenu && focusOrder != 0) {
			if (menuPress || action == Canvas.RIGHT && code != Canvas.KEY_NUM6) {
				release();
				setOpen(true);
				return true;
			}
		} else if (menuPress && focusOrder != 0) {
			release();
			// Without a submenu, the command is fired through the display.
			getDisplay().fireCommand(command);
			return true;
		}

		return super.handleKeyCommand(code, action);
	}

	protected boolean handlePointerPressed(int x, int y) {
		boolean handled = false;
		if (open) {
			menu.handlePointerPressed(x - menu.offsetX, y - menu.offsetY);
			// While the popup is open, every touch counts as handled, whether or not the menu used
			// it.
			handled = true;
		}
		return handled || super.handlePointerPressed(x, y);
	}

	protected boolean handlePointerReleased(int x, int y) {
		boolean handled = false;
		if (open) {
			x -= menu.offsetX;
			y -= menu.offsetY;
			handled = menu.handlePointerReleased(x, y);
			// A fire that the menu ignores, or one that lands outside it, closes the popup and is
			// still consumed.
			if (!handled || !menu.containsLocal(x, y)) {
				setOpen(false);
				handled = true;
			}
		}
		return handled || super.handlePointerReleased(x, y);
	}

	protected boolean handlePointerDragged(int x, int y) {
		boolean handled = false;
		if (open) {
			handled = menu.handlePointerDragged(x - menu.offsetX, y - menu.offsetY);
		}
		return handled || super.handlePointerDragged(x, y);
	}

	public boolean containsLocal(int x, int y) {
		if (open) {
			x -= menu.offsetX;
			y -= menu.offsetY;
			if (menu.containsLocal(x, y)) {
				return true;
			}
		}
		return super.containsLocal(x, y);
	}

	public void setOpen(boolean open) {
		this.open = open;
		if (open) {
			// Opening needs menu to be set; closing tolerates a null menu.
			menu.onShow();
			menu.swapStyle(getFocusStyle(), 0);
			menu.setFocusIndex(0);
		} else if (menu != null) {
			menu.onHide();
			menu.setFocusIndex(-1);
			menu.setFlags(0);
		}
	}

	public void applyStyle(Attributes attributes) {
		super.applyStyle(attributes);

		if (font == null) {
			font = Font.getDefaultFont();
		}

		if (arrowWidth == 0) {
			// Only a zero arrowWidth is replaced, and then both sides take the font height.
			arrowHeight = arrowWidth = font.getHeight();
		}
	}

	public void applyStyleValues(Attributes attributes, boolean init) {
		super.applyStyleValues(attributes, init);
	}

	public void update(long time, ClipRegion invalids) {
		super.update(time, invalids);
		if (open && attached) {
			menu.update(time, invalids);
		}
	}

	protected void onHide() {
		if (hasSubmenu) {
			menu.onHide();
			if (open) {
				setOpen(false);
			}
		}
		super.onHide();
	}

	protected void setStyle(Attributes style) {
		// An open popup is closed before the new style is applied.
		if (open) {
			setOpen(false);
		}
		super.setStyle(style);
	}
}
