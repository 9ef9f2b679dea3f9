/*
 * Checks several parts of the home screen. The tab pager must follow a tab list served through the
 * stub server's config catalogue, and the flag extra must choose the selected tab. A denied
 * phone-state permission must bring up the deny dialog. Devices whose overridden system properties
 * mark them as ME must log a statistics event. serveTabs sets the getTabs config and makes
 * ServerConfigResolver fetch it, so it runs before the home activity is built; restoreTabs serves
 * the full five-tab list again after each test.
 */
package com.dalrira.android.thememall.main;

import android.Manifest;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.base.BaseFragment;
import com.dalrira.android.thememall.common.permission.PermissionDenyDialogFragment;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;

import unnamed.PreferenceStore2;
import unnamed.ServerConfigResolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThememallHomeActivityTest {

    private static void serveTabs(String tabs) {
        // The config is keyed by getTabs, with a single tabs parameter holding comma-separated tab
        // names.
        TestHost.server().catalogue().setConfig("getTabs", new String[]{"tabs"}, new Object[]{tabs});
        // requestTabs makes the resolver fetch the value just set.
        ServerConfigResolver.getInstance().requestTabs();
    }

    private static ThememallHomeActivity home(int flag) {
        return Robolectric.buildActivity(ThememallHomeActivity.class,
                new Intent().putExtra("flag", flag)).setup().get();
    }

    @After
    public void restoreTabs() throws Exception {
        TestHost.endProcess();
        // This runs after endProcess, so the next test starts from the five-tab list.
        serveTabs("THEME,FONT,WALLPAPER,RINGTONES,USER_CENTER");
    }

    @Test
    public void tabsFollowServedConfigAndFlagSelectsTab() {
        TestHost.online();
        serveTabs("THEME,WALLPAPER,USER_CENTER");

        ThememallHomeActivity home = home(1);
        ViewPager pager = home.findViewById(R.id.base_pager);

        assertEquals(3, pager.getAdapter().getCount());
        // With THEME,WALLPAPER,USER_CENTER served, index 1 is the wallpaper tab, titled with the
        // dynamic wallpaper string.
        assertEquals(home.getString(R.string.dynamic_wallpaper), pager.getAdapter().getPageTitle(1));
        // Flag 1 selects index 1.
        assertEquals(1, pager.getCurrentItem());
        BaseFragment wallpaper = (BaseFragment) home.getFragmentManager()
                .findFragmentByTag(OnlineFragmentNew.class.getName());
        // The fragment of the selected wallpaper tab has auto-load switched on.
        assertTrue(wallpaper.isAutoLoadEnabled());
    }

    @Test
    public void flagOfAbsentTabSelectsFirstTab() {
        TestHost.online();
        serveTabs("WALLPAPER,USER_CENTER");

        // Flag 3 points past the two served tabs, so selection falls back to index 0.
        ViewPager pager = home(3).findViewById(R.id.base_pager);

        assertEquals(0, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void deniedPermissionShowsDenyDialog() {
        // online returns the application, whose shadow denies READ_PHONE_STATE before the activity
        // asks for it.
        shadowOf(TestHost.online()).denyPermissions(Manifest.permission.READ_PHONE_STATE);

        ThememallHomeActivity home = home(-1);

        assertNotNull(home.getFragmentManager().findFragmentByTag(PermissionDenyDialogFragment.class.getName()));
    }

    @Test
    public void meDeviceReportsItsRelease() throws Exception {
        android.app.Application app = TestHost.online();
        // The overrides are in place before the home activity is built below.
        ShadowSystemProperties.override("ro.qiku.version.release", "1");
        ShadowSystemProperties.override("ro.qiku.product.type", "ME_1");
        File log = new File(app.getFilesDir(), "qhstat/events.log");

        home(-1);

        // The event log under qhstat must hold a line with the me_rel id, and the preference
        // last_time_qdas_me must be set.
        assertTrue(Files.readAllLines(log.toPath()).stream().anyMatch(l -> l.contains("\"id\":\"me_rel\"")));
        assertNotNull(PreferenceStore2.getString("last_time_qdas_me", null));
    }
}
