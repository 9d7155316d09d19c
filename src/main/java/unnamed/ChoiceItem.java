/*
 * Draws a list entry as a selection mark, then the label's image and text. layoutInner takes the
 * mark's width plus icon spacing from the room given to LabelItem and adds it back to innerWidth;
 * drawInner paints the mark and moves x and left by the same amount, so layout and painting agree.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One entry of a ChoiceGroup. Entries of exclusive and popup lists show a round mark and entries
 * of multiple lists a square one, filled while the entry is selected; implicit entries show none.
 */
public class ChoiceItem extends LabelItem {

    public boolean selected;
    protected final int listType;

    public ChoiceItem(String text, Image image, int listType, Attributes style) {
        super(null, text, image, style);
        this.listType = listType;
        // A nonzero focusOrder lets ScrollGroup focus the entry.
        this.focusOrder = 1;
    }

    public void setSelected(boolean selected) {
        if (selected != this.selected) {
            this.selected = selected;
            repaint();
        }
    }

    private int getMarkSize() {
        // Two thirds of the line height, rounded down: an 18-pixel line gives a 12-pixel mark.
        return listType == Choice.IMPLICIT ? 0 : getLineHeight() * 2 / 3;
    }

    protected void layoutInner(int width, int availableWidth, int height) {
        int markWidth = getMarkSize();
        if (markWidth > 0) {
            markWidth += iconSpacing;
        }
        super.layoutInner(width - markWidth, availableWidth - markWidth, height);
        innerWidth += markWidth;
    }

    public void drawInner(int x, int y, int left, int right, Graphics g) {
        int size = getMarkSize();
        if (size > 0) {
            // Centres the mark in the first line: an 18-pixel line and a 12-pixel mark put it 3
            // pixels down.
            int markY = y + (getLineHeight() - size) / 2;
            g.setColor(textColor);
            if (listType == Choice.MULTIPLE) {
                g.drawRect(x, markY, size - 1, size - 1);
                if (selected) {
                    g.fillRect(x + 2, markY + 2, size - 4, size - 4);
                }
            } else {
                g.drawArc(x, markY, size - 1, size - 1, 0, 360);
                if (selected) {
                    g.fillArc(x + 2, markY + 2, size - 4, size - 4, 0, 360);
                }
            }
            // Matches the width layoutInner reserved, so the text starts where it was measured.
            x += size + iconSpacing;
            left += size + iconSpacing;
        }
        super.drawInner(x, y, left, right, g);
    }

    protected String getStyleName() {
        return "choiceitem";
    }
}
