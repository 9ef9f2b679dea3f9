/*
 * Sets up one A/B-test client per app key and routes app events to it. init picks a remote or
 * local AbTestCore from config.a, initializes it, and stores the client in a static map keyed by
 * app key. It then publishes provider info into QHStatAgent.c and registers activity lifecycle
 * callbacks that send screen metrics and the launch intent's data string to the core on each
 * resume, and notify it on each pause. getInstance reads that map and falls back to a no-op
 * client, so init must run first for calls to reach a core. onNewIntent and the resume callback
 * share the static intentPending flag, so a delivered intent data string suppresses the next
 * resume report.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.abtest.ABTestConfig;
import com.qihoo.sdk.report.abtest.TestInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AbTestClient {
    static volatile Context appContext;
    /**
     * Static registry filled by init and read by getInstance; a later init for the same key
     * replaces the entry.
     */
    private static Map<String, AbTestClient> instances = new HashMap<String, AbTestClient>();
    private final AbTestCore core;
    /**
     * Static and shared by every registered callback: onNewIntent sets it after the core has the
     * data string, and the first resume that sees it clears it.
     */
    private static volatile boolean intentPending = false;
    /**
     * Keeps each app key's registered callbacks so a repeated init can unregister them before
     * registering new ones.
     */
    private static Map<String, LifecycleCallbacks> lifecycleCallbacks = new HashMap<String, LifecycleCallbacks>();

    /**
     * Package-private constructor with no core, used by NoOpAbTestClient, which overrides every
     * public instance method so the null core is never reached.
     */
    AbTestClient() {
        this(null);
    }

    private AbTestClient(AbTestCore core) {
        this.core = core;
    }

    public static void init(final Context context, final String appKey, final ABTestConfig config) {
        com.qihoo.sdk.report.abtest.j.b.a(context.getApplicationContext());
        // Tracing runs in its own try block so a failure while building the log JSON never stops
        // the initialization below.
        try {
            JSONObject logJson = new JSONObject();
            logJson.putOpt("appKey", config.c);
            logJson.putOpt("channel", config.d);
            logJson.putOpt("userId", config.e);
            logJson.putOpt("enableMultiProcess", config.a);
            logJson.putOpt("enableIntegrateMode", config.b);
            if (config.h != null) {
                logJson.putOpt("listener", config.h.toString());
            }
            logJson.putOpt("customLabels", LabelConverter.convert(config.g));
            logJson.putOpt("extras", LabelConverter.convert(config.f));
            // Indented by two spaces for the trace output only; the JSON is used nowhere else.
            String result = logJson.toString(2);
            AbLogger.trace(new Throwable(), "init,context:%s,appKey:%s,abTestConfig:%s",
                context, appKey, result);
        } catch (Throwable t) {
            AbLogger.error("trace error.", t);
        }

        appContext = context.getApplicationContext();

        try {
            long currentTimeMillis = System.currentTimeMillis();
            // config.c, logged above as appKey, is overwritten with the appKey argument before the
            // core sees the config.
            config.c = appKey;
            // The extras bundle is created on demand so the start timestamp always has somewhere
            // to go; it is stamped just before the core is initialized.
            if (config.f == null) {
                config.f = new Bundle(AbTestClient.class.getClassLoader());
            }
            config.f.putLong("$start_time", currentTimeMillis);

            AbTestCore core;
            // config.a, logged as enableMultiProcess, selects RemoteAbTestCore when true and
            // LocalAbTestCore otherwise.
            if (config.a) {
                core = new RemoteAbTestCore();
            } else {
                core = new LocalAbTestCore();
            }
            final AbTestClient client = new AbTestClient(core);
            core.init(context.getApplicationContext(), config);
            // Registration follows core.init, so if init throws, the outer catch logs it and
            // getInstance keeps returning the earlier client for this key or the no-op one.
            instances.put(appKey, client);

            AbTestProviderInfo abTestProviderInfo = new AbTestProviderInfo();
            boolean integrateMode = config.b;
            boolean enableMultiProcess = config.a;
            abTestProviderInfo.uri = Uri.parse("content://com.qihoo.sdk.report.abtest." + appKey);
            abTestProviderInfo.appKey = appKey;
            abTestProviderInfo.enableMultiProcess = enableMultiProcess;
            abTestProviderInfo.enableIntegrateMode = integrateMode;
            // QHStatAgent.c is a single static slot, so with several app keys the last init to
            // reach this line wins.
            QHStatAgent.c = abTestProviderInfo;

            // Without an Application context no callbacks are registered, and the core receives no
            // resume or pause events.
            if (context.getApplicationContext() instanceof Application) {
                final AbTestCore finalCore = core;
                Application application = (Application) context.getApplicationContext();
                // Removing the old callbacks first stops two callbacks for the same key from
                // forwarding every resume twice after a re-init.
                LifecycleCallbacks previous = lifecycleCallbacks.remove(appKey);
                if (previous != null) {
                    application.unregisterActivityLifecycleCallbacks(previous);
                }
                LifecycleCallbacks callbacks = new LifecycleCallbacks() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        // Skips exactly one resume after onNewIntent, because the core already
                        // received that intent's data string.
                        if (intentPending) {
                            intentPending = false;
                            return;
                        }

                        try {
                            ScreenInfo screenInfo = new ScreenInfo();

                            // 获取屏幕宽，高，屏幕密度系数
                            WindowManager wm = (WindowManager) activity.getSystemService
                                (Context.WINDOW_SERVICE
                            );
                            if (wm != null) {
                                DisplayMetrics metrics = new DisplayMetrics();
                                wm.getDefaultDisplay().getMetrics(metrics);
                                screenInfo.density = metrics.density;
                                // The larger side is stored as width and the smaller as height, so
                                // the values do not swap on rotation; a 1080x2340 portrait screen
                                // gives width 2340 and height 1080.
                                screenInfo.screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
                                screenInfo.screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
                            }

                            screenInfo.dataString = activity.getIntent().getDataString();
                            Bundle dataFromAbTestClient = new Bundle();
                            // Only present values go into the bundle: a null data string or a zero
                            // metric (for example when no WindowManager was returned) leaves the
                            // key absent instead of sending zero.
                            if (screenInfo.dataString != null) {
                                dataFromAbTestClient.putString("dataString", screenInfo.dataString);
                            }
                            if (screenInfo.density != 0) {
                                dataFromAbTestClient.putFloat("density", screenInfo.density);
                            }
                            if (screenInfo.screenHeight != 0) {
                                dataFromAbTestClient.putInt("screenHeight", screenInfo.screenHeight);
                            }
                            if (screenInfo.screenWidth != 0) {
                                dataFromAbTestClient.putInt("screenWidth", screenInfo.screenWidth);
                            }
                            finalCore.onResume(dataFromAbTestClient);

                        } catch (Throwable t) {
                            AbLogger.error("onActivityResumed", t);
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        try {
                            // A pause carries no data; exceptions are logged so a core failure
                            // never reaches the activity lifecycle.
                            finalCore.onPause();
                        } catch (Throwable t) {
                            AbLogger.error("onActivityPaused", t);
                        }
                    }
                };
                lifecycleCallbacks.put(appKey, callbacks);
                application.registerActivityLifecycleCallbacks(callbacks);
            }
        } catch (Throwable t) {
            AbLogger.error("init", t);
        }
    }

    /**
     * Never returns null: an unknown key yields the shared NoOpAbTestClient, whose snapshot
     * returns the caller's defaults.
     */
    public static AbTestClient getInstance(String appKey) {
        AbTestClient client = instances.get(appKey);
        if (null == client) {
            client = NoOpAbTestClient.INSTANCE;
        }

        AbLogger.trace(null, "getInstance,appKey:%s", appKey);
        return client;
    }

    public AbTestSnapshot getSnapshot() {
        AbLogger.trace(null, "getSnapshot");
        // Each call builds a fresh snapshot that reads core.getTests() once, in its constructor.
        return new AbTestSnapshot(core);
    }

    public void setCustomLabels(Map<String, Object> customLabels) {
        try {
            AbLogger.trace(null, "setCustomLabels,labels:%s", customLabels != null ? LabelConverter.toJson(customLabels).toString(2) : null);
        } catch (Throwable t) {
            AbLogger.error("trace error.", t);
        }

        try {
            // Null labels are warned about and ignored; otherwise LabelConverter.convert turns the
            // map into the form passed to the core.
            if (customLabels == null) {
                AbLogger.warn("labels=null");
                return;
            }
            core.setCustomLabels(LabelConverter.convert(customLabels));
        } catch (Throwable t) {
            AbLogger.error("getSnapshot", t);
        }
    }

    public void onNewIntent(Intent intent) {

        try {
            AbLogger.trace(null, "onNewIntent,intent:%s", intent != null ? intent.toString() : null);
        } catch (Throwable t) {
            AbLogger.error("trace error.", t);
        }

        try {
            // Only intents with a data string are forwarded; the flag is set after the core call,
            // so if the core throws, the next resume is still reported.
            if (intent != null && intent.getDataString() != null) {
                core.onNewIntent(intent.getDataString());
                intentPending = true;
            }
        } catch (Throwable t) {
            AbLogger.error("onNewIntent", t);
        }
    }

    public void setListener(AbTestListener listener) {
        AbLogger.trace(null, "setListener,listener:%s", listener);
        try {
            core.setListener(listener);
        } catch (Throwable t) {
            AbLogger.error("setListener", t);
        }

    }


    /**
     * Returned for unregistered app keys; every method either does nothing or returns defaults.
     */
    static final class NoOpAbTestClient extends AbTestClient {
        static final AbTestClient INSTANCE = new NoOpAbTestClient();

        @Override
        public final void setCustomLabels(Map<String, Object> labels) {
        }

        @Override
        public AbTestSnapshot getSnapshot() {
            // Built with a null core, so its tests field stays null; the overrides return the
            // caller's default, null or an empty array instead of reading it.
            return new AbTestSnapshot(null) {

                @Override
                public boolean getBooleanVar(String key, boolean defaultVal) {
                    return defaultVal;
                }

                @Override
                public double getDoubleVar(String key, double defaultVal) {
                    return defaultVal;
                }

                @Override
                public String getStringVar(String key, String defaultVal) {
                    return defaultVal;
                }

                @Override
                public TestInfo getTestByEventName(String key) {
                    return null;
                }

                @Override
                public TestInfo[] getTests() {
                    return new TestInfo[0];
                }
            };
        }


        @Override
        public void onNewIntent(Intent intent) {
        }

        @Override
        public void setListener(AbTestListener listener) {

        }
    }

}
