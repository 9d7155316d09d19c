/*
 * Positions the children of a ScrollGroup and reports the result as contentLength (width) and
 * contentExtent (height). Children are either stacked in one column or, once readAttributes has
 * set a column count, placed in a grid whose column widths are fixed, equal, fitted to content or
 * given explicitly. layout must run before the other methods, because it sets owner, which
 * painting, animation and key handling all use; readAttributes must run before layout for the grid
 * settings to apply. Press, drag and release change a horizontal offset. animate eases that offset
 * toward its target, applies a decaying fling and adds the changed area to a ClipRegion.
 * findKeyTarget and moveFocus pick the next focusable child and ask the owner to focus it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Lays out the children of an ScrollGroup either as a single column or, when columns are
 * configured, as a grid. It also keeps a horizontal offset that can be eased, dragged and flung.
 */
public class ColumnLayout extends Container {
   /**
    * Current horizontal offset in pixels. At rest it lies between viewportLength - contentLength
    * and 0; drags and flings may carry it past those bounds for a while.
    */
   private int offset;
   /**
    * The offset that animate eases toward. setOffset with immediate true changes only this value,
    * which produces a smooth scroll.
    */
   private int targetOffset;
   /**
    * -1 means that no child is focused. layout refreshes this from the group, and loadItem sets
    * it.
    */
   protected int focusIndex = -1;
   protected transient ScrollGroup owner;
   protected boolean attached;
   protected boolean needsRelayout;
   /**
    * Set by layout: 3 when any child has a nonzero focusOrder, otherwise 0.
    */
   protected int highlightState;
   protected transient Component focusedItem;
   /**
    * 0 is a single column, 1 gives equal column widths, 2 fits column widths to the content, and 3
    * uses widths listed in the attributes. readAttributes sets it.
    */
   protected int layoutMode = 0;
   protected int columns;
   /**
    * One width per column, each either in pixels or a percentage. layout rebuilds this array
    * unless mode 3 has already supplied it.
    */
   protected IntAttribute[] columnWidths;
   /**
    * The height of the tallest item in each grid row, indexed by row.
    */
   protected int[] rowHeights;
   protected int rowCount;
   protected boolean wrapAround = true;
   protected boolean stretchCells;
   protected boolean shrinkToFit = true;
   protected boolean horizontalScroll = true;
   protected boolean canScroll = true;
   protected boolean alignEnd = true;
   /**
    * The parent width used by the previous layout. When the width changes, every child is measured
    * again instead of reusing its cached width.
    */
   private int lastWidth;

   /**
    * flingDirection holds a Canvas direction constant. flingSpeed is in pixels per second.
    * flingFriction is the percentage of speed lost on each animate call.
    */
   private int flingDirection;
   private int flingSpeed;
   private int flingFriction;
   private long lastFlingTime;
   /**
    * Recorded by startDrag and compared at release to decide whether the drag turns into a fling.
    */
   private long dragStartTime;
   private int dragStartOffset;
   protected boolean dragging;

   /**
    * The pointer x seen most recently. Each drag step resets it, so every step adds only the
    * movement since the step before.
    */
   private int dragStartX;

   protected ColumnLayout() {
   }

