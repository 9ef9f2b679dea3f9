package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * Serves the lock screen host: started with the host's handler, it sets up the engine settings and
 * content providers, and then answers the host's messages.
 */
public class BaseMessageHandler {
    private static final String TAG = "BaseMessageHandler";

    /** msg.obj is the Intent; the answer tells whether the lock screen may not start it now. */
    public static final int MSG_IS_BLOCKED = 1;
    /** msg.obj is the Intent to start. */
    public static final int MSG_HANDLE_INTENT = 2;
    public static final int MSG_RELEASE = 3;

    protected Context hostContext;
    protected Context appContext;
    protected Handler client;
    protected final Registry registry = new Registry();
    private boolean started;

    /**
     * Settings and content providers of the engine, by kind and by content URI.
     */
    public static class Registry {
        private SettingsBase settings;
        private final HashMap<String, ServiceBase> providers = new HashMap<String, ServiceBase>();

        public void addSettings(SettingsBase settings) {
            this.settings = settings;
        }

        public void registerProvider(String uri, ServiceBase provider) {
            providers.put(uri, provider);
        }
    }

    public boolean start(Context context, Handler client) {
        hostContext = context;
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.client = client;
        initSettings();
        registry.settings.init(appContext);
        registerDeviceInfo();
        registerWeatherProvider();
        return scheduleInit();
    }

    protected void initSettings() {
        registry.addSettings(SettingsBase.getInstance());
    }

    protected void registerDeviceInfo() {
    }

    protected void registerWeatherProvider() {
    }

    /**
     * Finishes the start at once; subclasses may defer it.
     */
    protected boolean scheduleInit() {
        onStart();
        return true;
    }

    protected void onStart() {
        QikuLogger.debug(TAG, "started");
        started = true;
    }

    protected void onRelease() {
    }

    protected boolean unregisterVersionReceiver() {
        return true;
    }

    /**
     * Intents wait until the start has finished.
     */
    public boolean isBlocked(Intent intent) {
        return !started;
    }

    public void handleIntent(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    public Object handle(Message msg) {
        switch (msg.what) {
            case MSG_IS_BLOCKED:
                return isBlocked((Intent) msg.obj);
            case MSG_HANDLE_INTENT:
                handleIntent((Intent) msg.obj);
                return true;
            case MSG_RELEASE:
                unregisterVersionReceiver();
                for (ServiceBase provider : registry.providers.values()) {
                    provider.release();
                }
                registry.providers.clear();
                onRelease();
                started = false;
                return true;
            default:
                return null;
        }
    }
}
