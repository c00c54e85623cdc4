package com.samsung.common.service.playback;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.samsung.common.account.ISamsungLogin;
import com.samsung.common.account.SamsungLogin;
import com.samsung.common.advertise.AdPlayType;
import com.samsung.common.advertise.AdScheduler;
import com.samsung.common.cocktail.libinterface.CockTailConstants.PlaybackIntent.PlayType;
import com.samsung.common.cocktail.libinterface.CockTailConstants.PlaybackIntent.StationType;
import com.samsung.common.constant.AppConstants;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.framework.compat.HandlerThreadCompat;
import com.samsung.common.model.AudioQuality;
import com.samsung.common.model.ErrorController;
import com.samsung.common.model.ResultCode;
import com.samsung.common.model.ServerError;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.UserInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.StationDAO;
import com.samsung.common.provider.dao.SubscriptionDAO;
import com.samsung.common.provider.dao.TrackDAO;
import com.samsung.common.samsungcast.service.CastManager;
import com.samsung.common.service.Build;
import com.samsung.common.service.ExceptionHandler;
import com.samsung.common.service.MilkService;
import com.samsung.common.service.playback.buffer.AbsPlaybackBuffer;
import com.samsung.common.service.playback.buffer.IAudioFocus;
import com.samsung.common.service.playback.buffer.IBufferPlayer;
import com.samsung.common.service.playback.buffer.IPlaybackBufferCallback;
import com.samsung.common.service.playback.log.PlayEventLogger;
import com.samsung.common.service.playback.log.SendLogThread;
import com.samsung.common.service.playback.player.IMilkPlayer;
import com.samsung.common.service.playback.player.IPlayerCallback;
import com.samsung.common.service.playback.remote.control.MetadataUpdater;
import com.samsung.common.service.prefetch.IStorage;
import com.samsung.common.service.prefetch.PrefetchFactory;
import com.samsung.common.service.prefetch.PrefetchInfo;
import com.samsung.common.service.prefetch.PrefetchInventory;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.MilkApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements several listener and callback interfaces so that one object receives focus, login,
 * cast, buffer-manager and player events; all of them read and change the same state fields
 * declared below.
 */
