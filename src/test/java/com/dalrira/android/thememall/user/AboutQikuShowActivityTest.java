/*
 * Tests the About screen's settings list: clearing the cache, the policy pages, the two ad
 * switches, restoring defaults and the experience switch. openAbout builds the screen on the
 * online host and lays out its list once before each test, filling the fields app, about and list
 * that every helper reads. row() turns a title into a list position, and the switch tests subtract
 * the first visible position from it to reach the row's child view.
 */
package com.dalrira.android.thememall.user;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.external.builtin.BuiltInBrowserActivity;
import com.dalrira.android.widget.QkSwitch;
import com.dalrira.os.show.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import unnamed.AdPreferences;
import unnamed.DeviceConfig;
import unnamed.PathUtil;
import unnamed.StatManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutQikuShowActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }
    private Application app;
    private AboutQikuShowActivity about;
    private ListView list;

    @Before
    public void openAbout() {
        app = TestHost.online();
        about = Robolectric.buildActivity(AboutQikuShowActivity.class).setup().get();
        list = about.findViewById(R.id.menu_listview);
        // measure(0, 0) passes UNSPECIFIED specs. The 480×4000 layout gives rows far down the list
        // child views, which getChildAt needs.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
    }

    /** The list position of the row with this title (position 0 is the header). */
    private int row(int titleRes) {
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by their resolved title string, so the first row with that title
            // wins.
            if (((PreferenceBean) list.getAdapter().getItem(i)).getTitle().equals(app.getString(titleRes))) {
                return i;
            }
        }
        throw new AssertionError("no row " + app.getString(titleRes));
    }

    private void tapRow(int titleRes) {
        // This goes through the list's item click listener, as a tap on the row would.
        shadowOf(list).performItemClick(row(titleRes));
    }

    @Test
    public void confirmedClearCacheEmptiesTheImageCache() throws Exception {
        File cached = new File(PathUtil.getImgCacheDir(), "a.jpg");
        // The cache directory may not exist yet. createNewFile must return true, so the file is
        // new and its removal can only come from the clear.
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());

        // The tap opens a confirm dialog, and its positive button starts the clear.
        tapRow(R.string.clear_cache);
        ((QKAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(TestHost.await(() -> app.getString(R.string.clean_cache_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(cached.exists());
    }

    @Test
    public void policyRowsOpenTheirPagesInTheBrowser() {
        // The policy row starts the built-in browser with its page URL and its own title as
        // extras.
        tapRow(R.string.user_policy);
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(BuiltInBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://protocol.vendor.example/theme13/user-agreement-en.html", page.getStringExtra("url"));
        assertEquals(app.getString(R.string.user_policy), page.getStringExtra("title"));

        tapRow(R.string.copyright_announcement);
        assertEquals("http://protocol.vendor.example/theme/copyright-en.html",
                shadowOf(about).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void personalizedAdsSwitchStoresTheChoice() {
        // The starting value is read first, so the test holds whichever way the flag begins.
        boolean before = AdPreferences.getFlag("ad_privacy_info");
        int position = row(R.string.advertising_recommendation) - list.getFirstVisiblePosition();
        list.getChildAt(position).findViewById(R.id.ad_switch).performClick();
        assertEquals(!before, AdPreferences.getFlag("ad_privacy_info"));
    }

    @Test
    public void promotionsSwitchTogglesByTouch() {
        assertTrue(AdPreferences.isAdPromotionEnabled());
        int position = row(R.string.ad_promotion) - list.getFirstVisiblePosition();
        QkSwitch toggle = list.getChildAt(position).findViewById(R.id.ad_switch);
        assertTrue(toggle.isChecked());
        // A finger's tap on the switch, delivered through the list as the screen would.
        Rect spot = new Rect();
        toggle.getDrawingRect(spot);
        list.offsetDescendantRectToMyCoords(toggle, spot);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, spot.centerX(), spot.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, spot.centerX(), spot.centerY(), 0));

        assertFalse(toggle.isChecked());
        assertFalse(AdPreferences.isAdPromotionEnabled());
    }

    @Test
    public void restoreDefaultsResetsTheThemeAndRestarts() throws Exception {
        // The restore row also asks for confirmation before it acts.
        tapRow(R.string.restore_all);
        ((QKAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Stops at the toast: 600 ms later the app ends its process (TestHost.endProcess drops that).
        assertTrue(TestHost.await(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals(app.getString(R.string.resume_default_settings_succecss), ShadowToast.getTextOfLatestToast());
        boolean announced = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // The OR runs over every broadcast sent, so the announcement counts whatever its
            // position.
            announced |= "com.dalrira.android.show.setThemeSuccess".equals(sent.getAction());
        }
        assertTrue(announced);
    }

    @Test
    public void experienceSwitchStopsTheStatistics() throws Exception {
        // The row is offered on the builds with the custom (abroad) flag only.
        ShadowSystemProperties.override("persist.qiku.operators.isabroad", "1");
        // The flag field is opened by reflection so the finally block can write it back.
        Field flag = DeviceConfig.class.getDeclaredField("abroadFlag");
        flag.setAccessible(true);
        try {
            // The About screen is built again after the override, because the one from openAbout
            // was built without it.
            openAbout();
            assertTrue(StatManager.isEnabled());
            int position = row(R.string.user_experience) - list.getFirstVisiblePosition();
            list.getChildAt(position).findViewById(R.id.ad_switch).performClick();

            assertFalse(AdPreferences.getFlag("usr_experience"));
            // Switching experience off both stores the flag and turns statistics off.
            assertFalse(StatManager.isEnabled());
        } finally {
            // Statistics are turned back on and the flag field is written back even if an
            // assertion fails.
            StatManager.setEnabled(true);
            flag.set(null, "");
        }
    }
}
