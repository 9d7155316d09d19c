/*
 * Exercises ListScreen, ChoiceGroup and ItemForm through the Phone harness. Each test builds a
 * screen, shows it, drives it by keys, taps or direct calls wrapped in Phone.run, and then checks
 * the menu bar's pending command, the entries' selection marks or the scroll position. The class
 * is its own command listener and records each fired command as its label plus the list's selected
 * index, so assertions read the latest record.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class ListScreenTest implements CommandListener {

    @Before
    public void startThePhone() {
        Phone.start();
    }

    private final Vector fired = new Vector();

    /**
     * A select on entry 1 is recorded as "Chọn 1". The cast limits this listener to ListScreen
     * screens.
     */
    public void commandAction(Command2 command, ScreenHandle screen) {
        fired.addElement(command.getLabel() + " " + ((ListScreen) screen).getSelectedIndex());
    }

    /**
     * Builds a list of size entries named "Entry 0", "Entry 1" and so on, with an all-null image
     * array, and shows it with this class as listener.
     */
    private ListScreen show(int type, int size) {
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = "Entry " + i;
        }
        ListScreen list = new ListScreen("list", type, names, new Image[size], null);
        list.setCommandListener(this);
        Phone.show(list);
        return list;
    }

    /**
     * Copies each entry's selected flag so marks can be checked by index.
     */
    private static boolean[] marks(ListScreen list) {
        boolean[] marks = new boolean[list.choiceGroup.size()];
        for (int i = 0; i < marks.length; i++) {
            marks[i] = list.choiceGroup.getItem(i).selected;
        }
        return marks;
    }

    @Test
    public void anImplicitListFiresItsSelectCommandForTheFocusedEntry() {
        ListScreen list = new ListScreen("list", Choice.IMPLICIT, null);
        list.appendImage("first", null);
        list.appendStyled("second", Image.createImage(4, 4), null);
        list.setCommandListener(this);
        Phone.show(list);
        // An implicit list puts its select command straight into the bar's pending (left soft)
        // slot.
        assertSame(ListScreen.SELECT_COMMAND, Phone.bar().pendingCommand);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // DOWN moves focus from entry 0 to 1, and FIRE sends the select command with selected
        // index 1.
        assertEquals("Chọn 1", fired.lastElement());

        Command2 pick = new Command2("Pick", Command2.ITEM, 1);
        // setSelectCommand replaces the default in the bar, and after UP the same FIRE reports
        // "Pick 0".
        Phone.run(() -> list.setSelectCommand(pick));
        assertSame(pick, Phone.bar().pendingCommand);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertEquals("Pick 0", fired.lastElement());

        // Emptying the list takes the select command out of the bar. Appending an entry brings
        // back the custom command, so the list keeps it while empty.
        Phone.run(list::deleteAll);
        assertEquals(0, list.choiceGroup.size());
        assertFalse(Phone.bar().containsCommand(pick));
        Phone.run(() -> list.appendImage("again", null));
        assertSame(pick, Phone.bar().pendingCommand);
    }

    @Test
    public void exclusiveAndPopupListsKeepOneEntrySelected() {
        int[] types = {Choice.EXCLUSIVE, Choice.POPUP};
        for (int t = 0; t < types.length; t++) {
            ListScreen list = show(types[t], 5);
            // DOWN then FIRE marks entry 1, and marking entry 3 later clears that mark, so only
            // one entry is marked at a time.
            Phone.press(Phone.DOWN);
            Phone.press(Phone.FIRE);
            assertEquals(1, list.getSelectedIndex());
            Phone.press(Phone.DOWN);
            Phone.press(Phone.DOWN);
            Phone.press(Phone.FIRE);
            assertEquals(3, list.getSelectedIndex());
            assertTrue(marks(list)[3]);
            assertFalse(marks(list)[1]);
            // Setting entry 0 moves the mark there, and clearing it again has no effect, so these
            // calls cannot leave an exclusive or popup group with nothing marked.
            Phone.run(() -> {
                list.choiceGroup.setSelected(0, true);
                list.choiceGroup.setSelected(0, false);
            });
            assertEquals(0, list.getSelectedIndex());
            assertTrue(marks(list)[0]);
            assertFalse(marks(list)[3]);
        }
    }

    @Test
    public void theFirstEntryOfANewExclusiveListTakesTheMark() {
        ListScreen list = show(Choice.EXCLUSIVE, 4);
        // A new exclusive list has nothing selected (-1) until FIRE marks the focused first entry.
        assertEquals(-1, list.getSelectedIndex());
        Phone.press(Phone.FIRE);
        assertEquals(0, list.getSelectedIndex());
        assertTrue(marks(list)[0]);
        // An item that is already marked stays marked when a new ChoiceGroup takes it.
        ChoiceItem first = new ChoiceItem("first", null, Choice.EXCLUSIVE, null);
        first.selected = true;
        new ChoiceGroup(null, Choice.EXCLUSIVE, new ChoiceItem[] {first}, null, false);
        assertTrue(first.selected);
    }

    @Test
    public void aMultipleListTogglesEntriesWithMarkUnmarkAndTheFireKey() {
        ListScreen list = new ListScreen("list", Choice.MULTIPLE, null);
        for (int i = 0; i < 3; i++) {
            list.appendItem(new ChoiceItem("Entry " + i, null, Choice.MULTIPLE, null));
        }
        Phone.show(list);
        // With the focused entry unmarked the bar offers MARK_COMMAND. Marking entry 0 switches it
        // to UNMARK_COMMAND.
        assertSame(ChoiceGroup.MARK_COMMAND, Phone.bar().pendingCommand);
        Phone.press(Phone.LEFT_SOFT);
        assertSame(ChoiceGroup.UNMARK_COMMAND, Phone.bar().pendingCommand);
        // FIRE toggles entry 1 on, then the left soft key on entry 0 unmarks it, leaving only
        // entry 1 marked. A multiple list reports -1 as its selected index.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        Phone.press(Phone.LEFT_SOFT);
        boolean[] marks = marks(list);
        assertFalse(marks[0]);
        assertTrue(marks[1]);
        assertFalse(marks[2]);
        assertEquals(-1, list.getSelectedIndex());
    }

    @Test
    public void otherListTypesAreRefused() {
        try {
            // 5 is none of the MIDP Choice types (EXCLUSIVE 1, MULTIPLE 2, IMPLICIT 3, POPUP 4),
            // so the constructor throws.
            new ListScreen("list", 5, null);
            fail();
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void theFocusWrapsAroundAndStaysInView() {
        ListScreen list = show(Choice.IMPLICIT, 30);
        ScrollGroup group = list.choiceGroup;
        // UP from entry 0 wraps to entry 29 and scrolls negatively to show it. DOWN from 29 wraps
        // back to 0, where scrolling returns to 0.
        Phone.press(Phone.UP);
        assertEquals(29, group.focusedIndex);
        assertInView(group);
        assertTrue(group.getScrollY() < 0);
        Phone.press(Phone.DOWN);
        assertEquals(0, group.focusedIndex);
        assertEquals(0, group.getScrollY());
        // The cap of 40 presses ends the loop even if focus never reaches 15, and each step must
        // keep the focused entry visible.
        for (int i = 0; i < 40 && group.focusedIndex < 15; i++) {
            Phone.press(Phone.DOWN);
            assertInView(group);
        }
        assertEquals(15, group.focusedIndex);
    }

    /**
     * The item counts as visible when its top plus scrollY is at least 0 and its bottom plus
     * scrollY is at most the scroll limit.
     */
    private static void assertInView(ScrollGroup group) {
        Component item = group.focusedItem;
        assertTrue(item.offsetY + group.getScrollY() >= 0);
        assertTrue(item.offsetY + item.contentHeight + group.getScrollY() <= group.getScrollLimit());
    }

    @Test
    public void thePointerSelectsScrollsAndEasesBack() throws InterruptedException {
        ListScreen list = show(Choice.IMPLICIT, 30);
        ScrollGroup group = list.choiceGroup;
        Component third = group.getItem(2);
        // A tap 2 px inside the third entry fires the select command with index 2.
        Phone.tap(10, third.getAbsoluteY() + 2);
        assertEquals("Chọn 2", fired.lastElement());

        int y = group.offsetY + 100;
        AppController controller = Phone.start();
        // While the pointer is held, the content follows the drag exactly: 60 px up gives scrollY
        // -60.
        Phone.run(() -> {
            controller.pointerPressed(10, y);
            controller.pointerDragged(10, y - 30);
            controller.pointerDragged(10, y - 60);
        });
        assertEquals(-60, group.getScrollY());
        Thread.sleep(100);
        // The first frame after a quick release may fall at the release itself: it still flings.
        Phone.run(() -> {
            // The frame is timed at the release itself, yet the group still moves past -60. The
            // drag did not fire a select, so the count stays 1.
            long frame = System.currentTimeMillis();
            controller.pointerReleased(10, y - 60);
            group.update(frame, new ClipRegion());
        });
        assertTrue(group.getScrollY() < -60);
        assertEquals(1, fired.size());

        // Dragging down by 40 at scroll 0 pulls the content past its top, giving a positive
        // scrollOffset. Thirty frames ease it back to 0.
        Phone.run(() -> {
            group.scrollTo(0, false);
            controller.pointerPressed(10, y);
            controller.pointerDragged(10, y + 40);
            controller.pointerReleased(10, y + 40);
        });
        assertTrue(group.scrollOffset > 0);
        Phone.frames(30);
        assertEquals(0, group.scrollOffset);
    }

    @Test
    public void aFormShowsAppendedItemsScrollsAndEmpties() {
        ItemForm form = new ItemForm("form", null);
        Phone.show(form);
        // Twenty texts plus one Label: the append calls return the consecutive indexes 0 to 20.
        int[] indexes = new int[21];
        Phone.run(() -> {
            for (int i = 0; i < 20; i++) {
                indexes[i] = form.appendText("Line " + i);
            }
            indexes[20] = form.appendItem(new Label(null, "last"), Context.defaultFocusStyle);
        });
        for (int i = 0; i <= 20; i++) {
            assertEquals(i, indexes[i]);
        }
        Phone.paint();
        // The content is taller than the visible limit, so DOWN scrolls it.
        assertTrue(form.scrollGroup.contentHeight > form.scrollGroup.getScrollLimit());
        Phone.press(Phone.DOWN);
        assertTrue(form.scrollGroup.getScrollY() < 0);
        Phone.run(form::deleteAll);
        assertEquals(0, form.scrollGroup.size());
    }

    @Test
    public void downWalksThroughAChoiceGroupInAFormWhoseEntriesSelect() {
        ChoiceItem[] items = ChoiceGroup.createItems(new String[] {"a", "b", "c"}, null, Choice.EXCLUSIVE, null);
        ItemForm form = new ItemForm("form", null);
        form.appendItem(new Label(null, "top", 1), null);
        form.appendItem(new ChoiceGroup("group", Choice.EXCLUSIVE, items, null, false), null);
        form.appendItem(new Label(null, "bottom", 1), null);
        Phone.show(form);
        // From "top", the two DOWN presses reach entry b inside the group, and FIRE marks it.
        // Tapping c moves the mark, and DOWN from c leaves the group for "bottom".
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(items[1].selected);
        Phone.tap(10, items[2].getAbsoluteY() + 2);
        assertTrue(items[2].selected);
        assertFalse(items[1].selected);
        Phone.press(Phone.DOWN);
        assertEquals("bottom", Phone.focusedText());
    }
}
