package unnamed;

/**
 * Something the animation thread advances once per frame; it adds the area it changed to the
 * clip region.
 */
public interface Presentable {
    public void update(long time, ClipRegion clip);
}
