/*
 * Builds the taxi directory's three-level browsing on first start: it parses the city list from
 * TaxiDirectory.databaseXml, shows it as an implicit list, and on a selection builds a new list of
 * that city's companies, then a form of one company's phone numbers. One listener serves every
 * screen. It tells them apart by comparing the screen with the cityList and taxiList fields and
 * the command with the two shared constants. The taxis field must always hold the companies shown
 * in the current taxiList, because a selection there is read back by index.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the taxi directory: the list of cities, then a city's taxi companies, then a company's
 * phone numbers.
 */
public class TaxiMidlet extends MIDlet implements CommandListener {

    /**
     * Both commands are shared static instances, and commandAction matches them by reference, so
     * every screen must add these same objects.
     */
    private static final Command2 BACK_COMMAND = new Command2("Quay l\u1ea1i", Command2.BACK, 1);
    private static final Command2 EXIT_COMMAND = new Command2("Tho\u00e1t", Command2.EXIT, 1);

    private AppController controller;
    private Vector cities;
    private ListScreen cityList;
    private ListScreen taxiList;
    private Vector taxis;

    /**
     * The null check makes the setup run only once, so a later startApp after pauseApp keeps the
     * current screen and state.
     */
    protected void startApp() {
        if (controller != null) {
            return;
        }
        MidletDisplay display = MidletDisplay.create(this);
        controller = new AppController();
        new AnimationThread().start();
        cities = new TaxiDirectory().parseCities(TaxiDirectory.databaseXml);
        cityList = new ListScreen("Taxi", Choice.IMPLICIT, null);
        // Rows are appended in the same order as the cities Vector, so a selected row index is
        // also that city's index in cities.
        for (int i = 0; i < cities.size(); i++) {
            cityList.appendImage(((City) cities.elementAt(i)).getName(), null);
        }
        cityList.addCommand(EXIT_COMMAND);
        cityList.setCommandListener(this);
        controller.setCurrent(cityList);
        display.setScreen(controller);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // Closing runs DisplayCloser on its own thread and waits for it with join. An interrupt
        // only ends the wait early.
        DisplayCloser closer = new DisplayCloser(controller);
        closer.start();
        try {
            closer.join();
        } catch (InterruptedException e) {
        }
    }

    public void commandAction(Command2 command, ScreenHandle screen) {
        if (command == EXIT_COMMAND) {
            destroyApp(true);
            notifyDestroyed();
        } else if (command == BACK_COMMAND) {
            // From the company list, back returns to the cities. From any other screen, which here
            // is a phone form, it returns to the taxiList last built, which keeps its focus.
            controller.setCurrent(screen == taxiList ? cityList : taxiList);
        } else if (screen == cityList) {
            // Any other command from the city list is its implicit select, so it opens the
            // selected city.
            City city = (City) cities.elementAt(cityList.getSelectedIndex());
            taxis = city.getTaxis();
            // Each choice builds a fresh company list and replaces both taxiList and taxis, so the
            // two stay paired.
            taxiList = new ListScreen(city.getName(), Choice.IMPLICIT, null);
            for (int i = 0; i < taxis.size(); i++) {
                taxiList.appendImage(((Taxi) taxis.elementAt(i)).getName(), null);
            }
            taxiList.addCommand(BACK_COMMAND);
            taxiList.setCommandListener(this);
            controller.setCurrent(taxiList);
        } else if (screen == taxiList) {
            // The form shows each phone number as a text item in stored order, and BACK is its
            // only command.
            Taxi taxi = (Taxi) taxis.elementAt(taxiList.getSelectedIndex());
            ItemForm form = new ItemForm(taxi.getName(), null);
            Vector phones = taxi.getPhones();
            for (int i = 0; i < phones.size(); i++) {
                form.appendText((String) phones.elementAt(i));
            }
            form.addCommand(BACK_COMMAND);
            form.setCommandListener(this);
            controller.setCurrent(form);
        }
    }
}
