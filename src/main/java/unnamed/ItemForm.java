package unnamed;

/**
 * A form view in which the items are contained in the scrollable area.
 */
public class ItemForm extends BaseView {

    public ItemForm(String title, Attributes styleSheet) {
        this(title, null, styleSheet);
    }

    /**
     *
     * @param title a title for this display
     * @param items an array of initial items to display
     * @param styleSheet the form's style sheet
     */
    public ItemForm(String title, Component[] items, Attributes styleSheet) {
        super(title, styleSheet, true);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                scrollGroup.add(items[i]);
            }
        }
    }

    /**
     * Returns the new item's index, which is the last position in the scroll container.
     */
    public int appendItem(Component item, Attributes style) {
        item.display = this;
        scrollGroup.add(item);
        if (style != null) {
            item.applyStyle(style);
        }
        if (isShown()) {
            requestRepaintNow();
        }
        return scrollGroup.size() - 1;
    }

    public int appendText(String text) {
        return appendItem(new Label(null, text), null);
    }


    /**
     * Removes every item from the form.
     */
    public void deleteAll() {
        scrollGroup.clear();
        if (isShown()) {
            requestRepaintNow();
        }
    }

    protected String getStyleName() {
        return "form";
    }
}
