/*
 * Robolectric test that raises the test server's app version to 2, opens home, and waits for the
 * update checker's log line saying it showed a new version. It then takes the last /update request
 * and checks its channel parameter. The teardown sets the version back to 1 so that later tests
 * are not offered an update.
 */
package unnamed;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.dalrira.storestub.StoreServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerImplTest {

    @After
    public void tearDown() throws Exception {
        TestHost.server().catalogue().setAppVersion(1);
        TestHost.endProcess();
    }

    @Test
    public void homeOffersANewerVersion() throws Exception {
        TestHost.online();
        TestHost.server().catalogue().setAppVersion(2);
        TestHost.await(() -> DomainUrls.getHomeUrl().contains("127.0.0.1"), 5000);
        Robolectric.buildActivity(ThememallHomeActivity.class).setup();

        assertTrue(TestHost.await(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[QikuShow]")) {
                if (item.msg.endsWith("[UpdateChecker] checkNewVersion show")) {
                    return true;
                }
            }
            return false;
        }, 10000));
        StoreServer.Request check = null;
        for (StoreServer.Request request : TestHost.server().requests()) {
            // Keeps the last /update request; if none was made, check stays null and the assertion
            // below throws.
            check = request.path.equals("/update") ? request : check;
        }
        assertEquals("domestic_coolshow", check.query.get("channel"));
    }
}