   /**
    * Advances one frame. It first eases offset toward targetOffset, then moves offset by a running
    * fling. settled becomes true only when the offset has reached its target and no fling speed
    * remains.
    */
   public void animate(long timeNow, ClipRegion clip) {
      super.animate(timeNow, clip);
      int finalPos = this.targetOffset;
      int currentPos = this.offset;
      int scrollDelta;
      if(finalPos != currentPos) {
         // Each step covers a third of the remaining gap plus one pixel, so the offset always
         // moves. Easing from 0 to 10 goes 0, 4 (10/3+1), 7 (6/3+1), 9 (3/3+1), then 10 (1/3+1).
         int moveAmount = (finalPos - currentPos)/3 + (finalPos > currentPos?1:-1);
         int newPos = currentPos + moveAmount;
         // The clamp stops the extra pixel from stepping past the target.
         if(moveAmount > 0 && newPos > finalPos || moveAmount < 0 && newPos < finalPos) {
            newPos = finalPos;
         }

         scrollDelta = Math.abs(newPos - this.offset);
         this.offset = newPos;
         BaseView view = this.getDisplay();
         clip.include(this.owner.getAbsoluteX(),
                      this.owner.getAbsoluteY(),
                      this.owner.contentWidth + view.getCursorWidth(),
                      this.owner.contentHeight + scrollDelta + 1);
      }

      int speed = this.flingSpeed;
      if(speed != 0) {
         // Friction is a percentage: a speed of 1000 with friction 20 becomes 800 on this frame. A
         // friction above 100 would give a negative speed, so the result is floored at zero.
         int speedNew = speed*(100 - this.flingFriction)/100;
         if(speedNew <= 0) {
            speedNew = 0;
         }

         this.flingSpeed = speedNew;
         long elapsed = timeNow - this.lastFlingTime;
         // A gap of more than a second since the last fling frame is treated as 50 ms, so one long
         // pause cannot make the content jump far. This covers the first frame of a fling, because
         // fling does not reset lastFlingTime.
         if(elapsed > 1000L) {
            elapsed = 50L;
         }

         this.lastFlingTime = timeNow;
         // distance = speed × elapsed / 1000. For example, 800 px/s over 50 ms moves 40 px. Once
         // this rounds down to 0, the fling stops.
         int distance = (int)((long)this.flingSpeed*elapsed/1000L);
         if(distance == 0) {
            this.flingSpeed = 0;
         }

         int elementsWidth = this.contentLength;
         int newOffset;
         int newTargetOffset;
         // Left moves toward larger offsets and stops at 0. Any other direction stops once
         // the end of the content would leave the viewport.
         if(this.flingDirection == Canvas.LEFT) {
            newOffset = this.offset + distance;
            newTargetOffset = newOffset;
            if(newOffset > 0) {
               this.flingSpeed = 0;
               newTargetOffset = 0;
            }
         } else {
            newOffset = this.offset - distance;
            newTargetOffset = newOffset;
            if(newOffset + elementsWidth < this.viewportLength) {
               this.flingSpeed = 0;
               newTargetOffset = this.viewportLength - elementsWidth;
            }
         }

         // the offset may overshoot; the target is clamped and animated back to
         this.offset = newOffset;
         this.targetOffset = newTargetOffset;
         BaseView view = this.getDisplay();
         clip.include(this.owner.getAbsoluteX(),
                      this.owner.getAbsoluteY(),
                      elementsWidth + view.getCursorWidth(),
                      this.owner.contentHeight + 1);
      }

      this.settled = this.offset == this.targetOffset && this.flingSpeed == 0;
   }

   /**
    * With immediate false the offset jumps at once. With immediate true only the target changes,
    * and animate eases toward it. In both cases any running fling is cancelled.
    */
   public void setOffset(int offset, boolean immediate) {
      if(!immediate) {
         this.offset = offset;
      }

      this.targetOffset = offset;
      this.flingSpeed = 0;
   }

   public int getOffset() {
      return this.offset;
   }

   public int getTargetOffset() {
      return this.targetOffset;
   }

   /**
    * Marks the item's box as dirty, shifted by the current offset.
    */
   protected void repaintItem(Component item, ClipRegion clip) {
      clip.include(item.getAbsoluteX() - this.offset, item.getAbsoluteY(), item.contentWidth, item.contentHeight);
   }

