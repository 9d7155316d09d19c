package unnamed;

/**
 * Told when the state of an item changes, in place of the screen's item listener.
 */
public interface ItemStateHandler {
    public void handleStateChange(Component item);
}