public class RadioPlaybackServiceStub implements AudioManager.OnAudioFocusChangeListener, ISamsungLogin.LoginListener,
        CastManager.OnCastChangeListener, IPlaybackClient, RadioPlaybackBufferManager.OnPlaybackSourceUpdatedListener,
        IAudioFocus, IPlaybackBufferCallback, IPlayerCallback {
    private static final String TAG = RadioPlaybackServiceStub.class.getSimpleName();

    // For dormancy impl.
    private static int mDormancyThreshold = 29;

    public PlaybackService playbackService;

    /**
     * Shares handler's looper (see onServiceCreated) and carries state, track-change, source and
     * API-error broadcasts to clients; almost every state change in this class is announced
     * through it.
     */
    private RadioPlaybackServiceBroadcastHandler broadcastHandler;
    private PlaybackServiceCommandHandler commandHandler;
    /**
     * Built in onServiceCreated on handlerThread's looper. Every PLAY_*, REFRSH_* and FADE_*
     * message is processed there one at a time, so queued navigation requests never run
     * concurrently with each other. It stays null until onServiceCreated has run.
     */
    private Handler handler;
    private RadioPlaybackBufferManager bufferManager = null;
    private IPlaybackServiceCallback serviceCallback;

    /**
     * Partial wake lock made non-reference-counted in onServiceCreated, so a single release frees
     * it however often it was acquired; onStateChanged takes it with a 40000 ms timeout at the end
     * of each track.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Last state passed to onStateChanged; kept so that a move out of BUFFERING can be detected
     * and broadcast.
     */
    private IMilkPlayer.State playerState;

    /**
     * Count of tracks completed in a row on one station while there is no active subscription,
     * leaving out audio types "1" and "2". Compared with MilkUtils.getDormancyCount() at each END
     * to enter dormancy mode; zeroed on a station change and by resetPlayState.
     */
    private int playedSongCount = 0;
    /**
     * Set from the finished track at END; previousStationId takes its value at STARTED. At the
     * next END the two match only if the finished track's station is the one that was current when
     * it started.
     */
    private String currentStationId = "CurrentStationId";
    /**
     * Starts as the literal "PreviousStationId", so the first END comparison before any STARTED is
     * treated as a station change.
     */
    private String previousStationId = "PreviousStationId";

    /**
     * Set at END when the network is unusable. It lets the next internalNext pass its availability
     * check once, so the queue still advances offline; that call clears it again.
     */
    private boolean pendingNextTrack = false;
    /**
     * Station that a play request wanted to start while moveStation could not load it yet.
     * onSourceUpdated plays it as soon as a current player of that station appears;
     * playStation2Internal clears it on every new request that gets past the same-station
     * shortcut.
     */
    private String pendingStationId = null; // stationId

    /**
     * Set at END when an audio type "1" or "2" track finishes with no next track. While it is set,
     * isBuffering reports true, internalNext does not fall into standby, and onSourceUpdated sends
     * a FORCE_PLAY next once that station's source arrives. Cleared at STARTED and at every END.
     */
    private String pendingNextStationId = null; // stationId

    /**
     * Playing flag that clients see. It should only change through setPlaying, so that state
     * broadcasts stay in step. It follows requests (playStation2Internal, UI pauses) and player
     * states (BUFFERING, STARTED, PAUSED).
     */
    private boolean playing = false;
    /**
     * Network-pause marker. handleConnectivityChange sets it on a disconnect while playing, and
     * resumes and clears it on CONNECTED; any UI-level pause clears it.
     */
    private boolean pausedByNetwork = false;
    /**
     * Set when a transient focus loss pauses playback. A later AUDIOFOCUS_GAIN resumes only if it
     * is still set. UI pauses and a permanent loss clear it, so those pauses are not undone on
     * gain.
     */
    private boolean pausedByFocus = false;
    
    /**
     * True after moveToNextTrack paused on an ADAI track and queued a FORCE_PAUSE next. The
     * PREPARED state of an audio type "1" or "2" track then resumes playback and clears the flag.
     */
    private boolean adaiPending = false;    
    /**
     * Last focus value seen by onAudioFocusChange, or AUDIOFOCUS_NONE after abandonAudioFocus.
     * resumePlayback requests focus again whenever it is not AUDIOFOCUS_GAIN. requestAudioFocus
     * leaves it unchanged while casting.
     */
    public int audioFocusState = AUDIOFOCUS_NONE;

    /**
     * Default play intent for requests with PLAY_KEEP_STATE. FORCE_PLAY requests and
     * resumePlayback set it; pauseInternal and the offline END path clear it. Each internal
     * navigation method starts from this value, and only FORCE_PLAY or FORCE_PAUSE override it for
     * that one call.
     */
    private boolean shouldPlay = false;

    public AudioManager audioManager;

    /**
     * Set while clearCache2 runs, so that a nested call made during the clearing returns at once.
     */
    private boolean clearingPrefetch = false;
    /**
     * Counts consecutive buffer download failures in onBufferLevelChanged. Created lazily, and
     * dropped both when the retry limit is hit and when a track reaches STARTED, so each
     * successful start begins a fresh count.
     */
    private ErrorController errorController = null;

    private HandlerThread handlerThread = null;
    /**
     * Id of the latest play request. Every sendPlayRequest replaces it; it is the profiling key
     * and is handed to the player through setSource in playCurrentBuffer.
     */
    private String playbackId = null;

    /**
     * Any content change removes a pending REFRSH_STATE and queues a new one, so a burst of
     * notifications leads to a single refresh on the handler thread. It uses the handler field, so
     * a notification must not arrive before onServiceCreated.
     */
    private ContentObserver contentObserver =
            new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    handler.removeMessages(REFRSH_STATE);
                    handler.sendEmptyMessage(REFRSH_STATE);
                }
            };
    
    
    /**
     * Any cast state change pauses playback and then, on the handler thread, reloads the last
     * station. If the cast is now connected, local audio focus is abandoned and the current
     * player's buffer is cleared. The event is ignored while bufferManager is null, that is,
     * before onServiceCreated.
     */
    @Override
    public void onCastStatusChanged(int state) {
        if(bufferManager!=null){            
            pause();
            handler.sendEmptyMessage(REFRSH_STATE_WITHOUT_BROADCAST_PAUSE);
        }
    }
    
    
    /**
     * Only stores the service; everything else is set up in onServiceCreated.
     */
    public RadioPlaybackServiceStub(PlaybackService playbackService) {
        this.playbackService = playbackService;
    }

    /**
     * <code>binder</code> is an interface to manipulate the <code>PlaybackService</code>
     */
    private IBinder binder = new IRadioPlaybackService.Stub() {
        // Binder calls run on a binder thread. A RuntimeException thrown by any method is logged
        // here and rethrown, so the framework still handles it as before.
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            try {
                return super.onTransact(code, data, reply, flags);
            } catch (RuntimeException e) {
                MLog.error(TAG, "onTransact", "exception is occurred", e);
                throw e;
            }
        }

        // Delegates with showErrorOnFail true, so remote callers get network error feedback.
        @Override
        public void playStation(String id, String trackId, int type, int stationType,
                String sequenceId) throws RemoteException {
            playStation2(id, trackId, type, stationType, sequenceId, true);
        }

        @Override
        public void playStationDelayed(String id, String trackId, int delay, int type,
                int stationType, String sequenceId) throws RemoteException {
            playStationDelayed2(id, trackId, delay, type, stationType, sequenceId, true);
        }

        // A remote next always counts as a user action with errors shown; ad makes moveToNextTrack
        // queue the move with FORCE_PLAY.
        @Override
        public void next(boolean ban, boolean ad) throws RemoteException {
            moveToNextTrack(ban, true, true, ad);
        }

        @Override
        public void prev(boolean isUser, boolean ad) throws RemoteException {
            // With ad set, internalPrev runs at once on this binder thread with FORCE_PLAY and
            // isUser as its force-move flag. Otherwise prevTrack queues a PLAY_PREV that keeps the
            // current play state.
            if (ad) {
                internalPrev(true, isUser, true, PlayType.FORCE_PLAY);
            } else {
                prevTrack(true, isUser, true);
            }
        }

        @Override
        public void prevStation() throws RemoteException {
            requestPrevStation(true);
        }

        @Override
        public void nextStation() throws RemoteException {
            requestNextStation(true);
        }

        @Override
        public void resume() throws RemoteException {
            resumePlayback(true);
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            return RadioPlaybackServiceStub.this.isPlaying();
        }

        @Override
        public boolean isBuffering() throws RemoteException {
            return RadioPlaybackServiceStub.this.isBuffering();
        }

        @Override
        public int getSkipCount() throws RemoteException {
            return getSkipCount2();
        }

        @Override
        public String getStationName() throws RemoteException {
            return getStationName2();
        }

        @Override
        public int getStationOrdinal() throws RemoteException {
            // Returns -1 when no station is loaded.
            Station station = getCurrentStation2();
            if (station != null) {
                return station.getStationOrdinal();
            } else {
                MLog.error(TAG, "getStationOrdinal", "station is null!!");
                return -1;
            }
        }

        @Override
        public String getStationType() throws RemoteException {
            // Returns null when no station is loaded.
            Station station = getCurrentStation2();
            if (station != null) {
                return station.getStationType();
            } else {
                MLog.error(TAG, "getStationType", "station is null!!");
                return null;
            }
        }

        @Override
        public String getArtistName() throws RemoteException {
            return RadioPlaybackServiceStub.this.getArtist();
        }

        @Override
        public String getTrackTitle() throws RemoteException {
            return RadioPlaybackServiceStub.this.getTitle();
        }

        @Override
        public String getAlbumTitle() throws RemoteException {
            return RadioPlaybackServiceStub.this.getAlbum();
        }

        @Override
        public String getAlbumArtUri() throws RemoteException {
            // Returns null when there is no current player.
            IBufferPlayer buffer = RadioPlaybackServiceStub.this.getBufferPlayer();
            String url = null;
            if (buffer != null) {
                url = buffer.getTrack().getImageUrl();
            } else {
                MLog.error(TAG, "getAlbumArtUri", "buffer is null!!");
                url = null;
            }
            return url;
        }

        @Override
        public String getStationId() throws RemoteException {
            return getStationId2();
        }

        @Override
        public String getTrackId() throws RemoteException {
            return RadioPlaybackServiceStub.this.getTrackId();
        }

        @Override
        public boolean isSkipable() throws RemoteException {
            return RadioPlaybackServiceStub.this.isSkipable();
        }

        @Override
        public Track getCurrentTrack() throws RemoteException {
            return getCurrentTrack2();
        }

        @Override
        public Track getNextTrack() throws RemoteException {
            return getNextTrack2();
        }

        @Override
        public void setEnableMetadataUpdate(boolean enable) throws RemoteException {
            setEnableMetadataUpdate2(enable);
        }

        @Override
        public void registerMediaButtonEventReceiver() throws RemoteException {
            registerMediaButtonReceiver();
        }

        @Override
        public Station getCurrentStation() throws RemoteException {
            return getCurrentStation2();
        }

        @Override
        public boolean isSupportPrevious() throws RemoteException {
            return isSupportPrevious2();
        }

        @Override
        public boolean isBackSkipable() throws RemoteException {
            return RadioPlaybackServiceStub.this.isBackSkipable();
        }

        @Override
        public Track getPrevTrack() throws RemoteException {
            return getPrevTrack2();
        }

        @Override
        public String getAccessToken() throws RemoteException {
            return getAccessToken2();
        }

        @Override
        public int getCurrentPosition() throws RemoteException {
            // Elapsed time of the current player in milliseconds (internalNext divides it by 1000
            // to get seconds); 0 without a player.
            IBufferPlayer buffer = RadioPlaybackServiceStub.this.getBufferPlayer();
            if (buffer != null) {
                return buffer.getElapsedTime();
            }
            return 0;
        }

        @Override
        public int getRemainTime() throws RemoteException {
            // Buffered duration as reported by the current player; 0 without a player.
            IBufferPlayer buffer = RadioPlaybackServiceStub.this.getBufferPlayer();
            if (buffer != null) {
                return buffer.getBufferedDuration();
            }
            return 0;
        }

        @Override
        public double getAIDLVersion() throws RemoteException {
            return Build.Version.getVersion();
        }

        @Override
        public AudioQuality[] getSupportedAudioQualities() throws RemoteException {
            // Both audio quality getters read the same AppConstants.audioQualities table.
            return RadioPlaybackServiceStub.this.getSupportedAudioQualities();
        }

        @Override
        public AudioQuality getCurrentAudioQuality() throws RemoteException {
            return RadioPlaybackServiceStub.this.getCurrentAudioQuality();
        }

        @Override
        public void pause() throws RemoteException {
            RadioPlaybackServiceStub.this.pause();
        }

        @Override
        public void prevGenre() throws RemoteException {
            requestPrevGenre(true);
        }

        @Override
        public void nextGenre() throws RemoteException {
            requestNextGenre(true);
        }

        @Override
        public boolean isPauseable() throws RemoteException {
            return isPauseable2();
        }

        @Override
        public void clearCache() throws RemoteException {
            clearCache2();
        }

        // Only one callback is kept; registering replaces any earlier one.
        @Override
        public void registerCallback(IPlaybackServiceCallback mc) throws RemoteException {
            registerCallback2(mc);
        }

        @Override
        public void unregisterCallback() throws RemoteException {
            unregisterCallback2();
        }
    };

    /**
     * Plain value holder sent in Message.obj from the request methods to handler. handleMessage
     * treats a message as a play command only when obj is a PlayRequest. Which fields matter
     * depends on the code: stationId, trackId, stationType and sequenceId for PLAY_STATION, ban
     * and byUser for PLAY_NEXT, byUser and forceMove for PLAY_PREV, and showErrorOnFail for all of
     * them.
     */
    private static class PlayRequest {
        public String stationId;
        public String trackId;
        public boolean byUser;
        public boolean ban;
        public int stationType;
        public String sequenceId;
        /**
         * Defaults to keeping the current play state; create always overwrites it.
         */
        public int playType = PlayType.PLAY_KEEP_STATE;
        public boolean forceMove = false;
        public boolean showErrorOnFail = false;

        /**
         * Copies every argument into a new request.
         */
        public static PlayRequest create(String stationId, String trackId, boolean ban,
                boolean byUser, int playType, int stationType, boolean forceMove,
                String sequeneceId, boolean showError) {
            PlayRequest request = new PlayRequest();
            request.stationId = stationId;
            request.trackId = trackId;
            request.ban = ban;
            request.byUser = byUser;
            request.playType = playType;
            request.stationType = stationType;
            request.sequenceId = sequeneceId;
            request.forceMove = forceMove;
            request.showErrorOnFail = showError;
            return request;
        }
    }

    /**
     * Returns the same stub on every bind.
     */
    @Override
    public IBinder getBinder() {
        return binder;
    }

    public PlaybackService getPlaybackService() {
        return playbackService;
    }

    @Override
    public void onServiceCreated() {
        MLog.info(TAG, "onCreate", "is called");
        // The second argument, -3, is the thread priority given to the HandlerThread.
        handlerThread = new HandlerThread(PlaybackService.class.getSimpleName(), -3);
        handlerThread.start();

        // Both listeners are removed again in onServiceDestroyed.
        SamsungLogin.getInstance().addLoginListener(this);
        CastManager.getInstance().addOnCastChangeListener(this);

        commandHandler = new PlaybackServiceCommandHandler(this);
        audioManager = (AudioManager) playbackService.getSystemService(Context.AUDIO_SERVICE);
        bufferManager = new RadioPlaybackBufferManager(playbackService,this);       
        bufferManager.setSourceUpdatedListener(this);
        wakeLock = ((PowerManager) playbackService.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        // Not reference counted: one release frees the lock however many timed acquires came
        // before it.
        wakeLock.setReferenceCounted(false);
        handler = new Handler(handlerThread.getLooper()) {
            // Shared fade level. It is only touched on the handler thread, so FADE_IN and FADE_OUT
            // cannot race. It is applied through setVolume.
            float mFadeInOutVolume = 1.0f;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PlayRequest request = null;
                // Play commands carry a PlayRequest. Other codes arrive without obj and skip the
                // first switch, so each code is handled by exactly one of the three switches
                // below.
                if (msg.obj instanceof PlayRequest) {
                    request = (PlayRequest)msg.obj;
                }

                MLog.info(TAG,
                        "handleMessage",
                        "msg - " + msg.what + " thread - " + Thread.currentThread().getId());


                if (request != null) {
                    switch (msg.what) {
                        case PLAY_STATION:
                        	// changeTrack is false, so a request for the station already loaded
                        	// only resumes or pauses it.
                        	playStation2Internal(request.stationId, request.trackId, request.playType,
                                    request.stationType, request.sequenceId, false,
                                    request.showErrorOnFail);
                            break;
                        case PLAY_PREV:
                            // Drops any other PLAY_PREV queued while this one was being
                            // dispatched, so a burst of presses moves only once.
                            removeMessages(msg.what);
                            internalPrev(request.byUser, request.forceMove, request.showErrorOnFail,
                                    request.playType);
                            break;
                        case PLAY_NEXT:
                            // Same collapsing for PLAY_NEXT: later queued next requests are
                            // discarded once this one runs.
                            removeMessages(msg.what);
                            internalNext(request.ban, request.byUser,
                                    request.showErrorOnFail, request.playType);
                            break;
                        case PLAY_PREV_STATION:
                            internalPrevStation(request.showErrorOnFail, request.playType);
                            break;
                        case PLAY_NEXT_STATION:
                            internalNextStation(request.showErrorOnFail, request.playType);
                            break;
                        case PLAY_NEXT_GENRE:
                            internalNextGenre(request.showErrorOnFail);
                            break;
                        case PLAY_PREV_GENRE:
                            internalPrevGenre(request.showErrorOnFail);
                            break;
                        case PLAY_FIRST_GENRE:
                            internalFirstGenre(request.showErrorOnFail);
                            break;
                    }
                }


                // REFRSH_STATE re-reads the station and track; the SAVE_LAST_STATION code persists
                // the current station; the PAUSE code, posted by onCastStatusChanged, reloads the
                // last station and, while casting, releases local focus and empties the local
                // buffer.
                switch (msg.what) {
                    case REFRSH_STATE:
                    	refreshCurrentState();
                        break;
                        
                    case REFRSH_STATE_WITHOUT_BROADCAST_SAVE_LAST_STATION:
                        if(bufferManager!=null)
                            bufferManager.saveLastStationInfo(playbackService);
                         break;
                    case REFRSH_STATE_WITHOUT_BROADCAST_PAUSE:
                        if(bufferManager!=null){
                            bufferManager.reloadLastStation();
                            
                            if(CastManager.getInstance().getState() == CastManager.STATE_CONNECTED){
                                abandonAudioFocus();
                                IBufferPlayer player = bufferManager.getCurrentPlayer();
                                if(player!=null){
                                    player.clearBuffer();
                                }
                            }
                        }                        
                        break;
                }

                // Each fade step changes mFadeInOutVolume and reschedules itself after 10 ms.
                // FADE_OUT subtracts 0.05 down to 0.2 (from 1.0 about 16 steps, roughly 160 ms).
                // FADE_IN adds 0.01 up to 1.0 (from 0.2 about 80 steps, roughly 800 ms). The focus
                // code removes the opposite message before sending one, so the two fades never
                // interleave.
                IBufferPlayer buffer = getBufferPlayer();
                switch (msg.what) {
                    case FADE_IN:
                        mFadeInOutVolume += 0.01f;
                        // The clamp after the last step absorbs float rounding, so the fade ends
                        // exactly at 1.0.
                        if (mFadeInOutVolume < 1.0f) {
                            handler.sendEmptyMessageDelayed(FADE_IN, 10);
                        } else {
                            mFadeInOutVolume = 1.0f;
                        }
                        if (buffer != null) {
                            buffer.setVolume(mFadeInOutVolume);
                        }
                        break;
                    case FADE_OUT:
                        mFadeInOutVolume -= 0.05f;
                        // Same clamp at the lower bound: ducking never goes below 0.2, and
                        // playback stays audible.
                        if (mFadeInOutVolume > 0.2f) {
                            handler.sendEmptyMessageDelayed(FADE_OUT, 10);
                        } else {
                            mFadeInOutVolume = 0.2f;
                        }
                        if (buffer != null) {
                            buffer.setVolume(mFadeInOutVolume);
                        }
                        break;
                }

            }
        };
        // Runs its broadcasts on the same looper as handler, so they are ordered with the play
        // commands.
        broadcastHandler = new RadioPlaybackServiceBroadcastHandler(this, handler.getLooper());
        
        // Restores the saved station into the buffer manager without starting playback; the
        // playing flag is then set to false.
        bufferManager.loadLastStationInfo(playbackService, null, false);

        playing = false;
        // Only refreshes the static threshold for logging; see the field.
        mDormancyThreshold = MilkUtils.getDormancyCount();
        MLog.debug(TAG, "onCreate", "Dormancy threthold is " + mDormancyThreshold);
        MLog.debug(TAG, "onCreate", "Create Services ");
    }

    @Override
    public void onServiceDestroyed() {        
        // Teardown order: wake lock and listeners first, then focus, command and broadcast
        // handling, and the buffers last.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        
        SamsungLogin.getInstance().removeLoginListener(this);
        CastManager.getInstance().removeOnCastChangeListener(this);
        
        release(true);
        if (commandHandler != null) {
            commandHandler.release();
        }
        if (broadcastHandler != null) {
            broadcastHandler.clearPendingMessages();
        }
        
        // The handler thread is quit 2000 ms later through a Handler on the destroying thread's
        // looper, so messages already queued on handler can still run during that time.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                HandlerThreadCompat.quit(handlerThread);
            }
        }, 2000);
        
        if (bufferManager != null) {
            bufferManager.releaseAllBuffers(true);
        }
    }

    /**
     * Message codes for handler. PLAY_* codes carry a PlayRequest, and sendPlayRequest removes
     * queued messages of the same code, so a newer request of one kind replaces an older one.
     */
    private static final int PLAY_NEXT = 2;

    private static final int PLAY_NEXT_STATION = 3;
    private static final int PLAY_PREV_STATION = 4;
    private static final int REFRSH_STATE = 10;
    private static final int REFRSH_STATE_WITHOUT_BROADCAST_SAVE_LAST_STATION = 5;
    /**
     * Posted only by onCastStatusChanged.
     */
    private static final int REFRSH_STATE_WITHOUT_BROADCAST_PAUSE = 9;
    /**
     * play next genre (only used in internal handler)
     */
    private static final int PLAY_NEXT_GENRE = 6;
    /**
     * play prev genre (only used in internal handler)
     */
    private static final int PLAY_PREV_GENRE = 7;
    /**
     * play first genre (only used in internal handler)
     */
    private static final int PLAY_FIRST_GENRE = 8;
    /**
     * play station (only used in internal handler)
     */
    private static final int PLAY_STATION = 0;
    /**
     * play prev track (only used in internal handler)
     */
    private static final int PLAY_PREV = 1;

    /**
     * gradually increase volume
     */
    private static final int FADE_IN = 51;

    /**
     * gradually volume down
     */
    private static final int FADE_OUT = 52;

    /**
     * Marks that no focus is held. The value -1 is also AudioManager.AUDIOFOCUS_LOSS, so
     * getFocusState reports the same number after abandoning focus as after a permanent loss.
     */
    private static final int AUDIOFOCUS_NONE = -1;

    /**
     * Only abandons audio focus; terminateService is logged and changes nothing else. Synchronized
     * on this object, like sendPlayRequest and setEnableMetadataUpdate2.
     */
    public synchronized void release(boolean terminateService) {
        MLog.info(TAG, "release", "terminateService : " + terminateService);
        abandonAudioFocus();
    }

    /**
     * Resetting the stored state makes the next resumePlayback request focus again, because -1 is
     * never AUDIOFOCUS_GAIN.
     */
    private void abandonAudioFocus() {
        // release audio focus.
        audioManager.abandonAudioFocus(this);
        audioFocusState = AUDIOFOCUS_NONE;
    }

    @Override
    public void onBufferLevelChanged(int error) {

        MLog.error(TAG, "onBufferDownloadError", "error code - " + error);

        // Network case: playback is paused and the paused notification shown only if it was
        // playing, but the weak-connection error is always reported.
        if (NetworkUtils.isNetworkUnusable()) {
            if (isPlaying()) {
                pausedByNetwork = true;
                pause();
                playbackService.showPausedNotification();
            }
            ExceptionHandler.handleError(playbackService, ResultCode.NETWORK_CONNECTION_WEAK,
                    true, false, 0);
        } else {
            Track track = getCurrentTrack2();

            MLog.info(TAG, "onBufferDownloadError", "current track - " + track);
            // Ads and interruptions are not retried; their slot is cleared and the station
            // reloaded.
            if (track != null && track.isAdsOrInterruption()) {
                cleanAndMoveStation();

            } else if (isSkipable()) {
                MLog.info(TAG, "onBufferDownloadError", "interrption. so internalNext.");
                if (errorController == null) {
                    errorController = new ErrorController();
                }
                // Each failure under the limit adds one to the count and skips to the next track
                // in keep-state mode. Once isExceedRetryCount reports true, playback is paused as
                // a UI pause and the controller is dropped, so the next failure starts counting
                // from zero.
                if (errorController.isExceedRetryCount() == false) {
                    errorController.setCount(errorController.getCount() + 1, error);
                    internalNext(false, false, false, PlayType.PLAY_KEEP_STATE);
                    ExceptionHandler.handleError(playbackService,
                            ResultCode.BUFFER_DOWNLOAD_FAIL, true, false, 0);
                } else {
                    pauseInternal(false, true);
                    errorController = null;
                    ExceptionHandler.handleError(playbackService,
                            ResultCode.BUFFER_DOWNLOAD_FAIL_RETRY, true, false, 0);
                }
            }
        }
    }


    /**
     * Immediate form of playStationDelayed2, with a delay of 0.
     */
    public void playStation2(String stationId, String trackId, int type, int stationType,
            String sequenceId, boolean showErrorOnFail) {
        playStationDelayed2(stationId, trackId, 0, type, stationType, sequenceId,
                showErrorOnFail);
    }

    public void playStationDelayed2(String stationId, String trackId, int delay, int type,
            int stationType, String sequenceId, boolean showErrorOnFail) {
        Track track = getCurrentTrack2();
        if (track != null && track.isAdsOrInterruption()) {
            MLog.error(TAG, "playStationDelayed", "ADAI, so can not moveStation");
        } else {
            // SAP variants have 10 subtracted before they go into the request. If the active
            // client is an idle ModPlaybackServiceStub, applyActiveStub(2) is requested first.
            if (type == PlayType.SAP_FORCE_PLAY || type == PlayType.SAP_FORCE_PAUSE) {
                type -= 10;

                if (getPlaybackService().getActiveClient() instanceof ModPlaybackServiceStub
                        && !getPlaybackService().getActiveClient().isPlaying()) {
                    getPlaybackService().applyActiveStub(2);
                }
            }

            PlayRequest request = PlayRequest.create(stationId, trackId, false, true, type,
                    stationType, false, sequenceId, showErrorOnFail);

            // FORCE_PLAY sets shouldPlay now, so keep-state requests that follow this one also
            // play.
            switch (type) {
                case PlayType.FORCE_PLAY:
                    shouldPlay = true;
                    break;
                default:
                    break;
            }

            // The requested station is handed to the broadcast handler as pending before the
            // delayed message runs.
            updateStationId(stationId);
            MLog.info(TAG, "playStationDelayed", "stationId - " + stationId + ", track - "
                    + trackId + ", delay - " + delay);
            // Replaces any queued station request and cancels every queued track, station and
            // genre move, so this station wins over earlier navigation.
            sendPlayRequest(PLAY_STATION, request, delay, PLAY_NEXT, PLAY_NEXT_STATION,
                    PLAY_NEXT_GENRE, PLAY_PREV, PLAY_PREV_STATION, PLAY_PREV_GENRE,
                    PLAY_FIRST_GENRE);
        }
    }

    /**
     * Only reads the current station and track; both getters log when nothing is loaded, and the
     * results are dropped.
     */
    private void refreshCurrentState() {
        getCurrentStation2();
        getCurrentTrack2();
    }

    /**
     * Starts playing the given station, or resumes/pauses it when the same station and track
     * are already loaded.
     * 
     * @param stationId
     * @param trackId
     * @param playType
     * @param playerType station type
     * @param sequenceId
     * @param changeTrack
     * @param showErrorOnFail
     */
    private void playStation2Internal(String stationId, String trackId, int playType,
            int playerType, String sequenceId, boolean changeTrack, boolean showErrorOnFail) {

        // Without a network, or while mobile data use is blocked, nothing is loaded; the broadcast
        // handler's pending intent is still sent.
        if (!isAvailable()) {
            MLog.error(TAG, "internalPlayStation", "not available to use service.");
            if (showErrorOnFail) {
                showNetworkError();
            }
            broadcastHandler.sendPendingIntent();
            return;
        }

        // Play decision: shouldPlay by default, overridden by FORCE_PLAY or FORCE_PAUSE.
        boolean play = shouldPlay;
        switch (playType) {
            case PlayType.FORCE_PLAY:
                play = true;
                break;
            case PlayType.FORCE_PAUSE:
                play = false;
                break;
            default:
                break;

        }
        // A phone call that is not idle forces play to false, unless a cast session is connected.
        boolean isCasting = CastManager.getInstance().isConnected();
        TelephonyManager telephonyManager = (TelephonyManager)playbackService.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = telephonyManager.getCallState();
        if (!isCasting && (callState != TelephonyManager.CALL_STATE_IDLE)) {
            MLog.info(TAG, "internalPlayStation",
                    "call state is not idle. so don't play. before playing - " + play);
            play = false;
        }

        MLog.info(TAG, "internalPlayStation", "request to play. station - " + stationId
                + ", trackId - " + trackId + ", playing - " + play + ", stationType - "
                + playerType);
        // The flag is set before the move, so clients see the requested state while the station
        // loads.
        setPlaying(play);
        Station station = bufferManager.getCurrentStation();
        // Same station and no forced change: only the track id and the station kind are compared.
        // A null trackId counts as the same track.
        if (station != null && station.getStationId().equals(stationId) && !changeTrack) {
            boolean sameTrack = true;
            if (trackId != null) {
                // need to compare trackId
                Track track = getCurrentTrack2();
                if (track != null && !trackId.equals(track.getTrackId())) {
                    MLog.info(TAG, "internalPlayStation",
                            "station is same but track id is different. req - " + trackId
                                    + ", cur - " + track.getTrackId());
                    sameTrack = false;
                }
            }

            int previousType = station.getIsMyStation();
            // Genre and playlist requests mark the station as not a my-station (0), MY_STATION
            // marks it 1, and other types leave it alone. A change is announced as a track change
            // with the same player given as old and new buffer.
            switch (playerType) {
                case StationType.GENRE_STATION:
                case StationType.PLAYLIST_STATION:
                    station.setIsMyStation(0);
                    break;
                case StationType.MY_STATION:
                    station.setIsMyStation(1);
                    break;
                default:
                    break;
            }

            if (previousType != station.getIsMyStation()) {
                MLog.info(TAG, "internalPlayStation", "type changed.");
                broadcastHandler.postTrackChanged(getBufferPlayer(), getBufferPlayer(), 0);
            }

            // Same station and track: resume or pause in place instead of reloading, and skip the
            // move below.
            if (sameTrack) {
                MLog.error(TAG, "playTrack", "same station id. so we skip it");
                MLog.error(TAG, "playTrack", "stationId : " + stationId + ", trackId : "
                        + trackId);

                if (play) {
                    resumePlayback(showErrorOnFail);
                    return;
                }
                pauseInternal(true, false);
                return;
            }
        }
        // Any earlier pending station is dropped; only this request may become pending now.
        pendingStationId = null;

        if (bufferManager.moveStation(stationId, trackId, playerType, sequenceId)) {
            MLog.info(TAG, "internalPlayStation:moveStation",
                    "stationId : " + stationId + ", trackId : " + trackId + ", stationType : "
                            + playerType + ", sequenceId : " + sequenceId);
            // forceMove and isFirst are both true, so the new player seeks to the track's stored
            // offset.
            playCurrentBuffer(play, true, true);
            if (play) {
                // The submit-log event is sent only when playing; any exception while building it
                // is printed and ignored.
                try {
                    Station curStation = getCurrentStation2();
                    Track curTrack = getCurrentTrack2();
                    
                    Intent intent = new Intent(
                            "com.samsung.radio.submitlog.START_PLAY_STATION");
                    if (curStation != null) {
                        intent.putExtra("StationID",
                                curStation.getStationId());
                        intent.putExtra("StationName",
                                curStation.getStationName());
                        intent.putExtra("StationType",
                                curStation.getStationType());
                        intent.putExtra("GenreName",
                                curStation.getGenre());
                        intent.putExtra("GenreId",
                                curStation.getGenreId());
                        intent.putExtra("OfflineMode",
                                curStation.isOfflineStation() ? "y" : "n");
                        if (curTrack != null) {
                            intent.putExtra("TrackName",
                                    curTrack.getTrackTitle());
                            intent.putExtra("TrackID",
                                    curTrack.getTrackId());
                            intent.putExtra("TrackAlbumName",
                                    curTrack.getAlbumTitle());
                            intent.putExtra("TrackAlbumID",
                                    curTrack.getAlbumId());
                            intent.putExtra("TrackArtistName",
                                    curTrack.getArtistName());
                            intent.putExtra("TrackArtistID",
                                    curTrack.getArtistId());
                            intent.putExtra("TrackProviderType",
                                    curTrack.getProviderType());
                        }
                    }
                    SubmitLog.getInstance(playbackService).logIntent(true, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            MLog.info(TAG, "internalPlayStation",
                    "move station is failed. maybe no current track in database");
            // When playing was wanted, the id is kept so that onSourceUpdated can start it once
            // its source loads.
            if (play) {
                pendingStationId = stationId;
                MLog.info(TAG, "internalPlayStation", "pending id - " + pendingStationId);
            }
            broadcastHandler.postStateChanged(0);
        }
    }


    /**
     * Prepares the current player for the latest request and seeks it, starting playback only when
     * play is true and audio focus is obtained. A focus refusal clears the playing flag but still
     * seeks, leaving the player paused. isFirst selects the track's stored offset, otherwise
     * position 0; for example, a move to the next track starts at 0. Without a current player it
     * only logs.
     */
    private void playCurrentBuffer(boolean play, boolean forceMove, boolean isFirst) {
        IBufferPlayer buffer = getBufferPlayer();
        if (buffer != null) {
            if (play && !requestAudioFocus()) {
                setPlaying(false);
                MLog.error(TAG, "playCurrentBuffer", "audio focus does not granted.");
                play = false;
            }
            buffer.setPositionMillis(15000);
            buffer.setSource(playbackId);
            buffer.setAudioFocus(this);
            buffer.seekToOffset(play, isFirst ? buffer.getTrack().getOffset() : 0, forceMove);
        } else {
            MLog.error(TAG, "playCurrentBuffer", "buffer is null");
        }
    }

    /**
     * Queues a PLAY_PREV in keep-state mode; forceMove decides whether a cancelled player is
     * restarted or the queue steps back.
     */
    public void prevTrack(boolean isByUser, boolean forceMove, boolean shouldShowError) {
        sendPlayRequest(
                PLAY_PREV,
                PlayRequest.create(null, null, false, isByUser, PlayType.PLAY_KEEP_STATE,
                        StationType.UNKNOWN, forceMove, null, shouldShowError), 0);
    }

    /**
     * Internal prev track. Either restarts the current track from offset 0 or moves back to
     * the previous track.
     * 
     * @param byUser
     * @param fromQueue force move
     * @param changeTrack show error on failure
     * @param playType
     */
    private void internalPrev(boolean byUser, boolean fromQueue, boolean changeTrack, int playType) {
        MLog.info(TAG, "internalPrev", "byUser - " + byUser + ", forceMove - " + fromQueue);
        // isSupportPrevious2 always returns true, so this guard never stops the call.
        if (!isSupportPrevious2()) {
            MLog.error(TAG, "internalPrev", "does not support previous feature!!");
            return;
        }

        if (!isAvailable()) {
            MLog.error(TAG, "internalPrev", "not available to use service.");
            if (changeTrack) {
                showNetworkError();
            }
            return;
        }

        // Same play decision as the other internal moves: shouldPlay, overridden by FORCE_PLAY or
        // FORCE_PAUSE.
        boolean play = shouldPlay;
        switch (playType) {
            case PlayType.FORCE_PLAY:
                play = true;
                break;
            case PlayType.FORCE_PAUSE:
                play = false;
                break;
            default:
                break;

        }

        IBufferPlayer curPlayer = getBufferPlayer();
        if (curPlayer != null) {
            // Without forceMove, a cancelled current player is restarted from its start and the
            // media session position is refreshed. Otherwise the manager steps back one track and
            // the new player starts at 0, with forceMove equal to byUser. With no current player
            // nothing happens.
            if (!fromQueue && curPlayer.isCancelled()) {
                MLog.info(TAG, "internalPrev", "current position less than 5sec, So play start in offset 0 " + curPlayer.getElapsedTime());
                curPlayer.seekToFirst();
                curPlayer.setPositionMillis(15000);
                if (playbackService != null &&playbackService.getMediaSessionUpdater() != null) {
                    playbackService.getMediaSessionUpdater().updatePosition();
                }    
            } else if (bufferManager.moveToPrevTrack(byUser)) {
                playCurrentBuffer(play, byUser, false);
            } else {
                MLog.error(TAG, "internalPrev", "move to prev is failed!");
            }
        }
    }

    /**
     * Next move without ad skipping, so the request keeps the current play state.
     */
    public void skipTrack(boolean isSkipCount, boolean isByUser, boolean showErrorOnFail) {
        moveToNextTrack(isSkipCount, isByUser, showErrorOnFail, false);
    }

    /**
     * @param isSkipCount
     * @param isByUser
     * @param showErrorOnFail
     * @param isSkipAd
     */
    public void moveToNextTrack(
            boolean isSkipCount, boolean isByUser, boolean showErrorOnFail, boolean isSkipAd) {
        // Decides what the next slot should hold before queuing the move. With a current station
        // and track, AdScheduler chooses from the station's audio and image ad flags and whether
        // the track's getAdjustmented() is positive; otherwise it is a SONG.
        Track curTrack = getCurrentTrack2();
        Station mCurrentStation = getCurrentStation2();

        // new AD
        boolean isAudioAd = false;
        boolean isImageAd = false;

        AdPlayType adPlayType = null;

        if (mCurrentStation != null && curTrack != null) {
            isAudioAd = mCurrentStation.isAudioAdYn();
            isImageAd = mCurrentStation.isImageAdYn();
            adPlayType = AdScheduler.getInstance().getNextPlayType(isAudioAd,
                    isImageAd, curTrack.getAdjustmented() > 0 ? true : false);
        } else {
            adPlayType = AdPlayType.SONG;
        }

        MLog.info(TAG, "next", "AdPlayType is " + adPlayType);

        // Set on the manager before the request is queued, so the load triggered by it already
        // sees the chosen type.
        bufferManager.setPlayType(adPlayType);
        
        // For an ADAI track ("1"), playback pauses and the move is queued with FORCE_PAUSE; the
        // PREPARED branch of onStateChanged resumes once the next ad or interruption track is
        // ready.
        if(curTrack!=null && curTrack.getADAIYn().equals("1")){
            MLog.info(TAG, "next", "ADAI so move to next abd pause until receive song response");
            pauseInternal(false, true);
            adaiPending = true;
            sendNextRequest(isSkipCount,isByUser,showErrorOnFail,PlayType.FORCE_PAUSE);
        } else{           
            adaiPending = false;
            // isSkipAd forces playing after the move; otherwise the play state is kept.
            if (isSkipAd) {
                sendNextRequest(isSkipCount,isByUser,showErrorOnFail,PlayType.FORCE_PLAY);
            } else {
                sendNextRequest(isSkipCount,isByUser,showErrorOnFail,PlayType.PLAY_KEEP_STATE);
            }        
        }
    }

    /**
     * Queues a PLAY_NEXT, with isSkipCount becoming the request's ban flag and forceMove always
     * false. FORCE_PLAY also sets shouldPlay, so later keep-state requests play too.
     */
    public void sendNextRequest(
            boolean isSkipCount, boolean isByUser, boolean showErrorOnFail, int playmode) {
        PlayRequest playRequest =
                PlayRequest.create(null, null, isSkipCount, isByUser, playmode, StationType.UNKNOWN, false, null,
                        showErrorOnFail);
        switch (playmode) {
            case PlayType.FORCE_PLAY:
                shouldPlay = true;
                break;
            default:
                break;
        }
        
        sendPlayRequest(PLAY_NEXT, playRequest, 0);
    }

    public AudioQuality[] getSupportedAudioQualities(){
        // Always returns the whole AppConstants table.
        return AppConstants.audioQualities;
    }
 
    public AudioQuality getCurrentAudioQuality(){
        // MilkUtils.getStreamingQuality() must be a valid index into AppConstants.audioQualities,
        // or the lookup throws.
        return AppConstants.audioQualities[MilkUtils.getStreamingQuality()];        
    }
    
    /**
     * Runs on the handler thread for PLAY_NEXT and directly from onBufferLevelChanged. Returns
     * false only when there is no network or a user's move fails; otherwise true, including the
     * standby and reload paths.
     */
    private boolean internalNext(boolean isSkip, boolean isByUser, boolean shouldShowError,
            int playType) {
        MLog.info(TAG, "internalNext",
                "byUser - " + isByUser + ", ban - " + isSkip + ", playType - " + playType);
        // Clears the service keep-alive flag, so resumePlayback is no longer refused after a
        // CANNOT_ISSUE_STREAMING_URL_ERROR.
        setServiceActive(false);

        // A pending offline next (see pendingNextTrack) bypasses the availability check once; the
        // flag is cleared right after.
        if (!isAvailable() && !pendingNextTrack) {
            MLog.error(TAG, "internalNext", "not available to use service.");
            if (shouldShowError) {
                showNetworkError();
            }
            return false;
        }

        pendingNextTrack = false;

        boolean play = shouldPlay;
        switch (playType) {
            case PlayType.FORCE_PLAY:
                play = true;
                break;
            case PlayType.FORCE_PAUSE:
                play = false;
                break;
            default:
                break;

        }

        // Play log for the track being left, with elapsed seconds (93500 ms gives 93). A missing
        // player throws here, and the exception is only printed.
        try {
            int time = getBufferPlayer().getElapsedTime() / 1000;
            new SendLogThread(playbackService, 1,
                    isByUser, bufferManager.currentTrack, bufferManager.getCurrentStation(),
                    time, true).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        IBufferPlayer currentBuffer = getBufferPlayer();
        
        // A ban is logged as banned; otherwise a user move is logged as a skip; automatic moves
        // log neither here.
        if(currentBuffer!=null){
            if(isSkip){
                PlayEventLogger.getInstance().logBanned(currentBuffer);
            }else if(isByUser){
                PlayEventLogger.getInstance().logSkip(currentBuffer);
            }
        }
        
        if (bufferManager.moveToNextTrack(isByUser)) {
            // After a ban or user move, the station's skip count becomes the manager's skip limit
            // minus one, but only while the station's count is above 0; for example, a limit of 6
            // gives 5.
            if ((isSkip || isByUser)) {
                // Decrement skip count for current station if skip limit is found.
                Station station = getCurrentStation2();
                if (station != null && station.getSkipCount() > 0) {
                    station.setSkipCount(getSkipCount2() - 1);
                    MLog.info(TAG, "internalNext", "skip count - " + station.getSkipCount());
                }

            }
            // isFirst is false, so the new track starts at 0; forceMove follows isByUser.
            playCurrentBuffer(play, isByUser, false);
        } else {
            MLog.error(TAG, "internalNext", "move to next is failed!!");
            // A failed user move returns at once and leaves playback as it was.
            if (isByUser) {
                return false;
            }

            // While a pending next station is waiting for its source, only a state broadcast is
            // sent; onSourceUpdated finishes the move later.
            if (pendingNextStationId != null) {
                MLog.info(TAG, "internalNext", "maybe next track is loading..");
                broadcastHandler.postStateChanged(0);
            } else {
                // Standby: pause as a UI pause and seek the current player back to 0.
                MLog.info(TAG, "internalNext", "pause and seek 0, stanby");
                pauseInternal(true, true);// pause current buffer, to stand by.
                IBufferPlayer curPlayer = bufferManager.getCurrentPlayer(); // move to 0
                if (curPlayer != null) {
                    curPlayer.seekTo2(true, 0, false, false);
                } else {
                    // With no player at all, the station is reloaded with FORCE_PLAY and
                    // changeTrack true, so the same-station shortcut is skipped; stations of type
                    // "03" are left alone.
                    Station station = getCurrentStation2();
                    if (station != null && !"03".equals(station.getStationType())) {
                        MLog.error(TAG, "internalNext",
                                "current buffer is null. so request play again.");
                        playStation2Internal(station.getStationId(), null, PlayType.FORCE_PLAY, StationType.UNKNOWN, null,
                                true, false);
                    } else {
                        MLog.error(TAG, "internalNext", "pause but current station is null!");
                    }
                }
            }
        }

        return true;
    }

    /**
     * Queues PLAY_NEXT_STATION with FORCE_PLAY; only an older queued PLAY_NEXT_STATION is removed.
     */
    public void requestNextStation(boolean showErrorOnFail) {
        sendPlayRequest(
                PLAY_NEXT_STATION,
                PlayRequest.create(null, null, false, true, PlayType.FORCE_PLAY, StationType.UNKNOWN,
                        false, null, showErrorOnFail), 0);
    }

    /**
     * Runs at once on the caller's thread in keep-state mode; onSourceError uses it.
     */
    private void moveNextStation(boolean showErrorOnFail) {
        internalNextStation(showErrorOnFail, PlayType.PLAY_KEEP_STATE);
    }

    /**
     * @param shouldShowError
     * @param playType
     */
    private void internalNextStation(boolean shouldShowError, int playType) {
        if (!isAvailable()) {
            MLog.error(TAG, "internalNextStation", "not available to use service.");
            if (shouldShowError) {
                showNetworkError();
            }
            return;
        }
        // Clears the pending station recorded by updateStationId before moving.
        clearPendingStation();

        boolean play = shouldPlay;
        switch (playType) {
            case PlayType.FORCE_PLAY:
                play = true;
                break;
            case PlayType.FORCE_PAUSE:
                play = false;
                break;
            default:
                break;
        }

        // On success the new station's player seeks to its stored offset; on failure a
        // PLAY_FIRST_GENRE is queued as the fallback.
        if (bufferManager.moveNextStation()) {
            playCurrentBuffer(play, true, true);
        } else {
            MLog.error(TAG, "internalNextStation",
                    "move to next is failed!!, So move first station.");
            requestFirstGenre(false);

        }
    }

    /**
     * @param showErrorOnFail
     */
    public void requestPrevStation(boolean showErrorOnFail) {
        // Same as requestNextStation but moves backwards; internalPrevStation has no fallback on
        // failure.
        sendPlayRequest(
                PLAY_PREV_STATION,
                PlayRequest.create(null, null, false, true, PlayType.FORCE_PLAY, StationType.UNKNOWN,
                        false, null, showErrorOnFail), 0);
    }

    /**
     * @param shouldShowError
     * @param playType
     */
    private void internalPrevStation(boolean shouldShowError, int playType) {
        if (!isAvailable()) {
            MLog.error(TAG, "internalPrevStation", "not available to use service.");
            if (shouldShowError) {
                showNetworkError();
            }
            return;
        }
        clearPendingStation();

        boolean play = shouldPlay;
        switch (playType) {
            case PlayType.FORCE_PLAY:
                play = true;
                break;
            case PlayType.FORCE_PAUSE:
                play = false;
                break;
            default:
                break;
        }
        // A failed backward move only logs.
        if (bufferManager.movePrevStation()) {
            playCurrentBuffer(play, true, true);

        } else {
            MLog.error(TAG, "internalPrevStation", "move to prev is failed!!");
        }
    }

    /**
     * Queues PLAY_NEXT_GENRE; see internalNextGenre for how the play state is chosen.
     */
    public void requestNextGenre(boolean showErrorOnFail) {
        sendPlayRequest(
                PLAY_NEXT_GENRE,
                PlayRequest.create(null, null, false, true, PlayType.FORCE_PLAY, StationType.UNKNOWN,
                        false, null, showErrorOnFail), 0);
    }

    private void internalNextGenre(boolean shouldShowError) {
        if (!isAvailable()) {
            MLog.error(TAG, "internalNextGenre", "not available to use service.");
            if (shouldShowError) {
                showNetworkError();
            }
            return;
        }
        clearPendingStation();

        // The genre moves receive no playType, so whether they play is decided by shouldPlay
        // alone.
        boolean play = shouldPlay;

        if (bufferManager.moveNextGenre()) {
            playCurrentBuffer(play, true, true);

        } else {
            MLog.error(TAG, "internalNextStation", "move to next is failed!!");
        }
    }

    /**
     * Queues PLAY_FIRST_GENRE; also used as the fallback when internalNextStation fails.
     */
    public void requestFirstGenre(boolean showErrorOnFail) {
        sendPlayRequest(
                PLAY_FIRST_GENRE,
                PlayRequest.create(null, null, false, true, PlayType.FORCE_PLAY, StationType.UNKNOWN,
                        false, null, showErrorOnFail), 0);
    }

    private void internalPrevGenre(boolean showErrorOnFail) {
        if (!isAvailable()) {
            MLog.error(TAG, "internalPrevGenre", "not available to use service.");
            if (showErrorOnFail) {
                showNetworkError();
            }
            return;
        }
        clearPendingStation();

        // Like internalNextGenre, playback follows shouldPlay only.
        boolean play = shouldPlay;

        if (bufferManager.movePrevGenre()) {
            playCurrentBuffer(play, true, true);

        } else {
            MLog.error(TAG, "internalPrevGenre", "move to next is failed!!");
        }
    }

    /**
     * Queues PLAY_PREV_GENRE in keep-state mode.
     */
    public void requestPrevGenre(boolean showErrorOnFail) {
        sendPlayRequest(
                PLAY_PREV_GENRE,
                PlayRequest.create(null, null, false, true, PlayType.PLAY_KEEP_STATE, StationType.UNKNOWN,
                        false, null, showErrorOnFail), 0);
    }

    /**
     * Moves to the manager's first station, used after the next-station move fails and for source
     * error -1002.
     */
    private void internalFirstGenre(boolean showErrorOnFail) {
        if (!isAvailable()) {
            MLog.error(TAG, "internalFirstGenre", "not available to use service.");
            if (showErrorOnFail) {
                showNetworkError();
            }
            return;
        }
        clearPendingStation();

        boolean play = shouldPlay;

        if (bufferManager.moveToFirstStation()) {
            playCurrentBuffer(play, true, true);

        } else {
            MLog.error(TAG, "internalFirstStation", "move to next is failed!!");
        }
    }

    /**
     * Always returns true.
     * 
     * @return boolean [true : pauseable] [false : not pauseable]
     */
    public boolean isPauseable2() {
        // Because this is constant, the pause guard in pauseInternal never triggers.
        return true;
    }

    public void clearCache2() {
        // Skips the call while one is already in progress; the flag is reset after the four
        // storage calls.
        if (!clearingPrefetch) {
            clearingPrefetch = true;
            IStorage storage = PrefetchFactory.getPrefetchStorage();
            IStorage smallStorage = PrefetchFactory.getSmallPrefetchStorage();
            storage.getFreeSpace(playbackService, 2147483647L);
            storage.getEvictionSize(playbackService, 2147483647L);
            storage.getRequiredSpace(playbackService, 2147483647L);
            smallStorage.getRequiredSpace(playbackService, 2147483647L);
            clearingPrefetch = false;

        }
    }

    /**
     * Stores the remote callback and gives the current player a lyric callback that asks it for
     * sync settings. Each lyric method falls back to false, 0 or doing nothing when no callback is
     * registered or the remote call throws RemoteException. Only the player that is current at
     * this moment is given the lyric callback here.
     */
    public void registerCallback2(IPlaybackServiceCallback listener) {
        this.serviceCallback = listener;

        IBufferPlayer player = getBufferPlayer();
        if (player != null) {
            player.setLyricCallback(new AbsPlaybackBuffer.ILyricCallback() {

                @Override
                public boolean isSyncEnabled() {
                    try {
                        if (serviceCallback != null) {
                            return serviceCallback.isSyncLyricEnable();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public long getNextSyncTime() {
                    try {
                        if (serviceCallback != null) {
                            return serviceCallback.getNextSyncTimeFromManager();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return 0;
                }

                @Override
                public void performSync() {
                    try {
                        if (serviceCallback != null) {
                            serviceCallback.receiveNextTimeFromManager();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    public void unregisterCallback2() {
        // The lyric callback stays on the player but now sees null and uses its defaults.
        this.serviceCallback = null;
    }

    /**
     * @param volume volume
     */
    @Override
    public void setVolume(float volume) {
        // Sets the current player's volume directly; a running FADE_IN or FADE_OUT overwrites it
        // on its next 10 ms step.
        IBufferPlayer curPlayer = getBufferPlayer();
        if (curPlayer != null) {
            curPlayer.setVolume(volume);
        }
    }

    /**
     * @return volume
     */
    @Override
    public float getPlaybackSpeed() {
        // Returns 1.0 when no player exists.
        IBufferPlayer curPlayer = getBufferPlayer();
        float volume = 1.0f;
        if (curPlayer != null) {
            volume = curPlayer.getSpeed();
        }
        return volume;
    }

    @Override
    public void setPlaySpeed(float speed) {
        // Ignored when no player exists.
        IBufferPlayer player = getBufferPlayer();
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    /**
     * Pauses the current buffer. When requested from UI, the transient pause flags are cleared
     * and the playing state is updated.
     */
    public void pauseInternal(boolean ignoreBufferingState, boolean fromUI) {
        // isPauseable2 always returns true, so this guard never returns early.
        if (ignoreBufferingState && !isPauseable2()) {
            MLog.error(TAG, "pause", "this track can't be pause");
            return;
        }
        // Clearing shouldPlay makes later keep-state requests load paused.
        shouldPlay = false;
        IBufferPlayer curPlayer = getBufferPlayer();
        if (curPlayer != null) {
            curPlayer.play();
        } else {
            MLog.error(TAG, "pause", "current buffer is null");
        }
        // Only UI-level pauses clear the automatic-resume markers and the playing flag. Focus and
        // network pauses keep them so their handlers can resume, and the flag then follows the
        // player's PAUSED state.
        if (fromUI) {
            MLog.error(TAG, "pause", "mPauseByTransient set false");
            pausedByFocus = false;
            pausedByNetwork = false;
            setPlaying(false);
        }
    }

    /**
     * True only with a network connection and no data-use block. checkDataUseWarn has a side
     * effect: when it returns true it has already sent a pause command to the service, so each
     * failed check also pauses playback.
     */
    public boolean isAvailable() {
        boolean available = false;
        if (!NetworkUtils.isNetworkConnected(playbackService)) {
            MLog.error(TAG, "isAvailable", "no network connection!!");
        } else if (checkDataUseWarn()) {
            MLog.error(TAG, "isAvailable", "checkDataUseWarn is true!!");
        } else {
            available = true;
        }

        return available;
    }

    /**
     * @param active
     */
    public void setServiceActive(boolean active) {
        // Sets the service keep-alive flag that resumePlayback checks; onSourceError sets it for
        // CANNOT_ISSUE_STREAMING_URL_ERROR and internalNext clears it.
        getPlaybackService().setKeepAlive(active);
    }

    public boolean isServiceInUse() {
        return getPlaybackService().isKeepAlive();
    }

    /**
     * Resumes playback of the current buffer, or requests the current station again when there
     * is no buffer.
     */
    public void resumePlayback(boolean showErrorOnFail) {
        // The checks run in a fixed order. A call that is not idle, without casting, returns
        // silently. No network shows an error only when asked. A set keep-alive flag requests
        // applyActiveStub(2) and reports CANNOT_ISSUE_STREAMING_URL_ERROR. shouldPlay is set only
        // after all three checks pass.
        boolean isCasting = CastManager.getInstance().isConnected();
        TelephonyManager telephonyManager = (TelephonyManager)playbackService.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = telephonyManager.getCallState();
        
        if(!isCasting && callState != TelephonyManager.CALL_STATE_IDLE){  
            MLog.error(TAG, "resume", "call state is not idle, call state - " + telephonyManager.getCallState() );
            return;
        }
        
        if (!isAvailable()) {
            MLog.error(TAG, "resume", "not available to use service.");
            if (showErrorOnFail) {
                showNetworkError();
            }
            return;
        }

        if (isServiceInUse()) {
            MLog.info(TAG, "resume", "mIsAlreadyUsed is true. So launch popup");
            getPlaybackService().applyActiveStub(2);
            broadcastHandler.reportApiError(ServerError.ErrorCodes.CANNOT_ISSUE_STREAMING_URL_ERROR,
                    null, 0, false);
            return;
        }
        shouldPlay = true;

        IBufferPlayer curPlayer = getBufferPlayer();
        if (curPlayer != null) {

            // Focus is requested only when the stored state is not AUDIOFOCUS_GAIN, for example
            // after abandonAudioFocus left it at -1. A granted request calls
            // onAudioFocusChange(GAIN), which may call resumePlayback again when pausedByFocus is
            // set; the flag is cleared first and the nested call finds GAIN already stored, so the
            // nesting stops after one level.
            boolean needsAudioFocus = audioFocusState != AudioManager.AUDIOFOCUS_GAIN;

            boolean granted = false;
            if (needsAudioFocus) {
                granted = requestAudioFocus();
            } else {
                granted = true;
            }
            curPlayer.setAudioFocus(this);
            if (granted) {
                curPlayer.stop();
            }
        } else {
            // Without a player, the current station is reloaded with FORCE_PLAY and changeTrack
            // true; stations of type "03" only log.
            Station station = getCurrentStation2();
            if (station != null && !"03".equals(station.getStationType())) {
                MLog.error(TAG, "resume", "current buffer is null. so request play again.");
                playStation2Internal(station.getStationId(), null, PlayType.FORCE_PLAY, StationType.UNKNOWN, null, true, false);
            } else {
                MLog.info(TAG, "resume", "no current buffer. station - " + station);
            }
        }
    }

    /**
     * @return [TRUE] during playback [FALSE] paused
     */
    @Override
    public boolean isPlaying() {
        // Returns the cached flag; the station and track lookups serve only the log.
        Station station = getCurrentStation2();
        if (station != null) {
            MLog.info(TAG, "isPlaying", "isPlaying -" + playing + " - stationId : "
                    + station.getStationId());
        } else {
            MLog.info(TAG, "isPlaying", "isPlaying - Current Station is not existed");
        }

        Track track = getCurrentTrack2();
        if (track != null) {
            MLog.info(TAG, "isPlaying", "isPlaying - trackId : " + track.getTrackId());
        } else {
            MLog.info(TAG, "isPlaying", "isPlaying - Current Track is not existed ");
        }

        return playing;
    }

    /**
     * @return whether the current buffer, the loading station or a pending request is buffering
     */
    @Override
    public boolean isBuffering() {
        // Buffering means the current player is buffering; without a player, the manager is
        // loading. A pending next station counts as buffering too.
        boolean isBuffering = false;
        IBufferPlayer player = getBufferPlayer();
        if (player != null) {
            isBuffering = player.isBuffering();
        } else {
            // -> considered buffering when status is LOADING
            MLog.info(TAG, "isBuffering", "buffer is null maybe manager loading station.");
            if(bufferManager != null) {
                isBuffering = bufferManager.isLoading();
            }
        }
        if (!isBuffering) {
            if (pendingNextStationId != null) {
                MLog.info(TAG, "isBuffering", "pending request is there. so buffering");
                isBuffering = true;
            }
        }

        MLog.info(TAG, "isBuffering", "isBuffering - " + isBuffering);
        if(isBuffering){
            MLog.error(TAG, "isBuffering", "isSigned - " + SamsungLogin.getInstance().isSignedIn());
        }
        return isBuffering;
    }

    /**
     * Get the current track is whether skipable or not.
     * 
     * @return [true] skipable [false] not skipable
     */
    @Override
    public boolean isSkipable() {
        // Returns false before the manager exists.
        return bufferManager != null ? bufferManager.isSkippable() : false;
    }

    /**
     * Get the current track is whether skipable back or not.
     * 
     * @return [true] can go to previous track [false] can't go to previous track
     */
    @Override
    public boolean isBackSkipable() {
        // Returns false before the manager exists.
        return bufferManager != null ? bufferManager.canSkipBack() : false;
    }

    /**
     * @return always true
     */
    public boolean isSupportPrevious2() {
        return true;
    }

    /**
     * @return skip limit of the current station
     */
    public int getSkipCount2() {
        // Not null-safe: bufferManager must already exist, that is, onServiceCreated must have
        // run.
        return bufferManager.getSkipLimit();
    }

    /**
     * Send playback request as a message.
     * 
     * @param what
     * @param request
     * @param delay
     * @param types messages to remove before sending
     */
    synchronized private void sendPlayRequest(int what, PlayRequest request, int delay,
            int... types) {
        // Every request gets a new playbackId and profiling key. Removing queued messages of the
        // same code means that only the latest request of each kind waits in the queue, and the
        // extra codes let a station request cancel queued navigation; calls without extra codes
        // remove nothing more. Synchronized so the id and the queue change as one step when
        // several binder threads call at once.
        this.playbackId = createPlaybackId();
        MLog.startProfiling(this.playbackId);
        Message message = Message.obtain();

        message.what = what;
        message.obj = request;
        handler.removeMessages(what);
        if (types != null) {
            for (int type : types) {
                handler.removeMessages(type);
            }
        }
        handler.sendMessageDelayed(message, delay);
    }

    /**
     * @param what
     * @param extra
     * @param networkError
     */
    @Override
    public void onProgress(int what, int extra, boolean networkError) {
        // what, extra and networkError are only logged. Only a current track of audio type "1" or
        // "2" leads to an action, which clears it and reloads the station.
        MLog.info(TAG, "onPlayError", "what - " + what + ", extra - " + extra
                + ", network error - " + networkError);
        Track track = getCurrentTrack2();
        if (track != null) {
            if ("1".equals(track.getAudioType()) || "2".equals(track.getAudioType())) {

                cleanAndMoveStation();
            }
        }
    }

    /**
     * Requests audio focus. While casting, the mod player is paused instead.
     * 
     * @return [TRUE] Get audio focus [FALSE] Not get audio focus
     */
    public boolean requestAudioFocus() {
        // While casting, no focus is requested: a mod player pause command is sent to the service,
        // true is returned, and audioFocusState is left unchanged.
        boolean result = true;
        MLog.info(TAG, "getAudioFocus", "requesting audio focus. current focus - " + audioFocusState);
        boolean isCasting = CastManager.getInstance().isConnected();
        if (isCasting) {
            Intent intent = new Intent(getPlaybackService(), PlaybackService.class);
            intent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PAUSE");
            getPlaybackService().startService(intent);
        } else {
            int ret = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (ret != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                MLog.info(TAG, "getAudioFocus", "Requested but not granted audio focus");
                result = false;
            } else {
                MLog.info(TAG, "getAudioFocus", "Requested and granted audio focus. result - "
                        + ret);
                // On a grant, the GAIN handling (state update, media-button registration, fade-in
                // or resume) is run directly, so it also happens at request time and not only on
                // later focus changes.
                onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            }
        }
        return result;
    }

    /**
     * [Interface] OnAudioFocusChangeListener Process to receive audio focus
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

        // Stores the new value first, so getFocusState and resumePlayback see it even when no
        // branch below applies.
        MLog.info(TAG, "onAudioFocusChange", "onAudioFocusChange - " + focusChange);
        audioFocusState = focusChange;
        try {
            switch (focusChange) {
                // Ducking only fades the volume down to 0.2; playback continues.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    MLog.info(TAG, "onAudioFocusChange",
                            "received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, volume down");
                    handler.removeMessages(FADE_IN);
                    handler.sendEmptyMessage(FADE_OUT);
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    MLog.info(TAG, "onAudioFocusChange", "received AUDIOFOCUS_LOSS_TRANSIENT");
                    // A transient loss pauses only when playing and not casting. It marks
                    // pausedByFocus and pauses as a non-UI pause, so the marker survives for the
                    // later gain.
                    if (playing && !CastManager.getInstance().isConnected()) {
                        MLog.info(TAG, "onAudioFocusChange",
                                "received AUDIOFOCUS_LOSS_TRANSIENT or DUCK, pause playback");
                        pausedByFocus = true;
                        pauseInternal(false, false);
                    }
                    break;
    
                case AudioManager.AUDIOFOCUS_LOSS:
                    MLog.info(TAG, "onAudioFocusChange", "received AUDIOFOCUS_LOSS, pause playback");
                    // A permanent loss pauses as a UI pause, which clears pausedByFocus, so a
                    // later gain does not resume.
                    if (!CastManager.getInstance().isConnected()) {
                        pauseInternal(false, true);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_GAIN:
                    MLog.info(TAG, "onAudioFocusChange",
                            "received AUDIOFOCUS_GAIN, resume playback. autoPause - " + pausedByFocus);
                    registerMediaButtonReceiver();
    
                    // Gain: resume if the pause came from focus, otherwise fade back up from the
                    // current level.
                    if (!isPlaying() && pausedByFocus) {
                        MLog.info(TAG, "onAudioFocusChange",
                                "in handler. try to resume. autoPause - " + pausedByFocus);
                        if (pausedByFocus) {
                            pausedByFocus = false;
                            resumePlayback(false);
                        }
                    } else {
                        handler.removeMessages(FADE_OUT);
                        handler.sendEmptyMessage(FADE_IN);
                    }
                    break;

                default:
                    break;
            }

            // The metadata updater is told about every focus change, including ones not handled
            // above.
            MetadataUpdater.getInstance().onAudioFocusChange(focusChange);
        } finally {
            MLog.info(TAG, "onAudioFocusChange", "onAudioFocusChange exiting");
        }
    }

    @Override
    public void onPrepared() {
        // A prepared player with no next track makes the manager refresh the track list.
        if (getNextTrack2() == null) {
            MLog.info(TAG, "onPlayAlmostEnd", " next track is null. So call Song API");
            bufferManager.refreshTracks(getBufferPlayer(), true);
        } else {
            MLog.info(TAG, "onPlayAlmostEnd", " next track exist. Do nothing");
        }
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(int error) {

    }

    public void resetPlayState() {
        // Zeroes the dormancy count; at the next END currentStationId is taken from the track
        // again when one exists.
        playedSongCount = 0;
        currentStationId = "anonymous";
    }

    public void updateMetadata() {
        MetadataUpdater.getInstance().notifyMetaUpdated(true, false);
    }

    public void banSong() {
        MLog.info(TAG, "notifyBanSong", " is called");
        // Refreshes the track list without forcing it, and only when previous-play is enabled and
        // a player exists.
        if (bufferManager.isPreviousPlayEnabled() && getBufferPlayer() != null) {
            bufferManager.refreshTracks(getBufferPlayer(), false);
        }
    }

    public void notifyDormancyTimerExpired() {
        MLog.info(TAG, "notifyDormancyTimerExpired", " is called");
        // Pauses as a UI pause, shows the dormancy notification and restarts the song count.
        pauseInternal(true, true);
        playbackService.notificationPlayerObserver.showNotificationForDormancy(true);
        resetPlayState();
    }

    /**
     * Set enable metadata updater
     * 
     * @param enable
     */
    public synchronized void setEnableMetadataUpdate2(boolean enable) {
        MLog.info(TAG, "setEnableMetaUpdate", "enable - " + enable);
        // Synchronized; only forwards the flag to the metadata updater.
        MetadataUpdater.getInstance().setEnableDeviceUIUpdate(enable);
    }

    @Override
    public void onStateChanged(IMilkPlayer.State state) {
        // Central player-state handler. Every state goes to the media session first. Then END
        // advances the queue under the offline, interruption and dormancy rules; PAUSED, BUFFERING
        // and STARTED keep the playing flag in step; ERROR reloads and skips; PREPARED resumes a
        // pending ADAI and saves the last station.
        IMilkPlayer.State prevState = playerState;
        playerState = state;

        if(playbackService != null && playbackService.getMediaSessionUpdater() != null) {
            playbackService.getMediaSessionUpdater().onPlayerStateChanged(state);
        }
        
        MLog.info(TAG, "onPlayStateChanged", "state - " + state + ", prev - " + prevState);
        Track track = getCurrentTrack2();
        switch (playerState) {
            case END:
                // Keeps the CPU awake for up to 40000 ms while the next track is chosen and
                // loaded.
                if (wakeLock != null) {
                    wakeLock.acquire(40000); // 40 seconds
                }

                // Offline end: the next track is queued paused, and pendingNextTrack lets
                // internalNext move on without a network.
                if (NetworkUtils.isNetworkUnusable() && getBufferPlayer() != null) {
                    setPlaying(false);
                    pendingNextTrack = true;
                    shouldPlay = false;
                    skipTrack(false, false, false);
                } else {
                    pendingNextStationId = null;
                    if (track != null) {
                        currentStationId = track.getStationId();
                        // An ended track of audio type "1" or "2" with no successor makes its
                        // station the pending next station, so the move waits for its source. With
                        // a successor, its prefetched file, inventory entry and database row are
                        // deleted.
                        if ("1".equals(track.getAudioType())
                                || "2".equals(track.getAudioType())) {
                            if (getNextTrack2() == null) {
                                MLog.info(TAG, "onPlayStateChanged", "interruption!! next is null. so it can't be move to next.");
                                pendingNextStationId = currentStationId;
                            } else {
                                PrefetchInfo prefetchInfo = PrefetchInventory.getInstance(playbackService)
                                        .getPrefetchInfoForTrack(track);
                                if (prefetchInfo != null) {
                                    File cachedfile = new File(prefetchInfo.getUrl());
                                    if (cachedfile.exists()) {
                                        MLog.info(TAG, "onPlayStateChanged", "INTERRUPTION file is deleted");
                                        cachedfile.delete();
                                    }
                                    PrefetchInventory.getInstance(playbackService).deletePrefetch(
                                            track.getStationId(), track.getTrackId(), track.getBitrate());
                                }
                                TrackDAO.getInstance().deleteByTrackId(track.getTrackId());
                            }
                        }
                    }

                    // The completion is logged before any dormancy decision or skip.
                    PlayEventLogger.getInstance().logComplete(getBufferPlayer());

                    MLog.info(TAG, "onPlayStateChanged", "PreviousStationId = "
                            + previousStationId + ", CurrentStationId = " + currentStationId
                            + "   " + ((playedSongCount + 1) + " song is played"));
                    // Dormancy only applies without an active subscription. The first track after
                    // a station change is not counted; for example, with a dormancy count of 3 the
                    // fourth track completed on one station reaches the limit.
                    if (!SubscriptionDAO.getInstance().hasActiveSubscription()) {
                        if (previousStationId.equals(currentStationId)) {
                            if (track != null && !"1".equals(track.getAudioType())
                                    && !"2".equals(track.getAudioType())) {
                                playedSongCount++;
                            }
                        } else {
                            // Station changed: the count restarts and the queue advances without
                            // any dormancy check.
                            playedSongCount = 0;
                            skipTrack(false, false, false);
                            break;
                        }

                        // At or over the limit, dormancy mode is entered once (only when
                        // setDormancyMode(true) succeeds), with a UI pause and a notification. The
                        // skip still queues the next track, which loads paused because shouldPlay
                        // is now false.
                        if ((playedSongCount >= MilkUtils.getDormancyCount())) {
                            if (!AdScheduler.getInstance().isDormancyMode()
                                    && AdScheduler.getInstance().setDormancyMode(true)) {
                                MLog.info(TAG, "onPlayStateChanged", "Dormancy mode is true");
                                pauseInternal(true, true);
                                if(playbackService!=null && playbackService.getNotificationPlayerObserver()!=null){
                                    playbackService.getNotificationPlayerObserver().showNotificationForDormancy(true);
                                }
                            }
                            skipTrack(false, false, false);                            
                            
                            MLog.debug(TAG, "onPlayStateChanged",
                                    MilkUtils.getDormancyCount() + " song is played, showing dormancy dialog");                        

                            // The page event is logged only at the exact limit, not on later
                            // completions.
                            if (playedSongCount == MilkUtils.getDormancyCount()) {
                                try {
                                HashMap<String, String> bundle = new HashMap<String, String>();
                                if (getCurrentStation2() != null) {
                                    bundle
                                            .put(
                                                    "StationName",
                                                    getCurrentStation2().getStationName());
                                    bundle.put(
                                            "StationID",
                                            getCurrentStation2().getStationId());
                                    bundle.put(
                                            "StationType",
                                            getCurrentStation2().getStationType());
                                    bundle.put("GenreName", getCurrentStation2()
                                            .getGenre());
                                    bundle.put(
                                            "GenreId",
                                            getCurrentStation2().getGenreId());
                                }

                                if (track != null) {
                                    bundle.put("TrackID", track.getTrackId());
                                    bundle.put("TrackName",
                                            track.getTrackTitle());
                                    bundle.put("TrackAlbumID",
                                            track.getAlbumId());
                                    bundle.put("TrackAlbumName",
                                            track.getAlbumTitle());
                                    bundle.put("TrackArtistID",
                                            track.getArtistId());
                                    bundle.put("TrackArtistName",
                                            track.getArtistName());
                                }
                                SubmitLog.getInstance(getPlaybackService().getApplicationContext())
                                        .logDefaultPageEvent(bundle);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        } else {
                            skipTrack(false, false, false);
                            break;
                        }
                    } else {
                        MLog.debug(TAG, "onPlayStateChanged",
                                "dormancy is not applied, so just play next song");
                        skipTrack(false, false, false);
                    }

                }
    
                break;

            case PAUSED: 
                // The pause is logged, then the playing flag follows the player.
                PlayEventLogger.getInstance().logPause(getBufferPlayer());
                
                setPlaying(false);
                break;

            case ERROR:
                // A player error reloads the last station info and then skips to the next track.
                bufferManager.loadLastStationInfo(playbackService, null, false);
                skipTrack(false, false, false);
                break;

            case STARTED:
                // Without a service the start is undone at once.
                if (playbackService == null) {
                    MLog.info(TAG, "onPlayStateChanged", "Service is not ready");
                    pause();
                    break;
                }

                // A successful start ends any buffer retry series.
                if (errorController != null) {
                    errorController = null;
                }

                // While casting, a start is reverted if the service keep-alive flag is set.
                if(CastManager.getInstance().isConnected()){
                    if (isServiceInUse()) {
                        MLog.info(TAG, "onPlayStateChanged", "Service is already used.");
                        pause();
                        break;
                    } 
                }                   
            
                // A real start clears the pending next station and makes this stub the active
                // client (index 0).
                pendingNextStationId = null;
                playbackService.setActiveStub(0, this);

                PlayEventLogger.getInstance().logPlay(getBufferPlayer());
                // Recording the station here is what lets the next END count the track for
                // dormancy.
                previousStationId = currentStationId;
                setPlaying(true);
                if(playbackService.notificationPlayerObserver != null &&
                		playbackService.notificationPlayerObserver.isDormancyNoticeShown()){
                		playbackService.notificationPlayerObserver.showNotificationForDormancy(false);
                }
                playbackService.cancelPausedNotification();
                break;
                
            case BUFFERING:
                // Buffering counts as playing for clients, and the state is broadcast even when
                // the flag did not change.
                setPlaying(true);
                broadcastHandler.postStateChanged(0);
                break; 

            case PREPARED:
            	// A pending ADAI move resumes once an ad or interruption track is prepared.
            	if (adaiPending && track != null) {
            		 //audioType == 1 is interruption, 2 is ads
                    if ("1".equals(track.getAudioType()) || "2".equals(track.getAudioType())) {
                        MLog.info(TAG, "onPlayStateChanged", "ADAI prepared. so it should be resume.");
                        adaiPending = false;                    
                        resumePlayback(false);
                    }
                }
            	
                // Queued without duplicates: a still-pending save is replaced.
                handler.removeMessages(REFRSH_STATE_WITHOUT_BROADCAST_SAVE_LAST_STATION);
                handler.sendEmptyMessage(REFRSH_STATE_WITHOUT_BROADCAST_SAVE_LAST_STATION);
                
                break;

            default:
                break;
        }

        // Leaving BUFFERING always ends with a state broadcast, so clients can re-enable play and
        // pause.
        if (IMilkPlayer.State.BUFFERING.equals(prevState)
                && !IMilkPlayer.State.BUFFERING.equals(playerState)) {
            // if previous state is BUFFERING, afterwards play/pause buttons could be toggled.
            broadcastHandler.postStateChanged(0);
        }
    }

    /**
     * Also called on every focus gain.
     */
    public void registerMediaButtonReceiver() {
        MLog.info(TAG, "registerMediaButtonEventReceiver", "add listener");
        playbackService.registerMediaButtonReceiver();
    }

    @Override
    public void onPlayerAttached(IBufferPlayer player) {
        // A newly attached player makes the manager prepare buffers. If that player has already
        // reached the end of its stream, the source change is broadcast and the next track is
        // refreshed.
        if (bufferManager != null) {
            bufferManager.prepareBuffer();
        }
        if (bufferManager != null) {
            if (player.isEndOfStream()) {
                broadcastHandler.postSourceUpdated(0);
                bufferManager.refreshNextTrack();
            }
        }
    }

    @Override
    public void onPlayerDetached(IBufferPlayer player) {
        // Skippability is only logged; the detach itself is broadcast as a source update.
        boolean skippable = isSkipable();
        boolean backSkippable = isBackSkipable();
        MLog.info(TAG, "onChangedSkipableMode", "skipable - " + skippable + ", back skipable - "
                + backSkippable);
        broadcastHandler.postSourceUpdated(0);
    }

    @Override
    public boolean shouldHoldPlayer(IBufferPlayer player) {        
        
        // A ready player is always held and its tracks refreshed. The refresh is forced only when
        // the audio URL is missing or expired, e.g. a ready track with a valid URL refreshes with
        // false. A player that is not ready is not held.
        if (player.isReady()) {
            boolean shouldRefresh = player.getTrack().getAudioUrl() == null ? true : player
                    .getTrack().isUrlExpired();
             if(bufferManager!=null){
                 bufferManager.refreshTracks(player, shouldRefresh);
             }
             MLog.info(TAG, "onDownloadUrlExpired", "url expired");
            return true;
        }
        MLog.info(TAG, "onDownloadUrlExpired", "url is not expired");
        return false;
    }

    @Override
    public IBufferPlayer getBufferPlayer() {
        // Null before the manager exists or when no player is current.
        return bufferManager != null ? bufferManager.getCurrentPlayer() : null;
    }

    public IBufferPlayer getNextBuffer() {
        return bufferManager != null ? bufferManager.getNextPlayer() : null;
    }

    public IBufferPlayer getPrevBuffer() {
        return bufferManager != null ? bufferManager.getPrevPlayer() : null;
    }

    public Station getCurrentStation2() {
        return bufferManager != null ? bufferManager.getCurrentStation() : null;
    }

    /**
     * Null when there is no current player.
     */
    public Track getCurrentTrack2() {
        IBufferPlayer buffer = getBufferPlayer();
        Track track = null;

        if (buffer != null) {
            track = buffer.getTrack();
        } else {
            MLog.error(TAG, "getCurrentTrack", "buffer is null!!");
            track = null;
        }
        return track;
    }

    @Override
    public String getCoverArtUrl() {
        Track track = getCurrentTrack2();
        if (track != null) {
            return track.getImageUrl();
        }
        return null;
    }

    public Track getPrevTrack2() {

        IBufferPlayer buffer = getPrevBuffer();
        Track track = null;

        if (buffer != null) {
            track = buffer.getTrack();
        } else {
            MLog.error(TAG, "getPrevTrack", "buffer is null!!");
            track = null;
        }
        return track;
    }

    public Track getNextTrack2() {
        // Null when the manager has no next player; onPrepared and END use that null to decide
        // whether to load more.
        IBufferPlayer buffer = getNextBuffer();
        Track track = null;

        if (buffer != null) {
            track = buffer.getTrack();
        } else {
            MLog.error(TAG, "getNextTrack", "buffer is null!!");
            track = null;
        }

        return track;
    }

    /**
     * Broadcasts only on a real change; for example, two setPlaying(true) calls give one state
     * broadcast. Switching to playing also asks the manager to refresh the next track.
     */
    private void setPlaying(boolean playing) {
        boolean needToUpdate = this.playing != playing;
        this.playing = playing;
        if (needToUpdate) {
            broadcastHandler.postStateChanged(0);
            if (this.playing) {
                bufferManager.refreshNextTrack();
            }
        }

    }

    @Override
    public void onSourceUpdated() {
        // Every source update is broadcast first, then the two pending requests are checked
        // against the current player's station.
        broadcastHandler.postSourceUpdated(0);
        if (pendingStationId != null) {
            // A pending station is played once the current player belongs to it, keeping the
            // current playing flag and starting at the track's offset.
            IBufferPlayer player = getBufferPlayer();
            if (player != null) {
                if (player.getTrack().getStationId().equals(pendingStationId)) {
                    MLog.info(TAG, "onSourceUpdated",
                            "pending station is same with current. so play it!. isPlaying - "
                                    + isPlaying());
                    pendingStationId = null; // clear.
                    playCurrentBuffer(isPlaying(), true, true);
                }
            }
        }

        if (pendingNextStationId != null) {
            // A pending next station resolves by queuing a FORCE_PLAY next once its source is
            // current.
            IBufferPlayer player = bufferManager.getCurrentPlayer();
            if (player != null) {
                if (player.getTrack().getStationId().equals(pendingNextStationId)) {
                    MLog.info(TAG, "onSourceUpdated",
                            "pending next is same with current. so move to next."
                                    + isPlaying());
                    sendNextRequest(false, false, false, PlayType.FORCE_PLAY);
                    pendingNextStationId = null; // clear
                }
            }
        }
    }

    @Override
    public void onTrackSourceChanged(IBufferPlayer oldBuffer, IBufferPlayer newBuffer) {
        MLog.debug(TAG, "onTrackSourceChanged", "is called");
        broadcastHandler.postTrackChanged(oldBuffer, newBuffer, 0);
    }

    @Override
    public void onSignIn(int signInResultType, UserInfo info) {

        MLog.info(TAG, "onSignIn", "user info is changed");
        // The ad pattern is reset and reloaded on every sign-in.
        AdScheduler.getInstance().reset();
        AdScheduler.getInstance().loadPattern();
        
        // When the subscription changed, buffers are released, the prefetch storage is called, the
        // last station is reloaded, and playback resumes if it was playing before.
        boolean wasPlaying = isPlaying();
        if (bufferManager != null) {
            if(SamsungLogin.getInstance().isSubscriptionChanged()){
                bufferManager.releaseBuffers();
                IStorage storage = PrefetchFactory.getPrefetchStorage();
                storage.getFreeSpace(playbackService, 2147483647L);              
                bufferManager.loadLastStationInfo(playbackService, null,true);
                
                if(wasPlaying){
                    resumePlayback(false);
                }
               
            }
           // A station whose genre visibility is 0 is left for the next station; otherwise the
           // tracks are refreshed.
           if(bufferManager.getCurrentStation()!=null){
                if (bufferManager.getCurrentStation().getGenreVisible() == 0) {
                    requestNextStation(false);
                } else {
                    MLog.info(TAG, "onSignIn", " Call Song API");
                    bufferManager.refreshTracks(getBufferPlayer(), true);
                }
            }
        }
        
        Track track = getCurrentTrack2();
        // For subscription users, a current ad or interruption track (audio type "1" or "2") is
        // skipped at once.
        if(info.getIsSubscriptionUser()){
            if (track != null) {
                // audioType == 1 is interruption, 2 is ads
                if ("1".equals(track.getAudioType()) || "2".equals(track.getAudioType())) {
                    skipTrack(false, false, false);
                }
            }
        }
    }

    @Override
    public void onSignOut() {
        MLog.info(TAG, "onSignOut", "singed out!");
        clearLastPlayback();
    }

    private void clearLastPlayback() {
        // Forgets the saved station and track. A current my-station (isMyStation 1) is replaced by
        // the next station, and the prefetch storage is called afterwards.
        Pref.putString("com.samsung.common.service.last_station_id", null);
        Pref.putString("com.samsung.common.service.last_track_id", null);
        Pref.putInt("com.samsung.common.service.last_station_type", StationType.UNKNOWN);
        if (bufferManager != null && bufferManager.getCurrentStation() != null) {
            // is ondemand
            if (1 == bufferManager.getCurrentStation().getIsMyStation()) {
                // needs to play another station.
                requestNextStation(false);
            }
        }

        IStorage storage = PrefetchFactory.getPrefetchStorage();
        storage.getEvictionSize(playbackService, 2147483647L);
    }

    @Override
    public void onPositionChanged(long position, IBufferPlayer player) {

        MLog.info(TAG, "onBufferTimerEvent", "time - " + position);

        try {
            // Position is in milliseconds and logged in whole seconds, e.g. 93500 gives 93. The
            // station is looked up by the track's station id; any exception is ignored.
            int time = (int)(position / 1000);

            Track track = player.getTrack();
            new SendLogThread(playbackService, 0, false,
                    track, StationDAO.getInstance().getStation(track.getStationId()),
                    time, true).start();
        } catch (Exception e) {
            // pass
        }
    }

    @Override
    public void onSourceError(String stationId, int errorCode, String errorMessage) {
        // Reacts to a source load error for stationId. Codes -1002, -1001, -1000 and
        // STATION_INFORMATION_NOT_FOUND_ERROR return early, so they are neither reported to
        // clients nor passed to the metadata updater; every other code ends with reportApiError
        // and needPause.
        MLog.info(TAG, "onSourceUpdateError", "error - " + errorCode + ", errorMsg - " + errorMessage);

        Track track = getCurrentTrack2();

        MLog.info(TAG, "onSourceUpdateError", "current track - " + track);

        boolean needPause = false;

        switch (errorCode) {
            case -1002:
                // -1002 moves to the first genre; -1001 and -1000 move to the next station.
                internalFirstGenre(false);
                return;

            case -1001:
                moveNextStation(false);
                return;

            case -1000:
                moveNextStation(false);
                MLog.info(TAG, "onTrackLoadError", "no tracks");
                return;

            // The station is deleted after the move away from it.
            case ServerError.ErrorCodes.STATION_INFORMATION_NOT_FOUND_ERROR:
                MLog.info(TAG, "onTrackError", "Station information is not found! Go to next station");
                moveNextStation(false);
                StationDAO.getInstance().deleteStation(stationId,
                        true
                );
                return;

            case ServerError.ErrorCodes.NOT_AVAILABLE_SEED:
            // Seed errors move on, then ask the remote service to remove the station from the
            // favorites; a RemoteException is only printed.
            case ServerError.ErrorCodes.UNUSABLE_LICENSE_SEED: {
                MLog.info(TAG, "onTrackError", "Station Seed is not available! Go to next station");
                moveNextStation(false);
                List<String> seeds = new ArrayList<String>();
                seeds.add(stationId);
                try {
                    MilkService.getInstance().getService().removeFavoriteStations(0, seeds);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
                break;

            case ServerError.ErrorCodes.CP_SERVER_ERROR:
            case ServerError.ErrorCodes.BAD_SEED_NOT_ENOUGH_TRACK:
                // For an ad or interruption track, the station's current track is cleared and the
                // station reloaded paused; other tracks pause with needPause.
                if (track != null
                        && ("1".equals(track.getAudioType()) || "2".equals(track.getAudioType()))) {
                    MLog.info(TAG, "onSourceUpdateError", "type is interruption. so set track as null");
                    StationDAO.getInstance().setCurrentTrack(stationId,
                            null, true);
                    playStation2Internal(stationId, null, PlayType.FORCE_PAUSE, StationType.UNKNOWN, null, true, false);
                    break;
                }
                MLog.info(TAG, "onSourceUpdateError", "Cp error or bad seed. So pause");
                pauseInternal(true, true);
                needPause = true;
                break;

            case ServerError.ErrorCodes.CANNOT_ISSUE_STREAMING_URL_ERROR: {
                MLog.info(TAG, "onSourceUpdateError", "Streaming play is supported only one device! So pause");
                // The keep-alive flag set here makes resumePlayback refuse until internalNext
                // clears it; the user error is shown only when the app is in the background.
                getPlaybackService().applyActiveStub(2);
                pauseInternal(true, true);
                setServiceActive(true);
                if (!MilkApplication.isForeground()) {
                    ExceptionHandler.handleError(playbackService, ResultCode.MULTI_USER_STREAMING, true, false, 0);
                }
            }
                break;

            case ServerError.ErrorCodes.AUDIO_URL_ISNOT_PROVIDED: {
                MLog.info(TAG, "onSourceUpdateError", "Audio URL is not provided by cp server error");
                skipTrack(false,false,false);
            }
                break;

            case ServerError.ErrorCodes.EXPIRED_STATION:
                // Only stores the station id in preferences; playback continues.
                Pref.putString("com.samsung.radio.remove.stationid", stationId);
                break;

            case ServerError.ErrorCodes.DMCA_RULE_ERROR:
                MLog.info(TAG, "onSourceUpdateError", "DMCA rule error. So pause");
                pauseInternal(true, true);
                needPause = true;
                break;

            default:
                MLog.info(TAG, "onSourceUpdateError", "not defined error.");
                // Unknown codes: an ad or interruption track, or a non-SONG play type, clears the
                // slot and reloads the station; anything else pauses.
                if ((track != null
                        && ("1".equals(track.getAudioType()) || "2".equals(track.getAudioType())))
                        || (bufferManager != null && bufferManager.getPlayType() != AdPlayType.SONG)) {

                    MLog.info(TAG, "onSourceUpdateError",
                            "type is interruption. move to next station");
                    cleanAndMoveStation();
                } else {

                    MLog.info(TAG, "onSourceUpdateError",
                            "Default source error. So pause");
                    pauseInternal(true, true);
                    needPause = true;
                }
                break;
        }

        this.broadcastHandler.reportApiError(errorCode, errorMessage, 0, needPause);
        MetadataUpdater.getInstance().notifyMetaRequested();
    }

    /**
     * Clears an ad or interruption slot and reloads the current station from scratch. It acts only
     * when the current track is an ad or interruption, or the manager's play type is not SONG.
     */
    public void cleanAndMoveStation() {
        MLog.info(TAG, "cleanAndMoveStation", "is called");

        int stationType = StationType.GENRE_STATION;// normal

        if (bufferManager == null) {
            MLog.error(TAG, "cleanAndMoveStation", "mRadioPlaybackBufferManager is null");
            return;
        }

        Station station = bufferManager.getCurrentStation();
        Track curTrack = getCurrentTrack2();
        Track nextTrack = getNextTrack2();

        // When no player exists, the tracks are looked up by the ids stored on the station.
        if (curTrack == null && nextTrack == null && station != null) {
            curTrack = TrackDAO.getInstance().getTrackById(station.getTrackId());
            nextTrack = TrackDAO.getInstance().getTrackById(station.getNextTrackId());
        }
        if (curTrack != null && (curTrack.isAdsOrInterruption()
        		|| (bufferManager != null && bufferManager.getPlayType() != AdPlayType.SONG))) {
            MLog.info(TAG, "cleanAndMoveStation", "clear start~!");

            if (nextTrack != null) {
                StationDAO.getInstance().setCurrentTrack(nextTrack.getStationId(),
                        nextTrack.getTrackId(), false);
            } else {
                StationDAO.getInstance().setCurrentTrack(curTrack.getStationId(), null, true);
            }

            StationDAO.getInstance().setNextTrack(curTrack.getStationId(),
                    null);

            // The reload type follows the station: "03" gives PLAYLIST_STATION, a my-station gives
            // MY_STATION, anything else GENRE_STATION.
            if (station != null) {
                String type = station.getStationType();
                int ondemand = station.getIsMyStation();
                if ("03".equals(type)) {
                    stationType = StationType.PLAYLIST_STATION;
                } else if (ondemand == 1) {
                    stationType = StationType.MY_STATION;
                }

                // Buffers, stored track pointers and saved preferences are all cleared before
                // moveStation, so the station starts with a null track.
                bufferManager.releaseBuffers();

                StationDAO.getInstance().setCurrentTrack(curTrack.getStationId(),null, false);
                StationDAO.getInstance().setPrevTrack(curTrack.getStationId(), null);
                StationDAO.getInstance().setNextTrack(curTrack.getStationId(), null);
                Pref.putString("com.samsung.common.service.last_station_id", null);
                Pref.putString("com.samsung.common.service.last_track_id", null);
                Pref.putInt("com.samsung.common.service.last_station_type", StationType.UNKNOWN);

                bufferManager.clearCurrentTracks();
                bufferManager.moveStation(station.getStationId(), null, stationType, null);

                MLog.info(TAG, "cleanAndMoveStation", "clear done~!");
            }
        }
    }

    @Override
    public int getFocusState() {
        // Reports the stored value, which may be AUDIOFOCUS_NONE.
        return audioFocusState;
    }

    private String createPlaybackId() {
        // Built from the calling thread's CPU time in milliseconds, e.g. "Playback1234".
        return "Playback" + SystemClock.currentThreadTimeMillis();
    }

    public String getAccessToken2() {
        return SamsungLogin.getInstance().getAccessToken();
    }

    public void stopServicePlayback() {
        getPlaybackService().exitService(false);
    }
    
    @Override
    public void pause() {
    	// A running fade-in is stopped so it does not keep raising the volume while paused; then a
    	// UI pause follows.
    	handler.removeMessages(FADE_IN);
    	pauseInternal(true, true);
    }
    
    @Override
    public void play() {
        // Resumes without error UI.
        resumePlayback(false);
    }
    
    @Override
    public void next() {
        // User skip without ban and without error UI.
        skipTrack(false, true, false);
    }

    @Override
    public void prev() {
        // User previous with force move and error UI, queued in keep-state mode.
        prevTrack(true, true, true);
    }

    @Override
    public void stop() {
        // Only abandons audio focus; see release.
        release(true);
    }

    @Override
    public void onVolumeChanged() {
    }

    @Override
    public String getSourceName() {
        return null;
    }

	public void resumeFromFocus() {
		// Resumes with error UI, then fades up from the current level instead of jumping to full
		// volume.
		resumePlayback(true);
		handler.removeMessages(FADE_OUT);
		handler.sendEmptyMessage(FADE_IN);		
	}

    @Override
    public String getTitle() {
        // The track field getters return null when there is no current player.
        IBufferPlayer buffer = getBufferPlayer();
        String title = null;

        if (buffer != null) {
            title = buffer.getTrack().getTrackTitle();
        } else {
            MLog.error(TAG, "getTrackTitle", "buffer is null!!");
            title = null;
        }
        return title;
    }

    @Override
    public String getAlbum() {
        IBufferPlayer buffer = getBufferPlayer();
        String title = null;

        if (buffer != null) {
            title = buffer.getTrack().getAlbumTitle();
        } else {
            MLog.error(TAG, "getAlbumTitle", "buffer is null!!");
            title = null;
        }
        return title;
    }
    
    
    @Override
    public String getAlbumId() {
        IBufferPlayer buffer = getBufferPlayer();
        String title = null;

        if (buffer != null) {
            title = buffer.getTrack().getAlbumId();
        } else {
            MLog.error(TAG, "getAlbumTitle", "buffer is null!!");
            title = null;
        }
        return title;
    }

    @Override
    public String getArtist() {
        IBufferPlayer buffer = getBufferPlayer();
        String title = null;

        if (buffer != null) {
            title = buffer.getTrack().getArtistNames();
        } else {
            MLog.error(TAG, "getArtistName", "buffer is null!!");
            title = null;
        }
        return title;
    }

    @Override
    public String getGenre() {

        Station station = getCurrentStation2();

        if (station != null) {
            return station.getGenre();
        }

        MLog.error(TAG, "getGenreName", "station is null!!");
        return null;
    }

    @Override
    public String getTrackId() {
        IBufferPlayer buffer = getBufferPlayer();
        String title = null;

        if (buffer != null) {
            title = buffer.getTrack().getTrackId();
        } else {
            MLog.error(TAG, "getTrackId", "buffer is null!!");
            title = null;
        }
        return title;
    }

    public String getStationId2() {
        Station station = getCurrentStation2();
        String title = null;
        if (station != null) {
            title = station.getStationId();
        } else {
            MLog.error(TAG, "getStationId", "station is null!!");
            title = null;
        }
        return title;
    }

    public String getStationName2() {
        Station station = getCurrentStation2();
        String title = null;
        if (station != null) {
            title = station.getStationName();
        } else {
            MLog.error(TAG, "getStationName", "station is null!!");
            title = null;
        }
        return title;
    }

    public String getStationType2() {
        Station station = getCurrentStation2();
        String title = null;
        if (station != null) {
            title = station.getStationType();
        } else {
            MLog.error(TAG, "getStationType", "station is null!!");
            title = null;
        }
        return title;
    }

    public String getStationSubType() {
        Station station = getCurrentStation2();
        String title = null;
        if (station != null) {
            title = station.getStationSubType();
        } else {
            MLog.error(TAG, "getStationSubType", "station is null!!");
            title = null;
        }
        return title;
    }

    @Override
    public void onSystemStateChanged() {
        if(bufferManager!=null)
            bufferManager.saveLastStationInfo(playbackService);
    }

    @Override
    public String getStationId() {
      return  getStationId2();
    }

     @Override
    public String getStationName() {  
        return  getStationName2();
     }


    @Override
    public String getContentType() {  
        return  getStationType2();
    }

    @Override
    public String getSourceType() {
       return  getStationSubType();
    }

    @Override
    public String getContentId() {        
        // Uses the station ordinal as a string; null when no station is loaded.
        return bufferManager!=null && bufferManager.getCurrentStation()!=null ? String.valueOf(bufferManager.getCurrentStation().getStationOrdinal()) : null;
    }

    @Override
    public int getPosition() {
        // Elapsed milliseconds, or 0 without a player.
        IBufferPlayer buffer = getBufferPlayer();
        int position =0;

        if (buffer != null) {
            position = buffer.getElapsedTime();
        } 
        return position;
    }

    @Override
    public String getAudioType() {
        Track track = getCurrentTrack2();
        // Returns an empty string, not null, when no track is loaded.
        return track!= null ? track.getAudioType() : "";
    }


    @Override
    public long getDuration() {
        Track track = getCurrentTrack2();
        // Returns 0 when no track is loaded.
        return track!= null ? track.getDuration() : 0;
    }
    
    /**
     * Create pending intent for the given player action.
     */
    @Override
    public PendingIntent createPendingIntent(Context context, int requestCode,
            int playbackServiceAction) {

        // Maps a player action code to a PendingIntent. Codes 1 and 8 open the app through
        // LAUNCH_RADIO with the current playing flag, using FLAG_UPDATE_CURRENT so the extra is
        // refreshed on each call. Codes 2 to 7 start PlaybackService with a radio player command;
        // 30 and 40 send mod player shuffle and repeat; any other code yields null. Service
        // intents differ only by action, which keeps them separate despite request code 0.
        PendingIntent pendingIntent = null;
        Intent commandIntent = null;
        switch (playbackServiceAction) {

            case 1:
                commandIntent = new Intent("com.samsung.radio.intent.action.LAUNCH_RADIO");
                commandIntent.putExtra("wherefrom", "996");
                boolean isPlaying = this.isPlaying();

                commandIntent.putExtra("ext_is_playing", isPlaying);
                pendingIntent = PendingIntent.getActivity(context, 0, commandIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                break;

            case 2:
                commandIntent = new Intent(context, PlaybackService.class);
                commandIntent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PLAY");
                pendingIntent = PendingIntent.getService(context, 0, commandIntent, 0);
                break;

            case 3:
                commandIntent = new Intent(context, PlaybackService.class);
                commandIntent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PAUSE");
                pendingIntent = PendingIntent.getService(context, 0, commandIntent, 0);
                break;

            case 4:
                commandIntent = new Intent(context, PlaybackService.class);
                commandIntent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_TOGGLE_PLAY");
                pendingIntent = PendingIntent.getService(context, 0,
                        commandIntent, 0);
                break;

            case 5:
                commandIntent = new Intent(context, PlaybackService.class);
                commandIntent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PREV");
                pendingIntent = PendingIntent.getService(context, 0, commandIntent, 0);
                break;

            case 6:
                commandIntent = new Intent(context, PlaybackService.class);
                commandIntent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NEXT");
                pendingIntent = PendingIntent.getService(context, 0, commandIntent, 0);
                break;

            case 7:
                commandIntent = new Intent(context, PlaybackService.class);
                commandIntent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_STOP");
                pendingIntent = PendingIntent.getService(context, 0, commandIntent, 0);
                break;

            case 8:
                commandIntent = new Intent("com.samsung.radio.intent.action.LAUNCH_RADIO");
                commandIntent.putExtra("wherefrom", "996");
                boolean isPlayingwhite = this.isPlaying();

                commandIntent.putExtra("ext_is_playing", isPlayingwhite);
                pendingIntent = PendingIntent.getActivity(context, 0, commandIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                break;

            case 30:
                commandIntent = new Intent(context, PlaybackService.class);
                commandIntent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_SHUFFLE");
                pendingIntent = PendingIntent.getService(context, 0, commandIntent, 0);
                break;

            case 40:
                commandIntent = new Intent(context, PlaybackService.class);
                commandIntent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_REPEAT");
                pendingIntent = PendingIntent.getService(context, 0, commandIntent, 0);
                break;

            default:
                pendingIntent = null;
                break;
        }

        return pendingIntent;
    }

    private IPlaybackClient.MediaControlFeature mediaControlFeature = null;

    @Override
    public IPlaybackClient.MediaControlFeature getFeature() {
        // Created on first use and reused afterwards; previous support follows isSupportPrevious2.
        if (mediaControlFeature == null) {
            mediaControlFeature = new IPlaybackClient.MediaControlFeature() {

                @Override
                public boolean isSupportPrevious() {
                    return isSupportPrevious2();
                }
            };
        }
        return mediaControlFeature;
    }

    @Override
    public void onConnectivityChanged(NetworkInfo ni, NetworkInfo.State state) {
        handleConnectivityChange(ni, state);

    }
    
    public void onPrefetchStart() {
        
    }
    
    public void onPrefetchEnd() {
    }
    
    protected void handleConnectivityChange(NetworkInfo ni, NetworkInfo.State state) {
        // Translates a connectivity change into a network system-state broadcast (ext_state 2 for
        // UNKNOWN and DISCONNECTED, 1 for CONNECTED) and handles resume after a network pause.
        String type = (ni != null) ? ni.getTypeName() : "UNKNOWN";
        MLog.debug(TAG, "handleConnectivityChange", "NWSTATUS Received network state . "
                + state + ", type = " + type +", info - "+ ni);
        Intent evtIntent = new Intent("com.samsung.common.service.system_state_changed");
        evtIntent.putExtra("ext_type", "network");

        switch (state) {

            case UNKNOWN:
            case DISCONNECTED:
                evtIntent.putExtra("ext_state", 2);
                // A disconnect does not pause by itself; it only marks the playing session so that
                // the next CONNECTED resumes it.
                if (playing && !NetworkUtils.isNetworkAvailable()) {
                    MLog.debug(TAG, "handleConnectivityChange",
                            "NWSTATUS transient NW error pause");
                    pausedByNetwork = true;
                }
                break;
            case CONNECTED:
                evtIntent.putExtra("ext_state", 1);
                // On CONNECTED, a network-paused session resumes without error UI and the marker
                // is cleared.
                if (pausedByNetwork) {
                    MLog.debug(TAG, "handleConnectivityChange", "NWSTATUS resuming playback");
                    resumePlayback(false);
                    pausedByNetwork = false;
                } else {
                    MLog.debug(TAG, "handleConnectivityChange",
                            "NWSTATUS Player was not paused by nw eror");
                }
                break;
            default:
                break;
        }
        // Only UNKNOWN, DISCONNECTED and CONNECTED add ext_state, so other states such as
        // CONNECTING send no broadcast.
        if (evtIntent.hasExtra("ext_state")) {
            BroadcastCompat.sendBroadcastIncludingStopped(getPlaybackService(), evtIntent);
        }
    }

    private void updateStationId(String stationId) {
        // Does nothing before the broadcast handler exists.
        if (broadcastHandler != null) {
            broadcastHandler.setPendingCurrentStation(stationId);
        }
    }

    public void clearPendingStation() {
        if (broadcastHandler != null) {
            broadcastHandler.setPendingCurrentStation(null);
        }
    }

    @Override
    public void onAudioBecomingNoisy() {
        // Handled as a UI pause, so the focus and network markers are cleared and no automatic
        // resume follows.
        pauseInternal(false, true);
    }

    @Override
    public boolean canHandle(Intent intent) {
        // Accepts the AIDL interface name or the radio BIND_SERVICE action.
        return IRadioPlaybackService.class.getName().equals(intent.getAction())
                || "com.samsung.common.service.playback.radio.BIND_SERVICE"
                        .equals(intent.getAction());
    }

    @Override
    public boolean handleCommand(Intent intent) {
        // Forwards to the command handler built in onServiceCreated.
        return commandHandler.handleIntent(intent);
    }
    
    
    /*
     * When data use on the mobile network is not allowed, sends the pause command to the
     * player service and returns true.
     */
    public boolean checkDataUseWarn() {
        // True when a network is available but not usable; in that case a pause command is sent to
        // the service before returning.
        boolean result = false;
        if (NetworkUtils.isNetworkAvailable() && NetworkUtils.isNetworkUnusable()) {
            Intent intent = new Intent(getPlaybackService(), PlaybackService.class);
            intent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PAUSE");
            getPlaybackService().startService(intent);
            
            MLog.debug(TAG, "checkDataUseWarn", "Pause playback service because data usage is not agreed");
            
            result = true;
        }
        return result;
    }

    public void showNetworkError() {
        // Calls checkDataUseWarn again, so a blocked mobile-data state sends another pause command
        // before the warning and its error broadcast; otherwise a no-connection error is reported.
        if (checkDataUseWarn()) {
            ExceptionHandler.handleError(playbackService, ResultCode.NETWORK_WARNING,
                    true, false, 0);
            Intent nwIntent = new Intent("com.samsung.common.service.playing.error_report");
            nwIntent.putExtra("com.samsung.common.service.errorNo", ResultCode.SAP_NETWORK_DATA_USAGE_WARNING_MSG);
            BroadcastCompat.sendBroadcastIncludingStopped(
                    playbackService.getApplicationContext(), nwIntent);
        } else {
            ExceptionHandler.handleError(playbackService,
                    ResultCode.NETWORK_NO_CONNECTION, true, false, 0);
        }
    }

    @Override
    public void onKillProcessScheduled() {
        // A scheduled kill releases the buffers; cancelling it reloads the last station info.
        MLog.info(TAG, "onQueuedKillProcess", "release buffer");
        if(bufferManager!=null)
            bufferManager.releaseBuffers();
    }

    @Override
    public void onKillProcessCanceled() {
        MLog.info(TAG, "onCancelKillProcess", "load buffer");
        if(bufferManager!=null)
        bufferManager.loadLastStationInfo(playbackService,null, true);
    }  

    private enum LoginWaitType {
        UNKNOWN,
        MANDATORY_SIGNIN,
        RENEW_SUBSCRIPTION
    }
}
