/*
 * Runs an endless animation loop that, about every 50 ms, has the current screen and the
 * registered Presentables update themselves into one shared ClipRegion, then repaints only the
 * bounding box they marked. A screen idle for three minutes, or no screen at all, slows the loop
 * to a 300 ms poll. The static dirty flag lets the loop drop Context.currentScreen once it is no
 * longer on top of the screen stack, and then reset the Context. Every exception is swallowed, so
 * the loop never ends.
 */
package unnamed;

public class AnimationThread extends Thread {
    /**
     * Created by the first register call; each frame walks the array from toArray and stops at the
     * first null entry.
     */
    private static CommandList tasks;
    protected static boolean dirty = false;
    /**
     * How far the last active tick overran its 50 ms period, measured from the start of its
     * update; -1 before the first one. E.g. a tick that ends 55 ms after it started gives 5.
     */
    long lateness = -1;

    public void run() {
        long currentTime;
        final long idleTime = 300;
        final long minimumTickInterval = 50;
        // Kept across iterations; the value 300 marks the idle state, so the idle branch can
        // detect the first idle pass.
        long wait = minimumTickInterval;
        ClipRegion clip = new ClipRegion();

        while (true) {
            try {
                BaseView currentScreen = Context.currentScreen;
                if (currentScreen != null) {

                    currentTime = System.currentTimeMillis();

                    // screens without activity for three minutes are not animated
                    if ((currentTime - currentScreen.lastActivityTime) < 180000) {
                        currentScreen.update(currentTime, clip);

                        if (tasks != null) {
                            Object snapshot[] = tasks.toArray();
                            for (int i = 0; i < snapshot.length; i++) {
                                Presentable presentable = (Presentable) snapshot[i];
                                if (presentable == null) {
                                    break;
                                }
                                presentable.update(currentTime, clip);
                            }
                        }

                        if (clip.isFilled()) {
                            // One pixel is added to the width and height so the right and bottom
                            // edges of the box are repainted too.
                            currentScreen.repaint(clip.getX(), clip.getY(), clip.getWidth()+1, clip.getHeight()+1);
                            clip.reset();
                            currentScreen.flushRepaints();
                        }

                        long elapsed = System.currentTimeMillis() - currentTime;

                        // Integer.MIN_VALUE marks an overrun frame, which only yields briefly
                        if (elapsed >= minimumTickInterval) {
                            // E.g. a 20 ms frame sleeps 30 ms, while a 70 ms frame only sleeps 10
                            // ms.
                            wait = Integer.MIN_VALUE;
                        } else {
                            wait = minimumTickInterval - elapsed;
                        }
                    } else {
                        // The first idle pass sets the 300 ms wait and restarts the loop without
                        // sleeping. The next pass finds wait already 300, so it goes on to the
                        // dirty check and the sleep.
                        if (wait != idleTime) {
                            wait = idleTime;
                            continue;
                        }
                    }
                    if (dirty) {
                        // If another screen is now on top, currentScreen is cleared, and the next
                        // pass takes the reset branch below.
                        if (Context.screenStack.peek() != currentScreen) {
                            Context.currentScreen = null;
                        }
                    }

                    if (wait == Integer.MIN_VALUE) {
                        sleep(10);
                    } else {
                        sleep(wait);
                    }
                    lateness = (System.currentTimeMillis() - currentTime) - minimumTickInterval;
                    continue;
                } else if (dirty) {
                    // Runs only when no screen is current; this is the only place that clears
                    // dirty.
                    Context.reset();
                    dirty = false;
                }
                wait = idleTime;
                sleep(wait);
            } catch (InterruptedException e) {
                // ignored
            } catch (Throwable t) {

            }

        }
    }

    /**
     * A presentable already in the list is not added again.
     */
    public static void register(Presentable presentable) {
        if (tasks == null) {
            tasks = new CommandList();
        }
        if (!tasks.contains(presentable)) {
            tasks.add(presentable);
        }
    }

    /**
     * Does nothing if nothing was ever registered.
     */
    public static void unregister(Presentable presentable) {
        if (tasks != null) {
            tasks.remove(presentable);
        }
    }

}
