package unnamed;

import java.util.Vector;

/**
 * A city of the directory with its taxi companies in document order.
 */
public class City {

    private final String id;
    private final String name;
    private final Vector taxis;

    public City(String id, String name, Vector taxis) {
        this.id = id;
        this.name = name;
        this.taxis = taxis;
    }

    public String getName() {
        return name;
    }

    /**
     * The Taxi entries of this city.
     */
    public Vector getTaxis() {
        return taxis;
    }
}
