/*
 * Controls a download queue through a binder: remote calls add, remove, start and stop items kept
 * in the DownloadItemDAO store, and currentTask holds the DownloadTask being tracked, with null
 * meaning idle. DownloadTask callbacks come back through the IDownloadCallback methods. When
 * onPathChanged fires in sequential mode, the first stored item starts next; otherwise the slot is
 * cleared. When the store is empty, a completion broadcast is sent and cached .mp3 and .tag files
 * are deleted. Errors clear the slot, send a broadcast for some codes, and post a toast on the
 * main looper.
 */
package com.samsung.common.service.purchase.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.model.purchase.DownloadItem;
import com.samsung.common.provider.dao.DownloadItemDAO;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

/**
 * Download service stub
 */
public class DownloadServiceStub implements IDownloadCallback {

    /**
     * Static, so every instance shares it; stopAll, onPathChanged and onError take it around their
     * currentTask changes.
     */
    private static final Object LOCK = new Object();

    private Context context;

    private Handler handler;

    /**
     * When true, a finished task is followed by the first stored item; startAll sets it, and
     * stopAll, stopItem and startItem clear it.
     */
    private boolean sequential = true; // True if in sequential download mode

    /**
     * Null means idle; isDownloading is just a null check on this field.
     */
    private DownloadTask currentTask;

    private IDownloadService.Stub serviceStub = new IDownloadService.Stub() {

        @Override
        public int startAll() throws RemoteException {
            MLog.debug("DownloadServiceStub", "startAll", "is called");
            // Only starts a task when idle, so a second startAll leaves the running task alone and
            // only restores sequential mode.
            sequential = true;
            if (!isDownloading()) {
                startNextTask();
            }
            return 0;
        }

        @Override
        public int stopAll() throws RemoteException {
            MLog.debug("DownloadServiceStub", "stopAll", "is called");
            sequential = false;

            synchronized (LOCK) {
                if (isDownloading()) {
                    currentTask.stop();
                    currentTask = null;
                }
            }

            return 0;
        }

        @Override
        public int addItems(List<DownloadItem> items) throws RemoteException {
            MLog.debug("DownloadServiceStub", "addItems", "is called");

            // Only stores the items; nothing downloads until startAll, startItem or a sequential
            // completion picks them up.
            DownloadItemDAO.getInstance().insertAllInTx(items);

            return 0;
        }

        @Override
        public int removeItem(String trackId) throws RemoteException {
            MLog.debug("DownloadServiceStub", "removeItem", "trackId : " + trackId);

            // Deleting before startNextTask matters: getFirstItem reads the store, so the removed
            // track cannot be picked again.
            DownloadItemDAO.getInstance().deleteByTrackId(trackId);

            if (isWorkingItem(trackId)) {
                currentTask.stop();
                currentTask = null;

                // The queue advances only in sequential mode; otherwise removing the running item
                // leaves the service idle.
                if (sequential) {
                    startNextTask();
                }
            }

            return 0;
        }

        @Override
        public int stopItem(String trackId) throws RemoteException {
            MLog.debug("DownloadServiceStub", "stopItem", "trackId : " + trackId);

            if (isWorkingItem(trackId)) {
                currentTask.stop();
                currentTask = null;
            }

            // Cleared even when trackId is not the running item, so the queue stops advancing
            // after any stopItem call.
            sequential = false;

            return 0;
        }

        @Override
        public int startItem(String trackId) throws RemoteException {
            MLog.debug("DownloadServiceStub", "startItem", "trackId : " + trackId);

            // The running task is stopped first; startTask then assigns the new task to
            // currentTask.
            if (isDownloading()) {
                currentTask.stop();
            }

            startTask(trackId);

            sequential = false;

            return 0;
        }

        @Override
        public boolean isDownloading() throws RemoteException {
            return currentTask != null;
        }

        @Override
        public boolean isSequential() throws RemoteException {
            return sequential;
        }
    };

    public DownloadServiceStub(Context context) {
        this.context = context;
        // Bound to the main looper so onError can show its toast on the UI thread.
        handler = new Handler(context.getMainLooper());
    }

    public IBinder getBinder() {
        return serviceStub;
    }

    private void startTask(String trackId) {
        MLog.debug("DownloadServiceStub", "startTask", "trackId : " + trackId);

        // An unknown trackId only logs an error and starts nothing.
        DownloadItem item = DownloadItemDAO.getInstance().getByTrackId(trackId);

        if (item != null) {
            currentTask = new DownloadTask(item, this);
            currentTask.start();
        } else {
            MLog.error("DownloadServiceStub", "startTask", "trackId : " + trackId + " downloadItem is not existed");
        }
    }

