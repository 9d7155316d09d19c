/*
 * Shows a text string as wrapped lines. Layout either wraps the text itself with StringUtil and
 * its font, or delegates wrapping, measuring and painting to a TextRenderer taken from style
 * attribute 88. layoutInner keeps the wrap and its size cached until the text, the width or a
 * style value marks it dirty, and drawInner paints the stored lines. Style application sets
 * alignment, color, font, maximum width and line count.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Label extends Component {

    protected String text;
    protected String[] lines;
    protected int textColor;
    protected Font font;
    protected TextRenderer renderer;
    /**
     * Integer.MAX_VALUE stands for no width limit; a style value of 0 or below is mapped back to
     * it.
     */
    protected int maxWidth;
    protected String truncationMarker;
    protected int maxLines;
    protected int alignment;
    protected boolean layoutDirty;
    /**
     * Size of the last wrap and the available width it was made for; layoutInner reuses them while
     * layoutDirty is false.
     */
    private int cachedAvailableWidth;
    private int cachedWidth;
    private int cachedHeight;

    public Label(final String id, final String textString) {
        this(id, textString, 0);
    }

    public Label(final String id, final String textString, final Attributes style) {
        this(id, textString, 0, style);
    }

    public Label(final String id, final String textString, final int flags) {
        this(id, textString, flags, null);
    }

    public Label(final String id, final String textString, final int flags, final Attributes style) {
        super(id, 0, flags, style);
        this.maxWidth = Integer.MAX_VALUE;
        this.truncationMarker = "...";
        this.maxLines = 0;
        this.text = textString;
    }

    /**
     * The renderer gets its own paint pass after the component's.
     */
    @Override
    public void update(final long millis, final ClipRegion invalid) {
        super.update(millis, invalid);
        if (this.renderer != null) {
            this.renderer.renderTo(this, millis, invalid);
        }
    }

    /**
     * The renderer is detached before the component hides; onShow attaches it before the component
     * shows.
     */
    @Override
    protected void onHide() {
        if (this.renderer != null) {
            this.renderer.onDetach(this);
            this.renderer.onHide();
        }
        super.onHide();
    }

    @Override
    protected void onShow() {
        if (this.renderer != null) {
            this.renderer.onAttach(this);
            this.renderer.onShow();
        }
        super.onShow();
    }

    public String getText() {
        return this.text;
    }

    public void setText(final String textString) {
        this.setTextWithStyle(textString, null);
    }

    /**
     * The text is compared by reference, so an equal string in a different object still forces a
     * re-wrap, while the same object does nothing. Null also drops the wrapped lines.
     */
    public void setTextWithStyle(final String textString, final Attributes style) {
        if (style != null) {
            this.applyStyle(style);
        }
        if (textString != this.text) {
            this.text = textString;
            if (textString == null) {
                this.lines = null;
            }
            this.layoutDirty = true;
            this.refresh();
        }
    }

    /**
     * The font is resolved lazily, first from the style and then from the platform default, and
     * cached.
     */
    public Font getFont() {
        if (this.font == null) {
            if (this.style != null) {
                this.font = this.style.getFont();
            }
            if (this.font == null) {
                this.font = Font.getDefaultFont();
            }
        }
        return this.font;
    }

    /**
     * Lines are drawn with the BOTTOM anchor (0x20) starting one line height below y, so each
     * line's bottom edge sits at its baseline slot. Each later line moves down by line height plus
     * spacing.
     */
    @Override
    public void drawInner(final int x, final int y, final int clampLeft, final int clampRight, final Graphics g) {
        final String[] lines = this.lines;
        if (lines != null) {
            int lineY = y + this.getLineHeight();
            g.setFont(this.font);
            g.setColor(this.textColor);
            final int lineSpacing = this.getLineSpacing();
            if (this.renderer != null) {
                // The two vertical anchor bits are cleared and BOTTOM is forced, so the renderer
                // gets the same vertical anchoring as the plain path.
                final int align = this.alignment & 0xFFFFFFCF;
                this.renderer.paintLines(this, lines, this.textColor, x, lineY, clampLeft, clampRight, lineSpacing, this.innerWidth, align | Graphics.BOTTOM, g);
            }
            else {
                // The low two alignment bits select the mode: 3 centres at the clamp midpoint, 2
                // right-aligns at the right clamp, and anything else left-aligns at x.
                final boolean center = (this.alignment & 0x3) == 0x3;
                final boolean right = (this.alignment & 0x3) == 0x2;
                int anchorX = x;
                int anchor = Graphics.LEFT;
                if (right) {
                    anchorX = clampRight;
                    anchor = Graphics.RIGHT;
                }
                else if (center) {
                    anchorX = clampLeft + (clampRight - clampLeft) / 2;
                    anchor = Graphics.HCENTER;
                }
                anchor |= Graphics.BOTTOM;
                for (int i = 0; i < lines.length; ++i) {
                    g.drawString(lines[i], anchorX, lineY, anchor);
                    lineY += lineSpacing;
                }
            }
        }
    }

    public int getLineSpacing() {
        return this.getLineHeight() + this.itemSpacing;
    }

    /**
     * A renderer, when present, always overrides the font for measuring.
     */
    public int getStringWidth(final String text) {
        if (this.renderer != null) {
            return this.renderer.measureWidth(text);
        }
        return this.getFont().stringWidth(text);
    }

    public int getLineHeight() {
        if (this.renderer != null) {
            return this.renderer.measureHeight();
        }
        return this.getFont().getHeight();
    }

    /**
     * Without text, the size is zero and no wrap is kept. Otherwise the text is re-wrapped only
     * when dirty or when availableWidth changed.
     */
    @Override
    protected void layoutInner(final int width, final int availableWidth, final int height) {
        final String text = this.text;
        if (text != null && this.font == null) {
            this.font = Font.getDefaultFont();
        }
        if (text == null) {
            this.innerWidth = 0;
            this.innerHeight = 0;
            this.lines = null;
            return;
        }
        // Reuse the previous wrap when neither the text nor the width changed.
        if (!this.layoutDirty && availableWidth == this.cachedAvailableWidth) {
            this.innerWidth = this.cachedWidth;
            this.innerHeight = this.cachedHeight;
            return;
        }
        this.layoutDirty = false;
        this.cachedAvailableWidth = availableWidth;
        final String[] lines = this.wrapText(text, width, availableWidth);
        final int lineHeight = this.getLineHeight();
        // Spacing falls only between lines. Example: 3 lines of height 12 with spacing 2 give 3 *
        // 14 - 2 = 40.
        this.innerHeight = lines.length * (lineHeight + this.itemSpacing) - this.itemSpacing;
        int max = 0;
        if (this.renderer != null) {
            max = this.renderer.maxLineWidth(this, lines);
        }
        else {
            for (int i = 0; i < lines.length; ++i) {
                final int w = this.getStringWidth(lines[i]);
                if (w > max) {
                    max = w;
                }
            }
        }
        this.innerWidth = max;
        this.lines = lines;
        this.cachedWidth = this.innerWidth;
        this.cachedHeight = this.innerHeight;
    }

    String[] wrapText(final String text, final int width, final int availableWidth) {
        String[] lines;
        if (this.renderer != null) {
            lines = this.renderer.wrapTextForOwner(this, text, this.textColor, this.font, width, availableWidth, this.maxWidth, this.truncationMarker, this.maxLines);
        }
        else {
            lines = StringUtil.wrap(text, this.font, width, availableWidth, this.maxWidth, this.truncationMarker, this.maxLines);
        }
        return lines;
    }

    /**
     * When the width shrinks below the laid-out content, the text is re-wrapped at the new width
     * before it is stored.
     */
    @Override
    protected void setInnerWidth(final int width) {
        if (width < this.innerWidth) {
            this.layoutInner(width, width, this.availableInnerHeight);
        }
        super.setInnerWidth(width);
    }

    /**
     * A renderer of the same class as the current one is kept. A different one is attached, and if
     * it has wrapping set, a fresh instance is made through its no-argument constructor so the
     * style's own object is not shared. If that fails, the style's instance is used. The renderer
     * it replaces is detached first.
     */
    @Override
    public void applyStyle(final Attributes style) {
        TextRenderer textRenderer = (TextRenderer)style.getObject(88);
        if (textRenderer != null) {
            if (this.renderer != null && this.renderer.getClass() == textRenderer.getClass()) {
                textRenderer = this.renderer;
            }
            else {
                if (textRenderer.wrapping) {
                    try {
                        textRenderer = (TextRenderer)textRenderer.getClass().newInstance();
                    }
                    catch (Exception ex) {}
                }
                if (this.renderer != null) {
                    this.renderer.onDetach(this);
                }
                (this.renderer = textRenderer).onAttach(this);
            }
            textRenderer.attach(style);
            this.layoutDirty = true;
        }
        else if (this.renderer != null) {
            this.renderer.onDetach(this);
            this.renderer = null;
            this.layoutDirty = true;
        }
        // Attribute 388 sets the alignment; without it, the style's flags are used.
        final Integer align = style.getInteger(388);
        if (align != null) {
            this.alignment = align;
        }
        else {
            this.alignment = style.flags;
        }
        super.applyStyle(style);
    }

    /**
     * force resets the color and font from the style. A dynamic color (-17) then overrides the
     * color either way. Attribute 369 changes the width limit, and 412 the line count.
     */
    public void applyStyleValues(final Attributes style, final boolean force) {
        super.applyStyleValues(style, force);
        if (force) {
            this.textColor = style.getColor();
            this.font = style.getFont();
        }
        final ColorSource colorSource = style.getColorSource(-17);
        if (colorSource != null) {
            this.textColor = colorSource.getColor();
        }
        if (!force && this.renderer != null) {
            this.renderer.onAttributesChanged(style, false);
        }
        final Integer newMaxWidth = style.getInteger(369);
        if (newMaxWidth != null && (int)newMaxWidth != this.maxWidth) {
            this.maxWidth = (int)newMaxWidth;
            if (this.maxWidth <= 0) {
                this.maxWidth = Integer.MAX_VALUE;
            }
            this.layoutDirty = true;
        }
        final Integer newMaxLines = style.getInteger(412);
        if (newMaxLines != null && (int)newMaxLines != this.maxLines) {
            this.maxLines = newMaxLines;
            this.layoutDirty = true;
        }
    }

    /**
     * The focus order picks the label: 2 gives "button", 1 gives "a", anything else "p".
     */
    @Override
    protected String getStyleName() {
        if (this.focusOrder == 2) {
            return "button";
        }
        if (this.focusOrder == 1) {
            return "a";
        }
        return "p";
    }
}
