/*
 * Runs queued UI work on the main thread only once its prerequisites are ready, and otherwise
 * tries again every 500 ms. enqueue wraps a runnable and its checks in a UIWorkerMsg and posts it
 * through postRetry. handleMessage then checks, in order, that the callback is registered, that
 * the radio service helper exists and is available, that the playback service is available, and
 * that the caller's IUIWorkerHandler reports it is executable. The first failed check lowers the
 * retry count and re-posts a fresh message. When all checks pass, the runnable is posted to this
 * same handler, and each request keeps its own retry budget.
 */
package com.samsung.common.uiworker;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.util.MLog;

public class MilkUIWorkerHandler extends Handler {

    private Context context;
    /**
     * Supplies the service helpers that are checked before each run; while it is null, every
     * request just uses up a retry.
     */
    private IRadioRunnable radioRunnable;

    public MilkUIWorkerHandler(Context context, IRadioRunnable radioRunnable) {
        // Binding to the main looper makes handleMessage, and every runnable it posts, run on the
        // UI thread no matter which thread called enqueue.
        super(context.getMainLooper());
        this.context = context;
        this.radioRunnable = radioRunnable;
    }

    /**
     * Holds per-request state carried as Message.obj; retryCount is lowered in place on each
     * failed check and then copied into the next message.
     */
    private class UIWorkerMsg {
        public boolean checkRadioService;
        public boolean checkPlaybackService;
        public Runnable runnable;
        public int retryCount;
        public IUIWorkerHandler handler;

        public UIWorkerMsg(boolean checkRadioService, boolean checkPlaybackService, Runnable runnable, int retry,
                IUIWorkerHandler handler) {
            this.runnable = runnable;
            this.checkRadioService = checkRadioService;
            this.checkPlaybackService = checkPlaybackService;
            this.retryCount = retry;
            this.handler = handler;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }

        // Only messages built by postRetry carry this code; any other message, or one whose obj
        // was cleared, is ignored.
        if (msg.what == -99999) {
            if (msg.obj != null && msg.obj instanceof UIWorkerMsg) {
                UIWorkerMsg object = ((UIWorkerMsg) msg.obj);
                boolean checkRadioService = object.checkRadioService;
                boolean checkPlaybackService = object.checkPlaybackService;
                IUIWorkerHandler handler = object.handler;

                // Budget trace from enqueue: 20 on the first attempt, then 19 down to 0 on
                // retries, giving 21 checked attempts; the message carrying -1 is dropped here
                // without running anything.
                if (object.retryCount < 0) {
                    MLog
                            .error("MilkUIWorkerHandler", "handleMessage", "request retry count is over .. just finish");
                    return;
                }

                if (radioRunnable == null) {
                    object.retryCount--;
                    MLog.debug("MilkUIWorkerHandler", "handleMessage", "Callback is not registered ... Retry Count ("
                            + object.retryCount + ")");

                    // Clearing obj and removing only this request's message before re-posting keeps
                    // a single copy of it queued. Any other enqueued request still waiting in the
                    // queue is left untouched.
                    msg.obj = null;
                    removeMessages(-99999, object);
                    postRetry(checkRadioService, checkPlaybackService, object.runnable, object.retryCount, handler);
                    return;
                }

                // A missing helper and an unavailable helper both retry, but only the missing case
                // also sends a reinitialize broadcast.
                if (checkRadioService == true) {
                    MilkServiceHelper milkService = radioRunnable.getMilkService();
                    if (milkService == null) {
                        object.retryCount--;
                        MLog
                                .debug("MilkUIWorkerHandler", "handleMessage", "Radio Service is not initialized ... Retry Count ("
                                        + object.retryCount + ")");

                        msg.obj = null;
                        removeMessages(-99999, object);
                        postRetry(checkRadioService, checkPlaybackService, object.runnable, object.retryCount, handler);
                        // Sent only when the helper is missing, after the retry is already queued;
                        // BroadcastCompat is asked to include stopped packages.
                        Intent intent = new Intent("com.samsung.common.uiworker.REINITIALIZE");
                        BroadcastCompat.sendBroadcastIncludingStopped(context, intent);
                        return;
                    } else if (milkService.isServiceAvailable() == false) {
                        object.retryCount--;
                        MLog.debug("MilkUIWorkerHandler", "handleMessage",
                                "Radio Service is not connected ... Retry Count (" + object.retryCount + ")");
                        msg.obj = null;
                        removeMessages(-99999, object);
                        postRetry(checkRadioService, checkPlaybackService, object.runnable, object.retryCount, handler);
                        return;
                    }
                }

                // A null playback service and an unavailable one are treated the same way: one
                // retry and no broadcast.
                if (checkPlaybackService == true) {
                    RadioPlaybackServiceHelper playerService = radioRunnable.getRadioPlaybackService();
                    if (playerService == null || playerService.isServiceAvailable() == false) {
                        object.retryCount--;
                        MLog
                                .debug("MilkUIWorkerHandler", "handleMessage", "PlaybackService is not connected ... Retry Count ("
                                        + object.retryCount + ")");
                        msg.obj = null;
                        removeMessages(-99999, object);
                        postRetry(checkRadioService, checkPlaybackService, object.runnable, object.retryCount, handler);
                        return;
                    }
                }

                // A null handler means the request has no readiness condition of its own beyond
                // the service checks.
                if (handler != null && handler.isExecutable() == false) {
                    object.retryCount--;
                    MLog.debug("MilkUIWorkerHandler", "handleMessage", "Runnable is not excutablbe.. Retry Count ("
                            + object.retryCount + ")");
                    msg.obj = null;
                    removeMessages(-99999, object);
                    postRetry(checkRadioService, checkPlaybackService, object.runnable, object.retryCount, handler);
                    return;
                }

                // Once every check passes, the runnable goes back onto this main-thread queue
                // instead of running inline, and no retry is posted, so it runs at most once; a
                // null runnable is consumed with no effect.
                if (object.runnable != null) {
                    post(object.runnable);
                    msg.obj = null;
                    removeMessages(-99999, object);
                }
            }
        }
    }

    /**
     * Every attempt, including the first, waits 500 ms, and a new UIWorkerMsg is made each time,
     * so removeMessages with the old object never matches the new message.
     */
    private void postRetry(boolean checkRadioService, boolean checkPlaybackService, Runnable runnable, int retry,
            IUIWorkerHandler handler) {
        Message newMessage = new Message();
        newMessage.what = -99999;
        newMessage.obj = new UIWorkerMsg(checkRadioService, checkPlaybackService, runnable, retry, handler);
        sendMessageDelayed(newMessage, 500);
    }

    public void enqueue(boolean checkRadioService, boolean checkPlaybackService, Runnable runnable,
            IUIWorkerHandler handler) {
        // Starts each request with 20 retries: the last check runs about 10.5 s after enqueue, and
        // the request is dropped at about 11 s if nothing became ready.
        postRetry(checkRadioService, checkPlaybackService, runnable, 20, handler);
    }

    /**
     * Decides whether a queued runnable may be posted now; otherwise it is retried later.
     */
    public interface IUIWorkerHandler {
        /**
         * Called on the main thread; returning false costs one retry, and the same checks are
         * repeated 500 ms later.
         */
        public boolean isExecutable();
    }
}
