package unnamed;

import android.content.Context;

/**
 * Marks that the device information of the session statistics was set up, and whether this
 * process has created a session.
 */
public final class DeviceInfoInitializer {

    public static volatile boolean sessionCreated = false;

    private static volatile Context appContext;

    private DeviceInfoInitializer() {
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