   /**
    * The grid branch runs only when layoutMode is nonzero, there are at least two children and
    * there are at least two columns. Otherwise the children are stacked in a single column.
    */
   protected void layout(Component component, int maxParentWidth, int newParentWidth, int allowedHeight) {
      ScrollGroup group = (ScrollGroup)component;
      this.columnSpacing = component.iconSpacing;
      this.spacing = component.itemSpacing;
      this.focusIndex = group.getFocusIndex();
      this.focusedItem = group.getFocusedItem();
      // A width change makes every child's cached width invalid in both branches below.
      boolean widthChanged = newParentWidth != this.lastWidth;
      this.lastWidth = newParentWidth;
      this.wrapAround = (group.wrapAround);

      // Wrap-around is turned off when any enclosing ScrollGroup holds more than one item.
      for(Component ancestor = group.parent; this.wrapAround && ancestor != null; ancestor = ancestor.parent) {
         if(ancestor instanceof ScrollGroup && ((ScrollGroup)ancestor).size() > 1) {
            this.wrapAround = false;
         }
      }

      this.owner = group;
      Component[] children = group.getChildren();
      if(this.layoutMode != 0 && children.length > 1 && this.columns > 1) {
         this.horizontalScroll = true;
         boolean fitColumns = this.layoutMode == 2;
         // Widths listed for mode 3 are kept. Otherwise each column gets a provisional width. In
         // fit mode that is the whole usable width, so items are measured without being squeezed.
         // In other modes the usable width is split evenly: width 240, 3 columns and spacing 6
         // give (240 - 12)/3 = 76.
         if(this.layoutMode != 3 || this.columnWidths == null) {
            int initialWidth;
            if(fitColumns) {
               initialWidth = newParentWidth - (this.columns - 1)*this.columnSpacing;
            } else {
               initialWidth = (newParentWidth - (this.columns - 1)*this.columnSpacing)/this.columns;
            }

            this.columnWidths = new IntAttribute[this.columns];
            for(int c = 0; c < this.columns; ++c) {
               this.columnWidths[c] = new IntAttribute(initialWidth, false);
            }
         }

         // The row count rounds up: 7 children in 3 columns give 3 rows.
         this.rowCount = children.length/this.columns;
         if(children.length%this.columns != 0) {
            ++this.rowCount;
         }

         this.rowHeights = new int[this.rowCount];
         int rowHeight = 0;
         int column = 0;
         int row = 0;
         int[] maxColumnWidths = null;
         if(fitColumns) {
            maxColumnWidths = new int[this.columns];
         }

         int maxItemWidth = 0;
         int y = 0;
         boolean focusable = false;
         int x = 0;
         int rowFirstItem = 0;

         for(int i = 0; i < children.length; ++i) {
            Component item = children[i];
            int columnWidth = this.columnWidths[column].resolve(newParentWidth);
            // With stretchCells set, every item is marked for measuring again, so heights
            // stretched by an earlier pass are recomputed.
            if(this.stretchCells) {
               item.setLaidOut(false);
            }

            int itemWidth = item.contentWidth;
            // An item is measured again only when the width changed, when it is wider than its
            // column or when it has not been laid out. Otherwise its cached size is used.
            if(widthChanged || itemWidth > columnWidth || !item.laidOut) {
               itemWidth = item.getPreferredWidth(columnWidth, columnWidth, allowedHeight);
            }

            int itemHeight = item.contentHeight;
            if(item.focusOrder != 0) {
               focusable = true;
            }

            if(itemHeight > rowHeight) {
               rowHeight = itemHeight;
            }

            if(fitColumns && itemWidth > maxColumnWidths[column]) {
               maxColumnWidths[column] = itemWidth;
            }

            if(itemWidth > maxItemWidth) {
               maxItemWidth = itemWidth;
            }

            ++column;
            item.offsetX = x;
            // A narrower item is centred when centered is set, or pushed to the cell's right
            // edge when rightAligned is set.
            if(itemWidth < columnWidth) {
               if(item.centered) {
                  item.offsetX += (columnWidth - itemWidth)/2;
               } else if(item.rightAligned) {
                  item.offsetX += columnWidth - itemWidth;
               }
            }

            item.offsetY = y;
            // The row is complete. Its height is recorded, y advances by that height plus spacing
            // (no spacing after an empty row), and shorter items in the row are aligned
            // vertically.
            if(column == this.columns) {
               // In a filled layout, a rightAligned item in the last column is pinned to the
               // parent's right edge rather than the cell's edge.
               if(item.rightAligned && this.isFilled()) {
                  item.offsetX = newParentWidth - itemWidth;
               }

               column = 0;
               x = 0;
               this.rowHeights[row] = rowHeight;
               y += rowHeight + (rowHeight != 0?this.spacing:0);
               ++row;
               if(rowHeight != 0) {
                  for(int k = rowFirstItem; k <= i; ++k) {
                     Component rowItem = children[k];
                     if(rowItem.contentHeight < rowHeight) {
                        // A shorter item is stretched to the row height when stretchCells is set
                        // and it has no fixed height. Otherwise it is centred or bottom-aligned.
                        // For example, a 20 px item centred in a 30 px row gains 5 on offsetY.
                        if(this.stretchCells && !rowItem.hasFixedHeight()) {
                           rowItem.setContentHeight(rowHeight);
                        } else if(rowItem.isAlignCenter()) {
                           rowItem.offsetY += rowHeight - rowItem.contentHeight >> 1;
                        } else if(rowItem.isAlignBottom()) {
                           rowItem.offsetY += rowHeight - rowItem.contentHeight;
                        }
                     }
                  }
               }

               rowHeight = 0;
               rowFirstItem = i + 1;
            } else {
               // column widths are resolved in hundredths and rounded to the nearest pixel
               int scaledX = 0;
               for(int k = 0; k < column; ++k) {
                  // Percent widths are resolved against the parent width times 100, and fixed
                  // widths are multiplied by 100. The sum is therefore in hundredths of a pixel,
                  // so fractional percent widths are not lost before rounding.
                  scaledX += (this.columnWidths[k].isPercent()?this.columnWidths[k].resolve(newParentWidth*100):this.columnWidths[k].resolve(newParentWidth)*100) + this.columnSpacing*100;
               }

               x = scaledX/100;
               // Rounds half up: a sum of 6650 gives x = 67, and 6649 gives 66.
               if(scaledX%100 >= 50) {
                  ++x;
               }
            }
         }

         if(focusable) {
            this.highlightState = 3;
         } else {
            this.highlightState = 0;
         }

         // A partly filled last row still adds its height, with no spacing after it.
         if(column != 0) {
            this.rowHeights[row] = rowHeight;
            y += rowHeight;
         }

         // Fit mode: if every column's widest item fits together, each column takes exactly that
         // width. Otherwise columns no wider than an equal share keep their width, and the wider
         // columns split what is left.
         if(fitColumns) {
            int available = newParentWidth - (this.columns - 1)*this.columnSpacing;
            int equalShare = available/this.columns;
            int narrowTotal = 0;
            int wideCount = this.columns;
            int total = 0;

            // For example, 300 px available over 3 columns gives a share of 100. Widths 80, 150
            // and 200 total 430, so the two wide columns each get (300 - 80)/2 = 110. The overflow
            // branch always has at least one wide column, because widths that are all at or below
            // the share sum to no more than available.
            for(int c = 0; c < maxColumnWidths.length; ++c) {
               int width = maxColumnWidths[c];
               if(width <= equalShare) {
                  narrowTotal += width;
                  --wideCount;
               }

               total += width;
            }

            if(total <= available) {
               for(int c = 0; c < this.columns; ++c) {
                  this.columnWidths[c] = new IntAttribute(maxColumnWidths[c], false);
               }
            } else {
               // the wide columns share the space left over by the narrow ones
               int wideWidth = (available - narrowTotal)/wideCount;
               int[] newWidths = new int[this.columns];
               // Rows are laid out again in this branch, because items measured again at the
               // narrower width may change height.
               y = 0;
               int col = 0;
               int rowIndex = 0;
               int maxRowHeight = 0;
               int firstInRow = 0;

               for(int i = 0; i < children.length; ++i) {
                  Component item = children[i];
                  int itemWidth = item.contentWidth;
                  int itemHeight = item.contentHeight;
                  int maxWidth = maxColumnWidths[col];
                  if(maxWidth <= equalShare) {
                     newWidths[col] = maxWidth;
                  } else {
                     // Only items wider than the shared width are measured again, and their new
                     // height then counts toward the row height.
                     if(itemWidth > wideWidth) {
                        itemWidth = item.getPreferredWidth(wideWidth, wideWidth, allowedHeight);
                        itemHeight = item.contentHeight;
                     }

                     if(itemWidth > newWidths[col]) {
                        newWidths[col] = itemWidth;
                     }
                  }

                  ++col;
                  if(itemHeight > maxRowHeight) {
                     maxRowHeight = itemHeight;
                  }

                  item.offsetY = y;
                  if(col == this.columns) {
                     col = 0;
                     this.rowHeights[rowIndex] = maxRowHeight;
                     y += maxRowHeight + (maxRowHeight != 0?this.spacing:0);

                     for(int k = firstInRow; k <= i; ++k) {
                        Component rowItem = children[k];
                        if(rowItem.contentHeight < maxRowHeight) {
                           // Same vertical alignment as the first pass, but it tests flag bits
                           // directly and stretches without checking hasFixedHeight.
                           if(this.stretchCells) {
                              rowItem.setContentHeight(maxRowHeight);
                           } else if((rowItem.flags&48) == 48) {
                              rowItem.offsetY += maxRowHeight - rowItem.contentHeight >> 1;
                           } else if((rowItem.flags&32) == 32) {
                              rowItem.offsetY += maxRowHeight - rowItem.contentHeight;
                           }
                        }
                     }

                     firstInRow = i + 1;
                     maxRowHeight = 0;
                     ++rowIndex;
                  }
               }

               for(int c = 0; c < this.columns; ++c) {
                  this.columnWidths[c] = new IntAttribute(newWidths[c], false);
               }

               if(col != 0) {
                  y += maxRowHeight;
               }
            }
         } else if(this.layoutMode == 1 && !this.isFilled()) {
            // In equal mode, a layout that is not filled sets every column to the widest item's
            // width.
            for(int c = 0; c < this.columnWidths.length; ++c) {
               this.columnWidths[c] = new IntAttribute(maxItemWidth, false);
            }
         }

         // Second placement pass: x positions are recomputed from the final column widths. Mode 3
         // keeps the x positions set in the first pass.
         int cellX = 0;
         int cellColumn = 0;

         for(int i = 0; i < children.length; ++i) {
            Component itemView = children[i];
            int columnWidth = this.columnWidths[cellColumn].resolve(newParentWidth);
            if(this.layoutMode != 3) {
               itemView.offsetX = cellX;
               if(itemView.contentWidth < columnWidth) {
                  if(itemView.centered) {
                     itemView.offsetX += (columnWidth - itemView.contentWidth)/2;
                  } else if(itemView.rightAligned) {
                     itemView.offsetX += columnWidth - itemView.contentWidth;
                  }
               }
            }

            cellX += columnWidth + this.columnSpacing;
            ++cellColumn;
            if(cellColumn == this.columns) {
               cellColumn = 0;
               cellX = 0;
            }
         }

         // A filled layout spans the parent width. Otherwise the width is the column widths plus
         // the spacing between them: three columns of 76 with spacing 6 give 240.
         int totalWidth;
         if(this.isFilled()) {
            totalWidth = newParentWidth;
         } else {
            int sum = 0;
            for(int c = 0; c < this.columnWidths.length; ++c) {
               sum += this.columnWidths[c].resolve(newParentWidth) + this.columnSpacing;
            }

            totalWidth = sum - this.columnSpacing;
         }

         // In a grid, Up and Down can move focus only when there is more than one row.
         this.canScroll = this.rowCount > 1;
         this.contentLength = totalWidth;
         this.contentExtent = y;
      } else {
         // Single column: Left and Right no longer move focus, while Up and Down do. Each item is
         // measured against the parent and stacked with spacing after each non-empty item.
         this.horizontalScroll = false;
         this.canScroll = true;
         // With group flag 1024 set, the focused item's width is left out of the maximum here and
         // measured on its own below.
         boolean focusedOnTop = (group.flags&1024) == 1024;
         int maxWidth = 0;
         int y = 0;
         boolean focusable = false;

         for(int i = 0; i < children.length; ++i) {
            Component item = children[i];
            int itemWidth = item.contentWidth;
            if(widthChanged || !item.laidOut) {
               itemWidth = item.getPreferredWidth(maxParentWidth, newParentWidth, allowedHeight);
            }

            int itemHeight = item.contentHeight;
            if(item.focusOrder != 0) {
               focusable = true;
            }

            if(focusedOnTop && i == this.focusIndex) {
               itemWidth = 0;
            }

            if(itemWidth > maxWidth) {
               maxWidth = itemWidth;
            }

            item.offsetY = y;
            // Clipped items always start at the left edge, whatever their alignment.
            if(item.clipped) {
               item.offsetX = 0;
            } else if(item.centered) {
               item.offsetX = (newParentWidth - itemWidth)/2;
            } else if(item.rightAligned) {
               item.offsetX = newParentWidth - itemWidth;
            } else {
               item.offsetX = 0;
            }

            y += itemHeight + (itemHeight != 0?this.spacing:0);
         }

         if(focusable) {
            this.highlightState = 3;
            // The focused item is measured again. A clipped one is measured unclipped at full
            // width, then laid out at the final column width so that it fills the column.
            if(focusedOnTop && this.focusedItem != null) {
               Component focused = this.focusedItem;
               focused.setLaidOut(false);
               boolean clipped = focused.clipped;
               int focusedWidth;
               if(clipped) {
                  focused.clipped = false;
                  focusedWidth = focused.getPreferredWidth(newParentWidth, newParentWidth, allowedHeight);
                  focused.setLaidOut(false);
                  focused.clipped = true;
               } else {
                  focusedWidth = focused.contentWidth;
               }

               if(focusedWidth > maxWidth) {
                  maxWidth = focusedWidth;
               }

               // The group's minimum width rule, when present, raises the column width to at least
               // that value.
               if(group.minWidthRule != null && maxWidth < group.minWidthRule.resolve(maxParentWidth)) {
                  maxWidth = group.minWidthRule.resolve(maxParentWidth);
               }

               if(clipped) {
                  focused.layoutContent(maxWidth, maxWidth, allowedHeight);
               }
            }
         } else {
            this.highlightState = 0;
         }

         this.contentExtent = y;
         this.contentLength = maxWidth;
      }

   }

