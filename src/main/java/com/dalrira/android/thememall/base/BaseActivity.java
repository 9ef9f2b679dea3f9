/*
 * Base activity that routes content, views and lifecycle events through an AppCompatDelegate while
 * extending FragmentActivity, and registers each instance with AppActivityManager from onCreate to
 * onDestroy. A close-system-dialogs receiver stamps an uptime that onResume checks to relaunch the
 * main screen after a long absence. Permission checks and the first-launch run-mode dialog report
 * back through the callback methods here. Subclasses get two init hooks: onDelayedInit after the
 * first layout, and startInit, which runs onPreInit, onInit and onPostInit through an AsyncTask.
 * onDestroy sets destroyed first, so any later callback becomes a no-op.
 */
package com.dalrira.android.thememall.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;

import com.dalrira.android.thememall.common.permission.PermissionDenyDialogFragment;
import com.dalrira.android.thememall.common.permission.PermissionRationaleFragment;
import com.dalrira.android.thememall.common.prompt.RunModeDialogFragment;
import com.dalrira.android.thememall.main.QikuShowActivity;
import com.dalrira.os.show.R;

import unnamed.ActivityHost;
import unnamed.AppActivityManager;
import unnamed.AppConfig;
import unnamed.DeviceUtil;
import unnamed.DomainUrls;
import unnamed.FeatureSwitch;
import unnamed.MeReleaseUtils;
import unnamed.PackageUtil;
import unnamed.PermissionDispatcher;
import unnamed.PermissionRequest;
import unnamed.QDasReporter;
import unnamed.SelectionCallback;
import unnamed.StatManager;
import unnamed.SystemUtil;
import unnamed.ToastUtil;
import unnamed.TrialExpireHelper;
import unnamed.VerifyConfig;
import unnamed.DeviceConfig;
import unnamed.ActionBarHelper;

