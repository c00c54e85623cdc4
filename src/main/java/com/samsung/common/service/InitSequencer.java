/*
 * Runs startup workers one at a time on a single background thread and holds each worker back
 * until its condition holds. StartClientWorker needs Wi-Fi or the "mobile_data" setting, the two
 * login workers and PrefetchWorker need "legal_agreed", and StartSyncWorker needs a successful
 * sign-in; any other worker type never passes the check. Workers that cannot run yet wait in a map
 * by name. Changes to those two settings, and results that queued workers report through
 * onApiHandled, re-check the waiting workers and move the ready ones to the run list. shutdown
 * stops the thread and drops the singleton.
 */
package com.samsung.common.service;

import android.content.Context;

import com.samsung.common.service.net.OnApiCallback;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.service.worker.PrefetchWorker;
import com.samsung.common.service.worker.StartClientWorker;
import com.samsung.common.service.worker.StartSyncWorker;
import com.samsung.common.service.worker.account.AccountLoginWorker;
import com.samsung.common.service.worker.account.DeviceLoginWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.settings.ISettingObserver;
import com.samsung.radio.settings.SettingManager;

import java.util.ArrayList;
import java.util.HashMap;

public class InitSequencer {
    /**
     * Each constructor run overwrites this field, so it holds the context from the first
     * getInstance call after startup or after a shutdown.
     */
    private static Context appContext = null;

    /**
     * The field is volatile for double-checked locking, so other threads see a fully built
     * instance.
     */
    private static volatile InitSequencer instance = null;
    private static Object instanceLock = new Object();

    private SequenceThread sequenceThread;

    private InitSequencer(Context context) {
        appContext = context;
        sequenceThread = new SequenceThread(context);

        sequenceThread.start();
    }

