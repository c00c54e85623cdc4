/*
 * Receives numbered status messages from the senders on the looper it was built with. For send
 * results (message 11), it decides whether to stop the normal sender; arg1 carries the send result
 * and arg2 the number of records still queued. Stopping goes through the listener, which supplies
 * the current sender. The listener is then told through onSenderStopped, so a new sender can be
 * created for the next event.
 */
package com.samsung.common.submitlog.bigdata.send;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.common.submitlog.bigdata.send.dlc.BigDataDLC;
import com.samsung.common.util.MLog;

public class BigDataResultMsgHandler extends Handler
{
    /**
     * BigDataSender.logEvent sets this once. Until then, results that would stop the sender are
     * only logged.
     */
    private IResultMsgHandler listener;

    public BigDataResultMsgHandler(Looper looper)
    {
        super(looper);
    }

    public void setListener(IResultMsgHandler listener)
    {
        this.listener = listener;
    }

    public IResultMsgHandler getListener()
    {
        return this.listener;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 11: // send result
                MLog.debug("BigDataResultMsgHandler", "handleMessage", BigDataDLC.getResultString(msg.arg1));
                // 0 means the record was accepted; arg2 is the queue size read just after the
                // poll.
                if (msg.arg1 == 0)
                {
                    MLog.debug("BigDataResultMsgHandler", "handleMessage", msg.arg2 + "logs left");
                }
                else if (msg.arg1 == -2 ||
                        msg.arg1 == -4 ||
                        msg.arg1 == -3)
                {
                    // Invalid params or internal errors: stop the sender
                    setUnavailable();
                }
                else if (msg.arg1 == -6)
                {
                    // Timeout: stop the sender
                    if (listener != null && listener.getLogSender() != null)
                    {
                        MLog.debug("BigDataResultMsgHandler", "handleMessage", "Log Sender has been stopped");
                        listener.getLogSender().stopSending();
                        listener.onSenderStopped();
                    }
                }
                break;
            case 5: // queue is empty
                MLog.debug("BigDataResultMsgHandler", "handleMessage", "[Log Send] Log queue is empty");
                break;
            case 6: // queue size
                // Message 6 dereferences the listener without a check, so it may only arrive after
                // setListener has been called.
                MLog.debug("BigDataResultMsgHandler", "handleMessage", listener.getQueueSize() + "");
                break;
            case 7: // service connected
                MLog.debug("BigDataResultMsgHandler", "handleMessage", "LogCollector Service is connected");
                break;
            case 8: // service disconnected
                MLog.debug("BigDataResultMsgHandler", "handleMessage", "LogCollector Service is disconnected");
                break;
        }
    }

    /**
     * Stopping is skipped when no sender exists, for instance after an earlier stop has already
     * cleared it through onSenderStopped.
     */
    private void setUnavailable()
    {
        if (listener != null && listener.getLogSender() != null)
        {
            listener.getLogSender().stopSending();
            MLog.debug("BigDataResultMsgHandler", "setUnavailable", "Log Sender has been stopped");
            listener.onSenderStopped();
        }
        MLog.debug("BigDataResultMsgHandler", "setUnavailable", "Currently Log Sender Service is not available");
    }

    public interface IResultMsgHandler
    {
        BigDataNormalLogSender getLogSender();
        int getQueueSize();
        void onSenderStopped();
    }
}
