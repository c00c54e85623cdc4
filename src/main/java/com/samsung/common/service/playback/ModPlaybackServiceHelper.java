/*
 * Keeps one process-wide client for the bound playback service and forwards playback, queue,
 * callback and cast commands to it over the IModPlaybackService binder interface. Binding is
 * handled through the base class's hooks: getComponentName and createBindIntent describe the
 * service, onServiceBound stores the interface proxy and onAllUnbound clears it. Each method that
 * touches the proxy first checks it for null and catches RemoteException, then returns a fallback
 * such as false, null, 0, -1 or the disconnected cast state. The playTopChartTracks and playStore
 * methods fetch a track list asynchronously through MilkServiceHelper and, when the response type
 * is 0, hand it to playTrackList, so playback starts only if the service is still bound when the
 * response arrives.
 */
package com.samsung.common.service.playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.common.model.AlbumTrackList;
import com.samsung.common.model.CastService;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.SimpleTrackList;
import com.samsung.common.model.Track;
import com.samsung.common.model.artistdetail.ArtistDetailTrackInfo;
import com.samsung.common.model.pick.PickDetail;
import com.samsung.common.samsungcast.service.CastManager;
import com.samsung.common.service.ICastStateChangeObserver;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.SingletonServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.util.List;

/**
 * Singleton: the private constructor is reachable only through getInstance, so one helper and one
 * binder proxy are shared by all callers in the process.
 */
public class ModPlaybackServiceHelper extends SingletonServiceHelper implements IPlaybackServiceHelper {

    private static final String TAG = ModPlaybackServiceHelper.class.getSimpleName();

    /**
     * Written only inside the synchronized getInstance; volatile makes the assigned reference
     * visible to threads that read the field.
     */
    private static volatile ModPlaybackServiceHelper instance;

    /**
     * Holds the application context rather than the caller's context, so the long-lived singleton
     * does not keep an Activity alive.
     */
    protected Context context = null;
    /**
     * Binder proxy to the service. It is null until onServiceBound runs and null again after
     * onAllUnbound, which is why every forwarding method checks it before use.
     */
    private IModPlaybackService playbackService;

    /**
     * Built once in the constructor and handed to the base class through getComponentName.
     */
    private ComponentName serviceComponent = null;

    private boolean active = false;

