/*
 * Runs the font preview screen through opening a font by rid, downloading it with DownloadService,
 * and applying it. It also covers the paths that stop a download: signed out, unpaid, a refused
 * points exchange, a failed md5 check and an unknown id. setUp brings the host online, persists
 * the download store, reloads local fonts and signs in. tearDown clears any overridden
 * /font/detail reply, marks 203 unpaid, signs out and ends the process, so one test's changes do
 * not reach the next. Robolectric only records service starts, so the download helper runs the
 * service by hand.
 */
package com.dalrira.android.thememall.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.common.view.ProgressRippleTextView;
import com.dalrira.android.thememall.download.DownloadService;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AccountHelper;
import unnamed.AppState;
import unnamed.PathUtil;
import unnamed.ScoreManager;
import unnamed.SingletonRegistry;

@RunWith(RobolectricTestRunner.class)
public class OnlineFontPreviewTest {
    private Application app;
    /**
     * Loopback URL of the test server, set in setUp; expected download URLs and the custom detail
     * reply are built from it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        app = TestHost.online();
        base = "http://127.0.0.1:" + TestHost.server().getPort();
        AppState.getInstance().getDownloadManager().getStore().persist();
        SingletonRegistry.getFontModel().reloadLocalFonts();
        signIn(true);
    }

    @After
    public void tearDown() throws Exception {
        TestHost.server().setReply("/font/detail", null);
        TestHost.server().catalogue().setPaid(203, false);
        signIn(false);
        TestHost.endProcess();
    }

    /** Signs the account in or out the way the account app tells the store. */
    static void signIn(boolean in) throws Exception {
        if (in) {
            TestHost.signIn("u1", "user");
            AccountHelper.getInstance().initCloudAccount();
        } else {
            TestHost.signOut();
        }
        // Sign-in state settles asynchronously, so the helper waits up to three seconds for
        // isLoggedIn to match and fails the test otherwise.
        assertTrue(TestHost.await(() -> AccountHelper.getInstance().isLoggedIn() == in, 3000));
    }

    private OnlineFontPreview open(long rid) throws Exception {
        OnlineFontPreview activity = Robolectric.buildActivity(OnlineFontPreview.class,
                new Intent().putExtra("rid", rid)).setup().get();
        // The screen counts as ready once the loading view is no longer visible; after ten seconds
        // the helper returns anyway and the caller's assertions decide.
        TestHost.await(() -> activity.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE, 10000);
        return activity;
    }

    private String label(OnlineFontPreview activity) {
        // Reads the text inside the ProgressRippleTextView that serves as both the download and
        // the apply button.
        return ((ProgressRippleTextView) activity.findViewById(R.id.use_download)).getTextView().getText().toString();
    }