   /**
    * True when flag 2048 is set. Such layouts report the full parent width as contentLength and
    * pin right-aligned last-column items to the edge.
    */
   protected boolean isFilled() {
      return (this.flags&2048) == 2048;
   }

   /**
    * Uses the Graphics clip rectangle as the visibility window for painting the owner's children.
    */
   protected void paint(Component component, int x, int newY, int left, int right, Graphics g) {
      Component[] children = this.owner.getChildren();
      this.paintItems(this.owner, children, x, newY, left, right, g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight(), g);
   }

   /**
    * x and newY are the origin of the content. Each child is drawn at that origin plus its own
    * offsets and is culled against the clip.
    */
   protected void paintItems(ScrollGroup group, Component[] children, int x, int newY, int left, int right, int clipX, int clipY, int clipWidth, int clipHeight, Graphics g) {
      Component child;
      if(this.layoutMode != 0 && children.length != 1 && this.columns > 1) {
         for(int i = 0; i < children.length; ++i) {
            if(i != this.focusIndex) {
               child = children[i];
               int itemX = x + child.offsetX;
               this.paintItemIfVisible(child, i, itemX, newY + child.offsetY, itemX, itemX + child.contentWidth, clipX, clipY, clipWidth, clipHeight, g);
            }
         }
      } else {
         for(int i = 0; i < children.length; ++i) {
            if(i != this.focusIndex) {
               child = children[i];
               int paintX = x + child.offsetX;
               this.paintItemIfVisible(child, i, paintX, newY + child.offsetY, paintX, paintX + child.contentWidth, clipX, clipY, clipWidth, clipHeight, g);
            }
         }
      }

      // the focused item is painted last so that it stays on top
      Component focused = this.focusedItem;
      if(focused != null) {
         int focusedX = x + focused.offsetX;
         this.paintItemIfVisible(focused, this.focusIndex, focusedX, newY + focused.offsetY, focusedX, focusedX + focused.contentWidth, clipX, clipY, clipWidth, clipHeight, g);
      }

   }

