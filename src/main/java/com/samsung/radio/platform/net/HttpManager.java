package com.samsung.radio.platform.net;

import com.samsung.radio.MusicRadioApp;
import com.samsung.radio.logging.Logger;
import com.samsung.radio.platform.connectivity.NetworkState;
import com.samsung.radio.storage.ResourceConfig;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * Class to handle asynchronous and synchronous requests with a limited number of worker threads. In the
 * synchronous case, the request is processed on the calling thread, which waits on the pending queue if no thread is
 * available. In the asynchronous case, a request is started on a new thread or put on the pending queue and the
 * calling thread returns immediately. Note that it is possible that the caller's request may never be executed due
 * to an error.
 */
public final class HttpManager {
    private static final String TAG = HttpManager.class.getSimpleName();
    protected static final boolean LOG_VERBOSE = true;
    protected static final boolean LOG_DEBUG = false;

    // Maximum number of Connection Handling Threads.
    private static int MAX_HTTP_THREADS = 6;

    /**
     * Guards the move of items between the pending and in-progress queues so that a capacity check
     * and the following put happen together.
     */
    private static final Object sLock = new Object();

    private static boolean sIsInitialized = false;

    /**
     * Unbounded, so put never blocks; pending items wait here until a running item finishes and
     * processPendingWorkQueue moves them on.
     */
    private static BlockingQueue sWorkPending = new LinkedBlockingQueue();

    /**
     * Bounded to MAX_HTTP_THREADS in init(); its free capacity is the number of workers still
     * free.
     */
    private static BlockingQueue sWorkInProgress = null;
    /**
     * Built with the field's default of 6 because static initialisation runs before init(); these
     * are only sizing hints.
     */
    private static Map sRequestToWorkInProgressMap = new ConcurrentHashMap<HttpRequest, WorkItem>(
            MAX_HTTP_THREADS, 1.0f, MAX_HTTP_THREADS);

    /**
     * Reads the pool size from resources; it falls back to 4 when no config is available. The
     * bounded queue can only be built after that.
     */
    private static void init() {
        ResourceConfig oResourceConfig = ResourceConfig.getInstance(MusicRadioApp.getAppContext()
                .getApplicationContext().getResources());
        if (oResourceConfig != null) {
            MAX_HTTP_THREADS = oResourceConfig.getInt("httpManagerThreadMax", 4);
        } else {
            MAX_HTTP_THREADS = 4;
        }
        Logger.verbose(TAG, "init", "httpManagerThreadMax=" + MAX_HTTP_THREADS);

        sWorkInProgress = new LinkedBlockingQueue<WorkItem>(MAX_HTTP_THREADS);
        sIsInitialized = true;
    }
    
    /**
     * Fails fast with ConnectException before anything is queued, so nothing is left waiting with
     * no network.
     */
    private static void checkDataConnection() throws ConnectException {
        if (!NetworkState.isDataConnected()) {
            throw new ConnectException();
        }
    }

    /**
     * asynchronous call to issue network request. The oResponseCallback is used to transfer the result.
     * 
     * @param oRequest
     *            - HTTP Request
     * @param oResponseCallback
     *            - Callback for the caller for the HTTP Request
     * @param priority
     *            - a priority stored with the work item.
     */
    public static void accessDataAsync(HttpRequest oRequest, HttpResponseCallback oResponseCallback, int priority) throws ConnectException {
        // Builds a full stack trace on every call while LOG_VERBOSE is true, which costs time on
        // each request.
        if (LOG_VERBOSE) {
            StringBuilder sbMsg = new StringBuilder("accessDataAsync(");
            sbMsg.append("Thread ").append(Thread.currentThread().getId());
            sbMsg.append(" Request:").append(getString(oRequest));
            sbMsg.append(" ResponseCb@").append(getClassString(oResponseCallback));
            sbMsg.append(")");

            for (StackTraceElement element : (new Exception()).getStackTrace()) {
                sbMsg.append("\n @ ").append(element.toString());
            }

            Logger.verbose(TAG, "accessDataAsync", sbMsg.toString());
        }
        
        //Make sure the HTTP Manager is initialized.
        if (sIsInitialized == false) {
            init();
        }
        
        //Throw ConnectException if there isn't a way to connect to data.
        checkDataConnection();

        // A null or already cancelled request is dropped without calling the callback.
        if (oRequest != null && !oRequest.isCancelled()) {
            // Put the request on the Queue

            Thread newThread = null;
            // The availability check and the addWorkInProgress call run under the same lock, so
            // the put never blocks here.
            synchronized (sLock) {
                if (isThreadAvailable()) {
                    WorkItem oWorkItem = new WorkItem(oRequest, oResponseCallback, false, priority);

                    // Put the work item on the "work in progress" queue
                    addWorkInProgress(oWorkItem);
                    // Create a new thread to process this work
                    newThread = HttpThreadFactory.getInstance().newThread(new WorkRunnable(oWorkItem));
                } else {
                    // Put the work item on the "work pending" queue
                    WorkItem oWorkItem = new WorkItem(oRequest, oResponseCallback, false, priority);
                    addWorkPending(oWorkItem);
                }
            }

            // The thread is started outside the lock so that sLock is not held while a new thread
            // starts.
            if (newThread != null) {
                // Start the new thread to process the request outside of the lock
                newThread.start();
            }
        }
    }

