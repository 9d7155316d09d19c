package unnamed;

import java.util.Hashtable;

/**
 * Maps each command of the soft-key bar to the item that shows it.
 */
public class CommandMap extends Hashtable {
}