   /**
    * A child is drawn when its box meets the clip horizontally and, vertically, either its
    * required height overlaps the clip or, when savedScroll is not -9999, its window from
    * scrollBase over reservedScrollY does.
    */
   protected void paintItemIfVisible(Component comp, int index, int x, int y, int left, int right, int clipX, int clipY, int clipW, int clipH, Graphics g) {
      boolean visible = y < clipY + clipH && y + comp.getRequiredHeight() > clipY || comp.savedScroll != -9999 && y + comp.scrollBase < clipY + clipH && y + comp.scrollBase + comp.reservedScrollY > clipY;
      if(visible && (x < clipX + clipW && x + comp.contentWidth > clipX)) {
         comp.paint(x, y, left, right, g);
      }

   }

   protected Component findKeyTarget(int keyCode, int action) {
      Component[] children = this.owner.getChildren();
      // Returns the newly focused child, or null when the key moved nothing.
      Component target;
      // Right and Down move forward and Left and Up move backward. Each applies only when its
      // scroll axis is enabled, and the listed key codes are left to other handlers.
      if((this.horizontalScroll && action == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6 || this.canScroll && action == Canvas.DOWN && keyCode != Canvas.KEY_NUM8)) {
         if(action == Canvas.DOWN && this.layoutMode != 0) {
            // In a grid, Down starts columns - 1 ahead, and the one-step search then lands a
            // full row down.
            target = this.moveFocus(true, this.columns - 1, children);
         } else {
            target = this.moveFocus(true, 0, children);
         }

         return target;
      } else if(this.horizontalScroll && action == Canvas.LEFT && keyCode != Canvas.KEY_NUM4 || this.canScroll && action == Canvas.UP && keyCode != Canvas.KEY_NUM2) {
         // Up mirrors Down: it starts columns - 1 back, so the one-step backward search lands one
         // row up.
         if(action == Canvas.UP && this.layoutMode != 0) {
            target = this.moveFocus(false, -(this.columns - 1), children);
         } else {
            target = this.moveFocus(false, 0, children);
         }

         return target;
      } else {
         // Other keys, and keys on an axis that is off, find no target.
         return null;
      }
   }

