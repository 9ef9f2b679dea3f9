/*
 * Reacts to package-added broadcasts by taking the package name from the intent data. When the
 * name contains "vlife" or "manufacturer" and differs from the one the matching manager already
 * holds, it stores the name in that manager and passes it to FileUtils2.writeString with the
 * package directory and the matching marker.
 */
package com.dalrira.android.thememall.external.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.FileUtils2;
import unnamed.QikuLogger;
import unnamed.PathUtil;
import unnamed.TiantianPlugInManager;
import unnamed.VLifePlugInManager;

/**
 * Handles newly installed packages whose names mark them for VLifePlugInManager or
 * TiantianPlugInManager, and prepares files for them.
 */
public class PlugPkgReceiver extends BroadcastReceiver {
    private static final String TAG = "PlugPkgReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        QikuLogger.debug(TAG, "mPackageReceiver action = " + action);
        if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
            String pkgName = intent.getDataString();
            // Names of nine characters or fewer are ignored; for example, "package:x" leaves only
            // one character after the prefix.
            if (TextUtils.isEmpty(pkgName) || pkgName.length() <= 9) {
                return;
            }
            // Strip the "package:" scheme prefix
            pkgName = pkgName.substring(8);
            QikuLogger.debug(TAG, "PackageManager packageName := " + pkgName);
            // "vlife" is checked first, so a name containing both markers goes only to
            // VLifePlugInManager.
            if (pkgName.contains("vlife")) {
                // Re-adding the package already recorded leaves the manager and the file
                // unchanged.
                if (!pkgName.equals(VLifePlugInManager.getInstance().getPluginPackageName())) {
                    VLifePlugInManager.getInstance().setPluginPackageName(pkgName);
                    FileUtils2.writeString(PathUtil.getPackageDir(), pkgName, "vlife");
                }
            } else if (pkgName.contains("manufacturer")) {
                if (!pkgName.equals(TiantianPlugInManager.getInstance().getPluginPackageName())) {
                    TiantianPlugInManager.getInstance().setPluginPackageName(pkgName);
                    FileUtils2.writeString(PathUtil.getPackageDir(), pkgName, "manufacturer");
                }
            }

        }
    }
}
