package unnamed;

import android.location.Location;

import java.util.List;

/**
 * What the host app lets the ad SDK read from the device. Each answer comes from the host.
 */
public interface AdSlotInfo {

    boolean canUsePhoneState();

    String getDevImei();

    String getDevOaid();

    boolean canUseOaid();

    boolean canUseInstalledPackages();

    boolean canUseLocation();

    Location getLocation();

    List<String> getInstalledPackages();

    String getAndroidId();

    String getMacAddress();

    String getImsi();
}
