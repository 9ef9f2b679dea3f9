/*
 * Adapts an AppInfoSource to the AppInfo interface by forwarding each getter to one source getter;
 * the author name comes from the source's package name and the permissions URL from its
 * permissions value.
 */
package unnamed;

public class AppInfoAdapter implements AppInfo {

    /**
     * Set only by the constructor and read by every getter, so a null source makes each getter
     * throw.
     */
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
        return info.getPackageName();
    }

    @Override
    public long getPackageSize() {
        return info.getSize();
    }

    @Override
    public String getPrivacyAgreement() {
        return info.getPrivacyUrl();
    }

    @Override
    public String getVersionName() {
        return info.getVersion();
    }

    @Override
    public String getPermissionsUrl() {
        return info.getPermissions();
    }
}
