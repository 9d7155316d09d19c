/*
 * Runs a two-slot soft-key bar: a left item and a right item, plus a pop-up menu list that opens
 * above the bar. addCommandWithStyle and removeCommand decide where each command goes: the primary
 * slot (right), the pending slot (a single command shown directly on the left), or the
 * priority-sorted menu held in the parallel commandList and list. layoutInner sizes the bar and,
 * while open, places the list above it, and drawInner paints it. handlePress and
 * handlePointerPressed only give focus to an item as feedback; handleKeyCommand and
 * handlePointerReleased then fire the command or open and close the menu. setOpen is the only
 * place where open changes.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemGroup extends Component {

    /**
     * commandList and list are kept parallel: entry i of commandList is the command of the
     * SubMenuItem at index i of list. Every insert and removal touches both in the same order, and
     * removeCommand and handlePointerReleased index one by the other.
     */
    protected final CommandList commandList;
    protected final ScrollGroup list;
    protected boolean open;
    /**
     * Command shown directly on the left item while the menu would hold only one entry.
     * addCommandWithStyle moves it into the menu as soon as another non-primary command arrives.
     */
    protected Command2 pendingCommand;
    protected final SubMenuItem pendingItem;
    /**
     * Command on the right item. On add, only types 2, 3 or 7 can take it, and a lower priority
     * value displaces the current one.
     */
    protected Command2 primaryCommand;
    protected final SubMenuItem primaryItem;
    protected Command2 backCommand;
    /**
     * Header height recorded by the open layout and used as the top edge of the list clip in
     * drawInner.
     */
    private int topY;
    /**
     * Holds the item of every added command, including the current primary and pending ones, so
     * getItemCount counts those as well.
     */
    protected final CommandMap itemsByCommand;
    /**
     * Set to true when a handler consumed a soft-key event; handlePress clears it first.
     */
    protected boolean handled;
    /**
     * These three flags are recomputed only by the open branch of layoutInner.
     */
    protected boolean canScrollDown;
    protected boolean canScrollUp;
    protected boolean scrollable;
    protected Image pendingImage;
    /**
     * Decides whether the fixed label text is shown next to an icon; without this flag an item
     * with an icon gets a null label.
     */
    protected boolean iconsEnabled;
    protected Image confirmImage;
    protected Image primaryImage;
    protected Painter background;
    /**
     * Style used by addCommand; when it is null, Context.MENU_ITEM_STYLE is used instead.
     */
    protected Attributes commandStyle;

    /**
     * The list gets parent and display before its style is applied. Both soft-key items start on
     * one shared placeholder command with an empty label and are only relabelled later; as final
     * fields assigned here, they are never null.
     */
    public ItemGroup(final BaseView display, final Attributes attributes) {
        super(attributes);
        this.display = display;
        this.itemsByCommand = new CommandMap();
        this.commandList = new CommandList();
        this.list = new ScrollGroup(true, Context.LIST_STYLE);
        this.list.parent = this;
        this.list.display = display;
        if (this.list.style != null) {
            this.list.applyStyle(this.list.style);
        }
        this.list.flags |= 0x400;
        final Command2 emptyCommand = new Command2("", Command2.ITEM, 10000);
        (this.primaryItem = new SubMenuItem(emptyCommand, this, Context.PRIMARY_STYLE)).setFlags(4);
        (this.pendingItem = new SubMenuItem(emptyCommand, this, Context.PENDING_STYLE)).setFlags(4);
    }

    public void addCommand(final Command2 c) {
        if (this.commandStyle != null) {
            this.addCommandWithStyle(c, this.commandStyle);
        }
        else {
            this.addCommandWithStyle(c, Context.MENU_ITEM_STYLE);
        }
    }

    /**
     * Duplicates are ignored by identity, whether the command sits in a slot or in the menu. An
     * item is created and mapped before placement, so every command has its own item even if it
     * ends up in a slot.
     */
    public void addCommandWithStyle(Command2 c, final Attributes style) {
        if (c == this.pendingCommand || c == this.primaryCommand || c == this.backCommand || this.commandList.contains(c)) {
            return;
        }
        SubMenuItem ci = new SubMenuItem(c, this, style);
        this.itemsByCommand.put(c, ci);
        final int ctype = c.getCommandType();
        final int cp = c.getPriority();
        // Lower priority values win. For example, with a primary of priority 5, a new type-2
        // command of priority 2 takes the slot. From then on c and ci refer to the displaced
        // command, which continues down the pending and menu path.
        if (ctype == Command2.BACK || ctype == Command2.CANCEL || ctype == Command2.EXIT) {
            if (this.primaryCommand == null) {
                this.primaryCommand = c;
                this.primaryItem.setImage(null);
                this.primaryItem.setText(c.getLabel());
                if (this.laidOut) {
                    this.setLaidOut(false);
                    this.repaint();
                }
                return;
            }
            // A more important command takes the primary soft key; the old one moves to the menu.
            if (this.primaryCommand.getPriority() > cp) {
                final Command2 displaced = this.primaryCommand;
                this.primaryCommand = c;
                this.primaryItem.setText(c.getLabel());
                c = displaced;
                ci = (SubMenuItem)this.itemsByCommand.get(displaced);
                displaced.getPriority();
            }
        }
        // When a second non-primary command arrives, the pending one is appended to the menu
        // unsorted, and then the current command is inserted by priority. For example, add A
        // (pending), then B: the menu becomes [A, B] if B's priority value is at least A's,
        // otherwise [B, A].
        if (this.pendingCommand != null) {
            final SubMenuItem pi = (SubMenuItem)this.itemsByCommand.get(this.pendingCommand);
            this.commandList.add(this.pendingCommand);
            this.list.add(pi);
            this.pendingCommand = null;
        }
        else if (this.commandList.size() == 0) {
            this.pendingCommand = c;
            this.pendingItem.setText(c.getLabel());
            if (this.laidOut) {
                this.setLaidOut(false);
                this.repaint();
            }
            return;
        }
        this.insertByPriority(ci);
        // Relayout runs only when the bar was already laid out; otherwise the first layout picks
        // up the change.
        if (this.laidOut) {
            this.setLaidOut(false);
            this.repaint();
        }
    }

    /**
     * The mapping is always dropped first, then whichever slot or menu entry held c. The primary
     * slot is refilled, and a menu reduced to one plain entry collapses back to the pending slot.
     */
    public void removeCommand(final Command2 c) {
        this.itemsByCommand.remove(c);
        if (c == this.pendingCommand) {
            this.pendingCommand = null;
            if (this.laidOut) {
                this.setLaidOut(false);
                this.repaint();
            }
        }
        if (c == this.primaryCommand) {
            this.primaryCommand = null;
            // A pending command of type 2 or 3 is promoted to primary. Whenever a pending command
            // exists, the method returns here, so the menu checks below do not run.
            if (this.pendingCommand != null) {
                if (this.pendingCommand.getCommandType() == Command2.BACK || this.pendingCommand.getCommandType() == Command2.CANCEL) {
                    this.primaryCommand = this.pendingCommand;
                    this.primaryItem.setText(this.pendingCommand.getLabel());
                    this.pendingCommand = null;
                }
                if (this.laidOut) {
                    this.setLaidOut(false);
                    this.repaint();
                }
                return;
            }
            // Otherwise the menu entry with the lowest priority value among types 2, 3, 6 and 7
            // becomes primary. It is removed from both parallel lists, and focus is cleared first
            // if it sat on that entry.
            final int idx = this.findCommandIndex(true);
            if (idx != -1) {
                if (idx == this.list.getFocusIndex()) {
                    this.list.setFocusIndex(-1);
                }
                this.primaryCommand = (Command2)this.commandList.removeAt(idx);
                this.list.removeAt(idx);
                this.primaryItem.setText(this.primaryCommand.getLabel());
            }
        }
        final int commandIndex = this.commandList.indexOf(c);
        if (commandIndex != -1) {
            if (commandIndex == this.list.getFocusIndex()) {
                this.list.setFocusIndex(-1);
            }
            this.commandList.removeAt(commandIndex);
            this.list.removeAt(commandIndex);
        }
        // For example, a menu left as [X], where X has no submenu, becomes empty, and X is fired
        // directly from the left item.
        if (this.commandList.size() == 1 && !((SubMenuItem)this.list.getItem(0)).hasSubmenu) {
            final Command2 remaining = (Command2)this.commandList.removeAt(0);
            this.list.setFocusIndex(-1);
            this.list.removeAt(0);
            this.pendingCommand = remaining;
            this.pendingItem.setText(remaining.getLabel());
        }
        if (this.isLaidOut()) {
            this.setLaidOut(false);
            this.repaint();
        }
    }

    /**
     * Returns the index in commandList of the command with the lowest priority value below 1000
     * among the wanted types, or -1. The scan stops at the first null slot of the backing array.
     */
    private int findCommandIndex(final boolean primary) {
        final Object[] items = this.commandList.toArray();
        int index = -1;
        int priority = 1000;
        for (int i = 0; i < items.length; ++i) {
            final Command2 cmd = (Command2)items[i];
            if (cmd == null) {
                break;
            }
            final int type = cmd.getCommandType();
            // primary wants types 2, 3, 6 and 7; otherwise types 4, 8 and 1 are wanted. Everything
            // else is skipped.
            if ((!primary || (type != Command2.BACK && type != Command2.CANCEL && type != Command2.STOP && type != Command2.EXIT)) && (primary || (type != Command2.OK && type != Command2.ITEM && type != Command2.SCREEN))) {
                continue;
            }
            // Using >= means that on equal priorities the earliest entry is kept.
            if (cmd.getPriority() >= priority) {
                continue;
            }
            priority = cmd.getPriority();
            index = i;
        }
        return index;
    }

    /**
     * Both branches set the item labels, then place the two items side by side in equal halves of
     * availWidth. The closed branch shows the command or menu labels; the open branch sizes the
     * list and switches to the fixed confirm and cancel labels.
     */
    @Override
    protected void layoutInner(final int width, final int availWidth, final int availHeight) {
        if (!this.open) {
            // With nothing to show at all, the bar takes zero size.
            if (this.pendingCommand == null && this.primaryCommand == null && this.commandList.size() == 0) {
                this.innerWidth = 0;
                this.innerHeight = 0;
                return;
            }
            this.scrollable = false;
            this.primaryItem.locked = false;
            if (this.primaryCommand != null) {
                final SubMenuItem si = (SubMenuItem)this.itemsByCommand.get(this.primaryCommand);
                this.primaryItem.setText(si.getText());
            }
            else {
                this.primaryItem.setText(null);
            }
            this.primaryItem.setImage(null);
            // The left item gets its fixed label only when a menu exists. With pendingImage set
            // and icons disabled, it shows the image alone.
            if (this.commandList.size() > 0) {
                this.pendingItem.locked = false;
                if (this.pendingImage != null) {
                    this.pendingItem.setImage(this.pendingImage);
                    if (this.iconsEnabled) {
                        this.pendingItem.setText("L\u1ef1a ch\u1ecdn");
                    }
                    else {
                        this.pendingItem.setText(null);
                    }
                }
                else {
                    this.pendingItem.setImage(null);
                    this.pendingItem.setText("L\u1ef1a ch\u1ecdn");
                }
            }
        }
        else {
            final int headerHeight = this.display.getHeaderHeight();
            final int bodyHeight = this.display.bodyHeight;
            this.topY = headerHeight;
            this.list.setMaxHeight(bodyHeight - headerHeight);
            int listHeight = this.list.getPreferredHeight(width, width, availHeight);
            // Example: bodyHeight 300, header 40 and a preferred list height of 280 give spare 19.
            // That is below 40, so listHeight shrinks by 21 to 259.
            final int spare = bodyHeight - listHeight - 1;
            // Keep the open list below the header.
            if (spare < headerHeight) {
                listHeight -= headerHeight - spare;
            }
            // A negative offset places the list above the bar's own top edge.
            this.list.offsetY = -listHeight;
            this.list.offsetX = 0;
            this.canScrollUp = (this.list.scrollOffset != 0 && this.list.focusedIndex != 0);
            this.canScrollDown = (this.list.scrollOffset + listHeight > bodyHeight - headerHeight && this.list.focusedIndex != this.commandList.size() - 1);
            this.scrollable = (this.canScrollUp || this.canScrollDown);
            this.pendingItem.locked = false;
            // While open, the left item acts as confirm (handlePointerReleased fires the focused
            // entry) and the right item as cancel (it closes the menu).
            if (this.confirmImage != null) {
                this.pendingItem.setImage(this.confirmImage);
                if (this.iconsEnabled) {
                    this.pendingItem.setText("Ch\u1ecdn");
                }
                else {
                    this.pendingItem.setText(null);
                }
            }
            else {
                this.pendingItem.setImage(null);
                this.pendingItem.setText("Ch\u1ecdn");
            }
            this.primaryItem.locked = false;
            if (this.primaryImage != null) {
                this.primaryItem.setImage(this.primaryImage);
                if (this.iconsEnabled) {
                    this.primaryItem.setText("H\u1ee7y");
                }
                else {
                    this.primaryItem.setText(null);
                }
            }
            else {
                this.primaryItem.setText("H\u1ee7y");
            }
        }
        // Example: with availWidth 240, halfWidth is 120. A primary item 60 wide with centered starts
        // at 120 + 30 = 150; with rightAligned instead, it starts at 180, against the right edge.
        final int halfWidth = availWidth >> 1;
        this.innerHeight = Math.max(this.pendingItem.getPreferredHeight(halfWidth, halfWidth, availHeight), this.primaryItem.getPreferredHeight(halfWidth, halfWidth, availHeight));
        this.primaryItem.offsetX = halfWidth;
        if (this.primaryItem.contentWidth < halfWidth) {
            if (this.primaryItem.centered) {
                this.primaryItem.offsetX = halfWidth + (halfWidth - this.primaryItem.contentWidth) / 2;
            }
            else if (this.primaryItem.rightAligned) {
                this.primaryItem.offsetX = halfWidth + (halfWidth - this.primaryItem.contentWidth);
            }
        }
        this.pendingItem.offsetX = 0;
        if (this.pendingItem.contentWidth < halfWidth) {
            if (this.pendingItem.centered) {
                this.pendingItem.offsetX = (halfWidth - this.pendingItem.contentWidth) / 2;
            }
            else if (this.pendingItem.rightAligned) {
                this.pendingItem.offsetX = halfWidth - this.pendingItem.contentWidth;
            }
        }
        // Only the primary item is aligned vertically; pendingItem.offsetY is not set here.
        if (this.primaryItem.isAlignCenter()) {
            this.primaryItem.offsetY = (this.innerHeight - this.primaryItem.contentHeight >> 1);
        }
        else if (this.primaryItem.isAlignBottom()) {
            this.primaryItem.offsetY = this.innerHeight - this.primaryItem.contentHeight;
        }
        else {
            this.primaryItem.offsetY = 0;
        }
        this.innerWidth = availWidth;
    }

    /**
     * While open, the backdrop fills the body below the header before the normal content paints
     * over it.
     */
    @Override
    public void paint(final int x, final int y, final int left, final int right, final Graphics g) {
        if (this.open && this.background != null) {
            final int w = this.display.width;
            final int headerHeight = this.display.getHeaderHeight();
            this.background.paint(0, headerHeight, w, this.display.bodyHeight - headerHeight, g);
        }
        super.paint(x, y, left, right, g);
    }

    /**
     * While open, the list is drawn first under a temporary clip starting at topY, and the
     * caller's clip is restored afterwards. Both items are then always drawn, since they carry the
     * confirm and cancel labels.
     */
    @Override
    protected void drawInner(final int x, final int y, final int left, final int right, final Graphics g) {
        boolean drawPrimary = false;
        boolean drawPending = false;
        if (this.open) {
            final int cx = g.getClipX();
            final int cy = g.getClipY();
            final int cw = g.getClipWidth();
            final int ch = g.getClipHeight();
            // The clip height is the larger of the bar's distance below topY and the body height
            // below topY.
            final int listClipHeight = Math.max(this.offsetY - this.topY, this.display.bodyHeight - this.topY);
            g.setClip(0, this.topY, this.display.width, listClipHeight);
            final int listLeft = x + this.list.offsetX;
            final int listTop = y + this.list.offsetY;
            this.list.paint(listLeft, listTop, listLeft, listLeft + this.list.contentWidth, g);
            g.setClip(cx, cy, cw, ch);
            drawPending = true;
            drawPrimary = true;
        }
        else {
            // The left item is drawn when it has a direct command or a menu behind it.
            if (this.pendingCommand != null || this.list.size() > 0) {
                drawPending = true;
            }
            if (this.primaryCommand != null) {
                drawPrimary = true;
            }
        }
        if (drawPending) {
            final int pendingLeft = x + this.pendingItem.offsetX;
            final int pendingTop = y + this.pendingItem.offsetY;
            this.pendingItem.paint(pendingLeft, pendingTop, pendingLeft, pendingLeft + this.pendingItem.contentWidth, g);
        }
        if (drawPrimary) {
            final int primaryLeft = x + this.primaryItem.offsetX;
            final int primaryTop = y + this.primaryItem.offsetY;
            this.primaryItem.paint(primaryLeft, primaryTop, primaryLeft, primaryLeft + this.primaryItem.contentWidth, g);
        }
    }

    @Override
    protected String getStyleName() {
        return "menubar";
    }

    /**
     * Only real transitions act: opening needs a non-empty list, and repeating the current state
     * returns early. Each transition clears laidOut so the next layout switches branch. Opening
     * focuses the first entry.
     */
    protected void setOpen(final boolean open) {
        if (!open && this.open) {
            this.list.onHide();
            this.laidOut = (open == this.open);
            this.open = open;
        }
        else {
            if (!open || this.open) {
                return;
            }
            if (this.list.size() == 0) {
                return;
            }
            this.laidOut = (open == this.open);
            this.open = open;
            this.list.setFocusIndex(0);
            this.list.onShow();
        }
    }

    /**
     * The press phase only gives focus as visual feedback; the matching action happens in
     * handleKeyCommand.
     */
    @Override
    protected boolean handlePress(final int keyCode, final int gameAction) {
        this.handled = false;
        if (this.open) {
            // isMenuKeyHit and isLeftSoftKeyHit both test display.isLeftSoftKey, so while open
            // this branch takes that key first.
            if (this.isMenuKeyHit(keyCode, gameAction)) {
                this.handled = true;
                resetState();
                ((SubMenuItem)this.list.getFocusedItem()).handlePress(0, Canvas.FIRE);
                return true;
            }
            if (this.isRightSoftKeyHit(keyCode, gameAction)) {
                final SubMenuItem primary = this.getPrimaryItem();
                if (primary != null) {
                    primary.press();
                }
                this.handled = true;
                resetState();
                this.list.handlePress(0, Canvas.LEFT);
                return true;
            }
            // While open, every key is consumed, whether or not the list or a number key used it.
            if (this.list.handlePress(keyCode, gameAction)) {
                this.setLaidOut(false);
            }
            // Number keys 1-9 pick menu entries directly.
            else if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9) {
                // Example: key '3' (51) gives index 2, the third entry. The entry is used only
                // when its focus order is not 0, and focus moves to it unless it is attached.
                final int index = keyCode - Canvas.KEY_NUM1;
                if (index < this.list.size()) {
                    final SubMenuItem item = (SubMenuItem)this.list.getItem(index);
                    if (item.getFocusOrder() != 0) {
                        if (!item.attached) {
                            this.list.setFocusIndex(index);
                        }
                        return item.handlePress(0, Canvas.FIRE);
                    }
                }
            }
            return true;
        }
        // When closed, the pending and primary items take focus only if they have a command and a
        // non-zero focus order.
        if (this.pendingCommand != null && this.display.isLeftSoftKey(keyCode, gameAction) && this.pendingItem.getFocusOrder() != 0) {
            this.handled = true;
            resetState();
            this.pendingItem.press();
            return true;
        }
        if (this.primaryCommand != null && this.display.isRightSoftKey(keyCode, gameAction) && this.primaryItem.getFocusOrder() != 0) {
            this.handled = true;
            resetState();
            this.primaryItem.press();
            return true;
        }
        if (this.isLeftSoftKeyHit(keyCode, gameAction)) {
            this.handled = true;
            final SubMenuItem pending = this.getPendingItem();
            if (pending != null) {
                pending.press();
            }
            return true;
        }
        return false;
    }

    private SubMenuItem getPendingItem() {
        return this.pendingItem;
    }

    private SubMenuItem getPrimaryItem() {
        return this.primaryItem;
    }

    private boolean isLeftSoftKeyHit(final int keyCode, final int gameAction) {
        return this.display.isLeftSoftKey(keyCode, gameAction);
    }

    private boolean isRightSoftKeyHit(final int keyCode, final int gameAction) {
        return this.display.isRightSoftKey(keyCode, gameAction);
    }

    private boolean isMenuKeyHit(final int keyCode, final int gameAction) {
        return this.display.isLeftSoftKey(keyCode, gameAction);
    }

    public static void resetState() {
    }

    /**
     * Mirrors handlePress but performs the action: while open it activates or closes the menu;
     * while closed it fires the slot command or opens the menu.
     */
    @Override
    protected boolean handleKeyCommand(final int keyCode, final int gameAction) {
        if (this.open) {
            if (this.isMenuKeyHit(keyCode, gameAction)) {
                this.handled = true;
                final SubMenuItem si = (SubMenuItem)this.list.getFocusedItem();
                return si.handleKeyCommand(0, Canvas.FIRE);
            }
            if (this.isRightSoftKeyHit(keyCode, gameAction)) {
                this.handled = true;
                // The focus index is recorded so a back step inside the list that moves focus is
                // told apart from one that leaves the list. In both that case and the unhandled
                // case, the menu closes.
                final int focusBefore = this.list.getFocusIndex();
                if (!this.list.handleKeyCommand(0, Canvas.LEFT) || focusBefore != this.list.getFocusIndex()) {
                    final Component primary = this.getPrimaryItem();
                    if (primary != null) {
                        primary.release();
                    }
                    this.setOpen(false);
                }
                return true;
            }
            if (this.list.handleKeyCommand(keyCode, gameAction)) {
                this.setLaidOut(false);
            }
            else if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9) {
                final int index = keyCode - Canvas.KEY_NUM1;
                if (index < this.list.size()) {
                    final SubMenuItem si = (SubMenuItem)this.list.getItem(index);
                    if (si.getFocusOrder() != 0) {
                        if (!si.attached) {
                            this.list.setFocusIndex(index);
                        }
                        return si.handleKeyCommand(0, Canvas.FIRE);
                    }
                }
            }
            return true;
        }
        // Pending and primary commands go to display.fireCommand after their item loses the focus
        // it got in handlePress.
        if (this.pendingCommand != null && this.display.isLeftSoftKey(keyCode, gameAction) && this.pendingItem.getFocusOrder() != 0) {
            this.handled = true;
            this.pendingItem.release();
            this.display.fireCommand(this.pendingCommand);
            return true;
        }
        if (this.primaryCommand != null && this.display.isRightSoftKey(keyCode, gameAction) && this.primaryItem.getFocusOrder() != 0) {
            this.handled = true;
            this.primaryItem.release();
            this.display.fireCommand(this.primaryCommand);
            return true;
        }
        if (this.isLeftSoftKeyHit(keyCode, gameAction)) {
            this.handled = true;
            final Component pending = this.getPendingItem();
            if (pending != null) {
                pending.release();
            }
            // The left key opens the menu only if it has entries; otherwise the event falls
            // through to super.
            if (this.commandList.size() > 0) {
                this.setOpen(true);
                return true;
            }
        }
        return super.handleKeyCommand(keyCode, gameAction);
    }

    protected boolean onPress(final int keyCode, final int gameAction) {
        return false;
    }

    /**
     * y is relative to the bar's top, so a positive value means the point lies below that edge, on
     * the bar.
     */
    protected boolean isOnBar(final int y) {
        return y > 0;
    }

    /**
     * A touch on the bar focuses the item under it: right half primary, otherwise pending. While
     * open, other touches go to the list in its coordinates.
     */
    @Override
    protected boolean handlePointerPressed(final int x, final int y) {
        final int halfWidth = this.innerWidth / 2;
        if (this.isOnBar(y)) {
            SubMenuItem target = null;
            if (x > halfWidth) {
                target = this.primaryItem;
            }
            else {
                target = this.pendingItem;
            }
            if (target != null) {
                target.press();
            }
            return true;
        }
        if (this.open) {
            // Example: with list.offsetY -259, a touch at y -100 reaches the list at y 159.
            final int listY = y - this.list.offsetY;
            final int listX = x - this.list.offsetX;
            this.list.handlePointerPressed(listX, listY);
            return true;
        }
        return false;
    }

    /**
     * A release on the bar acts only if the item under it was focused by the preceding touch. A
     * release over the open list that the list does not use closes the menu.
     */
    protected boolean handlePointerReleased(final int x, final int y) {
        final int halfWidth = this.innerWidth / 2;
        if (this.isOnBar(y)) {
            SubMenuItem target = null;
            if (x > halfWidth) {
                target = this.primaryItem;
            }
            else {
                target = this.pendingItem;
            }
            if (target != null) {
                if (!target.pressed) {
                    return false;
                }
                target.release();
            }
            final boolean onLeft = x <= halfWidth;
            final boolean onRight = !onLeft;
            if (this.open) {
                if (onLeft) {
                    this.setOpen(false);
                    // The focused list index is used directly in commandList, which relies on the
                    // two lists being parallel.
                    final Command2 focusedCommand = (Command2)this.commandList.get(this.list.focusedIndex);
                    this.display.fireCommand(focusedCommand);
                }
                else if (onRight) {
                    this.setOpen(false);
                }
            }
            else if (target != null) {
                // When closed, a direct command fires. A left item without one opens the menu if
                // it has entries.
                if (target.getFocusOrder() != 0) {
                    if (target == this.pendingItem && this.pendingCommand != null) {
                        this.display.fireCommand(this.pendingCommand);
                    }
                    else if (target == this.primaryItem && this.primaryCommand != null) {
                        this.display.fireCommand(this.primaryCommand);
                    }
                    else if (onLeft && this.commandList.size() > 0) {
                        this.setOpen(true);
                    }
                }
            }
            return true;
        }
        if (this.open) {
            final int listY = y - this.list.offsetY;
            final int listX = x - this.list.offsetX;
            if (!this.list.handlePointerReleased(listX, listY)) {
                this.setOpen(false);
            }
            return true;
        }
        return false;
    }

    /**
     * While open, the event goes to the list. When closed, a drag above the bar (y < 0) drops the
     * focus a touch gave to either item, so no command fires on release.
     */
    protected boolean handlePointerDragged(final int x, final int y) {
        if (this.open) {
            final int listY = y - this.list.offsetY;
            final int listX = x - this.list.offsetX;
            this.list.handlePointerDragged(listX, listY);
            return true;
        }
        if (y < 0) {
            if (this.pendingItem.pressed) {
                this.pendingItem.release();
                return true;
            }
            if (this.primaryItem.pressed) {
                this.primaryItem.release();
                return true;
            }
        }
        return super.handlePointerDragged(x, y);
    }

    /**
     * The backdrop is created only once, so restyling keeps the existing one.
     */
    @Override
    public void applyStyle(final Attributes style) {
        // Semi-transparent backdrop painted behind the open menu.
        if (this.background == null) {
            this.background = new SolidBackground(-2013265920);
        }
        super.applyStyle(style);
    }

    /**
     * The list repaints only while open, matching drawInner.
     */
    @Override
    public void update(final long millis, final ClipRegion invalid) {
        super.update(millis, invalid);
        if (this.open) {
            this.list.update(millis, invalid);
        }
        if (this.pendingItem != null) {
            this.pendingItem.update(millis, invalid);
        }
        if (this.primaryItem != null) {
            this.primaryItem.update(millis, invalid);
        }
    }

    /**
     * Inserts before the first entry whose priority value is strictly larger, so equal priorities
     * keep arrival order. Example: priorities [1, 3, 3, 5] plus a new 3 gives index 3, just before
     * the 5. Commands already present and a null item are ignored.
     */
    private void insertByPriority(final SubMenuItem ci) {
        if (ci == null) {
            return;
        }
        final Command2 c = ci.command;
        boolean added = false;
        final int priority = c.getPriority();
        if (this.commandList.size() != 0) {
            // The loop scans a snapshot array, so inserting into commandList does not disturb the
            // iteration.
            final Command2[] snapshot = (Command2[])this.commandList.toArray(new Command2[this.commandList.size()]);
            for (int i = 0; i < snapshot.length; ++i) {
                final Command2 listed = snapshot[i];
                if (c == listed) {
                    return;
                }
                if (listed.getPriority() > priority) {
                    this.commandList.insert(i, c);
                    this.list.insert(i, ci);
                    added = true;
                    break;
                }
            }
            if (!added) {
                this.commandList.add(c);
                this.list.add(ci);
            }
        }
        else {
            this.commandList.add(c);
            this.list.add(ci);
        }
    }

    @Override
    public int getHeightFor(final int width, final int height) {
        return this.getPreferredHeight(width, width, height);
    }

    /**
     * Counts every mapped command, including those in the primary and pending slots, not only menu
     * entries.
     */
    public int getItemCount() {
        return this.itemsByCommand.size();
    }

    public Attributes getStyle() {
        return this.commandStyle;
    }

    public boolean containsCommand(final Command2 c) {
        return this.itemsByCommand != null && this.itemsByCommand.get(c) != null;
    }

    /**
     * The menu is closed first so the list receives its onHide through setOpen.
     */
    @Override
    protected void onHide() {
        super.onHide();
        if (this.open) {
            this.setOpen(false);
        }
        if (this.pendingItem != null) {
            this.pendingItem.onHide();
        }
        if (this.primaryItem != null) {
            this.primaryItem.onHide();
        }
    }

    /**
     * The list is not shown here; only setOpen(true) calls its onShow.
     */
    @Override
    protected void onShow() {
        super.onShow();
        if (this.pendingItem != null) {
            this.pendingItem.onShow();
        }
        if (this.primaryItem != null) {
            this.primaryItem.onShow();
        }
    }
}