    /**
     * asynchronous call to issue network request. The oResponseCallback is used to transfer the result.
     * 
     * @param oRequest
     *            - HTTP Request
     * @param oResponseCallback
     *            - Callback for the caller for the HTTP Request
     */
    public static void accessDataAsync(HttpRequest oRequest, HttpResponseCallback oResponseCallback) throws ConnectException {
        // A local value passed as the priority; the WorkItem keeps it.
        int PRIORITY_MAX = 1;
    	accessDataAsync(oRequest, oResponseCallback, PRIORITY_MAX);
    }
    

    /**
     * asynchronous call to issue network request with a new thread. The oResponseCallback is used to transfer the
     * result.
     * 
     * @param oRequest
     *            - HTTP Request
     * @param oResponseCallback
     *            - Callback for the caller for the HTTP Request
     */
    private static void accessDataAsyncNoQ(HttpRequest oRequest, HttpResponseCallback oResponseCallback) {

        Logger.debug(TAG, "accessDataAsyncNoQ", "accessDataAsync has no connection thread limit");

        // Create a new thread and start it
        WorkItem oWorkItem = new WorkItem(oRequest, oResponseCallback, false);
        Thread poolThread = HttpThreadFactory.getInstance().newThread(new WorkRunnableNoQ(oWorkItem));

        poolThread.start();
    }

