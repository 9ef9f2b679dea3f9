/*
 * Tests deep links from push messages. QikuShowActivity, started with a URL-encoded push JSON,
 * asks the test server for the theme detail. It opens OnlineThemeDetailActivity with the theme id,
 * or the home activity when the reply has no usable details. A community message given as a
 * qikushow URI opens the wallpaper preview for its id, and the preview's apply dialog sets the
 * home-screen wallpaper. tearDown clears the overridden detail reply so later tests get the
 * server's own.
 */
package unnamed;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.external.push.QikuCommunitiesMsgActivity;
import com.dalrira.android.thememall.main.QikuShowActivity;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.dalrira.android.thememall.theme.ui.OnlineThemeDetailActivity;
import com.dalrira.android.thememall.wallpaper.view.OnlineLargeWallpaperPreview;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkControllerTest {

    @After
    public void tearDown() throws Exception {
        // A null reply drops the override set by the too-short test.
        TestHost.server().setReply("/theme/detail", null);
        TestHost.endProcess();
    }

    /** The launcher started with a pushed deep link to theme 101; returns what it opens. */
    private static Intent launchWithThemeLink() throws Exception {
        Application app = TestHost.online();
        // pushtype 0 with rscurl pointing at the local server's theme detail for id 101.
        String link = "{\"pushtype\":0,\"isthird\":false,\"rscurl\":\"http://127.0.0.1:" + TestHost.server().getPort()
                + "/theme/detail?id=101\"}";
        Robolectric.buildActivity(QikuShowActivity.class,
                new Intent().putExtra("rec_message", URLEncoder.encode(link, "UTF-8"))).setup();
        // The next activity starts only after the detail request is answered, so it is awaited.
        return TestHost.await(() -> shadowOf(app).getNextStartedActivity(), 10000);
    }

    @Test
    public void themeLinkOpensThemeDetail() throws Exception {
        Intent detail = launchWithThemeLink();

        assertEquals(OnlineThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getLongExtra("rid", 0));
    }

    @Test
    public void tooShortReplyOpensHome() throws Exception {
        // result is true but details is empty, which is too short for a detail page, so home opens
        // instead.
        TestHost.server().setReply("/theme/detail", "{\"result\":true,\"details\":{}}");

        assertEquals(ThememallHomeActivity.class.getName(), launchWithThemeLink().getComponent().getClassName());
    }

    @Test
    public void communityWallpaperLinkOpensItsPreviewAndSetsTheHomeScreen() throws Exception {
        Application app = TestHost.online();
        // pushtype 3 from source community, with rscurl pointing at the wallpaper detail for id
        // 303.
        String msg = "{\"isthird\":false,\"source\":\"community\",\"pushtype\":3,\"rscurl\":\"http://127.0.0.1:"
                + TestHost.server().getPort() + "/wallpaper/detail?id=303\",\"extra\":\"\"}";
        Robolectric.buildActivity(QikuCommunitiesMsgActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("qikushow://communities/msg?message=" + Uri.encode(msg)))).create();
        Intent open = TestHost.await(() -> shadowOf(app).getNextStartedActivity(), 10000);
        assertEquals(OnlineLargeWallpaperPreview.class.getName(), open.getComponent().getClassName());

        OnlineLargeWallpaperPreview preview = Robolectric.buildActivity(OnlineLargeWallpaperPreview.class, open)
                .setup().visible().get();
        // Waits until the preview holds the page tagged 0, the only wallpaper the link loaded.
        TestHost.await(() -> preview.getWindow().getDecorView().findViewWithTag(0), 5000);
        assertEquals(303, SingletonRegistry.getWallpaperPresenter().getWallpaperEntries().get(0).id);
        preview.findViewById(R.id.wallpaper_apply_btn).performClick();
        ListView items = ((QKAlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The second entry, index 1, sets the home-screen wallpaper, as the desktop toast and the
        // FLAG_SYSTEM file checked below show.
        items.performItemClick(items.getChildAt(1), 1, 1);

        assertEquals(preview.getString(R.string.set_desktop_wallpaper_success),
                TestHost.await(ShadowToast::getTextOfLatestToast, 5000));
        assertNotNull(WallpaperManager.getInstance(preview).getWallpaperFile(WallpaperManager.FLAG_SYSTEM));
    }
}
