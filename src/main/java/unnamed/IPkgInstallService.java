package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of PkgInstallService: install the apk at a path and report to the observer.
 * Clients in this process get the service object itself from asInterface.
 */
public interface IPkgInstallService extends IInterface {

    String DESCRIPTOR = "unnamed.IPkgInstallService";

    void install(String path, IPkgInstallObserver observer) throws RemoteException;

    abstract class Stub extends Binder implements IPkgInstallService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPkgInstallService asInterface(IBinder binder) {
            return binder == null ? null : (IPkgInstallService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
