/*
 * Starts the panorama pager for result from a bare host activity's preview, with three stub image
 * URLs and start index 1. It then runs the pager from the recorded intent and checks its page
 * count and start page, that the last image loads, and that tapping it returns the entry and exit
 * indexes.
 */
package com.dalrira.android.thememall.theme.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PanoramaPagerActivityTest {
    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void pagesPreviewsAndReportsWhereTheUserLeft() throws Exception {
        TestHost.device();
        String base = "http://127.0.0.1:" + TestHost.server().getPort() + "/img/101_";
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(base + "0.png", base + "1.png", base + "2.png"));
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        View preview = new ImageView(detail);
        // The transition name joins the index and its URL, here "1" followed by the second URL.
        preview.setTransitionName("1" + urls.get(1));
        detail.setContentView(preview);
        PanoramaPagerActivity.start(preview, urls, 1);
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        // The pager is launched for a result with request code 0.
        assertEquals(0, started.requestCode);

        // visible() attaches the window so the fragments' views are laid out and shown.
        PanoramaPagerActivity pager = Robolectric.buildActivity(PanoramaPagerActivity.class, started.intent).setup().visible().get();
        ViewPager viewPager = (ViewPager) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals(1, viewPager.getCurrentItem());

        viewPager.setCurrentItem(2, false);
        // After the jump to page 2, instantiateItem returns the fragment the adapter already holds
        // for that position, which gives access to its image view.
        ImageView last = ((PanoramaPagerActivity.ImageFragment) ((FragmentStatePagerAdapter) viewPager.getAdapter())
                .instantiateItem(viewPager, 2)).getView().findViewById(R.id.imageView);
        // The image counts as loaded once a BitmapDrawable replaces whatever drawable it held
        // before.
        assertTrue(TestHost.await(() -> last.getDrawable() instanceof BitmapDrawable, 5000));
        last.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
        // enter_index is the page the pager opened on (1), and exit_index is the page that was
        // tapped (2). The -1 defaults show up if either extra is missing.
        assertEquals(1, shadowOf(pager).getResultIntent().getIntExtra("enter_index", -1));
        assertEquals(2, shadowOf(pager).getResultIntent().getIntExtra("exit_index", -1));
    }
}
