package unnamed;

import android.content.Context;

/**
 * Reports what happened at an ad position (request, show, ...) to the ad server.
 */
public class AdReporter {

    private static final AdReporter INSTANCE = new AdReporter();

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context, String posId, String type) {
        report(context, posId, type, "");
    }

    public void report(Context context, String posId, String type, String sessionId) {
        AdLogger.info(posId + " report type=" + type + " session=" + sessionId);
        new ReportSender(posId).send(context);
    }
}
