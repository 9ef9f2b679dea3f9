/*
 * Holds the mutable settings the ad SDK starts with. Callers set them through setters and
 * SdkInitializer reads them back via getInitConfig.
 */
package unnamed;

/**
 * Settings the ad SDK is started with.
 */
public class AdConfig2 {

    private String appId;

    private boolean debug;

    private boolean multiProcess;

    private AdSlotInfo customController;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setMultiProcess(boolean multiProcess) {
        this.multiProcess = multiProcess;
    }

    public void setCustomController(AdSlotInfo customController) {
        this.customController = customController;
    }

    /**
     * The settings SdkInitializer applies; the config carries them itself.
     */
    public AdConfig2 getInitConfig() {
        // Returns the same object rather than a copy, so any setter call made later shows through
        // to the caller.
        return this;
    }

    public boolean isMultiProcess() {
        return multiProcess;
    }

    public AdSlotInfo getCustomController() {
        return customController;
    }
}
