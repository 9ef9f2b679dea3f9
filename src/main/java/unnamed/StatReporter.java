package unnamed;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent;

import java.util.HashMap;

/**
 * Reports a counter of the stats SDK (e.g. "ls" for all sessions, "ts" for today's) to the agent.
 */
public class StatReporter {

    public static void report(Context context, String appKey, String key, long value) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("appkey", appKey);
        item.put("value", String.valueOf(value));
        QHStatAgent.onEvent(context, key, item);
    }
}
