package unnamed;

/**
 * Process-wide state of the ad SDK: log levels and the host's device-data rules.
 */
public class SdkCore {

    private static final SdkCore INSTANCE = new SdkCore();

    private int logLevel;

    private int debugLevel;

    private AdSlotInfo customController;

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    public void setLogLevel(int level) {
        this.logLevel = level;
    }

    public void setDebugLevel(int level) {
        this.debugLevel = level;
    }

    public void setCustomController(AdSlotInfo customController) {
        this.customController = customController;
    }

    /**
     * 0 lets the ad network personalise ads, 1 turns that off; it follows the user's advertising
     * privacy setting.
     */
    public int getPersonalizedState() {
        return AdPreferences.getFlag(AdPreferences.KEY_ADVERTISING_PRIVACY) ? 0 : 1;
    }

    /**
     * Installed apps may be collected only when the host allows it.
     */
    public boolean isCollectAppInstallEnabled() {
        return customController != null && customController.canUseInstalledPackages();
    }
}
