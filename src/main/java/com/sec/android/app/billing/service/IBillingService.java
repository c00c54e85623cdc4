/*
 * Defines a one-method Binder interface for billing requests, with a Stub that a service extends
 * and a Proxy that callers get from asInterface. The Proxy writes the descriptor token, the stage,
 * a presence flag followed by the optional Bundle, and the package name. onTransact reads them
 * back in that order and calls the service's requestBilling. It then writes an exception status
 * and a flagged Bundle result, which the Proxy reads back the same way, so both sides must keep
 * this field order identical.
 */
package com.sec.android.app.billing.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IBillingService extends IInterface {
	public static abstract class Stub extends Binder implements IBillingService {

		private static final String DESCRIPTOR = "com.sec.android.app.billing.service.IBillingService";

		static final int TRANSACTION_requestBilling = Stub.FIRST_CALL_TRANSACTION + 0;

		public Stub() {
			this.attachInterface(this, IBillingService.Stub.DESCRIPTOR);
		}

		/**
		 * Returns the local object directly when the binder lives in this process, so the call
		 * skips marshalling. Any other binder is wrapped in a Proxy, and a null binder yields
		 * null.
		 */
		public static IBillingService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(IBillingService.Stub.DESCRIPTOR);
			if ((iin != null) && (iin instanceof IBillingService)) {
				return (IBillingService) iin;
			}
			return new IBillingService.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(IBillingService.Stub.DESCRIPTOR);
				return true;
			}
			case TRANSACTION_requestBilling: {
				data.enforceInterface(IBillingService.Stub.DESCRIPTOR);
				int stage = data.readInt();
				Bundle extraData;
				// The Proxy writes 1 or 0 to mark whether a Bundle follows. Reading a Bundle
				// without checking this flag would misalign the packageName read after it.
				if (data.readInt() != 0) {
					extraData = Bundle.CREATOR.createFromParcel(data);
				} else {
					extraData = null;
				}
				String packageName = data.readString();
				Bundle bundle = this.requestBilling(stage, extraData, packageName);
				reply.writeNoException();
				if (bundle != null) {
					reply.writeInt(1);
					bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			}

			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IBillingService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return IBillingService.Stub.DESCRIPTOR;
			}

			@Override
			public Bundle requestBilling(int stage, Bundle extraData, String packageName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IBillingService.Stub.DESCRIPTOR);
					_data.writeInt(stage);
					if (extraData != null) {
						_data.writeInt(1);
						extraData.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(packageName);
					mRemote.transact(IBillingService.Stub.TRANSACTION_requestBilling, _data, _reply, 0);
					// Rethrows an exception the service reported in place of writeNoException,
					// before any result is read from the reply.
					_reply.readException();
					Bundle bundle;
					if (0 != _reply.readInt()) {
						bundle = Bundle.CREATOR.createFromParcel(_reply);
					} else {
						bundle = null;
					}
					return bundle;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}
	}

	public Bundle requestBilling(int stage, Bundle extraData, String packageName) throws RemoteException;

}
