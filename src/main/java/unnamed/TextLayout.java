/*
 * Lays out and paints text from a bitmap font strip: each character maps to a glyph's x offset in
 * the image and to an advance width, and negative advances mark where a line ends. The constructor
 * measures lines split only at explicit breaks. layoutWrapped rewraps at separator glyphs, can cut
 * the text to a line limit and can chain a trailing word layout in next. paint and splitText then
 * walk the same advance markers to draw the lines or to cut the source string into them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextLayout {
    private Image image;
    private final short[] glyphOffsets;
    /**
     * An advance of 0 means nothing to draw, LINE_BREAK marks an explicit break, and
     * HYPHEN_INSERTED marks a wrap point or a hidden character; paint treats both negative markers
     * as the end of a line.
     */
    private final byte[] advances;

    private final int lineHeight;
    private int spacing;
    private final int separatorIndex;

    private int totalHeight;
    private int maxLineWidth;
    private int lineCount;
    private short[] lineWidths;

    private final int[] charIndices;
    private final byte[] widthTable;
    private int alignment;
    /**
     * Painted where the last line stops; layoutWrapped sets it only when it truncates and is given
     * a trailing word.
     */
    private TextLayout next;
    private int tintColor;

    private static final int LINE_BREAK = -2;
    private static final int HYPHEN_INSERTED = -3;
    private static final int END_L = 1;

    public TextLayout(Image image, int[] charIndices, short[] glyphOffsets, byte[] widthTable, int lineHeight, int separatorIndex, int lineSpacing) {
        this.image = image;
        this.charIndices = charIndices;
        this.widthTable = widthTable;
        this.separatorIndex = separatorIndex;

        this.lineWidths = new short[20];
        this.spacing = lineSpacing;

        this.glyphOffsets = new short[charIndices.length];
        this.advances = new byte[charIndices.length];

        short penX = 0;
        short maxWidth = 0;
        short line = 0;

        for (int i = 0; i < charIndices.length; i++) {
            final int ci = charIndices[i];
            // -1 entries are skipped and keep a zero advance
            if (ci == -1) continue;
            if (ci == LINE_BREAK) {
                if (penX > maxWidth) {
                    maxWidth = penX;
                }
                // The width is stored before the line index advances, so the array is grown right
                // after the increment to keep the next store in range.
                lineWidths[line] = penX;
                penX = 0;
                advances[i] = LINE_BREAK;
                line++;
                if (line >= lineWidths.length) {
                    lineWidths = growArray(lineWidths, 10);
                }
                continue;
            }

            this.glyphOffsets[i] = glyphOffsets[ci];
            byte advance = widthTable[ci];
            advances[i] = advance;
            penX += advance;
        }
        lineWidths[line] = penX;
        if (penX > maxWidth) maxWidth = penX;

        this.lineCount = line + END_L;
        // Three lines of height 10 with spacing 2 give 3 * 12 - 2 = 34, since no spacing follows
        // the last line.
        this.totalHeight = lineCount * (lineHeight + lineSpacing) - lineSpacing;
        this.maxLineWidth = maxWidth;
        this.lineHeight = lineHeight;
    }
 
    public TextLayout(Image image, int tintColor, int[] charIndices, short[] glyphOffsets, byte[] widthTable, int lineHeight, int separatorIndex, int lineSpacing) {
        this(image, charIndices, glyphOffsets, widthTable, lineHeight, separatorIndex, lineSpacing);
        // A tint of 0 or -1 leaves the image as is; otherwise pixels whose RGB is black take the
        // tint's RGB and keep their own alpha.
        if (tintColor != -1 && tintColor != 0)
            this.image = recolor(image, 0xFF000000, tintColor);
        this.tintColor = tintColor;
    }

    protected Image recolor(Image image, int fromRGB, int toRGB) {
    	int height = image.getHeight(), width = image.getWidth();
    	int[] rgbs = new int[width * height];
    	// A pixel 0x80000000 with toRGB 0x00FF0000 becomes 0x80FF0000; pixels of any other color
    	// are copied unchanged.
    	image.getRGB(rgbs, 0, width, 0, 0, width, height);
    	for (int i = 0; i < rgbs.length; i++) {
    		int rgb = rgbs[i];
    		if (sameRgb(rgb, fromRGB)) rgbs[i] = withRgb(rgb, toRGB);
    	}
    	return Image.createRGBImage(rgbs, width, height, true);
    }
    
    protected boolean sameRgb(int withAlpha, int rgb) {
    	return (withAlpha & 0xFFFFFF) == (rgb & 0xFFFFFF);
    }
    
    protected int withRgb(int withAlpha, int rgb) {
    	return (withAlpha & 0xFF000000) | (rgb & 0xFFFFFF);
    }    

    public void paint(int x, int y, Graphics g) {

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        int right = clipX + clipWidth;

        int startX = x;

        boolean alignRight = alignment == Graphics.RIGHT;
        boolean alignCenter = alignment == Graphics.HCENTER;

        // Each line starts at the pen origin minus its full or half width, so x names the line's
        // right edge or its center.
        if (alignCenter) x = startX - lineWidths[0] / 2;
        else if (alignRight) x = startX - lineWidths[0];

        int line = 0;

        for (int i = 0; i < glyphOffsets.length; i++) {
            int advance = advances[i];
            if (advance == 0) continue;

            if (advance < 0) {
                // Any negative marker moves to the next line; past the last line, the chained
                // layout, if any, is painted at the current pen position, which after truncation
                // is just after the last kept character.
                if (++line == lineCount) {
                    if (next != null) next.paint(x, y, g);
                    return;
                }

                if (alignCenter) x = startX - lineWidths[line] / 2;
                else if (alignRight) x = startX - lineWidths[line];
                else x = startX;

                y += lineHeight + spacing;
                continue;
            }

            // Glyphs past the clip's right edge are skipped without advancing x, so the rest of
            // that line is skipped too.
            if (x >= right) continue;

            // The glyph cell is clipped and the whole strip is drawn shifted left by the glyph's
            // offset, so offset 40 at x 10 draws the image at -30; the full clip is restored after
            // each glyph.
            g.clipRect(x, y, advance, lineHeight);
            
            int offset = x - glyphOffsets[i];
            g.drawImage(image, offset, y, Graphics.LEFT | Graphics.TOP);
            
            x += advance;

            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    public int getMaxLineWidth() {
        return maxLineWidth;
    }

    public void layout(int width, int lineWidth, int lineSpacing, int alignment) {
        layoutWrapped(width, lineWidth, lineSpacing, alignment, -1, null, null);
    }

    /**
     * maxLines is counted from 1 and -1 means no limit. When the limit is hit and both word and
     * factory are given, the trailing word is laid out with the same tint and chained after the
     * last line.
     */
    public void layoutWrapped(int width, int lineWidth, int lineSpacing, int alignment, int maxLines, String word, TextLayoutFactory factory) {

        this.alignment = alignment;
        this.spacing = lineSpacing;

        short penX = 0;
        int line = 0;

        short maxWidth = 0;

        int separatorPos = -1;
        short separatorX = 0;
        int lineStart = 0;

        int len = advances.length;
        boolean truncate = false;
        int i = 0;

        // Turns the line count into a last-line index; -1 becomes -2, which no line index reaches,
        // so there is no limit.
        maxLines--;

        while (i < len) {
            int advance = advances[i];

            // Markers left by an earlier layout are turned back into real widths, so a relayout
            // starts from the unwrapped text.
            if (advance == HYPHEN_INSERTED) {
                advance = widthTable[charIndices[i]];
                advances[i] = (byte) advance;
            } else if (advance == LINE_BREAK) {
                lineWidths[line] = penX;
                if (penX > maxWidth) maxWidth = penX;

                if (line == maxLines) {
                    truncate = true;
                    break;
                }

                lineStart = i + 1;

                if (++line >= lineWidths.length) {
                    lineWidths = growArray(lineWidths, 10);
                }

                penX = 0;
                i++;
                continue;
            }

            if (charIndices[i] == separatorIndex) {
                separatorPos = i;
                separatorX = penX;
            }

            penX += advance;
            // Wrapping needs a separator after the current line's first character; a line without
            // one stays wider than width.
            if (penX > width && separatorPos > lineStart) {
                advances[separatorPos] = HYPHEN_INSERTED;
                lineStart = separatorPos + 1;

                // The line ends before the separator, which then acts as the break and is not
                // drawn.
                lineWidths[line] = separatorX;
                if (separatorX > maxWidth) maxWidth = separatorX;

                if (line == maxLines) {
                    i = separatorPos;
                    truncate = true;
                    break;
                }

                // What carries over is the width after the separator: a separator at x 30 of width
                // 4 with the pen at 56 leaves 22 for the new line.
                penX -= (short) (separatorX + widthTable[separatorIndex]);

                if (++line >= lineWidths.length) {
                    lineWidths = growArray(lineWidths, 10);
                }
            }

            i++;
            // after the first measured character the second limit applies
            width = lineWidth;
        }

        if (truncate) {
            if (word != null && factory != null) {
                // The word uses this layout's tint and is laid out left-aligned with the current
                // width limits.
                TextLayout wordLayout = factory.create(word, tintColor);
                wordLayout.layout(width, lineWidth, lineSpacing, Graphics.LEFT);
                int widthWithWord = lineWidths[line] + wordLayout.getMaxLineWidth();

                // Characters are hidden from the back of the line, which ends before i, until the
                // line plus the trailing word fits the width; skipped entries and breaks stay.
                for (--i; widthWithWord > width && i > 0; --i) {
                    if (advances[i] > 0) {
                        widthWithWord -= advances[i];
                        advances[i] = HYPHEN_INSERTED;
                    }
                }

                next = wordLayout;
                if (widthWithWord > maxWidth) maxWidth = (short) widthWithWord;
            }
        } else {
            next = null;
            lineWidths[line] = penX;
            if (penX > maxWidth) maxWidth = penX;
        }

        lineCount = line + END_L;
        maxLineWidth = maxWidth;
        totalHeight = lineCount * (lineHeight + lineSpacing) - spacing;
    }

    private short[] growArray(short[] source, int amount) {
        short[] result = new short[source.length + amount];
        System.arraycopy(source, 0, result, 0, source.length);
        return result;
    }

    public String[] splitText(String text) {
        if (lineWidths == null) throw new IllegalStateException();

        // "ab cd" wrapped at the space gives {"ab", "cd"}; separators and breaks are dropped, and
        // text must match charIndices one to one.
        String[] parts = new String[lineCount];
        int start = 0;
        int line = 0;

        for (int i = 0; i < glyphOffsets.length; i++) {
            if (advances[i] < 0) {
                // Every negative marker cuts here, so after truncation the last part stops at the
                // first hidden character.
                parts[line] = text.substring(start, i);

                start = i + 1;
                if (++line >= lineCount) {
                	break;
                }
            }
        }

        // Text after the last marker fills the final line unless the loop has already filled every
        // line.
        if (line < lineCount) parts[line] = text.substring(start);

        return parts;
    }
}
