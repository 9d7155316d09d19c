/*
 * Checks how the menu bar returned by Phone.bar places a screen's commands, opens its menu and
 * fires the chosen command. Each test shows an ItemForm holding one text item and the given
 * commands, then drives it by soft keys, digit keys or taps. The class, as the screen's listener,
 * records fired labels, and the tests check them along with the bar's primaryCommand,
 * pendingCommand, open state and menu entries.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class MenuBarTest implements CommandListener {

    @Before
    public void startThePhone() {
        Phone.start();
    }

    private final Vector fired = new Vector();

    public void commandAction(Command2 command, ScreenHandle screen) {
        fired.addElement(command.getLabel());
    }

    /**
     * Commands are added in array order, since tie ordering in the menu depends on it.
     */
    private ItemGroup show(Command2[] commands) {
        ItemForm form = new ItemForm("menu", null);
        form.appendText("text");
        for (int i = 0; i < commands.length; i++) {
            form.addCommand(commands[i]);
        }
        form.setCommandListener(this);
        Phone.show(form);
        return Phone.bar();
    }

    private static Command2 command(String label, int type, int priority) {
        return new Command2(label, type, priority);
    }

    /**
     * Menu entries are SubMenuItem instances, and their text is the command label.
     */
    private static String entry(ItemGroup bar, int index) {
        return ((SubMenuItem) bar.list.getItem(index)).getText();
    }

    @Test
    public void placesOpensAndFiresTheCommandsOfAScreen() {
        Command2 ok = command("Ok", Command2.SCREEN, 1);
        ItemGroup bar = show(new Command2[] {ok});
        // A lone command becomes the pending command, and the left soft key fires it directly.
        assertSame(ok, bar.pendingCommand);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("Ok", fired.lastElement());

        Command2 back = command("Back", Command2.BACK, 1);
        bar = show(new Command2[] {command("A", Command2.SCREEN, 1), back,
                command("B", Command2.SCREEN, 2), command("C", Command2.ITEM, 3)});
        // BACK takes the primary slot, and three other commands leave no pending command: the left
        // key shows a menu label instead.
        assertSame(back, bar.primaryCommand);
        assertNull(bar.pendingCommand);
        assertEquals("Lựa chọn", bar.pendingItem.getText());
        // Opening the menu focuses entry 0 and relabels both soft keys for choosing and
        // cancelling.
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(bar.open);
        assertEquals(0, bar.list.getFocusIndex());
        assertEquals("Chọn", bar.pendingItem.getText());
        assertEquals("Hủy", bar.primaryItem.getText());
        // The menu is ordered A (priority 1) then B (priority 2), so DOWN then the left key fires
        // B and closes the menu.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT_SOFT);
        assertFalse(bar.open);
        assertEquals("B", fired.lastElement());

        // Opening then pressing right soft closes the menu without firing, so the count stays at 2
        // (Ok, B).
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(bar.open);
        assertEquals(2, fired.size());
        Phone.press(Phone.LEFT_SOFT);
        // A digit fires the third menu entry, C, and closes the menu.
        Phone.press('3');
        assertFalse(bar.open);
        assertEquals("C", fired.lastElement());
        // With the menu closed, right soft fires the primary BACK command.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("Back", fired.lastElement());
    }

    @Test
    public void thePointerActsOnTheBarAndTheOpenMenu() {
        ItemGroup bar = show(new Command2[] {command("A", Command2.SCREEN, 1),
                command("B", Command2.SCREEN, 2), command("Back", Command2.BACK, 1)});
        // The point is 4 px into the bar. A tap at the left end opens the menu, and a tap inside
        // an entry fires it.
        int barY = bar.offsetY + 4;
        Phone.tap(4, barY);
        assertTrue(bar.open);
        Component second = bar.list.getItem(1);
        Phone.tap(4, second.getAbsoluteY() + 2);
        assertFalse(bar.open);
        assertEquals("B", fired.lastElement());
        Phone.tap(4, barY);
        // A tap just below the header, outside the open menu, closes it without firing.
        Phone.tap(4, bar.getDisplay().getHeaderHeight() + 2);
        assertFalse(bar.open);
        assertEquals(1, fired.size());
        // A tap at the right edge of the bar fires the primary command.
        Phone.tap(AppController.screenWidth() - 4, barY);
        assertEquals("Back", fired.lastElement());
    }

    @Test
    public void theMenuIsOrderedByPriorityKeepingArrivalOrderOnTies() {
        ItemGroup bar = show(new Command2[] {command("3a", Command2.SCREEN, 3), command("1a", Command2.SCREEN, 1),
                command("3b", Command2.ITEM, 3), command("2", Command2.SCREEN, 2), command("1b", Command2.SCREEN, 1),
                command("Back", Command2.BACK, 5), command("Exit", Command2.EXIT, 4)});
        // EXIT with priority 4 wins the primary slot over BACK with priority 5, which stays in the
        // menu.
        assertEquals("Exit", bar.primaryCommand.getLabel());
        // Entries sort by ascending priority whatever their type. Ties keep the order they were
        // added in, so 1a precedes 1b and 3a precedes 3b.
        String[] order = {"1a", "1b", "2", "3a", "3b", "Back"};
        assertEquals(order.length, bar.list.size());
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], entry(bar, i));
        }
    }

    @Test
    public void removingCommandsRefillsThePrimarySlotAndCollapsesTheMenu() {
        Command2 cancel = command("Cancel", Command2.CANCEL, 1);
        Command2 a = command("A", Command2.SCREEN, 1);
        Command2 b = command("B", Command2.SCREEN, 2);
        ItemGroup bar = show(new Command2[] {cancel, a, b, command("Back", Command2.BACK, 3)});
        assertSame(cancel, bar.primaryCommand);
        assertEquals(3, bar.list.size());

        // Removing CANCEL moves BACK into the primary slot and out of the menu. Removing B leaves
        // only A, which becomes the pending command while the menu empties.
        Phone.run(() -> Phone.screen().removeCommand(cancel));
        assertEquals("Back", bar.primaryCommand.getLabel());
        assertEquals("Back", bar.primaryItem.getText());
        assertEquals(2, bar.list.size());
        Phone.run(() -> Phone.screen().removeCommand(b));
        assertEquals(0, bar.list.size());
        assertSame(a, bar.pendingCommand);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("A", fired.lastElement());
        // With no commands left, the left slot has no pending command.
        Phone.run(() -> Phone.screen().removeCommand(a));
        assertNull(bar.pendingCommand);
    }

    @Test
    public void aCommandOfTheFocusedItemGoesToTheItemsListener() {
        final Vector items = new Vector();
        Command2 call = command("Call", Command2.ITEM, 1);
        // The Label carries its own ITEM command and an ItemCommandListener.
        Label phone = new Label(null, "0438535353", 1);
        phone.addCommand(call);
        phone.setCommandListener(new ItemCommandListener() {
            public void commandAction(Command2 command, Component item) {
                items.addElement(item);
            }
        });
        ItemForm form = new ItemForm("item", null);
        form.appendItem(phone, null);
        form.setCommandListener(this);
        Phone.show(form);
        // The focused item's only command becomes the pending command, and firing it reaches the
        // item listener with that item, not the screen listener.
        assertSame(call, Phone.bar().pendingCommand);
        Phone.press(Phone.LEFT_SOFT);
        assertSame(phone, items.lastElement());
        assertTrue(fired.isEmpty());
    }
}
