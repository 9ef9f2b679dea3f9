/*
 * Runs the launch screen. It may first show an announcement screen, starts a throttled background
 * refresh of server settings and shows a splash ad, then forwards the user to a target screen.
 * openTarget picks that target from the launch intent's extras in a fixed order: not_redirect,
 * push_activity, rec_message, then rid with rname, and otherwise the home screen. redirect reaches
 * openTarget after a 2 s delay when given a message, while onResume calls it directly after an ad
 * click. Because startActivity is overridden to finish, any screen opened this way replaces this
 * one.
 */
package com.dalrira.android.thememall.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;

import com.dalrira.android.thememall.app.UserThemeReceiver;
import com.dalrira.android.thememall.base.BaseActivity;
import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.android.thememall.theme.ui.OnlineThemeDetailActivity;
import com.dalrira.os.show.R;

import java.net.URLDecoder;

import unnamed.SkipUtil;
import unnamed.QDasReporter;
import unnamed.CfgServerIntervalManager;
import unnamed.DeeplinkController;
import unnamed.DeviceUtil;
import unnamed.SingletonRegistry;
import unnamed.QikuLogger;
import unnamed.FeatureSwitch;
import unnamed.PermissionDispatcher;
import unnamed.PermissionUtil;
import unnamed.PreferenceStore2;
import unnamed.AdSdkGate;
import unnamed.ServerConfigResolver;
import unnamed.SplashAdManager;
import unnamed.StatReporter2;
import unnamed.ThemePathProperties;
import unnamed.ActionBarHelper;

public class QikuShowActivity extends BaseActivity {

    private static final String TAG = "QikuShowActivity";
    private ViewGroup adContainer;
    private SplashAdManager adManager;
    /**
     * Set once in onCreate; it switches QDas reporting on or off and gates the statistics in
     * showAd.
     */
    private boolean hasPermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The announcement screen starts for result 1000 before the content view and
        // super.onCreate, and its answer returns through onActivityResult.
        if(FeatureSwitch.isFirstLaunchCheck()){
            Intent intent = new Intent(this,AnnounceActivity.class);
            startActivityForResult(intent, 1000);
        }
        this.hasPermission = PermissionUtil.hasPermissions(this, PermissionDispatcher.ALL_PERMISSIONS);
        QDasReporter.getInstance().setEnabled(this.hasPermission);
        ActionBarHelper.setupImmersiveWindow(this);
        setContentView(R.layout.advertisement_layout);
        adContainer = findViewById(R.id.ad_container);
        super.onCreate(savedInstanceState);

        // Runs off the main thread so the config requests do not block onCreate.
        new Thread() {
            @Override
            public void run() {
                long interval = CfgServerIntervalManager .getCfgServerInterval(getApplicationContext());
                long lastInvokeTime = PreferenceStore2.getLong("last_config_req_time", 0L);
                long delta = System.currentTimeMillis() - lastInvokeTime;
                // Requests go out only when more than the configured interval has passed since
                // "last_config_req_time". For example, with an interval of 3600000 ms and a last
                // request 4000000 ms ago, delta exceeds it and all requests are sent. A negative
                // delta, from a clock set back, also forces a refresh.
                if (delta > interval || delta < 0) {
                    ServerConfigResolver.getInstance().requestAdVideoPreload();
                    ServerConfigResolver.getInstance().requestCallshowMenu();
                    // The icon badge request is skipped when DeviceUtil.isAlwaysEnabled is true.
                    if(!DeviceUtil.isAlwaysEnabled()){
                        ServerConfigResolver.getInstance().requestIconBadge();
                    }
                    ServerConfigResolver.getInstance().requestTabs();
                    ServerConfigResolver.getInstance().requestEvtRptBlackList();
                    // The timestamp is saved after the requests are issued, so a launch within the
                    // interval skips them.
                    PreferenceStore2.putLong("last_config_req_time", System.currentTimeMillis());
                }
            }
        }.start();

        QikuLogger.debug(TAG,  "[FUNCTION] :QikuShowActivity onCreate :PlatformUtil.isStudentPlatform()="+ DeviceUtil.isAlwaysEnabled()+";BusinessSwitch.isNeedToPromptTermsDialog()="+FeatureSwitch.isFirstLaunchCheck());

