/*
 * Sends queued normal, urgent and summary records through one BigDataLogCollectorBinder. run wakes
 * every interval: an empty queue reports message 5, and a non-empty one asks the binder to bind.
 * The binder's connection message 7 goes to the service handler, which in BigDataSender calls
 * sendAll. sendAll drains the queue on a new thread, reports each result as message 11 and unbinds
 * at the end. stopSending interrupts the polling loop and unbinds.
 */
package com.samsung.common.submitlog.bigdata.send;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.samsung.common.util.MLog;

public class BigDataNormalLogSender extends Thread
{
    private Context context;

    private Thread workerThread = null;
    private BigDataLogQueueManager queue;
    private Handler resultHandler;
    private long interval;
    private BigDataLogCollectorBinder collectorBinder;

    public BigDataNormalLogSender(Context context, BigDataLogQueueManager queue, Handler resultHandler, long timeInterval, Handler serviceHandler)
    {
        this.context = context;
        this.queue = queue;
        this.resultHandler = resultHandler;
        this.interval = timeInterval;
        this.collectorBinder = new BigDataLogCollectorBinder(serviceHandler);
    }

    @Override
    public void run() {

        // workerThread is set only once run is executing, so stopSending called before the thread
        // has started does nothing.
        workerThread = Thread.currentThread();
        try
        {
            while (workerThread.isInterrupted() == false)
            {
                if (queue.isEmpty())
                {
                    // 5: queue is empty
                    resultHandler.sendEmptyMessage(5);
                }
                else
                {
                    // A bind is requested again on every tick while records remain, so sending
                    // resumes once per interval, every 10000 ms as BigDataSender configures it.
                    collectorBinder.bindDlcService(context);
                }
                Thread.sleep(interval);
            }
        }
        catch (InterruptedException e)
        {
            // An interrupt during sleep ends the loop here; an interrupt that arrives outside the
            // sleep is caught by the loop test instead.
            e.printStackTrace();
            workerThread = null;
        }
        workerThread = null;
    }

    private int sendNormalLog(BigDataLogData data)
    {
        return collectorBinder.sendLog(data.getLogCategory(), data.getServiceCode(), data.getTimestamp(), data.getActivity(), data.getScreenId(), data.getUserId(), data.getGui(), data.getBody());
    }

    private int sendSummaryLog(BigDataLogData data)
    {
        String bodyId = BigDataSender.buildIndex(data);
        // Summary records carry the index from BigDataSender.buildIndex as bodyId, a fieldId of 1
        // and zero in all counter fields.
        return collectorBinder.sendSummaryLog(data.getLogCategory(), data.getServiceCode(), data.getTimestamp(), data.getActivity(), data.getScreenId(), data.getUserId(), data.getGui(), data.getBody(), bodyId, 1L, 0, 0, 0, 0);
    }

    private int sendUrgentLog(BigDataLogData data)
    {
        return collectorBinder.sendUrgentLog(data.getLogCategory(), data.getServiceCode(), data.getTimestamp(), data.getActivity(), data.getScreenId(), data.getUserId(), data.getGui(), data.getBody());
    }

    public void sendAll()
    {
        // Draining runs on a separate thread so that the remote calls do not block the main-looper
        // handler that invokes sendAll.
        Thread t = new Thread(new Runnable(){
            @Override
            public void run() {
                while (queue.isEmpty() == false)
                {
                    BigDataLogData data = queue.poll();
                    if (data == null)
                    {
                        break;
                    }

                    MLog.debug("BigDataNormalLogSender", "sendAll", "[BigData] request send log");

                    int result;
                    // Type 2000 is urgent and 3000 is summary. Type 4000 is never sent and is
                    // reported as -2, which the result handler treats as a reason to stop the
                    // sender. Any other type goes out as a normal log.
                    switch (data.getLogType())
                    {
                        case 2000:
                            result = sendUrgentLog(data);
                            break;
                        case 3000:
                            result = sendSummaryLog(data);
                            break;
                        case 4000:
                            result = -2; //PARAMETER ERROR
                            break;
                        default:
                            result = sendNormalLog(data);
                            break;
                    }

                    // For -3, -4 and -6 the record is offered back to the front of the queue and
                    // draining stops. Any other code, including -1000 when not connected, drops
                    // the record after reporting it.
                    if (result == -3 || result == -4 || result == -6) // retry logs
                    {
                        queue.pushFront(data);
                        // 11: send result
                        Message msg = Message.obtain(null, 11, result, queue.getSize());
                        resultHandler.sendMessage(msg);
                        break;
                    }
                    else
                    {
                        Message msg = Message.obtain(null, 11, result, queue.getSize());
                        resultHandler.sendMessage(msg);
                    }
                }

                //unbind DLC service
                collectorBinder.unbindDlcService(context);
            }
        });
        t.start();
    }

    public void stopSending()
    {
        // The interrupt ends run at its next check or sleep, and clearing workerThread here turns
        // repeated calls into no-ops.
        if (workerThread != null)
        {
            collectorBinder.unbindDlcService(context);
            workerThread.interrupt();
            workerThread = null;
            MLog.debug("BigDataNormalLogSender", "sendAll", "[BigData] Stop send log");
        }
    }
}
