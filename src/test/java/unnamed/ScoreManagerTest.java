package unnamed;

import android.os.Bundle;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.uac.android.api.internal.QikuAccount2;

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
        QikuAccount2.signOut();
        AccountHelper.getInstance().initTkt2();
        TestHost.endProcess();
    }

    /** Signs in through the account stand-in; the app loads the user's score as it does after login. */
    private static ScoreManager signedIn(String uid, int points) throws Exception {
        TestHost.online();
        TestHost.server().catalogue().setPoints(uid, points);
        Bundle account = new Bundle();
        account.putString("uid", uid);
        account.putString("tkt", "t-" + uid);
        account.putString("username", "13800000000");
        ScoreManager scores = ScoreManager.getInstance();
        scores.clearUserScore(); // another test's user
        QikuAccount2.signIn(account);
        AccountHelper.getInstance().initCloudAccount();
        assertTrue(TestHost.await(() -> scores.getUserScore() != null, 5000));
        return scores;
    }

    @Test
    public void loginLoadsTheScoreAndADownloadEarnsUntilTheRuleLimit() throws Exception {
        ScoreManager scores = signedIn("u7", 40);
        assertEquals(40, scores.getUserScore().getScore());
        assertTrue(scores.canGainScore("download_0"));

        UserScore result = null;
        for (int i = 0; i < 3; i++) {
            result = ScoreRemoteApi.increaseScore("download_0", 10);
            scores.applyReportResult(result, "download_0");
            scores.addScore(result.getScore());
        }
        assertEquals(70, scores.getUserScore().getScore());
        assertFalse(scores.canGainScore("download_0"));
        assertNull(ScoreRemoteApi.increaseScore("download_0", 10));
    }
}