    /**
     * Synchronous call to issue network request. The oResponseCallback is used to transfer the result.
     * 
     * @param oRequest
     *            - HTTP Request
     * @param oResponseCallback
     *            - Callback for the caller for the HTTP Request
     * @throws ConnectException 
     */
    public static void accessDataSync(HttpRequest oRequest, HttpResponseCallback oResponseCallback) throws ConnectException {
        if (LOG_VERBOSE) {
            StringBuilder sbMsg = new StringBuilder("accessDataSync(");
            sbMsg.append("Thread ").append(Thread.currentThread().getId());
            sbMsg.append(" Request:").append(getString(oRequest));
            sbMsg.append(" ResponseCb@").append(getClassString(oResponseCallback));
            sbMsg.append(")");

            for (StackTraceElement element : (new Exception()).getStackTrace()) {
                sbMsg.append("\n @ ").append(element.toString());
            }

            Logger.verbose(TAG, "accessDataSync", sbMsg.toString());
        }
        
        //Make sure the HTTP Manager is initialized.
        if (sIsInitialized == false) {
            init();
        }
        
        //Throw ConnectException if there isn't a way to connect to data.
        checkDataConnection();
        
        // The sync path runs its request on the caller's thread and does not return until the
        // request is done or the wait is cut short.
        if (oRequest != null && !oRequest.isCancelled()) {
            // Create a work item for the request.
            WorkItem oWorkItem = new WorkItem(oRequest, oResponseCallback, true);

            // This is a synchronous request.
            WorkRunnable newWorkRunnable = null;
            Semaphore oSyncAvailRequest = null;
            synchronized (sLock) {
                if (isThreadAvailable()) {
                    // Put the work item on the "work in progress" queue
                    addWorkInProgress(oWorkItem);
                    // Set the WorkRunnable to the given work Item
                    newWorkRunnable = new WorkRunnable(oWorkItem);
                } else {
                    // No threads are available. The work item is placed on the "work pending" queue.

                    // Initialize the semaphore so that we will wait until it is notified.
                    oSyncAvailRequest = oWorkItem.initSemaphore();
                    // Put the work item on the "work pending" queue
                    addWorkPending(oWorkItem);
                }
            }

            if (newWorkRunnable != null) {
                // We have a thread available. Call its run method and process it on the "caller's" thread.
                // The WorkItem associated with this runnable will have its isSynchronous set to true.
                newWorkRunnable.run();

            } else if (oSyncAvailRequest != null) {
                // A thread was not available. Wait until the semaphore is released when this work item is moved
                // from the pending queue to the work in progress queue.

                try {
                    // processPendingWorkQueue releases this after it has already put the item into
                    // the in-progress queue.
                    oSyncAvailRequest.acquire(); // This will have the caller's thread wait until it can get back on the queue.
                    // Create WorkRunnable and execute the work item.
                    new WorkRunnable(oWorkItem).run();
                } catch (InterruptedException e) {
                    // The thread did not wait successfully. In this case the request is cancelled.
                    synchronized (sLock) {
                        // On interrupt the item may still be pending; once cancelled,
                        // processPendingWorkQueue skips it instead of running it.
                        oWorkItem.request.cancel();
                    }
                    Logger.debug(TAG, "accessDataSync", "accessDataSync thread wait interrupted" + e);
                } finally {
                    // Remove the work item from the "work in progress" queue
                    removeWorkInProgress(oWorkItem);
                }
            } else {
                Logger.debug(TAG, "accessDataSync", "accessDataSync failed to handle request");
            }
        }
    }

    /**
     * Synchronous call to issue network request without thread limitation. The oResponseCallback is used to transfer
     * the result.
     * 
     * @param oRequest
     *            - HTTP Request
     * @param oResponseCallback
     *            - Callback for the caller for the HTTP Request
     * @throws ConnectException 
     */

    public static void accessDataSyncNoQ(HttpRequest oRequest, HttpResponseCallback oResponseCallback) throws ConnectException {
        if (LOG_VERBOSE) {
            StringBuilder sbMsg = new StringBuilder("accessDataSync(");
            sbMsg.append("Thread ").append(Thread.currentThread().getId());
            sbMsg.append(" Request:").append(getString(oRequest));
            sbMsg.append(" ResponseCb@").append(getClassString(oResponseCallback));
            sbMsg.append(")");

            for (StackTraceElement element : (new Exception()).getStackTrace()) {
                sbMsg.append("\n @ ").append(element.toString());
            }

            Logger.verbose(TAG, "accessDataSyncNoQ", sbMsg.toString());
        }
        
        //Throw ConnectException if there isn't a way to connect to data.
        checkDataConnection();
        
        // No init() and no queue here: the request runs straight away on the caller's thread with
        // no limit.
        if (oRequest != null && !oRequest.isCancelled()) {
            // Create a work item for the request.
            WorkItem oWorkItem = new WorkItem(oRequest, oResponseCallback, true);
            // Create WorkRunnable and execute the work item.
            new WorkRunnableNoQ(oWorkItem).run();
        }
    }

    /*
     * Check if there is a thread available to take a work item.
     */
    private static boolean isThreadAvailable() {
        boolean bThreadAvail = false;

        // This is the "work in progress" queue.
        // The length of the queue is equivalent to the thread pool size.
        int iQRemain = sWorkInProgress.remainingCapacity();
        if (iQRemain > 0) {
            bThreadAvail = true;
        }

        return bThreadAvail;
    }

