// Stand-in for the push log collector's binder interface (not served), in the platform's AIDL Stub/Proxy shape; no collector app is installed to serve it.
package com.sec.spp.push.dlc.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDlcService extends IInterface {
    int requestSend(String logType, String appId, long tranTime, String title, String screenId, String userId,
            String gui, String body) throws RemoteException;

    int requestSendUrgent(String logType, String appId, long tranTime, String title, String screenId, String userId,
            String gui, String body) throws RemoteException;

    int requestSendSummary(String logType, String appId, long tranTime, String title, String screenId, String userId,
            String gui, String body, String bodyId, long fieldId, long value, long callCount, long callCost,
            long reserved) throws RemoteException;

    abstract class Stub extends Binder implements IDlcService {
        private static final String DESCRIPTOR = "com.sec.spp.push.dlc.api.IDlcService";
        static final int TRANSACTION_requestSend = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_requestSendUrgent = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_requestSendSummary = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDlcService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDlcService) {
                return (IDlcService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int result;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_requestSend:
                    data.enforceInterface(DESCRIPTOR);
                    result = requestSend(data.readString(), data.readString(), data.readLong(), data.readString(),
                            data.readString(), data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_requestSendUrgent:
                    data.enforceInterface(DESCRIPTOR);
                    result = requestSendUrgent(data.readString(), data.readString(), data.readLong(), data.readString(),
                            data.readString(), data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_requestSendSummary:
                    data.enforceInterface(DESCRIPTOR);
                    result = requestSendSummary(data.readString(), data.readString(), data.readLong(), data.readString(),
                            data.readString(), data.readString(), data.readString(), data.readString(), data.readString(),
                            data.readLong(), data.readLong(), data.readLong(), data.readLong(), data.readLong());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private static class Proxy implements IDlcService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel header(String logType, String appId, long tranTime, String title, String screenId,
                    String userId, String gui, String body) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(logType);
                data.writeString(appId);
                data.writeLong(tranTime);
                data.writeString(title);
                data.writeString(screenId);
                data.writeString(userId);
                data.writeString(gui);
                data.writeString(body);
                return data;
            }

            private int call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int requestSend(String logType, String appId, long tranTime, String title, String screenId,
                    String userId, String gui, String body) throws RemoteException {
                return call(TRANSACTION_requestSend, header(logType, appId, tranTime, title, screenId, userId, gui, body));
            }

            @Override
            public int requestSendUrgent(String logType, String appId, long tranTime, String title, String screenId,
                    String userId, String gui, String body) throws RemoteException {
                return call(TRANSACTION_requestSendUrgent,
                        header(logType, appId, tranTime, title, screenId, userId, gui, body));
            }

            @Override
            public int requestSendSummary(String logType, String appId, long tranTime, String title, String screenId,
                    String userId, String gui, String body, String bodyId, long fieldId, long value, long callCount,
                    long callCost, long reserved) throws RemoteException {
                Parcel data = header(logType, appId, tranTime, title, screenId, userId, gui, body);
                data.writeString(bodyId);
                data.writeLong(fieldId);
                data.writeLong(value);
                data.writeLong(callCount);
                data.writeLong(callCost);
                data.writeLong(reserved);
                return call(TRANSACTION_requestSendSummary, data);
            }
        }
    }
}
