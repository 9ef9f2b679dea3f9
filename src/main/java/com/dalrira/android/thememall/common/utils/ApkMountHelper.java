/*
 * Turns the two kinds of PkgInstaller install callbacks into a single return code for one
 * listener, and reports -1 when installPackage throws. Removal results are not reported: the
 * delete callback is empty and uninstallApk only logs an exception. The listener field is shared
 * by every call on the instance, so set it before installApk; with no listener, results are
 * dropped.
 */
package com.dalrira.android.thememall.common.utils;

import android.content.Context;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import com.dalrira.lib.xutils.pkg.PkgInstaller;

import unnamed.PkgInstallCallback;
import unnamed.QikuLogger;

/**
 * Installs and removes plug-in APKs silently through PkgInstaller. The listener gets
 * PackageManager.INSTALL_SUCCEEDED (1) on success and a negative code otherwise.
 */
public class ApkMountHelper {
    private static final String TAG = "ApkMountHelper";

    public interface OnApkMountListener {
        void onSilentMount(int returnCode);
    }

    private OnApkMountListener listener;

    public void setListener(OnApkMountListener listener) {
        this.listener = listener;
    }

    public void installApk(Context context, String apkPath) {
        PkgInstaller installer = new PkgInstaller(context);
        installer.setCallback(new PkgInstallCallback() {
            @Override
            public void onInstalled(String pkg, int returnCode) {
                // The installer's own return code is passed through unchanged.
                notifyMount(returnCode);
            }

            @Override
            public void onInstallStatus(String pkg, int status) {
                // Maps the session status to the older code style: STATUS_SUCCESS becomes
                // INSTALL_SUCCEEDED (1) and any other status becomes -1.
                notifyMount(status == PackageInstaller.STATUS_SUCCESS ? PackageManager.INSTALL_SUCCEEDED : -1);
            }

            @Override
            public void onDeleted(String pkg, int returnCode) {
            }
        });
        try {
            installer.installPackage(apkPath);
        } catch (Exception e) {
            QikuLogger.error(TAG, "installApk failed -> " + e);
            // Still notifies the listener so a caller waiting for a result hears of the failure.
            notifyMount(-1);
        }
    }

    public void uninstallApk(Context context, String packageName) {
        try {
            new PkgInstaller(context).deletePackage(packageName);
        } catch (Exception e) {
            QikuLogger.error(TAG, "uninstallApk failed -> " + e);
        }
    }

    private void notifyMount(int returnCode) {
        if (listener != null) {
            listener.onSilentMount(returnCode);
        }
    }
}