   /**
    * Steps one item at a time from focusIndex + offset in the given direction and skips children
    * whose focusOrder is 0. firstAttempt allows a single wrap to the other end. It starts as
    * wrapAround and is kept only when the owner is already scrolled fully toward that end. Returns
    * null when no child qualifies.
    */
   protected Component moveFocus(boolean forward, int offset, Component[] items) {
      boolean firstAttempt = this.wrapAround;
      // Without wrap-around, a row jump forward from the last row is refused.
      if(!firstAttempt && forward && offset != 0 && this.isLastIndex(this.focusIndex)) {
         return null;
      } else {
         // For example, with 9 items, 3 columns and focus 1, Down gives index 3, and the single
         // step below then lands on 4, one row down.
         int index = this.focusIndex + offset;
         if(offset != 0) {
            if(!forward) {
               // A backward jump past the start wraps to the end only when wrapping is allowed.
               if(index < 0) {
                  if(!firstAttempt) {
                     return null;
                  }

                  index = items.length + index;
               }
            } else {
               index %= items.length;
               if(index >= items.length) {
                  if(!firstAttempt) {
                     return null;
                  }

                  index -= items.length;
               }
            }
         }

         // Wrapping survives only when the owner is already at the bottom (forward) or the top
         // (backward); otherwise reaching an end returns null.
         if(firstAttempt) {
            if(forward) {
               firstAttempt = this.owner.getScrollY() + this.owner.contentHeight <= this.owner.getScrollLimit() + 1;
            } else {
               firstAttempt = this.owner.getScrollY() == 0;
            }
         }

         Component target = null;

         // The loop always ends. It either finds a focusable item or returns null at an end once
         // no wrap is left, and after one wrap the next end returns null.
         do {
            if(!forward) {
               --index;
               if(index < 0) {
                  if(!firstAttempt) {
                     return null;
                  }

                  firstAttempt = false;
                  index = items.length - 1;
               }
            } else {
               ++index;
               if(index >= items.length) {
                  if(!firstAttempt) {
                     return null;
                  }

                  firstAttempt = false;
                  index = 0;
               }
            }

            target = items[index];
         } while(target.focusOrder == 0);

         if(target != null && target.focusOrder != 0 && target != this.focusedItem) {
            BaseView view = this.getDisplay();
            Component focused = this.focusedItem;
            // Moving forward onto an item above the current one, as after a wrap, scrolls the
            // owner back to the top.
            if(forward && focused != null && target.offsetY < focused.offsetY) {
               this.owner.scrollTo(0, true);
            }

            // When the owner is the view's main scroll group, a forward move whose target would
            // land below the body area is refused.
            if(view != null && focused != null && view.scrollGroup == this.owner && forward && index > this.focusIndex && target.offsetY - focused.offsetY + (focused.offsetY + this.owner.getScrollY()) > view.bodyAreaHeight) {
               return null;
            }

            this.focusItem(index, target);
            return target;
         } else {
            return null;
         }
      }
   }

