package unnamed;

/**
 * A screen that the display host can show; it must also be a Displayable.
 */
public interface CommandTarget {
}
