/*
 * Logs an ad request error of a position and reports an error event for it to the ad server.
 */
package unnamed;

import android.content.Context;

/**
 * Reports an ad request error of a position to the ad server.
 */
public class ErrorReporter {
    private final String posId;
    private final String sessionId;
    private final int code;
    private final String message;

    public ErrorReporter(String posId, String sessionId, int code, String message) {
        this.posId = posId;
        this.sessionId = sessionId;
        this.code = code;
        this.message = message;
    }

    public void report(Context context) {
        // Code and message reach only the local log; the server report carries position, event
        // name and session.
        AdLogger.info(posId + " error " + code + ": " + message);
        AdReporter.getInstance().report(context, posId, "error", sessionId);
    }
}
