/*
 * Treats a click as repeated when it has the same key as the last accepted click and comes within
 * 500 ms of it. Repeats do not reset the timer, so clicks at 0, 400 and 600 ms count as new,
 * repeated and new.
 */
package app.display;

public class ClickThrottle {
    public static long lastClickTime = 0;
    public static int lastKey = -1;

    public static boolean isRepeatedClick(int key) {
        long currentTimeMillis = System.currentTimeMillis();
        long lastTime = lastClickTime;
        boolean repeated;
        repeated = false;
        if (lastKey == key && lastTime > 0 && currentTimeMillis - lastTime <= 500) {
            repeated = true;
        } else {
            lastClickTime = currentTimeMillis;
            lastKey = key;
        }
        return repeated;
    }
}
