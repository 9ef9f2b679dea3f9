/*
 * Gives static access to the ad SDK API and to a novice-protection flag in PreferenceStore2, which
 * reads as true until a value is stored. getReaperApi reuses the SDK's API only when it exists and
 * the SDK reports initialization. Otherwise it builds one through ReaperApiFactory, one caller at
 * a time.
 */
package unnamed;

import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.ReaperInit;

public class AdSdkGate {

    private AdSdkGate() {
    }

    private static final String NOVICE_PROTECTION_KEY = "is_novice_protection";

    public static boolean isNoviceProtection() {
        return PreferenceStore2.getBoolean(NOVICE_PROTECTION_KEY, true);
    }

    public static void setNoviceProtection(final boolean noviceProtection) {
        PreferenceStore2.putBoolean(NOVICE_PROTECTION_KEY, noviceProtection);
    }

    public static synchronized ReaperApi getReaperApi() {
        ReaperApi reaperApi = ReaperInit.getReaperApi();
        if (reaperApi == null || !ReaperAdSDK.isInited()) {
            reaperApi = ReaperApiFactory.createApi(AppContextProvider.getContext());
        }

        return reaperApi;
    }
}
