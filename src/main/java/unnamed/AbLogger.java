package unnamed;

import java.util.Locale;

/**
 * Log of the A/B test client, under one tag.
 */
public class AbLogger {
    private static final String TAG = "ABTest";

    /**
     * Logs a formatted call; where, when given, adds the calling method taken from its stack.
     */
    public static void trace(Throwable where, String format, Object... args) {
        String message = String.format(Locale.getDefault(), format, args);
        if (where != null && where.getStackTrace().length > 0) {
            message = where.getStackTrace()[0].getMethodName() + ": " + message;
        }
        QikuLogger.debug(TAG, message);
    }

    public static void debug(String message) {
        QikuLogger.debug(TAG, message);
    }

    public static void warn(String message) {
        QikuLogger.warn(TAG, message);
    }

    public static void error(String message, Throwable t) {
        QikuLogger.errorWithThrowable(TAG, message, t);
    }
}
