package unnamed;

/**
 * Exposes an AppInfoSource as AppInfo by plain delegation. Every getter throws if the source is
 * null.
 */
public class AppInfoAdapter implements AppInfo {

    AppInfoSource info;

    public AppInfoAdapter(AppInfoSource source){
        this.info = source;
    }

    @Override
    public String getAppName() {
        return info.getAppName();
    }

    @Override
    public String getAuthorName() {
        return info.getAuthorName();
    }

    @Override
    public long getPackageSize() {
        return info.getPackageSize();
    }

    @Override
    public String getPrivacyAgreement() {
        return info.getPrivacyAgreement();
    }

    @Override
    public String getVersionName() {
        return info.getVersionName();
    }

    @Override
    public String getPermissionsUrl() {
        return info.getPermissionsUrl();
    }
}
