/*
 * Drives the running MIDlet from its first screen and checks the city list's title, type, six
 * entries and starting focus, along with its soft-key bar and how that bar is painted. It then
 * checks that the down and up keys move the focus one entry each way.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TaxiMidletTest {

    @Test
    public void startsOnTheCityListAndDownMovesTheFocus() {
        Phone.home();
        ListScreen cities = (ListScreen) Phone.screen();
        assertEquals("Taxi", cities.getTitle());
        assertEquals(Choice.IMPLICIT, cities.listType);
        assertEquals(6, cities.choiceGroup.size());
        assertEquals("TP Hà Nội", Phone.text(0));
        assertEquals("TP Đà Lạt", Phone.text(5));
        assertEquals("TP Hà Nội", Phone.focusedText());
        // The select command must be in the soft-key bar and also be its pending command.
        assertTrue(Phone.bar().containsCommand(ListScreen.SELECT_COMMAND));
        assertSame(ListScreen.SELECT_COMMAND, Phone.bar().pendingCommand);

        ItemGroup bar = Phone.bar();
        int[] row = new int[AppController.screenWidth()];
        int rightmost = -1;
        Image screen = Phone.paint();
        // Scans every row from the bar's top to the screen bottom for pure white pixels; the
        // rightmost must lie in the right half, yet not within the last two columns.
        for (int y = bar.offsetY; y < AppController.getDefaultHeight(); y++) {
            screen.getRGB(row, 0, row.length, 0, y, row.length, 1);
            for (int x = 0; x < row.length; x++) {
                if ((row[x] & 0xFFFFFF) == 0xFFFFFF) {
                    rightmost = Math.max(rightmost, x);
                }
            }
        }
        assertTrue(rightmost > row.length / 2);
        assertTrue(rightmost < row.length - 2);

        // press sends key press and release and then repaints before the focus is read.
        Phone.press(Phone.DOWN);
        assertEquals("TP Hồ Chí Minh", Phone.focusedText());
        Phone.press(Phone.UP);
        assertEquals("TP Hà Nội", Phone.focusedText());
    }
}
