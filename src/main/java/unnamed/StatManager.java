/*
 * Sits between the app's reporting calls and the statistics agent. init(...) must run first to
 * store the remote-config, debug and enable flags. Each reporting and lifecycle method then calls
 * ensureInitialized, which returns false while reporting is disabled and otherwise sets up the
 * agent on first use through initQDas. Setup runs either directly or after ConfigLoader supplies
 * server, encryption and config values. Only reportEvent consults the event blacklist, which is
 * kept as a JSON list in PreferenceStore2.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.sdk.qhdeviceid.QHDevice;
import com.qihoo.sdk.report.QHStatAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class StatManager {

    /**
     * Doubles as the marker that init has run: it stays null until then, and initQDas throws while
     * it is null.
     */
    private static String TAG;
    /**
     * Set true after a setup attempt that did not throw and false after one that did, so a failed
     * attempt is retried on the next gated call.
     */
    private static volatile AtomicBoolean initialized = new AtomicBoolean(false);
    private static boolean remoteConfig;
    private static boolean debugMode;
    /**
     * Defaults to true; init and setEnabled overwrite it. While it is false, every gated method
     * returns before touching the agent.
     */
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        StatManager.enabled = enabled;
    }

    /**
     * Parameters should be initialized only once; further calls log an error.
     *
     * @param remoteConfig
     */
    public static void init(boolean remoteConfig, boolean debugMode, boolean enabled) {
        // A repeated call only logs an error; the new flags still overwrite the old ones.
        if (TAG != null) {
            Log.e(TAG, "Parameters can be initialized only once");
        }
        TAG = "QHStatManager";
        StatManager.remoteConfig = remoteConfig;
        StatManager.debugMode = debugMode;
        StatManager.enabled = enabled;
    }

    private static void initQDas(Context context) {
        if (TAG == null) {
            // Thrown outside the try below, so if init was never called it propagates through
            // ensureInitialized to the reporting caller.
            throw new IllegalStateException("Parameters must be initialized first");
        }

        if (!enabled) {
            return;
        }

        try {
            final Context appContext = context.getApplicationContext();
            if (remoteConfig) {
                // On this path the agent is configured only inside the callback. initialized is
                // set true as soon as load returns without throwing, whether or not the callback
                // has run.
                ConfigLoader.getInstance().load(appContext, new ConfigLoader.ConfigCallback() {
                    @Override
                    public void onConfigLoaded(HashMap<String, String> param) {
                        QdasConfig config = new QdasConfig(param.get(
                                "qdas_server"),
                                param.get("qdas_encrypt"),
                                param.get("qdas_config"));
                        QHConfigProxy.setConfig(config);
                        initQHStat(appContext);
                    }
                });
            } else {
                initQHStat(appContext);
            }
            initialized.set(true);
        } catch (Throwable t) {
            Log.e(TAG, "init QDas failed: " + t);
            initialized.set(false);
        }
    }

    private static void initQHStat(Context appContext) {
        Log.d(TAG, "intQHConfigProxy service= " + appContext);
        QHConfigProxy.setChannel("SysQS");
        QHDevice.a("YOUR_QDAS_APP_KEY", "SysQS", 0, false);
        QHConfigProxy.setAppKey(appContext, "YOUR_QDAS_APP_KEY");
        QHConfigProxy.setEnabled(true);
        QHConfigProxy.setSyncEnabled(appContext, false);
        QHConfigProxy.setDebugMode(appContext, debugMode);

        QHConfigProxy.setEncryptType(4);

        QHConfigProxy.setAppId(appContext, 212351L);
        QHStatAgent.g(appContext, DeviceConfig.getBrand());
        QHStatAgent.b(false);
        QHStatAgent.e(appContext, HeaderTagUtil.getHeaderTag(appContext));
        QHStatAgent.a(appContext);
        Log.d(TAG, "onCreate intQHConfigProxy m2 = " + QHStatAgent.h(appContext));
    }

    /**
     * Starts initialization on first use.
     *
     * @param targetContext
     * @return false when reporting is disabled, true otherwise.
     */
    private static synchronized boolean ensureInitialized(Context targetContext) {
        if (!enabled) {
            return false;
        }
        // synchronized stops two threads from running initQDas together. The method returns true
        // even when setup failed, so the caller still makes its agent call.
        if (!initialized.get()) {
            initQDas(targetContext);
        }
        return true;
    }

    public static void reportEvent(Context context, String eventId,
            HashMap<String, String> labelAndExtra) {
        if (!ensureInitialized(context)) {
            return;
        }
        Log.d(TAG, "setQHStatAgentEvent str_name =" + eventId + " var2 = " + labelAndExtra.toString());
        // Events on the stored blacklist are logged and dropped instead of being sent.
        if (isNotBlacklisted(context, eventId)) {
            QHStatAgent.onEvent(context, eventId, labelAndExtra);
        } else {
            Log.w("Action", "anchor, key:" + eventId + " is in evtrpt blacklist");
        }
    }

    public static void reportSimpleEvent(Context context, String eventId) {
        if (!ensureInitialized(context)) {
            return;
        }
        // Unlike reportEvent, this path and the two below skip the blacklist check.
        QHStatAgent.onEvent(context, eventId);
    }

    public static void reportKeyedEvent(Context context, String eventId) {
        if (!ensureInitialized(context)) {
            return;
        }
        QHStatAgent.d(context, eventId);
    }

    public static void reportEventAlt(Context context, String eventId) {
        if (!ensureInitialized(context)) {
            return;
        }
        QHStatAgent.c(context, eventId);
    }

    public static void onResume(Context context) {
        if (!ensureInitialized(context)) {
            return;
        }
        Log.d(TAG, "setQHStatAgentEvent onResume =");
        QHStatAgent.e(context);
    }

    public static void onPause(Context context) {
        if (!ensureInitialized(context)) {
            return;
        }
        Log.d(TAG, "setQHStatAgentEvent onPause =");
        QHStatAgent.d(context);
    }

    public static void reportPageResume(Context context, String pageName) {
        if (!ensureInitialized(context)) {
            return;
        }
        Log.d(TAG, "setQHStatAgentEvent onResume = var = " + pageName);
        QHStatAgent.b(context, pageName);
    }

    public static void setReportingEnabled(Context context, boolean enabled) {
        if (!ensureInitialized(context)) {
            return;
        }
        // Passes the flag to QHConfigProxy.setDebugMode after initialization; StatManager.enabled
        // is left unchanged.
        QHConfigProxy.setDebugMode(context, enabled);
    }

    private static boolean isNotBlacklisted(Context context, String key) {
        // The stored list is read and parsed on every call, so changes take effect on the next
        // event, and an empty value blacklists nothing. For example, a stored ["me_rel"] drops the
        // daily release report.
        String blacklistJson = PreferenceStore2.getString("key_evtrpt_blacklist", "");
        if (!TextUtils.isEmpty(blacklistJson)) {
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            List<String> blacklist = new Gson().fromJson(blacklistJson, listType);
            if (blacklist != null && blacklist.contains(key)) {
                return false;
            }
        }

        return true;
    }
}
