/*
 * Runs the real midlet through the Phone test harness and compares screen titles, focused entries
 * and form contents with the bundled directory data. It moves by arrow keys, soft keys, number
 * keys and one pointer tap forwarded through a CanvasBridge, and it checks that back returns to
 * the same screens with their focus kept.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class BrowseTest {

    @Test
    public void opensACityThenACompanyReadsItsNumbersAndGoesBack() {
        BaseView cities = Phone.home();
        // Focus starts on entry 0, so two DOWN presses reach the third city, and the left soft key
        // fires the list's select command.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("TP Hải Phòng", Phone.screen().getTitle());
        // A newly opened list focuses its first entry.
        assertEquals("Airport Taxi", Phone.focusedText());

        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // Three DOWN presses from entry 0 make FIRE open the fourth company.
        Phone.press(Phone.FIRE);
        BaseView form = Phone.screen();
        assertEquals("Thành Hưng Taxi - Hải Phòng", form.getTitle());
        // This company has one number, so the form's scroll group holds one item.
        assertEquals(1, form.scrollGroup.size());
        assertEquals("0313725725", Phone.text(0));

        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("TP Hải Phòng", Phone.screen().getTitle());
        assertEquals("Thành Hưng Taxi - Hải Phòng", Phone.focusedText());
        // The second back returns the very same city list object, still focused on the city it
        // opened.
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(cities, Phone.screen());
        assertEquals("TP Hải Phòng", Phone.focusedText());

        // A digit key opens the entry with that 1-based number, so '1' opens the first city and
        // '5' the fifth company.
        Phone.press('1');
        assertEquals("TP Hà Nội", Phone.screen().getTitle());
        Phone.press('5');
        assertEquals("Taxi Mai Linh – Martiz", Phone.screen().getTitle());
        assertEquals(3, Phone.screen().scrollGroup.size());
        assertEquals("0438225666", Phone.text(2));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(cities, Phone.screen());
    }

    @Test
    public void aTapThatACanvasBridgeForwardsOpensTheEntry() {
        Phone.home();
        // The point is 2 px below the first entry's absolute top, so the tap lands inside that
        // entry.
        int y = Phone.screen().scrollGroup.getItem(0).getAbsoluteY() + 2;
        Phone.run(() -> {
            CanvasBridge bridge = new CanvasBridge(Phone.start());
            bridge.pointerPressed(4, y);
            bridge.pointerReleased(4, y);
        });
        Phone.paint();
        assertEquals("TP Hà Nội", Phone.screen().getTitle());
        // Back leaves the city list showing.
        Phone.press(Phone.RIGHT_SOFT);
    }
}