    /*
     * Add the given work item to the "work in progress" queue. This may block on the put call if there is not enough
     * space on the queue.
     */
    private static void addWorkInProgress(WorkItem oWorkItem) {
        if (oWorkItem != null) {
            try {
                Logger.verbose(TAG, "addWorkInProgress", "Thread " + Thread.currentThread().getId()
                        + " addWorkInProgress ATTEMPT " + "REMAIN=" + sWorkInProgress.remainingCapacity() + " "
                        + oWorkItem.toString());

                // The put operation will block if the queue is full
                sWorkInProgress.put(oWorkItem);

                Logger.verbose(TAG, "addWorkInProgress", "Thread " + Thread.currentThread().getId()
                        + " addWorkInProgress SUCCESS " + "REMAIN=" + sWorkInProgress.remainingCapacity());

                // Maintain this mapping for possible cancellation.
                HttpRequest oHttpRequest = oWorkItem.request;
                if (oHttpRequest != null) {
                    // Keyed by request so cancelRequest can find the live connection; this relies
                    // on HttpRequest equals and hashCode.
                    sRequestToWorkInProgressMap.put(oHttpRequest, oWorkItem);
                }
            } catch (InterruptedException e) {
                // The add failed.
                Logger.debug(TAG, "addWorkInProgress", "Unable to add item to work in progress" + e);
            }
        }
    }

    /**
     * Remove the given work item from the work in progress queue
     */
     static boolean removeWorkInProgress(WorkItem oWorkItem) {
        boolean bRemoveResult = false;

        if (oWorkItem != null) {
            Logger.verbose(TAG, "removeWorkInProgress", "Thread " + Thread.currentThread().getId()
                    + " removeWorkInProgress ATTEMPT " + "REMAIN=" + sWorkInProgress.remainingCapacity() + " "
                    + oWorkItem.toString());

            // Frees a worker slot; a false result means the item was never added or had already
            // been removed.
            bRemoveResult = sWorkInProgress.remove(oWorkItem);

            Logger.verbose(TAG, "removeWorkInProgress", "Thread " + Thread.currentThread().getId()
                    + " removeWorkInProgress RESULT=" + bRemoveResult + " " + "REMAIN="
                    + sWorkInProgress.remainingCapacity());

            // Clear this mapping.

            HttpRequest oHttpRequest = oWorkItem.request;
            if (oHttpRequest != null) {
                sRequestToWorkInProgressMap.remove(oHttpRequest);
            }

            // Clean up the WorkItem
            oWorkItem.clear();
        }

        return bRemoveResult;
    }

    /**
     * Cancel an in-progress request
     * 
     * @param oCurrentRequest
     * @return true if the request's connection was disconnected.
     */
     static boolean cancelRequest(HttpRequest oCurrentRequest) {
        Logger.verbose(TAG, "cancelRequest", "Thread " + Thread.currentThread().getId() + " cancelRequest ATTEMPT "
                + getString(oCurrentRequest));

        if (oCurrentRequest != null) {
            WorkItem olWorkInProgress = (WorkItem) sRequestToWorkInProgressMap.get(oCurrentRequest);

            Logger.verbose(TAG, "cancelRequest", "Thread " + Thread.currentThread().getId()
                    + " cancelRequest WorkInProgress " + getString(olWorkInProgress));

            if (olWorkInProgress != null) {
                URLConnection olCurrentConn = olWorkInProgress.connection;

                if (olCurrentConn != null) {

                    boolean bConnectionDisconnected = false;

                    if (olCurrentConn instanceof HttpURLConnection) {
                        HttpURLConnection olCurrentHttpConn = (HttpURLConnection) olCurrentConn;

                        Logger.verbose(TAG, "cancelRequest", "Thread " + Thread.currentThread().getId()
                                + " cancelRequest BEFORE disconnect ");

                        olCurrentHttpConn.disconnect();

                        Logger.verbose(TAG, "cancelRequest", "Thread " + Thread.currentThread().getId()
                                + " cancelRequest AFTER disconnect ");

                        bConnectionDisconnected = true;
                    }

                    if (bConnectionDisconnected) {
                        // Drop the reference to the disconnected connection.
                        olWorkInProgress.connection = null;
                    }
                    return bConnectionDisconnected;
                }

            }

        }
        return false;
    }

