package unnamed;

/**
 * Told by a screen when the state of one of its items changes.
 */
public interface ItemListener {
    public void notifyItemChanged(Component item);
}
