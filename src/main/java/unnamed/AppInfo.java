package unnamed;

/**
 * App details in the form the ad views show them.
 */
public interface AppInfo {
    String getAppName();

    String getAuthorName();

    long getPackageSize();

    String getPrivacyAgreement();

    String getVersionName();

    String getPermissionsUrl();
}
