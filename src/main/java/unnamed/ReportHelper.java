package unnamed;

import android.content.ContentValues;
import android.content.Context;

import org.json.JSONObject;

/**
 * Events of the push SDK (a message received, shown or stopped, or an app event), each kept as a
 * JSON row with its time in the report table of DBPushProvider.
 */
public class ReportHelper {

    public static class Event {
        private final JSONObject json = new JSONObject();

        public Event(String type, String msgId) {
            put("type", type);
            put("msgid", msgId);
        }

        protected Event put(String key, Object value) {
            try {
                json.putOpt(key, value);
            } catch (Exception e) {
                QikuLogger.errorWithException("ReportHelper", e);
            }
            return this;
        }

        public void send(Context context) {
            try {
                ContentValues values = new ContentValues();
                values.put("creattime", System.currentTimeMillis());
                values.put("event", json.toString());
                context.getContentResolver().insert(PushConfig.tableUri(context, "report"), values);
            } catch (Exception e) {
                QikuLogger.errorWithException("ReportHelper", e);
            }
        }
    }

    /**
     * A message arrived; result "0" when it parsed as a notification, "1" when it did not.
     */
    public static class GetEvent extends Event {
        public GetEvent(String msgId, String result) {
            super("get", msgId);
            put("result", result);
        }
    }

    /**
     * A show attempt; result "1" when posted, "0" with the reason code when dropped.
     */
    public static class ShowEvent extends Event {
        public ShowEvent(long taskId, String msgId, String source, String info, String result, String reason) {
            super("show", msgId);
            put("taskid", taskId);
            put("source", source);
            put("info", info);
            put("result", result);
            put("reason", reason);
        }
    }

    /**
     * A stop command; result "1" when the task was still queued, else "0" with the reason code.
     */
    public static class StopEvent extends Event {
        public StopEvent(String msgId, String result, String reason) {
            super("stop", msgId);
            put("result", result);
            put("reason", reason);
        }
    }
}
