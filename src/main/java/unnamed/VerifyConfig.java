/*
 * Holds process-wide static flags. updateVerifyPolicy sets verifyPassed when a marker file in the
 * base directory contains the encrypted device IMEI.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;

public class VerifyConfig {

    public static boolean verifyPassed;
    public static boolean isTestEnvironment;
    public static boolean isLegacyPolicy;
    public static boolean STRICT_MODE;

    private static final String TAG = "Config";

    private VerifyConfig() {

    }

    public static void updateVerifyPolicy() {
        QikuLogger.debug(TAG, "updateMd5VerifyPolicy is called");

        File verifyFilter = new File(PathUtil.getBaseDir(), "verify_filter");
        // Creating an empty file when it is absent means the read below gets an empty body, which
        // leaves verifyPassed unchanged.
        if(!verifyFilter.exists()) {
            try {
                verifyFilter.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String body = FileUtils2.readText(verifyFilter);
        String compareKey = BusinessUtil.encryptSafe(
                DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext()).getImei());
        if (!TextUtils.isEmpty(body) && body.contains(compareKey)) {
            // This only ever sets the flag to true; a later failed check does not clear it.
            verifyPassed = true;
        }
    }
}
