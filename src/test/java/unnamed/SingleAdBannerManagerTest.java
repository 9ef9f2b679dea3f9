/*
 * Checks through Robolectric that the online font preview puts a banner in its ad block only when
 * the ad SDK's static fill flag is on. fontPreviewBanner prepares the online host, initializes the
 * ad SDK and sets the flag before it builds the activity. It then waits for the loading view to go
 * and for a child to appear in the ad block. The teardown resets the flag and ends the test
 * process.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.font.OnlineFontPreview;
import com.dalrira.os.show.R;
import com.norrinix.loader.ReaperAdSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SingleAdBannerManagerTest {

    @After
    public void endProcess() throws Exception {
        ReaperAdSDK.sFill = false;
        TestHost.endProcess();
    }

    private static ViewGroup fontPreviewBanner(boolean fill) throws Exception {
        TestHost.online();
        SplashAdManager.initAdSdk();
        ReaperAdSDK.sFill = fill;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineFontPreview.class)
                .putExtra("rid", 201L).putExtra("rname", "Clear Sans");
        OnlineFontPreview preview = Robolectric.buildActivity(OnlineFontPreview.class, intent).setup().get();
        ViewGroup banner = preview.findViewById(R.id.ad_block);
        // The ad block is read only after the page has finished loading, so an empty block in the
        // no-fill test reflects the missing fill rather than a page that is still loading.
        TestHost.await(() -> preview.findViewById(R.id.loading_view).getVisibility() == View.GONE, 10000);
        TestHost.await(() -> banner.getChildCount() > 0, 1000);
        return banner;
    }

    /** The font detail shows one banner (pos 1509) in its ad block once loaded. */
    @Test
    public void fontPreviewShowsTheBanner() throws Exception {
        ViewGroup banner = fontPreviewBanner(true);
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void withoutFillTheAdBlockStaysEmpty() throws Exception {
        assertEquals(0, fontPreviewBanner(false).getChildCount());
    }
}
