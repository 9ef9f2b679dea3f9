/*
 * Signs in user u7 with 40 points on the stub catalogue and loads the score the way a login does.
 * It then reports three downloads under rule download_0 at 10 points each. Worked through: 40 + 3
 * × 10 = 70, after which the rule allows no more gains and the server answers a fourth report with
 * null.
 */
package unnamed;

import com.dalrira.android.thememall.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScoreManagerTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void loginLoadsTheScoreAndADownloadEarnsUntilTheRuleLimit() throws Exception {
        TestHost.online();
        TestHost.server().catalogue().setPoints("u7", 40);
        ScoreManager scores = ScoreManager.getInstance();
        scores.clearUserScore(); // another test's user
        TestHost.signIn("u7", "13800000000");
        AccountHelper.getInstance().initCloudAccount(); // the app loads the score as after a login
        // The score loads asynchronously, so the test waits up to 5000 ms for it.
        assertTrue(TestHost.await(() -> scores.getUserScore() != null, 5000));
        assertEquals(40, scores.getUserScore().getScore());
        assertTrue(scores.canGainScore("download_0"));

        for (int i = 0; i < 3; i++) {
            // Each round asks the server to add the points, records the result against the rule,
            // and adds the result's score locally.
            UserScore result = ScoreRemoteApi.increaseScore("download_0", 10);
            scores.applyReportResult(result, "download_0");
            scores.addScore(result.getScore());
        }
        assertEquals(70, scores.getUserScore().getScore());
        // After three gains the rule's limit is reached.
        assertFalse(scores.canGainScore("download_0"));
        // Past the limit the server call gives null instead of a score.
        assertNull(ScoreRemoteApi.increaseScore("download_0", 10));
    }
}
