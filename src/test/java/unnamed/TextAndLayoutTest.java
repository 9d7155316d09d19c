/*
 * Checks text wrapping and item layout on the running MIDlet: labels wrapped to their width and
 * line limits, StringUtil.wrap called directly, labels drawn through a named bitmap font, and the
 * ColumnLayout and RightAlignedLayout decorators placing cells and moving focus. Most tests build
 * an ItemForm, show it through Phone so that layout runs on the event thread, then read offsets,
 * wrapped lines or painted pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class TextAndLayoutTest {

    @Before
    public void startThePhone() {
        Phone.start();
    }

    /**
     * Style named "test" with the given flags and parallel key and value arrays; null arrays give
     * it no entries.
     */
    private static Attributes style(int flags, short[] keys, Object[] values) {
        return new Attributes("test", flags, null, null, keys, values);
    }

    /**
     * Phone.show sets the form current and paints it, so offsets and lines are already laid out
     * when it returns.
     */
    private static ItemForm form(Attributes style, Component[] items) {
        ItemForm form = new ItemForm("layout", style);
        for (int i = 0; i < items.length; i++) {
            form.appendItem(items[i], null);
        }
        Phone.show(form);
        return form;
    }

    /**
     * Widest of the lines in pixels for the given font; 0 when there are no lines.
     */
    private static int width(Font font, String[] lines) {
        int max = 0;
        for (int i = 0; i < lines.length; i++) {
            max = Math.max(max, font.stringWidth(lines[i]));
        }
        return max;
    }

    @Test
    public void aLabelWrapsToItsWidthAndHonoursItsLimits() {
        String text = "A label with a long text wraps to the width that the form gives it";
        Label plain = new Label(null, text);
        // limited holds 90 under key 369 and 2 under key 412; the test expects at most two lines,
        // each no wider than 90 pixels, the last one ending in dots.
        Label limited = new Label(null, text, style(0, new short[] {369, 412}, new Object[] {new Integer(90), new Integer(2)}));
        ItemForm form = form(null, new Component[] {plain, limited});
        // A title much wider than the screen must wrap the header onto more than one line.
        Phone.run(() -> form.setTitle("A title that is much longer than the screen of the phone is wide"));
        Phone.paint();

        assertTrue(plain.lines.length > 2);
        assertTrue(width(plain.getFont(), plain.lines) <= plain.availableInnerWidth);
        // Rejoining with single spaces must give back the text, so the wrap breaks only at spaces
        // and drops them.
        assertEquals(text, join(plain.lines));
        assertEquals(2, limited.lines.length);
        assertTrue(limited.lines[1].endsWith("..."));
        assertTrue(width(limited.getFont(), limited.lines) <= 90);
        assertTrue(((Label) form.header).lines.length > 1);
        // Reapplying the style with 1 under key 412 must rewrap the label to a single line at the
        // next paint.
        Phone.run(() -> limited.applyStyle(style(0, new short[] {369, 412}, new Object[] {new Integer(90), new Integer(1)})));
        Phone.paint();
        assertEquals(1, limited.lines.length);
    }

    /**
     * Rejoins wrapped lines with one space between each; the array must hold at least one line.
     */
    private static String join(String[] lines) {
        StringBuffer text = new StringBuffer(lines[0]);
        for (int i = 1; i < lines.length; i++) {
            text.append(' ').append(lines[i]);
        }
        return text.toString();
    }

    @Test
    public void wrappingBreaksAtSpacesAndLineBreaksAndCutsLongWords() {
        Phone.start();
        Font font = Font.getDefaultFont();
        // narrow is exactly the width of "wrap at", so both words fit and "spaces" starts a new
        // line; the newline forces a break before "and".
        int narrow = font.stringWidth("wrap at");
        String[] lines = StringUtil.wrap("wrap at spaces\nand breaks", font, narrow, narrow);
        assertEquals("wrap at", lines[0]);
        assertEquals("spaces", lines[1]);
        assertEquals("and", lines[2]);
        assertEquals("breaks", lines[3]);

        // A word wider than the line is cut where it stops fitting: "unbreak" fills the first line
        // exactly and "ableword" carries over.
        String[] cut = StringUtil.wrap("unbreakableword", font, font.stringWidth("unbreak"), 1000);
        assertEquals("unbreak", cut[0]);
        assertEquals("ableword", cut[1]);

        // The first width applies to the first line and the second to the rest: only "one" fits
        // the first, and the wide second line takes the remainder.
        String[] first = StringUtil.wrap("one two three four", font, font.stringWidth("one"), 1000);
        assertEquals("one", first[0]);
        assertEquals("two three four", first[1]);

        // With a line limit of 1 the single line must end in "..." and still fit within narrow.
        String[] limited = StringUtil.wrap("one two three four", font, narrow, narrow, 1000, "...", 1);
        assertEquals(1, limited.length);
        assertTrue(limited[0].endsWith("..."));
        assertTrue(font.stringWidth(limited[0]) <= narrow);
    }

    @Test
    public void aLabelDrawsThroughTheBitmapFontItsStyleNames() {
        // An unknown font name gives no layout factory.
        assertNull(TextLayoutFactory.forName("missing"));
        // Keys 88, 38 and -17 carry the renderer, the font name "sans" and a red colour source.
        Attributes rich = style(0, new short[] {88, 38, -17}, new Object[] {new RichTextRenderer(), "sans", new ColorSource(0xFF0000)});
        Label label = new Label(null, "Bitmap font text that wraps at its spaces", rich);
        Label limited = new Label(null, "Bitmap font text that goes on past two lines and is cut", style(0,
                new short[] {88, 38, 412}, new Object[] {new RichTextRenderer(), "sans", new Integer(2)}));
        form(null, new Component[] {label, limited});
        Image screen = Phone.paint();

        RichTextRenderer renderer = (RichTextRenderer) label.renderer;
        assertNotNull(renderer.richLayout);
        // The "sans" bitmap font is expected to give 14-pixel lines.
        assertEquals(14, label.getLineHeight());
        assertTrue(label.lines.length > 1);
        assertEquals("Bitmap", label.lines[0].substring(0, 6));
        // The renderer must measure text exactly as its layout does.
        assertEquals(renderer.richLayout.measureWidth("Bitmap"), renderer.measureWidth("Bitmap"));
        // More than 20 pure red pixels in the label's box show that the colour reached the bitmap
        // glyphs.
        assertTrue(countColour(screen, label, 0xFF0000) > 20);
        assertEquals(2, limited.lines.length);
    }

    @Test
    public void aCutBitmapLineWithItsDotsFitsTheWrapWidthAndTheLabel() {
        Attributes sans = style(0, new short[] {88, 38, 412}, new Object[] {new RichTextRenderer(), "sans", new Integer(2)});
        // Each wrap width from 98 to 118 gets 2 spare pixels; the second line with dots appended
        // must fit innerWidth, and innerWidth must not exceed the width.
        for (int width = 98; width <= 118; width++) {
            Label label = new Label(null, "Taxi Saigon Taxi Hotel Majestic Mall Tower", sans);
            label.getPreferredWidth(width + 2, width + 2, 100);
            int cut = label.getStringWidth(label.lines[1] + "...");
            assertTrue(cut <= label.innerWidth && label.innerWidth <= width);
        }

        TextLayoutFactory font = TextLayoutFactory.forName("sans");
        // One pixel narrower than "Taxi H...", so the first line has to be cut shorter still.
        int narrow = font.measureWidth("Taxi H...") - 1;
        TextLayout line = font.create("Taxi H\u00e0\nHotel", 0);
        line.layoutWrapped(narrow, narrow, 1, Graphics.LEFT, 1, "...", font);
        int first = line.getMaxLineWidth();
        // A second layout of the same TextLayout must give the same widest line, so it does not
        // build on the first layout's cut.
        line.layoutWrapped(narrow, narrow, 1, Graphics.LEFT, 1, "...", font);
        assertEquals(first, line.getMaxLineWidth());
    }

    /**
     * Counts pixels of one colour inside the item's content box, placed at its absolute position.
     */
    private static int countColour(Image screen, Component item, int colour) {
        return countColour(screen, item.getAbsoluteX(), item.getAbsoluteY(), item.contentWidth, item.contentHeight, colour);
    }

    /**
     * Reads the whole rectangle in one getRGB call with scan length width, then counts the values
     * whose RGB part matches.
     */
    private static int countColour(Image screen, int x, int y, int width, int height, int colour) {
        int[] rgb = new int[width * height];
        screen.getRGB(rgb, 0, width, x, y, width, height);
        int count = 0;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == colour) {
                count++;
            }
        }
        return count;
    }

    private static Component[] cells(String[] texts) {
        return cells(texts, 1);
    }

    /**
     * Every cell is a Label with the same focus order; the overload above passes 1, which the
     * focus tests depend on.
     */
    private static Component[] cells(String[] texts, int focusOrder) {
        Component[] cells = new Component[texts.length];
        for (int i = 0; i < texts.length; i++) {
            cells[i] = new Label(null, texts[i], focusOrder);
        }
        return cells;
    }

    @Test
    public void aColumnLayoutMakesAGridWhoseFocusMovesByCellAndRow() {
        Component[] cells = cells(new String[] {"a", "b", "c", "d", "e", "f", "g"});
        // Seven cells in three equal columns: a, b and c share a row, d starts the next row under
        // a, and the column steps match.
        ItemForm grid = form(style(0, new short[] {39, 4, 5}, new Object[] {new ColumnLayout(), new Integer(3), "equal"}), cells);
        assertEquals(cells[0].offsetY, cells[2].offsetY);
        assertTrue(cells[3].offsetY > cells[0].offsetY);
        assertEquals(cells[0].offsetX, cells[3].offsetX);
        assertEquals(cells[1].offsetX - cells[0].offsetX, cells[2].offsetX - cells[1].offsetX);

        // Key code -4 moves focus from a to b; down then moves it a whole row, from index 1 to 4.
        Phone.press(-4);
        assertEquals(1, grid.scrollGroup.focusedIndex);
        Phone.press(Phone.DOWN);
        assertEquals(4, grid.scrollGroup.focusedIndex);
    }

    @Test
    public void columnWidthsFollowTheWidthSpecification() {
        String[] texts = {"wide wide", "x", "y", "z"};
        Component[] cells = cells(texts, 0);
        // With "normal" the second column starts just past the first cell's content width, within
        // 10 pixels.
        form(style(0, new short[] {39, 4, 5}, new Object[] {new ColumnLayout(), new Integer(2), "normal"}), cells);
        assertTrue(cells[1].offsetX >= cells[0].contentWidth);
        assertTrue(cells[1].offsetX < cells[0].contentWidth + 10);

        cells = cells(texts, 0);
        // Percentages divide the inner width, rounded, with one spacing added: width 200 and
        // spacing 4 give (5000 + 400 + 50) / 100 = 54.
        ItemForm percent = form(style(0, new short[] {39, 4, 5}, new Object[] {new ColumnLayout(), new Integer(2), "25%,75%"}), cells);
        int width = percent.scrollGroup.innerWidth;
        int spacing = ((ColumnLayout) percent.scrollGroup.decorator).columnSpacing;
        assertEquals((width * 25 + spacing * 100 + 50) / 100, cells[1].offsetX);

        cells = cells(new String[] {"a", "b", "c"}, 0);
        // Pixel widths 70, 40 and 50 put the columns at 0, 70 + spacing and 110 + 2 × spacing,
        // using the spacing read from the percent form.
        form(style(0, new short[] {39, 4, 5}, new Object[] {new ColumnLayout(), new Integer(3), "70,40,50"}), cells);
        assertEquals(0, cells[0].offsetX);
        assertEquals(70 + spacing, cells[1].offsetX);
        assertEquals(110 + 2 * spacing, cells[2].offsetX);

        cells = cells(texts, 0);
        // Three percentages for two columns: the second column is still expected within 10 pixels
        // past the first cell's width.
        form(style(0, new short[] {39, 4, 5}, new Object[] {new ColumnLayout(), new Integer(2), "10%,20%,70%"}), cells);
        assertTrue(cells[1].offsetX < cells[0].contentWidth + 10);
    }

    @Test
    public void aRowKeepsTheFocusedItemInViewAndAlignsRight() {
        Component[] cells = cells(new String[] {"first", "second", "third", "fourth", "fifth", "sixth", "seventh"});
        // Every cell sits at y 0, each one to the right of the one before.
        ItemForm row = form(style(0, new short[] {39}, new Object[] {new RightAlignedLayout()}), cells);
        RightAlignedLayout layout = (RightAlignedLayout) row.scrollGroup.decorator;
        for (int i = 1; i < cells.length; i++) {
            assertEquals(0, cells[i].offsetY);
            assertTrue(cells[i].offsetX > cells[i - 1].offsetX);
        }
        // Six presses of -4 move focus to the last cell; the layout must then scroll by a negative
        // target offset so its right edge lies inside the viewport.
        for (int i = 0; i < 6; i++) {
            Phone.press(-4);
        }
        Component last = cells[6];
        assertEquals(6, row.scrollGroup.focusedIndex);
        assertTrue(layout.getTargetOffset() < 0);
        assertTrue(last.offsetX + last.contentWidth + layout.getTargetOffset() <= layout.viewportLength);

        cells = cells(new String[] {"a", "b"});
        // With flags 0x802 the two short cells must paint no black in the screen's left half and
        // some black in its right half.
        row = form(style(0x802, new short[] {39}, new Object[] {new RightAlignedLayout()}), cells);
        Image screen = Phone.paint();
        int half = AppController.screenWidth() / 2;
        int y = cells[0].getAbsoluteY();
        int height = cells[0].contentHeight;
        assertEquals(0, countColour(screen, 0, y, half, height, 0x000000));
        assertTrue(countColour(screen, half, y, half, height, 0x000000) > 0);
    }
}
