package unnamed;

/**
 * Takes a screen whose repaint should happen once the current key or pointer handler is done.
 */
public interface UpdateQueue {
    public void enqueue(BaseView view);
}
