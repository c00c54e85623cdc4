/*
 * Runs the playback engine behind a bound service: an AIDL binder hands client calls to methods of
 * this class, and the class also reacts to audio focus, login, cast, setting, connectivity, buffer
 * and player-state events. A ModPlaybackBufferManager holds the current playlist and the current,
 * next and previous buffers. Skip requests and list replacement are queued on a private
 * HandlerThread, so they run one at a time and a newer skip replaces a pending one. The flags
 * playing, playRequested, pausedByFocus and pausedByNetwork link these paths: player-state
 * callbacks set playing, skip and resume paths read playRequested to decide whether the next
 * buffer starts, and the two pause flags let a focus gain or a reconnect resume on its own.
 * onServiceCreated must run before any other method, because it builds the handler, buffer manager
 * and broadcast handler; onServiceDestroyed undoes those registrations.
 */
package com.samsung.common.service.playback;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.samsung.common.account.ISamsungLogin;
import com.samsung.common.account.SamsungLogin;
import com.samsung.common.cocktail.libinterface.CockTailConstants.PlaybackIntent.PlayType;
import com.samsung.common.constant.AppConstants;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.framework.compat.HandlerThreadCompat;
import com.samsung.common.model.AudioQuality;
import com.samsung.common.model.CastService;
import com.samsung.common.model.ErrorController;
import com.samsung.common.model.ResultCode;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Track;
import com.samsung.common.model.UserInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.CurrentPlaylistDAO;
import com.samsung.common.provider.dao.PrefetchInfoDAO;
import com.samsung.common.provider.dao.TrackDAO;
import com.samsung.common.samsungcast.service.CastManager;
import com.samsung.common.service.Build;
import com.samsung.common.service.ExceptionHandler;
import com.samsung.common.service.ICastStateChangeObserver;
import com.samsung.common.service.playback.buffer.AbsPlaybackBuffer;
import com.samsung.common.service.playback.buffer.IAudioFocus;
import com.samsung.common.service.playback.buffer.IBufferPlayer;
import com.samsung.common.service.playback.buffer.IPlaybackBufferCallback;
import com.samsung.common.service.playback.buffer.IPlayerPositionUpdateCallback;
import com.samsung.common.service.playback.log.PlayEventLogger;
import com.samsung.common.service.playback.log.SendLogThread;
import com.samsung.common.service.playback.player.IMilkPlayer;
import com.samsung.common.service.playback.player.IPlayerCallback;
import com.samsung.common.service.playback.remote.control.MetadataUpdater;
import com.samsung.common.service.prefetch.IStorage;
import com.samsung.common.service.prefetch.PrefetchFactory;
import com.samsung.common.service.prefetch.PrefetchInfo;
import com.samsung.common.service.prefetch.PrefetchInventory;
import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkDialogLauncher;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.settings.ISettingObserver;
import com.samsung.radio.settings.SettingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One object that is both the target of the buffer manager's and players' callbacks and a listener
 * for audio focus, login, cast and setting changes, so all of these events act on the same flags
 * and the same handler thread.
 */
