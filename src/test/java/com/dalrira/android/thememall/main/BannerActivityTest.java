/*
 * Checks banner routing from the home screen and the error path of BannerItemClickListener. The
 * first test opens home with flag 1 and finds the carousel in row 0 of the online fragment's list.
 * It taps the current page and follows the started intent through BannerActivity, which must start
 * the wallpaper list with the banner info and finish. The second test gives the listener an empty
 * JSON object and expects a parameter_error toast and no activity start.
 */
package com.dalrira.android.thememall.main;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.external.banner.BannerInfo;
import com.dalrira.android.thememall.wallpaper.view.OnlineWallpaperListActivity;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void carouselClickOpensBannerTarget() throws Exception {
        Application app = TestHost.online();
        ThememallHomeActivity home = Robolectric.buildActivity(ThememallHomeActivity.class,
                new Intent().putExtra("flag", 1)).setup().get();
        // The list sits in the fragment tagged with OnlineFragmentNew's class name; the carousel
        // exists only once row 0 is bound, so the await retries until then.
        RecyclerView list = home.getFragmentManager().findFragmentByTag(OnlineFragmentNew.class.getName())
                .getView().findViewById(R.id.base_recyclerview);
        ViewPager carousel = TestHost.await(() -> {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            return row == null ? null : (ViewPager) row.itemView.findViewById(R.id.carousel_viewpager);
        }, 10000);
        // Starts made while home opened are cleared, so the next start is the one the banner tap
        // makes.
        shadowOf(app).clearNextStartedActivities();

        // Carousel pages are tagged with their index, so the current page is found by its item
        // number.
        carousel.findViewWithTag(carousel.getCurrentItem()).performClick();
        Intent banner = shadowOf(app).getNextStartedActivity();
        // The banner intent is resolved through the package manager rather than read from a
        // component, since it may not name one.
        assertEquals(BannerActivity.class.getName(),
                app.getPackageManager().resolveActivity(banner, 0).activityInfo.name);
        BannerActivity router = Robolectric.buildActivity(BannerActivity.class, banner).setup().get();

        Intent target = shadowOf(app).getNextStartedActivity();
        assertEquals(OnlineWallpaperListActivity.class.getName(), target.getComponent().getClassName());
        BannerInfo info = target.getParcelableExtra("banner_info");
        // Both values come from what the test server serves for this banner: id 802, module type
        // 25.
        assertEquals(802, info.getBannerId());
        assertEquals(25, info.getModuleType());
        assertTrue(router.isFinishing());
    }

    @Test
    public void itemWithoutActionShowsErrorAndStartsNothing() {
        Application app = TestHost.online();

        new BannerItemClickListener(app, "{}", "").onClick(new View(app));

        assertEquals(app.getString(R.string.parameter_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