    /**
     * Only the first call's context is used; later calls return the existing helper whatever
     * context they pass.
     */
    public static synchronized ModPlaybackServiceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ModPlaybackServiceHelper(context);
        }
        return instance;
    }

    /**
     * Shortcut for callers without a Context of their own; it goes through getInstance, so it
     * shares the same singleton.
     */
    public static ModPlaybackServiceHelper getAppInstance() {
        return getInstance(MilkApplication.getContext());
    }

    private ModPlaybackServiceHelper(Context context) {
        super();
        // getApplicationContext detaches the helper from the lifecycle of whichever component
        // created it.
        this.context = context.getApplicationContext();
        // ComponentName reads only the package name from the context, so using the passed context
        // here gives the same result as the application context.
        serviceComponent = new ComponentName(context, PlaybackService.class.getName());
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected void onAllUnbound() {
        // After this, isServiceAvailable returns false and every command becomes a logged no-op
        // until the service is bound again.
        playbackService = null;
    }

    @Override
    protected void onServiceBound(IBinder service) {
        // asInterface returns the local object when the service runs in the same process and a
        // binder proxy otherwise; callers see the same interface either way.
        playbackService = IModPlaybackService.Stub.asInterface(service);
    }

    /**
     * The stored proxy is kept here; in this class it is cleared only by onAllUnbound.
     */
    @Override
    protected void onConnectionLost() {
        // nothing to do
    }

    @Override
    public boolean isServiceAvailable() {
        // True only means a proxy is held; a call on it can still fail with RemoteException, which
        // the other methods catch.
        return playbackService != null;
    }

    @Override
    public void skipToPrevious() {
        if (playbackService != null) {
            try {
                // Passes false for both flags; skipToPreviousTrack lets the caller choose them.
                playbackService.prev(false, false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "prev", "mService is null!!");
        }

    }

    /**
     * Same as skipToPrevious but forwards both flags to the service's prev call unchanged.
     */
    public void skipToPreviousTrack(boolean newStrategyEnabled, boolean isSeedTrack){
        if (playbackService != null) {
            try {
                playbackService.prev(newStrategyEnabled, isSeedTrack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "prev", "mService is null!!");
        }
    }

    @Override
    public void skipToNext(boolean skipExceedLimit) {
        if (playbackService != null) {
            try {
                // The second flag is fixed to false here; skipToNextTrack lets the caller set it.
                playbackService.next(skipExceedLimit, false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "next", "mService is null!!");
        }
    }

    public void skipToNextTrack(boolean skipExceedLimit, boolean isSeedTrack){
        if (playbackService != null) {
            try {
                playbackService.next(skipExceedLimit, isSeedTrack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "next", "mService is null!!");
        }
    }

    @Override
    public void togglePlayPause() {
        if (playbackService != null) {
            try {
                // Reads the playing state and then sends the opposite command as two separate
                // service calls, so the toggle acts on the state seen at the first call.
                if (playbackService.isPlaying()) {
                    playbackService.pause();
                } else {
                    playbackService.resume();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "togglePlay", "mService is null!!");
        }
    }

    public void resumePlayback() {
        if (playbackService != null) {
            try {
                playbackService.resume();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "resume", "mService is null!!");
        }
    }

    public void pausePlayback() {
        if (playbackService != null) {
            try {
                playbackService.pause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "pause", "mService is null!!");
        }
    }

    @Override
    public boolean isPlaying() {
        // Returns false both when unbound and when the call fails, so callers cannot tell a paused
        // player from an unavailable one.
        if (playbackService != null) {
            try {
                return playbackService.isPlaying();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        MLog.error(TAG, "isPlaying", "mService is null!!");
        return false;
    }

    @Override
    public boolean isBuffering() {
        if (playbackService != null) {
            try {
                return playbackService.isBuffering();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        MLog.error(TAG, "isBuffering", "mService is null!!");
        return false;
    }

    @Override
    public boolean isPauseable() {
        if (playbackService != null) {
            try {
                return playbackService.isPauseable();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        MLog.error(TAG, "isPauseable", "mService is null!!");
        return false;
    }

    @Override
    public boolean isSkipable() {
        if (playbackService != null) {
            try {
                return playbackService.isSkipable();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        MLog.error(TAG, "isSkipable", "mService is null!!");
        return false;
    }

    @Override
    public boolean isBackSkipable() {
        if (playbackService != null) {
            try {
                return playbackService.isBackSkipable();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        MLog.error(TAG, "isBackSkipable", "mService is null!!");
        return false;
    }

    @Override
    public Track getCurrentTrack() {
        // Returns null when unbound or when the call fails, so callers must null-check the track.
        if (playbackService != null) {
            try {
                return playbackService.getCurrentTrack();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        MLog.error(TAG, "getCurrentTrack", "mService is null!!");
        return null;
    }

    @Override
    public Track getNextTrack() {
        if (playbackService != null) {
            try {
                return playbackService.getNextTrack();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        MLog.error(TAG, "getNextTrack", "mService is null!!");
        return null;
    }

    public void playTrack(SimpleTrack track, boolean isAutoLastfmEnabled){
        // Forwards a single track; unlike playTrackList there is no local check on the argument.
        if (playbackService != null) {
            try {
                playbackService.playTrack(track, isAutoLastfmEnabled);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "playTrack", "mService is null!!");
        }
    }

    public void playTrackList(List<SimpleTrack> simpleTrackList, boolean isAutoLastFmEnabled) {
        if (playbackService != null) {
            try {
                // Null or empty lists are rejected here, so the service never receives an empty
                // queue; for example, an empty album response ends with this log and no service
                // call.
                if(simpleTrackList == null || simpleTrackList.size() == 0) {
                    MLog.error(TAG, "playTrackList", "is null or size 0");
                } else {
                    // Logs the whole list through its toString, so the debug output grows with the
                    // list length.
                    MLog.debug(TAG, "playTrackList", "trackList - " + simpleTrackList);
                    playbackService.playTrackList(simpleTrackList, isAutoLastFmEnabled);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "playTrackList", "mService is null!!");
        }
    }

    public void addTrackList(List<SimpleTrack> simpleTrackList) {
        if (playbackService != null) {
            try {
                // Applies the same null or empty guard as playTrackList before appending to the
                // service queue.
                if(simpleTrackList == null || simpleTrackList.size() == 0) {
                    MLog.error(TAG, "playTrackList", "is null or size 0");
                } else {
                    playbackService.addTrackList(simpleTrackList);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "playTrackList", "mService is null!!");
        }
    }

    public void  setCurrentTrack(int trackIndex, boolean isAutoLastfmEnabled) {
        if (playbackService != null) {
            try {
                // The index is passed through unchecked; any range checking is left to the
                // service.
                playbackService.setCurrentTrack(trackIndex, isAutoLastfmEnabled);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "setCurrentTrack", "mService is null!!");
        }
    }

    /**
     * Returns at once; playback starts later, inside the callback, once the chart request
     * completes. The flag is final so the anonymous callback can capture it.
     */
    public void playTopChartTracks(String displayId, String displayType, final boolean isAutoLastfmEnabled) {
        MLog.info(TAG, "playTopChartTracks", "displayId - " + displayId + ", displayType - " + displayType
                + ", play - " + isAutoLastfmEnabled);
        MilkServiceHelper.getInstance(MilkApplication.getContext()).getTopChartTracks(new OnApiHandleCallback() {

            @Override
            public void onApiHandled(int apiId, int taskId, int rspType, Object data, Object[] parameter) {
                MLog.debug(TAG, "playTopChartTracks", "getTopChartTracks api handled. rspType - " + rspType);
                // Only response type 0 with a SimpleTrackList payload starts playback; every other
                // type or payload is ignored without a log beyond the debug line above.
                switch (rspType) {
                    case 0:
                        if (data instanceof SimpleTrackList) {
                            SimpleTrackList simpleTrackList = (SimpleTrackList)data;
                            // playTrackList checks the binding and the list again at the time the
                            // response arrives, so an unbound service or an empty chart only logs
                            // an error.
                            playTrackList(simpleTrackList.getTrackList(), isAutoLastfmEnabled);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onApiCalled(int apiId, int taskId) {
                MLog.debug(TAG, "playTopChartTracks", "getTopChartTracks api is called");
            }
        }, displayId, displayType);
    }

    /**
     * Works like playTopChartTracks but requests an album's tracks and expects an AlbumTrackList
     * payload.
     */
    public void playStoreAlbums(String id, final boolean autoLastfmEnabled) {
        MLog.info(TAG, "playStoreAlbums", "albumId - " + id + ", play - " + autoLastfmEnabled);
        MilkServiceHelper.getInstance(MilkApplication.getContext()).getAlbumTracks(new OnApiHandleCallback() {

            @Override
            public void onApiHandled(int apiId, int taskId, int rspType, Object data, Object[] parameter) {
                MLog.debug(TAG, "playStoreAlbums", "getAlbumTracks api handled. rspType - " + rspType);
                switch (rspType) {
                    case 0:
                        if (data instanceof AlbumTrackList) {
                            // The album's track list goes through playTrackList, so a null or
                            // empty list is logged there rather than played.
                            playTrackList(((AlbumTrackList)data).getSimpleTrackList(), autoLastfmEnabled);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onApiCalled(int apiId, int taskId) {
                MLog.debug(TAG, "playStoreAlbums", "getAlbumTracks api is called");
            }
        }, id, -1);
    }

    /**
     * Fetches pick details asynchronously and plays their track list when the response type is 0.
     */
    public void playStorePickTracks(String id, final boolean autoLastfmEnabled) {
        MilkServiceHelper.getInstance(MilkApplication.getContext()).getPickDetail(new OnApiHandleCallback() {

            @Override
            public void onApiHandled(int apiId, int taskId, int rspType, Object data, Object[] parameter) {
                switch (rspType) {
                    case 0: {
                        PickDetail pickDetail = (PickDetail)data;
                        // A null payload, a null list or an empty list is logged here and nothing
                        // is played; otherwise the list is passed to playTrackList.
                        if (pickDetail != null && pickDetail.getTrackList() != null && pickDetail.getTrackList().size() != 0) {
                            playTrackList(pickDetail.getTrackList(), autoLastfmEnabled);
                        } else {
                            MLog.debug(TAG, "onApiHandled in playStorePickTracks", "Track list is wrong");
                        }

                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onApiCalled(int apiId, int taskId) {
                MLog.debug(TAG, "playStorePickTracks", "getPickTracks api is called");
            }
        }, id);
    }

    /**
     * Fetches an artist's tracks asynchronously and plays them when the response type is 0; the
     * extra arguments go to getArtistTracks unchanged.
     */
    public void playStoreArtistTracks(String id, final boolean autoLastfmEnabled) {
        MilkServiceHelper.getInstance(MilkApplication.getContext()).getArtistTracks(new OnApiHandleCallback() {

            @Override
            public void onApiHandled(int apiId, int taskId, int rspType, Object data, Object[] parameter) {
                switch (rspType) {
                    case 0: {
                        ArtistDetailTrackInfo artistTrackInfo = (ArtistDetailTrackInfo)data;
                        // Same filter as playStorePickTracks: a null payload or a null or empty
                        // list is logged and dropped.
                        if (artistTrackInfo != null && artistTrackInfo.getTrackList() != null
                                && artistTrackInfo.getTrackList().size() != 0) {
                            playTrackList(artistTrackInfo.getTrackList(), autoLastfmEnabled);
                        } else {
                            MLog.debug(TAG, "onApiHandled in playStoreArtistTracks", "Track list is wrong");
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onApiCalled(int apiId, int taskId) {
                MLog.debug(TAG, "playStoreArtistTracks", "getArtistTracks api is called");

            }
        }, id, 1, null);
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    protected ComponentName getComponentName() {
        return serviceComponent;
    }

    @Override
    protected Intent createBindIntent(Context context) {
        // The explicit class makes the intent resolve to PlaybackService; the action string
        // travels with the intent to the service's bind handling.
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction("com.samsung.common.service.playback.mod.BIND_SERVICE");
        return intent;
    }

    /**
     * Returns 0 when unbound or when the call fails, which callers cannot tell apart from the
     * start of a track.
     */
    public int getCurrentPosition() {
        int postion = 0;
        try {
            if(playbackService != null) {
                MLog.debug(TAG, "getCurPosition", "postion:"+playbackService.getCurrentPosition());
                postion= playbackService.getCurrentPosition();
            }
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return postion;
    }

    /**
     * Registration happens only while bound; calling this before onServiceBound does nothing
     * without a log, so register once isServiceAvailable returns true.
     */
    public void registerCallback(IPlaybackServiceCallback callback) {
        try {
            if (playbackService != null) {
                playbackService.registerCallback(callback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no argument, unlike unregisterUpdateCallback, so which callback is dropped is decided
     * by the service.
     */
    public void unregisterCallback() {
        try {
            if (playbackService != null) {
                playbackService.unregisterCallback();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like registerCallback, this silently does nothing while the service is unbound.
     */
    public void registerUpdateCallback(IPlayerUpdateCallback callback) {
        try {
            if (playbackService != null) {
                playbackService.registerUpdateCallback(callback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unregisterUpdateCallback(IPlayerUpdateCallback callback) {
        try {
            if (playbackService != null) {
                playbackService.unRegisterUpdateCallback(callback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The position is forwarded without any range check.
     */
    public void seekTo(int position) {
        try {
            if (playbackService != null) {
                playbackService.seekTo(position);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when unbound or failing, which matches the first playlist position.
     */
    public int getCurrentPlaylistPosition() {
        try {
            if (playbackService != null) {
                return playbackService.getCurrentPlaylistPosition();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * No mode value is passed; the service picks the next repeat mode from its own state.
     */
    public void cycleRepeatMode() {
        try {
            if (playbackService != null) {
                playbackService.setRepeat();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * No value is passed; the service flips its own shuffle state.
     */
    public void toggleShuffle() {
        try {
            if (playbackService != null) {
                playbackService.setShuffle();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when unbound or failing, so callers see the same value as the service's mode 0.
     */
    public int getRepeatMode() {
        try {
            if (playbackService != null) {
                return playbackService.getRepeat();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean isShuffleOn() {
        try {
            if (playbackService != null) {
                return playbackService.getShuffle();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the value from the service's removeTracks, or -1 when unbound or when the call
     * fails.
     */
    public int removeTracks(List<String> tracksSeqList , List<String> seedTrackSeqList){
        int length = -1;
        try {
            if (playbackService != null)
                length  = playbackService.removeTracks(tracksSeqList,seedTrackSeqList);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return length;
    }

    /**
     * Returns the service's result, or false when unbound or when the call fails.
     */
    public boolean fastForward(){
        try {
            if (playbackService != null)
                return playbackService.forward();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same fallback as fastForward: false when unbound or failing.
     */
    public boolean rewind(){
        try {
            if (playbackService != null)
                return playbackService.rewind();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Registration requires a bound service; before binding the observer is not registered and no
     * error is logged.
     */
    public void registerCastStateObserver(ICastStateChangeObserver observer) {
        try {
            if(playbackService != null) {
                playbackService.registerCastStateObserver(observer);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unregisterCastStateObserver(ICastStateChangeObserver observer) {
        try {
            if(playbackService != null) {
                playbackService.unRegisterCastStateObserver(observer);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Discovery is started by the service; stopCastSearch sends the matching stop.
     */
    public void startCastSearch(){
        try {
            if(playbackService != null) {
                playbackService.startCastDiscovery();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void stopCastSearch(){
        try {
            if(playbackService != null) {
                playbackService.stopCastDiscovery();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void disconnectCastPlayer(){
        try {
            if(playbackService != null) {
                playbackService.disconnectPlayer();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when unbound or failing, so callers must null-check.
     */
    public List<CastService> getCastDeviceList(){
        try {
            if(playbackService != null) {
                return playbackService.getCastDeviceList();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setCastService(CastService castService){
        try {
            if(playbackService != null) {
                playbackService.setCastService(castService);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to CastManager.STATE_DISCONNECTED, so an unbound helper reads as not casting.
     */
    public int getCastState(){
        try {
            if(playbackService != null) {
                return playbackService.getCastState();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return CastManager.STATE_DISCONNECTED;
    }

    public void castVolumeUp(){
        try {
            if(playbackService != null) {
                playbackService.setCastVolumeUp();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void castVolumeDown(){
        try {
            if(playbackService != null) {
                playbackService.setCastVolumeDown();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * False when unbound or failing, which matches getCastState's disconnected fallback.
     */
    public boolean isCastPlayerConnected(){
        try {
            if(playbackService != null) {
                return playbackService.isCastPlayerConnected();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when unbound or failing, as getCastDeviceList does.
     */
    public CastService getCurrentCastService(){
        try {
            if(playbackService != null) {
                return playbackService.getCurrentCastService();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All four arguments go to the service unchanged; -1 is returned when unbound or when the call
     * fails.
     */
    public int updateCurrentPlaylistSequenceIds(List<String> sequenceIdList, int key, int nextOrder, int option) {
        try {
            if(playbackService != null) {
                return playbackService.updateCurrentPlaylistSeqeunceIds(sequenceIdList, key, nextOrder, option);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The volume value is forwarded without a range check.
     */
    public void setCastVolume(int volume) {
        try {
            if(playbackService != null) {
                playbackService.setCastVolume(volume);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void muteCastPlayer(boolean isMuted) {
        try {
            if(playbackService != null) {
                playbackService.muteCastPlayer(isMuted);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts at -1 and keeps it when unbound or when the call fails, so callers can tell a missing
     * session from a real id.
     */
    public int getAudioSessionId() {
        int sessionId = -1;
        try {
            if (playbackService != null) {
                sessionId = playbackService.getAudioSessionId();
                MLog.debug(TAG, "getAudioSessionId", "SessionId - " + sessionId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return sessionId;
    }

    /**
     * The sort order string is forwarded unchanged, and nothing happens while unbound.
     */
    public void updateCurrentPlaylistSortOrder(String sortOrder) {
        try {
            if(playbackService != null) {
                playbackService.updateCurrentPlaylistSortOrder(sortOrder);
            }
        } catch(RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike playTrackList, the list is not checked locally; the callback goes to the service with
     * the list.
     */
    public void playTrackListWithCallback(ICurrentPlaylistCallback callback, List<SimpleTrack> trackList) {
        if (playbackService != null) {
            try {
                playbackService.playTrackListWithCallback(callback, trackList);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "playTrackList", "mService is null!!");
        }
    }

    /**
     * Same as addTrackList but without the local empty check, passing the callback on to the
     * service.
     */
    public void addTrackListWithCallback(ICurrentPlaylistCallback callback, List<SimpleTrack> trackList) {
        if(playbackService != null) {
            try {
                playbackService.addTrackListWithCallback(callback, trackList);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MLog.error(TAG, "addTrackList", "mService is null!!");
        }
    }
}
