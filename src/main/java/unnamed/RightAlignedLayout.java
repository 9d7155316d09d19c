/*
 * Lays the owner's children out in one horizontal row, separated by columnSpacing, and aligns each
 * one vertically within the tallest. The inherited offset scrolls the row. layout and loadItem
 * move its target so that the focused item stays within the visible width, and paintItems clips to
 * the row while it overflows. When the group has both flag bits 2 and 2048 set, the row is drawn
 * against the right edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class RightAlignedLayout extends ColumnLayout {
   private boolean rightAligned;
   private boolean overflowing;

   /**
    * Up and Down find no target here, because canScroll is false. Only Left and Right move focus.
    */
   public RightAlignedLayout() {
      shrinkToFit = false;
      horizontalScroll = true;
      canScroll = false;
   }

   protected void layout(Component component, int maxParentWidth, int newParentWidth, int allowedHeight) {
      ScrollGroup group = (ScrollGroup)component;
      this.owner = group;
      int focusIdx = group.getFocusIndex();
      int maxHeight = 0;
      int pos = 0;
      Component[] items = group.getChildren();

      for(int idx = 0; idx < items.length; ++idx) {
         Component item = items[idx];
         int height = item.getPreferredHeight(newParentWidth, newParentWidth, allowedHeight);
         int itemWidth = item.contentWidth;
         if(height > maxHeight) {
            maxHeight = height;
         }

         boolean last = idx == items.length - 1;
         // A rightAligned last item is pushed to the right edge when there is room.
         if(last && item.isRightAligned() && pos + item.contentWidth < newParentWidth) {
            // For example, a 40 px item with width 200 lands at x = 160.
            pos = newParentWidth - item.contentWidth;
         }

         int curPos = pos;
         item.offsetX = curPos;
         item.offsetY = 0;
         pos += itemWidth;
         if(idx != items.length - 1) {
            pos += this.columnSpacing;
         }

         // A focused item that starts left of the visible area gets a target that brings its start
         // to 0. One that ends past the right edge gets a target that brings its end to the edge:
         // width 200 and an item ending at 260 give a target of -60.
         if(idx == focusIdx) {
            if(curPos + this.getOffset() < 0) {
               this.setOffset(-curPos, true);
            } else if(pos + this.getTargetOffset() > newParentWidth) {
               this.setOffset(newParentWidth - pos, true);
            }

            this.focusedItem = item;
         }

         if(item.focusOrder != 0) {
            this.highlightState = 3;
         }
      }

      for(int idx = 0; idx < items.length; ++idx) {
         Component item = items[idx];
         if(item.isAlignCenter()) {
            item.offsetY += maxHeight - item.contentHeight >> 1;
         } else if(item.isAlignBottom()) {
            item.offsetY += maxHeight - item.contentHeight;
         }
      }

      this.contentExtent = maxHeight;
      // The row overflows when its total width exceeds the parent width. Only then do focus
      // changes scroll it and painting clip it.
      if(pos > newParentWidth) {
         this.overflowing = true;
      } else {
         this.overflowing = false;
      }

      this.contentLength = pos;
      if((group.getFlags()&2) == 2 && (group.getFlags()&2048) == 2048) {
         this.rightAligned = true;
      } else {
         this.rightAligned = false;
      }

   }

   public Attributes loadItem(int index, Component itemView, int state, Attributes altAttrs) {
      if(itemView != null) {
         // While the row overflows, a newly focused item is scrolled into the viewport in the same
         // way as in layout.
         if(this.overflowing && itemView != null) {
            if(this.getTargetOffset() + itemView.offsetX < 0) {
               this.setOffset(-itemView.offsetX, true);
            } else if(this.getTargetOffset() + itemView.offsetX + itemView.contentWidth > this.viewportLength) {
               this.setOffset(this.viewportLength - itemView.offsetX - itemView.contentWidth, true);
            }
         }

         return super.loadItem(index, itemView, state, altAttrs);
      } else {
         return null;
      }
   }

   protected void readAttributes(Attributes newAttr) {
      super.readAttributes(newAttr);
   }

   protected void paintItems(ScrollGroup group, Component[] children, int x, int newY, int left, int right, int clipX, int clipY, int clipWidth, int clipHeight, Graphics g) {
      // A right-aligned row starts at right minus its total width.
      if(this.rightAligned) {
         x = right - this.contentLength;
      }

      // An overflowing row is clipped to its own box, and the caller's clip is restored after its
      // children are painted.
      if(this.overflowing) {
         g.clipRect(x, newY, right - x + 1, this.contentExtent + 1);
      }

      super.paintItems(group, children, x + this.getOffset(), newY, left, right, clipX, clipY, clipWidth, clipHeight, g);

      if(this.overflowing) {
         g.setClip(clipX, clipY, clipWidth, clipHeight);
      }

   }
}
