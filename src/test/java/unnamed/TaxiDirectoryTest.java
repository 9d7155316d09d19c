/*
 * Checks TaxiDirectory.parseCities against the bundled database text and against cut or empty
 * input. The full parse must give the cities, taxis and phone numbers in document order, with
 * known totals and sample entries. A cut document must keep the cities read before the break, and
 * broken or empty input must give an empty Vector.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class TaxiDirectoryTest {

    /**
     * A fresh TaxiDirectory for each parse, so no call shares an instance with another.
     */
    private static Vector parse(String database) {
        return new TaxiDirectory().parseCities(database);
    }

    @Test
    public void theDatabaseGivesSixCitiesWithTheirTaxisAndPhonesInDocumentOrder() {
        Vector cities = parse(TaxiDirectory.databaseXml);
        String[] names = {"TP Hà Nội", "TP Hồ Chí Minh", "TP Hải Phòng", "TP Huế", "TP Đà Nẵng", "TP Đà Lạt"};
        assertEquals(names.length, cities.size());
        int taxis = 0;
        int phones = 0;
        for (int i = 0; i < names.length; i++) {
            City city = (City) cities.elementAt(i);
            assertEquals(names[i], city.getName());
            // Phones are summed over every taxi of every city: 148 numbers across 122 taxis.
            for (int t = 0; t < city.getTaxis().size(); t++) {
                phones += ((Taxi) city.getTaxis().elementAt(t)).getPhones().size();
            }
            taxis += city.getTaxis().size();
        }
        assertEquals(122, taxis);
        assertEquals(148, phones);

        Vector hanoi = ((City) cities.elementAt(0)).getTaxis();
        Taxi first = (Taxi) hanoi.elementAt(0);
        assertEquals("Taxi Hà Nội", first.getName());
        assertEquals("0438535353", first.getPhones().elementAt(0));
        // The fifth Hanoi taxi has three numbers; checking the first and third shows their order
        // within a taxi is kept.
        Taxi maiLinh = (Taxi) hanoi.elementAt(4);
        assertEquals("Taxi Mai Linh – Martiz", maiLinh.getName());
        assertEquals(3, maiLinh.getPhones().size());
        assertEquals("0439727272", maiLinh.getPhones().elementAt(0));
        assertEquals("0438225666", maiLinh.getPhones().elementAt(2));
    }

    @Test
    public void aDatabaseCutOffGivesTheCitiesReadBeforeTheFault() {
        String database = TaxiDirectory.databaseXml;
        // Cuts 100 characters past the start of the city with id 2, leaving it unfinished, so only
        // the two cities before it remain.
        String cut = database.substring(0, database.indexOf("<City id='2'") + 100);
        Vector cities = parse(cut);
        assertEquals(2, cities.size());
        assertEquals("TP Hồ Chí Minh", ((City) cities.elementAt(1)).getName());

        // A city whose taxi is never closed yields no city at all.
        assertEquals(0, parse("<Database> <City id='0' name='X'> <Taxi id='1'").size());
        assertEquals(0, parse("").size());
    }
}
