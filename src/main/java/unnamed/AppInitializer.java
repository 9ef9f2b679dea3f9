/*
 * Runs app-level setup through the AppCallbacks hooks. onAttachBaseContext stores the base Context
 * in AppContextProvider, and onCreate later reads it back through getAppContext for stats, job
 * scheduling, WebView setup and push registration. Every getAppContext call, including those on
 * the push threads, therefore depends on onAttachBaseContext having been called first. Push
 * registration and unregistration each run on a new thread, so PushManager.register and unregister
 * never block the caller.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.bumptech.glide.request.target.ViewTarget;
import com.dalrira.os.show.R;

public class AppInitializer implements AppCallbacks {
    /**
     * Passed to both PushManager.register and PushManager.unregister, so both calls refer to the
     * same registration.
     */
    public static final String PUSH_APP_ID = "1013181";

    /**
     * Reads the Context that onAttachBaseContext stored, so callers must run after that hook.
     */
    public static Context getAppContext() {
        return AppContextProvider.getContext();
    }

    @Override
    public void onCreate(Application application) {

        StatManager.init(DeviceUtil.isCustomFlagEnabled(),
            FeatureSwitch.isFirstLaunchCheck(),
            AdPreferences.getFlag("usr_experience"));
        DomainUrls.ensureDomainReady();
        AppState.getInstance();
        if (DeviceUtil.isOreoOrLater()) {
            UiUtil.disableHiddenApiWarning();
        }
        TrialJobHelper.scheduleJob(getAppContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // give every process other than the main one its own WebView data directory
            String processName = getProcessName(getAppContext());
            String packageName = getAppContext().getPackageName();
            // getProcessName returns null when context is null or when no running process matches
            // this pid; in that case no suffix is set.
            if (processName != null && packageName != null) {
                // The main process is named after the package, so only secondary processes get a
                // suffix. For example, with package p, the process p:remote gets the suffix
                // p:remote and the main process p gets none.
                if (!packageName.equals(processName)) {
                    // Android P and later reject several processes sharing one WebView data
                    // directory, and setDataDirectorySuffix must be called before any WebView
                    // exists in the process, so it runs during onCreate.
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        }
        // Makes Glide store its request under R.id.glide_tag through setTag(id, value), which
        // leaves the view's plain tag free for other code.
        ViewTarget.setTagId(R.id.glide_tag);
        initPush();
    }

    @Override
    public void onAttachBaseContext(Context context) {
        AppContextProvider.setContext(context);
    }

    // Returns the name of the current process
    private String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matching on pid picks this process's own entry out of the list of running processes.
        for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
            if (procInfo.pid == android.os.Process.myPid()) {
                return procInfo.processName;
            }
        }
        return null;
    }

    private void initPush() {
        // When DeviceUtil.isAlwaysEnabled() is true, push is never registered and no thread is
        // started.
        if (DeviceUtil.isAlwaysEnabled()) {
            return;
        }
        PushManager.setDebugMode(true);

        // register runs on its own thread and its result is logged; the log listener is installed
        // only after register has returned.
        new Thread(new Runnable() {
            public void run() {
                Log.d("PushApplication", "注册Push结果=" + PushManager.register(getAppContext(), PUSH_APP_ID,
                    R.mipmap.notification, R.mipmap.notification_for_p, "appChannel", "appChannelArea",
                    new PushMessageCallback() {
                        @Override
                        public void onMessage(Intent intent) {
                            Log.d("PushApplication", "接收到Push回调=" + intent);
                            // Each received message is acknowledged by reporting an event with the
                            // intent's msgid extra; if that extra is absent, getStringExtra yields
                            // null and null is reported.
                            PushManager.reportEvent(getAppContext(), intent.getStringExtra("msgid"), "appEvent", "1", "");
                        }
                    }));
                // Both callbacks have empty bodies, so PushManager log and trace output is
                // received and dropped.
                PushManager.setLogListener(new PushLogListener() {
                    @Override
                    public void onLog(long sessionId, String status, boolean isLocalLog,
                                      String content) {

                    }

                    @Override
                    public void onTrace(long sessionId, String status, boolean isLocalLog,
                                        String content) {

                    }
                });
            }
        }).start();
    }

    /**
     * Runs unregister on a background thread with the same PUSH_APP_ID that initPush registered.
     */
    private void unregisterPush() {

        new Thread(new Runnable() {
            public void run() {
                Log.d("PushApplication", "注销Push结果=" + PushManager.unregister(getAppContext(), PUSH_APP_ID));
            }
        }).start();
    }

    @Override
    public void onTerminate(Application application) {
    }

}
