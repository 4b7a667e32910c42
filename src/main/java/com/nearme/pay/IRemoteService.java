/*
 * Carries three calls across a Binder boundary: registering a callback, a pay request that returns
 * a string, and removing a callback. Stub.asInterface turns an IBinder into this interface. Out of
 * process it returns a Proxy, which writes the interface token and the arguments into a Parcel and
 * calls transact. The service's Stub subclass reads them back in onTransact in the same order and
 * dispatches to its own implementation of the abstract methods, so the codes and the write/read
 * order must stay in step on both sides.
 */
package com.nearme.pay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IRemoteService {
		/**
		 * Every request parcel begins with this token: enforceInterface rejects a parcel whose
		 * token differs, and asInterface uses it to find an implementation in the same process.
		 */
		private static final String DESCRIPTOR = "com.nearme.pay.IRemoteService";
		/** Construct the stub and attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IRemoteService interface, generating a
		 * proxy if needed.
		 */
		public static IRemoteService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A binder that lives in this process answers with its own attached Stub, so calls
			// reach it directly with no parceling; otherwise null comes back and a Proxy is built.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IRemoteService))) {
				return ((IRemoteService) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				this.registerCallback(IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_pay: {
				data.enforceInterface(DESCRIPTOR);
				RequestModel _arg0;
				// The proxy writes 1 before a non-null request and 0 for null, so this flag
				// decides whether a RequestModel is unparcelled or the implementation receives
				// null.
				if (0 != data.readInt()) {
					_arg0 = RequestModel.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				String _result = this.pay(_arg0);
				// writeNoException must come before the result, because the proxy calls
				// readException before readString.
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				this.unregisterCallback(IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * User codes must lie between FIRST_CALL_TRANSACTION and LAST_CALL_TRANSACTION, and client
		 * and service must number the calls identically.
		 */
		static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_pay = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);

		private static class Proxy implements IRemoteService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void registerCallback(IRemoteServiceCallback cb) throws RemoteException {
				callWithCallback(TRANSACTION_registerCallback, cb);
			}

			@Override
			public String pay(RequestModel requestModel) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (requestModel != null) {
						_data.writeInt(1);
						requestModel.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_pay, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					// Both parcels go back to the pool even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback(IRemoteServiceCallback cb) throws RemoteException {
				callWithCallback(TRANSACTION_unregisterCallback, cb);
			}

			private void callWithCallback(int code, IRemoteServiceCallback cb) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder, which the stub's asInterface turns
					// back into null.
					_data.writeStrongBinder(cb != null ? cb.asBinder() : null);
					mRemote.transact(code, _data, _reply, 0);
					// Rethrows on this side any exception that the service wrote into its reply.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	public void registerCallback(IRemoteServiceCallback cb) throws RemoteException;

	public String pay(RequestModel requestModel) throws RemoteException;

	public void unregisterCallback(IRemoteServiceCallback cb) throws RemoteException;
}
