/*
 * Covers the paid-theme trial. PersistManager holds one PersistableJobInfo with a job id, theme
 * path, start time, period and theme entry, and TrialJobService is the scheduled job that checks
 * it. On expiry the service starts BgStartBlankActivity, which starts TrialResetIntentService,
 * which starts TrialExpireActivity, and dismissing that activity's dialog restores the default
 * theme and empties Trial_Info. The last test goes the other way: a trial download from
 * OnlineThemeDetailActivity, with a rewarded video, runs through DownloadService until applying
 * the theme records a trial job. tearDown resets the ad fill flag, ends the process, deletes every
 * download row and persists the store.
 */
package com.dalrira.android.thememall.external.charge;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.KeyEvent;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.common.view.ProgressRippleTextView;
import com.dalrira.android.thememall.download.DownloadService;
import com.dalrira.android.thememall.external.charge.persist.PersistableJobInfo;
import com.dalrira.android.thememall.theme.ui.OnlineThemeDetailActivity;
import com.dalrira.os.show.R;
import com.norrinix.loader.ReaperAdSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;


import unnamed.AdSdkGate;
import unnamed.AppState;
import unnamed.PersistManager;
import unnamed.ShowContract;
import unnamed.SingletonRegistry;
import unnamed.SplashAdManager;
import unnamed.ThemeConstants;
import unnamed.ThemeUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrialJobServiceTest {

    @After
    public void tearDown() throws Exception {
        // The fill flag is static, so the value set in the last test would otherwise carry over
        // into later tests.
        ReaperAdSDK.sFill = false;
        TestHost.endProcess();
        // The process ends with its downloads: the next test's store starts from its own database.
        RuntimeEnvironment.getApplication().getContentResolver().delete(ShowContract.DownloadsColumns.CONTENT_URI, null, null);
        AppState.getInstance().getDownloadManager().getStore().persist();
    }
    /** Runs the scheduled job as the system does when its period comes round. */
    private static void runJob() throws Exception {
        // The constructor's parameters are not fixed here, so arguments are built by type: every
        // int gets 9527, the id of the pending job checked below, every boolean false, and
        // everything else null.
        Constructor<?> constructor = JobParameters.class.getConstructors()[0];
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = types[i] == int.class ? 9527 : types[i] == boolean.class ? (Object) false : null;
        }
        // The service is created and bound, then onStartJob is called directly.
        Robolectric.buildService(TrialJobService.class).create().bind().get()
                .onStartJob((JobParameters) constructor.newInstance(args));
    }

    @Test
    public void expiredTrialEndsInTheDefaultTheme() throws Exception {
        Application app = TestHost.online();
        // The app has already scheduled job 9527 for TrialJobService by the time TestHost.online()
        // returns.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(9527);
        assertEquals(TrialJobService.class.getName(), job.getService().getClassName());

        // A trial of one hour that began two hours ago.
        ThemeEntry entry = ThemeEntry.build(new JSONObject().put("rid", 103).put("name", "Night City"));
        // Start two hours ago plus a one-hour period puts the end one hour in the past.
        PersistManager.getInstance().persistJobInfo(new PersistableJobInfo.Builder().setJobId(103)
                .setResPath("/sdcard/103.theme").setStartMillis(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2))
                .setPeriodMillis(TimeUnit.HOURS.toMillis(1)).setThemeEntry(entry).build());
        runJob();
        Intent blank = shadowOf(app).getNextStartedActivity();
        assertEquals(TrialJobService.BgStartBlankActivity.class.getName(), blank.getComponent().getClassName());
        // Setting up the blank activity starts the reset service, whose intent is popped next.
        Robolectric.buildActivity(TrialJobService.BgStartBlankActivity.class, blank).setup();
        Intent reset = shadowOf(app).getNextStartedService();
        Robolectric.buildService(TrialJobService.TrialResetIntentService.class, reset).create().startCommand(0, 1);
        // The expiry screen is started later, so it is awaited rather than read at once.
        Intent expired = TestHost.await(() -> shadowOf(app).getNextStartedActivity(), 5000);
        assertEquals(TrialExpireActivity.class.getName(), expired.getComponent().getClassName());
        // The rid extra carries job id 103, the theme's rid.
        assertEquals(103, expired.getLongExtra("rid", 0));

        Robolectric.buildActivity(TrialExpireActivity.class, expired).setup();
        QKAlertDialog dialog = (QKAlertDialog) ShadowDialog.getLatestDialog();
        // A back key down and up on the dialog leads to the default theme. The toast joins
        // set_to_default_theme and theme_set_success.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.set_to_default_theme) + app.getString(R.string.theme_set_success),
                TestHost.await(ShadowToast::getTextOfLatestToast, 5000));
        assertTrue(ThemeUtil.isCurrentThemePath(ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT));
        // The fake theme service must have been asked to clear /data/system/theme.
        assertTrue(TestHost.themeService.calls().contains("clearFiles /data/system/theme"));
        // The trial is over: nothing is left for the next run of the job.
        assertEquals("", Settings.Global.getString(app.getContentResolver(), "Trial_Info"));
    }

    @Test
    public void jobStartsNothingWithoutAnExpiredTrial() throws Exception {
        Application app = TestHost.online();
        // With nothing stored, running the job starts no activity.
        PersistManager.getInstance().deleteWithReason("no trial");
        runJob();
        assertNull(shadowOf(app).getNextStartedActivity());

        // A stored job with no start time and no theme entry starts nothing either.
        PersistManager.getInstance().persistJobInfo(new PersistableJobInfo.Builder().setJobId(103)
                .setResPath("/sdcard/103.theme").setPeriodMillis(TimeUnit.HOURS.toMillis(1)).build());
        runJob();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void trialOfAPaidThemeIsRecordedWhenItIsApplied() throws Exception {
        Application app = TestHost.online();
        // As after a process start: no downloads or local themes known from another test's sandbox.
        AppState.getInstance().getDownloadManager().getStore().persist();
        // The static field is private, so it is set to null through reflection.
        Field themes = SingletonRegistry.class.getDeclaredField("themeFacade");
        themes.setAccessible(true);
        themes.set(null, null);
        // The ad SDK is set up and novice protection turned off before the detail screen opens,
        // with the video set to fill.
        SplashAdManager.initAdSdk();
        AdSdkGate.setNoviceProtection(false);
        ReaperAdSDK.sFill = true; // the user watches the reward video to the end
        OnlineThemeDetailActivity detail = Robolectric.buildActivity(OnlineThemeDetailActivity.class,
                new Intent(app, OnlineThemeDetailActivity.class).putExtra("rid", 103L).putExtra("rname", "Night City"))
                .setup().get();
        TestHost.await(() -> detail.findViewById(R.id.trial_download).getVisibility() == View.VISIBLE, 10000);
        // The condition is never true, so this only pauses for 300 ms before the click.
        TestHost.await(() -> false, 300);
        detail.findViewById(R.id.trial_download).performClick();
        // The trial click starts a download intent, which a fresh DownloadService runs directly.
        Intent download = TestHost.await(() -> shadowOf(app).getNextStartedService(), 3000);
        Robolectric.buildService(DownloadService.class, download).create().get().onStartCommand(download, 0, 1);

        // The detail applies the theme once it is in; else the user taps "apply".
        TestHost.await(() -> PersistManager.getInstance().loadJobInfo() != null || detail.getString(R.string.apply)
                .contentEquals(((ProgressRippleTextView) detail.findViewById(R.id.use_download)).getTextView().getText()), 15000);
        // The theme is tapped only if it was not applied by itself, so the trial is recorded once
        // either way.
        if (PersistManager.getInstance().loadJobInfo() == null) {
            detail.findViewById(R.id.use_download).performClick();
        }
        PersistableJobInfo trial = TestHost.await(() -> PersistManager.getInstance().loadJobInfo(), 10000);
        // The trial's job id is the theme's rid, 103.
        assertEquals(103, trial.getJobId());
        // The store's trial period of the theme (24 h), from now on.
        assertTrue(trial.getExpireMillis() > System.currentTimeMillis() + TimeUnit.HOURS.toMillis(23));
    }
}
