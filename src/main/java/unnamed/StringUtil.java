package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Splitting and wrapping of text.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) != -1) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static String[] wrap(String text, Font font, int firstLineWidth, int lineWidth) {
        return wrap(text, font, firstLineWidth, lineWidth, Integer.MAX_VALUE, null, 0);
    }

    /**
     * Breaks text into lines at spaces and line breaks. The first line is at most firstLineWidth
     * wide and the others lineWidth, both capped at maxWidth; a word wider than its line is cut
     * where it stops fitting. With maxLines above 0 only that many lines are kept, and the last
     * of them ends in marker, shortened until it fits.
     */
    public static String[] wrap(String text, Font font, int firstLineWidth, int lineWidth,
                                int maxWidth, String marker, int maxLines) {
        Vector lines = new Vector();
        int width = Math.min(firstLineWidth, maxWidth);
        String[] paragraphs = split(text, '\n');
        for (int p = 0; p < paragraphs.length; p++) {
            String[] words = split(paragraphs[p], ' ');
            String line = "";
            for (int w = 0; w < words.length; w++) {
                String candidate = line.length() == 0 ? words[w] : line + ' ' + words[w];
                if (font.stringWidth(candidate) <= width) {
                    line = candidate;
                    continue;
                }
                if (line.length() > 0) {
                    lines.addElement(line);
                    width = Math.min(lineWidth, maxWidth);
                }
                line = words[w];
                while (line.length() > 1 && font.stringWidth(line) > width) {
                    int cut = line.length() - 1;
                    while (cut > 1 && font.substringWidth(line, 0, cut) > width) {
                        cut--;
                    }
                    lines.addElement(line.substring(0, cut));
                    width = Math.min(lineWidth, maxWidth);
                    line = line.substring(cut);
                }
            }
            lines.addElement(line);
            width = Math.min(lineWidth, maxWidth);
        }
        if (maxLines > 0 && lines.size() > maxLines) {
            lines.setSize(maxLines);
            String last = (String) lines.lastElement();
            int lastWidth = Math.min(maxLines == 1 ? firstLineWidth : lineWidth, maxWidth);
            while (last.length() > 0 && font.stringWidth(last + marker) > lastWidth) {
                last = last.substring(0, last.length() - 1);
            }
            lines.setElementAt(last + marker, maxLines - 1);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
