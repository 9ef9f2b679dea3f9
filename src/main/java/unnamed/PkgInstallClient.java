/*
 * Binds the install service through the application context and, once connected, calls install
 * over its binder with an observer. A result, an exception from that call, or a refused bind each
 * reach onInstallStatus; the first two also unbind the connection.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInstaller;
import android.os.IBinder;

import com.dalrira.lib.xutils.pkg.PkgInstallService;

/**
 * Installs through PkgInstallService: binds it, hands over the path, and passes the result to the
 * callback's onInstallStatus before unbinding.
 */
public final class PkgInstallClient {

    /**
     * Private, so the class is used only through its static method.
     */
    private PkgInstallClient() {
    }

    public static void install(final Context context, final String path, final PkgInstallCallback callback) {
        final Context app = context.getApplicationContext();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Kept because inside the observer below this would mean the observer, not the
                // connection that has to be unbound.
                final ServiceConnection self = this;
                try {
                    IPkgInstallService.Stub.asInterface(binder).install(path, new IPkgInstallObserver.Stub() {
                        @Override
                        public void onInstallResult(String pkg, int returnCode) {
                            if (callback != null) {
                                callback.onInstallStatus(pkg, returnCode);
                            }
                            app.unbindService(self);
                        }
                    });
                } catch (Exception e) {
                    // A failed remote call is reported as STATUS_FAILURE with no package name.
                    if (callback != null) {
                        callback.onInstallStatus(null, PackageInstaller.STATUS_FAILURE);
                    }
                    app.unbindService(self);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // When the bind is refused no connection callback ever arrives, so the failure is reported
        // here; a null callback is skipped.
        if (!app.bindService(new Intent(app, PkgInstallService.class), connection, Context.BIND_AUTO_CREATE)
                && callback != null) {
            callback.onInstallStatus(null, PackageInstaller.STATUS_FAILURE);
        }
    }
}
