package unnamed;

/**
 * Device identifiers and network facts that the lock-screen service reports.
 */
public interface DeviceInfoModel {
    String getDeviceId2();

    String getNetworkOperatorName2();

    int getNetworkType2();

    String getHashedId();

    String getAndroidId2();

    String getSubscriberId();

    boolean isTrusted();
}
