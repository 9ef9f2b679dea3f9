/*
 * Offers per-app-key A/B test operations: init with a config, follow resume, pause and new
 * intents, set labels and a listener, then list tests and join one.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.sdk.report.abtest.ABTestConfig;
import com.qihoo.sdk.report.abtest.TestInfo;

/**
 * The A/B test state of one app key, behind AbTestClient.
 */
public interface AbTestCore {

    void init(Context context, ABTestConfig config);

    void onResume(Bundle data);

    void onPause();

    void setCustomLabels(Bundle labels);

    void onNewIntent(String dataString);

    void setListener(AbTestListener listener);

    TestInfo[] getTests();

    void joinTest(TestInfo testInfo);
}
