/*
 * Picks which launcher package's InterfaceProvider to address: the first installed of two specific
 * launcher packages, checked in a fixed order, or else a default package.
 */
package unnamed;

import android.net.Uri;

public class LauncherProviderResolver {

    private static String launcherPackage;

    private static final String AURORA_LAUNCHER_PACKAGE = "com.aurora.launcher";

    private static final String SCOPE_LAUNCHER_PACKAGE = "com.scope.launcher";

    private static final String DEFAULT_LAUNCHER_PACKAGE = "com.dalrira.android.launcher3";

    private LauncherProviderResolver() {

    }

    /**
     * Computed once and kept in a static field, so installing or removing a launcher later has no
     * effect.
     */
    public static String getLauncherPackage() {
        if (launcherPackage == null) {
            if (PackageUtil.isPackageInstalled(AppContextProvider.getContext(), SCOPE_LAUNCHER_PACKAGE)) {
                launcherPackage = SCOPE_LAUNCHER_PACKAGE;
            } else if (PackageUtil.isPackageInstalled(AppContextProvider.getContext(), AURORA_LAUNCHER_PACKAGE)) {
                launcherPackage = AURORA_LAUNCHER_PACKAGE;
            } else {
                launcherPackage = DEFAULT_LAUNCHER_PACKAGE;
            }
        }
        return launcherPackage;
    }

    public static Uri getProviderUri() {
        return Uri.parse("content://" + getLauncherPackage() + ".InterfaceProvider");
    }
}