    /** Taps download and hands what the app asked for to the download service, as the system would. */
    private void download(OnlineFontPreview activity) {
        activity.findViewById(R.id.use_download).performClick();
        // The tap only records the service start in the shadow application; that intent is taken
        // from there, and the service is created and given onStartCommand with start id 1.
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadService.class, intent).create().get().onStartCommand(intent, 0, 1);
    }

    @Test
    public void downloadsAndAppliesAFreeFont() throws Exception {
        OnlineFontPreview activity = open(201);
        assertEquals("Download (Free)", label(activity));
        download(activity);
        // Both conditions are awaited so neither assertion below runs against a half-finished
        // download.
        TestHost.await(() -> label(activity).equals("Apply") && SingletonRegistry.getFontModel().hasLocalFont(201), 10000);
        assertEquals("Apply", label(activity));
        File font = new File(SingletonRegistry.getFontModel().getFontPath(201));
        // The stored name joins the rid and the served file name: 201 and "Clear Sans.ttf" give
        // "201_Clear Sans.ttf".
        assertEquals("201_Clear Sans.ttf", font.getName());

        // With the font present, the same button applies it, and the confirmation dialog's
        // positive button goes ahead.
        activity.findViewById(R.id.use_download).performClick();
        ((QKAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PowerManager power = app.getSystemService(PowerManager.class);
        // Applying ends in a reboot the shadow PowerManager counts. The theme service must also
        // have been asked to copy the file into /data/system/fonts, and a font update broadcast
        // must carry update_font_type 0.
        TestHost.await(() -> shadowOf(power).getTimesRebooted() == 1, 5000);
        assertEquals(1, shadowOf(power).getTimesRebooted());
        assertTrue(TestHost.themeService.calls().contains("copyFileOnOreo /data/system/fonts/201_Clear Sans.ttf"));
        Intent update = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.dalrira.qikushow.update.font".equals(i.getAction())).findFirst().get();
        assertEquals(0, update.getIntExtra("update_font_type", -1));
    }

    @Test
    public void nothingIsDownloadedSignedOutOrUnpaid() throws Exception {
        signIn(false);
        open(201).findViewById(R.id.use_download).performClick();
        // Signed out, the tap starts no download service.
        assertNull(shadowOf(app).getNextStartedService());

        signIn(true);
        OnlineFontPreview paid = open(203);
        // Font 203 shows a price on its label until the catalogue marks it paid.
        assertEquals("Download (1.00)", label(paid));
        ShadowToast.reset();
        paid.findViewById(R.id.use_download).performClick();
        // The first tap after signing in reaches the wallet, which answers unpaid.
        TestHost.await(() -> ShadowToast.getLatestToast() != null, 5000);
        // The toast is only required not to be the login_again text.
        assertNotEquals(app.getString(R.string.login_again), ShadowToast.getTextOfLatestToast());
        TestHost.await(() -> TestHost.server().requests().stream().anyMatch(r -> r.path.startsWith("/files/font/203")), 5000);
        // After the file request shows up, half a second more gives a late service start time to
        // appear before asserting none happened.
        TestHost.await(() -> false, 500);
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(SingletonRegistry.getFontModel().hasLocalFont(203));

        // Once the catalogue marks 203 paid, a fresh screen shows it as purchased, and the tap
        // starts the download service at once with the served .ttf URL.
        TestHost.server().catalogue().setPaid(203, true);
        OnlineFontPreview bought = open(203);
        assertEquals("Download (Purchased)", label(bought));
        bought.findViewById(R.id.use_download).performClick();
        assertEquals(base + "/files/font/203.ttf", shadowOf(app).getNextStartedService()
                .getParcelableExtra("download_entry", com.dalrira.android.thememall.download.DownloadItem.class).getURL());
    }

    @Test
    public void aRefusedExchangeOfPointsDownloadsNothing() throws Exception {
        signIn(false);
        // Points are set and the cached score cleared while signed out, so signing back in loads
        // the balance of 500.
        TestHost.server().catalogue().setPoints("u1", 500);
        ScoreManager.getInstance().clearUserScore();
        signIn(true);
        // the points service answers on port 80, which another test JVM may hold
        assertTrue(TestHost.await(() -> ScoreManager.getInstance().getUserScore() != null
                && ScoreManager.getInstance().getUserScore().getScore() == 500, 5000));
        OnlineFontPreview paid = open(203);
        paid.findViewById(R.id.exchange_btn).performClick();
        // The await returns the dialog itself once the latest dialog holds an order_no_value view,
        // so an earlier dialog without it is not taken as the order confirmation.
        QKAlertDialog confirm = TestHost.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.order_no_value) != null
                ? (QKAlertDialog) ShadowDialog.getLatestDialog() : null, 5000);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the stand-in refuses every exchange of points, as it refuses every unpaid purchase
        TestHost.await(() -> app.getString(R.string.exchange_failed).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(app.getString(R.string.exchange_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aFontFailingItsMd5IsDeleted() throws Exception {
        // Overrides font 202's detail with the md5 given here; the assertions below expect the
        // downloaded file to fail verification against it, and tearDown clears the override.
        TestHost.server().setReply("/font/detail", "{\"result\":true,\"details\":{\"id\":202,\"fname\":\"Book Serif.ttf\","
                + "\"purl\":\"" + base + "/img/202_0.png\",\"url\":\"" + base + "/files/font/202.ttf\","
                + "\"md5\":\"00000000000000000000000000000000\",\"isCharge\":false}}");
        OnlineFontPreview activity = open(202);
        download(activity);
        // The screen checks the file when it hears of the download's end; when a progress update
        // that the main thread ran late read the end first, it dropped its listener and shows
        // "Apply", and the check comes when the user applies.
        TestHost.await(() -> ShadowToast.getLatestToast() != null || label(activity).equals("Apply"), 10000);
        // If no toast came within another second, the check is reached by applying the font
        // through its dialog.
        if (!TestHost.await(() -> ShadowToast.getLatestToast() != null, 1000)) {
            activity.findViewById(R.id.use_download).performClick();
            ((QKAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestHost.await(() -> ShadowToast.getLatestToast() != null, 5000);
        }
        // Either way the verify_resource_failed toast appears, and neither the font model entry
        // nor the file under download dir 8 remains.
        assertEquals(app.getString(R.string.verify_resource_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(SingletonRegistry.getFontModel().hasLocalFont(202));
        assertFalse(new File(PathUtil.getDownloadDir(8), "202_Book Serif.ttf").exists());
    }

    @Test
    public void unknownFontShowsDataError() throws Exception {
        OnlineFontPreview activity = open(999);
        // An id the server does not know leaves the font content hidden and shows data_error in
        // the refresh hint.
        assertEquals(app.getString(R.string.data_error), ((TextView) activity.findViewById(R.id.refresh_hint)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.font_content).getVisibility());
    }
}
