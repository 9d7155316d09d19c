package unnamed;

/**
 * A colour kept in a style under key -17.
 */
public class ColorSource {

    private final int color;

    public ColorSource(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