   /**
    * In a grid this tests whether the index is in the last row. With 7 items and 3 columns, index
    * 6 gives 6/3 = 2, which equals rowCount - 1.
    */
   protected boolean isLastIndex(int index) {
      if(this.layoutMode != 0 && this.owner.size() > 1) {
         return index/this.columns == this.rowCount - 1;
      } else {
         return index == this.owner.size() - 1;
      }
   }

   protected void focusItem(int index, Component newItem) {
      int direction = 0;
      // Down means forward, Up means backward and 0 means unchanged.
      if(this.focusIndex < index) {
         direction = Canvas.DOWN;
      } else if(this.focusIndex == index) {
         direction = 0;
      } else {
         direction = Canvas.UP;
      }

      this.focusItemAt(index, newItem, direction);
   }

   protected void focusItemAt(int index, Component newItem, int direction) {
      this.owner.focusChild(index, newItem, direction, true);
   }

   /**
    * Records the child as focused and returns whatever its swapStyle call gives for altAttrs and
    * state.
    */
   public Attributes loadItem(int index, Component itemView, int state, Attributes altAttrs) {
      this.focusIndex = index;
      this.focusedItem = itemView;
      return itemView.swapStyle(altAttrs, state);
   }

   /**
    * Attribute 4 sets the column count and turns on fit mode (2). Attribute 5 then picks the mode:
    * "equal" gives 1, "normal" keeps 2, a comma list with one entry per column gives 3, and a list
    * of any other length keeps 2. An entry ending with the percent sign is a percentage; any other
    * entry is pixels, so "30%,70" gives a 30 percent column and a 70 px column. Integer.parseInt
    * throws NumberFormatException for an entry that is not a plain integer, including one with
    * spaces and no percent sign. Attribute 381 sets stretchCells.
    */
   protected void readAttributes(Attributes newAttr) {
      super.readAttributes(newAttr);
      Integer columnCount;
      if((columnCount = newAttr.getInteger(4)) != null) {
         this.columns = columnCount;
         this.layoutMode = 2;
         String widthSpec;
         if((widthSpec = newAttr.getString(5)) != null) {
            if("equal".equals(widthSpec)) {
               this.layoutMode = 1;
            } else if(!"normal".equals(widthSpec)) {
               String[] parts;
               if((parts = StringUtil.split(widthSpec, ',')).length != this.columns) {
                  this.layoutMode = 2;
               } else {
                  this.layoutMode = 3;
                  this.columnWidths = new IntAttribute[this.columns];

                  for(int i = 0; i < parts.length; ++i) {
                     String part;
                     boolean percent;
                     if(percent = (part = parts[i]).charAt(part.length() - 1) == 37) {
                        part = part.substring(0, part.length() - 1).trim();
                     }

                     this.columnWidths[i] = new IntAttribute(Integer.parseInt(part), percent);
                  }

                  this.layoutMode = 3;
               }
            }
         }
      }

      Boolean stretch;
      if((stretch = newAttr.getBoolean(381)) != null) {
         this.stretchCells = stretch.booleanValue();
      }

   }

