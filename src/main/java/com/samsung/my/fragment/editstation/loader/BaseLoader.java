/*
 * Turns a callback-based service request into a blocking background load for the Android loader
 * framework. loadInBackground creates a one-count latch, sends the subclass's request, stores the
 * returned id and waits; onApiHandled, called back by the service helper, ignores replies the
 * subclass does not claim, records status and error code, stores any parsed result under the lock
 * and counts the latch down so the worker returns the result. The result is shared by the main,
 * worker and callback threads, and getStatus and getErrorCode expose the last reply to load
 * callbacks.
 */
package com.samsung.my.fragment.editstation.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;

import java.util.concurrent.CountDownLatch;

public abstract class BaseLoader<T> extends AsyncTaskLoader<T> implements OnApiHandleCallback, ReturnLoaderCode {
    /**
     * Passed on to subclasses, which call it from sendRequest on the worker thread.
     */
    protected MilkServiceHelper serviceHelper;
    /**
     * Replaced at the start of each load and opened once, either by onApiHandled or by
     * cancelLoadInBackground.
     */
    protected CountDownLatch latch;
    /**
     * True only while loadInBackground runs; cancelLoadInBackground acts only when it is set.
     */
    protected volatile boolean loading;
    /**
     * Last status reported by onApiHandled; it stays 0 until a reply arrives, which the search
     * callbacks treat as no error.
     */
    protected volatile int status;
    /**
     * Taken from the first element of the fail array when the status is 1 to 5.
     */
    protected volatile int errorCode;
    /**
     * Guards result, which the main, worker and service callback threads all read or replace.
     */
    protected final Object lock = new Object();
    /**
     * Last successfully parsed output; it survives between loads and is redelivered on start.
     */
    protected T result;
    /**
     * -1 marks no request in flight; otherwise holds the id that sendRequest returned.
     */
    protected int requestId;

    /**
     * Returning false makes onApiHandled drop the reply without touching state or the latch.
     */
    protected abstract boolean isOwnRequest(int msgId, int request, Object obj);

    /**
     * Runs on the worker thread after the latch exists; its return value becomes requestId.
     */
    protected abstract int sendRequest();

    /**
     * Receives the canceled data in onCanceled and the cached result, possibly null, in onReset.
     */
    protected abstract void releaseResult(T output);

    /**
     * Returning null keeps the previous result instead of clearing it.
     */
    protected abstract T parseResult(Object obj);

    protected abstract String getLogTag();

    public BaseLoader(Context ctx, MilkServiceHelper serviceHelper) {
        super(ctx);
        this.serviceHelper = serviceHelper;
    }

    @Override
    protected void onStartLoading() {
        // A cached result is delivered at once, and a load is forced only if content changed or
        // nothing is cached, so an unchanged cached result is not fetched again.
        synchronized (lock) {
            // If has result ready
            if (result != null) {
                deliverResult(result);
            }

            // monitor the changes if start loading or have no results available
            if (takeContentChanged() || result == null) {
                forceLoad();
            }
        }
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
    }

