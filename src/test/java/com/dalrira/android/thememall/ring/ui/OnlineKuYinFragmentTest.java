/*
 * Drives the online ring page end to end under Robolectric. setUp starts the app against the local
 * store stub, builds OnlineActivity with module 4, and waits until the ring web view is found and
 * visible. Each test calls the page's KuYinExt bridge through reflection, as the page script
 * would. It then ticks the first SIM slot and hands the started download intent to a
 * DownloadService it builds by hand. One test expects a served file to end as the system ringtone
 * with a completion toast. The other expects a failing download to end in an error toast with no
 * ringtone set.
 */
package com.dalrira.android.thememall.ring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.ShadowPostingWebView;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.download.DownloadService;
import com.dalrira.android.thememall.main.OnlineActivity;
import com.dalrira.android.thememall.ring.widget.KuYinWebView;
import com.dalrira.android.thememall.ring.widget.KuYinWebViewTest;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingWebView.class)
public class OnlineKuYinFragmentTest {
    /**
     * Set in setUp and shared by both tests and setRingFromPage; page is the ring web view,
     * reached through the activity's view tree.
     */
    private Application app;
    private KuYinWebView page;

    @Before
    public void setUp() throws Exception {
        app = TestHost.online();
        AppState.getInstance().getDownloadManager().getStore().persist();
        // setup() runs the activity through create, start and resume; module 4 is the same value
        // KuYinWebViewTest uses to reach this page.
        OnlineActivity activity = Robolectric.buildActivity(OnlineActivity.class,
                new Intent().putExtra("module", 4).putExtra("title", "Online")).setup().get();
        // find returns null until the web view is in the tree, so await polls it for up to 5000 ms
        // and hands back the view once it is found.
        page = TestHost.await(() -> KuYinWebViewTest.find(activity.getWindow().getDecorView()), 5000);
        // The view can be in the tree before it is shown, so this waits again until it is VISIBLE
        // before any bridge call.
        TestHost.await(() -> page.getVisibility() == View.VISIBLE, 5000);
    }

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /** What the store's ring page does when the user taps "set" on a ring: calls KuYinExt.setRing, then the user ticks SIM 1. */
    private void setRingFromPage(String path) throws Exception {
        // The bridge object the page registered under KuYinExt; setRing is looked up by name and
        // its exact signature (three strings, an int, a string) and made accessible before it is
        // invoked.
        Object js = shadowOf(page).getJavascriptInterface("KuYinExt");
        Method setRing = js.getClass().getMethod("setRing", String.class, String.class, String.class, int.class, String.class);
        setRing.setAccessible(true);
        // The URL points at the local stub on its current port, so the path alone decides whether
        // the download succeeds.
        setRing.invoke(js, "601", "http://127.0.0.1:" + TestHost.server().getPort() + path, "Bell", 100, "");
        // The SIM choice dialog appears asynchronously; await waits up to 2000 ms for a latest
        // dialog.
        QKAlertDialog choice = TestHost.await(() -> (QKAlertDialog) ShadowDialog.getLatestDialog(), 2000);
        shadowOf(choice.getListView()).performItemClick(0);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The shadow records the started service instead of running it, so the next line creates
        // DownloadService and feeds it that intent by hand, with start id 1.
        Intent download = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadService.class, download).create().get().onStartCommand(download, 0, 1);
    }

    @Test
    public void setsARingFromTheStorePageAsRingtone() throws Exception {
        String url = shadowOf(page).getLastLoadedUrl();
        // The page's first load must be the store ring URL with tag hotspot_v4; url is the failure
        // message so a mismatch shows it.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + TestHost.server().getPort() + "/ring/xf?tag=hotspot_v4&"));
        setRingFromPage("/files/ring/601.wav");
        // Polls up to 8000 ms until the ringtone setting is non-null, which spans the download and
        // the setting.
        String ringtone = TestHost.await(() -> Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE), 8000);
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1", ringtone);
        assertEquals(app.getString(R.string.ring_set_completed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedDownloadSetsNothing() throws Exception {
        setRingFromPage("/files/ring/999.wav");
        TestHost.await(() -> ShadowToast.getLatestToast() != null, 8000);
        assertEquals(app.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
        // The latest dialog, the slot choice, must no longer be showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
    }
}
