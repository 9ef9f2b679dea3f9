/*
 * Defines a Binder interface with two calls, one returning an identifier string and one returning
 * a limit-ad-tracking flag, in the standard AIDL shape. Stub is the service-side base: onTransact
 * checks the interface token, calls the local implementation and writes the result to the reply.
 * asInterface gives callers either the same-process object or a Proxy2 that marshals each call
 * through transact with matching codes and token. A static default implementation, settable once,
 * answers a call when transact returns false.
 */
package unnamed;

public interface IdentifierService extends android.os.IInterface {
    java.lang.String getOaid() throws android.os.RemoteException;

    boolean isLimitAdTracking() throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements unnamed.IdentifierService {

        /**
         * The proxy writes this token and enforceInterface checks it; both sides must use the same
         * string or the server rejects the call.
         */
        private static final java.lang.String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";

        public static unnamed.IdentifierService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the attached implementation only when the binder lives
            // in this process, so a same-process caller skips parceling entirely.
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof unnamed.IdentifierService))) {
                return ((unnamed.IdentifierService) iin);
            }
            return new unnamed.IdentifierService.Stub.Proxy2(obj);
        }

        /**
         * A second registration throws IllegalStateException. A null impl is ignored and returns
         * false, leaving a later call free to set one.
         */
        public static boolean setDefaultImpl(unnamed.IdentifierService impl) {
            if (unnamed.IdentifierService.Stub.Proxy2.sDefaultImpl != null) {
                throw new java.lang.IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                unnamed.IdentifierService.Stub.Proxy2.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static unnamed.IdentifierService getDefaultImpl() {
            return unnamed.IdentifierService.Stub.Proxy2.sDefaultImpl;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        public Stub() {
            // attachInterface pairs this object with DESCRIPTOR, so asInterface can return it
            // directly in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int
                flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // The reply layout must match Proxy2: an exception header, then a string for the
                // identifier or an int 1 or 0 for the flag.
                case TRANSACTION_GET_OAID: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getOaid();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_IS_LIMITED: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isLimitAdTracking();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling, which covers its own system
                    // codes and returns false otherwise.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Codes are numbered in method order from FIRST_CALL_TRANSACTION; the remote service must
         * use the same numbering.
         */
        static final int TRANSACTION_GET_OAID = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_IS_LIMITED = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        static class Proxy2 implements unnamed.IdentifierService {
            private android.os.IBinder remote;

            Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            /**
             * Being static, the fallback is shared by every Proxy2 instance.
             */
            public static unnamed.IdentifierService sDefaultImpl;

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public java.lang.String getOaid() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the remote side does not handle the code. Only
                    // then, and only if a default is set, is the call delegated instead of reading
                    // the reply.
                    boolean _status = remote.transact(Stub.TRANSACTION_GET_OAID, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getOaid();
                    }
                    // readException rethrows any exception the service wrote into the reply before
                    // the result is read.
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isLimitAdTracking() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = remote.transact(Stub.TRANSACTION_IS_LIMITED, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isLimitAdTracking();
                    }
                    reply.readException();
                    // Any non-zero int reads as true, mirroring the 1 or 0 written by onTransact.
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Returns null for the binder and the identifier and false for the flag. As a class nested in
     * an interface, it is implicitly public and static.
     */
    class DefaultImpl implements IdentifierService {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public java.lang.String getOaid() {
            return null;
        }

        @Override
        public boolean isLimitAdTracking() {
            return false;
        }
    }
}
