/*
 * Resolves the links for the privacy policy, user experience program and user license pages, each
 * in a Chinese and an English form. Each getter reads one system property and falls back to a
 * built-in link, so a device image can override any link without code changes.
 */
package unnamed;

import android.os.SystemProperties;

public class PrivacyPolicyUrls {
    /**
     * The ro. prefix makes these properties settable only once, normally by the system image, so
     * the app cannot change them at runtime.
     */
    private static final String PRIVACY_POLICY_CN_PROP = "ro.qiku.privacy_policy_cn";
    private static final String PRIVACY_POLICY_EN_PROP = "ro.qiku.privacy_policy_en";
    private static final String USER_EXPERIENCE_CN_PROP = "ro.qiku.user_experience_cn";
    private static final String USER_EXPERIENCE_EN_PROP = "ro.qiku.user_experience_en";
    private static final String USER_LICENSE_CN_PROP = "ro.qiku.user_license_cn";
    private static final String USER_LICENSE_EN_PROP = "ro.qiku.user_license_en";


    /**
     * Fallback links used when the matching property is absent. Each getter pairs one key with the
     * fallback for the same page and language.
     */
    private static final String PRIVACY_POLICY_CN_URL = "http://protocol.vendor.example/theme13/privacy-policy.html";
    private static final String PRIVACY_POLICY_EN_URL = "http://protocol.vendor.example/theme13/privacy-policy-en.html";
    private static final String USER_EXPERIENCE_CN_URL = "http://protocol.vendor.example/theme13/improvement-plan.html";
    private static final String USER_EXPERIENCE_EN_URL= "http://protocol.vendor.example/theme13/improvement-plan-en.html";
    private static final String USER_LICENSE_CN_URL = "http://protocol.vendor.example/theme13/user-agreement.html";
    private static final String USER_LICENSE_EN_URL = "http://protocol.vendor.example/theme13/user-agreement-en.html";

    public static String getPrivacyPolicyCnUrl() {
        // SystemProperties.get returns the fallback when the property is unset or empty.
        return SystemProperties.get(PRIVACY_POLICY_CN_PROP, PRIVACY_POLICY_CN_URL);
    }

    public static String getPrivacyPolicyEnUrl() {
        return SystemProperties.get(PRIVACY_POLICY_EN_PROP, PRIVACY_POLICY_EN_URL);
    }

    public static String getUserExperienceCnUrl() {
        return SystemProperties.get(USER_EXPERIENCE_CN_PROP, USER_EXPERIENCE_CN_URL);
    }

    public static String getUserExperienceEnUrl() {
        return SystemProperties.get(USER_EXPERIENCE_EN_PROP, USER_EXPERIENCE_EN_URL);
    }

    public static String getUserLicenseCnUrl() {
        return SystemProperties.get(USER_LICENSE_CN_PROP, USER_LICENSE_CN_URL);
    }

    public static String getUserLicenseEnUrl() {
        return SystemProperties.get(USER_LICENSE_EN_PROP, USER_LICENSE_EN_URL);
    }
}