public abstract class BaseActivity extends FragmentActivity
        implements AppCompatCallback, SelectionCallback, ActivityHost, RunModeDialogFragment.CtaConfirmCallback {

    protected static final int REQUEST_CODE = 1006;
    /**
     * Uptime gap, in ms, after a close-system-dialogs broadcast beyond which onResume relaunches.
     */
    private static final long RESUME_TIMEOUT_MS = 15000L;

    public Context context;

    /**
     * Created by startInit and cancelled in onDestroy.
     */
    private AsyncTask<String, Void, Integer> initTask;
    /**
     * Stays null when AppConfig.DISABLE_TRIAL_HELPER is set; onDestroy checks for that before
     * unregistering.
     */
    private TrialExpireHelper backPressHelper;
    /**
     * Created on first use by getDelegate; every lifecycle forward and setContentView go to this
     * one instance.
     */
    private AppCompatDelegate delegate;
    /**
     * Set at the start of onDestroy and never cleared; the posted delayed-init runnable and each
     * InitTask step read it.
     */
    private boolean destroyed = false;
    /**
     * Static, so it is shared by all instances: the receiver writes the broadcast uptime, and
     * onResume reads it and resets it to 0, which means no broadcast is pending.
     */
    private static long lastCloseDialogTime;
    protected boolean permissionRequesting;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only records broadcasts while an
     * instance exists.
     */
    private BroadcastReceiver dialogCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            lastCloseDialogTime = SystemClock.uptimeMillis();
        }
    };
    public boolean pendingFlag = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view factory must be installed before super.onCreate so that layouts inflated
        // afterwards get the AppCompat widgets.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        if (VerifyConfig.STRICT_MODE) {
            ToastUtil.showToast(this, "开启严格模式");
            SystemUtil.enableStrictMode();
        }
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so the field is null during the delegate and strict-mode
        // steps above.
        context = this;
        /**
         * 设置状态栏字体和背景颜色
         */
        setupStatusBar();
        /**
         * 添加到应用程式管理器
         */
        AppActivityManager.getInstance().addActivity(this);
        /**
         * 开关未打开时才注册 TrialExpireHelper
         */
        if(!AppConfig.DISABLE_TRIAL_HELPER){
            backPressHelper = new TrialExpireHelper(this, 1);
            if(backPressHelper != null){
                backPressHelper.register();
            }
        }
        /**
         * 注册关闭系统对话框的广播
         */
        registerReceiver(dialogCloseReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Work that can wait runs once the first frame is laid out.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // The runnable runs after onCreate returns, and the activity may already be
                // destroyed by then, so the flag is checked here.
                if (!destroyed) {
                    onDelayedInit();
                }
            }
        });
    }

    /**
     * Runs once after onCreate, when the window is first laid out.
     */
    public void onDelayedInit() {
    }

    /**
     * Redraws the content after a change made elsewhere; subclasses that host content override it.
     */
    public void refreshContent() {
    }

    /**
     * Reads one theme attribute and returns its resource id, or 0 when the attribute is not a
     * resource reference. The TypedArray is recycled before returning because it is a pooled
     * object.
     */
    public static int resolveResourceId(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        int resId = a.getResourceId(0, 0);
        a.recycle();
        return resId;
    }

    /**
     * First launch requests every permission. Otherwise the deny dialog is shown for any denied
     * permissions, looked up by tag so a second call does not stack another dialog; with none
     * denied, onPermissionsGranted runs instead. Both branches call initFeatures first.
     */
    protected void checkPermissions() {
        if (FeatureSwitch.isFirstLaunchCheck()) {
            initFeatures();
            PermissionDispatcher.requestPermissions(
                    this, PermissionDispatcher.ALL_PERMISSIONS);
        } else {
            initFeatures();
            String denied[] = PermissionDispatcher.getDeniedPermissions(this);
            if (denied != null) {
                String tag = PermissionDenyDialogFragment.class.getName();
                if (getFragmentManager().findFragmentByTag(tag) == null) {
                    PermissionDenyDialogFragment.newInstance(denied).show(getFragmentManager(), tag);
                }
            } else {
                onPermissionsGranted();
            }
        }
    }

    /**
     * On the first launch asks once whether the app may go online; the answer arrives in
     * onConfirmed or onRejected.
     */
    protected void initFeatures() {
        if (FeatureSwitch.isFirstLaunchCheck()) {
            String tag = RunModeDialogFragment.class.getName();
            if (getFragmentManager().findFragmentByTag(tag) == null) {
                RunModeDialogFragment.newInstance().show(getFragmentManager(), tag);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with removeResumedActivity in onStop.
        AppActivityManager.getInstance().pushResumedActivity(this);
        QDasReporter.getInstance().onResume(this);
        // Relaunches through QikuShowActivity.startWithoutRedirect when more than 15000 ms of
        // uptime have passed since the last close-system-dialogs broadcast and other activities
        // are tracked. E.g. broadcast at 100000, resume at 116000: 16000 > 15000. The stamp is
        // reset below, so only the first resume after a broadcast is checked.
        if (lastCloseDialogTime > 0
                && SystemClock.uptimeMillis() - lastCloseDialogTime > RESUME_TIMEOUT_MS
                && AppActivityManager.getInstance().getActivityCount() > 1) {
            QikuShowActivity.startWithoutRedirect(this);
        }
        lastCloseDialogTime = 0;

    }
    
    @Override
    public void onPause() {
        super.onPause();
        QDasReporter.getInstance().onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().onStop();
        AppActivityManager.getInstance().removeResumedActivity(this);
    }

    @Override
    public void onDestroy() {
        // Set before anything else so the callbacks that are already queued see the activity as
        // gone.
        destroyed = true;
        if (initTask != null && !initTask.isCancelled()) {
            // cancel(true) interrupts the worker thread, and a cancelled AsyncTask calls
            // onCancelled instead of onPostExecute.
            initTask.cancel(true);
        }
        AppActivityManager.getInstance().removeActivity(this);
        if(backPressHelper != null){
            backPressHelper.unregister();
        }
        super.onDestroy();
        getDelegate().onDestroy();
        // Done after super.onDestroy; the receiver is always registered in onCreate, so this call
        // is balanced.
        unregisterReceiver(dialogCloseReceiver);
    }

    /**
     * Runs onPreInit on the UI thread, onInit in the background, then onPostInit
     * with the count; each step is skipped once destroyed is set.
     */
    class InitTask extends AsyncTask<String, Void, Integer> {

        /**
         * Private, so startInit is the one place that creates a task.
         */
        private InitTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!destroyed) {
                onPreInit();
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Runs on the AsyncTask worker thread, so a subclass's onInit must not touch views.
            return loadData(params);
        }

        protected Integer loadData(String... params) {
            if (!destroyed) {
                return onInit();
            }
            // A null result only comes from a destroyed activity, and destroyed never goes back to
            // false, so handleResult skips onPostInit and the null is never unboxed.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        protected void handleResult(Integer result) {
            super.onPostExecute(result);
            // Even after a normal finish, the activity may have been destroyed while onInit ran,
            // so the flag is checked again here.
            if (!destroyed) {

                onPostInit(result);
            }
        }
    }

    @Override
    public void onPreInit() {
    }

    @Override
    public int onInit() {
        return 0;
    }

    @Override
    public void onPostInit(int result) {
    }

    @Override
    public void startInit() {
        // Each call replaces initTask, so onDestroy cancels only the most recent task.
        initTask = new InitTask();
        initTask.execute();
    }

    private void setupStatusBar() {
        // A light status bar is requested only outside night mode; the window is then set up as
        // immersive.
        boolean bright = !ActionBarHelper.isNightMode(this);
        ActionBarHelper.setLightStatusBar(this, bright);
        ActionBarHelper.setupImmersiveWindow(this);
    }

    @Override
    public void onPermissionsGranted() {
        // True here and false in onDeniedWithRationale and onDenied; QDasReporter is enabled with
        // the same value each time.
        permissionRequesting = true;
        QDasReporter.getInstance().setEnabled(permissionRequesting);
        // Only on devices DeviceConfig reports as Me devices, a daily release report is sent with
        // the app's version code and name and the custom flag.
        if (DeviceConfig.isMeDevice()) {
            MeReleaseUtils.reportDailyMeRelease(
                    this, true, PackageUtil.getVersionCode(this),
                    PackageUtil.getVersionName(this), DeviceUtil.isCustomFlagEnabled());
        }
    }

    @Override
    public void onDeniedWithRationale(String[] permissions) {
        permissionRequesting = false;
        QDasReporter.getInstance().setEnabled(permissionRequesting);
    }

    @Override
    public void showPermissionRationale(final PermissionRequest request) {
        // The class name serves as the tag, so only one rationale dialog exists. If one is already
        // showing, only its dismiss listener is replaced, so dismissing it proceeds with the
        // newest request instead of opening a second dialog.
        final String tag = PermissionRationaleFragment.class.getName();
        if (getFragmentManager().findFragmentByTag(tag) == null) {
            PermissionRationaleFragment fragment =
                    PermissionRationaleFragment.newInstance(request.getPermissions());
            fragment.setDismissListener(new PermissionRationaleFragment.DismissListener() {
                @Override
                public void onDismissed() {
                    request.proceed();
                }
            });
            fragment.show(getFragmentManager(), tag);
        } else {
            Fragment fragment = getFragmentManager().findFragmentByTag(tag);
            if (fragment instanceof PermissionRationaleFragment) {
                ((PermissionRationaleFragment) fragment)
                        .setDismissListener(new PermissionRationaleFragment.DismissListener() {
                            @Override
                            public void onDismissed() {
                                request.proceed();
                            }
                        });
            }
        }
    }

    @Override
    public void onDenied(String[] denied) {
        permissionRequesting = false;
        QDasReporter.getInstance().setEnabled(permissionRequesting);
        Toast.makeText(this, getString(R.string.denied_required_permission),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        // Results are handed to PermissionDispatcher with this activity as host, so its callbacks
        // arrive back here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionDispatcher.onRequestPermissionsResult(
                this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfirmed() {
        // The user accepted the run-mode dialog: first launch is marked done, stat reporting is
        // turned off and the domain URLs are prepared.
        FeatureSwitch.markFirstLaunchDone();
        StatManager.setReportingEnabled(this, false);
        DomainUrls.ensureDomainReady();
    }

    @Override
    public void onRejected() {
        // Rejecting the run-mode dialog closes this activity.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backPressHelper.handleBackKey(1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    /**
     * Passes this activity both as the host and as the AppCompatCallback.
     */
    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, this);
        }
        return delegate;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Content is set through the delegate so it goes into the AppCompat decor; the overloads
        // below do the same.
        getDelegate().setContentView(layoutResID);
    }



    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }



    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }



    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDelegate().onStart();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Looked up through the delegate, to match content that was set through it.
        return getDelegate().findViewById(id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getDelegate().onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Returning false keeps the panel menu from being shown for every feature id.
        return false;
    }

    /**
    * 获取Activity context
     */
    @Override
    public Activity getActivity() {
        // Satisfies ActivityHost by handing back this activity.
        return this;
    }


}
