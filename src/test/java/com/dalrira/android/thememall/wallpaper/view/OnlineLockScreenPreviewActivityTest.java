/*
 * Tests the lock screen preview under Robolectric against the test server. A free lock screen is
 * downloaded and applied, a download that fails its md5 check is dropped, and a charged one is not
 * downloaded while unpaid. Each test starts signed in through signedIn(), which other test classes
 * reuse. open() builds the preview and waits for its entry to load. download() finishes the
 * download by running DownloadService with the intent the tap started.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.download.DownloadService;
import com.dalrira.os.show.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountHelper;
import unnamed.AppState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineLockScreenPreviewActivityTest {
    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Every test here needs a signed-in user, and the live wallpaper tests share the same
        // setup.
        app = signedIn();
    }

    /** The app online, its download records loaded, and the user signed in. */
    static Application signedIn() throws Exception {
        Application app = TestHost.online();
        AppState.getInstance().getDownloadManager().getStore().persist();
        TestHost.signIn("u1", "user");
        AccountHelper.getInstance().initCloudAccount();
        // Sign-in is only confirmed after waiting up to 5000 ms for the account to report logged
        // in. Setup fails if it never does.
        assertTrue(TestHost.await(() -> AccountHelper.getInstance().isLoggedIn(), 5000));
        return app;
    }

    static OnlineLockScreenPreviewActivity open(long rid) throws Exception {
        OnlineLockScreenPreviewActivity preview = Robolectric.buildActivity(OnlineLockScreenPreviewActivity.class,
                new Intent().putExtra("rid", rid)).setup().get();
        // The entry field is filled once the detail loads, and the wait ends when it is non-null.
        TestHost.await(() -> preview.mLockScreenEntry, 5000);
        return preview;
    }

    /** Taps the button and hands the download the app asked for to the download service, as the system would. */
    static void download(OnlineLockScreenPreviewActivity preview) throws Exception {
        preview.mDownloadButton.performClick();
        Intent download = shadowOf(preview.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, download).create().get().onStartCommand(download, 0, 1);
        // The apply label on the button marks the download as done.
        TestHost.await(() -> preview.getString(R.string.apply).contentEquals(preview.mDownloadButton.getTextView().getText()), 10000);
    }

    @Test
    public void downloadsAndAppliesLockScreen() throws Exception {
        OnlineLockScreenPreviewActivity preview = open(401);
        download(preview);
        // After the download, the same button applies the lock screen.
        preview.mDownloadButton.performClick();

        assertEquals(preview.getString(R.string.set_lockscreen_success), ShadowToast.getTextOfLatestToast());
        // The engine broadcast must exist and carry isZooking true. get() throws if none was sent.
        Intent engine = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "qikushow_set_theme_lockscreen".equals(i.getAction())).findFirst().get();
        assertTrue(engine.getBooleanExtra("isZooking", false));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.dalrira.android.show.LOCKSCREEN_SET_SUCCESS".equals(i.getAction())));
        // Applying also sets the magazine switch to 1 and stores 401 as the scene id.
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "switch_screen_magazine"));
        assertEquals(401, app.getSharedPreferences("scene_id", Context.MODE_PRIVATE).getLong("sceneId", -1));
    }

    @Test
    public void downloadThatFailsItsMd5IsDropped() throws Exception {
        String base = "http://127.0.0.1:" + TestHost.server().getPort();
        // The detail reply for 401 is replaced with one carrying its own md5 field, so the
        // downloaded zip is checked against that value.
        TestHost.server().setReply("/scene/detail", "{\"result\":true,\"details\":{\"id\":401,\"name\":\"Big Clock\","
                + "\"preNum\":1,\"iconHd\":[\"" + base + "/img/401_0.png\"],\"md5\":\"00000000000000000000000000000000\","
                + "\"sceneApkUrl\":\"" + base + "/files/scene/401.zip\",\"scenePackageName\":\"com.ibimuyu.lockscreen\"}}");
        try {
            OnlineLockScreenPreviewActivity preview = open(401);
            preview.mDownloadButton.performClick();
            Intent download = shadowOf(app).getNextStartedService();
            Robolectric.buildService(DownloadService.class, download).create().get().onStartCommand(download, 0, 1);
            assertEquals(app.getString(R.string.verify_resource_failed), TestHost.await(ShadowToast::getTextOfLatestToast, 10000));
            // A failed check leaves the button short of the apply label.
            assertFalse(preview.getString(R.string.apply).contentEquals(preview.mDownloadButton.getTextView().getText()));
        } finally {
            // The override is set back to null in finally, so it is undone even when an assertion
            // fails.
            TestHost.server().setReply("/scene/detail", null);
        }
    }

    @Test
    public void chargedLockScreenIsNotDownloadedUnpaid() throws Exception {
        OnlineLockScreenPreviewActivity preview = open(402);
        // Earlier toasts are cleared so the wait below only sees toasts from this tap.
        ShadowToast.reset();
        preview.mDownloadButton.performClick();
        // The tap must ask the server's order endpoint about lock screen 402, with type 0.
        assertTrue(TestHost.await(() -> TestHost.server().requests().stream().anyMatch(r -> r.path.equals("/exorder")
                && "0".equals(r.query.get("type")) && "402".equals(r.query.get("id"))), 5000));
        // The first tap after signing in reaches the wallet, which answers unpaid.
        TestHost.await(() -> ShadowToast.getLatestToast() != null, 5000);
        assertNotEquals(preview.getString(R.string.login_again), ShadowToast.getTextOfLatestToast());
        // Waits out 500 ms with a condition that never holds, giving any download start time to
        // appear before checking that none did.
        TestHost.await(() -> false, 500);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
