/*
 * Defines a Binder interface with one callback, onServiceResult, that carries a request id, a
 * request type, a result code and an optional Intent. Proxy sends it one-way, with FLAG_ONEWAY and
 * no reply Parcel, so the caller does not wait and no remote exception comes back. Stub.onTransact
 * checks the token, reads the fields in the order they were written and calls onServiceResult.
 */
package com.samsung.common.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMilkServiceCallback extends IInterface {
    void onServiceResult(int requestId, int requestType, int resultCode, Intent intent) throws RemoteException;

    public static abstract class Stub extends Binder implements IMilkServiceCallback {
        private static final String DESCRIPTOR = "com.samsung.common.service.IMilkServiceCallback";
        static final int TRANSACTION_onServiceResult = 1;

        private static class Proxy implements IMilkServiceCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onServiceResult(int requestId, int requestType, int resultCode, Intent args) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(requestId);
                    data.writeInt(requestType);
                    data.writeInt(resultCode);
                    // A presence flag, 1 or 0, comes before the Intent so that null can be sent.
                    // The receiver builds an Intent only when the flag is non-zero.
                    if (args != null) {
                        data.writeInt(1);
                        args.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // With a one-way call the reply Parcel is null, so only the data Parcel is
                    // recycled.
                    this.remote.transact(TRANSACTION_onServiceResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMilkServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IMilkServiceCallback)) {
                return new Proxy(obj);
            }
            return (IMilkServiceCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onServiceResult:
                    data.enforceInterface(DESCRIPTOR);
                    // The arguments are read in the order they were written. No reply is written,
                    // because a one-way call has none.
                    onServiceResult(data.readInt(), data.readInt(), data.readInt(), data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