    /**
     * The unlocked check skips the lock once the instance exists, and the locked check stops two
     * threads from both creating one. The context argument is used only by the call that creates
     * the instance.
     */
    public static InitSequencer getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new InitSequencer(context);
                }
            }
        }

        return instance;
    }

    public void enqueue(BaseWorker worker) {
        enqueueWithMode(worker, 0);
    }

    /**
     * Mode 1 runs the worker at once on the caller's thread and skips both the conditions and the
     * queue. Any other mode goes through the sequence thread.
     */
    public void enqueueWithMode(BaseWorker worker, int enqueueMode) {
        if(enqueueMode == 1) {
            worker.doWork2();
        } else {
            sequenceThread.enqueue(worker);
        }
    }

    public void shutdown() {
        sequenceThread.quit();

        // Clearing the instance makes the next getInstance build a new sequencer with a new
        // thread.
        instance = null;
    }

    private class SequenceThread extends Thread implements OnApiCallback {
        private Object queueLock = new Object();

        /**
         * The field is volatile because quit writes it from another thread while run reads it.
         */
        private volatile boolean running;

        // workers ready to start their work
        private ArrayList<BaseWorker> runnableWorkers = new ArrayList<>();
        // workers waiting for a specific condition
        private HashMap<String, BaseWorker> waitingWorkers = new HashMap<>();

        private Context context;

        private SettingManager settingManager;

        /**
         * Only onApiHandled changes this flag, and it only ever sets it to true, so sign-in is
         * never reset for this thread.
         */
        private boolean signedIn = false;

        private boolean prefetchReady = false;
        private boolean legalAgreed = false;
        private boolean dataAllowed = false;

        public SequenceThread(Context context) {
            MLog.debug("SequenceThread", "SequenceThread", "is created");
            this.context = context;
            settingManager = SettingManager.getInstance(this.context);
            settingManager.registerObserver(settingObserver);

            // Both flags are loaded before the thread starts, so the first enqueue checks the
            // current setting values.
            loadLegalAgreed(context);
            loadDataAllowed(context);
        }

        private void loadLegalAgreed(Context context) {
            legalAgreed = settingManager.getBoolean("legal_agreed", false);
        }

        private void loadDataAllowed(Context context) {
            dataAllowed = settingManager.getBoolean("mobile_data", false);
        }

        @Override
        public synchronized void start() {
            // running is set before the thread starts so the loop does not see false and exit at
            // once.
            running = true;
            super.start();
        }

        @Override
        public void run() {
            while (running) {
                synchronized (queueLock) {
                    // The loop waits only while the run list is empty. wait releases queueLock so
                    // that enqueue and promoteWaitingWorkers can add workers and notify.
                    if (runnableWorkers.size() == 0) {
                        try {
                            queueLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // The size is checked again after waking, because quit may have cleared the
                    // list, or the wake-up may have come from a worker that went to the waiting
                    // map.
                    if (runnableWorkers.size() > 0) {
                        // Workers are taken first in, first out. doWork2 runs while queueLock is
                        // held, so enqueue and promotion calls from other threads wait until it
                        // returns.
                        BaseWorker runnableWorker = runnableWorkers.remove(0);
                        runnableWorker.doWork2();
                    }
                }
            }
        }

        public void quit() {
            // Clearing running plus the queues lets the loop exit. A thread already waiting is
            // woken so that it can see the cleared flag.
            running = false;

            synchronized (queueLock) {
                runnableWorkers.clear();
                waitingWorkers.clear();
                queueLock.notify();
            }

            settingManager.unregisterObserver(settingObserver);
        }

        public void enqueue(BaseWorker worker) {
            synchronized (queueLock) {
                // A worker is a duplicate if an equal object is already runnable or a worker with
                // the same name is already waiting. A duplicate is only logged.
                if (!isQueued(worker)) {
                    // The callback is set only on workers going to the run list; waiting workers
                    // get it when they are promoted.
                    if (canRun(worker)) {
                        worker.setCallback(this);
                        runnableWorkers.add(worker);
                        MLog.debug("SequenceThread", "enQueue", "added in RunnableWorkerList : " + worker.toString());
                    } else {
                        waitingWorkers.put(worker.getWorkerName(), worker);
                        MLog.debug("SequenceThread", "enQueue", "added in WaitingWorkerList : " + worker.toString());
                    }
                    // This also notifies when the worker went to the waiting map. The loop then
                    // finds the run list still empty and waits again.
                    queueLock.notify();
                } else {
                    MLog.debug("SequenceThread", "enQueue", "already enQueue " + worker.toString());
                }
            }
        }

        private boolean isQueued(BaseWorker worker) {
            // Runnable workers are matched by equals, waiting workers by name.
            return runnableWorkers.contains(worker) || waitingWorkers.containsKey(worker.getWorkerName());
        }

        private boolean canRun(BaseWorker worker) {
            if (worker instanceof StartClientWorker) {
                // Example: on a mobile network with "mobile_data" false, a StartClientWorker waits
                // until the setting turns true or it is enqueued again on Wi-Fi.
                if (NetworkUtils.getActiveNetworkType() == NetworkUtils.TYPE_WIFI || dataAllowed) {
                    return true;
                }
            } else if (worker instanceof AccountLoginWorker || worker instanceof DeviceLoginWorker) {
                if (legalAgreed) {
                    return true;
                }
            } else if (worker instanceof PrefetchWorker) {
                if (legalAgreed) {
                    return true;
                }
            } else if (worker instanceof StartSyncWorker) {
                MLog.debug("SequenceThread", "checkValid", "worker : " + worker + " mIsSignedIn : " + signedIn);
                if (signedIn) {
                    return true;
                }
            }
            // Any worker not matched above, or whose condition is false, lands here and waits.
            return false;
        }

        private void promoteWaitingWorkers() {
            synchronized (queueLock) {
                // The loop walks a copy of the map because removing from waitingWorkers while
                // iterating it would throw ConcurrentModificationException.
                HashMap<String, BaseWorker> holderMap = (HashMap<String, BaseWorker>) waitingWorkers
                        .clone();
                for (BaseWorker worker : holderMap.values()) {
                    if (canRun(worker)) {
                        // The worker is removed from the real map by name, and that map's entry is
                        // the one that gets promoted.
                        worker = waitingWorkers.remove(worker.getWorkerName());
                        worker.setCallback(this);
                        runnableWorkers.add(worker);
                    }
                }
                queueLock.notify();
            }
        }

        @Override
        public void onApiCalled(int requestId, int requestType) {
            MLog.debug("SequenceThread", "onApiCalled", "requestId : " + requestId + " requestType : " + requestType);
        }

        @Override
        public void onApiHandled(int requestId, int requestType, int responseType, Object response, int pageNum) {
            MLog.debug("SequenceThread", "onApiHandled",
                    "requestId : " + requestId + " requestType : " + requestType + " responseType : " + responseType);

            // Request types 3 and 4 with responseType 0 mark the thread as signed in, which lets a
            // waiting StartSyncWorker run. Type 6 with responseType 0 sets prefetchReady. Other
            // results are only logged.
            switch (requestType) {
                case 3:
                case 4:
                    if (responseType == 0) {
                        signedIn = true;
                        promoteWaitingWorkers();
                    }
                    break;
                case 6:
                    if (responseType == 0) {
                        prefetchReady = true;
                        promoteWaitingWorkers();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Only "mobile_data" and "legal_agreed" matter here. The changed flag is reloaded from
         * SettingManager, and then the waiting workers are checked again, so agreeing to the legal
         * terms can free the login and prefetch workers.
         */
        private ISettingObserver settingObserver = new ISettingObserver() {
            @Override
            public void onSettingChanged(String key, String value) {
                if ("mobile_data".equals(key)) {
                    loadDataAllowed(context);
                    MLog.debug("SequenceThread", "onChange", "mIsDataAllowed : " + dataAllowed);
                    promoteWaitingWorkers();
                } else if ("legal_agreed".equals(key)) {
                    loadLegalAgreed(context);
                    MLog.debug("SequenceThread", "onChange", "mIsLegalAgreed : " + legalAgreed);
                    promoteWaitingWorkers();
                }
            }
        };
    }
}