public class ModPlaybackServiceStub
    implements
        AudioManager.OnAudioFocusChangeListener,
        ISamsungLogin.LoginListener, 
        CastManager.OnCastChangeListener,
        IPlaybackClient,
        ModPlaybackBufferManager.OnPlaybackSourceUpdatedListener,
        IAudioFocus,
        IPlaybackBufferCallback,
        IPlayerCallback,
        ISettingObserver {
    private static final String logTag = ModPlaybackServiceStub.class.getSimpleName();
    
    /**
     * Receives every state, track, source-update and error notification this class produces; it is
     * built in onServiceCreated on the handler thread's looper, so it is null before that.
     */
    private ModPlaybackServiceBroadcastHandler broadcastHandler;

    /**
     * Holds the last focus code passed to onAudioFocusChange, not just gain or loss: after a
     * transient loss it holds AUDIOFOCUS_LOSS_TRANSIENT. resume2 therefore asks for focus again
     * whenever the value is anything but AUDIOFOCUS_GAIN. It starts as AUDIOFOCUS_LOSS, and
     * abandonAudioFocus puts it back there.
     */
    public int audioFocus = AudioManager.AUDIOFOCUS_LOSS;

    /**
     * Built on handlerThread's looper. It processes the skip, first-prepare, cast-change and
     * volume-ramp messages in order, and it also runs the runnables that replace or extend the
     * playlist.
     */
    private Handler handler;
    private HandlerThread handlerThread;
    private PlaybackServiceCommandHandler commandHandler;

    /**
     * Owns the playlist and the current, next and previous buffers. It stays null until
     * onServiceCreated runs, which is why most getters check it before use.
     */
    private ModPlaybackBufferManager bufferManager;

    public AudioManager audioManager;

    public PlaybackService service;

    /**
     * Apart from the reset at the end of onServiceCreated, this changes only through setPlaying.
     * Player states STARTED and BUFFERING set it, PAUSED clears it, and isPlaying returns it.
     */
    private boolean playing = false;
    /**
     * Set when playback stops because the network dropped; handleConnectivityChange resumes at the
     * saved position on reconnect while this is set. pausePlayback with canceled=true clears it.
     */
    private boolean pausedByNetwork = false;
    /**
     * Set by a transient focus loss. The next AUDIOFOCUS_GAIN resumes playback only while this is
     * still set, so a user pause in between prevents the auto-resume.
     */
    private boolean pausedByFocus = false;
    /**
     * Read only in the PREPARED state, where it resumes tracks of audio type "1" or "2" and is
     * then cleared.
     */
    private boolean resumeOnPrepared = false;

    /**
     * Records whether sound is wanted. Under PLAY_KEEP_STATE, internalNext and internalPrev use it
     * as their play decision, so a skip made while paused loads the new track without starting it.
     */
    private boolean playRequested = false;
    /**
     * Latest state from onStateChanged; its previous value is compared with the new one to detect
     * leaving BUFFERING.
     */
    private IMilkPlayer.State playerState;

    /**
     * Partial wake lock taken briefly at each track end; see the setup in onServiceCreated.
     */
    private PowerManager.WakeLock wakeLock;

    private boolean shuffle = false;
    private boolean repeat = false;

    /**
     * Handler message codes. MSG_NEXT and MSG_PREV carry a PlayRequest in obj; the others carry
     * nothing and are keyed only by their code.
     */
    private static final int MSG_NEXT = 2;
    private static final int MSG_PREV = 1;
    private static final int MSG_FIRST = 5;
    private static final int MSG_UPDATE_ON_CASTSTATE_CHANGED = 9;
    private static final int MSG_VOLUME_UP = 51;
    private static final int MSG_VOLUME_DOWN = 52;

    /**
     * Flags of a queued skip, carried in Message.obj so that the handler thread can later call
     * internalNext or internalPrev with the same arguments.
     */
    private static class PlayRequest {
        public String seed;
        public boolean banned;
        public boolean byUser;
        public int playType = PlayType.PLAY_KEEP_STATE;
        public boolean forceMove = false;
        public boolean keepPosition = false;

        public static PlayRequest create(String seed, boolean banned,
                boolean byUser, int playType, boolean forceMove, boolean keepPosition) {
            PlayRequest request = new PlayRequest();
            request.seed = seed;
            request.banned = banned;
            request.byUser = byUser;
            request.playType = playType;
            request.forceMove = forceMove;
            request.keepPosition = keepPosition;
            return request;
        }
    }

    /**
     * Guards clearPrefetchStorage against running its storage passes again from a nested call on
     * the same thread.
     */
    private boolean prefetching = false;

    /**
     * Remote listeners for position and seek updates. Every read and write happens under
     * callbackLock, including the removal of dead listeners during dispatch.
     */
    private final ArrayList<IPlayerUpdateCallback> updateCallbacks = new ArrayList<IPlayerUpdateCallback>();
    private final Object callbackLock = new Object();

    /**
     * Remote callback used for lyric sync. The lyric callback re-reads this field on every call,
     * so clearing it makes those calls fall back to defaults.
     */
    private IPlaybackServiceCallback serviceCallback;
    /**
     * Counts consecutive buffer download failures in onBufferLevelChanged. It is dropped when a
     * track reaches STARTED, or when the retry limit is hit and playback pauses.
     */
    private ErrorController errorController = null;

    private enum LoginWaitType {
        UNKNOWN, MANDATORY_SIGNIN, RENEW_SUBSCRIPTION
    };

    /**
     * Built lazily by getFeature and reused after that.
     */
    private MediaControlFeature mediaControlFeature = null;

    /**
     * Only stores the service and reads two preferences; all wiring happens later in
     * onServiceCreated.
     */
    public ModPlaybackServiceStub(PlaybackService service) {
        this.service = service;

        shuffle = Pref.getBoolean("com.samsung.radio.shuffle", false);
        repeat = Pref.getBoolean("com.samsung.radio.repeat", false);
    }

    @Override
    public void onCastStatusChanged(int status) {
        // Ignored before onServiceCreated has built the buffer manager. Playback pauses at once,
        // and the mode switch is posted so it runs on the handler thread after any skip already
        // queued there.
        if (bufferManager != null) {
            pause();
            handler.sendEmptyMessage(MSG_UPDATE_ON_CASTSTATE_CHANGED);
        }
    }

    @Override
    public void onSettingChanged(String key, String value) {
        // A quality change refreshes tracks only when it belongs to the network in use. For
        // example, changing quality_when_listen_wifi while on mobile data does nothing here.
        switch (key) {
            case "quality_when_listen":
                // network type 2 is served by the Wi-Fi quality setting
                if (NetworkUtils.getNetworkType() != NetworkUtils.TYPE_WIFI && bufferManager != null) {
                    MLog.info(logTag, "onSettingChanged", "Audio quality setting was changed, so refresh track. - " + value);
                    bufferManager.refreshTracks(false);
                }
                break;
            case "quality_when_listen_wifi":
                if (NetworkUtils.getNetworkType() == NetworkUtils.TYPE_WIFI && bufferManager != null) {
                    MLog.info(logTag, "onSettingChanged", "Audio quality setting was changed, so refresh track. - " + value);
                    bufferManager.refreshTracks(false);
                }
                break;
            default:
                break;
        }
    }

    public PlaybackService getService() {
        return service;
    }

    public void setServiceCallback(IPlaybackServiceCallback serviceCallback) {
        // Stores the remote callback. If a buffer is loaded right now, a lyric callback is
        // installed on that buffer; buffers loaded later do not get one from this method.
        this.serviceCallback = serviceCallback;
        IBufferPlayer player = getBufferPlayer();
        if (player != null) {
            player.setLyricCallback(new AbsPlaybackBuffer.ILyricCallback() {

                @Override
                public void performSync() {
                    // Each lyric method re-reads serviceCallback. With no callback, or when the
                    // remote side throws RemoteException (printed), the methods do nothing or
                    // return 0 or false.
                    try {
                        if (ModPlaybackServiceStub.this.serviceCallback != null)
                            ModPlaybackServiceStub.this.serviceCallback.receiveNextTimeFromManager();
                    }
                    catch (RemoteException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public long getNextSyncTime() {
                    try {
                        if (ModPlaybackServiceStub.this.serviceCallback != null)
                            return ModPlaybackServiceStub.this.serviceCallback.getNextSyncTimeFromManager();
                    }
                    catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return 0;
                }

                @Override
                public boolean isSyncEnabled() {
                    try {
                        if (ModPlaybackServiceStub.this.serviceCallback != null)
                            return ModPlaybackServiceStub.this.serviceCallback.isSyncLyricEnable();
                    }
                    catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
    }

    public void clearServiceCallback() {
        // A lyric callback already installed on a buffer stays in place, but from now on its
        // methods return the defaults.
        serviceCallback = null;
    }

    /**
     * <pre>
     * Intent Filter
     * </pre>
     */
    @Override
    public boolean canHandle(Intent intent) {
        // Accepts bind intents whose action is either the AIDL interface name or the BIND_SERVICE
        // action. Any other action, including a null one, gives false.
        return (IModPlaybackService.class.getName().equals(intent.getAction())
                || "com.samsung.common.service.playback.mod.BIND_SERVICE".equals(intent.getAction()));
    }

    /**
     * Binder returned by getBinder. Each method forwards to the outer class on the calling binder
     * thread, so outer methods can run on several threads alongside the handler thread.
     */
    private IBinder binder = new IModPlaybackService.Stub() {

        @Override
        public void moveTrack(int fromPosition, int toPosition) throws RemoteException {
            moveTrack2(fromPosition, toPosition);

        }

        @Override
        public void commitMoveTrack() throws RemoteException {
            commitTrackMove();
        }

        @Override
        public List<Track> getCurrentPlayList(String type) throws RemoteException {
            return getCurrentPlayList2(type);
        }

        @Override
        public int getCurrentPlaylistSize() throws RemoteException {
            return getPlaylistSize();
        }

        @Override
        public void enqueue(List<SimpleTrack> simpleTracks, int action) throws RemoteException {
            enqueueTracks(simpleTracks, getPlaylistOrder());
        }

        @Override
        public boolean removeTrack(String trackId) throws RemoteException {
            return removeTrack2(trackId);
        }

        @Override
        public int removeTracks(List<String> trackIds, List<String> sequenceIds) throws RemoteException {
            return dequeueTracks(trackIds, sequenceIds);
        }

        @Override
        public void setCurrentTrack(int position, boolean play) throws RemoteException {
            setCurrentTrackPosition(position, play);
        }

        @Override
        public void pause() throws RemoteException {
            ModPlaybackServiceStub.this.pause();
        }

        @Override
        public void prev(boolean byUser, boolean alwaysmove) throws RemoteException {
            // With alwaysmove, internalPrev runs at once on the calling thread with FORCE_PLAY.
            // Otherwise the request is queued through skipToPrev and keeps the current play state.
            if (alwaysmove) {
                internalPrev(true, byUser, true, PlayType.FORCE_PLAY);
            } else {
                skipToPrev(true, byUser, true);
            }
        }

        @Override
        public void next(boolean byUser, boolean alwaysmove) throws RemoteException {
            // With alwaysmove, a FORCE_PLAY request is queued, so the next track starts even when
            // paused. Otherwise skipToNext queues one that keeps the current play state.
            if (alwaysmove) {
                requestNext(byUser, true, true, PlayType.FORCE_PLAY);
            } else {
                skipToNext(byUser, true, true);
            }
        }

        @Override
        public void resume() throws RemoteException {
            resume2(true);
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            return ModPlaybackServiceStub.this.isPlaying();
        }
        @Override
        public boolean isBuffering() throws RemoteException {
            return ModPlaybackServiceStub.this.isBuffering();
        }
        @Override
        public boolean isSkipable() throws RemoteException {
            return ModPlaybackServiceStub.this.isSkipable();
        }
        @Override
        public boolean isBackSkipable() throws RemoteException {
            return ModPlaybackServiceStub.this.isBackSkipable();
        }

        @Override
        public String getArtistName() throws RemoteException {
            return ModPlaybackServiceStub.this.getArtist();
        }

        @Override
        public String getTrackTitle() throws RemoteException {
            return ModPlaybackServiceStub.this.getTitle();
        }

        @Override
        public String getAlbumTitle() throws RemoteException {
            return ModPlaybackServiceStub.this.getAlbum();
        }

        @Override
        public String getAlbumArtUri() throws RemoteException {
            return ModPlaybackServiceStub.this.getCoverArtUrl();
        }

        @Override
        public String getTrackId() throws RemoteException {
            return ModPlaybackServiceStub.this.getTrackId();
        }
        @Override
        public Track getCurrentTrack() throws RemoteException {
            return ModPlaybackServiceStub.this.getPlayingTrack();
        }

        @Override
        public Track getNextTrack() throws RemoteException {
            return getNextTrackInfo();
        }
        @Override
        public Track getPrevTrack() throws RemoteException {
            return getPreviousTrackInfo();
        }

        @Override
        public void registerMediaButtonEventReceiver() throws RemoteException {
            registerMediaButtonReceiver();
        }
        
        @Override
        public String getAccessToken() {
            return SamsungLogin.getInstance().getAccessToken();
        }

        @Override
        public int getCurrentPosition() throws RemoteException {
            return ModPlaybackServiceStub.this.getPosition();
        }
        @Override
        public int getRemainTime() throws RemoteException {
            // Remaining time is the current buffer's buffered duration, or 0 when no buffer is
            // loaded.
            IBufferPlayer player = ModPlaybackServiceStub.this.getBufferPlayer();
            if(player != null) {
                return player.getBufferedDuration();
            }
            return 0;
        }
        @Override
        public double getAIDLVersion() throws RemoteException {
            return Build.Version.getVersion();
        }
        @Override
        public AudioQuality[] getSupportedAudioQualities() throws RemoteException {
            return AppConstants.audioQualities;
        }
        
        @Override
        public AudioQuality getCurrentAudioQuality() throws RemoteException {
            // Uses the streaming-quality setting as an index into the shared quality table, so the
            // setting must be a valid index of AppConstants.audioQualities.
            return AppConstants.audioQualities[MilkUtils.getStreamingQuality()];
        }
        @Override
        public boolean isPauseable() throws RemoteException {
            return ModPlaybackServiceStub.this.isPauseable();
        }

        @Override
        public void registerCallback(IPlaybackServiceCallback callback) throws RemoteException {
            setServiceCallback(callback);
        }

        @Override
        public void unregisterCallback() throws RemoteException {
            clearServiceCallback();
        }

        @Override
        public void setShuffle() throws RemoteException {
            toggleShuffle();
        }

        @Override
        public boolean getShuffle() throws RemoteException {
            return isShuffle();
        }

        @Override
        public void setRepeat() throws RemoteException {
            cycleRepeat();
        }

        @Override
        public int getRepeat() throws RemoteException {
            return getRepeatMode();
        }

        @Override
        public void playTrack(SimpleTrack simpleTrack, boolean forcePlay) throws RemoteException {
            playTrack2(simpleTrack, true);
        }

        @Override
        public void playTrackList(List<SimpleTrack> simpleTracks, boolean forcePlay) throws RemoteException {
            playTrackList2(simpleTracks, true);

        }

        @Override
        public void addTrackList(List<SimpleTrack> simpleTracks) throws RemoteException {
            addTrackList2(simpleTracks);
        }

        @Override
        public void registerUpdateCallback(IPlayerUpdateCallback callback) throws RemoteException {
            registerUpdateCallback2(callback);
        }

        @Override
        public void unRegisterUpdateCallback(IPlayerUpdateCallback callback) {
            unregisterUpdateCallback(callback);
        }

        @Override
        public void seekTo(int position) {
            seekPlayer(position);
        }

        @Override
        public int getCurrentPlaylistPosition() {
            return getPlaylistPosition();
        }

        @Override
        public boolean forward() {
            return skipForward();
        }

        @Override
        public boolean rewind() {
            return skipRewind();
        }

        @Override
        public void registerCastStateObserver(ICastStateChangeObserver observer) {
            CastManager.getInstance().registerObserver(observer);
        }

        @Override
        public void unRegisterCastStateObserver(ICastStateChangeObserver observer) {
            CastManager.getInstance().removeObserver(observer);
        }

        @Override
        public void startCastDiscovery() {
            CastManager.getInstance().startDiscovery();
        }

        @Override
        public void stopCastDiscovery() {
            CastManager.getInstance().stopDiscovery();
        }

        @Override
        public void disconnectPlayer() {
            CastManager.getInstance().disconnect();
        }

        @Override
        public List<CastService> getCastDeviceList() {
            return CastManager.getInstance().getCastServices();
        }

        @Override
        public void setCastService(CastService castService) {
            CastManager.getInstance().setCastService(castService);
        }

        @Override
        public int getCastState() {
            return CastManager.getInstance().getState();
        }

        @Override
        public void setCastVolumeUp() {
            CastManager.getInstance().setVolumeUp();
        }

        @Override
        public void setCastVolumeDown() {
            CastManager.getInstance().setVolumeDown();
        }

        @Override
        public boolean isCastPlayerConnected() {
            return CastManager.getInstance().isPlaying();
        }

        @Override
        public CastService getCurrentCastService() {
            return CastManager.getInstance().getCastService();
        }

        @Override
        public int updateCurrentPlaylistSeqeunceIds(List<String> sequenceIdList, int shift, int currentSequenceId,
                int lastSequenceId) {
            // Needs the buffer manager built in onServiceCreated and an ArrayList at runtime
            // because of the cast. The result comes straight from the buffer manager.
            return bufferManager.updateSequenceIds((ArrayList<String>) sequenceIdList, shift, currentSequenceId,
                    lastSequenceId);
        }

        @Override
        public void setCastVolume(int volume) {
            CastManager.getInstance().setVolume(volume);
        }

        @Override
        public void muteCastPlayer(boolean mute) {
            if (mute)
                CastManager.getInstance().mute();
            else
                CastManager.getInstance().unmute();
        }

        @Override
        public int getAudioSessionId() {
            IBufferPlayer player = ModPlaybackServiceStub.this.getBufferPlayer();
            if (player != null) {
                return player.getAudioSessionId();
            }
            // -1 tells the caller that no buffer, and so no audio session, exists.
            return -1;
        }

        @Override
        public void updateCurrentPlaylistSortOrder(String sortOrder) {
            updateSortOrder(sortOrder);
        }

        @Override
        public void playTrackWithCallback(ICurrentPlaylistCallback callback, SimpleTrack simpleTrack)
                throws RemoteException {
            playTrackWithCallback2(callback, simpleTrack, true);
        }

        @Override
        public void playTrackListWithCallback(ICurrentPlaylistCallback callback, List<SimpleTrack> simpleTracks)
                throws RemoteException {
            playTrackListWithCallback2(callback, simpleTracks, true);
        }

        @Override
        public void addTrackListWithCallback(ICurrentPlaylistCallback callback, List<SimpleTrack> simpleTracks)
                throws RemoteException {
            addTrackListWithCallback2(callback, simpleTracks);
        }

    };

    @Override
    public IBinder getBinder() {
        return binder;
    }

    @Override
    public boolean handleCommand(Intent intent) {
        // Start intents for the service go to the command handler built in onServiceCreated.
        return commandHandler.handleIntent(intent);
    }

    @Override
    public void onServiceCreated() {
        // The order of steps matters. The thread must be started before a Handler is built on its
        // looper, the buffer manager must exist before any queued message uses it, and the
        // broadcast handler needs the handler's looper. Listeners are registered first, so a
        // login, cast or setting event that arrives before the buffer manager exists is dropped by
        // the null checks in those callbacks.
        MLog.info(logTag, "onCreate", "is called");

        handlerThread = new HandlerThread(PlaybackService.class.getSimpleName(), -3);
        handlerThread.start();

        SamsungLogin.getInstance().addLoginListener(this);
        CastManager.getInstance().addOnCastChangeListener(this);
        SettingManager.getInstance(service).registerObserverForKey(this, "quality_when_listen");
        SettingManager.getInstance(service).registerObserverForKey(this, "quality_when_listen_wifi");

        this.commandHandler = new PlaybackServiceCommandHandler(this);
        this.audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);


        this.bufferManager = new ModPlaybackBufferManager(service, this);
        this.bufferManager.setSourceListener(this);

        PowerManager powerManager = (PowerManager) service.getSystemService(Context.POWER_SERVICE);

        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());

        // Not reference counted, so the single release in onServiceDestroyed frees the lock, and
        // each timed acquire at a track end only renews the timeout.
        wakeLock.setReferenceCounted(false);

        handler = new Handler(handlerThread.getLooper()) {

            // player volume for ducking fade in/out
            float volume = 1;

            @Override
            public void handleMessage(Message msg) {
                // Three switches run in turn: queued skips (only when obj is a PlayRequest),
                // bookkeeping messages, and then the volume ramp. Each message code matches a case
                // in at most one of them.
                super.handleMessage(msg);
                PlayRequest playRequest = null;
                if (msg.obj instanceof PlayRequest)
                    playRequest = (PlayRequest) msg.obj;

                MLog.info(logTag, "handleMessage", "msg - " + msg.what + " thread - " + Thread.currentThread().getId());
                if (playRequest != null) {
                    switch (msg.what) {
                        case MSG_PREV: {
                            // Drops any MSG_PREV still waiting, so only the request being handled
                            // now moves the playlist.
                            removeMessages(msg.what);
                            internalPrev(playRequest.byUser, playRequest.forceMove, playRequest.keepPosition,
                                    playRequest.playType);
                            break;
                        }
                        case MSG_NEXT: {
                            MLog.debug(logTag, "_next", "request handling");
                            removeMessages(msg.what);
                            internalNext(playRequest.banned, playRequest.byUser, playRequest.keepPosition,
                                    playRequest.playType);
                            break;
                        }
                    }
                }
                switch (msg.what) {
                    case MSG_FIRST: {
                        // Posted from the PREPARED state; saves the last-track info on this thread
                        // so that it runs in order with queued skips.
                        if (bufferManager != null) {
                            bufferManager.saveLastTrackInfo();
                        }
                        break;
                    }
                    case MSG_UPDATE_ON_CASTSTATE_CHANGED: {
                        if (bufferManager != null) {
                            // After a cast connect or disconnect the play mode is reset. When the
                            // state is connected, local audio focus is given up and the local
                            // buffer is cleared.
                            bufferManager.resetPlayModeAndUpdate();
                            if (CastManager.getInstance().getState() == CastManager.STATE_CONNECTED) {
                                ModPlaybackServiceStub.this.abandonAudioFocus();
                                IBufferPlayer player = bufferManager.getCurrentBuffer();
                                if (player != null)
                                    player.clearBuffer();
                            }
                        }
                        break;
                    }
                }
                IBufferPlayer player = getBufferPlayer();
                switch (msg.what) {
                    case MSG_VOLUME_UP: {
                        // Ramps up by 0.01 every 10 ms and stops at 1. From the duck floor of 0.2
                        // this takes 80 steps, about 0.8 s. Starting from 1, the volume reaches
                        // 1.01 once, is clamped back to 1 and the ramp ends after one step.
                        volume += 0.01f;
                        if (volume < 1f) {
                            handler.sendEmptyMessageDelayed(MSG_VOLUME_UP, 10);
                        } else {
                            volume = 1f;
                        }
                        if (player != null) {
                            player.setVolume(volume);
                        }
                        break;
                    }

                    case MSG_VOLUME_DOWN: {
                        // Ramps down by 0.05 every 10 ms and stops at 0.2. From 1 this takes about
                        // 16 steps, about 0.16 s, so ducking is much quicker than the recovery
                        // ramp.
                        volume -= 0.05f;
                        if (volume > 0.2f) {
                            handler.sendEmptyMessageDelayed(MSG_VOLUME_DOWN, 10);
                        } else {
                            volume = 0.2f;
                        }

                        if (player != null) {
                            player.setVolume(volume);
                        }

                        break;
                    }

                    default:
                        break;
                }
            }
        };

        // Built last because it needs the handler's looper. loadLastTrackInfo(false) then restores
        // the last track, and playing is set false so that a restored track is not reported as
        // playing.
        this.broadcastHandler = new ModPlaybackServiceBroadcastHandler(this, handler.getLooper());
        bufferManager.loadLastTrackInfo(false);
        playing = false;
    }

    @Override
    public void onServiceDestroyed() {
        if (wakeLock != null) {
            // Frees the lock even if timed acquires are still pending, because the lock is not
            // reference counted.
            wakeLock.release();
            wakeLock = null;
        }
        
        SamsungLogin.getInstance().removeLoginListener(this);
        CastManager.getInstance().removeOnCastChangeListener(this);
        SettingManager.getInstance(service).unregisterObserver(this);

        // In practice this only gives up audio focus.
        this.terminate(true);

        if (commandHandler != null)
            commandHandler.release();
        if (broadcastHandler != null)
            broadcastHandler.cancelPendingNotifications();

        // new Handler() uses the looper of the calling thread. The handler thread is quit 2000 ms
        // later, so it is still alive while the buffers are released below and while already
        // queued messages run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HandlerThreadCompat.quit(handlerThread);
            }
        }, 2000);

        if (bufferManager != null) {
            bufferManager.releaseAllBuffers(true);
        }
    }

    public synchronized void terminate(boolean fullStop) {
        // fullStop only reaches the log; focus is given up either way.
        MLog.info(logTag, "release", "terminateService : " + fullStop);
        abandonAudioFocus();
    }

    private void abandonAudioFocus() {
        // Resetting audioFocus to LOSS makes the next resume2 or playCurrentBuffer request focus
        // again.
        audioManager.abandonAudioFocus(this);
        audioFocus = AudioManager.AUDIOFOCUS_LOSS;
    }

    @Override
    public void pause() {
        // A running fade-in is stopped first so it cannot keep raising the volume after the pause.
        // pausePlayback(true, true) then checks that the track may be paused and clears both
        // auto-resume flags.
        handler.removeMessages(MSG_VOLUME_UP);
        pausePlayback(true, true);
    }

    @Override
    public void prev() {
        // Media-control previous: counts as a user action and does not force a move, so
        // internalPrev may restart the current track instead.
        skipToPrev(true, false, false);
    }

    @Override
    public void next() {
        // Media-control next: a user skip, not a ban, keeping the current play state.
        skipToNext(false, true, false);
    }

    @Override
    public void play() {
        // With an empty playlist, the request becomes a radio play command to the service.
        // Otherwise playback resumes and the volume ramps up from its current level, which also
        // cancels a duck in progress.
        if (CurrentPlaylistDAO.getInstance().countAll() == 0) {
            MLog.info(logTag, "play", "Current playlist is empty, so request play radio.");

            Intent forIntent = new Intent(getService(), PlaybackService.class);
            forIntent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PLAY");
            getService().startService(forIntent);
        } else {
            resume2(false);
            handler.removeMessages(MSG_VOLUME_DOWN);
            handler.sendEmptyMessage(MSG_VOLUME_UP);
        }
    }

    @Override
    public boolean isPlaying() {
        Track track = getPlayingTrack();
        if (track != null)
            MLog.info(logTag, "isPlaying", "isPlaying : " + playing + " - trackId : " + track.getTrackId());
        return playing;
    }

    @Override
    public boolean isBuffering() {

        // Returns the buffer's own state when a buffer is loaded. With no buffer but a non-empty
        // playlist it returns true; with neither it returns false.
        IBufferPlayer player = getBufferPlayer();
        ArrayList<Track> list = (ArrayList<Track>) getCurrentPlayList2(null);
        boolean buffering = false;
        if (player != null) {
            buffering = player.isBuffering();
        } else if (list != null && list.size() > 0) {
            buffering = true;
            MLog.info(logTag, "isBuffering", "buffer is null. so buffering");
        }
        MLog.info(logTag, "isBuffering", "isBuffering - " + buffering);
        
        if (buffering) {
        	MLog.error(logTag, "isBuffering", "isSigned - " + SamsungLogin.getInstance().isSignedIn());
        }

        return buffering;
    }

    @Override
    public String getTitle() {
        IBufferPlayer player = getBufferPlayer();
        if (player != null) {
            // Assumes every loaded buffer has a track; null comes back only when no buffer is
            // loaded. The album, album id, artist and track id getters below follow the same rule.
            return player.getTrack().getTrackTitle();
        } else {
           MLog.error(logTag, "getTrackTitle", "buffer is null!!");
        }

        return null;
    }

    @Override
    public String getAlbum() {
        IBufferPlayer player = getBufferPlayer();
        if (player != null) {
            return player.getTrack().getAlbumTitle();
        } else {
            MLog.error(logTag, "getAlbumTitle", "buffer is null!!");
        }
        return null;
    }

    @Override
    public String getAlbumId() {
        IBufferPlayer player = getBufferPlayer();
        if (player != null) {
            return player.getTrack().getAlbumId();
        } else {
            MLog.error(logTag, "getAlbumTitle", "buffer is null!!");
        }
        return null;
    }

    @Override
    public String getArtist() {
        IBufferPlayer player = getBufferPlayer();
        if (player != null) {
            return player.getTrack().getArtistNames();
        } else {
            MLog.error(logTag, "getArtistName", "buffer is null!!");
        }
        return null;
    }

    @Override
    public String getTrackId() {
        IBufferPlayer player = getBufferPlayer();
        if (player != null) {
            return player.getTrack().getTrackId();
        } else {
            MLog.error(logTag, "getTrackId", "buffer is null!!");
        }
        return null;
    }
    
    @Override
    public String getStationId() {
        // The station, source, content and genre getters in this class return null, since this
        // player has no such values.
        return null;
    }

    @Override
    public boolean isSkipable() {
        return bufferManager != null ? bufferManager.isSkippable() : false;
    }
    
    @Override
    public boolean isBackSkipable() {
        return bufferManager != null ? bufferManager.isBackSkippable() : false;
    }
    
    
    public boolean supportsPrevious() {
        return true;
    }

    public boolean isPauseable() {
        // Returns true when nothing is loaded. A loaded track of audio type "1" cannot be paused,
        // which pausePlayback(true, …) and the binder's isPauseable rely on.
        IBufferPlayer player = getBufferPlayer();

        boolean b = true;
        if (player != null) {
            String audioType = player.getTrack().getAudioType();
            b = !"1".equals(audioType);
        }

        return b;
    }

    @Override
    public int getPosition() {
        IBufferPlayer player = getBufferPlayer();
        if (player != null) {
            return player.getElapsedTime();
        }

        return 0;
    }

    public void clearPrefetchStorage() {
        // Runs the storage passes only when no pass is already in progress; the flag is set around
        // them. Every storage call gets Integer.MAX_VALUE as its size argument.
        if (!prefetching) {
            prefetching = true;
            IStorage storage = PrefetchFactory.getPrefetchStorage();
            IStorage memStorage = PrefetchFactory.getSmallPrefetchStorage();

            storage.getFreeSpace(service, Integer.MAX_VALUE);
            storage.getEvictionSize(service, Integer.MAX_VALUE);
            storage.getRequiredSpace(service, Integer.MAX_VALUE);

            memStorage.getRequiredSpace(service, Integer.MAX_VALUE);

            prefetching = false;
        }
    }

    public void toggleShuffle() {
        // Shuffle is kept in SettingManager as 1 or 0. Any value other than 1 counts as off, so
        // toggling from such a value stores 1.
        if (isShuffle())
            SettingManager.getInstance(service).putInt("shuffle", 0);
        else
            SettingManager.getInstance(service).putInt("shuffle", 1);
    }

    public void cycleRepeat() {
        // Cycles the stored value 0 → 1 → 2 → 0, and any other value resets to 0. internalNext
        // reads these values when a track ends on its own.
        switch (getRepeatMode()) {
            case 0:
                SettingManager.getInstance(service).putInt("repeat", 1);
                break;
            case 1:
                SettingManager.getInstance(service).putInt("repeat", 2);
                break;
            case 2:
                SettingManager.getInstance(service).putInt("repeat", 0);
                break;
            default:
                SettingManager.getInstance(service).putInt("repeat", 0);
                break;
        }
    }

    public boolean isShuffle() {

        return SettingManager.getInstance(service).getInt("shuffle", 0) == 1;
    }

    public int getRepeatMode() {

        return SettingManager.getInstance(service).getInt("repeat", 0);
    }

    // remote control volume
    @Override
    public void setVolume(float targetVolume) {
        // Sets the player volume directly, bypassing the duck ramp; the ramp's own level is
        // unchanged, so the next ramp step continues from that level.
        IBufferPlayer player = getBufferPlayer();
        if (player != null) {
            player.setVolume(targetVolume);
        }
    }
    
    @Override
    public float getPlaybackSpeed() {
        IBufferPlayer player = getBufferPlayer();
        if (player != null) {
            return player.getSpeed();
        }
        // Reports normal speed, 1, when no buffer is loaded.
        return 1F;
    }

    @Override
    public void setPlaySpeed(float speed) {
        IBufferPlayer player = getBufferPlayer();
        if (player != null) {
            player.setSpeed(speed);
        }
    }
    
    @Override
    public PendingIntent createPendingIntent(Context context, int pendingNo, int buttonId) {
        // Each button id maps to one intent. All service intents use request code 0 but differ in
        // action, so Android keeps them as separate PendingIntents. Unknown ids give null.
        Intent intent = null;
        switch (buttonId) {
            case 1: {
                // This launch intent carries the current play state and local-track flag.
                // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent, so they
                // are current at each call. Ids 1 and 8 build the same intent.
                intent = new Intent("com.samsung.mod.intent.action.LAUNCH_MOD");
                intent.putExtra("wherefrom", "996");
                intent.putExtra("ext_is_playing", isPlaying());
                if(getPlayingTrack() != null) {
                    intent.putExtra("ext_is_local", getPlayingTrack().isLocalTrack());
                }
                return PendingIntent.getActivity(context, 0 /* no requestCode */, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            case 2: {
                Intent startIntent = new Intent(context, PlaybackService.class);
                startIntent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PLAY");
                return PendingIntent.getService(context, 0, startIntent, 0);
            }
            case 3: {
                Intent pauseIntent = new Intent(context, PlaybackService.class);
                pauseIntent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PAUSE");
                return PendingIntent.getService(context, 0, pauseIntent, 0);
            }
            case 4: {
                Intent pauseIntent = new Intent(context, PlaybackService.class);
                pauseIntent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_TOGGLE_PLAY");
                return PendingIntent.getService(context, 0, pauseIntent, 0);
            }
            case 5: {
                Intent backwardIntent = new Intent(context, PlaybackService.class);
                backwardIntent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PREV");
                return PendingIntent.getService(context, 0, backwardIntent, 0);
            }
            case 6: {
                Intent forIntent = new Intent(context, PlaybackService.class);
                forIntent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_NEXT");
                return PendingIntent.getService(context, 0, forIntent, 0);
            }
            case 7: {
                Intent pauseIntent = new Intent(context, PlaybackService.class);
                pauseIntent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_STOP");
                return PendingIntent.getService(context, 0, pauseIntent, 0);
            }
            case 30: {
                Intent forIntent = new Intent(context, PlaybackService.class);
                forIntent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_SHUFFLE");
                return PendingIntent.getService(context, 0, forIntent, 0);
            }
            case 40: {
                Intent forIntent = new Intent(context, PlaybackService.class);
                forIntent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_REPEAT");
                return PendingIntent.getService(context, 0, forIntent, 0);
            }
            case 8: {
                Intent launchIntent = new Intent("com.samsung.mod.intent.action.LAUNCH_MOD");
                launchIntent.putExtra("wherefrom", "996");
                launchIntent.putExtra("ext_is_playing", isPlaying());
                if(getPlayingTrack() != null) {
                    launchIntent.putExtra("ext_is_local", getPlayingTrack().isLocalTrack());
                }
                return PendingIntent.getActivity(context, 0 /* no requestCode */, launchIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }


            default:
                return null;
        }
    }
    
    @Override
    public String getCoverArtUrl() {
        Track track = getPlayingTrack();
        if (track != null) {
            return track.getImageUrl();
        }
        return null;
    }

    @Override
    public MediaControlFeature getFeature() {
    	// Created once and reused. Its only answer, support for previous, always comes from
    	// supportsPrevious, which returns true.
    	if(mediaControlFeature == null){
			mediaControlFeature = new MediaControlFeature() {
			
				@Override
				public boolean isSupportPrevious() {
				    return ModPlaybackServiceStub.this.supportsPrevious();
				}
			};
    	}
		return mediaControlFeature;
	}
    
    @Override
    public String getStationName() {
        return null;
    }
    
    @Override
    public String getSourceName() {
        return null;
    }
    
    public String getStationImageUrl() {
        return null;
    }
    
    @Override
    public String getContentId() {
        return null;
    }
    
    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public String getSourceType() {
        return null;
    }

    @Override
    public String getGenre() {
        return null;
    }

    @Override
    public void stop() {
        // Stop is handled as a pause, with the pausable check and the clearing of auto-resume
        // flags.
        pause();
    }
    
    public void onActivate() {
        
    }
    @Override
    public void onKillProcessScheduled() {
        // A scheduled kill drops the buffers through resetPlayback; a cancelled kill reloads the
        // last track with loadLastTrackInfo(true).
        MLog.info(logTag, "onQueuedKillProcess", "release buffer");
        // Release buffer
        if (bufferManager != null) {
            bufferManager.resetPlayback();
        }
    }
    @Override
    public void onKillProcessCanceled() {
        MLog.info(logTag, "onCancelKillProcess", "load buffer");
        // Reload last played info
        if (bufferManager != null) {
            bufferManager.loadLastTrackInfo(true);
        }
    }
    
    @Override
    public void onConnectivityChanged(NetworkInfo info, NetworkInfo.State state) {
        handleConnectivityChange(info, state);
    }

    protected void handleConnectivityChange(NetworkInfo info, NetworkInfo.State state) {
        
        // Sends a network-state broadcast (1 for connected, 2 for disconnected or unknown) and
        // handles the network auto-resume. info may be null, in which case its type logs as
        // UNKNOWN. States such as CONNECTING add no ext_state, so no broadcast goes out for them.
        String type = info != null ? info.getTypeName() : "UNKNOWN";
        MLog.debug(
                logTag,
                "handleConnectivityChange", "NWSTATUS Received network state . " + state + ", type = " + type
                        + ", info - " + info);
        Intent accountchangedIntent = new Intent("com.samsung.common.service.system_state_changed");
        accountchangedIntent.putExtra("ext_type", "network");
        switch (state) {
            case UNKNOWN:
            case DISCONNECTED: {
                accountchangedIntent.putExtra("ext_state", 2);
                // Only a drop while playing on a non-mobile connection marks pausedByNetwork; this
                // branch does not pause playback itself.
                if (playing && !NetworkUtils.isMobileNetwork()) {
                    MLog.debug(logTag, "handleConnectivityChange", "NWSTATUS transient NW error pause");
                    pausedByNetwork = true;
                }

                break;
            }
            case CONNECTED:
                accountchangedIntent.putExtra("ext_state", 1);
                if (pausedByNetwork) {
                    MLog.debug(logTag, "handleConnectivityChange", "NWSTATUS resuming playback");
                    // Resumes at the position saved under last_mod_track_position, or 0 if absent.
                    // setCurrentTrackPosition(..., true) then runs the resume2 checks before
                    // anything plays.
                    int position = SettingManager.getInstance(service.getApplicationContext())
                            .getInt("last_mod_track_position", 0);
                    setCurrentTrackPosition(position, true);
                    pausedByNetwork = false;
                } else
                    MLog.debug(logTag, "handleConnectivityChange", "NWSTATUS Player was not paused by nw eror");
                break;
            default:
                break;
        }
        
        if (accountchangedIntent.hasExtra("ext_state"))
            BroadcastCompat.sendBroadcastIncludingStopped(getService(), accountchangedIntent);
    }
    
    
    @Override
    public void onSystemStateChanged() {
    }

    @Override
    public void onVolumeChanged() {
    }

    @Override
    public void onAudioBecomingNoisy() {
        // Skips the pausable check so that even unpausable tracks stop, and clears the auto-resume
        // flags so that nothing restarts on its own.
        pausePlayback(false, true);
    }

    public void setForeground(boolean f) {
        // setForeground and isServiceUsed share the service's keep-alive flag. internalNext clears
        // it, the multi-user error sets it, and resume2 refuses to play while it is set.
        getService().setKeepAlive(f);
    }

    public boolean isServiceUsed() {
        return getService().isKeepAlive();
    }

    public boolean isTrackBlocked(Track track) {
        String audioUrl = track.getAudioUrl();
        // play_mode is read from the application context on each call, so a change applies to the
        // next check.
        int playMode = SettingManager.getInstance(MilkApplication.getContext()).getInt("play_mode", 0);

        // local tracks without a file, or streaming tracks in local-only play mode (1)
        return (track.isLocalTrack() && (audioUrl == null || audioUrl.isEmpty()))
                || (!track.isLocalTrack() && playMode == 1);
    }

    public void resume2(boolean isResume) {
        // Runs a chain of guards before asking the player to start: an active call (unless
        // casting), the keep-alive flag, an empty playlist, no network, and a blocked track. For
        // example, offline with a streaming track current but local tracks available, it queues a
        // FORCE_PLAY skip instead.
        MLog.debug(logTag, "resume", "is called");

        boolean casting = CastManager.getInstance().isConnected();
        TelephonyManager manager = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);

        // While casting, a phone call does not block resuming.
        if (!casting && manager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            MLog.error(logTag, "resume", "call state is not idle, call state - " + manager.getCallState());
            return;
        }

        if (isServiceUsed()) {
            MLog.info(logTag, "resume", "mIsAlreadyUsed is true. So launch popup");

            // Keep-alive is set, for example after a multi-user error; stub 1 is applied and the
            // same error is reported again instead of playing.
            getService().applyActiveStub(1);
            broadcastHandler.reportError(ResultCode.MULTI_USER_STREAMING, null, 0, false);
            return;
        }

        // A null buffer manager passes this check; later getBufferPlayer returns null and the skip
        // path at the end runs.
        if (bufferManager != null && bufferManager.getPlaylistSize() == 0) {
            MLog.error(logTag, "resume", "current playlist is empty");
            return;
        }

        Track track = getPlayingTrack();

        // Offline: with no playable tracks the user gets the data-usage or no-connection error;
        // with a streaming track current, a forced skip moves on; a local current track falls
        // through and plays.
        if (!NetworkUtils.isNetworkConnected()) {
            if (CurrentPlaylistDAO.getInstance().countPlayableTracks() == 0) {
                MLog.error(logTag, "resume", "but no network and no local song");

                handleNoNetwork();
                return;
            } else if (track != null && !track.isLocalTrack()) {
                MLog.error(logTag, "resume", "but no network and goto local song");

                requestNext(false, false, false, PlayType.FORCE_PLAY);
                return;
            }
        }

        // A blocked track is reported and skipped with FORCE_PLAY, so the following track starts.
        if (track != null && isTrackBlocked(track)) {
            ExceptionHandler.handleError(service, ResultCode.UNABLE_TO_PLAY_THIS_SONG, true, false, 0);
            requestNext(false, false, false, PlayType.FORCE_PLAY);
            return;
        }

        // Set before the player check, so when no buffer exists the PLAY_KEEP_STATE skip at the
        // end still starts the next track.
        playRequested = true;
        IBufferPlayer player = getBufferPlayer();
        if (player != null && track != null) {
            // Focus is requested only when not already held. If it is denied, the player still
            // gets this object as its focus source, but no start or state notification follows.
            boolean focusGranted = true;
            if (audioFocus != AudioManager.AUDIOFOCUS_GAIN)
                focusGranted = requestAudioFocus();

            player.setAudioFocus(this);
            if (focusGranted) {
                player.stop();
                broadcastHandler.notifyStateChanged(0);
            }

        } else
            skipToNext(false, false, false);
    }
    
    public void pausePlayback(boolean checkPausable, boolean canceled) {
        // checkPausable enforces isPauseable. With canceled=true the pause is final: both
        // auto-resume flags clear and playing turns false at once. With canceled=false (transient
        // focus loss), pausedByFocus stays set so the next gain resumes, and playing waits for the
        // PAUSED state callback.
        if (checkPausable && !isPauseable()) {
            MLog.error(logTag, "pause", "this track can't be pause");
            return;
        }

        // Cleared so that a later PLAY_KEEP_STATE skip loads the next track without starting it.
        playRequested = false;

        IBufferPlayer player = getBufferPlayer();
        if (player != null) {
            player.play();
        } else {
            MLog.error(logTag, "pause", "current buffer is null");
        }

        if (canceled) {
            MLog.error(logTag, "pause", "mPauseByTransient set false");

            pausedByFocus = false;
            pausedByNetwork = false;

            setPlaying(false);
        }
    }

    public void skipToNext(boolean banned, boolean byUser, boolean ignoreSeed) {
        // Keeps the current play state; the skip is queued and runs on the handler thread.
        requestNext(banned, byUser, ignoreSeed, PlayType.PLAY_KEEP_STATE);
    }

    /**
     * <pre>
     * Next 곡을 요청
     * </pre>
     * @param banned
     * @param byUser
     * @param ignoreSeed
     * @param playType 0: keep the current play request, 1: play, 2: don't play
     */
    public void requestNext(boolean banned, boolean byUser, boolean ignoreSeed, int playType) {
        // FORCE_PLAY sets playRequested here on the calling thread, before the message is queued,
        // so internalNext sees it. The ignoreSeed flag travels in the request's keepPosition slot,
        // and a still-pending MSG_NEXT is replaced by this one.
        PlayRequest playRequest = PlayRequest.create(null, banned, byUser, playType, false, ignoreSeed);
        switch (playType) {
            case PlayType.PLAY_KEEP_STATE: {
                break;
            }
            case PlayType.FORCE_PLAY: {
                playRequested = true;
                break;
            }
            case PlayType.FORCE_PAUSE: {
                break;
            }
        }
        MLog.debug(logTag, "_next", "start");
        postRequest(MSG_NEXT, playRequest, 0);
    }

    private boolean internalNext(boolean banned, boolean byUser, boolean ignoreSeed, int playType) {

        // Runs on the handler thread. An automatic advance (byUser false) applies repeat first:
        // mode 2, or mode 1 with a one-track list, seeks to 0 and keeps playing; mode 0 with one
        // track pauses and seeks to 0. Otherwise the play is logged and the manager moves on. At
        // the end of the list, playback pauses and the first track is loaded without playing.
        MLog.info(logTag, "internalNext", "byUser - " + byUser + ", ban - " + banned + ", playType - " + playType);
        // Clears keep-alive, so any skip lifts the block that resume2 applies after a multi-user
        // error.
        setForeground(false);

        // Example: while paused, PLAY_KEEP_STATE gives play=false and the next track loads
        // silently; FORCE_PLAY gives true regardless, and FORCE_PAUSE gives false.
        boolean play = playRequested;
        switch (playType) {
            case PlayType.PLAY_KEEP_STATE: {
                break;
            }
            case PlayType.FORCE_PLAY: {
                play = true;
                break;
            }
            case PlayType.FORCE_PAUSE: {
                play = false;
                break;
            }
        }

        IBufferPlayer buffer = getBufferPlayer();
        if (buffer != null) {
            // 현재 버퍼의 repeat 시 반복 재생
            if (!byUser) {
                int repeat = getRepeatMode();
                int playlistSize = bufferManager.getPlaylistSize();
                if (repeat == 2 || (getRepeatMode() == 1 && playlistSize == 1)) {
                    buffer.seekTo2(true, 0, false, true);
                    return true;
                } else if (repeat == 0 && playlistSize == 1) {
                    pause();
                    buffer.seekTo2(true, 0, false, false);
                    return true;
                }
            }
            try {
                // Elapsed milliseconds become whole seconds for the log, so 83500 becomes 83. A
                // failure while logging is printed and never stops the skip.
                int duration = buffer.getElapsedTime() / 1000;
                new SendLogThread(service, 1, byUser, bufferManager.currentTrack, null,
                        duration, false).start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A ban is logged as banned even when byUser is also true; otherwise only user skips
            // are logged.
            if (banned) {
                PlayEventLogger.getInstance().logBanned(buffer);
            } else if (byUser) {
                PlayEventLogger.getInstance().logSkip(buffer);
            }
        }

        // moveToNext returning false means there is nothing further to move to.
        if (bufferManager.moveToNext(byUser)) {
            if (banned || byUser) {
                MLog.info(logTag, "internalNext", "play count up");
            }

            playCurrentBuffer(play, byUser, false);
        } else {
            MLog.info(logTag, "moveToNextTrack", "return false. so pause");
            pause();
            // Reselects the first track without playing, so the list is ready at its start.
            int index = bufferManager.getFirstTrackPosition();
            setCurrentTrackPosition(index, false);
        }

        return true;
    }

    public void skipToPrev(boolean byUser, boolean alwaysMove, boolean keepPosition) {
        // Always PLAY_KEEP_STATE; the request is queued and replaces any MSG_PREV still waiting.
        PlayRequest playRequest = PlayRequest.create(null, false, byUser, PlayType.PLAY_KEEP_STATE, alwaysMove, keepPosition);
        postRequest(MSG_PREV, playRequest, 0);
    }

    private void internalPrev(boolean byUser, boolean alwaysMove, boolean ignoreSeed, int playType) {
        // Unless alwaysMove is set, a buffer for which isCancelled() is true restarts from the
        // beginning instead of moving back. Otherwise the manager moves back and the previous
        // track plays according to the play decision. Nothing happens when no buffer is loaded.
        MLog.info(logTag, "internalPrev", "byUser - " + byUser + ", forceMove - " + alwaysMove);
        if (!supportsPrevious()) {
            MLog.error(logTag, "internalPrev", "does not support previous feature!!");
            return;
        }
        
        boolean play = playRequested;
        switch (playType) {
            case PlayType.PLAY_KEEP_STATE: {
                break;
            }
            case PlayType.FORCE_PLAY: {
                play = true;
                break;
            }
            case PlayType.FORCE_PAUSE: {
                play = false;
                break;
            }
        }

        IBufferPlayer buffer = getBufferPlayer();
        if (buffer != null) {
            if (!alwaysMove && buffer.isCancelled()) {
                MLog.info(logTag, "internalPrev", "current position less than 5sec, "
                        + "So play start in offset 0 " + buffer.getElapsedTime());
                buffer.seekToFirst();
                buffer.setPositionMillis(15000L);

                // Pushes the reset position to the media session so that lock-screen and remote
                // controls match.
                if(service != null && service.getMediaSessionUpdater() != null) {
                    service.getMediaSessionUpdater().updatePosition();
                }
            } else if (bufferManager.moveToPrev(byUser)) {
                playCurrentBuffer(play, byUser, false);
            } else {
                MLog.error(logTag, "internalPrev", "move to prev is failed!");
            }
        }
    }

    public boolean skipForward() {
        // Returns true while the buffer plays, without moving. When the buffer is not playing,
        // next() advances and false is returned; with no buffer, nothing happens and false is
        // returned.
        IBufferPlayer buffer = getBufferPlayer();
        boolean move = false;
        if (buffer != null) {
            move = buffer.isPlaying();

            if (!move)
                next();
        }

        return move;
    }

    public boolean skipRewind() {
        // Only reports whether the buffer is paused; it never changes the position.
        IBufferPlayer buffer = getBufferPlayer();
        boolean move = false;
        if (buffer != null) {
            move = buffer.isPaused();
        }

        return move;
    }

    /**
     * <pre>
     * Current Buffer의 플레이
     * </pre>
     * 
     * @param play
     * @param byUser
     * @param x start from the track's stored offset
     */
    private void playCurrentBuffer(boolean play, boolean byUser, boolean x) {
        IBufferPlayer buffer = getBufferPlayer();
        if (buffer != null) {
			// Focus is requested only when starting. A denial marks playback as stopped and loads
			// the buffer paused instead of failing the move.
			if (play && !requestAudioFocus()) {
				setPlaying(false);
				MLog.error(logTag, "playCurrentBuffer", "audio focus does not granted.");
				play = false;
			}

            
            // internalNext and internalPrev both pass x=false, so a skipped-to track starts at 0.
            buffer.setPositionMillis(15000L);
            buffer.setAudioFocus(this);
            buffer.seekToOffset(play, x ? buffer.getTrack().getOffset() : 0L, byUser);
        } else {
            MLog.error(logTag, "playCurrentBuffer", "buffer is null");
        }
    }

    // /////////////////////////////////////////
    // Player Buffer
    // ////////////////////////////////////////
    @Override
    public IBufferPlayer getBufferPlayer() {
        // Every getter that reads the current buffer goes through here, so all of them return null
        // before onServiceCreated.
        return bufferManager != null ? bufferManager.getCurrentBuffer() : null;
    }

    public IBufferPlayer getNextBufferPlayer() {
        return bufferManager != null ? bufferManager.getNextBuffer() : null;
    }

    public IBufferPlayer getPrevBufferPlayer() {
        return bufferManager != null ? bufferManager.getPrevBuffer() : null;
    }

    public Track getPlayingTrack() {
        IBufferPlayer player = getBufferPlayer();

        return player != null ? player.getTrack() : null;
    }

    public Track getPreviousTrackInfo() {
        // Track of the buffer the manager holds before the current one, or null with an error log.
        IBufferPlayer player = getPrevBufferPlayer();
        if (player != null) {
            return player.getTrack();
        } else {
            MLog.error(logTag, "getPrevTrack", "buffer is null!!");
        }

        return null;
    }

    public Track getNextTrackInfo() {
        // Track of the buffer the manager holds after the current one, or null; the END handling
        // uses this null to decide whether an interruption can be purged.
        IBufferPlayer player = getNextBufferPlayer();
        if (player != null) {
            return player.getTrack();
        } else {
            MLog.error(logTag, "getNextTrack", "buffer is null!!");
        }

        return null;
    }

    private void setPlaying(boolean playing) {
        // playStatusChanged holds the old value. A notification goes out only on a real
        // transition, and a false-to-true transition also asks the manager to refresh the next
        // track. Example: STARTED arriving after BUFFERING already set true sends no second
        // notification from here.
        boolean playStatusChanged = this.playing;
        this.playing = playing;

        if (playStatusChanged != this.playing) {
            broadcastHandler.notifyStateChanged(0);
            if (bufferManager != null && this.playing) {
                bufferManager.refreshNextTrack();
            }
        }
    }

    /**
     * <pre>
     * 현재 재생목록의 재생순서 셋팅의 입력값
     * </pre>
     */
    public int getPlaylistOrder() {
        // Stored order value, 60 when unset; it is passed to every enqueue made by this class.
        return Pref.getInt("com.samsung.radio.settings.playlistorder", 60);
    }

    /**
     * <pre>
     * 현재 재생목록의 재생곡을 특정 index로 설정
     * </pre>
     */
    public void setCurrentTrackPosition(int position, boolean required) {
        MLog.info(logTag, "setCurrentTrack", "set current track position : " + position);
        // Makes the given position current in every case; required decides whether it starts. A
        // local track without a file is reported and skipped with FORCE_PLAY, and anything else
        // goes through the resume2 checks. If no track is loaded afterwards, nothing plays.
        bufferManager.loadCurrentPlaylist(position, ModPlaybackBufferManager.ChangeOption.SET_CURRENT, true, true);

        if (required) {
            Track track = getPlayingTrack();
            if (track != null) {
                String audioUrl = track.getAudioUrl();
                if (track.isLocalTrack() && (audioUrl == null || audioUrl.isEmpty())) {
                    ExceptionHandler.handleError(service, ResultCode.UNABLE_TO_PLAY_THIS_SONG, true, false, 0);
                    requestNext(false, true, false, PlayType.FORCE_PLAY);
                } else
                    resume2(false);
            }
        }
    }

    public void playTrack2(SimpleTrack simpleTrack, boolean playCurrentPlaylist) {
        // Wraps the single track in a one-element list and uses the list path, without a callback.
        playTrackWithCallback2(null, simpleTrack, playCurrentPlaylist);
    }

    public void playTrackWithCallback2(final ICurrentPlaylistCallback callback, SimpleTrack simpleTrack,
            boolean playCurrentPlaylist) {
        MLog.info(logTag, "playTrack", "Add one track - " + simpleTrack);
        ArrayList<SimpleTrack> simpleTracks = new ArrayList<SimpleTrack>();
        simpleTracks.add(simpleTrack);
        playTrackListWithCallback2(callback, simpleTracks, playCurrentPlaylist);
    }

    public void playTrackList2(List<SimpleTrack> trackList, boolean playCurrentPlaylist) {
        playTrackListWithCallback2(null, trackList, playCurrentPlaylist);
    }

    public void playTrackListWithCallback2(final ICurrentPlaylistCallback callback, List<SimpleTrack> trackList,
            final boolean playCurrentPlaylist) {

        // Filtering happens on the calling thread and changes the given SimpleTrack objects. An
        // empty result answers the callback at once with (false, 0) and queues nothing.
        final List<SimpleTrack> validTracks = validateTrackList(trackList);
        if (validTracks == null || validTracks.size() == 0) {
            MLog.error(logTag, "playTrackList", "trackList is null or size 0");
            if (callback != null) {
                try {
                    callback.onAddTrackFinished(false, 0);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }
            return;
        }

        if (playCurrentPlaylist) {
            // Marks stub 1 active on the calling thread, before the queued work runs.
            ActiveServiceStateManager.getInstance().setActiveService(1);
        }

        MLog.info(logTag, "playTrackList", "Add track count : " + validTracks.size());
        // Pending skips and the MSG_FIRST save are dropped, so an older skip cannot run after the
        // new list is in place.
        handler.removeMessages(MSG_NEXT);
        handler.removeMessages(MSG_PREV);
        handler.removeMessages(MSG_FIRST);
        handler.post(new Runnable() {

            @Override
            public void run() {
                MLog.info(logTag, "playTrackList", "queue executed.");

                // Runs on the handler thread after anything already queued, so it is ordered with
                // skips. The cast is safe because validateTrackList builds an ArrayList. The true
                // flag here differs from enqueueTracks, which passes false.
                int count = bufferManager.enqueueTracks((ArrayList<SimpleTrack>) validTracks, getPlaylistOrder(), true);
                // A RemoteException from the callback is printed and playback still proceeds; a
                // count of zero always stops here without playing.
                try {
                    if (callback != null) {
                        if (count > 0)
                            callback.onAddTrackFinished(true, count);
                        else {
                            MLog.info(logTag, "playTrackList", "no track is added");
                            callback.onAddTrackFinished(false, 0);
                            return;
                        }
                    } else {
                        if (count == 0) {
                            MLog.info(logTag, "playTrackList", "no track is added");
                            return;
                        }
                    }
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }

                if (playCurrentPlaylist) {

                    Track track = getPlayingTrack();

                    // Only the new current track is checked. A blocked one is reported and skipped
                    // with FORCE_PLAY; otherwise resume2 runs its usual checks.
                    if (track != null) {
                        if (isTrackBlocked(track)) {
                            ExceptionHandler.handleError(service, ResultCode.UNABLE_TO_PLAY_THIS_SONG, true, false, 0);
                            requestNext(false, true, false, PlayType.FORCE_PLAY);
                        } else
                            resume2(false);
                    }
                }

                MLog.info(logTag, "playTrackList", "done");
            }
        });
    }

    private List<SimpleTrack> validateTrackList(List<SimpleTrack> trackList) {
        // Returns null for null or empty input. Otherwise it returns a new ArrayList of the
        // playable tracks, which may be empty, so callers check for both cases.
        if (trackList == null || trackList.size() == 0) {
            MLog.error(logTag, "checkTrackListValidation", "trackList is null or size 0");
            return null;
        }

        List<SimpleTrack> list = new ArrayList<SimpleTrack>();
        for (SimpleTrack track : trackList) {
            if (track.isPlayable()) {
                // Every kept track whose audio type is not "3" has its audio URL forced to null on
                // the caller's own object.
                if (!"3".equals(track.getAudioType())) {
                    track.setForceAudioUrlNull();
                }
                list.add(track);
            }
        }
        return list;
    }

    public void addTrackList2(List<SimpleTrack> trackList) {
        addTrackListWithCallback2(null, trackList);
    }

    public void addTrackListWithCallback2(final ICurrentPlaylistCallback callback, List<SimpleTrack> trackList) {

        // Uses the same validation as the play path, but pending skips stay queued and nothing
        // starts. The enqueue runs on the handler thread, and the callback gets the added count,
        // or false with 0 when nothing was added.
        final List<SimpleTrack> validTracks = validateTrackList(trackList);
        if (validTracks == null || validTracks.size() == 0) {
            MLog.error(logTag, "addTrackList", "trackList is null or size 0");
            if (callback != null) {
                try {
                    callback.onAddTrackFinished(false, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        MLog.info(logTag, "addTrackList", "Add track count : " + validTracks.size());
        
        handler.post(new Runnable() {
            @Override
            public void run() {
                int count = enqueueTracks(validTracks, getPlaylistOrder());
                try {
                    if (callback != null) {
                        if (count > 0)
                            callback.onAddTrackFinished(true, count);
                        else
                            callback.onAddTrackFinished(false, 0);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public List<Track> getCurrentPlayList2(String referrer) {

        List<Track> list = null;

        // Returns null, not an empty list, when no buffer manager exists; isBuffering accepts
        // either.
        if (bufferManager != null) {
            list = bufferManager.getCurrentPlaylist(null);
        } else {
            MLog.error(logTag, "getCurrentPlayList", "buffer is null");
        }

        return list;
    }

    public int getPlaylistSize() {
        int size = 0;
        // Gives 0 without a buffer manager, the same as an empty list.
        if (bufferManager != null) {
            size = bufferManager.getPlaylistSize();
        } else {
            MLog.error(logTag, "getCurrentPlayList", "buffer is null");
        }

        return size;
    }

    public int enqueueTracks(List<SimpleTrack> simpleTracks, int order) {

        String profiler = logTag + "enqueueTracks";
        MLog.startProfiling(profiler);
        // Adds tracks with the given order and, when not playing, refreshes them at once. Callers
        // must pass an ArrayList at runtime because of the cast.
        int count = bufferManager.enqueueTracks((ArrayList<SimpleTrack>) simpleTracks, order, false);
        if (!isPlaying()) {
            bufferManager.refreshTracks(false);
        }
        MLog.endProfiling(profiler, "done");
        return count;
    }

    public boolean removeTrack2(String query) {
        return false;
    }

    public int dequeueTracks(List<String> trackIds, List<String> sequenceIds) {

        String profiler = logTag + "dequeueTracks";
        MLog.startProfiling(profiler);
        // Both id lists must be ArrayLists at runtime because of the casts.
        int result = bufferManager.deleteTracks((ArrayList<String>) trackIds, (ArrayList<String>) sequenceIds);

        // a negative result means the playlist is empty now
        if (result < 0) {
            bufferManager.releaseAllBuffers(false);
            service.exitService(false);
            Intent intent = new Intent("ACTION_INIT_PLAYER");
            BroadcastCompat.sendBroadcastIncludingStopped(service, intent);
            // Null previous and current buffers tell listeners that no track is loaded any more.
            onTrackSourceChanged(null, null);
        }

        MLog.endProfiling(profiler, "done");

        return result;
    }

    public void moveTrack2(int fromPosition, int toPosition) {
        // Only reorders the tracks in the buffer manager; commitTrackMove must follow to write the
        // current playlist at the queue position.
        bufferManager.moveTrack(fromPosition, toPosition);
    }

    public void commitTrackMove() {
        String profiler = logTag + "commitMoveTrack";
        MLog.startProfiling(profiler);
        // The playlist is rewritten around the current queue position, so the playing track keeps
        // its place after the moves.
        bufferManager.updateCurrentPlaylist(bufferManager.getQueuePosition());
        MLog.endProfiling(profiler, "done");
    }

    public void updateSortOrder(String sortOrder) {
        bufferManager.reorderPlaylist(sortOrder);
    }

    public int getPlaylistPosition() {
        // Gives 0 without a buffer manager, which is the same as the first position.
        return bufferManager != null ? bufferManager.getCurrentPosition() : 0;
    }

    public void registerUpdateCallback2(IPlayerUpdateCallback callback) {
        // Duplicates are found by binder identity, because each binder call can hand over a new
        // proxy for the same remote object. A new entry also re-attaches the position callback to
        // the current buffer.
        synchronized (callbackLock) {
            int pos = indexOfCallback(callback);
            if (pos < 0) {
                MLog.debug(logTag, "registerChangeCallback", "Add callback");
                updateCallbacks.add(callback);
                registerPlayerCallbacks();
            }
        }
    }

    public void unregisterUpdateCallback(IPlayerUpdateCallback callback) {
        synchronized (callbackLock) {

            int pos = indexOfCallback(callback);
            // An unknown callback is ignored.
            if (pos != -1) {
                updateCallbacks.remove(pos);
            }
        }
    }

    private int indexOfCallback(IPlayerUpdateCallback callback) {
        // Scans from the end and returns the index of the first entry with an equal IBinder, or
        // -1.
        int pos = -1;
        IBinder b = callback.asBinder();
        for (int i = updateCallbacks.size() - 1; i >= 0; i--) {
            if (b.equals(updateCallbacks.get(i).asBinder())) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    private void seekPlayer(int position) {
        IBufferPlayer buffer = getBufferPlayer();
        // Ignored when nothing is loaded.
        if (buffer != null) {
            buffer.setPosition(position);
        }
    }

    /**
     * <pre>
     * Replaces any pending message of the same kind and of the given kinds.
     * </pre>
     * @param what
     * @param obj
     * @param delay
     * @param remove
     */
    private synchronized void postRequest(int what, PlayRequest obj, int delay, int... remove) {
        // Synchronized so that removing and sending are one step for callers on different threads.
        // Removing the same code first leaves at most one pending request of each kind: three
        // quick next presses leave one MSG_NEXT. The varargs list, empty at every call in this
        // class, can name more codes to drop.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.removeMessages(what);
        if (remove != null) {
            for (int r : remove) {
                handler.removeMessages(r);
            }
        }

        handler.sendMessageDelayed(msg, delay);
    }

    public void registerMediaButtonReceiver() {
        MLog.info(logTag, "registerMediaButtonEventReceiver", "add listener");
        service.registerMediaButtonReceiver();
    }

    public boolean requestAudioFocus() {
        // While casting, no focus is requested: a radio pause command goes to the service and true
        // is returned. Otherwise a granted request runs the GAIN handling directly, since the
        // system calls the listener only for later changes, not for the grant itself.
        boolean requestResult = true;
        MLog.info(logTag, "getAudioFocus", "requesting audio focus. current focus - " + audioFocus);
        if (CastManager.getInstance().isConnected()) {
            Intent forIntent = new Intent(getService(), PlaybackService.class);
            forIntent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PAUSE");
            getService().startService(forIntent);
        } else {
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                MLog.info(logTag, "getAudioFocus", "Requested but not granted audio focus");
                requestResult = false;
            } else {
                MLog.info(logTag, "getAudioFocus", "Requested and granted audio focus. result - " + result);
                onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            }
        }
        return requestResult;
    }

    @Override
    public int getFocusState() {
        return audioFocus;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        MLog.info(logTag, "onAudioFocusChange", "onAudioFocusChange - " + focusChange);

        // Stored before handling, so getFocusState and resume2 see the raw code, including
        // transient losses.
        audioFocus = focusChange;

        try {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                {
                    MLog.info(logTag, "onAudioFocusChange", "received AUDIOFOCUS_GAIN, resume playback. autoPause - "
                            + pausedByFocus);
                    registerMediaButtonReceiver();
                    // A gain resumes only what a transient loss paused. If playback is running, or
                    // was paused by the user, the volume ramps back up instead, undoing a duck.
                    if (!isPlaying() && pausedByFocus) {
                        MLog.info(logTag, "onAudioFocusChange", "in handler. try to resume. autoPause - "
                                + pausedByFocus);

                        // Pause되었던 곡이 있다면 재생 시작!
                        if (pausedByFocus) {
                            pausedByFocus = false;
                            resume2(false);
                        }
                    } else {
                        handler.removeMessages(MSG_VOLUME_DOWN);
                        handler.sendEmptyMessage(MSG_VOLUME_UP);
                    }
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                    MLog.info(logTag, "onAudioFocusChange", "received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, volume down");
                    // Ducking lowers the volume to 0.2 over about 0.16 s instead of pausing; a
                    // pending fade-in is cancelled first so the two ramps do not fight.
                    handler.removeMessages(MSG_VOLUME_UP);
                    handler.sendEmptyMessage(MSG_VOLUME_DOWN);
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    MLog.info(logTag, "onAudioFocusChange", "received AUDIOFOCUS_LOSS_TRANSIENT or DUCK");

                    // Pause the session
                    if (playing && !CastManager.getInstance().isConnected()) {
                        MLog.info(logTag, "onAudioFocusChange", "received AUDIOFOCUS_LOSS_TRANSIENT or DUCK, pause playback");
                        // pausedByFocus is set before pausing, and canceled=false keeps it, so the
                        // next gain resumes playback.
                        pausedByFocus = true;
                        pausePlayback(false, false);
                    }
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS: {
                    MLog.info(logTag, "onAudioFocusChange", "received AUDIOFOCUS_LOSS, pause playback");

                    // Focus loss does not pause a cast session
                    if (!CastManager.getInstance().isConnected()) {
                        // canceled=true clears the auto-resume flags, so a later gain does not
                        // restart playback.
                        pausePlayback(false, true);
                    }
                    break;
                }
            }
            // 오디오 포커스 변경될 때마다 remote control 및 잠금 화면 변경.
            MetadataUpdater.getInstance().onAudioFocusChange(focusChange);
        } finally {
            MLog.info(logTag, "onAudioFocusChange", "onAudioFocusChange exiting");
        }
    }

    public boolean checkDataUsageWarn() {
        // Returns true only on a restricted mobile network with a streaming track current, after
        // sending a pause command to the service. Local tracks and other networks give false.
        boolean requestPlayback = false;

        boolean isMoileNetwork = NetworkUtils.isMobileNetwork() && NetworkUtils.isNetworkRestricted();
        if (isMoileNetwork) {
            Track track = getPlayingTrack();
            // Local tracks keep playing
            if (track != null && track.isLocalTrack() == false) {
                Intent forIntent = new Intent(getService(), PlaybackService.class);
                forIntent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PAUSE");
                getService().startService(forIntent);
                MLog.debug(logTag, "checkDataUseWarn", "Pause playback service because data usage is not agreed");
                requestPlayback = true;
            } else {
                MLog.debug(logTag, "checkDataUseWarn", "Inspite of data usage is not agreed, just skip");
            }
        }
        return requestPlayback;
    }

    public void handleNoNetwork() {
        // The data-usage case reports an error and also broadcasts the data-usage warning code;
        // otherwise a plain no-connection error is reported.
        if (checkDataUsageWarn()) {
            ExceptionHandler.handleError(service, ResultCode.NETWORK_WARNING, true, false, 0);

            Intent intent = new Intent("com.samsung.common.service.playing.error_report");
            intent.putExtra("com.samsung.common.service.errorNo", ResultCode.SAP_NETWORK_DATA_USAGE_WARNING_MSG);
            BroadcastCompat.sendBroadcastIncludingStopped(service.getApplicationContext(), intent);
        } else {
            ExceptionHandler.handleError(service, ResultCode.NETWORK_NO_CONNECTION, true, false, 0);
        }
    }

    @Override
    public void onSignIn(int event, UserInfo userInfo) {
        MLog.info(logTag, "onSignIn", "user info is changed");
        // Tracks always refresh when a buffer manager exists. A subscription change also rebuilds
        // playback: play state and position are read before resetPlayback runs and are restored
        // with setCurrentTrackPosition afterwards.
        if (bufferManager != null) {
            MLog.info(logTag, "onSignIn", " Call Song API");
            bufferManager.refreshTracks(true);
            if (SamsungLogin.getInstance().isSubscriptionChanged()) {
                boolean playNow = isPlaying();
                int playPosition = getPlaylistPosition();

                bufferManager.resetPlayback();
                clearTrackCache();
                PrefetchFactory.getPrefetchStorage().getFreeSpace(service, Integer.MAX_VALUE);
                // reload playlist
                bufferManager.refreshCurrentPlaylist();

                setCurrentTrackPosition(playPosition, playNow);
            }
        }
    }
    
    @Override
    public void onSignOut() {
        MLog.info(logTag, "onSignOut", "sign out!");
        handleSignOut();
    }

    private void clearTrackCache() {
        TrackDAO.getInstance().deleteAllRows();
    }

    /**
     * <pre>
     * Handling landing when user sign-out occurs.
     * </pre>
     */
    private void handleSignOut() {
        // Pauses, drops all buffers, deletes the stream directory under the app's files directory
        // and all prefetch data, then reloads the tracks and reselects the current position
        // without playing.
        pause();
        if (bufferManager != null) {
            bufferManager.releaseAllBuffers(false);
            IOUtils.deleteDirectory(new File(MilkApplication.getContext().getFilesDir().getAbsolutePath() + "/stream"));
            // clear prefetch
            clearPrefetchStorage();
            int deleted = PrefetchInfoDAO.getInstance().deleteAllRows();
            MLog.info(logTag, "onSignOut", "sign out! - " + deleted);
            // restore playlist
            bufferManager.refreshTracks(true);
            setCurrentTrackPosition(bufferManager.getCurrentPosition(), false);
        }
    }

    /**
     * @param error Error Code
     * @param errorMsg Error Message
     */
    @Override
    public void onPlaybackError(int error, String errorMsg) {
        // enablePause goes to reportError and is true only where this method paused playback
        // itself. For server and unknown errors, interruption or ad tracks are skipped rather than
        // paused. Code -1000 skips and returns early, so no error report or metadata request
        // follows.
        boolean enablePause = false;
        MLog.info(logTag, "onSourceUpdateError", "error - " + error + ", errorMsg - " + errorMsg);

        Track track = getPlayingTrack();
        MLog.info(logTag, "onSourceUpdateError", "current track - " + track);
        switch (error) {
            case ResultCode.CP_SERVER_ERROR:
            case ResultCode.BAD_SEED:
                if (track != null && track.isAdsOrInterruption()) {
                    MLog.info(logTag, "onSourceUpdateError", "type is interruption. so set track as null");
                    skipToNext(false, false, false);
                } else {
                    MLog.info(logTag, "onSourceUpdateError", "Cp error or bad seed. So pause");
                    pausePlayback(true, true);
                    enablePause = true;
                }
                break;
            case ResultCode.MULTI_USER_STREAMING: {
                MLog.info(logTag, "onSourceUpdateError", "Streaming play is supported only one device! So pause");
                // Stub 1 is applied, playback paused and keep-alive set; resume2 then refuses and
                // reports the same error until a skip clears the flag. The error dialog is shown
                // here only when the app is not in the foreground.
                getService().applyActiveStub(1);

                pausePlayback(true, true);
                
                setForeground(true);
                
                if(!MilkApplication.isForeground())
                    ExceptionHandler.handleError(service, ResultCode.MULTI_USER_STREAMING, true, false, 0);
                
                break;
            }
            case -1000: {
                skipToNext(false, false, false);
                MLog.info(logTag, "onTrackLoadError", "no tracks");
                return;
            }
            case ResultCode.AUDIO_URL_ISNOT_PROVIDED: {
                MLog.info(logTag, "onSourceUpdateError", "Audio URL is not provided by cp server error");
                skipToNext(false, false, false);
                break;
            }
            case ResultCode.DMCA_RULE_ERROR: {
                MLog.info(logTag, "onSourceUpdateError", "DMCA rule error. So pause");
                pausePlayback(true, true);
                enablePause = true;
                break;
            }
            default: {
                MLog.info(logTag, "onSourceUpdateError", "not defined error.");
                if (track != null && track.isAdsOrInterruption()) {
                    MLog.info(logTag, "onSourceUpdateError", "type is interruption. move to next station");
                    skipToNext(false, false, false);
                } else {
                    MLog.info(logTag, "onSourceUpdateError", "Default source error. So pause");
                    pausePlayback(true, true);
                    enablePause = true;
                }
                break;
            }
        }
        broadcastHandler.reportError(error, errorMsg, 0, enablePause);

        // 잠금 화면 제어 위젯 및 remote control 재설정 요청 .
        MetadataUpdater.getInstance().notifyMetaRequested();
    }

    private void registerPlayerCallbacks() {
        // Installs a fresh position callback on the current buffer only. It is called on each
        // registration and each track change, so updates follow the playing buffer; with no buffer
        // nothing is installed.
        IBufferPlayer buf = getBufferPlayer();
        if (buf != null) {
            buf.setPositionUpdateCallback(new IPlayerPositionUpdateCallback() {

                @Override
                public void onPositionUpdated(int position) {
                    synchronized (callbackLock) {
                        int n = updateCallbacks.size();
                        // Iterates backwards so that removing a dead listener at index i does not
                        // shift the ones still to visit. Other RemoteExceptions leave the listener
                        // registered.
                        for (int i = n - 1; i >= 0; i--) {
                            IPlayerUpdateCallback cb = updateCallbacks.get(i);
                            try {
                                cb.onPositionUpdate(position);
                            } catch (DeadObjectException e) {
                                e.printStackTrace();
                                updateCallbacks.remove(i);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onPositionSeeked(int position) {
                    synchronized (callbackLock) {
                        int n = updateCallbacks.size();
                        for (int i = n - 1; i >= 0; i--) {
                            IPlayerUpdateCallback cb = updateCallbacks.get(i);
                            try {
                                // Seek positions reach listeners through onBufferUpdate.
                                cb.onBufferUpdate(position);
                            } catch (DeadObjectException e) {
                                e.printStackTrace();
                                updateCallbacks.remove(i);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPlaylistUpdated() {
        // Every playlist change reaches clients as a source-updated notification.
        broadcastHandler.notifySourceUpdated(0);
    }

    @Override
    public void onTrackSourceChanged(IBufferPlayer prev, IBufferPlayer cur) {
        broadcastHandler.notifyTrackChanged(prev, cur, 0);
        // Re-attaches the position callback so that listeners follow the new current buffer.
        registerPlayerCallbacks();
    }

    @Override
    public void onPlayerAttached(IBufferPlayer buffer) {
        if (bufferManager != null) {
            // A buffer that is already at end of stream when attached triggers a source update and
            // a refresh of the next track.
            if (buffer.isEndOfStream()) {
                broadcastHandler.notifySourceUpdated(0);
                bufferManager.refreshNextTrack();
            }
        }
    }

    @Override
    public void onPlayerDetached(IBufferPlayer buffer) {

        // The skippable flags are only logged; clients read them again after the source-updated
        // notification.
        boolean skipable = isSkipable();
        boolean backSkipable = isBackSkipable();
        
        MLog.info(logTag, "onChangedSkipableMode", "skipable - " + skipable + ", back skipable - " + backSkipable);
        broadcastHandler.notifySourceUpdated(0);
    }

    @Override
    public boolean shouldHoldPlayer(IBufferPlayer player) {
        // Only a ready player triggers a refresh. A null audio URL counts as expired and is passed
        // on to refreshTracks. The return value tells whether a refresh was requested.
        boolean isInterruptedTrack = false;
        MLog.info(logTag, "onDownloadUrlExpired", "url expired.");
        if (player.isReady()) {
            isInterruptedTrack = true;
            boolean isExpired = player.getTrack().getAudioUrl() == null ? true : player.getTrack().isUrlExpired();
            if (bufferManager != null) {
                bufferManager.refreshTracks(isExpired);
            }
        }
        return isInterruptedTrack;
    }

    @Override
    public void onBufferLevelChanged(int error) {
        MLog.error(logTag, "onBufferDownloadError", "error code - " + error);

        // On a restricted network, a playing track is paused and the paused notification shown;
        // the weak-connection error is shown either way.
        if (NetworkUtils.isNetworkRestricted())
        {
            if (isPlaying()) {

                this.pausedByNetwork = true;

                pause();

                service.showPausedNotification();
            }
            ExceptionHandler.handleError(service, ResultCode.NETWORK_CONNECTION_WEAK, true, false, 0);
        } else {
            Track track = getPlayingTrack();
            MLog.info(logTag, "onBufferDownloadError", "current track - " + track);

            // Off a restricted network, failures on skippable content are retried by skipping.
            // Each failure adds one to the count with its error code and skips; once the
            // controller reports the limit exceeded, playback pauses, the count is dropped and a
            // retry error is shown. STARTED also clears the count, so only consecutive failures
            // add up.
            if (isSkipable()) {
                MLog.info(logTag, "onBufferDownloadError", "interruption. so internalNext.");
                if (errorController == null) {
                    errorController = new ErrorController();
                }

                if (!errorController.isExceedRetryCount()) {
                    errorController.setCount(errorController.getCount() + 1, error);
                    skipToNext(false, false, false);
                    ExceptionHandler.handleError(service, ResultCode.BUFFER_DOWNLOAD_FAIL, true, false, 0);
                } else {
                    pausePlayback(false, true);
                    errorController = null;
                    ExceptionHandler.handleError(service, ResultCode.BUFFER_DOWNLOAD_FAIL_RETRY, true, false, 0);
                }
            }
        }
    }

    @Override
    public void onPositionChanged(long time, IBufferPlayer player) {
        MLog.info(logTag, "onBufferTimerEvent", "time - " + time);

        try {
            // Milliseconds become whole seconds, so 45900 logs as 45. Any exception from the track
            // or the log thread is swallowed.
            int duration = (int) (time / 1000);

            Track track = player.getTrack();

            new SendLogThread(service, 0, false, track, null, duration, false).start();

        } catch (Exception e) {

        }
    }

    public void onDormancyExpired() {
    }

    // For Lock Screen, Remote Control, etc.

    /** 현재 정보로 잠금 화면 및 remote control 내용 변경 . */
    public void refreshMetadata() {
        // Refreshes lock-screen and remote-control content from the current state.
        MetadataUpdater.getInstance().notifyMetaUpdated(true, false);
    }

    /** 곡이 차단되었음을 알림 */
    public void notifyBanSong() {
        MLog.info(logTag, "notifyBanSong", " is called");
        // Refreshes tracks only when the manager can play a previous track and a buffer is loaded.
        if (bufferManager != null && bufferManager.canPlayPrevious()) {
            IBufferPlayer player = getBufferPlayer();
            if (player != null) {
                bufferManager.refreshTracks(false);
            }
        }
    }

    /** dormancy timer expired 를 알림 */
    public void notifyDormancyTimerExpired() {
        MLog.info(logTag, "notifyDormancyTimerExpired", " is called");

        // The pause runs with the pausable check, so an unpausable track keeps playing; the
        // dormancy notice is shown either way.
        pausePlayback(true, true);
        service.notificationPlayerObserver.showNotificationForDormancy(true);

        onDormancyExpired();
    }

    public void stopService() {
        getService().exitService(false);
    }

    @Override
    public void onProgress(int progress, int total, boolean byDevice) {
        MLog.info(logTag, "onPlayError", "what - " + progress + ", extra - " + total + ", network error - " + byDevice);
    }

    @Override
    public void onStateChanged(IMilkPlayer.State state) {
        // The media session hears every state first. Current and next tracks are read once before
        // the switch, so the END decisions use the track that just finished. After the switch, any
        // move out of BUFFERING sends one more state notification.
        IMilkPlayer.State previous = playerState;
        playerState = state;

        if (this.service != null) {
            this.service.getMediaSessionUpdater().onPlayerStateChanged(state);
        }

        MLog.info(logTag, "onPlayStateChanged", "state - " + state + ", prev - " + previous);

        Track track = getPlayingTrack();
        Track nextTrack = getNextTrackInfo();
        
        switch (playerState) {
            case END: {

                if (wakeLock != null) {
                    // Keeps the CPU awake for up to 40 s while the next track is chosen and
                    // loaded.
                    wakeLock.acquire(40000L);
                }
                if (NetworkUtils.isNetworkRestricted()) {
                    // On a restricted network with a streaming next track, playing and
                    // playRequested are cleared first, so the PLAY_KEEP_STATE skip loads that
                    // track without starting it.
                    if (getBufferPlayer() != null && nextTrack != null && !nextTrack.isLocalTrack()) {
                        setPlaying(false);
                        playRequested = false;
                        skipToNext(false, false, false);
                        break;
                    }
                }
               
                // A finished interruption or ad is purged from the prefetch store and the track
                // table, but only when there is a next track to move to.
                if (track != null && track.isAdsOrInterruption()) {
                    if (getNextTrackInfo() == null) {
                        MLog.info(logTag, "onPlayStateChanged",
                                "interruption!! next is null. so it can't be move to next.");
                    } else {
                        PrefetchInfo info = PrefetchInventory.getInstance(service).getPrefetchInfo(track.getStationId(), track.getTrackId(), track.getBitrate());
                        if (info != null) {

                            File file = new File(info.getUrl());
                            if (file.exists()) {
                                MLog.info(logTag, "onPlayStateChanged", "INTERRUPTION file is deleted");
                                file.delete();
                            }
                            PrefetchInventory.getInstance(service).deletePrefetch(track.getStationId(), track.getTrackId(),
                                    track.getBitrate());
                        }
                        TrackDAO.getInstance().deleteByTrackId(track.getTrackId());
                    }
                }

                // On a normal end, completion is logged and a PLAY_KEEP_STATE skip follows; it
                // keeps playing while playRequested is still set, and internalNext applies the
                // repeat mode because byUser is false.
                PlayEventLogger.getInstance().logComplete(getBufferPlayer());
                MLog.debug(logTag, "onPlayStateChanged", "dormancy is not applied, so just play next song");
                skipToNext(false, false, false);
                break;
            }
            case PAUSED: {
                PlayEventLogger.getInstance().logPause(getBufferPlayer());
                setPlaying(false);
                break;
            }
            case STARTED: {
                // A successful start ends a run of download failures.
                if (errorController != null) {
                    errorController = null;
                }
                
                int explicitRestriction = MilkUtils.getExplicitType(SamsungLogin.getInstance().getUserInfo());

                // With a non-zero explicit restriction, an explicit track is paused and the
                // restriction page opens with that value.
                if (explicitRestriction != 0 && track != null && track.isExplicit()) {

                    MLog.info(logTag, "onPlayStateChanged", "Explicit song. So pause is called");
                    pause();
                    MilkDialogLauncher.launchPage(service, "explicit_invalid", String.valueOf(explicitRestriction));
                    break;
                }
                
                if(service == null) {
                    MLog.info(logTag, "onPlayStateChanged", "Service is not ready");
                    pause();
                    break;
                } else if (CastManager.getInstance().isConnected() && isServiceUsed()) {
                    MLog.info(logTag, "onPlayStateChanged", "Service is already used.");
                    pause();
                    break;
                }
                // Marks this stub active before the play is logged and playing is raised.
                service.setActiveStub(1, this);
                
                PlayEventLogger.getInstance().logPlay(getBufferPlayer());

                setPlaying(true);
                
                if (service.notificationPlayerObserver != null) {
                    if (service.notificationPlayerObserver.isDormancyNoticeShown())
                        service.notificationPlayerObserver.showNotificationForDormancy(false);
                }
                
                service.cancelPausedNotification();

                break;
            }
            case BUFFERING: {
                // Buffering counts as playing. Because setPlaying notifies only on a change, the
                // extra notifyStateChanged makes sure clients hear of buffering even when playing
                // was already true.
                setPlaying(true);
                broadcastHandler.notifyStateChanged(0);
                break;
            }
            case PREPARED: {
                if (resumeOnPrepared) {
                    
                    // Only audio types "1" and "2" use resumeOnPrepared; for other types the flag
                    // stays set for a later PREPARED.
                    if (track != null && ("1".equals(track.getAudioType()) || "2".equals(track.getAudioType()))) {
                        MLog.info(logTag, "onPlayStateChanged", "ADAI prepared. so it should be resume.");
                        resumeOnPrepared = false;
                        resume2(false);
                    }
                }
                // Replaces any pending MSG_FIRST, so the last-track save runs once on the handler
                // thread.
                handler.removeMessages(MSG_FIRST);
                handler.sendEmptyMessage(MSG_FIRST);
                break;
            }
            case ERROR: {
                if (bufferManager != null) {
                    // After a player error the last track info is reloaded, without the true flag
                    // used when a kill is cancelled.
                    bufferManager.loadLastTrackInfo(false);
                }
                break;
            }
            default:
                break;
        }

        if (IMilkPlayer.State.BUFFERING.equals(previous)
                && !IMilkPlayer.State.BUFFERING.equals(playerState)) {
            broadcastHandler.notifyStateChanged(0);
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onError(int extra) {
    }

    @Override
    public String getAudioType() {
        Track track = getPlayingTrack();
        // Gives an empty string, not null, when nothing is loaded; getDuration gives 0 in the same
        // case.
        return track != null ? track.getAudioType() : "";
    }

    @Override
    public long getDuration() {
        Track track = getPlayingTrack();
        return track != null ? track.getDuration() : 0L;
    }
    
}
