package unnamed;

import android.app.Application;

/**
 * Starts the ad SDK once per process with the host's settings.
 */
public class SdkInitializer {

    private static final SdkInitializer INSTANCE = new SdkInitializer();

    private boolean initialized;

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * Later calls are ignored, so the first config stays in force.
     */
    public synchronized void init(Application application, AdConfig2 config) {
        if (initialized) {
            return;
        }
        initialized = true;
        AdConfig.multiProcess = config.isMultiProcess();
        SdkCore.getInstance().setCustomController(config.getCustomController());
        QcPrefs.setMsa(application, config.getAppId());
        QcPrefs.markInit(application);
        AdViewFactory.initSdk(application, config.getAppId());
    }
}
