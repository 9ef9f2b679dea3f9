// Device stand-in for the system settings app "com.android.settings": the installed package whose context the font previews open (it carries no font size arrays).
package com.dalrira.devicestub;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class SettingsApp {
    public static final String PACKAGE_NAME = "com.android.settings";

    private SettingsApp() {
    }

    public static PackageInfo packageInfo() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE_NAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE_NAME;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        return info;
    }

    /**
     * Adds the package to the package manager the way a device has it installed. Under Robolectric
     * this goes through the shadow package manager.
     */
    public static void install(Context context) {
        try {
            Object shadow = Class.forName("org.robolectric.Shadows")
                    .getMethod("shadowOf", PackageManager.class).invoke(null, context.getPackageManager());
            shadow.getClass().getMethod("installPackage", PackageInfo.class).invoke(shadow, packageInfo());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot install " + PACKAGE_NAME, e);
        }
    }
}