   public void onFocusGained() {
      this.attached = true;
      super.onFocusGained();
   }

   protected BaseView getDisplay() {
      return this.owner.getDisplay();
   }

   /**
    * A key counts as handled only when it moved focus to some child.
    */
   public boolean handleKey(int keyCode, int action) {
      return this.findKeyTarget(keyCode, action) != null;
   }

   /**
    * A drag is armed only when the content is wider than the viewport. The press is passed on to
    * the superclass in every case.
    */
   public boolean handlePress(int x, int y) {
      if(this.contentLength > this.viewportLength) {
         this.startDrag(x, y);
      }

      return super.handlePress(x, y);
   }

   private void startDrag(int x, int y) {
      this.dragStartX = x;
      this.dragStartOffset = this.getOffset();
      this.dragStartTime = System.currentTimeMillis();
      // Dragging starts only when the press falls inside the owner.
      this.dragging = this.owner.containsPoint(x, y);
   }

   public boolean handleDrag(int x, int y) {
      int viewW = this.viewportLength;
      if(this.dragging && this.contentLength > viewW) {
         int oldOffset = this.offset;

         // dragging may go at most a third of the view past either end
         int newOffset = oldOffset + (x - this.dragStartX);
         // With a viewport of 300 and content of 500, the offset is kept between 300 - 100 - 500 =
         // -300 and 100.
         if(newOffset + this.contentLength < viewW - viewW/3) {
            newOffset = viewW - viewW/3 - this.contentLength;
         } else if(newOffset > viewW/3) {
            newOffset = viewW/3;
         }

         // Passing false makes the offset move at once, so the content follows the pointer without
         // easing.
         this.setOffset(newOffset, false);
         this.dragStartX = x;
         return true;
      } else {
         return super.handleDrag(x, y);
      }
   }

   public boolean handleRelease(int x, int y) {
      if(this.contentLength > this.viewportLength && this.flingIfNeeded(x, y)) {
         return true;
      } else {
         return super.handleRelease(x, y);
      }
   }

   /**
    * A drag of more than 20 px becomes a fling when it took more than 1 ms and less than 1000 ms.
    * Speed is in pixels per second: 60 px in 200 ms gives 300. Other drags of that size snap back
    * inside the bounds. Drags of 20 px or less return false, which leaves the release to the
    * superclass.
    */
   private boolean flingIfNeeded(int x, int y) {
      int distance;
      if((distance = Math.abs(this.offset - this.dragStartOffset)) > 20) {
         long elapsed = System.currentTimeMillis() - this.dragStartTime;
         if(!(elapsed >= 1000L || elapsed <= 1L)) {
            int direction = Canvas.RIGHT;
            if(this.offset > this.dragStartOffset) {
               direction = Canvas.LEFT;
            }

            // Content moved toward larger offsets flings LEFT, which animate continues in that
            // direction.
            this.fling(direction, (int)((long)(distance*1000)/elapsed), 20);
         } else if(this.offset > 0) {
            this.setOffset(0, true);
         } else if(this.offset + this.contentLength < this.viewportLength) {
            this.setOffset(this.viewportLength - this.contentLength, true);
         }

         return true;
      } else {
         return false;
      }
   }

   protected boolean acceptsItem(Component newItem, Attributes newAttr) {
      return newItem instanceof ScrollGroup;
   }

   protected boolean isScrollable() {
      return false;
   }

   /**
    * Up and Down are passed to the owner. All others drive this layout's horizontal fling.
    */
   public void fling(int direction, int speed, int friction) {
      // animate uses the speed and friction on later frames.
      if(direction != Canvas.UP && direction != Canvas.DOWN) {
         this.flingDirection = direction;
         this.flingSpeed = speed;
         this.flingFriction = friction;
      } else {
         this.owner.applyFling(direction, speed, friction);
      }

   }
}
