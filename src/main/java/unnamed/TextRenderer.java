/*
 * Base text drawer bound to an Attributes object, which supplies the font used for measuring. It
 * wraps text through StringUtil and measures lines with the owner's font. It draws lines one per
 * row by calling the subclass drawText with an anchor chosen from the alignment flags. attach must
 * come before measuring for the owner's font to be used; without it the default font applies.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class TextRenderer {

	protected transient Attributes owner;
	protected boolean wrapping;

	public void attach(Attributes attributes) {
		this.owner = attributes;
		// attach passes false to onAttributesChanged, which does nothing here.
		onAttributesChanged(attributes, false);
	}

	public void onAttach(Component component) {
	}

	public void onDetach(Component component) {
	}

	public void onAttributesChanged(Attributes attributes, boolean attach) {
	}

	public boolean isVisible() {
		return false;
	}

	public void renderTo(Component component, long elapsed, ClipRegion invalids) {
		if (isVisible()) {
			// Only the inner area, taken from the content origin, is marked invalid.
			component.clipToContent(invalids, 0, 0, component.innerWidth, component.innerHeight);
		}
	}

	public void paintLines(Component component, String[] lines, int colour,
						   int textX, int itemStartY, int itemStartX,
						   int itemEndX, int lineHeight, int innerWidth, int flags, Graphics g) {
		drawLines(lines, colour, textX, itemStartY, itemStartX, itemEndX, lineHeight, innerWidth, flags, g);
	}

	public void drawLines(String[] lines, int colour, int textX,
						  int itemStartY, int itemStartX, int itemEndX, int lineHeight,
						  int innerWidth, int flags, Graphics g) {
		boolean centered = false;
		boolean rightAligned = false;
		int centerX = 0;
		// The flags decode like Attributes.getAnchor; centred lines use the midpoint, so
		// itemStartX 10 and itemEndX 110 give 60.
		if ((flags & 3) == 3) {
			centered = true;
			centerX = itemStartX + ((itemEndX - itemStartX) / 2);
		} else if ((flags & 2) == 2) {
			rightAligned = true;
		}
		for (int i = 0; i < lines.length; i++) {
			final String line = lines[i];
			int anchor;
			int lineX = textX;
			int y = itemStartY;
			if (rightAligned) {
				lineX = itemEndX;
				anchor = Graphics.RIGHT | Graphics.BOTTOM;
			} else if (centered) {
				lineX = centerX;
				anchor = Graphics.HCENTER | Graphics.BOTTOM;
			} else {
				// Every anchor includes BOTTOM, so itemStartY is the bottom of the first line and
				// each later line sits one lineHeight lower.
				anchor = Graphics.LEFT | Graphics.BOTTOM;
			}
			drawText(line, colour, lineX, y, anchor, g);
			// lines after the first start at the item's left edge
			textX = itemStartX;
			itemStartY += lineHeight;
		}
	}

	public abstract void drawText(String text, int color, int x, int y,
								  int align, Graphics g);

	public void onShow() {
	}

	public void onHide() {
	}

	public int measureWidth(String text) {
		Font font = getRenderFont();
		return font.stringWidth(text);
	}

	public int measureHeight() {
		Font font = getRenderFont();
		return font.getHeight();
	}

	protected Font getRenderFont() {
		// getFont caches a font once it is built, so the second call returns the same font.
		if (owner != null && owner.getFont() != null) {
			return owner.getFont();
		}
		return Font.getDefaultFont();
	}

	public String[] wrapText(String text, int colour, Font font, int firstLineWidth, int lineWidth) {
		return StringUtil.wrap(text, font, firstLineWidth, lineWidth);
	}

	public String[] wrapTextLimited(String text, int colour, Font font, int firstLineWidth,
									   int lineWidth, int maxWidth, String marker, int maxLines) {
		return StringUtil.wrap(text, font, firstLineWidth, lineWidth, maxWidth, marker, maxLines);
	}

	public String[] wrapTextForOwner(Component component, String text, int colour, Font font,
									  int firstLineWidth, int lineWidth, int maxWidth, String marker, int maxLines) {
		return wrapTextLimited(text, colour, font, firstLineWidth, lineWidth, maxWidth, marker, maxLines);
	}

	public int maxLineWidth(Component component, String[] lines) {
		// Returns 0 for an empty array; each line goes through measureWidth, so a subclass
		// override changes the result.
		int max = 0;
		for (int i = 0; i < lines.length; i++) {
			final int lineWidth = measureWidth(lines[i]);
			if (lineWidth > max) {
				max = lineWidth;
			}
		}
		return max;
	}
}
