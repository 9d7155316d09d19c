package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * The stylesheet and the screen registry. Screens and items that have no style of their own
 * take the one registered under the name that their getStyleName gives; the named defaults below
 * cover the title, the scrollbar, the focused item and the soft-key bar with its menu.
 * currentScreen is the screen shown now, which the animation thread updates.
 */
public final class Context {

    private static final int DARK = 0x1F4E79;
    private static final int LIGHT = 0x2E75B6;

    public static BaseView currentScreen;
    public static final Stack screenStack = new Stack();

    public static final Attributes defaultStyle = style("default", 0, null, null, 0x000000, Font.STYLE_PLAIN, 2);
    public static final Attributes defaultLabelStyle = style("label", 0, null, null, 0x000000, Font.STYLE_BOLD, 1);
    public static final Attributes defaultFocusStyle = style("focused", 0x800, new ColorRectPainter(new ColorSource(LIGHT)), null, 0xFFFFFF, Font.STYLE_PLAIN, 3);
    /** The title of every screen. */
    public static final Attributes defaultTitleStyle = style("title", 0x803, new ColorRectPainter(new ColorSource(DARK)), null, 0xFFFFFF, Font.STYLE_BOLD, 3);
    /** The scrollbar: the track is the background, the thumb the colour. */
    public static final Attributes defaultScrollbarStyle = style("scrollbar", 0, new ColorRectPainter(new ColorSource(0xDDDDDD)), null, LIGHT, Font.STYLE_PLAIN, 1);
    /** The soft-key bar. */
    public static final Attributes defaultMenuBarStyle = style("menubar", 0, new ColorRectPainter(new ColorSource(DARK)), null, 0xFFFFFF, Font.STYLE_PLAIN, 1);
    /** The right soft key. */
    public static final Attributes PRIMARY_STYLE = style("rightcommand", 0x2, null, null, 0xFFFFFF, Font.STYLE_BOLD, 2);
    /** The left soft key. */
    public static final Attributes PENDING_STYLE = style("leftcommand", 0, null, null, 0xFFFFFF, Font.STYLE_BOLD, 2);
    /** An entry of the options menu. */
    public static final Attributes MENU_ITEM_STYLE = style("menuitem", 0x800, null, null, 0x000000, Font.STYLE_PLAIN, 3);
    /** The options menu list that opens above the bar. */
    public static final Attributes LIST_STYLE = style("menu", 0, new ColorRectPainter(new ColorSource(0xFFFFFF)), new Border(0x808080, 1), 0x000000, Font.STYLE_PLAIN, 1);

    private static final Attributes screenStyle = style("screen", 0, null, null, 0x000000, Font.STYLE_PLAIN, 0);
    private static final Hashtable styles = new Hashtable();
    private static final Hashtable images = new Hashtable();

    static {
        styles.put("choiceitem", style("choiceitem", 0x800, null, null, 0x000000, Font.STYLE_PLAIN, 3));
        styles.put("p", style("p", 0x800, null, null, 0x000000, Font.STYLE_PLAIN, 3));
    }

    private Context() {
    }

    private static Attributes style(String name, int flags, Painter background, Border border,
                                    int color, int fontStyle, int padding) {
        return new Attributes(name, flags, background, border,
                new short[] {-17, -14, -6},
                new Object[] {new ColorSource(color), new Integer(fontStyle), new IntAttribute(padding, false)});
    }

    /**
     * The style registered under the name the view gives, or the plain screen style.
     */
    public static Attributes styleFor(BaseView view) {
        Attributes style = (Attributes) styles.get(view.styleName);
        return style != null ? style : screenStyle;
    }

    /**
     * The style registered under the component's style name, or null.
     */
    public static Attributes findStyle(Component component) {
        return component.styleName == null ? null : (Attributes) styles.get(component.styleName);
    }

    /**
     * Loads an image from the program's resources; with cache set it is kept for the next call.
     */
    public static Image loadImage(String path, Object owner, boolean cache) throws IOException {
        Image image = (Image) images.get(path);
        if (image == null) {
            image = Image.createImage(path);
            if (cache) {
                images.put(path, image);
            }
        }
        return image;
    }

    /**
     * Forgets the screens that were stacked, once none is shown.
     */
    public static void reset() {
        screenStack.removeAllElements();
    }
}