    /**
     * Add the given work item to the "work pending" queue. This call is used when no connection threads are
     * available to start right away.
     */
    private static void addWorkPending(WorkItem oWorkItem) {
        if (oWorkItem != null) {
            try {
                Logger.verbose(TAG, "addWorkPending", "Thread " + Thread.currentThread().getId()
                        + " addWorkPending BEFORE_SIZE=" + sWorkPending.size() + " " + oWorkItem.toString());
                // The put operation will block if the queue is full
                sWorkPending.put(oWorkItem);
            } catch (InterruptedException e) {
                // The add failed. Output debug and allow the work item to make its way out of the system.
                Logger.debug(TAG, "addWorkPending", "Unable to add item to pending work" + e);
            }
        }
    }

    /**
     * Take a previously put work item off the "work pending" queue. A take on the Queue may block if it is empty.
     */
    private static WorkItem takeWorkPending() {
        WorkItem oWorkItem = null;
        try {
            Logger.verbose(TAG, "takeWorkPending", "Thread " + Thread.currentThread().getId()
                    + " takeWorkPending ATTEMPT");

            // The take operation will block if there are no entries in the queue
            oWorkItem = (WorkItem) sWorkPending.take();

            Logger.verbose(TAG, "takeWorkPending", "Thread " + Thread.currentThread().getId()
                    + " takeWorkPending SUCCESS " + oWorkItem.toString());

        } catch (InterruptedException e) {
            // The take failed, so the item that needs notification is not known.
            Logger.debug(TAG, "takeWorkPending", "Unable to take item from pending work queue" + e);
        }

        return oWorkItem;
    }

    /*
     * Check if there is work pending
     */
    private static boolean hasWorkPending() {
        return (sWorkPending.size() > 0);
    }

    /**
     * Try to process the Pending Work Queue while threads are available. Returns the last item taken from the
     * pending queue that was not handed to another thread, or null.
     */
     static WorkItem processPendingWorkQueue(WorkItem oWorkItem) {
        synchronized (sLock) {
            WorkItem oPendingWorkItem = null;
            while (hasWorkPending() && isThreadAvailable()) {
                // Take a work item off the pending queue
                oPendingWorkItem = takeWorkPending();

                // A null or cancelled item is taken off and dropped without its slot ever being
                // used; a synchronous one still wakes its waiting caller.
                if (oPendingWorkItem != null && oPendingWorkItem.request != null
                        && !oPendingWorkItem.request.isCancelled()) {
                    addWorkInProgress(oPendingWorkItem);

                    if (oPendingWorkItem.isSynchronous) {
                        // This is a synchronous request.
                        // Signal the semaphore to wakeup the caller's thread.
                        oPendingWorkItem.syncSemaphore.release();
                        // The woken caller thread runs this item itself, so nothing is returned
                        // for it.
                        oPendingWorkItem = null;
                        continue;
                    }

                    // A sync caller must go back to its own code, so the pending item cannot reuse
                    // this thread and needs a new one.
                    if (oWorkItem.isSynchronous) {
                        // The finished item ran on its caller's thread, so start a worker thread for this one.
                        HttpThreadFactory.getInstance().newThread(new WorkRunnable(oPendingWorkItem)).start();
                        oPendingWorkItem = null;
                        continue;
                    }

                    // When no more work would fit, the item is returned so the current worker
                    // thread can run it instead of starting a new one.
                    if (hasWorkPending() && isThreadAvailable()) {
                        // More work is waiting, so start a worker thread for this one
                        HttpThreadFactory.getInstance().newThread(new WorkRunnable(oPendingWorkItem)).start();
                        oPendingWorkItem = null;
                    }
                } else if (oPendingWorkItem != null && oPendingWorkItem.isSynchronous) {
                    // clear() releases the waiting caller, whose WorkRunnable then finds no request.
                    oPendingWorkItem.clear();
                    oPendingWorkItem = null;
                }
            }

            // Only the last item kept is returned; every earlier one has already been woken or
            // started on a thread.
            return oPendingWorkItem;
        }
    }
    
    private static String getString(Object obj) {
        return getString(obj, "<NULL>");
    }
    
    private static String getString(Object obj, String defaultValue) {
        String result = defaultValue;
        if (obj!= null)
            result = obj.toString();
        return result;
    }
    
    private static String getClassString(Object obj) {
        return getClassString(obj, "<NULL>");
    }
    
    private static String getClassString(Object obj, String defaultValue) {
        String result = defaultValue;
        if (obj!= null)
            result = obj.getClass().getSimpleName();
        return result;
    }
}
