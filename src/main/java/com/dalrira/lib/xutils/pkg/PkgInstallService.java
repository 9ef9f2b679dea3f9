/*
 * Bound service that installs APKs for other processes over IPC. Each install call turns the path
 * into a File and hands it to PkgInstaller4P together with a callback. That callback passes the
 * package name and status code to the caller's IPkgInstallObserver.
 */
package com.dalrira.lib.xutils.pkg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.File;

import unnamed.IPkgInstallObserver;
import unnamed.IPkgInstallService;
import unnamed.LogUtils;
import unnamed.PkgInstallCallback;

public class PkgInstallService extends Service {
    private static final String TAG = "PkgInstallService";


    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * Binder stub returned from onBind; each install call starts its own asynchronous install.
     */
    private IPkgInstallService.Stub binder = new IPkgInstallService.Stub() {
        @Override
        public void install(final String path, final IPkgInstallObserver observer) throws RemoteException {
            LogUtils.debug(TAG, "install:" + path);
            PkgInstaller4P.install(PkgInstallService.this, new File(path), new PkgInstallCallback() {
                @Override
                public void onInstalled(String pkg, int returnCode) {

                }

                @Override
                public void onInstallStatus(String pkg, int returnCode) {
                    // Status is reported here once the installer's broadcast result comes back, or
                    // earlier with a null package when the install fails before commit.
                    LogUtils.debug(TAG, "pkg:" + pkg + ",returnCode:" + returnCode);
                    try {
                        // A RemoteException, for example when the calling process has died, is
                        // printed and the result is dropped.
                        observer.onInstallResult(pkg, returnCode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDeleted(String pkg, int returnCode) {

                }
            });
        }
    };

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }
}
