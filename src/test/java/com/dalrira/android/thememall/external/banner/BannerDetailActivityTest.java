/*
 * Reaches BannerDetailActivity the way BannerActivity routes a banner: BannerActivity is set up
 * with flag, banner_id, banner_name and recText extras, and the activity it starts is popped and
 * built. ScreenProbe reads the entries behind a list and the hint text. Flag 5 with banner 801
 * lists theme entries, flag 10 lists banner entries, and a detail screen with no extras shows the
 * data_error hint.
 */
package com.dalrira.android.thememall.external.banner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.bean.entry.BannerEntry;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.main.BannerActivity;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerDetailActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /** The detail list as the banner router opens it for a banner of this flag. */
    private static Activity openFromBanner(int flag, long bannerId) {
        Application app = TestHost.online();
        Robolectric.buildActivity(BannerActivity.class, new Intent().putExtra("flag", flag)
                .putExtra("banner_id", bannerId).putExtra("banner_name", "Simple themes")
                .putExtra("recText", "Simple themes")).setup();
        // The intent BannerActivity started is built as it stands, so the detail screen sees
        // exactly the extras the router passed on.
        return Robolectric.buildActivity(BannerDetailActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void themeBannerListsItsThemesUnderItsText() throws Exception {
        Activity detail = openFromBanner(5, 801);

        List<?> rows = ScreenProbe.rows(detail, R.id.list_banner);
        // Banner 801 lists two themes, and the first has rid 101.
        assertEquals(2, rows.size());
        assertEquals(101, ((ThemeEntry) rows.get(0)).getRid());
        TextView text = detail.findViewById(R.id.recommend_text);
        // recommend_text shows the recText extra given to the router.
        assertEquals("Simple themes", text.getText().toString());
    }

    @Test
    public void themeSortListsCategories() throws Exception {
        Activity detail = openFromBanner(10, 0);

        List<?> rows = ScreenProbe.rows(detail, R.id.list_banner);
        assertTrue(rows.size() > 0);
        assertTrue(rows.get(0) instanceof BannerEntry);
    }

    @Test
    public void missingBannerShowsDataError() throws Exception {
        TestHost.online();
        // Built with no intent extras, so there is no banner to load.
        Activity detail = Robolectric.buildActivity(BannerDetailActivity.class).setup().get();

        assertEquals(detail.getString(R.string.data_error), ScreenProbe.hint(detail));
    }
}
