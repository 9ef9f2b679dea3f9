/*
 * Binder contract through which the install service reports one result, a package name and a
 * return code, back to its caller.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback of PkgInstallService: the result of one install.
 */
public interface IPkgInstallObserver extends IInterface {

    String DESCRIPTOR = "unnamed.IPkgInstallObserver";

    void onInstallResult(String pkg, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements IPkgInstallObserver {
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface hand it straight
            // to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
