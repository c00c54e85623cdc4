/*
 * Turns playback events into metadata and cover-art callbacks for registered observers, and merges
 * repeated events on a handler thread. Callers post typed messages through sendMetaMessage. It
 * delays a message by a second when the app's UI is on top and the message is not forced, and
 * requestMetaUpdate replaces any pending message with the same code. The handler exists only after
 * setPlaybackService; it reads the active client's MetaInfo in handleMetaUpdated, drops unchanged
 * updates against lastMetaInfo and passes the result out in invokeMetaChangeCallback. The
 * cover-download receiver and the audio-focus listener feed the same handler, while network
 * changes go straight to observers on the caller's thread.
 */
package com.samsung.common.service.playback.remote.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.common.provider.dao.CurrentPlaylistDAO;
import com.samsung.common.service.playback.IPlaybackClient;
import com.samsung.common.service.playback.ModPlaybackServiceStub;
import com.samsung.common.service.playback.PlaybackService;
import com.samsung.common.util.MLog;
import com.samsung.common.util.UiUtils;
import com.samsung.radio.MilkApplication;

import java.util.Hashtable;

public class MetadataUpdater implements AudioManager.OnAudioFocusChangeListener {

    private static final String logTag = MetadataUpdater.class.getSimpleName();
    private static MetadataUpdater instance = null;
    /**
     * Observers are keyed by simple class name, so registering a second instance of the same class
     * replaces the first, and unregistering removes whichever instance of that class is held. The
     * table stays locked while callbacks run, so register and unregister wait for a running
     * notification to finish.
     */
    private final Hashtable<String, IMetadataObserver> observers = new Hashtable<String, IMetadataObserver>();
    private Handler handler = null;
    private PlaybackService playbackService = null;
    /**
     * Holds the last metadata that passed the change check; it stands in when the client reports
     * no track id.
     */
    private MetaInfo lastMetaInfo = null;
    /**
     * When false, observers whose isEnabled returns true are skipped in invokeMetaChangeCallback.
     */
    private boolean deviceUIUpdateEnabled = true;

    /**
     * Message codes for the handler; each code is merged on its own, because a new message only
     * removes pending ones with the same code.
     */
    private static final int META_UPDATED = 2000;
    private static final int META_PREPARED = 2001;
    private static final int META_IMAGE_DOWNLOADED = 2002;
    private static final int META_REQUEST = 2003;

    private BroadcastReceiver coverDownloadReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            // A missing success extra reads as 2; the result rides in arg1, but the handler
            // ignores arg1 for image messages.
            int result = intent.getIntExtra("extra_success", 2);
            String url = intent.getStringExtra("extra_url");
            MLog.debug(logTag, "onReceive", "cover url - " + url);
            MLog.info(logTag, "onReceive", "result - " + result);

