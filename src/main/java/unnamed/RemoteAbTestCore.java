/*
 * Keeps the A/B tests a user joined as a JSON array under "tests" in the preferences file
 * "abtest_" plus config.c, and rebuilds TestInfo objects from it. joinTest lets the parent record
 * the test, then appends testInfo.a() to the stored array; getTests reads it back.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.sdk.report.abtest.TestInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A/B test state shared by the app's processes: joined tests are kept in preferences of the app
 * key, so every process reads the same list.
 */
public class RemoteAbTestCore extends LocalAbTestCore {

    /**
     * MODE_MULTI_PROCESS asks Android to reload the file when another process changed it, so
     * prefs() is fetched again on each use.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences("abtest_" + config.c,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    @Override
    public synchronized TestInfo[] getTests() {
        List<TestInfo> tests = new ArrayList<TestInfo>();
        try {
            JSONArray array = new JSONArray(prefs().getString("tests", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                TestInfo test = new TestInfo();
                // A missing id gives null, not an empty string.
                test.id = json.optString("id", null);
                JSONObject vars = json.optJSONObject("vars");
                if (vars != null) {
                    for (Iterator<String> keys = vars.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        test.a.put(key, vars.get(key));
                    }
                }
                JSONArray metric = json.optJSONArray("metric");
                if (metric != null) {
                    test.metric = new String[metric.length()];
                    for (int j = 0; j < metric.length(); j++) {
                        test.metric[j] = metric.getString(j);
                    }
                }
                tests.add(test);
            }
        } catch (Exception e) {
            AbLogger.error("getTests", e);
        }
        return tests.toArray(new TestInfo[0]);
    }

    @Override
    public synchronized void joinTest(TestInfo testInfo) {
        super.joinTest(testInfo);
        try {
            JSONArray array = new JSONArray(prefs().getString("tests", "[]"));
            array.put(testInfo.a());
            // The read, append and write run under this object's lock, which orders calls on this
            // instance only; apply writes to disk in the background.
            prefs().edit().putString("tests", array.toString()).apply();
        } catch (Exception e) {
            AbLogger.error("joinTest", e);
        }
    }
}
