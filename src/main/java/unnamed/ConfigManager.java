package unnamed;

/**
 * Settings the lock-screen runner reports with: its channel and the device information model.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public String channel = DeviceConfig.getChannelNumber();
    private DeviceInfoModel deviceInfoModel;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void setDeviceInfoModel(DeviceInfoModel deviceInfoModel) {
        this.deviceInfoModel = deviceInfoModel;
    }
}
