/*
 * Binder interface with a single one-way call, onMusicServiceResult, that reports a command's
 * integer result and an optional Intent across processes. Stub receives transactions and
 * dispatches them to its own implementation. Proxy writes the same fields into a Parcel and sends
 * them over a remote IBinder. Both sides must keep the same descriptor, transaction code and field
 * order: command, result, a null flag, then the Intent.
 */
package com.samsung.radio.service.aidl;

import android.os.IBinder;

public interface IMusicRadioRemoteServiceCallback extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder implements
            IMusicRadioRemoteServiceCallback {
        private static final java.lang.String DESCRIPTOR = "com.samsung.radio.service.aidl.IMusicRadioRemoteServiceCallback";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMusicRadioRemoteServiceCallback interface, generating a
         * proxy if needed.
         */
        public static IMusicRadioRemoteServiceCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the Stub itself when the binder lives in this process,
            // so calls skip parceling; otherwise a Proxy wraps the remote binder.
            final android.os.IInterface iin = (android.os.IInterface)obj
                    .queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMusicRadioRemoteServiceCallback))) {
                return ((IMusicRadioRemoteServiceCallback)iin);
            }
            return new Proxy(obj);
        }

        /** @inheritDoc */
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /** @inheritDoc */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // INTERFACE_TRANSACTION asks for the interface name and is answered with
                    // DESCRIPTOR.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onMusicServiceResult:
                    // Throws SecurityException when the token written by writeInterfaceToken does
                    // not match DESCRIPTOR, before any field is read.
                    data.enforceInterface(DESCRIPTOR);
                    final int _command = data.readInt();
                    final int _result = data.readInt();
                    final android.content.Intent _argument;
                    // A 0 flag means the sender passed a null Intent; 1 means the Intent's fields
                    // follow.
                    if (data.readInt() != 0) {
                        _argument = android.content.Intent.CREATOR.createFromParcel(data);
                    } else {
                        _argument = null;
                    }
                    this.onMusicServiceResult(_command, _result, _argument);
                    return true;
            }
            // Unknown codes fall through to Binder.onTransact, which handles the framework's own
            // codes and otherwise returns false.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMusicRadioRemoteServiceCallback {
            /** The remote service that we are proxying. */
            private android.os.IBinder remote;

            /** Construct the proxy regarding the service binder */
            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            /** @inheritDoc */
            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            /** @inheritDoc */
            public void onMusicServiceResult(int command, int result,
                    android.content.Intent argument) throws android.os.RemoteException {
                final android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(command);
                    _data.writeInt(result);
                    if (argument != null) {
                        _data.writeInt(1);
                        argument.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so no
                    // reply Parcel is passed and nothing comes back.
                    this.remote.transact(TRANSACTION_onMusicServiceResult, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Returns the pooled Parcel even when transact throws.
                    _data.recycle();
                }
            }
        }

        /**
         * Call codes start at FIRST_CALL_TRANSACTION; adding methods means adding codes in the
         * same order on both sides.
         */
        static final int TRANSACTION_onMusicServiceResult = FIRST_CALL_TRANSACTION + 0;
    }

    /**
     * Delivers the result of a service command with an optional intent.
     */
    public void onMusicServiceResult(int command, int result, android.content.Intent argument) throws android.os.RemoteException;
}
