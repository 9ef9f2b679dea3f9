package unnamed;

/**
 * Drops a click that follows the last accepted one within CLICK_INTERVAL_MS, shared by all views.
 */
public class ClickUtils {
    private static final long CLICK_INTERVAL_MS = 500;
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
