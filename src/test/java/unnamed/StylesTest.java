/*
 * Checks the style layer against the running headless MIDlet: how screens and items take styles,
 * how margins, borders and padding place items, how painters and lengths resolve, how a style
 * picks its font, and how the animation thread drives registered objects. Layout tests build a
 * form and show it through Phone, so layout and painting happen on the host's event thread, then
 * read pixels of the painted screen. Painter, length and font tests call the classes directly.
 * Pixel checks compare plain RGB values, with alpha masked off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class StylesTest {

    /**
     * Runs before each test; Phone.start boots the host only on its first call and afterwards just
     * returns the controller.
     */
    @Before
    public void startThePhone() {
        Phone.start();
    }

    /**
     * Reads one pixel through a one-element getRGB buffer and drops the alpha byte with the
     * 0xFFFFFF mask, so results compare against plain constants such as 0xFF0000.
     */
    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /**
     * Clears an off-screen image to white before painting, so any pixel the painter leaves alone
     * reads 0xFFFFFF; the painter gets the whole image, from (0, 0), as its rectangle.
     */
    private static Image painted(Painter painter, int width, int height) {
        Phone.start();
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        painter.paint(0, 0, width, height, g);
        return image;
    }

    /**
     * Builds a style named "test" with no flags, background or border, from parallel key and value
     * arrays; null arrays give a style with no entries.
     */
    private static Attributes style(short[] keys, Object[] values) {
        return new Attributes("test", 0, null, null, keys, values);
    }

    @Test
    public void screensAndItemsTakeTheStylesTheirNamesAskFor() {
        // The text entry should take the style Context.findStyle returns, named "p", while the
        // Label with focus order 1 and the form header should take the context's default focus and
        // title styles.
        ItemForm form = new ItemForm("styled", null);
        form.appendText("plain");
        Label link = new Label(null, "link", 1);
        form.appendItem(link, null);
        Phone.show(form);
        assertSame(Context.findStyle(form.scrollGroup.getItem(0)), form.scrollGroup.getItem(0).style);
        assertEquals("p", form.scrollGroup.getItem(0).style.name);
        assertSame(Context.defaultFocusStyle, link.style);
        assertSame(Context.defaultTitleStyle, form.header.style);

        // After painting, column 2 is sampled at the top corner, at the middle row of the link and
        // just inside the plain entry, which must stay white.
        Image screen = Phone.paint();
        assertEquals(0x1F4E79, pixel(screen, 2, 2));
        assertEquals(0x2E75B6, pixel(screen, 2, link.getAbsoluteY() + link.contentHeight / 2));
        assertEquals(0xFFFFFF, pixel(screen, 2, form.scrollGroup.getItem(0).getAbsoluteY() + 2));

        // The key 292 holds a whole nested style; pressing the link must switch to it by identity,
        // and releasing must restore the exact style that applyStyle set.
        Attributes pressed = style(new short[] {-17}, new Object[] {new ColorSource(0xFF0000)});
        Attributes own = new Attributes("own", 0, null, null, new short[] {292}, new Object[] {pressed});
        Phone.run(() -> link.applyStyle(own));
        Attributes applied = link.style;
        Phone.run(link::press);
        assertSame(pressed, link.style);
        Phone.run(link::release);
        assertSame(applied, link.style);
    }

    @Test
    public void aScreensMarginsBorderAndPaddingInsetItsItemsOnce() {
        // The screen style sets 5 under key 32712, 2 under key -6 and a 3-pixel border, so the
        // item is expected at x = 5 + 3 + 2 = 10 and to end 10 pixels short of the screen width,
        // each inset counted once per side.
        Attributes screen = new Attributes("inset", 0, null, new Border(0xFF0000, 3), new short[] {32712, -6},
                new Object[] {new IntAttribute(5, false), new IntAttribute(2, false)});
        ItemForm form = new ItemForm("inset", screen);
        form.appendText("inset");
        Phone.show(form);
        Component item = form.scrollGroup.getItem(0);
        assertEquals(10, item.getAbsoluteX());
        assertEquals(AppController.screenWidth() - 10, item.getAbsoluteX() + item.contentWidth);
    }

    @Test
    public void rightAlignedTextEndsAtItsBoxsInnerRightEdge() {
        // Calls the overload below; flags 0x802 and 0x2 differ only in bit 0x800, and both labels
        // get 8 under key 32712.
        Label widened = new Label(null, "right", style(0x802, 8));
        Label narrow = new Label(null, "right", style(0x2, 8));
        ItemForm form = new ItemForm("right", null);
        form.appendItem(widened, null);
        form.appendItem(narrow, null);
        Phone.show(form);
        Image screen = Phone.paint();
        for (Label label : new Label[] {widened, narrow}) {
            // edge lies 9 pixels in from the content's right end; the rightmost pure black pixel
            // must fall in one of the three columns just before edge.
            int edge = label.getAbsoluteX() + label.contentWidth - 9;
            int right = -1;
            for (int y = label.getAbsoluteY(); y < label.getAbsoluteY() + label.contentHeight; y++) {
                for (int x = 0; x < AppController.screenWidth(); x++) {
                    right = pixel(screen, x, y) == 0 ? Math.max(right, x) : right;
                }
            }
            assertTrue(right < edge && right >= edge - 3);
        }
    }

    /**
     * One-entry style holding the margin as a pixel length, since the false flag marks the value
     * as pixels rather than a percentage.
     */
    private static Attributes style(int flags, int margin) {
        return new Attributes("test", flags, null, null, new short[] {32712}, new Object[] {new IntAttribute(margin, false)});
    }

    @Test
    public void iconsAreLoadedFromTheProgramsResourcesBesideTheContent() throws java.io.IOException {
        // The labels differ only in keys 190 and 191: no entries, both naming /sans.png, or 190
        // naming a resource the test expects not to exist.
        Label plain = new Label(null, "icon", style(null, null));
        Label icons = new Label(null, "icon", style(new short[] {190, 191}, new Object[] {"/sans.png", "/sans.png"}));
        Label missing = new Label(null, "icon", style(new short[] {190}, new Object[] {"/missing.png"}));
        Image icon = Context.loadImage("/sans.png", null, false);
        // Every preferred width is asked with the same bounds, so the icon label must be at least
        // two icon widths wider, and the missing icon must add nothing at all.
        int width = plain.getPreferredWidth(2000, 2000, 100);
        assertTrue(icons.getPreferredWidth(2000, 2000, 100) >= width + 2 * icon.getWidth());
        assertTrue(icons.contentHeight >= icon.getHeight());
        assertEquals(width, missing.getPreferredWidth(2000, 2000, 100));
    }

    @Test
    public void iconsShorterThanTheContentKeepToTheTopOrBottomTheFlagsAsk() {
        // Runs twice, with flags 0x10 and then 0x20; the two-line text is there to make the
        // content taller than the icons.
        for (int flags = 0x10; flags <= 0x20; flags += 0x10) {
            Label label = new Label(null, "top\nbottom", new Attributes("icons", flags, null, null,
                    new short[] {190, 191}, new Object[] {"/dot.png", "/dot.png"}));
            ItemForm form = new ItemForm("icons", null);
            form.appendItem(label, null);
            Phone.show(form);
            Image screen = Phone.paint();
            int middle = label.getAbsoluteY() + label.contentHeight / 2;
            int dots = 0;
            for (int y = label.getAbsoluteY(); y < label.getAbsoluteY() + label.contentHeight; y++) {
                for (int x = 0; x < AppController.screenWidth(); x++) {
                    // Each pure green pixel counts as part of a dot; with 0x20 every one must lie
                    // below the label's middle row, with 0x10 none may.
                    if (pixel(screen, x, y) == 0x00FF00) {
                        assertEquals(flags == 0x20, y > middle);
                        dots++;
                    }
                }
            }
            // Counted afresh for each flag value, so both runs must find the same number of dot
            // pixels.
            assertEquals(32, dots);
        }
    }

    @Test
    public void eachPainterPaintsItsRectangle() {
        assertEquals(0x123456, pixel(painted(new ColorRectPainter(new ColorSource(0x123456)), 10, 10), 5, 5));
        // A ColorRectPainter built with no colour source is expected to paint black.
        assertEquals(0x000000, pixel(painted(new ColorRectPainter(), 10, 10), 5, 5));

        // Red to blue over 20 rows: row 0 pure red, row 19 nearly blue (red below 0x10, blue above
        // 0xF0), row 10 a clear share of both.
        Image gradient = painted(new GradientRenderer(0xFF0000, 0x0000FF, Graphics.SOLID,
                new IntAttribute(0, false), new IntAttribute(0, false)), 10, 20);
        assertEquals(0xFF0000, pixel(gradient, 5, 0));
        int last = pixel(gradient, 5, 19);
        assertTrue(last >> 16 < 0x10 && (last & 0xFF) > 0xF0);
        int middle = pixel(gradient, 5, 10);
        assertTrue(middle >> 16 > 0x40 && (middle & 0xFF) > 0x40);

        // The border must end up on top of the fill: column 0 reads black while the centre stays
        // green.
        Image layers = painted(new LayerPair(new ColorRectPainter(new ColorSource(0x00FF00)),
                new Border(0x000000, 2)), 10, 10);
        assertEquals(0x000000, pixel(layers, 0, 5));
        assertEquals(0x00FF00, pixel(layers, 5, 5));

        // A 1-pixel border paints only the outline, so the centre keeps the white that painted
        // laid down.
        Image border = painted(new Border(0xFF0000, 1), 10, 10);
        assertEquals(0xFF0000, pixel(border, 0, 0));
        assertEquals(0xFF0000, pixel(border, 9, 5));
        assertEquals(0xFFFFFF, pixel(border, 5, 5));

        // SolidBackground takes ARGB: alpha 0xFF gives opaque blue, while alpha 0x80 black over
        // white must blend to a grey whose packed value lies between 0x606060 and 0x909090.
        assertEquals(0x0000FF, pixel(painted(new SolidBackground(0xFF0000FF), 10, 10), 5, 5));
        int blended = pixel(painted(new SolidBackground(0x80000000), 10, 10), 5, 5);
        assertTrue(blended > 0x606060 && blended < 0x909090);
    }

    @Test
    public void lengthsResolvePixelsAndPercentagesWithFallbacks() {
        // With true the value is a percentage of the argument, 50% of 200 = 100; with false it is
        // used as pixels unchanged.
        assertEquals(100, new IntAttribute(50, true).resolve(200));
        assertEquals(7, new IntAttribute(7, false).resolve(200));

        // 10% of 200 gives the 20 expected from getMarginTop, and the pixel 3 under key -5 comes
        // back from getMarginLeft.
        Attributes shared = style(new short[] {32712, -5}, new Object[] {new IntAttribute(10, true), new IntAttribute(3, false)});
        assertEquals(20, shared.getMarginTop(200));
        assertEquals(3, shared.getMarginLeft(200));
        // With no entries the right margin falls back to 0 but left padding to 1.
        Attributes none = style(null, null);
        assertEquals(0, none.getMarginRight(200));
        assertEquals(1, none.getPaddingLeft(200));
        assertEquals(4, style(new short[] {-6}, new Object[] {new IntAttribute(4, false)}).getPaddingBottom(200));
        // With keys -6, -8 and -9 all set, right padding and bottom border must take their own
        // values, 6 and 2, not the 4 given for bottom padding.
        Attributes sides = style(new short[] {-6, -8, -9}, new Object[] {new IntAttribute(4, false),
                new IntAttribute(6, false), new IntAttribute(2, false)});
        assertEquals(6, sides.getPaddingRight(200));
        assertEquals(2, sides.getBorderBottom(200));
    }

    @Test
    public void theFontSizeIsChosenFromTheStyle() {
        Phone.start();
        // No entries, or only a size under -15, are expected to give no font at all.
        assertNull(style(null, null).getFont());
        assertNull(style(new short[] {-15}, new Object[] {new IntAttribute(50, true)}).getFont());
        Integer plain = new Integer(Font.STYLE_PLAIN);
        // Percentage sizes choose among the three MIDP sizes: 80% small, 100% medium, 150% large.
        assertEquals(Font.SIZE_SMALL, fontSize(new IntAttribute(80, true), plain));
        assertEquals(Font.SIZE_MEDIUM, fontSize(new IntAttribute(100, true), plain));
        assertEquals(Font.SIZE_LARGE, fontSize(new IntAttribute(150, true), plain));
        // Pixel sizes are compared with real font heights: five pixels above the large height
        // picks large, five below the small height picks small.
        int large = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE).getHeight();
        int small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
        assertEquals(Font.SIZE_LARGE, fontSize(new IntAttribute(large + 5, false), plain));
        assertEquals(Font.SIZE_SMALL, fontSize(new IntAttribute(small - 5, false), plain));
        // A plain Integer under -15 is expected to be used as a size constant directly, not
        // resolved as a length.
        Font bold = style(new short[] {-14, -15}, new Object[] {new Integer(Font.STYLE_BOLD), new Integer(Font.SIZE_SMALL)}).getFont();
        assertTrue(bold.isBold());
        assertEquals(Font.SIZE_SMALL, bold.getSize());
    }

    /**
     * Puts the size under -15 and the font style under -14, and returns the size of the font that
     * style builds.
     */
    private static int fontSize(IntAttribute size, Integer fontStyle) {
        return style(new short[] {-15, -14}, new Object[] {size, fontStyle}).getFont().getSize();
    }

    @Test
    public void theAnimationThreadUpdatesRegisteredPresentablesUntilUnregistered() throws InterruptedException {
        Phone.home();
        final int[] frames = new int[1];
        Presentable counter = new Presentable() {
            public void update(long time, ClipRegion clip) {
                frames[0]++;
                clip.include(0, 0, 1, 1);
            }
        };
        AnimationThread.register(counter);
        // Lets the real animation thread run for 300 ms while counter is registered; each update
        // also adds a 1×1 area to the clip.
        Thread.sleep(300);
        AnimationThread.unregister(counter);
        // The 100 ms pause lets any update already under way finish before the count is taken; the
        // following 200 ms must then add no frame.
        Thread.sleep(100);
        int counted = frames[0];
        assertTrue(counted > 1);
        Thread.sleep(200);
        assertEquals(counted, frames[0]);
    }
}
