/*
 * Thread that shuts the given AppController down, then sets its state to 0 and clears busy.
 */
package unnamed;

class DisplayCloser extends Thread {
    private final AppController display;

    DisplayCloser(AppController display) {
        this.display = display;
    }

    @Override
    public void run() {
        display.shutdown();
        AppController.setState(display, 0);
        AppController.setBusy(display, false);
    }
}