            Message msg = Message.obtain();
            msg.what = META_IMAGE_DOWNLOADED;
            msg.arg1 = result;
            msg.obj = url;
            // Waits 500 ms and, through requestMetaUpdate, replaces any image message still
            // pending, so a burst of download broadcasts yields one cover-art callback.
            requestMetaUpdate(msg, 500);
        }
    };

    private MetadataUpdater(Context context) {
        MLog.debug(logTag, "MetadataUpdater", "created");

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.radio.cover_download_done");
        // Registered once on the application context, when the singleton is built.
        context.getApplicationContext().registerReceiver(coverDownloadReceiver, filter);
    }

    /**
     * Builds the single instance on first use with the application context; synchronized so
     * concurrent first calls create only one.
     */
    public static synchronized MetadataUpdater getInstance() {
        if (instance == null) {
            instance = new MetadataUpdater(MilkApplication.getContext());
        }
        return instance;
    }

    public void registerObserver(IMetadataObserver o) {
        if (o == null) {
            MLog.error(logTag, "registerObserver", "o is null");
        } else {
            synchronized (observers) {
                observers.put(o.getClass().getSimpleName(), o);
            }
        }
    }

    synchronized public void unregisterObserver(IMetadataObserver o) {
        if (o == null) {
            MLog.error(logTag, "unregisterObserver", "o is null");
        } else {
            synchronized (observers) {
                observers.remove(o.getClass().getSimpleName());
            }
        }
    }

    /**
     * Calls observers directly on the caller's thread rather than through the handler, holding the
     * observer lock for the whole loop.
     */
    public void notifyNetworkStateChanged(NetworkInfo networkInfo,
            NetworkInfo.State state) {
        synchronized (observers) {
            int count = observers.size();
            MLog.info(logTag, "notifyNetworkStateChanged", "observer count - "
                    + count + ", thread - " + Thread.currentThread().getName());

            for (IMetadataObserver o : observers.values()) {
                o.onNetworkStateChanged(networkInfo, state);
            }
        }
    }

    public void notifyPlaybackPrepared() {
        // force is true, so the message is never delayed; the handler also cancels any pending
        // META_UPDATED.
        sendMetaMessage(META_PREPARED, true, true, true);
    }

    public void notifySkipableStateChanged() {
        // Keeps an already pending update instead of replacing it, so repeated skip-state changes
        // do not keep pushing that update back.
        if (!hasPendingMessage(META_UPDATED)) {
            scheduleMetaUpdate(META_UPDATED, true, true);
        } else {
            MLog.info(logTag, "notifySkipableStateChanged",
                    "skip this message because some message already pending");
        }
    }

    /**
     * forceUpdate is inverted into the force flag: with forceUpdate false the META_UPDATED message
     * goes out at once, and with it true the message waits a second while the UI is on top. The
     * cover-art message is never forced, so it gets that delay whenever the UI is on top.
     */
    public void notifyMetaUpdated(boolean lazy, boolean forceUpdate) {
        MLog.info(logTag, "notifyMetaUpdated", "station change - " + forceUpdate);
        sendMetaMessage(META_UPDATED, lazy, !forceUpdate, true);
        sendMetaMessage(META_IMAGE_DOWNLOADED, lazy, false, true);
    }

    public void notifyMetaRequested() {
        scheduleMetaUpdate(META_REQUEST, true, true);
    }

    /**
     * Must be called before any message can be delivered: until the handler exists, queued
     * requests are dropped, hasPendingMessage reports false and audio-focus changes are ignored.
     * Calling it again replaces the handler, and cancelPendingMessage no longer reaches messages
     * left on the old one.
     */
    public void setPlaybackService(PlaybackService playbackService, Looper looper) {
        this.playbackService = playbackService;

        handler = new Handler(looper) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case META_PREPARED:
                        // Dropping the pending META_UPDATED avoids a second callback for the same
                        // state right after this one.
                        cancelPendingMessage(META_UPDATED);
                        handleMetaUpdated(META_PREPARED, true, true);
                        break;
                    case META_UPDATED:
                        handleMetaUpdated(META_UPDATED, msg.arg1 == 1 ? true : false,
                                msg.arg2 == 1 ? true : false);
                        break;
                    case META_IMAGE_DOWNLOADED:
                        handleMetaUpdated(META_IMAGE_DOWNLOADED, true, true);
                        break;
                    case META_REQUEST:
                        // Requests pass force true and lazy false; handleMetaUpdated never
                        // compares them with or stores them in lastMetaInfo.
                        handleMetaUpdated(META_REQUEST, true, false);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public PlaybackService getPlaybackService() {
        return playbackService;
    }

    /**
     * Only plain and prepared updates are cancelled; pending cover-art and request messages still
     * run.
     */
    public void stop() {
        MLog.info(logTag, "stop", "called");
        cancelPendingMessage(META_UPDATED);
        cancelPendingMessage(META_PREPARED);
    }

    @Override
    public void onAudioFocusChange(final int focusChange) {
        MLog.debug(logTag, "onAudioFocusChange", "start");

        if (handler != null) {
            // Posted at the front of the queue, so focus changes reach observers on the handler's
            // thread ahead of queued metadata work; only observers that also implement the focus
            // listener receive them.
            handler.postAtFrontOfQueue(new Runnable() {

                @Override
                public void run() {
                    synchronized (observers) {
                        for (IMetadataObserver ob : observers.values()) {
                            MLog.debug(logTag, "onAudioFocusChange", "handle - " + ob);
                            if (ob instanceof AudioManager.OnAudioFocusChangeListener) {
                                ((AudioManager.OnAudioFocusChangeListener) ob)
                                        .onAudioFocusChange(focusChange);
                            }
                        }
                    }
                    MLog.debug(logTag, "onAudioFocusChange", "done");
                }
            });
        }

        MLog.debug(logTag, "onAudioFocusChange", "start~");
    }

    public void setEnableDeviceUIUpdate(boolean enabled) {
        // force is true only when the flag actually changes, and it is passed as
        // notifyMetaUpdated's lazy argument; disabling posts no message at all.
        boolean force = (deviceUIUpdateEnabled != enabled) ? true : false;
        deviceUIUpdateEnabled = enabled;

        MLog.info(logTag, "setEnableDeviceUIUpdate", "enable - " + enabled + ", force - " + force);
        if (deviceUIUpdateEnabled) {
            notifyMetaUpdated(force, true);
        }
    }

    private void handleMetaUpdated(int type, boolean force, boolean lazy) {
        // playbackService is set before the handler exists, so it is non-null whenever this runs
        // from a message.
        IPlaybackClient activeClient = playbackService.getActiveClient();

        if (activeClient == null) {
            MLog.error(logTag, "handleMetaUpdated", "active client is null!!");
            return;
        }

        MetaInfo info = MetaInfo.fromClient(activeClient);
        // A missing track id falls back to lastMetaInfo for every type but META_REQUEST, which
        // passes the empty info straight through.
        if (info.getTrackId() == null && type != META_REQUEST) {
            MLog.error(logTag, "handleMetaUpdated", "track is null!! use last meta info. "
                    + lastMetaInfo);
            // If nothing was cached, no observer is called.
            if (lastMetaInfo != null) {
                // With a ModPlaybackServiceStub client and an empty current playlist, the cached
                // info is cleared and observers are then called with null metadata; otherwise only
                // the playing flag is refreshed from the live client.
                if (activeClient instanceof ModPlaybackServiceStub
                        && CurrentPlaylistDAO.getInstance().countAll() == 0) {
                    MLog.error(logTag, "handleMetaUpdated", "mLastMetaInfo clear");
                    lastMetaInfo = null;
                } else {
                    lastMetaInfo.setPlaying(info.isPlaying());
                }
                invokeMetaChangeCallback(type, activeClient, lastMetaInfo, lazy);
            }
        } else {
            MLog.debug(logTag, "handleMetaUpdated", "meta info - " + info);
            // Only META_UPDATED and META_PREPARED are compared with and stored in lastMetaInfo;
            // cover-art and request messages always reach observers.
            if ((type != META_IMAGE_DOWNLOADED) && (type != META_REQUEST)) {
                // skip an unchanged meta info unless the update is forced
                if ((force || lastMetaInfo == null) || !lastMetaInfo.equals(info)) {
                    lastMetaInfo = info.copy();
                } else {
                    MLog.error(logTag, "handleMetaUpdated", "same meta data!! or force update - " + force);
                    // Example: a non-forced update whose info equals lastMetaInfo returns here,
                    // and no observer hears of it.
                    return;
                }
            }
            invokeMetaChangeCallback(type, activeClient, info, lazy);
        }
    }

    private void invokeMetaChangeCallback(int type, IPlaybackClient activeClient,
            MetaInfo metaInfo, boolean lazy) {
        synchronized (observers) {
            int count = observers.size();
            MLog.info(logTag, "invokeMetaChangeCallback", "observer count - " + count
                    + ", thread - " + Thread.currentThread().getName()
                    + ", lazy update - " + lazy);

            for (IMetadataObserver ob : observers.values()) {
                // Device UI갱신에 대한 처리를 추가한다.
                if (!deviceUIUpdateEnabled && ob.isEnabled()) {
                    continue;
                }

                MLog.info(logTag, "invokeMetaChangeCallback", "ob - " + ob.getClass().getSimpleName());

                // Before Lollipop lazy is set to false on the first loop pass, so it stays false
                // for every observer.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    lazy = false;
                }

                switch (type) {
                    case META_UPDATED:
                    case META_PREPARED:
                    case META_REQUEST:
                        ob.onMetadataChanged(activeClient, metaInfo, lazy);
                        break;
                    case META_IMAGE_DOWNLOADED:
                        ob.onCoverArtChanged(activeClient, metaInfo);
                        break;
                    // Any other type notifies no observer.
                    default:
                        break;
                }
            }
        }
    }

    private void scheduleMetaUpdate(int type, boolean force, boolean lazy) {
        // Passes false as the message's lazy flag and carries the lazy argument in the action
        // slot; force still controls the one-second delay.
        sendMetaMessage(type, false, force, lazy);
    }

    private void requestMetaUpdate(Message msg, long delayTime) {
        MLog.debug(logTag, "requestMetaUpdate", "delayTime - " + delayTime + ", what - " + msg.what);
        // Cancelling first leaves at most one pending message per code, so only the newest request
        // with its newest delay survives; without a handler the message is dropped.
        cancelPendingMessage(msg.what);
        if (handler != null) {
            handler.sendMessageDelayed(msg, delayTime);
        }
    }

    private void sendMetaMessage(int type, boolean lazy, boolean force, boolean action) {
        long delay = 0;

        // Example: force false with the UI on top gives a 1000 ms delay, letting rapid calls merge
        // into one; forced calls, or calls while the UI is not on top, go out with no delay.
        if (!force && UiUtils.isUiOnTop(MilkApplication.getContext())) {
            delay = 1000;
        }
        Message msg = Message.obtain();
        msg.what = type;
        msg.arg1 = lazy ? 1 : 0;
        msg.arg2 = action ? 1 : 0;

        requestMetaUpdate(msg, delay);
    }

    private boolean hasPendingMessage(int type) {
        return (handler != null) ? handler.hasMessages(type) : false;
    }

    private void cancelPendingMessage(int type) {
        if (handler != null) {
            handler.removeMessages(type);
        }
    }
}
