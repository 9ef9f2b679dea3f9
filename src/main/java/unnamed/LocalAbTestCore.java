/*
 * Keeps A/B test state inside the process and reports each lifecycle step as an event to the stats
 * agent. init stores the context and config that every later call uses, so it has to run first.
 * Joined tests build up in a list guarded by the object's lock. Resume bundles are flattened to
 * string maps before they are reported.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.abtest.ABTestConfig;
import com.qihoo.sdk.report.abtest.TestInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A/B test state held in this process: the joined tests, the labels and the listener. Resumes,
 * pauses, intents and joins are recorded with the stats agent.
 */
public class LocalAbTestCore implements AbTestCore {
    protected Context context;
    protected ABTestConfig config;
    private final List<TestInfo> tests = new ArrayList<TestInfo>();
    private AbTestListener listener;

    @Override
    public void init(Context context, ABTestConfig config) {
        // Every event method hands this context to QHStatAgent, and setCustomLabels writes into
        // config, so both fields must be set before those calls.
        this.context = context;
        this.config = config;
    }

    @Override
    public void onResume(Bundle data) {
        QHStatAgent.onEvent(context, "ab_resume", toMap(data));
    }

    @Override
    public void onPause() {
        QHStatAgent.onEvent(context, "ab_pause");
    }

    @Override
    public void setCustomLabels(Bundle labels) {
        // Replaces the labels held in the config rather than merging them with an earlier bundle.
        config.g = labels;
    }

    @Override
    public void onNewIntent(String dataString) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("dataString", dataString);
        QHStatAgent.onEvent(context, "ab_intent", item);
    }

    @Override
    public void setListener(AbTestListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized TestInfo[] getTests() {
        // Copies the list under the lock, so the caller gets a snapshot that later joins don't
        // change.
        return tests.toArray(new TestInfo[0]);
    }

    @Override
    public synchronized void joinTest(TestInfo testInfo) {
        // Joining the same test twice adds it a second time and reports a second ab_join event.
        tests.add(testInfo);
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("id", testInfo.id);
        QHStatAgent.onEvent(context, "ab_join", item);
    }

    private static HashMap<String, String> toMap(Bundle data) {
        HashMap<String, String> item = new HashMap<String, String>();
        for (String key : data.keySet()) {
            // String.valueOf turns a null value into "null" and any other type into its toString,
            // so every key survives into the reported map.
            item.put(key, String.valueOf(data.get(key)));
        }
        return item;
    }
}
