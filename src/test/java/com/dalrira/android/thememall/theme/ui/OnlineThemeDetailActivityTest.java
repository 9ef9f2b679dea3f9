/*
 * Drives the online theme detail screen under Robolectric against the local store stub that
 * TestHost runs, covering what the screen shows, the free download-and-apply path, md5 rejection,
 * the paid flow and collecting. Most tests call TestHost.online(), open the screen through open(),
 * act by clicking views, then read results from toasts, labels, files, theme rows from
 * SingletonRegistry and the requests the stub recorded. Background work is waited for with
 * TestHost.await, never by sleeping. tearDown calls TestHost.endProcess after every test.
 */
package com.dalrira.android.thememall.theme.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.common.view.ProgressRippleTextView;
import com.dalrira.android.thememall.download.DownloadService;
import com.dalrira.android.thememall.theme.adapter.OnlineThemeAdapter;
import com.dalrira.os.show.R;
import com.dalrira.uac.android.api.internal.QikuAccount2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AccountHelper;
import unnamed.PathUtil;
import unnamed.SingletonRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineThemeDetailActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }
    /**
     * The rid goes in as a long extra next to rname. setup() takes the activity through create,
     * start and resume. The wait of up to 10 s lasts until the loading view is no longer visible,
     * so callers never read a half-filled screen.
     */
    private OnlineThemeDetailActivity open(long rid, String name) throws Exception {
        OnlineThemeDetailActivity activity = Robolectric.buildActivity(OnlineThemeDetailActivity.class,
                new Intent().putExtra("rid", rid).putExtra("rname", name)).setup().get();
        TestHost.await(() -> activity.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE, 10000);
        return activity;
    }

    private static String label(OnlineThemeDetailActivity activity) {
        // The same ProgressRippleTextView serves as the download, apply and buy button, so its
        // inner text is what tells the tests which state the detail is in.
        return ((ProgressRippleTextView) activity.findViewById(R.id.use_download)).getTextView().getText().toString();
    }

    /** Clicks the download button and runs the download service it starts, as the system would. */
    private static void download(OnlineThemeDetailActivity activity) {
        activity.findViewById(R.id.use_download).performClick();
        // Robolectric only records a started service, so the intent is fetched from the
        // application's shadow. The action check makes sure it is the download request and not
        // some other start.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("add_to_download", service.getAction());
        // Nothing runs the service on its own, so it is built and onStartCommand is called with
        // the recorded intent and startId 1.
        Robolectric.buildService(DownloadService.class, service).create().get().onStartCommand(service, 0, 1);
    }

    private static boolean showsText(View view, String text) {
        // This is a depth-first search. A TextView with exactly this text answers with isShown(),
        // so a hidden match counts as false and the search goes on through its siblings.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void showsTheThemeAndSimilarThemes() throws Exception {
        TestHost.online();
        OnlineThemeDetailActivity activity = open(101, "Ocean");
        // For free theme 101 the label is the download_label format filled with the "free" string.
        assertEquals(String.format(activity.getString(R.string.download_label), activity.getString(R.string.free)),
                label(activity));
        // The left info line must carry 520, a value taken from the stub's detail for this theme.
        assertTrue(((TextView) activity.findViewById(R.id.left_info)).getText().toString().contains("520"));
        // Similar themes arrive in a separate load after the detail, so the test waits for their
        // section to appear before reading the adapter.
        TestHost.await(() -> activity.findViewById(R.id.recommend_layout).getVisibility() == View.VISIBLE, 5000);
        OnlineThemeAdapter similar = (OnlineThemeAdapter) ((AdapterView<?>) activity.findViewById(R.id.recommend_theme_list)).getAdapter();
        assertEquals(5, similar.getList().size());
    }

    @Test
    public void unknownThemeShowsDataError() throws Exception {
        TestHost.online();
        // Rid 999 has no entry in the stub, so the detail load fails and the data_error text must
        // be visible somewhere in the window.
        OnlineThemeDetailActivity activity = open(999, "None");
        assertTrue(showsText(activity.getWindow().getDecorView(), activity.getString(R.string.data_error)));
    }

    @Test
    public void downloadsAndAppliesAFreeTheme() throws Exception {
        Application app = TestHost.online();
        OnlineThemeDetailActivity activity = open(102, "Forest");
        download(activity);
        // The expected path is the download dir for type 1 plus "<rid>.theme", here "102.theme".
        File file = new File(PathUtil.getDownloadDir(1), "102.theme");
        // The label turns to "apply" when the file is in; the theme's row follows on a worker.
        TestHost.await(() -> SingletonRegistry.getThemeFacade().getThemeById(102) != null
                && activity.getString(R.string.apply).equals(label(activity)), 10000);
        assertEquals(activity.getString(R.string.apply), label(activity));
        assertTrue(file.isFile());
        // The stored row must point at the very file that was downloaded.
        assertEquals(file.getPath(), SingletonRegistry.getThemeFacade().getThemeById(102).themefile_path);

        // The second click on the same button now applies the theme instead of downloading it.
        activity.findViewById(R.id.use_download).performClick();
        TestHost.await(() -> ShadowToast.getLatestToast() != null, 5000);
        // The toast joins theme_set, the theme name and theme_set_success, so for this theme
        // "Forest" sits between the two strings.
        assertEquals(activity.getString(R.string.theme_set) + "Forest" + activity.getString(R.string.theme_set_success),
                ShadowToast.getTextOfLatestToast());
        // Applying writes the file path into the system property, and the theme service stub must
        // log the change call with these arguments.
        assertEquals(file.getPath(), SystemProperties.get("persist.sys.ui.theme.spath"));
        assertTrue(TestHost.themeService.calls().contains("triggerThemeChange 256 1"));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.dalrira.android.show.setThemeSuccess".equals(i.getAction())));
    }

    @Test
    public void downloadNotMatchingTheStoreMd5IsDeleted() throws Exception {
        TestHost.online();
        String base = "http://127.0.0.1:" + TestHost.server().getPort();
        // The detail reply for 104 is replaced with one pointing the download at the stub's file
        // and carrying an md5 the test expects that file to fail.
        TestHost.server().setReply("/theme/detail", "{\"result\":true,\"details\":{\"id\":104,\"rid\":104,"
                + "\"name\":\"Sunset Dialer\",\"theme_type\":\"common\",\"md5\":\"00000000000000000000000000000000\","
                + "\"url\":\"" + base + "/files/theme/104.theme\",\"prev_img_num\":1,"
                + "\"prev_imgs\":[{\"img_url\":\"" + base + "/img/104_0.png\"}]}}");
        try {
            OnlineThemeDetailActivity activity = open(104, "Sunset Dialer");
            download(activity);
            // The md5 is checked as the file comes in, once its row is written; else on applying.
            TestHost.await(() -> ShadowToast.getLatestToast() != null
                    || SingletonRegistry.getThemeFacade().getThemeById(104) != null, 10000);
            // The check can fire on either path. If no toast came on arrival, clicking the button
            // starts the apply that runs the check.
            if (ShadowToast.getLatestToast() == null) {
                activity.findViewById(R.id.use_download).performClick();
            }
            TestHost.await(() -> ShadowToast.getLatestToast() != null, 5000);
            // Whichever path ran, the failure toast shows, the file is gone and no row is left.
            assertEquals(activity.getString(R.string.verify_resource_failed), ShadowToast.getTextOfLatestToast());
            assertFalse(new File(PathUtil.getDownloadDir(1), "104.theme").exists());
            assertNull(SingletonRegistry.getThemeFacade().getThemeById(104));
        } finally {
            // Runs in finally so the override is dropped even when an assertion fails.
            TestHost.server().setReply("/theme/detail", null);
        }
    }

    /** Signs the user in at the account service and lets the app pick the account up. */
    static void signIn() {
        Bundle account = new Bundle();
        for (String key : new String[]{"uid", "tkt", "username", "qid", "tuid", "openId", "accessToken", "taccesstoken"}) {
            // Each of the eight keys is stored with its own name plus "1", so uid becomes "uid1"
            // and tkt becomes "tkt1".
            account.putString(key, key + "1");
        }
        QikuAccount2.signIn(account);
        // Without this step the app would not see the account that was just signed in.
        AccountHelper.getInstance().initCloudAccount();
    }

    @Test
    public void paidThemeNeedsSignInAndStaysLockedUnpaid() throws Exception {
        Application app = TestHost.online();
        OnlineThemeDetailActivity activity = open(106, "Paper");
        // Signed out: the sign-in is asked for, and no order is placed.
        activity.findViewById(R.id.use_download).performClick();
        TestHost.await(() -> ShadowToast.getLatestToast() != null, 3000);
        // No order request with rid 106 and type 0 may reach the stub while signed out.
        assertFalse(TestHost.server().requests().stream().anyMatch(r -> r.path.equals("/exorder")
                && "106".equals(r.query.get("rid")) && "0".equals(r.query.get("type"))));

        signIn();
        // Clearing the toast means the next assertion only sees a toast caused by the second
        // click.
        ShadowToast.reset();
        activity.findViewById(R.id.use_download).performClick();
        // The wallet answers unpaid: the order is kept for later and nothing is downloaded.
        String orders = TestHost.await(() -> app.getSharedPreferences("charge_orders", 0).getString("orders", null), 5000);
        assertTrue(orders, orders.contains("\"cpid\":106"));
        // The sign-in was accepted, because no "login again" prompt appeared.
        assertNotEquals(app.getString(R.string.login_again), ShadowToast.getTextOfLatestToast());
        // No download service was started and no file was written for 106.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(new File(PathUtil.getDownloadDir(1), "106.theme").exists());
    }

    @Test
    public void signedInUserCollectsAndUncollectsTheTheme() throws Exception {
        Application app = TestHost.online();
        // Signing in before opening lets the detail load with the account already present.
        signIn();
        OnlineThemeDetailActivity activity = open(105, "Candy Icons");
        // Lets the detail learn from the store that the theme is not collected yet.
        TestHost.await(() -> false, 300);
        activity.findViewById(R.id.show_collect).performClick();
        // await returns the toast text once it is non-null, so the comparison waits for the toast
        // itself.
        assertEquals(activity.getString(R.string.collect_success), TestHost.await(ShadowToast::getTextOfLatestToast, 5000));
        assertTrue(TestHost.server().catalogue().isFavoured(105));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "collect_sucess".equals(i.getAction())));

        // The reset lets the second await wait for a fresh toast instead of returning
        // collect_success again.
        ShadowToast.reset();
        activity.findViewById(R.id.show_collect).performClick();
        assertEquals(activity.getString(R.string.uncollect_success), TestHost.await(ShadowToast::getTextOfLatestToast, 5000));
        assertFalse(TestHost.server().catalogue().isFavoured(105));
    }
}
