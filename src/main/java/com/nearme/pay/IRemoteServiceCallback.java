/*
 * Binder interface through which a remote process asks this process to start an activity. The Stub
 * receives transactions: onTransact checks the interface token, reads package name, class name and
 * an optional RequestModel, then calls the local startActivity. Proxy writes the same fields in
 * the same order and sends them one-way, so the caller does not wait and no reply parcel is used.
 * asInterface returns the local object when the binder lives in this process, otherwise it wraps
 * the binder in a Proxy.
 */
package com.nearme.pay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements
			IRemoteServiceCallback {
		/**
		 * Proxy writes this as the interface token and enforceInterface checks it, so both sides
		 * must use the identical string.
		 */
		private static final String DESCRIPTOR = "com.nearme.pay.IRemoteServiceCallback";
		/** Construct the stub and attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IRemoteServiceCallback interface,
		 * generating a proxy if needed.
		 */
		public static IRemoteServiceCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IRemoteServiceCallback))) {
				return ((IRemoteServiceCallback) iin);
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
			case TRANSACTION_startActivity: {
				data.enforceInterface(DESCRIPTOR);
				String packageName = data.readString();
				String className = data.readString();
				RequestModel _arg2;
				// A leading int says whether a RequestModel follows: 0 means null, anything else
				// means its parcel fields come next, matching the 1/0 marker Proxy writes.
				if (0 != data.readInt()) {
					_arg2 = RequestModel.CREATOR.createFromParcel(data);
				} else {
					_arg2 = null;
				}
				// Nothing is written to reply; the proxy sends this call with FLAG_ONEWAY and
				// passes no reply parcel.
				this.startActivity(packageName, className, _arg2);
				return true;
			}
			}
			// Unknown transaction codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		static final int TRANSACTION_startActivity = (IBinder.FIRST_CALL_TRANSACTION + 0);

		private static class Proxy implements IRemoteServiceCallback {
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
			public void startActivity(String packageName, String className,
					RequestModel requestModel) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					_data.writeString(className);
					if (requestModel != null) {
						_data.writeInt(1);
						requestModel.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// FLAG_ONEWAY returns without waiting for the remote side, which is why no
					// reply parcel is obtained.
					mRemote.transact(Stub.TRANSACTION_startActivity, _data,
							null, IBinder.FLAG_ONEWAY);
				} finally {
					// Recycled in finally so the pooled parcel is released even when transact
					// throws.
					_data.recycle();
				}
			}
		}
	}

	public void startActivity(String packageName, String className,
			RequestModel requestModel) throws RemoteException;
}
