package unnamed;

import com.dalrira.android.thememall.external.ad.AdType;

/**
 * Ad settings of the app: the key of each ad place, whether ads are shown, and the constants the
 * ad SDK code reads.
 */
public class AdConfig {

    public static final String SDK_PACKAGE = "com.qc.sdk";

    public static String packagePrefix = SDK_PACKAGE;

    public static String appName = "";

    public static boolean multiProcess = false;

    public static final String sdkVersion = String.valueOf(AdSdk.getVersion());

    public static boolean isAdEnabled() {
        return AdPreferences.canShowAds() && AdPreferences.isAdPromotionEnabled();
    }

    public static String getAdKey(AdType type) {
        return type.name().toLowerCase();
    }
}
