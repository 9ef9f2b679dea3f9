package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * Screen state for push notifications: on or off, locked or not, and waking it up.
 */
public class ScreenStateChecker {

    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    public static boolean isScreenLocked(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    /**
     * Lights the screen for three seconds.
     */
    public static void turnOnScreen(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "push:screen");
        wakeLock.acquire(3000L);
    }
}
