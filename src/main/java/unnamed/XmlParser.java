package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull parser for the directory's XML, reading tag by tag: next skips the white space between
 * tags, and text reads an element's text up to its end tag.
 */
public class XmlParser {

    private final KXmlParser parser = new KXmlParser();

    public void open(Reader input) throws XmlPullParserException {
        parser.setInput(input);
    }

    /**
     * Moves to the next start or end tag and returns its event type: 2 for a start tag, 3 for an
     * end tag.
     */
    public int next() throws XmlPullParserException, IOException {
        return parser.nextTag();
    }

    public String getAttribute(String namespace, String name) {
        return parser.getAttributeValue(namespace, name);
    }

    /**
     * Reads the text of the element whose start tag is current and moves to its end tag.
     */
    public String text() throws XmlPullParserException, IOException {
        return parser.nextText();
    }
}