    private void startNextTask() {
        // The store's first item is next; a null result sets currentTask to null, marking the
        // queue as finished.
        DownloadItem item = DownloadItemDAO.getInstance().getFirstItem();

        if (item != null) {
            MLog.debug("DownloadServiceStub", "startNextTask", "item : " + item.toString());

            currentTask = new DownloadTask(item, this);
            currentTask.start();
        } else {
            currentTask = null;
        }
    }

    private boolean isWorkingItem(String trackId) {
        boolean isWorking = false;

        // The null check keeps an idle service from dereferencing currentTask; the match compares
        // against the running item's track id.
        if (currentTask != null) {
            if (currentTask.getItem().getTrackId().equals(trackId)) {
                isWorking = true;
            }
        }

        MLog.debug("DownloadServiceStub", "isWorkingItem", "trackId : " + trackId + " is working : " + isWorking);
        return isWorking;
    }

    @Override
    public void onCompleted(String trackId) {
        MLog.debug("DownloadServiceStub", "onStarted", "trackId : " + trackId);
    }

    @Override
    public void onProgress(String trackId, long downloaded, long fileSize) {
        MLog.debug("DownloadServiceStub", "onStopped", "trackId : " + trackId + " downloaded : " + downloaded);
    }

    @Override
    public void onPathChanged(String trackId, String filePath) {
        MLog.debug("DownloadServiceStub", "onSuccess", "trackId : " + trackId + " isSequential : " + sequential);

        // start next download item if in sequential mode
        synchronized (LOCK) {
            if (sequential) {
                startNextTask();
            } else {
                currentTask = null;
            }
        }

        // check whether all items are downloaded or not
        int itemCount = DownloadItemDAO.getInstance().countAll();

        // The broadcast and cache cleanup happen only when the store holds no items, for example
        // when the queue has drained.
        if (itemCount == 0) {
            // send broadcast message for indicating all files are downloaded
            Intent intent = new Intent("com.samsung.store.download.completed");
            BroadcastCompat.sendBroadcastIncludingStopped(context, intent);

            clearTemporaryFiles();
        }
    }

    @Override
    public void onError(String trackId, int errorCode) {
        MLog.error("DownloadServiceStub", "onFailed", "trackId : " + trackId + " errorCode : " + errorCode);

        synchronized (LOCK) {
            // Only the failing current task is cleared, so an error from a task that was already
            // replaced leaves the new one running.
            if (isWorkingItem(trackId)) {
                currentTask = null;
            }
        }

        // Code 108 sends its own broadcast and shows no toast; code 102 sends the failed broadcast
        // and the toast; any other code shows only the toast.
        if (errorCode == 108) {
            Intent intent = new Intent("com.samsung.store.download.device_overflow");
            BroadcastCompat.sendBroadcastIncludingStopped(context, intent);
        } else {
            if (errorCode == 102) {
                Intent intent = new Intent("com.samsung.store.download.failed");
                BroadcastCompat.sendBroadcastIncludingStopped(context, intent);
            }

            // A Toast needs a looper thread, so it is posted to the main-looper handler.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(MilkApplication.getContext(),
                            MilkApplication.getContext().getString(2131296943),
                            Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onSpeedUpdate(String trackId, long downloaded, long fileSize) {
        MLog.debug("DownloadServiceStub", "onProgressUpdated", "trackId : " + trackId + " downloaded : " + downloaded
                + " fileSize : " + fileSize);
    }

    private void clearTemporaryFiles() {
        MLog.debug("DownloadServiceStub", "clearAllTempFiles", "is called");

        File appCacheDir = MilkApplication.getContext().getCacheDir();
        if (appCacheDir == null) {
            MLog.error("DownloadServiceStub", "cleanTemporaryFiles", "Unable to access to cache folder");
        } else {
            File[] files = appCacheDir.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    // The match ignores case, so "Song.MP3" and "cover.TAG" are both deleted.
                    return filename.toLowerCase().endsWith(".mp3") || filename.toLowerCase().endsWith(".tag");
                }
            });

            // listFiles returns null on an I/O error, which this guard treats like an empty
            // folder.
            if (files != null && files.length > 0) {
                for (File file : files) {
                    MLog.info("DownloadServiceStub", "cleanTemporaryFiles", "delete " + file.toString());

                    // A failed delete is logged and the loop goes on with the remaining files.
                    if (!file.delete()) {
                        MLog.error("DownloadServiceStub", "cleanTemporaryFiles", "Unable to delete cache file : " + file);
                    }
                }
            }
        }
    }
}