    @Override
    public void onCanceled(T data) {
        super.onCanceled(data);

        // On ICE_CREAM_SANDWICH and earlier cancelLoadInBackground is invoked directly; it does
        // nothing unless a load is still marked running with a request id.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            cancelLoadInBackground();
        }
        synchronized (lock) {
            // The cache is cleared only when it is the same object as the canceled data, so a
            // newer result is kept.
            if (result == data) {
                result = null;
            }
        }
        // For the list loaders this clears the list in place; the station loader does nothing.
        releaseResult(data);
        requestId = -1;
    }

    @Override
    protected void onReset() {
        super.onReset();

        // make sure the loader has been stopped
        onStopLoading();

        synchronized (lock) {
            // result may be null here if no load has finished.
            releaseResult(result);
            result = null;
        }
    }

    /**
     * cancelLoad lets the framework cancel the pending task; on Jelly Bean and later that path
     * also reaches cancelLoadInBackground, which opens the latch.
     */
    @Override
    protected void onStopLoading() {
        // Try to cancel the load
        cancelLoad();

    }

    // work on background thread
    @Override
    public T loadInBackground() {
        // mark the load as running
        loading = true;

        // wait until the service answers the request
        latch = new CountDownLatch(1);
        // The latch is created before sending so that a reply arriving before await still counts
        // it down, and await then returns immediately.
        requestId = sendRequest();
        try {
            // No timeout: only a reply, cancelLoadInBackground or an interrupt ends the wait.
            latch.await();
        } catch (InterruptedException e) {
            // With no result yet, cancelLoad is posted to the main looper because loader control
            // methods are meant to run on the main thread.
            synchronized (lock) {
                if (result == null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    final InterruptedException ex = e;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cancelLoad();
                            MLog.error(getLogTag(), "loadInBackground", "Canceling load. " + getClass().getSimpleName()
                                    + " worker background thread interrupted while waiting for all search network request: " + ex.getMessage());
                        }
                    });
                }
            }
            MLog.error(getLogTag(), "loadInBackground", BaseLoader.this.getClass().getSimpleName()
                    + " worker background thread interrupted while waiting for all search network request: " + e.getMessage());
            requestId = -1;
        }

        // The returned value may be an earlier load's result when the reply parsed to null or the
        // wait was interrupted.
        loading = false;
        return result;
    }

    @Override
    public void cancelLoadInBackground() {
        // Skipped when no load is running or no request is outstanding; latch is null if no load
        // has ever started.
        if (loading && requestId != -1) {
            try {
                onCancelRequest();
                if (latch != null)
                    latch.countDown();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Hook for subclasses to abort the service request before the latch is opened.
     */
    protected void onCancelRequest() {
    }

    @Override
    public void onApiCalled(int handleId, int request) {
        MLog.info(getLogTag(), "onApiCalled", "Send Request(" + request + ") " + handleId);
    }

    /**
     * Runs on whichever thread the service helper uses; every path that owns the request counts
     * the latch down once.
     */
    @Override
    public void onApiHandled(int handleId, int request, int status, Object output, Object[] fail) {
        // Returning here leaves the latch closed, so a foreign reply never wakes the waiting
        // worker.
        if (!isOwnRequest(handleId, request, output)) {
            MLog.error(getLogTag(), "onApiHandled", "this is not our request. type - " + request);
            return;
        }

        // Recorded before the switch, so getStatus reflects even codes outside 0 to 5, which open
        // the latch without changing errorCode.
        this.status = status;
        switch (status) {
            case 0:
                MLog.info(getLogTag(), "onApiHandled", "Success Completed MsgID => " + handleId);
                // Parsing happens outside the lock; only the store and countdown are synchronized.
                final T loaderOut = parseResult(output);
                // A null parse result keeps the previous result but still opens the latch.
                synchronized (lock) {
                    if (loaderOut != null) {
                        result = loaderOut;
                    }
                    requestId = -1;
                    latch.countDown();
                }
                return;
            case 1:
                MLog.error(getLogTag(), "onApiHandled", "response Fail");
                // For example, status 3 with fail holding 7 sets errorCode to 7, clears requestId
                // and opens the latch, and the loader returns its previous result.
                errorCode = (Integer) fail[0];
                break;
            case 2:
                MLog.error(getLogTag(), "onApiHandled", "response Cancel");
                errorCode = (Integer) fail[0];
                break;
            case 3:
                MLog.error(getLogTag(), "onApiHandled", "response timeout while communicating with server.");
                errorCode = (Integer) fail[0];
                break;
            case 4:
                MLog.error(getLogTag(), "onApiHandled", "request data error before communicating with server: ");
                errorCode = (Integer) fail[0];
                break;
            case 5:
                MLog.error(getLogTag(), "onApiHandled", "response data error after communicating with server: ");
                errorCode = (Integer) fail[0];
                break;
        }

        requestId = -1;
        latch.countDown();
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

}