        // On an always-enabled device with no pending announcement, novice protection is switched
        // on and the ad is skipped; redirect then waits 2 s.
        if (DeviceUtil.isAlwaysEnabled() && !FeatureSwitch.isFirstLaunchCheck()) {
            AdSdkGate.setNoviceProtection(true);
            redirect("student platform");
        } else{
            // While the announcement check is on, showAd returns at once, and moving on is left to
            // onActivityResult.
            showAd();
        }
    }

    /**
     * A non-null message delays openTarget by 2000 ms through the ad container's handler, while a
     * null one opens it at once.
     */
    private void redirect(final String msg) {
        if (msg != null) {
            adContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openTarget(msg);
                }
            },2000);
        } else {
            openTarget(msg);
        }
    }

    private void openTarget(String msg) {
        QikuLogger.debug(TAG, "Redirect to Home Activity, Reason -> " + msg);
        Intent intent = this.getIntent();
        String recMessage = intent.getStringExtra("rec_message");
        long rid = intent.getLongExtra("rid", 0);
        String themeName = intent.getStringExtra("rname");
        boolean notRedirect = intent.getBooleanExtra("not_redirect", false);

        // startWithoutRedirect sets not_redirect, so that entry only closes this screen.
        if (notRedirect) {
            finish();
            return;
        }

        // Push launches go to UserThemeReceiver instead of any of the later targets.
        boolean redirectPush = intent.getBooleanExtra("push_activity",false);
        if(redirectPush){
            UserThemeReceiver.handleAction(this, intent);
        }else {
            if (null != recMessage) {
                //handle the deep-link
                String link;
                // URLDecoder throws IllegalArgumentException on malformed percent escapes, and the
                // raw text is then used as the link. The link is trimmed before DeeplinkController
                // handles it.
                try {
                    link = URLDecoder.decode(recMessage);
                } catch (IllegalArgumentException e) {
                    link = recMessage;
                }
                new DeeplinkController(context, link.trim())
                        .handleDeeplink();
            } else if (rid != 0 && themeName != null) {
                intent = new Intent();
                intent.setClass(QikuShowActivity.this, OnlineThemeDetailActivity.class);
                intent.putExtra("rid", rid);
                intent.putExtra("rname", themeName);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                SkipUtil.startIntentSafely(QikuShowActivity.this, intent);
            } else {
                Intent homeIntent = new Intent(QikuShowActivity.this, ThememallHomeActivity.class);
                try {
                    // Extras are copied to the home intent, with NEW_TASK and CLEAR_TOP, only when
                    // redirect is true and a targetIntent parcelable is present.
                    if(intent.getBooleanExtra("redirect", false)  && intent.getParcelableExtra("targetIntent") != null) {
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        homeIntent.putExtras(intent);
                    }
                    // A failure to start is logged and swallowed; because the override's finish
                    // follows the super call, this screen stays open.
                    startActivity(homeIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    QikuLogger.error(TAG, "Launch HomeActivity failed " + e);
                }
                Log.d(TAG, "QikuShowActivity : [FUNCTION]:QikuShowActivity:redirectActivity:getStringExtra return null!;"+ "MSG=" + recMessage + ":mRID=" + rid + ";mThemeName=" + themeName);
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Returning here after the splash ad was clicked forwards straight to the target with no
        // delay.
        if (adManager != null) {
            if (adManager.isClicked()) {
                openTarget("back to QikuShowActivity and will jump to Main Activity");
                QikuLogger.error(TAG, "QikuShowActivity onResume and isAdClicked variable to true!");
            } else {
                QikuLogger.error(TAG, "QikuShowActivity onResume mAdManager.isAdClicked() return false ");
            }
        } else {
            QikuLogger.error(TAG, "QikuShowActivity onPause mAdManager is null ");
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (adManager != null) {
            // Once the screen leaves the foreground, the manager is told through
            // setIgnoreDismiss(true).
            adManager.setIgnoreDismiss(true);
            QikuLogger.error(TAG, "QikuShowActivity onPause and setLeftActivity variable to true!");
        } else {
            QikuLogger.error(TAG, "QikuShowActivity onPause mAdManager is null ");
        }
    }


    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode){
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback){
        return null;
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Every start made through startActivity, including the home and detail intents, finishes
        // this screen right after. startActivityForResult, used for the announcement, does not
        // pass through here.
        super.startActivity(intent, options);
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // System bars are hidden again each time the window regains focus.
        if(hasFocus){
            ActionBarHelper.hideSystemBars(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed, so the splash cannot be left with those keys.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showAd(){
        Log.e(TAG, "--------["+ TAG +"]--------"+"showAd()");
        // With the announcement check on, no ad manager is created, and onResume and onPause then
        // only log.
        if (FeatureSwitch.isFirstLaunchCheck()) {
            return ;
        }
        adManager = new SplashAdManager(this, new SplashAdManager.SplashAdCallback() {
            @Override
            public void onError(String message) {
                // An error that arrives once the screen is finishing or destroyed is dropped, so
                // no redirect fires.
                if (QikuShowActivity.this.isDestroyed() || QikuShowActivity.this.isFinishing()) {
                    QikuLogger.debug(TAG, "Discard redirect because isDestroyed or isFinishing return true");
                } else {
                    redirect(message);
                }
            }
        });

        try {
            adManager.loadSplashAd2(adContainer);
        } catch (Exception e) {
            e.printStackTrace();
            // A thrown load error redirects the same way as the error callback.
            redirect("load splash ad failed " + e);
        }
        Intent intent = getIntent();
        if (hasPermission) {
            Log.e(TAG, "showAd()" + " mhasPermission=" + hasPermission);

            // The launch source is "push" for push launches, otherwise "app" with the intent's
            // source extra.
            if(intent!=null&&intent.getBooleanExtra("push_activity",false)){
                StatReporter2.reportNetworkState(getApplication(), "push", "");
            }else if(intent!=null){
                final String source = intent.getStringExtra("source");
                StatReporter2.reportNetworkState(getApplication(), "app", source);
            }else{
                StatReporter2.reportNetworkState(getApplication(), "app", "");
            }


            String spath = ThemePathProperties.getThemeSpath();
            ThemeInfo themeInfo = SingletonRegistry.getThemeFacade().getThemeByPath(spath);
            // When no theme matches the current path, the name "0" and cpid 0 are reported.
            StatReporter2.reportLongValueEvent(getApplicationContext(), themeInfo == null ? String.valueOf(0) : themeInfo.name, themeInfo == null ? 0L : themeInfo.cpid);
        } else {
            Log.e(TAG, "mhasPermission not granted");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code. 1001 redirects after the usual 2 s
        // delay, and 1006 finishes and kills the process.
        switch(resultCode){
            case 1001:
                redirect("onAnnounceActivity result and direct to ThemeMallHomeActivity");
                break;
            case 1006:
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
        }

    }

    public static void startWithoutRedirect(Context context) {
        if(context == null) {
            return;
        }
        Intent intent = new Intent(context, QikuShowActivity.class);
        // A null context is ignored. NEW_TASK lets a non-activity context start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("not_redirect", true);
        context.startActivity(intent);
    }
}
