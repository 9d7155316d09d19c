/*
 * Places an optional image before the label's text: the text is measured in the width left after
 * the image and icon spacing, the entry's width adds them back, and its height is the taller of
 * text and image. drawInner moves x and left past the image by that same amount before the text is
 * drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A label with an optional image drawn to the left of its text, separated by the icon spacing.
 */
public class LabelItem extends Label {

    protected Image image;

    public LabelItem(String id, String text, Image image, Attributes style) {
        super(id, text, style);
        this.image = image;
    }

    public void setImage(Image image) {
        if (image != this.image) {
            this.image = image;
            // Marks the layout stale, since the text width depends on the image width.
            this.layoutDirty = true;
            refresh();
        }
    }

    protected void layoutInner(int width, int availableWidth, int height) {
        if (image == null) {
            super.layoutInner(width, availableWidth, height);
            return;
        }
        int imageWidth = image.getWidth() + iconSpacing;
        super.layoutInner(width - imageWidth, availableWidth - imageWidth, height);
        innerWidth += imageWidth;
        if (innerHeight < image.getHeight()) {
            innerHeight = image.getHeight();
        }
    }

    public void drawInner(int x, int y, int left, int right, Graphics g) {
        if (image != null) {
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
            int imageWidth = image.getWidth() + iconSpacing;
            x += imageWidth;
            left += imageWidth;
        }
        super.drawInner(x, y, left, right, g);
    }
}
