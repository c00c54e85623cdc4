/*
 * Sends the urgent queue in one pass per call to start. start binds the log writer service when
 * records are waiting. The binder's connection message 7 reaches ConnectionMsgHandler, which
 * drains the queue with sendAll, reports each result as message 11 to the service's result handler
 * and then unbinds. Unlike the normal sender, there is no polling loop and no retry: each polled
 * record is sent once and dropped whatever the result.
 */
package com.samsung.common.submitlog.bigdata.send;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.samsung.common.util.MLog;

public class BigDataUrgentLogSender
{
    private Context context;

    private BigDataLogQueueManager queue;
    private BigDataUrgentSendService.ResultMsgHandler resultHandler;
    private BigDataLogCollectorBinder collectorBinder;

    public class ConnectionMsgHandler extends Handler

    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 7: // service connected
                    // Case 7 falls through to the default break, which does nothing further.
                    sendAll();
                default:
                    break;
            }
        }
    }

    BigDataUrgentLogSender(Context context, BigDataLogQueueManager queue, BigDataUrgentSendService.ResultMsgHandler resultHandler)
    {
        this.context = context;
        this.queue = queue;
        this.resultHandler = resultHandler;
        // ConnectionMsgHandler uses the no-argument Handler constructor, so this constructor must
        // run on a thread that has a Looper, and sendAll later runs on that thread.
        this.collectorBinder = new BigDataLogCollectorBinder(new ConnectionMsgHandler());
    }

    public void start()
    {

        if (queue.isEmpty())
        {
            // 5: queue is empty
            resultHandler.sendEmptyMessage(5);
        }
        else
        {
            collectorBinder.bindDlcService(context);
        }
    }

    private void sendAll() {
        while (queue.isEmpty() == false)
        {
            BigDataLogData data = queue.poll();
            if (data == null)
            {
                break;
            }

            MLog.debug("BigDataUrgentLogSender", "sendAll","request send urgent log");

            int result = this.collectorBinder.sendUrgentLog(data.getServiceCode(), data.getLogCategory(), data.getTimestamp(), data.getActivity(), data.getScreenId(), data.getUserId(), data.getGui(), data.getBody());

            MLog.debug("BigDataUrgentLogSender", "sendAll", "send result = " + result);
            // 11: send result
            Message msg = Message.obtain(null, 11, result, queue.getSize());
            resultHandler.sendMessage(msg);

        }

        //unbind DLC service
        collectorBinder.unbindDlcService(context);
    }

    public void stop()
    {
        // Only unbinds, and only when a connection exists; records still in the queue stay there.
        collectorBinder.unbindDlcService(context);
    }
}
