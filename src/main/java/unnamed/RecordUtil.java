package unnamed;

import android.content.Context;

import java.util.HashMap;

/**
 * Records what happened to a push message (task id and message id) as a stats event.
 */
public class RecordUtil {

    public static void mallRecordEvent(Context context, long taskId, String msgId, String event, String value,
                                       String extra) {
        HashMap<String, String> labels = new HashMap<String, String>();
        labels.put("taskid", String.valueOf(taskId));
        labels.put("msgid", msgId);
        labels.put("value", value);
        labels.put("extra", extra);
        StatManager.reportEvent(context, event, labels);
    }
}
