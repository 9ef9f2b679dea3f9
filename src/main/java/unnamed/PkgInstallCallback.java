package unnamed;

/**
 * Results of the package installer library (com.dalrira.lib.xutils.pkg).
 */
public interface PkgInstallCallback {

    void onInstalled(String pkg, int returnCode);

    void onInstallStatus(String pkg, int returnCode);

    void onDeleted(String pkg, int returnCode);
}
