/*
 * Declares a Binder interface with three string queries, one without arguments and two taking a
 * package name. Stub is the receiving side: onTransact matches the transaction code, checks the
 * interface token, calls the method and writes a no-exception header followed by the string. Proxy
 * is the calling side and writes the same layout in the same order, then reads the reply,
 * recycling both parcels in finally. asInterface picks the local object or a Proxy, and
 * setDefaultImpl registers a fallback that Proxy uses when transact returns false.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceIdService extends IInterface {
    String getOaid() throws RemoteException;
    String getOaidForPackage(String pkgName)throws RemoteException;
    String getAaidForPackage(String pkgName)throws RemoteException;

    public abstract class Stub extends Binder implements IDeviceIdService {
        /**
         * Both sides must use the same token, because writeInterfaceToken on the Proxy side is
         * checked by enforceInterface in onTransact.
         */
        private static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";
        /**
         * These codes tie each Proxy method to its case in onTransact, so both sides must keep 1,
         * 2 and 3 in step.
         */
        static final int TRANSACTION_getOaid = 1;
        static final int TRANSACTION_getOaidForPackage = 2;
        static final int TRANSACTION_getAaidForPackage = 3;
        
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A same-process object matching the descriptor is returned as
         * is, with no parcelling. Anything else, including a remote binder, is wrapped in a Proxy.
         */
        public static IDeviceIdService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IDeviceIdService)) {
                return new Proxy(obj);
            }
            return (IDeviceIdService) iin;
        }



        public IBinder asBinder() {
            return this;
        }

        @Override 
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION answers with the descriptor and no token check. Unknown codes
            // fall back to Binder's default handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getOaid:
                    // enforceInterface throws a SecurityException when the caller's token differs
                    // from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getOaid();
                    // The header must come before the string, because Proxy calls readException
                    // before readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case TRANSACTION_getOaidForPackage:
                    data.enforceInterface(DESCRIPTOR);
                    // The package name is read at the position where Proxy wrote it, right after
                    // the token.
                    String pkg = data.readString();
                    String result2 = this.getOaidForPackage(pkg);
                    reply.writeNoException();
                    reply.writeString(result2);
                    return true;
                case TRANSACTION_getAaidForPackage:
                    data.enforceInterface(DESCRIPTOR);
                    String aapkg = data.readString();
                    String resultAAID=this.getAaidForPackage(aapkg);
                    reply.writeNoException();
                    reply.writeString(resultAAID);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IDeviceIdService {
            /**
             * The field is static, so one fallback is shared by every Proxy.
             */
            public static IDeviceIdService sDefaultImpl;
            private IBinder mRemote;
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            

            public String getOaid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getOaid, _data, _reply, 0);
                    // When transact returns false and a fallback is set, the fallback answers.
                    // Without a fallback the reply is still read through readException and
                    // readString.
                    if (!_status && IDeviceIdService.Stub.getDefaultImpl() != null) {
                        return IDeviceIdService.Stub.getDefaultImpl().getOaid();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both parcels are recycled on every path, including the early fallback return
                    // and a thrown RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String getOaidForPackage(String pkgName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The argument follows the token, matching the read order in onTransact.
                    _data.writeString(pkgName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getOaidForPackage, _data, _reply, 0);
                    if (!_status && IDeviceIdService.Stub.getDefaultImpl() != null) {
                        return IDeviceIdService.Stub.getDefaultImpl().getOaidForPackage(pkgName);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String getAaidForPackage(String pkgName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getAaidForPackage, _data, _reply, 0);
                    if (!_status && IDeviceIdService.Stub.getDefaultImpl() != null) {
                        return IDeviceIdService.Stub.getDefaultImpl().getAaidForPackage(pkgName);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }


        public static boolean setDefaultImpl(IDeviceIdService impl) {
            // Registration is allowed once. A second call throws even with null, and a first call
            // with null returns false and leaves nothing set.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IDeviceIdService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Every query returns null and asBinder returns null, so this object can serve as a fallback
     * that answers with no value.
     */
    class DefaultImpl implements IDeviceIdService {
        @Override
        public String getOaid() {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getOaidForPackage(String pkgName) {
            return null;
        }

        @Override
        public String getAaidForPackage(String pkgName) {
            return null;
        }
    }
}
