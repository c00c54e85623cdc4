/*
 * Wraps the binding to the push client's log writer service and its AIDL interface IDlcService.
 * bindDlcService requests the bind. When the system calls back, the connection stores the
 * interface and posts message 7 to the handler given at construction; when the connection is lost,
 * it clears the interface and posts 8. The send methods call the remote interface only while that
 * reference is set, so a caller must wait for message 7 before sending. Each send returns the
 * service's code, or -1000 when not connected or when the call throws.
 */
package com.samsung.common.submitlog.bigdata.send;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.common.util.MLog;
import com.sec.spp.push.dlc.api.IDlcService;

public class BigDataLogCollectorBinder
{
    private static final String TAG = BigDataLogCollectorBinder.class.getSimpleName();

    /**
     * Both constructors only store the handler. The callbacks dereference it to post messages 7
     * and 8, so it must not be null.
     */
    public BigDataLogCollectorBinder(BigDataUrgentLogSender.ConnectionMsgHandler handler) {
        this.handler = handler;
    }

    public BigDataLogCollectorBinder(Handler handler) {
        this.handler = handler;
    }

    /**
     * Non-null exactly between a successful connection and the next unbind or disconnect;
     * isConnected reads only this field.
     */
    private IDlcService dlcService = null;
    private Handler handler = null;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder)
        {
            dlcService = IDlcService.Stub.asInterface(binder);
            MLog.debug(TAG, "onServiceConnected", "LogCollectorService is connected");
            // 7: service connected
            handler.sendEmptyMessage(7);
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            dlcService = null;
            MLog.debug(TAG, "onServiceDisconnected", "LogCollectorService is disconnected");
            // 8: service disconnected
            handler.sendEmptyMessage(8);
        }
    };

    public void bindDlcService(Context context)
    {
        Intent intent = new Intent();

        intent.setComponent(new ComponentName("com.sec.spp.push", "com.sec.spp.push.dlc.writer.WriterService"));
        try
        {
            // A bind that throws is logged and swallowed, and the boolean result of bindService is
            // not checked. Either way the caller only notices the failure because message 7 never
            // arrives.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        catch (Exception e)
        {
            MLog.error(TAG, "bindService", "binding service is fail");
        }
         return;
    }


    public void unbindDlcService(Context context)
    {
        // Unbinding happens only while connected, so a bind that has been requested but has not
        // yet connected is left in place by this call.
        if (dlcService != null)
        {
            try
            {
                context.unbindService(serviceConnection);
            }
            catch (Exception e)
            {
                MLog.error(TAG, "unbindService", "Connection is not registered");
            }
            dlcService = null;
            MLog.debug(TAG, "unbindService", "LogCollectorService is disconnected");
            // Android does not call onServiceDisconnected after an explicit unbind, so message 8
            // is posted here to give the handler the same signal.
            handler.sendEmptyMessage(8);
        }
        return;
    }

    public boolean isConnected()
    {
        if (dlcService == null)
        {
            return false;
        }
        return true;
    }

    public int sendSummaryLog(String logType, String appID, long tranTime, String title, String screenID, String userID,
                              String gui, String body, String bodyId, long fieldId, long value,
                              long callCount, long callCost, long reserved)

    {
        // -1000 is the not-sent value; BigDataRegiEvent.fromInt maps it to UNKNOWN.
        int send_result = -1000;
        if (isConnected() == true)
        {
            try {
                send_result = dlcService.requestSendSummary(logType, appID, tranTime, title,
                                screenID, userID, gui, body, bodyId, fieldId, value, callCount, callCost, reserved);

            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return send_result;
    }

    public int sendUrgentLog(String logType, String appID, long tranTime, String title, String screenID, String userID,
                             String gui, String body)
    {
        int send_result = -1000;
        // Same pattern as sendSummaryLog, but it calls requestSendUrgent without the index and
        // counter fields.
        if (isConnected() == true)
        {
            try {
                send_result = dlcService.requestSendUrgent(logType, appID, tranTime, title,
                             screenID, userID, gui, body);

            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return send_result;
    }


    public int sendLog(String logType, String appID, long tranTime, String title, String screenID, String userID,
                       String gui, String body)
    {
        int send_result = -1000;
        // Same pattern again through requestSend; any exception, remote or local, leaves the
        // result at -1000.
        if (isConnected() == true)
        {
            try {
                send_result = dlcService.requestSend(logType, appID, tranTime, title, screenID, userID, gui, body);
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return send_result;
    }
}
