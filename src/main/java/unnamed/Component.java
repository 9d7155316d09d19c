/*
 * Base class for an on-screen item. It turns a style into margins, borders, padding, icons and an
 * optional label, measures itself, and paints a framed box around content that subclasses draw.
 * Layout is lazy: getPreferredWidth, getPreferredHeight and paint call layoutContent whenever
 * laidOut is clear or the offered size has changed. layoutContent resolves the style first, then
 * gets the inner size from either the decorator Container or the subclass's layoutInner, and
 * finally sets laidOut. Changes to the label, flags, style or visibility clear laidOut and request
 * a repaint, and refresh also clears it on every ancestor. Commands are kept per item and gathered
 * up the parent chain when the item is attached; pressing swaps in a pressed style and release
 * restores the saved one.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Component
  implements Presentable
{
  /**
   * One list reused by every instance in attach(). It is cleared and refilled on each call, so its
   * contents only hold until the next attach on any component.
   */
  private static final CommandList sharedCommands = new CommandList();
  /**
   * Layout bits. The low two bits give horizontal alignment and 0x30 gives vertical alignment.
   * 0x800 sets expand, 0x100 forces the label above the content, and 0x1000 and 0x200 are read by
   * isNoWrap and isNoShrink.
   */
  protected int flags;
  protected ItemCommandListener commandListener;
  protected Command2 defaultCommand;
  protected int reservedX;
  protected int reservedY;
  protected IntAttribute minWidthRule;
  protected IntAttribute minHeightRule;
  protected IntAttribute maxRule;
  /**
   * Cleared by every change that affects size and set only at the end of layoutContent.
   * getPreferredWidth, getPreferredHeight, paint and repaint all check it.
   */
  boolean laidOut;
  public Painter backgroundPainter;
  protected Border framePainter;
  protected Attributes style;
  /**
   * Outer size from the last layout, including margins, border, padding, both icons and the label
   * whether it sits inline or above.
   */
  public int contentWidth;
  public int contentHeight;
  protected int paddingLeft;
  protected int paddingTop;
  protected int paddingRight;
  protected int paddingBottom;
  protected int itemSpacing;
  protected int iconSpacing;
  protected int marginLeft;
  protected int marginTop;
  protected int marginRight;
  protected int marginBottom;
  /**
   * Size reported by layoutInner or the decorator, before min/max rules, icons and the label are
   * added.
   */
  protected int innerWidth;
  protected int innerHeight;
  protected int availableInnerWidth;
  protected int availableInnerHeight;
  /**
   * Size of the painted background and border box: the outer size minus margins, and minus the
   * label on whichever side it sits.
   */
  protected int boxWidth;
  protected int boxHeight;
  /**
   * Non-zero lets the item react to the select key. addCommand raises 0 to 1, and setVisible
   * zeroes it while hidden and restores it afterwards.
   */
  public int focusOrder;
  /**
   * View cached by initStyle. getDisplay returns the first non-null one found walking up from this
   * item.
   */
  protected BaseView display;
  protected String styleName;
  protected boolean styleResolved;
  protected Component parent;
  protected CommandList commandSet;
  protected boolean centered;
  protected boolean expand;
  protected boolean rightAligned;
  public int offsetX;
  public int offsetY;
  /**
   * Offset of the inner content from the item's origin, set by layoutContent. Child positions in
   * getAbsoluteX/Y add their ancestors' values.
   */
  protected int contentX;
  protected int contentY;
  // -9999 marks an unset scroll anchor
  protected int savedScroll = -9999;
  /**
   * Shifted by a shown or hidden descendant's height in setVisible, but only while savedScroll is
   * not the unset marker.
   */
  protected int scrollBase;
  protected int reservedScrollX;
  protected int reservedScrollY;
  /**
   * True from swapStyle until setStyle or hiding. While it is set, command changes are pushed to
   * the view.
   */
  public boolean attached;
  private String primaryIconPath;
  private int primaryIconWidth;
  private int primaryIconHeight;
  private Image primaryIcon;
  private String secondaryIconPath;
  private int secondaryIconWidth;
  private int secondaryIconHeight;
  private Image secondaryIcon;
  /**
   * Style handed to the inner label; applyStyle resets it before restyling the label.
   */
  protected Attributes defaultStyle = Context.defaultLabelStyle;
  protected Label innerLabel;
  protected boolean labelInline;
  protected Attributes focusStyle;
  protected boolean pressed;
  private Attributes savedStyle;
  private Attributes pressedStyle;
  protected int resetCount;
  /**
   * Optional Container created from the style's template. It takes over inner layout, background
   * and border painting, and pointer events.
   */
  protected Container decorator;
  protected boolean styleOverride;
  protected boolean clipped;
  protected boolean hidden;
  /**
   * Focus order and outer height saved while hidden, so setVisible(true) can restore focus and
   * scroll by the right amount.
   */
  private int savedFocusable;
  private int savedHeight;
  protected boolean shown;
  private ItemStateHandler actionHandler;
  /**
   * Size last offered to layoutContent. getPreferredWidth and getPreferredHeight lay out again
   * when a different size is offered.
   */
  protected int availableWidth;
  protected int availableHeight;
  /**
   * While true, repaint() does nothing.
   */
  protected boolean locked;
  /**
   * Keep the current background or border painter when a new style is applied.
   */
  private boolean backgroundLocked;
  private boolean bordersLocked;

  protected Component() {
    this(null, 0, 0, null);
  }

  protected Component(Attributes initialStyle) {
    this(null, 0, 0, initialStyle);
  }

  /**
   * Stores the style without applying it. styleResolved stays false, so the first layout, onShow
   * or getFocusStyle applies it. A non-empty text creates the label at once.
   */
  protected Component(String text, int initialFlags, int initialFocusOrder, Attributes initialStyle) {
    this.style = initialStyle;
    this.flags = initialFlags;
    this.focusOrder = initialFocusOrder;
    if (text != null && text.length() != 0) {
      setLabel(text);
    }
    if (initialStyle == null) {
      this.flags = initialFlags;
    }
    else {
      this.style = initialStyle;
      this.styleResolved = false;
    }
  }

  /**
   * Creates the label on first use with this item as its parent, which getAbsoluteX/Y rely on. An
   * unchanged text returns early without invalidating layout.
   */
  public void setLabel(String text) {
    if (this.innerLabel == null) {
      this.innerLabel = new Label(null, text, this.defaultStyle);
      this.innerLabel.parent = this;
      // onShow only reaches a label that already existed, so a label created after showing is
      // shown here.
      if (this.shown)
        this.innerLabel.onShow();
    }
    else {
      if ((text == null && this.innerLabel.getText() == null) || (text != null && text.equals(this.innerLabel.getText()))) {
        return;
      }

      this.innerLabel.setText(text);
    }
    // Only a laid-out item is invalidated and repainted; an item that was never laid out is
    // measured at its next paint anyway.
    if (isLaidOut()) {
      setLaidOut(false);
      repaint();
    }
  }

  public int getFlags()
  {
    return this.flags;
  }

  /**
   * Example: flags 0x803 give centered true, rightAligned false and expand true; flags 0x2 give
   * rightAligned only; flags 0 clear all three.
   */
  public void setFlags(int newFlags) {
    if (newFlags == this.flags)
      return;
    this.flags = newFlags;
    if ((newFlags & 0x3) == 3) {
      this.centered = true;
      this.rightAligned = false;
    } else {
      this.centered = false;
      if ((newFlags & 0x2) == 2)
        this.rightAligned = true;
      else {
        this.rightAligned = false;
      }
    }
    if ((newFlags & 0x800) == 2048)
      this.expand = true;
    else {
      this.expand = false;
    }
    if (isLaidOut()) {
      setLaidOut(false);
      repaint();
    }
    else if ((!this.styleResolved) && (this.style != null)) {
      applyStyle(this.style);

      this.flags = newFlags;
    }
  }

  public int getFocusOrder()
  {
    return this.focusOrder;
  }

  /**
   * styleResolved is set first so nested setFlags calls do not apply the style again. While shown,
   * replaced painters are hidden and new ones shown, so show/hide calls stay paired; locked
   * painters are left untouched.
   */
  public void applyStyle(Attributes newStyle) {
    this.styleResolved = true;
    this.style = newStyle;
    if (newStyle != Context.defaultStyle)
      setFlags(newStyle.flags);
    if (this.shown) {
      if ((this.backgroundPainter != newStyle.background) && (!this.backgroundLocked)) {
        if (this.backgroundPainter != null)
          this.backgroundPainter.hide();
        if (newStyle.background != null)
          newStyle.background.show();
      }
      if ((this.framePainter != newStyle.border) && (!this.bordersLocked)) {
        if (this.framePainter != null)
          this.framePainter.hide();
        if (newStyle.border != null)
          newStyle.border.show();
      }
    }
    if (!this.backgroundLocked)
      this.backgroundPainter = newStyle.background;
    if (!this.bordersLocked)
      this.framePainter = newStyle.border;
    this.defaultStyle = Context.defaultLabelStyle;
    if (this.innerLabel != null)
      this.innerLabel.applyStyle(this.defaultStyle);
    // Focus and pressed sub-styles from earlier styles are kept when the new style has none.
    Attributes newFocusStyle = (Attributes) newStyle.getObject(1);
    if (newFocusStyle != null)
      this.focusStyle = newFocusStyle;
    Attributes newPressedStyle = (Attributes) newStyle.getObject(292);
    if (newPressedStyle != null) {
      this.pressedStyle = newPressedStyle;
    }

    // A template is used only if it accepts this item. Otherwise the existing decorator stays and
    // still reads the new style.
    Container template = (Container) newStyle.getObject(39);
    if ((template != null) && (template.acceptsItem(this, newStyle)))
    {
      this.decorator = resolveDecorator(template, newStyle);
    }
    if (this.decorator != null)
      this.decorator.readAttributes(newStyle);
    // full is true, so icons that the new style no longer names are cleared.
    applyStyleValues(newStyle, true);

    setLaidOut(false);
  }

  /**
   * Reuses the current decorator when it has the template's class. Otherwise it creates a new
   * instance of that class by reflection, which needs an accessible no-argument constructor, so
   * this item owns its own copy. While shown, the old decorator is hidden and the new one shown.
   * If creation throws, the exception is dropped and the old decorator is returned.
   */
  protected Container resolveDecorator(Container template, Attributes newStyle)
  {
    if ((this.decorator == null) || (this.decorator.getClass() != template.getClass())) {
      try {
        Container created = (Container) template.getClass().newInstance();
        created.owner = this;
        if (this.shown) {
          if (this.decorator != null)
            this.decorator.hide(null);
          created.show(null, 0);
        }
        return created;
      }
      catch (Exception e)
      {
      }
    }
    return this.decorator;
  }

  /**
   * With full false on a laid-out item, margin and padding entries are resolved against
   * availableWidth straight into the fields; with full true that step is skipped because
   * layoutContent recomputes them. Icons reload only when their path changes.
   */
  public void applyStyleValues(Attributes newStyle, boolean full)
  {
    if ((!full) && (isLaidOut()))
    {
      IntAttribute allMargins = (IntAttribute) newStyle.getObject(32712);
      if (allMargins != null) {
        int value = allMargins.resolve(this.availableWidth);
        this.marginLeft = value;
        this.marginRight = value;
        this.marginTop = value;
        this.marginBottom = value;
      }
      IntAttribute leftMargin = (IntAttribute) newStyle.getObject(-2);
      if (leftMargin != null) {
        this.marginLeft = leftMargin.resolve(this.availableWidth);
      }
      IntAttribute rightMargin = (IntAttribute) newStyle.getObject(-3);
      if (rightMargin != null) {
        this.marginRight = rightMargin.resolve(this.availableWidth);
      }
      IntAttribute topMargin = (IntAttribute) newStyle.getObject(-4);
      if (topMargin != null) {
        this.marginTop = topMargin.resolve(this.availableWidth);
      }
      IntAttribute bottomMargin = (IntAttribute) newStyle.getObject(-5);
      if (bottomMargin != null) {
        this.marginBottom = bottomMargin.resolve(this.availableWidth);
      }

      // The shared padding entry sets left, right and top padding plus both spacings; the per-side
      // entries that follow override single sides.
      IntAttribute allPaddings = (IntAttribute) newStyle.getObject(-6);
      if (allPaddings != null) {
        int value = allPaddings.resolve(this.availableWidth);
        this.paddingLeft = value;
        this.paddingRight = value;
        this.paddingTop = value;
        this.iconSpacing = value;
        this.itemSpacing = value;
      }
      IntAttribute leftPadding = (IntAttribute) newStyle.getObject(-7);
      if (leftPadding != null) {
        this.paddingLeft = leftPadding.resolve(this.availableWidth);
      }
      IntAttribute rightPadding = (IntAttribute) newStyle.getObject(-8);
      if (rightPadding != null) {
        this.paddingRight = rightPadding.resolve(this.availableWidth);
      }
      IntAttribute bottomPadding = (IntAttribute) newStyle.getObject(-10);
      if (bottomPadding != null) {
        this.paddingBottom = bottomPadding.resolve(this.availableWidth);
      }

    }

    String iconPath = newStyle.getString(190);
    if (iconPath != null)
    {
      if (!iconPath.equals(this.primaryIconPath))
        try
        {
          this.primaryIcon = Context.loadImage(iconPath, null, true);
          // The stored width includes iconSpacing, so layout and paint reserve the gap together
          // with the icon; for example a 16 px icon with spacing 4 takes 20 px.
          this.primaryIconWidth = this.primaryIcon.getWidth() + this.iconSpacing;
          this.primaryIconHeight = this.primaryIcon.getHeight();
        }
        catch (IOException e) {
          this.primaryIconPath = null;
          this.primaryIcon = null;
          this.primaryIconWidth = 0;
          this.primaryIconHeight = 0;
        }
      this.primaryIconPath = iconPath;
    }
    else if (full)
    {
      this.primaryIcon = null;
      this.primaryIconWidth = 0;
      this.primaryIconHeight = 0;
      this.primaryIconPath = iconPath;
    }

    String secondaryPath = newStyle.getString(191);
    if (secondaryPath != null)
    {
      if (!secondaryPath.equals(this.secondaryIconPath)) {
        try {
          this.secondaryIcon = Context.loadImage(secondaryPath, null, true);
          this.secondaryIconWidth = this.secondaryIcon.getWidth() + this.iconSpacing;
          this.secondaryIconHeight = this.secondaryIcon.getHeight();
        }
        catch (IOException e)
        {
          this.secondaryIconPath = null;
          this.secondaryIconWidth = 0;
          this.secondaryIconHeight = 0;
          this.secondaryIcon = null;
        }
      }
      this.secondaryIconPath = secondaryPath;
    }
    else if (full)
    {
      this.secondaryIconWidth = 0;
      this.secondaryIconHeight = 0;
      this.secondaryIcon = null;
      this.secondaryIconPath = secondaryPath;
    }

    // Min and max rules are replaced by a style that has them and kept when it lacks them.
    IntAttribute minWidth = (IntAttribute) newStyle.getObject(58);
    if (minWidth != null) {
      this.minWidthRule = minWidth;
    }
    IntAttribute maxWidth = (IntAttribute) newStyle.getObject(59);
    if (maxWidth != null) {
      this.maxRule = maxWidth;
    }
    IntAttribute minHeight = (IntAttribute) newStyle.getObject(144);
    if (minHeight != null) {
      this.minHeightRule = minHeight;
    }
    // A visibility entry can hide or show the item during styling, which is why layoutContent
    // checks hidden again at its end.
    Boolean visible = newStyle.getBoolean(311);
    if (visible != null)
      setVisible(visible.booleanValue());
    if ((!full) && (isLaidOut())) {
    }
  }

  /**
   * Lays out again only when not laid out or offered a different width or height, so repeated
   * queries at the same size reuse the last result.
   */
  public int getPreferredWidth(int maxWidth, int width, int height)
  {
    if ((!isLaidOut()) || (this.availableWidth != width) || (this.availableHeight != height)) {
      layoutContent(maxWidth, width, height);
    }
    return this.contentWidth;
  }

  public int getPreferredHeight(int maxWidth, int width, int height) {
    if ((!isLaidOut()) || (this.availableWidth != width) || (this.availableHeight != height)) {
      layoutContent(maxWidth, width, height);
    }
    return this.contentHeight;
  }

  /**
   * Uses the width both as the maximum and as the available width.
   */
  public int getHeightFor(int width, int height) {
    return getPreferredHeight(width, width, height);
  }

  public void addCommand(Command2 command) {
    addCommandWithStyle(command, null);
  }

  /**
   * Duplicates are ignored. A first command makes the item focusable: focusOrder 0 becomes 1, or
   * the saved value becomes 1 while hidden so setVisible(true) restores it. An attached item
   * publishes the whole command chain again.
   */
  public void addCommandWithStyle(Command2 command, Attributes commandStyle)
  {
    if (this.commandSet == null) {
      this.commandSet = new CommandList();
    }

    if (!this.commandSet.contains(command)) {
      this.commandSet.add(command);

      if (this.hidden) {
        if (this.savedFocusable == 0) {
          this.savedFocusable = 1;
        }
      }
      else if (this.focusOrder == 0) {
        this.focusOrder = 1;
      }

      if (this.attached) {
        attach();
      }

      if (this.laidOut)
        repaint();
    }
  }

  /**
   * Removing the default command also clears it. The view is told only if the command was in this
   * item's list and the item is attached.
   */
  public void removeCommand(Command2 command)
  {
    if (this.commandSet != null)
    {
      if (command == this.defaultCommand) {
        this.defaultCommand = null;
      }
      if (this.commandSet.remove(command)) {
        if (this.attached) {
          BaseView view = getDisplay();
          if (view != null) {
            view.removeCommand(command);
          }
        }
        if (this.laidOut)
          repaint();
      }
    }
  }

  /**
   * Repaints only when this item's view is the one on screen.
   */
  protected void repaintDisplay()
  {
    BaseView view = getDisplay();
    if ((view != null) && (view == Context.currentScreen))
      view.repaint();
  }

  /**
   * A laid-out item repaints a rectangle of its outer size, shifted left and up by its margin,
   * border and padding. Before layout its size is unknown, so the whole current screen is
   * repainted instead.
   */
  protected void repaint()
  {
    if (this.locked)
      return;
    if (this.hidden) {
      return;
    }

    if (this.laidOut) {
      repaint(-(this.paddingLeft + this.marginLeft + getBorderLeft()), -(this.paddingTop + this.marginTop + getBorderTop()), this.contentWidth, this.contentHeight);
    }
    else
    {
      repaintDisplay();
    }
  }

  /**
   * A border painter's own side width wins; otherwise the background's single borderWidth serves
   * for every side; with neither it is 0. The other three sides follow the same rule.
   */
  protected int getBorderLeft()
  {
    if (this.framePainter != null) {
      return this.framePainter.left;
    }
    if (this.backgroundPainter != null) {
      return this.backgroundPainter.borderWidth;
    }
    return 0;
  }

  protected int getBorderRight() {
    if (this.framePainter != null) {
      return this.framePainter.right;
    }
    if (this.backgroundPainter != null) {
      return this.backgroundPainter.borderWidth;
    }
    return 0;
  }

  protected int getBorderTop() {
    if (this.framePainter != null) {
      return this.framePainter.top;
    }
    if (this.backgroundPainter != null) {
      return this.backgroundPainter.borderWidth;
    }
    return 0;
  }

  protected int getBorderBottom() {
    if (this.framePainter != null) {
      return this.framePainter.bottom;
    }
    if (this.backgroundPainter != null) {
      return this.backgroundPainter.borderWidth;
    }
    return 0;
  }

  /**
   * x and y are relative to the item; its absolute position is added, and one extra row is added
   * to the height.
   */
  protected void repaint(int x, int y, int width, int height) {
    BaseView view = getDisplay();
    if (view != null)
      view.repaint(x + getAbsoluteX(), y + getAbsoluteY(), width, height + 1);
  }

  /**
   * Only a laid-out item spreads the change. Clearing laidOut on every ancestor makes the whole
   * chain re-measure at the next paint, and the view is told its layout is stale.
   */
  public void refresh()
  {
    if (this.laidOut) {
      setLaidOut(false);
      for (Component ancestor = this.parent; ancestor != null; ancestor = ancestor.parent) {
        ancestor.setLaidOut(false);
      }

      BaseView view = getDisplay();
      if (view != null)
        view.invalidateLayout();
      if (this.shown)
        repaint();
    }
  }

  /**
   * Returns the view of the nearest component up the parent chain that holds one, or null when
   * none does.
   */
  public BaseView getDisplay() {
    Component current = this;
    while (current != null) {
      if (current.display != null) {
        return current.display;
      }
      current = current.parent;
    }
    return null;
  }

  public void setCommandListener(ItemCommandListener listener) {
    this.commandListener = listener;
  }

  /**
   * A replaced default command stays in the command list, and the new one is added too, so the
   * default command is always also in commandSet.
   */
  public void setDefaultCommand(Command2 command) {
    if ((this.defaultCommand != null) && (command != this.defaultCommand)) {
      addCommand(this.defaultCommand);
    }
    this.defaultCommand = command;
    if (command != null) {
      addCommand(command);
    }

    if (this.attached) {
      BaseView view = getDisplay();
      if (view != null)
        view.updateDefaultCommand(command);
    }
  }

  /**
   * A handler that returns normally ends the call; one that throws falls through to the view. The
   * current screen is preferred over this item's own view.
   */
  public void notifyAction()
  {
    if (this.actionHandler != null) {
      try {
        this.actionHandler.handleStateChange(this);
        return;
      }
      catch (Exception e)
      {
      }
    }
    BaseView view = Context.currentScreen;
    if (view == null)
      view = getDisplay();
    if (view != null)
      view.onItemChanged(this);
  }

  /**
   * Used when paint runs before anyone has offered a size. Width comes from left/right; a missing
   * width or height is taken from the nearest ancestors, using the smaller of inner and available
   * size when the ancestor has an inner width, and the loop stops once both are positive. A root
   * item takes its height from the view body, and its width too if left/right gave none.
   */
  void computeSize(int left, int right)
  {
    int width = right - left;
    int height = 0;
    Component ancestor = this.parent;
    if (ancestor != null) {
      for (; (ancestor != null) && ((width < 1) || (height < 1)); ancestor = ancestor.parent) {
        if (ancestor.innerWidth != 0)
        {
          if (height < 1) {
            height = Math.min(ancestor.innerHeight, ancestor.availableHeight);
          }

          if (width < 1)
            width = Math.min(ancestor.innerWidth, ancestor.availableWidth);
        }
        else
        {
          if (height < 1) {
            height = ancestor.availableHeight;
          }

          if (width < 1)
            width = ancestor.availableWidth;
        }
      }
    }
    else
    {
      BaseView view = getDisplay();
      if (view != null) {
        height = view.bodyHeight;

        if (width < 1)
          width = view.bodyWidth;
      }
    }
    this.availableWidth = width;
    this.availableHeight = height;
  }

  public void paint(int x, int y, int left, int right, Graphics graphics)
  {
    if (this.hidden) return;
    // Lays out with availableWidth as both maximum and width. If the size changed, the parent is
    // refreshed because its layout assumed the old size.
    if (!this.laidOut)
    {
      if (this.availableWidth == 0) {
        computeSize(left, right);
      }
      int oldWidth = this.contentWidth;
      int oldHeight = this.contentHeight;
      layoutContent(this.availableWidth, this.availableWidth, this.availableHeight);
      if (((oldWidth != this.contentWidth) || (oldHeight != this.contentHeight)) && (this.parent != null)) {
        this.parent.refresh();
      }
    }

    if (this.innerLabel != null) {
      // An inline label paints on the left and moves the content's left edge by its width; a
      // stacked label paints above and moves y down by its height.
      if (this.labelInline) {
        this.innerLabel.paint(x, y, left, right - (this.innerWidth + this.iconSpacing), graphics);

        left += this.innerLabel.contentWidth;
      }
      else {
        this.innerLabel.paint(x, y, left, right, graphics);

        y += this.innerLabel.contentHeight;
      }
    }

    // Horizontal limits handed to drawInner, after margins, border, padding and the icon on each
    // side.
    int contentLeft = left + (this.marginLeft + getBorderLeft() + this.paddingLeft) + this.primaryIconWidth;
    int contentRight = right - (this.marginRight + getBorderRight() + this.paddingRight) - this.secondaryIconWidth;
    int boxX = x + this.marginLeft;
    int boxY = y + this.marginTop;
    int frameX = boxX;
    // contentX already includes an inline label's width, so the box moves right to start at the
    // border's left edge.
    if (this.innerLabel != null) {
      frameX += this.contentX - this.paddingLeft - this.marginLeft - getBorderLeft();

      if (this.centered) {
        contentRight = frameX + this.boxWidth - this.paddingRight - this.marginRight - getBorderRight();

        contentLeft = boxX + this.contentX;
      }
    }

    paintBox(frameX, boxY, this.boxWidth, this.boxHeight, graphics);
    // For a stacked label, y was already moved down in this method and contentY also includes the
    // label height, so one label height is taken back.
    int drawX = boxX + (this.contentX - this.marginLeft);
    int drawY = boxY + (this.contentY - this.marginTop);
    if ((this.innerLabel != null) && (!this.labelInline)) {
      drawY -= this.innerLabel.contentHeight;
    }
    int iconBaseY = drawY;
    // Vertical bits: 0x30 means centre, 0x10 top, 0x20 bottom; with none of them, icons are placed
    // as if centred.
    boolean verticalCenter = (this.flags & 0x30) == 48;
    boolean alignTop = (!verticalCenter) && ((this.flags & 0x10) == 16);
    boolean alignBottom = (!verticalCenter) && ((this.flags & 0x20) == 32);
    if (this.primaryIcon != null) {
      int iconX = drawX;
      int iconY = drawY;
      // A negative difference means the icon is shorter than the content, so the icon moves down;
      // otherwise the content moves. Shifting by difference >> 1 centres the shorter one.
      int difference = this.primaryIconHeight - this.innerHeight;
      // Example: icon height 10 and content height 20 give a difference of -10, so a centred icon
      // moves down 5 and a bottom-aligned one moves down 10.
      if (this.primaryIconHeight < this.innerHeight) {
        if (!alignTop) {
          if (alignBottom)
            iconY -= difference;
          else {
            iconY -= (difference >> 1);
          }
        }
      }
      else if (!alignTop) {
        if (alignBottom)
          drawY += difference;
        else {
          drawY += (difference >> 1);
        }
      }
      // Right-aligned content places the icon just left of the content at the right edge.
      if (this.rightAligned) {
        iconX = contentRight - (this.innerWidth + this.primaryIconWidth);
      }

      graphics.drawImage(this.primaryIcon, iconX, iconY, Graphics.TOP | Graphics.LEFT);
      // Content starts after the icon and its spacing.
      drawX += this.primaryIconWidth;
    }

    // The secondary icon is drawn at contentRight, in the space reserved past the content's right
    // limit. It moves the content only when it is also taller than the primary icon.
    if (this.secondaryIcon != null) {
      int iconY = iconBaseY;
      int difference = this.secondaryIconHeight - this.innerHeight;
      if (this.secondaryIconHeight < this.innerHeight) {
        // A secondary icon shorter than the content stays at the top for top alignment and moves
        // down for bottom alignment or centring, as the primary icon does.
        if (alignBottom)
          iconY -= difference;
        else if (!alignTop)
          iconY -= (difference >> 1);
      }
      else if ((this.secondaryIconHeight > this.primaryIconHeight) && (!alignTop))
      {
        if (alignBottom)
          drawY = iconBaseY + difference;
        else {
          drawY = iconBaseY + (difference >> 1);
        }
      }
      graphics.drawImage(this.secondaryIcon, contentRight, iconY, Graphics.TOP | Graphics.LEFT);
    }

    // A decorator paints the content in place of drawInner.
    if (this.decorator != null)
      this.decorator.paint(this, drawX, drawY, contentLeft, contentRight, graphics);
    else
      drawInner(drawX, drawY, contentLeft, contentRight, graphics);
  }

  /**
   * With both painters, the background fills only the area inside the border, and the rectangle is
   * then restored so the border paints over the full box. With only a background, it fills the
   * whole box and uses borderWidth for nothing here.
   */
  protected void paintBox(int x, int y, int width, int height, Graphics graphics)
  {
    if (this.backgroundPainter != null) {
      int borderLeft = getBorderLeft();
      int borderRight = getBorderRight();
      int borderTop = getBorderTop();
      int borderBottom = getBorderBottom();

      if (this.framePainter != null) {
        x += borderLeft;
        y += borderTop;
        width -= (borderLeft + borderRight);
        height -= (borderTop + borderBottom);
      }

      paintBackground(x, y, width, height, graphics);
      if (this.framePainter != null) {
        x -= borderLeft;
        y -= borderTop;
        width += borderLeft + borderRight;
        height += borderTop + borderBottom;
      }
    }
    if (this.framePainter != null)
      paintBorder(x, y, width, height, graphics);
  }

  /**
   * A decorator can draw the border, or in paintBackground the background, in its own way.
   */
  protected void paintBorder(int x, int y, int width, int height, Graphics graphics) {
    if (this.decorator != null)
      this.decorator.paintBorder(this.framePainter, x, y, width, height, graphics);
    else
      this.framePainter.paint(x, y, width, height, graphics);
  }

  protected void paintBackground(int x, int y, int width, int height, Graphics graphics) {
    if (this.decorator != null)
      this.decorator.paintBackground(this.backgroundPainter, x, y, width, height, graphics);
    else
      this.backgroundPainter.paint(x, y, width, height, graphics);
  }

  /**
   * Measures the item for a maximum and an available size and sets the outer size, box size and
   * contentX/Y, ending with laidOut true. The offered size is stored first so the cache check in
   * getPreferredWidth/Height sees it even for hidden items, which measure 0×0.
   */
  protected void layoutContent(int maxWidth, int width, int height)
  {
    this.availableWidth = width;
    this.availableHeight = height;
    if (this.hidden) {
      this.contentWidth = 0;
      this.contentHeight = 0;
      return;
    }

    // Resolving the style can change margins, icons, decorator and visibility, so it runs before
    // any measuring.
    if ((this.style != null) && (!this.styleResolved))
      applyStyle(this.style);
    else if (this.style == null)
      initStyle();
    Attributes current = this.style;
    if (current != null) {
      this.paddingLeft = current.getPaddingLeft(width);
      this.paddingRight = current.getPaddingRight(width);
      this.paddingTop = current.getPaddingTop(width);
      this.paddingBottom = current.getPaddingBottom(width);
      this.itemSpacing = current.getItemSpacing(width);
      this.iconSpacing = current.getIconSpacing(width);
      this.marginLeft = getMarginLeft(width);
      this.marginRight = getMarginRight(width);
      this.marginTop = getMarginTop(width);
      this.marginBottom = getMarginBottom(width);
    }

    // The label is measured first because its width decides whether it sits inline or above.
    int labelWidth = 0;
    int labelHeight = 0;
    if (this.innerLabel != null) {
      labelWidth = this.innerLabel.getPreferredWidth(maxWidth, width, height);
      labelHeight = this.innerLabel.contentHeight;
    }

    // Example: margins 2+2, border 1+1, padding 3+3 and a 20 px primary icon give 32, so an
    // offered width of 100 leaves 68 for the inner content.
    int horizontalExtra = this.marginLeft + getBorderLeft() + this.paddingLeft + this.paddingRight + getBorderRight() + this.marginRight + this.primaryIconWidth + this.secondaryIconWidth;

    int limitedMax = maxWidth;
    int limitedWidth = width;
    // The max rule caps both the maximum and the available width before the extras are subtracted.
    if (this.maxRule != null) {
      if (limitedMax > this.maxRule.resolve(maxWidth)) {
        limitedMax = this.maxRule.resolve(maxWidth);
      }
      if (limitedWidth > this.maxRule.resolve(width)) {
        limitedWidth = this.maxRule.resolve(width);
      }
    }
    int innerMax = limitedMax - horizontalExtra;
    int innerAvailable = limitedWidth - horizontalExtra;
    this.contentX = this.marginLeft + getBorderLeft() + this.paddingLeft;
    int top = this.marginTop + getBorderTop() + this.paddingTop;
    this.contentY = top;
    int verticalExtra = top + (this.paddingBottom + getBorderBottom() + this.marginBottom);
    int innerAvailableHeight = height - verticalExtra;
    this.availableInnerWidth = innerAvailable;
    this.availableInnerHeight = innerAvailableHeight;
    if (this.decorator != null) {
      this.decorator.owner = this;
      this.decorator.init(this, innerMax, innerAvailable, innerAvailableHeight);
      this.innerWidth = this.decorator.contentLength;
      this.innerHeight = this.decorator.contentExtent;
    }
    else
    {
      layoutInner(innerMax, innerAvailable, innerAvailableHeight);
    }
    int measuredWidth = this.innerWidth;
    int measuredHeight = this.innerHeight;

    // Empty inner content leaves a label-only item with no box.
    if ((measuredWidth == 0) && (measuredHeight == 0)) {
      this.contentWidth = labelWidth;
      this.contentHeight = labelHeight;
      this.boxHeight = 0;
      this.boxWidth = 0;
      setLaidOut(true);
      return;
    }
    if (measuredWidth > innerAvailable) {
      measuredWidth = innerAvailable;
    }

    this.contentWidth = horizontalExtra + measuredWidth;
    // A min-width rule widens the item, at most to the offered width, and passes the growth to
    // setInnerWidth. Example: outer 60, minimum 80, width 100 gives growth 20.
    if ((this.minWidthRule != null) && (this.contentWidth < this.minWidthRule.resolve(width))) {
      int minWidth = this.minWidthRule.resolve(width);
      if (minWidth > width) {
        minWidth = width;
      }
      int growth = minWidth - this.contentWidth;
      this.contentWidth += growth;

      setInnerWidth(this.innerWidth + growth);
      measuredWidth = this.innerWidth;
    }

    // A max rule shrinks the item the same way; the growth is negative here.
    if ((this.maxRule != null) && (this.contentWidth > this.maxRule.resolve(width))) {
      int growth = this.maxRule.resolve(width) - this.contentWidth;

      this.contentWidth += growth;

      setInnerWidth(this.innerWidth + growth);
      measuredWidth = this.innerWidth;
    }
    // Neither icon may be taller than the inner height.
    if (measuredHeight < this.primaryIconHeight) {
      measuredHeight = this.primaryIconHeight;
    }
    if (measuredHeight < this.secondaryIconHeight) {
      measuredHeight = this.secondaryIconHeight;
    }
    // Expand fills the rest of the inner width. When the label fits beside the content and may
    // shrink, its width is left out so content plus the inline label still fill the width;
    // otherwise the content takes all of it.
    if (this.expand) {
      if (measuredWidth < innerAvailable) {
        if ((this.contentWidth + labelWidth <= width) && ((this.innerLabel == null) || (!this.innerLabel.isNoShrink()))) {
          this.contentWidth += innerAvailable - measuredWidth - labelWidth;
        }
        else {
          this.contentWidth += innerAvailable - measuredWidth;
        }
      }
    }
    else if (this.contentWidth > width) {
      this.contentWidth = width;
    }
    // The label sits inline when it fits beside the content, unless its own 0x200 flag or this
    // item's 0x100 flag stacks it; a stacked label adds its height above the content.
    if (this.contentWidth + labelWidth <= width) {
      this.labelInline = true;
      if ((this.innerLabel != null) && (((this.innerLabel.flags & 0x200) != 0) || ((this.flags & 0x100) == 256)))
      {
        this.labelInline = false;
        measuredHeight += labelHeight;
        this.contentY += labelHeight;
      }

      if ((this.labelInline) && (labelWidth > 0)) {
        this.contentWidth += labelWidth;
        this.contentX += labelWidth;
        // An inline label taller than the whole box raises the inner height so the item matches
        // the label.
        if (measuredHeight + verticalExtra < labelHeight)
          measuredHeight = labelHeight - verticalExtra;
      }
    }
    else {
      this.labelInline = false;
      measuredHeight += labelHeight;
      this.contentY += labelHeight;
    }
    // The min-height rule counts margins, border and padding, so they are subtracted before it
    // sets the inner height.
    if ((this.minHeightRule != null) && (measuredHeight + verticalExtra < this.minHeightRule.resolve(width))) {
      measuredHeight = this.minHeightRule.resolve(width) - verticalExtra;
    }

    // Extra height from icons, the label or the minimum height is shared out by vertical
    // alignment, measured without a stacked label. Example: 30 against an inner 20 moves centred
    // content down 5 and bottom-aligned content down 10.
    if (measuredHeight > this.innerHeight) {
      int alignHeight = measuredHeight;
      if (!this.labelInline) {
        alignHeight -= labelHeight;
      }
      if (isAlignCenter())
        this.contentY += (alignHeight - this.innerHeight) >> 1;
      else if (isAlignBottom())
        this.contentY += alignHeight - this.innerHeight;
    }
    this.contentHeight = measuredHeight + verticalExtra;
    // The box leaves out the margins and whichever side the label takes.
    if (this.labelInline) {
      this.boxWidth = this.contentWidth - this.marginLeft - this.marginRight - labelWidth;

      this.boxHeight = measuredHeight + verticalExtra - this.marginTop - this.marginBottom;
    }
    else {
      this.boxWidth = this.contentWidth - this.marginLeft - this.marginRight;
      this.boxHeight = measuredHeight + verticalExtra - this.marginTop - this.marginBottom - labelHeight;
    }

    // With a label and content narrower than its space, centring or right alignment can move the
    // content right; the move is kept only if it goes past the current contentX, and the item then
    // claims the whole width. Example: width 100 and 60 available give 20 when centred and 40 when
    // right-aligned.
    if ((labelWidth > 0) && (innerAvailable > this.innerWidth)) {
      int alignedX = this.contentX;
      if (isCentered()) {
        alignedX = (width - innerAvailable) / 2;
      }
      else if (isRightAligned()) {
        alignedX = width - innerAvailable;
      }
      if (alignedX > this.contentX) {
        this.contentX = alignedX;
        this.contentWidth = width;
      }
    }

    // A style applied above may have hidden the item, so the size is zeroed again.
    if (this.hidden) {
      this.contentWidth = 0;
      this.contentHeight = 0;
    }
    setLaidOut(true);
  }

  /**
   * Margins come from the style, or 0 without one; subclasses may override these getters.
   */
  protected int getMarginRight(int width)
  {
    if (this.style != null) {
      return this.style.getMarginRight(width);
    }
    return 0;
  }

  protected int getMarginLeft(int width) {
    if (this.style != null) {
      return this.style.getMarginLeft(width);
    }
    return 0;
  }

  protected int getMarginTop(int width) {
    if (this.style != null) {
      return this.style.getMarginTop(width);
    }
    return 0;
  }

  protected int getMarginBottom(int width) {
    if (this.style != null) {
      return this.style.getMarginBottom(width);
    }
    return 0;
  }

  /**
   * Called when a min or max rule changes the inner width, so subclasses can reflow to it.
   */
  protected void setInnerWidth(int width) {
    this.innerWidth = width;
  }

  /**
   * Caches the view, sets styleName before the lookup, falls back to the default style, and marks
   * the style resolved even when nothing was applied.
   */
  protected void initStyle()
  {
    if (this.display == null) {
      if (this.parent != null)
        this.display = getDisplay();
      else
        this.display = Context.currentScreen;
    }
    if (this.style == null) {
      this.styleName = getStyleName();
      Attributes found = Context.findStyle(this);
      if (found == null) {
        found = Context.defaultStyle;
      }
      if (found != null) {
        applyStyle(found);
      }
    }
    else {
      this.styleName = this.style.name;
    }
    this.styleResolved = true;
  }

  /**
   * Must set innerWidth and innerHeight, which layoutContent reads right after the call.
   */
  protected abstract void layoutInner(int maxWidth, int width, int height);

  /**
   * Draws the inner content at x, y, keeping within the left..right limits.
   */
  protected abstract void drawInner(int x, int y, int left, int right, Graphics graphics);

  /**
   * Stored in styleName before the style lookup in initStyle.
   */
  protected abstract String getStyleName();

  /**
   * Only focusable items react, and only to the view's select key. The result is press()'s report
   * of whether the look changed.
   */
  protected boolean handlePress(int keyCode, int gameAction) {
    BaseView view = getDisplay();
    if ((this.focusOrder != 0) && (null != view) && (view.isSelectKey(keyCode, gameAction))) {
      return press();
    }
    return false;
  }

  protected boolean onPress(int keyCode, int gameAction)
  {
    return handlePress(keyCode, gameAction);
  }

  /**
   * A select key on a pressed item restores its style and fires the default command of this item,
   * or of the parent when this item has none. The target's listener receives it when set;
   * otherwise the view fires it.
   */
  protected boolean handleKeyCommand(int keyCode, int gameAction) {
    BaseView view = getDisplay();
    if ((this.focusOrder != 0) && (this.pressed) && (view != null) && (view.isSelectKey(keyCode, gameAction)))
    {
      release();
      Component target = this;
      if ((this.defaultCommand == null) && (this.parent != null)) {
        target = this.parent;
      }
      if (target.defaultCommand != null) {
        if (target.commandListener != null)
          target.commandListener.commandAction(target.defaultCommand, this);
        else
          view.fireCommand(target.defaultCommand);

        return true;
      }
    }

    // Key -8 fires the highest-priority cancel command; it returns false even once fired, so the key
    // goes on to be handled.
    if ((keyCode == -8) && (this.commandSet != null)) {
      Command2 best = null;
      Object[] commands = this.commandSet.toArray();
      for (int index = 0; index < commands.length; index++) {
        Command2 candidate = (Command2) commands[index];
        if (candidate == null) {
          break;
        }
        // the lowest priority value wins
        if ((candidate.getCommandType() == Command2.CANCEL) && ((best == null) || (best.getPriority() > candidate.getPriority())))
        {
          best = candidate;
        }
      }
      if (best != null) {
        if (this.commandListener != null) {
          this.commandListener.commandAction(best, this);
          return false;
        }
        if (view != null) {
          view.fireCommand(best);
          return false;
        }
      }
      return false;
    }
    return false;
  }

  public void onUpdate()
  {
  }

  /**
   * Returns true only when a different pressed style was applied; the current style is saved for
   * release. A second press before release does nothing.
   */
  public boolean press()
  {
    if (this.pressed)
      return false;
    this.pressed = true;
    boolean changed = false;
    if ((this.pressedStyle != null) && (this.style != this.pressedStyle))
    {
      this.savedStyle = this.style;
      applyStyle(this.pressedStyle);
      changed = true;
    }

    return changed;
  }

  /**
   * Restores the saved style. applyStyle keeps an existing decorator when the new style has none,
   * so a decorator that came only with the pressed style is dropped here.
   */
  public void release() {
    if (!this.pressed) {
      return;
    }

    this.pressed = false;
    Attributes previous = this.savedStyle;
    if ((previous != null) && (this.style != previous))
    {
      boolean dropDecorator = (this.style.getObject(39) != null) && (previous.getObject(39) == null);

      applyStyle(previous);
      this.savedStyle = null;
      if (dropDecorator) {
        this.decorator = null;
      }
    }
  }

  /**
   * Tests the inner content area in local coordinates, edges included.
   */
  public boolean containsPoint(int x, int y)
  {
    int top = this.contentY;
    int left = this.contentX;
    if ((y >= top) && (x >= left) && (y <= top + this.innerHeight) && (x <= left + this.innerWidth))
    {
      return true;
    }
    return false;
  }

  /**
   * Same test widened by the padding on every side.
   */
  public boolean containsPaddedPoint(int x, int y)
  {
    int top = this.contentY - this.paddingTop;
    if ((y >= top) && (y <= top + this.innerHeight + this.paddingTop + this.paddingBottom)) {
      int left = this.contentX - this.paddingLeft;
      if ((x >= left) && (x <= left + this.innerWidth + this.paddingLeft + this.paddingRight))
      {
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * Tests the whole outer area in local coordinates, edges included.
   */
  public boolean containsLocal(int x, int y) {
    if ((y >= 0) && (y <= this.contentHeight) && (x >= 0) && (x <= this.contentWidth)) {
      return true;
    }
    return false;
  }

  /**
   * Converts the point into the other item's local coordinates by subtracting its offset.
   */
  public boolean containsIn(int x, int y, Component other)
  {
    if (other != null) {
      return other.containsLocal(x - other.offsetX, y - other.offsetY);
    }
    return false;
  }

  /**
   * The decorator gets the first chance. A hit inside the item acts as the FIRE game action with
   * key code 0.
   */
  protected boolean handlePointerPressed(int x, int y)
  {
    if ((this.decorator != null) && (this.decorator.handlePress(x, y))) {
      return true;
    }
    if (containsLocal(x, y)) {
      return handlePress(0, Canvas.FIRE);
    }
    return false;
  }

  /**
   * A release inside fires as a select key; outside, a pending press is cancelled without firing a
   * command.
   */
  protected boolean handlePointerReleased(int x, int y) {
    if ((this.decorator != null) && (this.decorator.handleRelease(x, y))) {
      return true;
    }
    if (containsLocal(x, y))
      return handleKeyCommand(0, Canvas.FIRE);
    if (this.pressed) {
      release();
      return true;
    }
    return false;
  }

  protected boolean handlePointerDragged(int x, int y)
  {
    if ((this.decorator != null) && (this.decorator.handleDrag(x, y))) {
      return true;
    }
    return false;
  }

  /**
   * Adds an area given relative to the content origin to the region in absolute coordinates.
   */
  public void clipToContent(ClipRegion region, int x, int y, int width, int height) {
    region.include(getAbsoluteX() + this.contentX + x, getAbsoluteY() + this.contentY + y, width, height);
  }

  /**
   * Covers the padded area plus one pixel on every side.
   */
  public void clipToBorder(ClipRegion region, int x, int y, int width, int height)
  {
    region.include(getAbsoluteX() + getInnerX() + x - 1, getAbsoluteY() + getInnerY() + y - 1, width + 2, height + 2);
  }

  /**
   * Collects this frame's dirty areas from the label, painters and decorator; an animated item
   * marks its whole outer area.
   */
  public void update(long time, ClipRegion region)
  {
    if (this.innerLabel != null)
      this.innerLabel.update(time, region);
    if (this.backgroundPainter != null)
      this.backgroundPainter.update(this.display, this, time, region);
    if (this.framePainter != null)
      this.framePainter.update(this.display, this, time, region);
    if (isAnimated()) {
      region.include(getAbsoluteX(), getAbsoluteY(), this.contentWidth, this.contentHeight);
    }
    if (this.decorator != null)
      this.decorator.animate(time, region);
  }

  public boolean isAnimated() {
    return false;
  }

  /**
   * Resolves the style first because focusStyle is filled only by applyStyle. Without one, the
   * parent's focus style is used, then the global default.
   */
  public Attributes getFocusStyle() {
    if (!this.styleResolved) {
      if (this.style != null) {
        applyStyle(this.style);
      }
      else {
        initStyle();
      }
    }
    Attributes result;
    if (this.focusStyle != null)
      result = this.focusStyle;
    else if (this.parent != null)
      result = this.parent.getFocusStyle();
    else {
      result = Context.defaultFocusStyle;
    }
    return result;
  }

  /**
   * Acts only while not attached: it applies the given style, or the focus style when null, marks
   * the item attached and publishes commands. It returns the style to restore later, or the
   * default style when there was none; if already attached it returns the current style and
   * changes nothing.
   */
  protected Attributes swapStyle(Attributes newStyle, int hint)
  {
    Attributes previous = this.style;
    if (!this.attached) {
      if ((!this.styleResolved) && (previous != null)) {
        applyStyle(previous);
      }
      if (newStyle == null) {
        newStyle = getFocusStyle();
      }
      this.styleOverride = true;
      applyStyle(newStyle);
      this.styleOverride = false;
      this.attached = true;
      if (this.commandSet != null)
        attach();
      if (previous == null) {
        previous = Context.defaultStyle;
      }
    }
    return previous;
  }

  /**
   * The list holds this item's commands followed by those of each ancestor, nearest first.
   */
  public void attach() {
    sharedCommands.clear();
    collectCommands(sharedCommands);
    BaseView view = getDisplay();
    if (view != null)
      view.setCommands(sharedCommands, this);
  }

  protected void collectCommands(CommandList target)
  {
    if (this.commandSet != null)
      target.addAll(this.commandSet);
    if (this.parent != null)
      this.parent.collectCommands(target);
  }

  /**
   * The command's own dispatch goes first. The listener is then used only for commands this item
   * owns, and an exception from it counts as not handled.
   */
  protected boolean dispatchCommand(Command2 command) {
    if (command == this.defaultCommand)
      onUpdate();
    if (command.dispatch(this, null))
      return true;
    if ((this.commandSet != null) && (this.commandListener != null) && (this.commandSet.contains(command))) {
      try {
        this.commandListener.commandAction(command, this);

        return true;
      }
      catch (Exception e)
      {
        return false;
      }
    }
    return false;
  }

  /**
   * Releases a press first so the saved style is not restored over the new one later. Null removes
   * both painters and the style, so the next layout runs initStyle. The item is then detached and
   * its commands withdrawn from the view.
   */
  protected void setStyle(Attributes newStyle) {
    if (this.pressed)
      release();
    this.resetCount = 0;
    if (newStyle != null)
      applyStyle(newStyle);
    else {
      this.backgroundPainter = null;
      this.framePainter = null;
      this.style = null;
    }
    this.attached = false;
    if (this.commandSet != null) {
      BaseView view = getDisplay();
      if (view != null)
        view.removeItemCommands(this);
    }
  }

  /**
   * Resolves the style first so the painters that get shown are the current ones.
   */
  protected void onShow() {
    if ((!this.styleResolved) && (this.style != null))
      applyStyle(this.style);
    this.shown = true;
    if (this.innerLabel != null)
      this.innerLabel.onShow();
    if (this.backgroundPainter != null)
      this.backgroundPainter.show();
    if (this.framePainter != null)
      this.framePainter.show();
    if (this.decorator != null)
      this.decorator.show(null, 0);
  }

  /**
   * A press still held is released so the item reappears in its normal style.
   */
  protected void onHide()
  {
    this.shown = false;
    if (this.innerLabel != null)
      this.innerLabel.onHide();
    if (this.backgroundPainter != null)
      this.backgroundPainter.hide();
    if (this.framePainter != null)
      this.framePainter.hide();
    if (this.decorator != null)
      this.decorator.hide(null);
    if (this.pressed)
      release();
  }

  /**
   * Adds each ancestor's offset and content origin. A label is measured from its parent's outer
   * origin, so the parent's contentX is taken back out for it.
   */
  public int getAbsoluteX()
  {
    int x = this.offsetX;
    Component ancestor = this.parent;
    if ((ancestor != null) && (ancestor.innerLabel == this)) {
      x -= ancestor.contentX;
    }
    for (; ancestor != null; ancestor = ancestor.parent) {
      x += ancestor.offsetX + ancestor.contentX;
    }
    return x;
  }

  /**
   * Like getAbsoluteX, but each ScrollGroup ancestor's scrollOffset is also added.
   */
  public int getAbsoluteY()
  {
    int y = this.offsetY;
    Component ancestor = this.parent;
    if ((ancestor != null) && (ancestor.innerLabel == this)) {
      y -= ancestor.contentY;
    }
    for (; ancestor != null; ancestor = ancestor.parent) {
      y += ancestor.offsetY + ancestor.contentY;

      if (ancestor instanceof ScrollGroup) {
        y += ((ScrollGroup) ancestor).scrollOffset;
      }
    }
    return y;
  }

  /**
   * Returns the larger of the outer height and the box height plus vertical margins.
   */
  public int getRequiredHeight()
  {
    return Math.max(this.contentHeight, this.marginTop + this.boxHeight + this.marginBottom);
  }

  /**
   * Left edge of the padded area, in local coordinates.
   */
  public int getInnerX()
  {
    return this.contentX - this.paddingLeft;
  }

  public int getInnerY()
  {
    return this.contentY - this.paddingTop;
  }

  /**
   * Hiding saves focusOrder and height and zeroes focus; showing restores them. Inside a
   * ScrollGroup, the scroll and focus are adjusted first so the focused item stays in place.
   */
  public void setVisible(boolean visible) {
    boolean hide = !visible;
    if (hide == this.hidden)
      return;
    if (this.parent instanceof ScrollGroup) {
      ScrollGroup group = (ScrollGroup) this.parent;
      // Hiding an attached item withdraws its commands and moves focus to a following item, or
      // clears focus when there is none.
      if ((hide) && (this.attached)) {
        BaseView view = getDisplay();
        if (view != null)
          view.removeItemCommands(this);
        int index = group.indexOf(this);
        boolean moved = group.focusNextFrom(index);
        this.attached = false;
        if (moved)
        {
          if (group.focusedIndex > index) {
            // Scroll offsets stay zero or negative. Example: offset -50, height 20 and spacing 2
            // give -28; a positive result is clamped to 0.
            int scroll = group.scrollOffset + this.contentHeight + group.itemSpacing;

            if (scroll > 0) {
              scroll = 0;
            }
            group.scrollTo(scroll, false);
          }
          else {
            group.scrollTo(0, group.focusedItem, true);
          }
        }
        else
        {
          group.setFocusIndex(-1);
        }

        if (this instanceof ScrollGroup)
          ((ScrollGroup) this).setFocusIndex(-1);
      }
      else if ((!this.attached) && (group.focusedIndex > group.indexOf(this)))
      {
        // An unattached item above the focused one changes the content above it, so the scroll
        // shifts by its height to keep the focused item still.
        if (hide) {
          int scroll = group.getScrollY() + this.contentHeight;
          if (scroll > 0) {
            scroll = 0;
          }
          group.scrollTo(scroll, false);
        }
        else {
          // With no saved height, the item is measured now within the parent's inner size, and
          // hidden is cleared early because layoutContent returns 0×0 for a hidden item.
          int height = this.savedHeight;
          if ((height == 0) && (this.parent != null)) {
            this.hidden = false;
            setLaidOut(false);
            height = getPreferredHeight(this.parent.innerWidth, this.parent.innerWidth, this.parent.innerHeight);
          }
          else {
            this.contentHeight = height;
          }
          group.scrollTo(group.getScrollY() - height, false);
        }

        // Every item in the chain with a set scroll anchor moves its scrollBase by the same
        // height.
        for (Component item = this; item != null; item = item.parent)
        {
          if (item.savedScroll != -9999)
          {
            if (hide)
              item.scrollBase -= this.contentHeight;
            else
              item.scrollBase += this.contentHeight;
          }
        }
      }
      else if ((group.focusedIndex == -1) && (visible)) {
        // A group with nothing focused scrolls to the top and focuses the item being shown.
        this.offsetY = 0;
        group.scrollTo(0, false);
        group.setFocusIndex(group.indexOf(this));
      }
    }

    if (hide) {
      this.savedFocusable = this.focusOrder;
      this.savedHeight = this.contentHeight;
      this.focusOrder = 0;
    }
    else {
      this.focusOrder = this.savedFocusable;
    }
    this.hidden = hide;
    refresh();
  }

  public void setLaidOut(boolean value) {
    this.laidOut = value;
  }

  public boolean isLaidOut() {
    return this.laidOut;
  }

  /**
   * The box grows by the same amount, and contentY moves to keep the vertical alignment; for
   * example a growth of 10 moves centred content down 5.
   */
  public void setContentHeight(int height) {
    int delta = height - this.contentHeight;
    this.contentHeight = height;
    this.boxHeight += delta;
    if (isAlignCenter()) {
      this.contentY += delta / 2;
    }
    else if (isAlignBottom())
      this.contentY += delta;
  }

  public boolean isRightAligned()
  {
    return this.rightAligned;
  }

  /**
   * Left alignment is the case where neither right alignment nor centring is set.
   */
  public boolean isLeftAligned() {
    return !(this.rightAligned | this.centered);
  }

  public boolean isCentered() {
    return this.centered;
  }

  /**
   * Bits 0x30 equal to 0x20 mean bottom alignment, equal to 0x30 centring.
   */
  public boolean isAlignBottom() {
    return (this.flags & 0x30) == 32;
  }

  public boolean isAlignCenter() {
    return (this.flags & 0x30) == 48;
  }

  public boolean isNoWrap() {
    return (this.flags & 0x1000) == 4096;
  }

  public boolean isNoShrink() {
    return (this.flags & 0x200) == 512;
  }

  /**
   * A minimum-height rule fixes the height, so a grid does not stretch the component.
   */
  public boolean hasFixedHeight() {
    return this.minHeightRule != null;
  }

  public void onResize(int width, int height)
  {
  }
}
