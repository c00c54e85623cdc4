/*
 * Defines a Binder interface in the usual AIDL layout to report cast status, cast search count and
 * volume changes across processes. Proxy is the sending side: it writes the interface token and
 * the arguments into a Parcel and calls transact with codes 1 to 3. Stub is the receiving side:
 * onTransact checks the token, reads the arguments back in the same order and calls the matching
 * abstract method. Each call waits for a reply, and any exception the receiver wrote is rethrown
 * to the caller.
 */
package com.samsung.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICastStateChangeObserver extends IInterface {
    void onCastStatusChange(int i) throws RemoteException;

    void onCastSearchCount(int i) throws RemoteException;

    void onVolumeChanged(int i, String packageName) throws RemoteException;

    public static abstract class Stub extends Binder implements ICastStateChangeObserver {
        /**
         * The proxy writes this as the interface token and the stub checks it with
         * enforceInterface, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.samsung.common.service.ICastStateChangeObserver";
        /**
         * These codes identify the method across the process boundary, so the proxy's transact
         * codes and the stub's switch must agree.
         */
        static final int TRANSACTION_onCastSearchCount = 2;
        static final int TRANSACTION_onCastStatusChange = 1;
        static final int TRANSACTION_onVolumeChanged = 3;

        private static class Proxy implements ICastStateChangeObserver {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onCastStatusChange(int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Both Parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(status);
                    this.remote.transact(TRANSACTION_onCastStatusChange, data, reply, 0);
                    // Rethrows an exception that the receiving side recorded in the reply; a
                    // normal reply holds only the no-exception marker.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onCastSearchCount(int count) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(count);
                    this.remote.transact(TRANSACTION_onCastSearchCount, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onVolumeChanged(int result, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(result);
                    // The int goes in before the string, the same order in which onTransact reads
                    // them.
                    data.writeString(packageName);
                    this.remote.transact(TRANSACTION_onVolumeChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * When the binder lives in this process, the local object is returned directly. Otherwise
         * it is wrapped in a Proxy that marshals the calls. A null binder gives null.
         */
        public static ICastStateChangeObserver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ICastStateChangeObserver)) {
                return new Proxy(obj);
            }
            return (ICastStateChangeObserver) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onCastStatusChange:
                    data.enforceInterface(DESCRIPTOR);
                    onCastStatusChange(data.readInt());
                    // Writing the no-exception marker lets the proxy's readException return
                    // normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCastSearchCount:
                    data.enforceInterface(DESCRIPTOR);
                    onCastSearchCount(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onVolumeChanged:
                    data.enforceInterface(DESCRIPTOR);
                    onVolumeChanged(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                // A descriptor query is answered with the interface name and has no token to
                // check.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
