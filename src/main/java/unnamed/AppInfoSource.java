package unnamed;

/**
 * The details an ad gives about the app it advertises.
 */
public interface AppInfoSource {
    String getAppName();

    String getPackageName();

    String getVersion();

    long getSize();

    String getPermissions();

    String getPrivacyUrl();
}
