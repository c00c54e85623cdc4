/*
 * Defines a Binder interface that starts a download identified either by package name or by
 * product id, each paired with an IDownloadResultCallback. The Proxy writes the descriptor token,
 * the string and the callback's binder, makes a blocking transact, then rethrows any exception
 * found in the reply. onTransact reads the same fields in that order and turns the binder back
 * into a callback through IDownloadResultCallback.Stub.asInterface. It then calls the matching
 * method. The reply holds only an exception status, so any outcome has to come through the
 * callback.
 */
package com.sec.android.app.samsungapps.downloadservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDownloadService extends IInterface {
	public static abstract class Stub extends Binder implements IDownloadService {

		private static final String DESCRIPTOR = "com.sec.android.app.samsungapps.downloadservice.aidl.IDownloadService";

		static final int TRANSACTION_downloadByPackageName = Stub.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_downloadByProductId = Stub.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			this.attachInterface(this, IDownloadService.Stub.DESCRIPTOR);
		}

		public static IDownloadService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(IDownloadService.Stub.DESCRIPTOR);
			if ((iin != null) && (iin instanceof IDownloadService)) {
				return (IDownloadService) iin;
			}
			return new IDownloadService.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(IDownloadService.Stub.DESCRIPTOR);
				return true;
			}
			case TRANSACTION_downloadByPackageName: {
				data.enforceInterface(IDownloadService.Stub.DESCRIPTOR);
				String packageName;
				packageName = data.readString();
				IDownloadResultCallback callback;
				// A caller that passed no callback sends a null binder, which arrives here as a
				// null callback, so the service's method must allow for that. A binder from
				// another process is wrapped in a Proxy that sends one-way events.
				callback = IDownloadResultCallback.Stub.asInterface(data.readStrongBinder());
				this.downloadByPackageName(packageName, callback);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_downloadByProductId: {
				data.enforceInterface(IDownloadService.Stub.DESCRIPTOR);
				String productId;
				productId = data.readString();
				IDownloadResultCallback callback;
				callback = IDownloadResultCallback.Stub.asInterface(data.readStrongBinder());
				this.downloadByProductId(productId, callback);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IDownloadService {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void downloadByPackageName(String packageName, IDownloadResultCallback callback)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IDownloadService.Stub.DESCRIPTOR);
					_data.writeString(packageName);
					// Stays null when no callback is given; writeStrongBinder then writes a null
					// binder, which the Stub's asInterface turns back into null.
					IBinder binder = null;
					if (callback != null) {
						binder = callback.asBinder();
					}
					_data.writeStrongBinder(binder);
					remote.transact(IDownloadService.Stub.TRANSACTION_downloadByPackageName, _data, _reply, 0);
					// transact blocks until the service method returns because flags are 0.
					// readException then rethrows, on this thread, an exception the service wrote
					// in place of writeNoException.
					_reply.readException();
				} finally {
					// Both Parcels come from a pool via obtain and are recycled in finally, so
					// they go back even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void downloadByProductId(String productId, IDownloadResultCallback callback)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IDownloadService.Stub.DESCRIPTOR);
					_data.writeString(productId);
					IBinder binder = null;
					if (callback != null) {
						binder = callback.asBinder();
					}
					_data.writeStrongBinder(binder);
					remote.transact(IDownloadService.Stub.TRANSACTION_downloadByProductId, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}
	}

	public void downloadByPackageName(String packageName, IDownloadResultCallback callback) throws RemoteException;

	public void downloadByProductId(String productId, IDownloadResultCallback callback) throws RemoteException;

}
