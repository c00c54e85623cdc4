/*
 * Defines a Binder callback that reports download progress and outcome, with a Stub the receiver
 * extends and a Proxy that sends each event. Each Proxy method writes the descriptor token and its
 * arguments, then transacts with FLAG_ONEWAY and a null reply. The sender therefore does not wait
 * for the receiver, and no exception or result comes back. onTransact checks the token with
 * enforceInterface and maps each transaction code to the matching method, writing nothing to
 * reply, which fits the one-way sends.
 */
package com.sec.android.app.samsungapps.downloadservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDownloadResultCallback extends IInterface {
	public static abstract class Stub extends Binder implements IDownloadResultCallback {

		private static final String DESCRIPTOR = "com.sec.android.app.samsungapps.downloadservice.aidl.IDownloadResultCallback";

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION, so onDownloadFailed travels as
		 * FIRST_CALL_TRANSACTION + 3. Stub and Proxy share these constants, and renumbering them
		 * changes the wire contract for any peer built against the old numbers.
		 */
		static final int TRANSACTION_onProgress = Stub.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_onInstallFailed = Stub.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_onDownloadSuccess = Stub.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_onDownloadFailed = Stub.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_onDownloadCanceled = Stub.FIRST_CALL_TRANSACTION + 4;

		public Stub() {
			this.attachInterface(this, IDownloadResultCallback.Stub.DESCRIPTOR);
		}

		/**
		 * Returns the in-process object when there is one, wraps a remote binder in a one-way
		 * Proxy, and maps a null binder to null.
		 */
		public static IDownloadResultCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(IDownloadResultCallback.Stub.DESCRIPTOR);
			if ((iin != null) && (iin instanceof IDownloadResultCallback)) {
				return (IDownloadResultCallback) iin;
			}
			return new IDownloadResultCallback.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(IDownloadResultCallback.Stub.DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onProgress: {
				data.enforceInterface(IDownloadResultCallback.Stub.DESCRIPTOR);
				// max is read before progress, matching the Proxy's write order; reversing the
				// reads would swap the two values.
				long max = data.readLong();
				long progress = data.readLong();
				this.onProgress(max, progress);
				return true;
			}
			case TRANSACTION_onInstallFailed: {
				data.enforceInterface(IDownloadResultCallback.Stub.DESCRIPTOR);
				// If the sender passed a null message, readString returns null here too, so
				// onInstallFailed can receive null.
				String msg = data.readString();
				this.onInstallFailed(msg);
				return true;
			}
			case TRANSACTION_onDownloadSuccess: {
				data.enforceInterface(IDownloadResultCallback.Stub.DESCRIPTOR);
				this.onDownloadSuccess();
				return true;
			}
			case TRANSACTION_onDownloadFailed: {
				data.enforceInterface(IDownloadResultCallback.Stub.DESCRIPTOR);
				this.onDownloadFailed();
				return true;
			}
			case TRANSACTION_onDownloadCanceled: {
				data.enforceInterface(IDownloadResultCallback.Stub.DESCRIPTOR);
				this.onDownloadCanceled();
				return true;
			}
			}

			// Codes not handled above fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IDownloadResultCallback {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onProgress(long max, long progress) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IDownloadResultCallback.Stub.DESCRIPTOR);
					_data.writeLong(max);
					_data.writeLong(progress);

					// With FLAG_ONEWAY the call returns without waiting for the receiver, so a
					// slow callback does not hold up the sender. No reply Parcel is obtained
					// because a one-way call gets none back.
					remote.transact(IDownloadResultCallback.Stub.TRANSACTION_onProgress, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					// Recycled in finally so the pooled Parcel is returned even when transact
					// throws.
					_data.recycle();
				}
			}

			@Override
			public void onInstallFailed(String msg) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IDownloadResultCallback.Stub.DESCRIPTOR);
					_data.writeString(msg);

					remote.transact(IDownloadResultCallback.Stub.TRANSACTION_onInstallFailed, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onDownloadSuccess() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IDownloadResultCallback.Stub.DESCRIPTOR);

					remote.transact(IDownloadResultCallback.Stub.TRANSACTION_onDownloadSuccess, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onDownloadFailed() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IDownloadResultCallback.Stub.DESCRIPTOR);

					remote.transact(IDownloadResultCallback.Stub.TRANSACTION_onDownloadFailed, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onDownloadCanceled() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IDownloadResultCallback.Stub.DESCRIPTOR);

					remote.transact(IDownloadResultCallback.Stub.TRANSACTION_onDownloadCanceled, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

		}
	}

	public void onProgress(long max, long progress) throws RemoteException;

	public void onInstallFailed(String msg) throws RemoteException;

	public void onDownloadSuccess() throws RemoteException;

	public void onDownloadFailed() throws RemoteException;

	public void onDownloadCanceled() throws RemoteException;

}
