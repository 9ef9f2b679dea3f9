/*
 * Covers two actions gated by a reward video: setting a video wallpaper from
 * OnlineVideoWallpaperPreview, and the trial download of a paid theme on
 * OnlineThemeDetailActivity. With ReaperAdSDK.sFill on, the ad plays first and the action follows.
 * Without fill, the wallpaper still opens its setting screen right away, but the paid trial shows
 * the ad_domestic_ad_fail toast and starts no service. The teardown turns sFill off, because the
 * flag is static and would otherwise reach later tests.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dalrira.android.show.ad.domestic.core.AdType;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.android.thememall.theme.ui.OnlineThemeDetailActivity;
import com.dalrira.android.thememall.bean.entry.DynamicWallpaperEntry;
import com.dalrira.android.thememall.wallpaper.view.OnlineVideoWallpaperPreview;
import com.dalrira.os.show.R;
import com.google.gson.Gson;
import com.norrinix.loader.ReaperAdSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdLoaderTest {

    @After
    public void endProcess() throws Exception {
        ReaperAdSDK.sFill = false;
        TestHost.endProcess();
    }

    /** Opens the video wallpaper preview of a video already downloaded. */
    private static OnlineVideoWallpaperPreview videoPreview(Application app) throws Exception {
        // An empty 701.mp4 in the video wallpaper dir makes video 701 present locally.
        new File(PathUtil.getVideoWallpaperDir(app), "701.mp4").createNewFile();
        // The entry's URL points at the stub server on the loopback address and its port.
        String url = "http://127.0.0.1:" + TestHost.server().getPort() + "/files/video/701.mp4";
        // Gson builds the DataBean from JSON carrying id 701, with the same URL used for both url
        // and pvurl.
        Object entry = new Gson().fromJson("{\"id\":701,\"url\":\"" + url + "\",\"pvurl\":\"" + url + "\"}",
                DynamicWallpaperEntry.DataBean.class);
        // The cast to Serializable selects the putExtra overload that takes a Serializable.
        Intent intent = new Intent(app, OnlineVideoWallpaperPreview.class).putExtra("wallpaper_entry", (java.io.Serializable) entry);
        return Robolectric.buildActivity(OnlineVideoWallpaperPreview.class, intent).setup().get();
    }

    /** Setting a video wallpaper plays the reward video first, then opens the setting screen. */
    @Test
    public void videoWallpaperIsSetAfterTheRewardVideo() throws Exception {
        Application app = TestHost.online();
        SplashAdManager.initAdSdk();
        ReaperAdSDK.sFill = true;
        OnlineVideoWallpaperPreview preview = videoPreview(app);
        // Fetches the loader for this position now, so isRewardGranted can be read after the
        // click.
        RewardVideoAdLoader loader = RewardVideoAdLoader.getInstance(AdType.DYNAMIC_WALLPAPER_SINGLE_VIDEO.getPlayingPosId());
        // An always-false condition makes await a plain 300 ms wait, which gives the ad request
        // time to run before the click.
        TestHost.await(() -> false, 300);
        preview.findViewById(R.id.set_video_wallpaper).performClick();
        // The setting screen starts only after the reward video, so the test polls for it for up
        // to 2000 ms.
        Intent next = TestHost.await(() -> shadowOf(preview).getNextStartedActivity(), 2000);
        assertEquals("com.dalrira.android.thememall.wallpaper.view.OnlineVideoWallpaperPreviewSetting", next.getComponent().getClassName());
        // The loader records that the reward was granted.
        assertTrue(loader.isRewardGranted());
    }

    @Test
    public void withoutFillTheWallpaperIsStillSet() throws Exception {
        Application app = TestHost.online();
        SplashAdManager.initAdSdk();
        OnlineVideoWallpaperPreview preview = videoPreview(app);
        TestHost.await(() -> false, 300);
        preview.findViewById(R.id.set_video_wallpaper).performClick();
        // Read at once with no wait, so without fill the setting screen must be started during the
        // click itself.
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals("com.dalrira.android.thememall.wallpaper.view.OnlineVideoWallpaperPreviewSetting", next.getComponent().getClassName());
    }

    /** Opens a paid theme's detail after the novice period, with its reward video requested. */
    private static OnlineThemeDetailActivity paidThemeDetail() throws Exception {
        Application app = TestHost.online();
        SplashAdManager.initAdSdk();
        // Turns novice protection off, so the detail screen offers the trial backed by a reward
        // video.
        AdSdkGate.setNoviceProtection(false);
        // rid 103 is the theme id that the download item's cpid must carry below.
        Intent intent = new Intent(app, OnlineThemeDetailActivity.class).putExtra("rid", 103L).putExtra("rname", "Night City");
        OnlineThemeDetailActivity detail = Robolectric.buildActivity(OnlineThemeDetailActivity.class, intent).setup().get();
        // Waits for the trial button to become visible, which shows the detail data has loaded.
        TestHost.await(() -> detail.findViewById(R.id.trial_download).getVisibility() == View.VISIBLE, 10000);
        // A further 300 ms for the reward video request to run.
        TestHost.await(() -> false, 300);
        return detail;
    }

    /** A watched reward video lets a paid theme download as a trial, without sign-in. */
    @Test
    public void rewardVideoUnlocksThePaidThemeTrial() throws Exception {
        ReaperAdSDK.sFill = true;
        OnlineThemeDetailActivity detail = paidThemeDetail();
        detail.findViewById(R.id.trial_download).performClick();
        // The trial download goes to a service started with action add_to_download.
        Intent service = TestHost.await(() -> shadowOf(detail.getApplication()).getNextStartedService(), 3000);
        assertEquals("add_to_download", service.getAction());
        DownloadItem item = service.getParcelableExtra("download_entry");
        assertEquals(103, item.getCpid());
        // The URL ends in "&try=1", which marks the download as a trial.
        assertTrue(item.getURL().endsWith("&try=1"));
    }

    @Test
    public void withoutRewardVideoThePaidThemeTrialFails() throws Exception {
        OnlineThemeDetailActivity detail = paidThemeDetail();
        detail.findViewById(R.id.trial_download).performClick();
        assertEquals(detail.getString(R.string.ad_domestic_ad_fail), ShadowToast.getTextOfLatestToast());
        // Without the video, no download service is started.
        assertNull(shadowOf(detail.getApplication()).getNextStartedService());
    }
}
