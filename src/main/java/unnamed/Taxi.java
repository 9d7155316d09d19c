package unnamed;

import java.util.Vector;

/**
 * A taxi company of the directory with its phone numbers in document order.
 */
public class Taxi {

    private final String id;
    private final String name;
    private final String cityId;
    private final Vector phones;

    public Taxi(String id, String name, String cityId, Vector phones) {
        this.id = id;
        this.name = name;
        this.cityId = cityId;
        this.phones = phones;
    }

    public String getName() {
        return name;
    }

    /**
     * The phone numbers, as strings.
     */
    public Vector getPhones() {
        return phones;
    }
}
