/*
 * Declares a Binder interface with five calls: a support flag, two id strings, and two per-package
 * id strings. Stub receives transactions and dispatches each code to the implementing subclass.
 * Proxy marshals the same calls to a remote IBinder. asInterface returns the local object when the
 * binder lives in this process and a Proxy otherwise. Each Proxy call writes the interface token
 * and any argument, transacts synchronously, then reads the exception header and the result. When
 * transact returns false and a default implementation is registered, the call goes to that
 * implementation instead. EmptyIdsSupplier answers every call with null or false.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IdsSupplier extends IInterface {

    String getAppOaid(String pkg) throws RemoteException;

    boolean isSupported() throws RemoteException;

    String getOaid() throws RemoteException;

    String getAppVaid(String pkg) throws RemoteException;

    String getVaid() throws RemoteException;

    abstract class Stub extends Binder implements IdsSupplier {
        /**
         * Both sides must use this exact token. Every Proxy call writes it, and enforceInterface
         * on the receiving side rejects a parcel carrying any other token.
         */
        private static final java.lang.String DESCRIPTOR = "com.android.creator.IdsSupplier";
        /**
         * Codes are fixed by these offsets, not by declaration order, and the remote side must use
         * the same numbering. Renumbering sends calls to the wrong method.
         */
        static final int TRANSACTION_isSupported = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getAppOaid = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getOaid = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getVaid = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getAppVaid = (IBinder.FIRST_CALL_TRANSACTION + 4);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaching the interface makes queryLocalInterface return this object, which lets
            // asInterface skip the Proxy within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an  com.android.creator.IdsSupplier interface,
         * generating a proxy if needed.
         */
        public static IdsSupplier asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // For a binder in this process, the query returns the implementation itself and calls
            // bypass parceling. Remote binders return null here and get wrapped below.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IdsSupplier))) {
                return ((IdsSupplier) iin);
            }
            return new IdsSupplier.Stub.Proxy(obj);
        }

        /**
         * One-shot registration stored in a static field shared by all proxies. Passing null
         * returns false and stores nothing. Any call after a default is set throws
         * IllegalStateException, even with a null argument.
         */
        public static boolean setDefaultImpl(IdsSupplier impl) {
            if (Proxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IdsSupplier getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token, reads arguments in the order Proxy writes them, writes the
         * no-exception header, then writes the result.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // The interface query is answered with the descriptor without enforcing a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isSupported: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isSupported();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0. Proxy decodes any nonzero value as
                    // true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getAppOaid: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _result = this.getAppOaid(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getOaid: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getOaid();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getVaid: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getVaid();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getAppVaid: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _result = this.getAppVaid(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        static class Proxy implements IdsSupplier {
            /**
             * Written only through setDefaultImpl and read by every Proxy method when transact
             * reports failure.
             */
            public static IdsSupplier defaultImpl;
            /**
             * The binder every call is sent through. asBinder returns it so the proxy can be
             * passed on as a binder.
             */
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            public java.lang.String getDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Same pattern in every Proxy method: obtain two parcels, write the token then the
             * arguments, transact, read the exception and then the result.
             */
            @Override
            public String getAppOaid(String pkg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    // Flags 0 make a blocking call that waits for the reply parcel.
                    boolean _status = remote.transact(Stub.TRANSACTION_getAppOaid, _data, _reply, 0);
                    // A false status with a registered default delegates to it. Without a default,
                    // the code goes on to read the reply parcel.
                    if (!_status && IdsSupplier.Stub.getDefaultImpl() != null) {
                        return IdsSupplier.Stub.getDefaultImpl().getAppOaid(pkg);
                    }
                    // Rethrows an exception the remote side wrote into the reply; otherwise it
                    // consumes the no-exception header before the result.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both parcels are recycled even on an early return or exception.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSupported() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = remote.transact(Stub.TRANSACTION_isSupported, _data, _reply, 0);
                    if (!_status && IdsSupplier.Stub.getDefaultImpl() != null) {
                        return IdsSupplier.Stub.getDefaultImpl().isSupported();
                    }
                    _reply.readException();
                    // Mirrors the 1/0 encoding written in onTransact.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getOaid() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = remote.transact(Stub.TRANSACTION_getOaid, _data, _reply, 0);
                    if (!_status && IdsSupplier.Stub.getDefaultImpl() != null) {
                        return IdsSupplier.Stub.getDefaultImpl().getOaid();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same layout as getAppOaid, with pkg as the only argument.
             */
            @Override
            public String getAppVaid(String pkg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    boolean _status = remote.transact(Stub.TRANSACTION_getAppVaid, _data, _reply, 0);
                    if (!_status && IdsSupplier.Stub.getDefaultImpl() != null) {
                        return IdsSupplier.Stub.getDefaultImpl().getAppVaid(pkg);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same layout as getOaid, with no arguments.
             */
            @Override
            public String getVaid() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = remote.transact(Stub.TRANSACTION_getVaid, _data, _reply, 0);
                    if (!_status && IdsSupplier.Stub.getDefaultImpl() != null) {
                        return IdsSupplier.Stub.getDefaultImpl().getVaid();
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
    }

    /**
     * As a class nested in an interface, it is implicitly public and static. asBinder returns
     * null, so instances cannot be sent across Binder.
     */
    class EmptyIdsSupplier implements IdsSupplier {

        @Override
        public String getAppOaid(String pkg) {
            return null;
        }

        @Override
        public boolean isSupported() {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getOaid() {
            return null;
        }

        @Override
        public String getAppVaid(String pkg) {
            return null;
        }

        @Override
        public String getVaid() {
            return null;
        }
    }
}
