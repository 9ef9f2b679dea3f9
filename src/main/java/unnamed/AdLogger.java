package unnamed;

/**
 * Logger of the ad SDK code: messages without a tag of their own, all under one ad tag.
 */
public class AdLogger {

    private static final String TAG = "QcAd";

    public static void debug(String message) {
        QikuLogger.debug(TAG, message);
    }

    public static void info(String message) {
        QikuLogger.info(TAG, message);
    }

    public static void log(String message) {
        QikuLogger.debug(TAG, message);
    }

    public static void a(String message) {
        QikuLogger.info(TAG, message);
    }

    public static void b(String message) {
        QikuLogger.debug(TAG, message);
    }
}
