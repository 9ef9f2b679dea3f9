/*
 * Checks the launcher badge. A pushed message with redDot 1 makes BubbleTipNotifier write a row
 * for this app with showNum -1 to the launcher badge provider. The notification delete broadcast
 * then sets it to 0.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.devicestub.LauncherBadgeProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BubbleTipNotifierTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    private static Integer shownNumber(Application app) {
        try (Cursor c = app.getContentResolver().query(BubbleTipNotifier.CONTENT_URI, null, "pkgName=?",
                new String[]{app.getPackageName()}, null)) {
            // Returns null while no row exists yet, which keeps the await polling.
            return c.moveToFirst() ? c.getInt(c.getColumnIndexOrThrow("showNum")) : null;
        }
    }

    @Test
    public void pushRedDotShowsOnTheLauncherUntilThePushIsCleared() throws Exception {
        Application app = TestHost.device();
        LauncherBadgeProvider.install();
        NotificationHelperTest.push(app, NotificationHelperTest.message(5005).put("redDot", 1));
        assertEquals(Integer.valueOf(-1), TestHost.await(() -> shownNumber(app), 5000));

        app.sendBroadcast(new Intent("com.dalrira.android.NOTIFICATION_DELETE_INTENT").setPackage(app.getPackageName()));
        // Maps any value other than 0 to null so the wait lasts until the count is reset to 0.
        assertEquals(Integer.valueOf(0), TestHost.await(() -> Integer.valueOf(0).equals(shownNumber(app)) ? 0 : null, 5000));
    }
}
