/*
 * Opens SpecialCommendActivity the way the banner router does for a banner of flag 17, then checks
 * the per-kind lists it shows for banner 805 and the empty tip when every kind is empty.
 * openFromBanner builds BannerActivity and then builds whatever activity that router started, so
 * the tests also depend on the router choosing this page. tearDown clears any /album reply
 * override before ending the process.
 */
package com.dalrira.android.thememall.external.push;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.BannerActivity;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.EmptyTips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpecialCommendActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.server().setReply("/album", null);
        TestHost.endProcess();
    }

    /** The mixed list as the banner router opens it for a banner of flag 17. */
    private static Activity openFromBanner(long bannerId) {
        Application app = TestHost.online();
        Robolectric.buildActivity(BannerActivity.class, new Intent().putExtra("flag", 17)
                .putExtra("banner_id", bannerId).putExtra("banner_name", "Black picks")).setup();
        return Robolectric.buildActivity(SpecialCommendActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void bannerShowsOneListPerKind() throws Exception {
        Activity page = openFromBanner(805);

        // With the server's usual /album reply, the theme, wallpaper, lock screen and vlife lists
        // each hold exactly one row.
        assertEquals(1, ScreenProbe.rows(page, R.id.theme_list).size());
        assertEquals(1, ScreenProbe.rows(page, R.id.wallpaper_list).size());
        assertEquals(1, ScreenProbe.rows(page, R.id.lockscreen_list).size());
        assertEquals(1, ScreenProbe.rows(page, R.id.vlife_list).size());
        // The font list must be hidden with GONE, not merely left empty.
        assertEquals(View.GONE, ((ListView) page.findViewById(R.id.font_list)).getVisibility());
    }

    @Test
    public void emptyBannerShowsEmptyTip() throws Exception {
        // Every kind's array is empty, which must replace the lists with the tip EmptyTips gives
        // for 0, read back through ScreenProbe.hint.
        TestHost.server().setReply("/album", "{\"result\":true,\"themes\":[],\"wallpapers\":[],\"fonts\":[],"
                + "\"lockscreens\":[],\"livewallpapers\":[]}");
        Activity page = openFromBanner(805);

        assertEquals(EmptyTips.getEmptyTip(page, 0), ScreenProbe.hint(page));
    }
}
