/*
 * Draws text through a named TextLayoutFactory, chosen by the string under key 38 when attributes
 * are attached. It falls back to the base plain-text behaviour when no factory is set or the
 * factory yields no block. The TextLayout made while wrapping is kept in richBlock along with the
 * returned line array, so drawLines can reuse it when it is given that same array.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class RichTextRenderer extends TextRenderer {

	protected transient TextLayoutFactory richLayout;
	protected transient TextLayout richBlock;
	private String[] cachedLines;

	public RichTextRenderer() {
		this.wrapping = true;
	}

	public int measureHeight() {
		if (richLayout == null) {
			return super.measureHeight();
		}
		return richLayout.measureHeight();
	}

	public int measureWidth(String text) {
		if (richLayout == null) {
			return super.measureWidth(text);
		}
		return richLayout.measureWidth(text);
	}

	public String[] wrapText(String plainText, int colour, Font font, int wrapWidth, int lineWidth) {
		if (richLayout == null) {
			return super.wrapText(plainText, colour, font, wrapWidth, lineWidth);
		}
		// A null block from the factory sends the text down the plain wrapping path.
		richBlock = richLayout.create(plainText, colour);
		if (richBlock == null) {
			return super.wrapText(plainText, colour, font, wrapWidth, lineWidth);
		} else {
			int spacing = 1;
			int flags = Graphics.LEFT;
			if (owner != null) {
				// Line spacing comes from the owner's right padding, which falls back to the
				// shared border value or 1, and alignment comes from the owner's anchor.
				spacing = owner.getPaddingRight(lineWidth);
				flags = owner.getAnchor();
			}
			richBlock.layout(wrapWidth, lineWidth, spacing, flags);
			final String[] lines = richBlock.splitText(plainText);
			cachedLines = lines;
			return lines;
		}
	}

	public String[] wrapTextLimited(String text, int colour, Font font, int wrapWidth, int lineWidth, int maxWidth, String marker, int maxLines) {
		if (richLayout == null) {
			return super.wrapText(text, colour, font, wrapWidth, lineWidth);
		}
		richBlock = richLayout.create(text, colour);
		if (richBlock == null) {
			return super.wrapText(text, colour, font, wrapWidth, lineWidth);
		} else {
			int spacing = 1;
			int flags = Graphics.LEFT;
			if (owner != null) {
				spacing = owner.getPaddingRight(lineWidth);
				flags = owner.getAnchor();
			}
			richBlock.layoutWrapped(wrapWidth, lineWidth, spacing, flags, maxLines, marker, richLayout);
			final String[] lines = richBlock.splitText(text);
			cachedLines = lines;
			return lines;
		}
	}

	/**
	 * The lines just wrapped are as wide as their block, which counts a cut line's trailing word.
	 */
	public int maxLineWidth(Component component, String[] lines) {
		if (lines == cachedLines) {
			return richBlock.getMaxLineWidth();
		}
		return super.maxLineWidth(component, lines);
	}

	public void attach(Attributes attributes) {
		super.attach(attributes);
		final String layout = attributes.getString(38);
		if (layout != null) {
			richLayout = TextLayoutFactory.forName(layout);
		}
	}

	public void drawLines(String[] lines, int colour, int startX, int startY, int itemStartX, int itemEndX, int lineHeight, int innerWidth, int flags, Graphics graphics) {
		// The arrays are compared by identity, so any other array, even one with equal contents,
		// rebuilds the block from the lines joined with newlines.
		if (lines != cachedLines && richLayout != null) {
			final StringBuffer buf = new StringBuffer();
			for (int i = 0; i < lines.length; i++) {
				buf.append(lines[i]);
				if (i != (lines.length - 1)) {
					buf.append('\n');
				}
			}
			richBlock = richLayout.create(buf.toString(), colour);
			cachedLines = lines;
		}
		if (richBlock == null) {
			super.drawLines(lines, colour, startX, startY, itemStartX, itemEndX, lineHeight, innerWidth, flags, graphics);
		} else {
			// The horizontal start moves to the midpoint for centred flags, or to the right edge
			// for right-aligned ones.
			if ((flags & 3) == 3) {
				startX = itemStartX + ((itemEndX - itemStartX) / 2);
			} else if ((flags & 2) == 2) {
				startX = itemEndX;
			}
			// A BOTTOM flag lifts the block by its full height, and TOP with BOTTOM lifts it by
			// half; a 30-high block at startY 100 starts at 70 or at 85.
			if ((flags & Graphics.BOTTOM) == Graphics.BOTTOM) {
				final int blockHeight = richLayout.measureHeight();
				if ((flags & (Graphics.TOP | Graphics.BOTTOM)) == (Graphics.TOP | Graphics.BOTTOM)) {
					startY -= blockHeight / 2;
				} else {
					startY -= blockHeight;
				}
			}
			richBlock.paint(startX, startY, graphics);
		}
	}

	public void drawText(String text, int colour, int x, int y, int anchor, Graphics graphics) {
		graphics.drawString(text, x, y, anchor);
	}
}
