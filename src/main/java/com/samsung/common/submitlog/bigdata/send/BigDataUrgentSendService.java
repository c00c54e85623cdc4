/*
 * Sends queued urgent big-data logs in the background and stops itself once the urgent queue is
 * empty. onCreate builds one urgent queue manager and a sender that reports back through a
 * ResultMsgHandler. A "StartUrgent" intent starts the sender, and a "StopUrgent" intent stops the
 * service. onDestroy releases the queue and stops the sender.
 */
package com.samsung.common.submitlog.bigdata.send;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.samsung.common.submitlog.bigdata.send.dlc.BigDataDLC;
import com.samsung.common.util.MLog;

public class BigDataUrgentSendService extends Service
{
    private static final String TAG = "BigDataUrgentSendService";

    private BigDataLogQueueManager queueManager;
    private BigDataUrgentLogSender urgentLogSender;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means this service can only be started with intents, never bound.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        MLog.info(TAG, "onCreate", "OnCreate UrgentSendService");

        initialize();
    }

    @Override
    public void onDestroy()
    {
        MLog.info(TAG, "OnDestroy", "OnDestroy UrgentSendService");

        // Relies on initialize having set both fields during onCreate.
        queueManager.release();
        queueManager = null;

        urgentLogSender.stop();
        urgentLogSender = null;

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        if (intent != null)
        {
            MLog.info(TAG, "onStartCommand", "onStartCommand - action : " + intent.getAction());

            if ("StartUrgent".equals(intent.getAction()))
            {
                urgentLogSender.start();
            } else if ("StopUrgent".equals(intent.getAction()))
            {
                // "StopUrgent" stops the service; onDestroy then releases the queue and stops the
                // sender.
                stopSelf();
            }
        } else
        {
            MLog.error(TAG, "onStartCommand", "intent is null!");
        }

        // START_NOT_STICKY means a killed service is not recreated unless start intents are
        // pending, so an interrupted send resumes only when a new "StartUrgent" arrives.
        return Service.START_NOT_STICKY;
    }

    public void initialize()
    {
        MLog.info(TAG, "initialize", "initialize Service");
        // This single queue manager is shared: the sender receives it, and the handler reads its
        // size.
        queueManager = new BigDataLogQueueManager(BigDataLogQueueManager.QueueType.URGENT_QUEUE);

        // The Handler is built without a Looper argument, so it binds to the thread running
        // onCreate and handleMessage runs on that thread.
        urgentLogSender = new BigDataUrgentLogSender(BigDataUrgentSendService.this, queueManager, new
                ResultMsgHandler());
    }

    public class ResultMsgHandler extends Handler
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // a new urgent log was generated
                case 6:
                    MLog.info(TAG, "ResultMsgHandler", "generate urgent log");
                    MLog.info(TAG, "ResultMsgHandler", "current number of urgent log : " + queueManager.getSize());
                    break;

                // the urgent log queue has been emptied
                case 5:
                    MLog.info(TAG, "ResultMsgHandler", "urgent log queue is now empty");
                    MLog.info(TAG, "ResultMsgHandler", "stop urgent log send service");
                    // As with "StopUrgent", stopping here leads to onDestroy.
                    stopSelf();
                    break;

                // result of a send attempt; arg1 is the result code, arg2 the remaining count
                case 11:
                    MLog.info(TAG, "ResultMsgHandler", BigDataDLC.getResultString(msg.arg1));

                    // Only when arg1 is 0 is the remaining count in arg2 logged; any other code
                    // logs just its result string.
                    if (msg.arg1 == 0)
                    {
                        MLog.info(TAG, "ResultMsgHandler", msg.arg2 + "logs left");
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
