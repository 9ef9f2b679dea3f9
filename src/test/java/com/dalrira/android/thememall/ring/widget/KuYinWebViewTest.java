/*
 * Checks that setting a ring from the web page passes through the SIM choice, a prompt and a
 * reward video before a download starts. The test runs with novice protection off and the ad SDK
 * set to fill. It also holds find, a depth-first search of a view tree for the KuYinWebView, which
 * OnlineKuYinFragmentTest reuses. The After method resets the static ad fill flag and ends the
 * process, since both would otherwise carry over between tests.
 */
package com.dalrira.android.thememall.ring.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.show.ad.domestic.core.AdType;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.common.view.QikuShowWindowDialog;
import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.android.thememall.main.OnlineActivity;
import com.norrinix.loader.ReaperAdSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import unnamed.AdSdkGate;
import unnamed.RewardVideoAdLoader;
import unnamed.SplashAdManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KuYinWebViewTest {

    @After
    public void endProcess() throws Exception {
        // Static, so it is put back to false before the next test in the same runner.
        ReaperAdSDK.sFill = false;
        TestHost.endProcess();
    }

    /** The ring page's web view under this view. */
    public static KuYinWebView find(View v) {
        // Depth-first in child index order: the view itself is checked first, a non-group view
        // ends the loop at once, and null means none was found.
        if (v instanceof KuYinWebView) return (KuYinWebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            KuYinWebView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Setting a ring from the web page, past the novice period: the prompt, the reward video, then the download. */
    @Test
    public void settingAWebRingPlaysTheRewardVideoThenDownloads() throws Exception {
        TestHost.online();
        // The ad SDK is set up and novice protection switched off before the activity starts, so
        // the ring request meets the post-novice ad path.
        SplashAdManager.initAdSdk();
        AdSdkGate.setNoviceProtection(false);
        ReaperAdSDK.sFill = true;
        OnlineActivity page = Robolectric.buildActivity(OnlineActivity.class,
                new Intent().putExtra("module", 4)).setup().get();
        KuYinWebView web = find(page.getWindow().getDecorView());
        Object js = shadowOf(web).getJavascriptInterface("KuYinExt");
        // getDeclaredMethod only finds setRing if the bridge's own class declares it, not if it is
        // inherited.
        Method setRing = js.getClass().getDeclaredMethod("setRing", String.class, String.class, String.class, int.class, String.class);
        setRing.setAccessible(true);
        String url = "http://127.0.0.1:" + TestHost.server().getPort() + "/files/ring/601.mp3";
        // Only the URL is checked afterwards, against the URL of the queued download item.
        setRing.invoke(js, "w1", url, "Bell", 100, "d");
        // Runs queued main-thread tasks so the slot dialog exists before it is read as the latest
        // dialog.
        ShadowLooper.idleMainLooper();
        QKAlertDialog slots = (QKAlertDialog) ShadowDialog.getLatestDialog();
        // Clicks row 0 through the ListView itself, passing no row view.
        slots.getListView().performItemClick(null, 0, 0);
        slots.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that never holds: the call only spends 300 ms, giving the prompt time to
        // appear.
        TestHost.await(() -> false, 300);
        QikuShowWindowDialog prompt = (QikuShowWindowDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(QikuShowWindowDialog.BUTTON_POSITIVE).performClick();

        // Waits up to 2000 ms for the DownloadService intent the flow starts.
        Intent service = TestHost.await(() -> shadowOf(page.getApplication()).getNextStartedService(), 2000);
        assertEquals(url, ((DownloadItem) service.getParcelableExtra("download_entry")).getURL());
        // The reward loader for the KUYIN_RING_SINGLE_VIDEO playing position must report the
        // reward as granted once the download has been queued.
        assertTrue(RewardVideoAdLoader.getInstance(AdType.KUYIN_RING_SINGLE_VIDEO.getPlayingPosId()).isRewardGranted());
    }
}
