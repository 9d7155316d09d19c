package unnamed;

import java.io.Reader;

/**
 * Reads the characters of a string, for parsers that take a Reader.
 */
public class StringInput extends Reader {

    private final String text;
    private int position;

    public StringInput(String text) {
        this.text = text;
    }

    public int read(char[] buffer, int offset, int length) {
        if (position >= text.length()) {
            return -1;
        }
        int count = Math.min(length, text.length() - position);
        text.getChars(position, position + count, buffer, offset);
        position += count;
        return count;
    }

    public void close() {
    }
}
