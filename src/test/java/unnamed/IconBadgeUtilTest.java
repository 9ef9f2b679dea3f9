/*
 * Checks that the server's icon-badge config reaches the launcher badge provider that
 * LauncherBadgeProvider.install() sets up. Each test sets a one-row getIconBadge config on the
 * stub catalogue and then triggers a request, either by launching QikuShowActivity or by calling
 * requestIconBadge directly. It then polls badge() until the row for this package appears. The
 * finally blocks reset the config to no rows, so a later test never sees the badge.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.QikuShowActivity;
import com.dalrira.devicestub.LauncherBadgeProvider;
import com.dalrira.storestub.StoreCatalogue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class IconBadgeUtilTest {
    private static final Uri BADGES = Uri.parse("content://com.dalrira.android.launcher.badge/local_icon_badge");
    /**
     * Config columns the catalogue serves for getIconBadge, given in the same order as the value
     * arrays below.
     */
    private static final String[] COLUMNS = {"startTime", "endTime", "frequency", "badgeStyle"};

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /**
     * Renders the badge row as "start_time interval_time adv_display_area hasImage", or null when
     * the provider holds no row for this package.
     */
    private static String badge(Application app) {
        try (Cursor c = app.getContentResolver().query(BADGES, null, "package=?", new String[]{app.getPackageName()}, null)) {
            // In the expectations, start date 2024-01-01 becomes 2024010100. Frequency 3 gives
            // interval 72 and frequency 7 gives 168, which is 24 for each unit of frequency.
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("start_time")) + " " + c.getString(c.getColumnIndexOrThrow("interval_time"))
                    + " " + c.getString(c.getColumnIndexOrThrow("adv_display_area")) + " " + (c.getBlob(c.getColumnIndexOrThrow("adv_img_data")) != null) : null;
        }
    }

    @Test
    public void launchPutsTheServersBadgeOnTheIcon() throws Exception {
        Application app = TestHost.online();
        LauncherBadgeProvider.install();
        StoreCatalogue catalogue = TestHost.server().catalogue();
        catalogue.setConfig("getIconBadge", COLUMNS, new Object[]{"2024-01-01", "2024-02-01", "3", "1"});
        try {
            Robolectric.buildActivity(QikuShowActivity.class, new Intent(app, QikuShowActivity.class)).setup();
            // TestHost.await repeats badge() for at most 10000 ms until it yields the row.
            assertEquals("2024010100 72 0 true", TestHost.await(() -> badge(app), 10000));
        } finally {
            // Calling setConfig with no rows leaves the catalogue serving an empty config to later
            // tests.
            catalogue.setConfig("getIconBadge", COLUMNS);
        }
    }

    @Test
    public void badgeOfAnAlreadySeenConfigIsNotWrittenAgain() throws Exception {
        Application app = TestHost.online();
        LauncherBadgeProvider.install();
        StoreCatalogue catalogue = TestHost.server().catalogue();
        catalogue.setConfig("getIconBadge", COLUMNS, new Object[]{"2024-01-01", "2024-02-01", "7", "2"});
        try {
            // Calls the resolver directly, so the badge comes without launching any activity.
            ServerConfigResolver.getInstance().requestIconBadge();
            assertEquals("2024010100 168 0 true", TestHost.await(() -> badge(app), 5000));
            // Removes the row that was written, so the second request must write it again for the
            // row to come back.
            IconBadgeUtil.removeBadgeData(app, app.getPackageName());
            ServerConfigResolver.getInstance().requestIconBadge();
            // There is no value to wait for when nothing is written, so a fixed 200 ms pause gives
            // the repeated request time to run.
            Thread.sleep(200);
            // The same config, already seen once, leaves the provider empty.
            assertNull(badge(app));
        } finally {
            catalogue.setConfig("getIconBadge", COLUMNS);
        }
    }
}
