package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * A bitmap font: one image strip holding every glyph side by side, with the characters it holds
 * and each glyph's width. forName loads the font "name" from the resources /name.png (the strip,
 * black glyphs on a transparent ground) and /name.bmf (the characters as a UTF string, then one
 * width byte per character). The space is the glyph at which text may wrap.
 */
public class TextLayoutFactory {

    private final Image image;
    private final String characters;
    private final byte[] widths;
    private final short[] offsets;
    private final int separatorIndex;

    private TextLayoutFactory(Image image, String characters, byte[] widths) {
        this.image = image;
        this.characters = characters;
        this.widths = widths;
        this.offsets = new short[widths.length];
        for (int i = 1; i < widths.length; i++) {
            offsets[i] = (short) (offsets[i - 1] + widths[i - 1]);
        }
        this.separatorIndex = characters.indexOf(' ');
    }

    /**
     * Returns null when the font's resources cannot be read.
     */
    public static TextLayoutFactory forName(String name) {
        try {
            Image image = Image.createImage("/" + name + ".png");
            InputStream in = TextLayoutFactory.class.getResourceAsStream("/" + name + ".bmf");
            if (in == null) {
                return null;
            }
            DataInputStream data = new DataInputStream(in);
            try {
                String characters = data.readUTF();
                byte[] widths = new byte[characters.length()];
                data.readFully(widths);
                return new TextLayoutFactory(image, characters, widths);
            } finally {
                data.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Lays text out on one line per line break, tinted with the given colour (-1 or 0 for the
     * font's own black). Characters the font lacks are skipped.
     */
    public TextLayout create(String text, int tint) {
        int[] indices = new int[text.length()];
        for (int i = 0; i < indices.length; i++) {
            char c = text.charAt(i);
            indices[i] = c == '\n' ? -2 : characters.indexOf(c);
        }
        return new TextLayout(image, tint, indices, offsets, widths, image.getHeight(), separatorIndex, 0);
    }

    public int measureWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            int index = characters.indexOf(text.charAt(i));
            if (index != -1) {
                width += widths[index];
            }
        }
        return width;
    }

    public int measureHeight() {
        return image.getHeight();
    }
}
