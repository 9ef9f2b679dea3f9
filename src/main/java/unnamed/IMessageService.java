/*
 * Binder interface with two calls: a version query and a call that takes and returns a Bundle.
 * Stub is the receiving side; onTransact checks the interface token, decodes the arguments and
 * writes the reply. Proxy2 is the calling side; it writes the same token and arguments into a
 * Parcel, makes a blocking transact and decodes the reply. Both sides must agree on the
 * descriptor, the transaction codes and the order of reads and writes.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMessageService extends IInterface
{
	public int getVersion() throws RemoteException;

	public Bundle call(final Bundle in) throws RemoteException;

	public static abstract class Stub extends Binder implements IMessageService
	{

		/**
		 * The codes must be identical on both sides, or calls land on the wrong case.
		 */
		static final int TRANSACTION_GET_VERSION = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_CALL = IBinder.FIRST_CALL_TRANSACTION + 1;

		private static final String DESCRIPTOR = "com.xmpp.android.service.IMessageService";

		public Stub()
		{
			// Registers this object under the descriptor, so queryLocalInterface in asInterface
			// returns it directly within the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IMessageService asInterface(android.os.IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			// A same-process binder yields the Stub itself, so calls skip parceling. A remote
			// binder is wrapped in Proxy2.
			android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IMessageService)))
			{
				return ((IMessageService)iin);
			}
			return new IMessageService.Stub.Proxy2(obj);
		}

		@Override
		public android.os.IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
		{
			switch (code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_GET_VERSION:
				{
					// Throws SecurityException if the token written by the caller does not match
					// the descriptor.
					data.enforceInterface(DESCRIPTOR);
					int l_version = getVersion();
					reply.writeNoException();
					reply.writeInt(l_version);
					return true;
				}
				case TRANSACTION_CALL:
				{
					data.enforceInterface(DESCRIPTOR);
					Bundle _arg0;
					// A leading int of 0 marks a null Bundle; any other value means a Bundle
					// follows.
					if ((0 != data.readInt()))
					{
						_arg0 = Bundle.CREATOR.createFromParcel(data);
					}
					else
					{
						_arg0 = null;
					}
					Bundle _result = this.call(_arg0);
					reply.writeNoException();
					if ((_result != null))
					{
						reply.writeInt(1);
						_result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					}
					else
					{
						reply.writeInt(0);
					}
					return true;
				}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		static class Proxy2 implements IMessageService
		{

			private IBinder remote;

			Proxy2(IBinder p_remote)
			{
				remote = p_remote;
			}

			@Override
			public IBinder asBinder()
			{
				return remote;
			}

			@Override
			public int getVersion() throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 make the call synchronous. readException rethrows any exception
					// written by the remote side before the int is read.
					remote.transact(TRANSACTION_GET_VERSION, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public Bundle call(Bundle in) throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				Bundle _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((in != null))
					{
						_data.writeInt(1);
						in.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					remote.transact(TRANSACTION_CALL, _data, _reply, 0);
					_reply.readException();
					if ((0 != _reply.readInt()))
					{
						_result = Bundle.CREATOR.createFromParcel(_reply);
					}
					else
					{
						_result = null;
					}
				}
				finally
				{
					// Recycled in finally, so the parcels return to the pool even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

		}

	}

}
