/*
 * Runs radio playback as a bound, sticky Android service that ties a buffer manager, a ticker and
 * remote-control targets to audio focus, network and account events. The public request methods
 * post a PlayRequest to a handler on a private HandlerThread. There the internal methods ask the
 * PlaybackBufferManager to move, then start the current PlaybackBuffer with the saved play intent.
 * Buffer, manager and player callbacks update the shared flags playing, shouldPlay,
 * pausedByNetwork and pausedByFocus and schedule ticker refreshes. onCreate must run before any
 * request, since it builds the thread, handler, manager and audio objects; onDestroy and exit tear
 * them down, and exit may also schedule a kill of the whole process.
 */
package com.samsung.radio.service.playback;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.samsung.radio.MusicRadioApp;
import com.samsung.radio.MusicRadioLockScreenActivity;
import com.samsung.radio.R;
import com.samsung.radio.account.SamsungLogin;
import com.samsung.radio.account.AccountListener;
import com.samsung.radio.common.util.BroadcastHelper;
import com.samsung.radio.common.util.HandlerThreadUtil;
import com.samsung.radio.constant.AppConstant;
import com.samsung.radio.logging.Logger;
import com.samsung.radio.logging.ToastHelper;
import com.samsung.radio.model.Station;
import com.samsung.radio.model.Track;
import com.samsung.radio.model.UserInfo;
import com.samsung.radio.platform.network.NetworkState;
import com.samsung.radio.provider.db.dao.PlaybackHistory;
import com.samsung.radio.provider.db.dao.StationTrackProvider;
import com.samsung.radio.service.RadioBaseService;
import com.samsung.radio.service.ServiceConfig;
import com.samsung.radio.service.connector.MusicServiceSearchClient;
import com.samsung.radio.service.manager.IStationManager;
import com.samsung.radio.service.manager.ManagerFactory;
import com.samsung.radio.service.playback.buffer.BufferCallback;
import com.samsung.radio.service.playback.buffer.BufferStateListener;
import com.samsung.radio.service.playback.buffer.PlaybackBuffer;
import com.samsung.radio.service.playback.event.PlaybackEventNotifier;
import com.samsung.radio.service.playback.player.IRadioPlayer;
import com.samsung.radio.service.playback.player.PlayerEventSink;
import com.samsung.radio.service.playback.remote.control.MediaRemoteControl;
import com.samsung.radio.service.playback.remote.control.MetadataListener;
import com.samsung.radio.service.playback.remote.control.RemoteControlClient;
import com.samsung.radio.service.playback.remote.control.RemoteControlGroup;
import com.samsung.radio.service.playback.remote.control.SecondaryRemoteControl;
import com.samsung.radio.submitlog.SubmitLogger;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Receives focus, account, buffer-manager, system-change, buffer-state, buffer and player
 * callbacks on this one object, so they all share its fields. Only the network and focus handlers
 * take the read side of stateLock, while release, postMessage and setEnableMetaUpdate are
 * synchronized on the service; the other callbacks touch the flags without a lock.
 */
public class PlaybackService extends RadioBaseService implements AudioManager.OnAudioFocusChangeListener,
                                                                 AccountListener,
                                                                 PlaybackBufferManager.Listener,
                                                                 PlaybackSystemChangeReceiver.PlaybackCallback,
                                                                 BufferStateListener,
                                                                 BufferCallback,
                                                                 PlayerEventSink {

    private static final String TAG = PlaybackService.class.getSimpleName();

    /**
     * Built when the class loads with the no-argument constructor, so it is bound to the looper of
     * the loading thread; it carries the delayed process kill and the error toast.
     */
    private static Handler mainHandler = new Handler();
    /**
     * Ends the whole process by killing our own pid. scheduleKillProcess posts it with a delay,
     * and every bind or start removes it again, so it only runs after an exit that no later start
     * or bind follows.
     */
    private static Runnable killProcessRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info(TAG, "stop", "process is killed");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    /**
     * The three metadata targets are registered with the RemoteControlClient singleton on every
     * focus change and unregistered in release; onDestroy releases them and sets them to null.
     */
    private MetadataListener remoteControlClient;
    RemoteControlGroup remoteController;
    private MetadataListener secondaryRemoteControl;
    private ComponentName mediaButtonReceiver;
    private AudioManager audioManager;
    /**
     * Fair read-write lock; the shown code takes only its read side, so handleConnectivityChange
     * and onAudioFocusChange never block each other.
     */
    private ReentrantReadWriteLock stateLock = new ReentrantReadWriteLock(true);
    private PlaybackBufferManager bufferManager = null;

    public IStationManager stationManager = ManagerFactory.getStationManager();
    protected MusicServiceSearchClient serviceConnector = null;
    private PlaybackCommandHandler commandHandler;
    private PlaybackSystemChangeReceiver systemChangeReceiver;
    private PlaybackTicker playbackTicker;
    /**
     * Last player state seen by onPlayStateChanged, kept so a move out of BUFFERING can trigger
     * one more tick.
     */
    private IRadioPlayer.State playerState;

    /**
     * playing is what isPlaying reports and only changes through updatePlaying; shouldPlay is the
     * intent to play, which internal moves carry into the next buffer.
     */
    private boolean playing = false;
    private boolean shouldPlay = false;
    private boolean networkError = false;
    /**
     * pausedByNetwork and pausedByFocus are set only when a pause happens while playing, so a
     * reconnect or focus gain resumes only playback that one of them stopped.
     */
    private boolean pausedByNetwork = false;
    private boolean serviceRunning = false;
    private boolean pausedByFocus = false;
    /**
     * Counts consecutive track ends on the same station; onPlayStateChanged acts when it reaches
     * 9.
     */
    private int dormancyCounter = 0;

    /**
     * The two ids start as different strings, so the first END after start-up cannot count as a
     * repeat; STARTED copies current into previous and END refreshes current from the buffer.
     */
    private String currentStationId = "CurrentStationId";
    private String previousStationId = "PreviousStationId";

    private Handler messageHandler = null;
    /**
     * Station that was asked to play while changeStation failed; onStationSourceUpdated plays it
     * once the current buffer's track belongs to it.
     */
    private String pendingStationId = null;

    /**
     * Stub wrapping this service, returned unchanged from every onBind.
     */
    private IBinder binder = new PlaybackServiceStub(this);
    private HandlerThread handlerThread = null;
    /**
     * Last focus value passed to onAudioFocusChange, reported by getAudioFocusState; release sets
     * it to -1.
     */
    private int audioFocusState = AudioManager.AUDIOFOCUS_LOSS;
    /**
     * Replaced by each postMessage and stamped on the buffer in playCurrentBuffer, so a buffer
     * carries the id of the request that started it.
     */
    private String sessionId = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Removes foreground status and its notification when the app constant forbids foreground
        // mode.
        if(!AppConstant.isForegroundAllowed()) {
            stopForeground(true);
        }

        // The worker thread must be started before its looper is handed to the remote control
        // client, messageHandler and the ticker below.
        handlerThread = new HandlerThread(PlaybackService.class.getSimpleName());
        handlerThread.start();

        SamsungLogin.getInstance().addListener(this);

        bufferManager = new PlaybackBufferManager(this);
        bufferManager.setListener(this);

        RemoteControlClient.getInstance().initialize(this, handlerThread.getLooper());
        RemoteControlClient.getInstance().setEnabled(true);

        // Runs every queued play request on the worker thread one at a time, so station and track
        // moves do not overlap. The value of msg.what picks the action, 0 to 4, as marked below;
        // any other value only logs.
        messageHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every posting path in this class passes a PlayRequest, so req is non-null for
                // codes 0 to 4.
                PlayRequest req = (msg.obj instanceof PlayRequest) ? (PlayRequest)msg.obj : null;

                // With no connection the request is dropped, not requeued.
                if(!NetworkState.isConnected(PlaybackService.this)) {
                    Logger.error(TAG, "handleMessage", "no network connection!");
                    return;
                }

                Logger.info(TAG, "handleMessage", "msg - " + msg.what);

                switch(msg.what) {
                    case 0: // play station
                        internalPlayStation(req.stationId, req.trackId, req.playType, req.stationType, false);
                        break;
                    case 1: // previous track
                        internalPrev(req.byUser, req.forceMove);
                        break;
                    case 2: // next track
                        internalNext(req.completed, req.byUser);
                        break;
                    case 3: // next station
                        internalNextStation();
                        break;
                    case 4: // previous station
                        internalPrevStation();
                        break;
                }
            }
        };

        // Handles the intents that arrive through onStartCommand.
        commandHandler = new PlaybackCommandHandler(this);

        // The ticker gets the worker thread's looper, the same one that runs the play requests.
        playbackTicker = new PlaybackTicker(this, messageHandler.getLooper());
        systemChangeReceiver = new PlaybackSystemChangeReceiver(this);
        systemChangeReceiver.register(this);

        // bind the music service
        serviceConnector = MusicServiceSearchClient.getInstance(this);
        // Binds with no ServiceConnection; onDestroy unbinds the same way.
        serviceConnector.bind((ServiceConnection) null);
        audioManager =  (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Component registered and unregistered for media button events in registerMediaButton and
        // unregisterMediaButton.
        mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        remoteControlClient = new MediaRemoteControl(getApplicationContext(), mediaButtonReceiver, audioManager);
        remoteController = new RemoteControlGroup(getApplicationContext());
        secondaryRemoteControl = new SecondaryRemoteControl(getApplicationContext());

        playing = false;
        // serviceRunning gates the one-time teardown in onDestroy and makes
        // handleConnectivityChange return early once it is false.
        serviceRunning = true;
        Logger.debug(TAG, "onCreate", "Create Services ");

        //add screen off receiver for LockScreen
        if (MusicRadioApp.isLockScreenWidgetEnabled()) {
            // Screen-off events are only listened for when the lock screen widget is enabled;
            // onDestroy checks the same flag before unregistering.
            registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy", "Destroy Services ");

        // release runs first, while the remote-control fields are still set, so they are
        // unregistered from the client before the block below releases them and sets them to null.
        release(true);

        // serviceRunning is cleared first, so this teardown block runs at most once.
        if(serviceRunning) {
            serviceRunning = false;

            RemoteControlClient.getInstance().clear();

            bufferManager.release();

            SamsungLogin.getInstance().removeListener(this);

            // The handler is built on the thread running onDestroy; the worker thread is quit only
            // after 2000 ms, leaving that time for work already posted to it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HandlerThreadUtil.quit(handlerThread);
                }
            }, 2000);

            if(commandHandler != null) {
                commandHandler.destroy();
            }

            if(playbackTicker != null) {
                playbackTicker.cancel();
            }

            if(remoteControlClient != null) {
                remoteControlClient.release();
                remoteControlClient = null;
            }

            if(remoteController != null) {
                remoteController.release();
                remoteController = null;
            }

            if(secondaryRemoteControl != null) {
                secondaryRemoteControl.release();
                secondaryRemoteControl = null;
            }

            // Balances the register call made in onCreate.
            systemChangeReceiver.unregister(this);
        }

        serviceConnector.unbind((ServiceConnection) null);

        // LockScreen - clear broadcaster
        if ( (screenOffReceiver != null) && (MusicRadioApp.isLockScreenWidgetEnabled()) ) {
            unregisterReceiver(screenOffReceiver);
        }
        // Tells listeners the player is gone; exit(true) sends the same broadcast before stopSelf,
        // so a stop through exit sends it twice.
        BroadcastHelper.send(getApplicationContext(), new Intent("com.samsung.radio.service.player.exit"));

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Logger.info(TAG, "onBind", "intent - " + arg0.getAction());

        /* cancel pending process kill */
        scheduleKillProcess(false, 0);

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info(TAG, "onUnbind", "intent - " + intent.getAction());
        // Returning false means the system will not call onRebind for later clients.
        return false;
    }

    /****************************************************************************************************************
     *
     * for Lockscreen
     *
     *******************************************************************************************************************/
    // Shows the lock screen activity when the screen turns off during playback.
    BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) == true) {
                Logger.debug(TAG, "onReceive", "LockScreen Action : " + intent.getAction());
                // Posting with delay 0 runs the check after the current broadcast dispatch has
                // returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // isLockScreenVisible returns true when no running task has the lock
                        // screen activity on top, so the activity is only started when it is not
                        // already shown and playback is on.
                        if (isLockScreenVisible() == true) {
                            Logger.debug(TAG, "onReceive", "LockScreen isActivityLockScreen : true");
                            if (isPlaying() == true) {
                                Intent intent = new Intent(context, MusicRadioLockScreenActivity.class);
                                // NEW_TASK is needed because the activity is started from a
                                // non-activity context.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                context.startActivity(intent);
                            }
                            else {
                                Logger.debug(TAG, "onReceive", "LockScreen isPlaying : false");
                            }
                        }
                        else {
                            Logger.debug(TAG, "onReceive", "LockScreen isActivityLockScreen : false");
                        }
                    }
                }, 0);
            }
        }
    };

    /*
     * Returns false if the lock screen activity is the top activity of a running task.
     */
    public boolean isLockScreenVisible(){
        final String LOCKSCREEN_ACTIVITY = "com.samsung.radio.MusicRadioLockScreenActivity";
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 100 tasks; with an empty list the loop is skipped and the result
        // is true.
        List<ActivityManager.RunningTaskInfo> rt = am.getRunningTasks(100);
        for(int i = 0; i < rt.size(); ++i) {
            ActivityManager.RunningTaskInfo ti = rt.get(i);

            if(ti.topActivity.getClassName().equalsIgnoreCase(LOCKSCREEN_ACTIVITY)) {
                return false;
            }
        }
        return true;
    }

  /****************************************************************************************************************
   *
   * PlaybackService Control
   *
   ****************************************************************************************************************/
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand", "onStartCommand start");
        // Any start command cancels a pending process kill, as onBind does.
        scheduleKillProcess(false, 0);

        if(commandHandler != null) {
            // The command is dispatched before the dormancy reset below.
            commandHandler.handleCommand(intent);
        }

        if(intent != null) {
        	// A BIND_SERVICE action only logs; any other action resets the dormancy count. A null
        	// intent does neither.
        	if("com.samsung.radio.service.player.BIND_SERVICE".equals(intent.getAction())) {
        		Logger.debug(TAG, "onStartCommand", "Intent => "+ intent.getAction());
        	} else {
        		resetDormancy();
				Logger.debug(TAG, "onStartCommand", "resetDormancy => "+ intent.getAction());
        	}
        }

        // START_STICKY lets the system recreate the service after it is killed and call
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    private void requestAudioFocus() {
        Logger.info(TAG, "getAudioFocus", "requesting audio focus. current focus - " + audioFocusState);
        // When focus is granted, onAudioFocusChange is called directly with GAIN, because the
        // platform does not report the initial grant to the requester. That registers the media
        // button, re-registers the remote targets and resumes if focus had paused playback. A
        // refusal is only logged, and the caller goes on playing.
        int ret = audioManager.requestAudioFocus(PlaybackService.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (ret != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Logger.info(TAG, "getAudioFocus", "Requested but not granted audio focus");
        } else {
            Logger.info(TAG, "getAudioFocus", "Requested and granted audio focus. result - " + ret);
            onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        }

    }

    /**
     * Carries one queued request to messageHandler. Which fields matter depends on msg.what:
     * station, track, playType and stationType for code 0; byUser and forceMove for code 1;
     * completed and byUser for code 2.
     */
    private static class PlayRequest {
        public String stationId;
        public String trackId;
        public boolean completed;
        public boolean byUser;

        public int playType;
        public int stationType;
        public boolean forceMove = false;

        public static PlayRequest create(String stationId, String trackId, boolean completed, boolean byUser, int playType, int stationType) {
            PlayRequest req = new PlayRequest();
            req.stationId = stationId;
            req.trackId = trackId;
            req.completed = completed;
            req.byUser = byUser;
            req.playType = playType;
            req.stationType = stationType;
            return req;
        }

        /**
         * Same as create, but also sets forceMove, which internalPrev reads.
         */
        public static PlayRequest createWithGroup (String stationId, String trackId, boolean completed, boolean byUser, int playType, int stationType, boolean forceMove) {
            PlayRequest req = create(stationId, trackId, completed, byUser, playType, stationType);
            req.forceMove = forceMove;
            return req;
        }
    }

    /********************************************************************************************************************
     *
     * Buffering callback
     *
     ********************************************************************************************************************/
    @Override
    public void onBufferDownloadError(int errorCode) {
        Logger.error(TAG, "onBufferDownloadError", "error code - " + errorCode);

        // Toasts are shown through the main-thread handler, since this callback may come from
        // another thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.show(PlaybackService.this, R.string.mr_server_error_try_later, 1);
            }
        });

        // An automatic next (byUser false) follows 100 ms later, so the failed track is left
        // behind; if no next buffer exists, internalNext pauses.
        requestNext(false, false);
    }

    @Override
    public void onBufferPrepared(PlaybackBuffer buffer) {
        // Buffers are reloaded on every prepare, but the ticker refresh only happens when this
        // buffer reports ready.
        bufferManager.reloadBuffers();

        if(buffer.isReady()) {
            playbackTicker.scheduleTickNow(0);
        }
    }

    @Override
    public void onChangedSkipableMode(PlaybackBuffer buffer) {
        // Both flags are read only for the log; the ticker refresh shows the new skip state.
        boolean next = isSkipableNext();
        boolean prev = isSkipableBack();

        Logger.info(TAG, "onChangedSkipableMode", "skipable - " + next + ", back skipable - " + prev);

        playbackTicker.scheduleTickNow(0);
    }

    @Override
    public boolean onDownloadUrlExpired(PlaybackBuffer buffer) {
        // Returns false only when the buffer cannot refresh its URL; otherwise the manager
        // replaces the buffer and true is returned. The replacement is marked dirty when the track
        // has no audio URL or its isExpired is true. For example, a URL that is present and not
        // expired gives replaceBuffer(buffer, false).
        boolean result = true;

        Logger.info(TAG, "onDownloadUrlExpired", "url expired.");
        if(buffer.canRefreshUrl()) {
            boolean isDurty;

            if(buffer.getTrack().getAudioUrl() == null) {
                isDurty = true;
            } else {
                isDurty = buffer.getTrack().isExpired();
            }

            bufferManager.replaceBuffer(buffer, isDurty);
        } else {
            result = false;
        }

        return result;
    }

    /********************************************************************************************************************
     *
     * Source buffer Manager call back
     *
     ********************************************************************************************************************/
    @Override
    public void onStationSourceUpdated() {
        // The ticker is refreshed on every source update, pending station or not.
        playbackTicker.scheduleTickNow(0);

        // Finishes a play that internalPlayStation deferred, once the manager's current track
        // carries the pending station id. Unlike playCurrentBuffer, this starts the buffer
        // directly, without requesting focus or setting timeout, session id or listener here.
        if(pendingStationId != null) {
            PlaybackBuffer buffer = bufferManager.getCurrentBuffer();

            if(buffer != null) {
                if(buffer.getTrack().getStationId().equals(pendingStationId)) {
                    Logger.info(TAG, "onStationSourceUpdated", "pending station is same with current. so play it!");
                    pendingStationId = null;
                    buffer.play(true, buffer.getTrack().getTrackExpiry(), true);
                }
            }
        }
    }

    @Override
    public void onBufferSwitched(PlaybackBuffer prevBuffer, PlaybackBuffer newBuffer) {
        // Both buffers go to the ticker, so it can show the change from the old track to the new
        // one.
        playbackTicker.scheduleSwitch(prevBuffer, newBuffer, 0);
    }

    @Override
    public void onBufferTimerEvent(long elapsed, PlaybackBuffer buffer) {
        Logger.info(TAG, "onBufferTimerEvent", "time - " + elapsed);

        // Elapsed milliseconds become whole seconds, 15999 giving 15. A type 0 (start) log is sent
        // on its own thread with the station taken from playback history. Any exception is
        // swallowed, so logging never breaks the buffer callback.
        try {
            int secs = (int) (elapsed / 1000);
            Track track = buffer.getTrack();
            new TrackSubmitThread(0, false, track, PlaybackHistory.getInstance().getStation(track.getStationId()), secs).start();
        } catch (Exception e) {
        }
    }

    @Override
    public void onSourceUpdateError(int errorStatus, String msg) {
        Logger.info(TAG, "onSourceUpdateError", "error - " + errorStatus);

        // Every error code pauses and clears the playing flag; the named codes differ only in
        // their log text. The ticker then gets the code and message.
        switch(errorStatus) {
            case 5001 :
                pause(true);
                Logger.info(TAG, "onSourceUpdateError", "CP server error!");
                break;
            case 5002 :
                pause(true);
                Logger.info(TAG, "onSourceUpdateError", "Streaming play is supported only one device!");
                break;
            default :
                Logger.info(TAG, "onSourceUpdateError", "not defined error. so just pause");
                pause(true);
                break;
        }

        playbackTicker.scheduleSourceError(errorStatus, msg, 0);
    }

    @Override
    public void onStationMessage(String msg) {
    }

    /********************************************************************************************************************
     *
     * Playing Control
     *
     ********************************************************************************************************************/
    public void playStation(String stationId, String trackId, int playType, int stationType) {
        // Same as playStationWithType with no delay.
        playStationWithType(stationId, trackId, 0, playType, stationType);
    }

    public void playStationWithType(String stationId, String trackId, int delay, int playType, int stationType) {
        // The request is always marked as made by the user. playType 1 sets shouldPlay at once,
        // before the message runs. postMessage also drops any queued message 2, so a pending next
        // is dropped in favor of the station change.
        PlayRequest req = PlayRequest.create(stationId, trackId, false, true, playType, stationType);
        switch(playType) {
            case 1:
                shouldPlay = true;
                break;
        }

        postMessage(0, req, delay, 2);
    }

    private void internalPlayStation(String stationId, String trackId, int playType, int stationType, boolean forcePlay) {
        // A local copy of shouldPlay: playType 1 forces true, 2 forces false, and any other value
        // keeps the field's value. updatePlaying then sets the playing flag before any buffer
        // work.
        boolean shouldPlay = this.shouldPlay;
        switch(playType) {
            case 1:
                shouldPlay = true;
                break;
            case 2:
                shouldPlay = false;
                break;
        }
        Logger.info(TAG, "internalPlayStation", "request to play. station - " + stationId + ", trackId - " + trackId + ", playing - " + shouldPlay + ", stationType - " + stationType);
        updatePlaying(shouldPlay);

        Station station = bufferManager.getCurrentStation();
        // Asking for the station that is already current only adjusts its flag and play state,
        // unless forcePlay is set (as from resume when there is no buffer).
        if(station != null && station.getStationId().equals(stationId) && !forcePlay) {
            Logger.error(TAG, "playTrack", "same station id. so we skip it");

            int prevMyStationFlag = station.getMyStationFlag();
            // stationType 1 sets the flag to 0 and 2 sets it to 1; other values leave it. For
            // example, a current station with flag 1 asked with stationType 1 changes to 0, so the
            // ticker gets a switch from the current buffer to itself, which redraws it.
            switch(stationType) {
                case 1 :
                    station.setMyStationFlag(0);
                    break;
                case 2 :
                    station.setMyStationFlag(1);
                    break;
            }

            if(prevMyStationFlag != station.getMyStationFlag()) {
                Logger.info(TAG, "internalPlayStation", "type changed.");
                playbackTicker.scheduleSwitch(getCurrentBuffer(), getCurrentBuffer(), 0);
            }

            if(shouldPlay) {
                resume();
            } else {
                pause(true);
            }

            return;
        }

        // The pending id is cleared before every real change and set again only when the change
        // fails and playback is wanted, so a failed request that should not play leaves nothing
        // pending.
        pendingStationId = null;
        if(!bufferManager.changeStation(stationId, stationType)) {
            Logger.info(TAG, "internalPlayStation", "move station is failed. maybe no current track in database");

            if (shouldPlay) {
                pendingStationId = stationId;
                Logger.info(TAG, "internalPlayStation", "pending id - " + pendingStationId);
            }

            playbackTicker.scheduleTick(0);
        } else {
            // A successful change plays with force, passing the track expiry, and counts as a user
            // action.
            playCurrentBuffer(shouldPlay, true, true);

            if(shouldPlay) {
                // The station-start log is sent only when playing; a missing current station
                // throws inside the try and is only printed.
                try {
                    Intent intent = new Intent("com.samsung.radio.submitlog.START_PLAY_STATION");
                    intent.putExtra("GenreName", bufferManager.getCurrentStation().getGenreName());
                    intent.putExtra("StationID", bufferManager.getCurrentStation().getStationId());
                    intent.putExtra("StationName", bufferManager.getCurrentStation().getStationTitle());
                    intent.putExtra("StationType", bufferManager.getCurrentStation().getStationType());
                    SubmitLogger.getInstance(this).submit(intent);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Focus is only requested when playback is wanted. The 15000 ms timeout, session id and
     * listener are set before play, so the buffer reports to this service. force passes the track
     * expiry, otherwise 0.
     */
    private void playCurrentBuffer(boolean shouldPlay, boolean byUser, boolean force) {
        PlaybackBuffer current = getCurrentBuffer();

        if(current != null) {
            if(shouldPlay == true) {
                requestAudioFocus();
            }

            current.setTimeout(15000L);
            current.setSessionId(sessionId);
            current.setListener(this);
            current.play(shouldPlay, force ? current.getTrack().getTrackExpiry() : 0, byUser);
        } else {
            Logger.error(TAG, "playCurrentBuffer", "buffer is null");
        }
    }
    public void requestPrev(boolean force, boolean request) {
        // The force argument travels in the byUser slot and request in forceMove; the handler
        // passes them back as internalPrev(byUser, forceMove), so they arrive in the same order. A
        // queued prev is replaced by a new one within the 100 ms delay.
        postMessage(1, PlayRequest.createWithGroup(null, null, false, force, 1, -1, request), 100);
    }

    private void internalPrev(boolean force, boolean request) {
        Logger.info(TAG, "internalPrev", "byUser - " + force + ", forceMove - " + request);
        // Nothing happens without a previous entry or a current buffer.
        if(!hasPrevious()) {
            Logger.error(TAG, "internalPrev", "does not support previous feature!!");
            return;
        }

        boolean shouldPlay = this.shouldPlay;
        PlaybackBuffer buffer = getCurrentBuffer();

        if(buffer == null) {
            return;
        }

        // When request is false and the buffer reports isAtStart, the current track is rewound
        // with a fresh 15000 ms timeout instead of moving. Otherwise the manager moves back and
        // the new current buffer plays with the saved shouldPlay, not forced.
        if(!request && buffer.isAtStart()) {
            Logger.info(TAG, "internalPrev", "current position less than 5sec, So play start in offset 0 " + buffer.getPosition());

            buffer.seekToStart();
            buffer.setTimeout(15000L);
        } else {
            if(bufferManager.movePrev(force)) {
                playCurrentBuffer(shouldPlay, force, false);
            } else {
                Logger.error(TAG, "internalPrev", "move to prev is failed!");
            }
        }
    }

    public void requestNext(boolean completed, boolean byUser) {
        // Posting replaces any next still waiting in its 100 ms delay, so rapid calls collapse
        // into one move.
        postMessage(2, PlayRequest.create(null, null, completed, byUser, 1, -1), 100);
    }

    private void internalNext(boolean completed, boolean byUser) {
        Logger.info(TAG, "internalNext", "byUser - " + byUser);
        boolean shouldPlay = this.shouldPlay;

        try{
            // The end-of-track log (type 1) is sent before moving, with the position in whole
            // seconds; a null buffer throws inside the try and the move still happens.
            int secs = getCurrentBuffer().getPosition() / 1000;
            new TrackSubmitThread(1, byUser, bufferManager.currentTrack, bufferManager.getCurrentStation(), secs).start();
        } catch(Exception e) {
            e.printStackTrace();
        }

        PlaybackBuffer buffer = getCurrentBuffer();
        if(buffer != null) {
            // Listeners learn whether the track ran to its end or was skipped before the buffer
            // changes.
            if (completed) {
                PlaybackEventNotifier.getInstance().notifyCompleted(buffer);
            } else {
                PlaybackEventNotifier.getInstance().notifySkipped(buffer);
            }

        }

        // When the move fails, a user request only logs. An automatic one (track end or error)
        // pauses, clearing shouldPlay and playing, and marks the current buffer as not playing.
        if(bufferManager.moveNext(byUser)) {
            playCurrentBuffer(shouldPlay, byUser, false);
        } else {
            Logger.error(TAG, "internalNext", "move to next is failed!!");

            if(!byUser) {
                // no next buffer, so pause the player
                pause(true);
                PlaybackBuffer current = bufferManager.getCurrentBuffer();

                if(current != null) {
                    current.setPlaying(false, 0, false, false);
                } else {
                    Logger.error(TAG, "internalNext", "pause but current is null!");
                }
            }
        }
    }

    public void requestNextStation() {
        // No delay, and only earlier station-forward requests are dropped from the queue.
        postMessage(3, PlayRequest.create(null, null, false, true, 1, -1), 0);
    }

    private void internalNextStation() {
        boolean shouldPlay = this.shouldPlay;
        // A station move plays with force and counts as a user action, using the shouldPlay saved
        // before the move.
        if(bufferManager.moveNextStation()) {
            playCurrentBuffer(shouldPlay, true, true);
        } else {
            Logger.error(TAG, "internalNextStation", "move to next is failed!!");
        }
    }

    public void requestPrevStation() {
        // No delay, like requestNextStation.
        postMessage(4, PlayRequest.create(null, null, false, true, 1, -1), 0);

    }

    private void internalPrevStation() {
        boolean shouldPlay = this.shouldPlay;
        if(bufferManager.movePrevStation()) {
            playCurrentBuffer(shouldPlay, true, true);
        } else {
            Logger.error(TAG, "internalPrevStation", "move to next is failed!!");
        }
    }

    public void pause(boolean removeAudioFocus) {
        // Clearing shouldPlay means later moves load their buffer paused until resume. The flag
        // only decides whether playing is cleared here; audio focus itself is abandoned only in
        // release. Network and focus losses pass false, so playing stays true until the player
        // reports PAUSED.
        shouldPlay = false;
        PlaybackBuffer current = getCurrentBuffer();

        if(current != null) {
            current.pause();
        } else {
            Logger.error(TAG, "pause", "current buffer is null");
        }

        if(removeAudioFocus) {
            updatePlaying(false);
        }
    }

    public void resume() {
        // Nothing changes when offline or when the data-usage warning fires; in those cases
        // shouldPlay keeps its old value.
        if(!NetworkState.isConnected(this)) {
        	Logger.error(TAG, "resume", "no network connection!!");
        	return;
        }

        if(checkDataUsageWarning("network-data-usage-warning-for-playback")) {
            Logger.error(TAG, "resume", "checkDataUseWarn is true!!");
            return;
        }

        shouldPlay = true;
        PlaybackBuffer current = getCurrentBuffer();

        // With a buffer, the remote controller is activated, focus requested and the listener set
        // again before resuming. With no buffer, the current station is replayed with playType 1
        // and forcePlay true, which bypasses the same-station shortcut in internalPlayStation.
        if(current != null) {
            if (remoteController != null) {
                remoteController.activate();
            }
            requestAudioFocus();
            current.setListener(this);
            current.resume();
        } else {
            Station station = getCurrentStation();

            Logger.error(TAG, "resume", "current buffer is null. so request play again.");

            if(station != null)
                internalPlayStation(station.getStationId(), null, 1, -1, true);
        }
    }

    private synchronized void release(boolean termService) {
        Logger.info(TAG, "release", "terminateService : " + termService);
        // The termService argument is only logged. After this the service holds no focus, and -1
        // marks that in audioFocusState.
        RemoteControlClient.getInstance().unregister(remoteControlClient);
        RemoteControlClient.getInstance().unregister(remoteController);
        RemoteControlClient.getInstance().unregister(secondaryRemoteControl);
        unregisterMediaButton();
        audioManager.abandonAudioFocus(this);
        audioFocusState = -1;
    }

    public void exit(boolean isStopSelf) {
        Logger.info(TAG, "exit", "stop service");

        // The remote controller is turned inactive and unregistered before the pause, so it stops
        // before playback does.
        if (remoteController != null) {
            if(remoteController.isActive()) {
                remoteController.setActive(false);
            }

            remoteController.deactivate();
            RemoteControlClient.getInstance().unregister(remoteController);
        }

        pause(true);
        release(isStopSelf);

        // With isStopSelf the exit broadcast goes out, the service stops, the search client is
        // released and a process kill is queued for 3000 ms. A bind or start within that time
        // cancels the kill.
        if(isStopSelf) {
            BroadcastHelper.send(getApplicationContext(), new Intent("com.samsung.radio.service.player.exit"));
            stopSelf();

            if(serviceConnector != null) {
                serviceConnector.release();
            }

            scheduleKillProcess(true, 3000);
        }
    }

    private void scheduleKillProcess(boolean enable, int timer) {
        // Any pending kill is removed first, so at most one is queued; enable false only cancels.
        mainHandler.removeCallbacks(killProcessRunnable);

        if (enable) {
            Logger.info(TAG, "scheduleKillProcess", "timer - " + timer);
            mainHandler.postDelayed(killProcessRunnable, timer);
        }
    }




    /* retreive current buffer info */
    public boolean isPlaying() {
        // Reports the service flag, not the buffer, so a focus or network pause keeps it true
        // until the player reports PAUSED.
        Logger.info(TAG, "isPlaying", "isPlaying - " + playing);
        return playing;
    }

    public boolean isBuffering() {
        boolean isBuffering;
        PlaybackBuffer buffer = getCurrentBuffer();

        // With no current buffer the manager's own state is used, as while a station is still
        // loading.
        if(buffer != null) {
            isBuffering = buffer.isBuffering();
        } else {
            Logger.info(TAG, "isBuffering", "buffer is null maybe manager loading station.");
            isBuffering = bufferManager.isBuffering();
        }
        Logger.info(TAG, "isBuffering", "isBuffering - " + isBuffering);
        return isBuffering;
    }

    public boolean isSkipableNext() {
        return bufferManager.isNextSkipable();
    }

    public boolean isSkipableBack() {
        return bufferManager.isPrevSkipable();
    }

    public boolean hasPrevious() {
        return bufferManager.hasPrevious();
    }

    public int getQueueSize() {
        return bufferManager.getQueueSize();
    }

    /* helper functions */
    private synchronized void postMessage(int what, PlayRequest req, int delay, int... ignored) {
    	sessionId = createSessionId();
        Logger.log(sessionId);

        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = req;

        messageHandler.removeMessages(what);

        if(ignored != null) {
            for(int i : ignored) {
                messageHandler.removeMessages(i);
            }
        }

        messageHandler.sendMessageDelayed(msg, delay);
    }

    public void resetDormancy() {
    	// Setting current to "anonymous" makes the next STARTED copy it into previous, so the END
    	// after that finds a different id and restarts the count at 0.
    	this.dormancyCounter = 0;
    	this.currentStationId = "anonymous";
    }

    /**
     * update metadata
     */
    public void updateMetadata() {
        RemoteControlClient.getInstance().refresh(true, false);
    }

    /**
     * notify ban to cp
     */
    public void notifyBanSong() {
        Logger.info(TAG, "notifyBanSong", " is called");
        if(getCurrentBuffer() != null) {
            // The current buffer is replaced without marking it dirty.
            bufferManager.replaceBuffer(getCurrentBuffer(), false);
        }
    }

    synchronized public void setEnableMetaUpdate(boolean isEnable) {
        Logger.info(TAG, "setEnableMetaUpdate", "enable - " + isEnable);
        RemoteControlClient.getInstance().setEnabled(isEnable);
    }

    /********************************************************************************************************************
     *
     * Player status change listener
     *
     ********************************************************************************************************************/
    @Override
    public void onPlayStateChanged(IRadioPlayer.State state) {
        // The old state is kept before overwriting, for the BUFFERING check at the end.
        final IRadioPlayer.State oldState = this.playerState;
        this.playerState = state;

        Logger.info(TAG, "onPlayStateChanged", "state - " +  state + ", prev - " + oldState);
        switch(this.playerState) {
            case END: {
                // The station id comes from the buffer when one exists; otherwise the last value
                // stays.
                if(getCurrentBuffer() != null) {
                    currentStationId = getCurrentBuffer().getTrack().getStationId();
                }

                PlaybackEventNotifier.getInstance().notifyEnded(getCurrentBuffer());

                Logger.info(TAG, "intentShowDialog", "PreviousStationId = " + previousStationId + ", CurrentStationId = " + currentStationId);
            	// A track end on the same station as the last STARTED adds one. From start-up, the
            	// first END compares against the initial placeholder, so the count first reaches 1
            	// on the second end and 9 on the tenth consecutive end. At 9 playback pauses and a
            	// next is queued; since pause cleared shouldPlay, that track loads paused. The
            	// remote controller is flagged active and the count is reset.
            	if(this.previousStationId.equals(currentStationId)) {
                    this.dormancyCounter ++;

                    if (dormancyCounter == 9) {
                        pause(true);
                        requestNext(false, false);
                        remoteController.setActive(true);
                        resetDormancy();
                        Logger.debug(TAG, "intentShowDialog", "9 song is played, showing dormancy dialog");
						break;
					}

					requestNext(false, false);
				} else {
                    this.dormancyCounter = 0;
                    requestNext(false, false);
                }
			}
			break;
			case PAUSED :
                PlaybackEventNotifier.getInstance().notifyPaused(getCurrentBuffer());
				updatePlaying(false);
				break;
			case ERROR:
				// A player error moves on as if by the user, so a failed move only logs instead of
				// pausing.
				requestNext(false, true);
				break;
			case STARTED:
                PlaybackEventNotifier.getInstance().notifyStarted(getCurrentBuffer());
				// The station seen at this start becomes the one the next END compares with.
				previousStationId = currentStationId;
				updatePlaying(true);
				if (remoteController != null) {
					remoteController.activate();
					if (remoteController.isActive()) {
						remoteController.setActive(false);
					}
				}
				break;
			case BUFFERING :
				updatePlaying(true);
				playbackTicker.scheduleTick(0);
				break;
		}

        // Leaving BUFFERING for any state triggers one more tick, so the buffering display is
        // cleared.
        if(IRadioPlayer.State.BUFFERING.equals(oldState) && !IRadioPlayer.State.BUFFERING.equals(this.playerState)) {
            playbackTicker.scheduleTick(0);
        }
    }

    /*************************************************************************************************************
     *
     * Player focus change listener
     *
     *************************************************************************************************************/
    public void registerMediaButton() {
        Logger.info(TAG, "registerMediaButtonEventReceiver", "add listener");
        // Called on every focus gain and undone in release.
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
    }

    public void unregisterMediaButton() {
        Logger.info(TAG, "unregisterMediaButtonEventReceiver", "remove listener");
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
    }

    public boolean checkDataUsageWarning(String filterAction) {
        boolean result = false;

        // Acts only on a mobile network when the app says radio is available; otherwise it returns
        // false with no side effects. A pause command is sent through startService to this
        // service, so it goes through onStartCommand and the command handler and also resets
        // dormancy. The UI update carries filterAction at the end of its URI path, and true tells
        // callers to stop.
        if(NetworkState.isMobileNetwork() && MusicRadioApp.isSamsungRadioAvailable()) {
            Intent i = new Intent(getApplicationContext(), PlaybackService.class);
            i.setAction("com.samsung.radio.service.playback.ACTION_PLAYER_COMMAND_PAUSE");
            getApplicationContext().startService(i);

            Logger.debug(TAG, "onCreate", "Pause playback service because data usage is not agreed");

            // Send UI_UPDATE Intent with the connection-state-changed URI
            Intent warning = new Intent();
            warning.setAction(Intent.ACTION_ATTACH_DATA);
            warning.addCategory("com.samsung.mdl.radio.category.UI_UPDATE");
            warning.setData(Uri.parse("radio://com.samsung.mdl.radio.main-page/connection-state-changed/" + filterAction));
            BroadcastHelper.send(getApplicationContext(), warning);

            result = true;
        }

        return result;
    }
    /********************************************************************************************************************
     *
     * Broadcast receiver....
     *
     ********************************************************************************************************************/
    protected void handleConnectivityChange(NetworkInfo info, NetworkInfo.State state){
        Logger.debug(TAG, "handleConnectivityChange", "######################## NWSTATUS Received network state");

        Logger.debug(TAG, "handleConnectivityChange", "SEMAPHORE1 handleConnectivityChange after gaining lock");
        // The read lock is taken before the serviceRunning check and released in finally, even on
        // the early return.
        stateLock.readLock().lock();
        try {
            if(!serviceRunning) {
                Logger.debug(TAG, "handleConnectivityChange", "SEMAPHORE1 handleConnectivityChange : returning - 1. running - " + serviceRunning);
                return;
            }

            String type = info != null ? info.getTypeName() : "UNKNOWN";
            Logger.debug(TAG, "handleConnectivityChange", "NWSTATUS Received network state . " + state + ", type = " + type + ", info - " + info);

            Intent updateNetwork = new Intent("com.samsung.radio.service.system_state_changed");
            updateNetwork.putExtra("ext_type", "network");
            // UNKNOWN and DISCONNECTED report state 2 and CONNECTED reports 1; any other state
            // sets no ext_state, so no broadcast is sent for it.
            switch (state)
            {
                case UNKNOWN:
                case DISCONNECTED:
                    networkError = true;
                    updateNetwork.putExtra("ext_state", 2);

                    // If the Network is now not connected...then we should check
                    // if we ere playing
                    if (isPlaying())
                    {
                        Logger.debug(TAG, "handleConnectivityChange", "NWSTATUS transient NW error pause");
                        pausedByNetwork = true;
                        // pause(false) keeps the playing flag set, so a second disconnect while
                        // still paused also sees isPlaying true.
                        pause(false);
                    }
                    break;
                case CONNECTED:
                    networkError = false;
                    updateNetwork.putExtra("ext_state", 1);
                    // Check if streamer was paused because of network
                    if (pausedByNetwork)
                    {
                        Logger.debug(TAG, "handleConnectivityChange", "NWSTATUS resuming playback");
                        // pausedByNetwork is cleared even when resume returns early because of the
                        // data-usage warning.
                        resume();
                        pausedByNetwork = false;
                    }
                    else
                    {
                        Logger.debug(TAG, "handleConnectivityChange", "NWSTATUS Player was not paused by nw eror");
                        // Otherwise we check if we are on Mobile data
                        if(MusicRadioApp.disabledByUser == false)
                            checkDataUsageWarning("network-data-usage-warning");
                    }
                    break;
            }

            if(updateNetwork.hasExtra("ext_state")) {
                BroadcastHelper.send(getApplicationContext(), updateNetwork);
            }

            Logger.info(TAG, "handleConnectivityChange", "network error - "+networkError);
        } finally {
            stateLock.readLock().unlock();
            Logger.debug(TAG, "handleConnectivityChange", "SEMAPHORE1 handleConnectivityChange exiting");
        }
    }

    /******************************************************************************************************************
     *
     * Audio Focus change listener
     *
     ******************************************************************************************************************/
    @Override
    public void onAudioFocusChange(int focusChange) {
        Logger.info(TAG, "onAudioFocusChange", "onAudioFocusChange - " + focusChange);
        stateLock.readLock().lock();

        // Every focus change is recorded and all three targets are registered before the switch.
        audioFocusState = focusChange;

        RemoteControlClient.getInstance().register(remoteControlClient);
        RemoteControlClient.getInstance().register(remoteController);
        RemoteControlClient.getInstance().register(secondaryRemoteControl);

        try {
            switch(focusChange) {
                // All three loss kinds do the same thing: pause without clearing playing, and mark
                // pausedByFocus only when playing was set.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK :
                    Logger.info(TAG, "onAudioFocusChange", "received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, pause playback");
                    if(isPlaying()) {
                        pausedByFocus = true;
                        pause(false);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT :
                    Logger.info(TAG, "onAudioFocusChange", "received AUDIOFOCUS_LOSS_TRANSIENT, pause playback");
                    if(isPlaying()) {
                        pausedByFocus = true;
                        pause(false);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS :
                    Logger.info(TAG, "onAudioFocusChange", "received AUDIOFOCUS_LOSS, pause playback");
                    if(isPlaying()) {
                        pausedByFocus = true;
                        pause(false);
                    }

                    break;
                // Gain registers the media button and resumes only playback that a focus loss had
                // paused. Other values are only recorded and forwarded.
                case AudioManager.AUDIOFOCUS_GAIN :
                    Logger.info(TAG, "onAudioFocusChange", "received AUDIOFOCUS_GAIN, resume playback. autoPause - " + pausedByFocus);
                    registerMediaButton();

                    if(pausedByFocus) {
                        pausedByFocus = false;
                        resume();
                    }

                    break;
            }

            // The client hears the change after this service has handled it.
            RemoteControlClient.getInstance().onAudioFocusChange(focusChange);
        } finally {
            stateLock.readLock().unlock();
            Logger.info(TAG, "onAudioFocusChange", "SEMAPHORE1 onAudioFocusChange exiting");
        }
    }

    /**
     * The ticker is only scheduled when the value actually changes.
     */
    private void updatePlaying(boolean playing) {
        boolean prev = this.playing;
        this.playing = playing;

        if(prev != this.playing) {
            playbackTicker.scheduleTick(0);
        }
    }

    @Override
    public void onNetworkChanged(NetworkInfo info, NetworkInfo.State state) {
        handleConnectivityChange(info, state);
    }

    @Override
    public int getAudioFocusState() {
        return audioFocusState;
    }

    @Override
    public void onShutdown() {
        // Stops manager callbacks reaching this service.
        bufferManager.removeListener(this);
    }

    /**
     * Builds a play log on its own thread. type 0 sends a start event; any other type sends a skip
     * event when skipped is set, and an end event when the current buffer position is at least
     * 15000 ms or playTime is at least 15 s. The position is read from getCurrentBuffer() when the
     * thread runs.
     */
    private class TrackSubmitThread extends Thread {
        private boolean skipped;
        private Track track;
        private Station station;
        private int playTime;
        private int type;

        public TrackSubmitThread(int type, boolean skipped, Track track, Station station, int playTime) {
            this.skipped = skipped;
            this.track = track;
            this.station = station;
            this.playTime = playTime;
            this.type = type;
        }

        @Override
        public void run() {
            try {
                // Without a station and a track nothing is sent.
                if(station != null && track != null) {
                    String stationId = station.getStationId();
                    String stationName = station.getStationTitle();
                    String stationType = station.getStationType();

                    String trackId = track.getTrackId();
                    String trackName = track.getTitle();
                    String trackAlbumId = track.getAlbumId();
                    String trackAlbumName = track.getAlbumTitle();
                    String trackArtistName = track.getPrimaryArtistName();
                    String trackArtistId = track.getArtistId();
                    String trackProviderType = track.getProviderType();
                    String genreName = station.getGenreName();

                    // If any one of the six track fields is missing or empty, all six are taken
                    // from the provider by track id, replacing values that were already set.
                    // Station and genre fields are never refilled. A failed lookup throws and the
                    // catch below drops the whole log.
                    if(trackId != null) {
                            // fill missing track details from the provider
                            if((trackAlbumId == null ||
                                    trackAlbumId.isEmpty() ||
                                    trackArtistName == null ||
                                    trackArtistName.isEmpty() ||
                                    trackProviderType == null ||
                                    trackProviderType.isEmpty() ||
                                    trackAlbumName == null ||
                                    trackAlbumName.isEmpty() ||
                                    trackArtistId == null ||
                                    trackArtistId.isEmpty() ||
                                    trackName == null ||
                                    trackName.isEmpty())
                                    ) {
                                Track submitTrackInfo = StationTrackProvider.getInstance().getTrackById(trackId);
                                trackName = submitTrackInfo.getTitle();
                                trackAlbumId = submitTrackInfo.getAlbumId();
                                trackAlbumName = submitTrackInfo.getAlbumTitle();
                                trackArtistName = submitTrackInfo.getPrimaryArtistName();
                                trackArtistId = submitTrackInfo.getArtistId();
                                trackProviderType = submitTrackInfo.getProviderType();
                            }
                    }


                    Intent intent = new Intent();
                    intent.putExtra("GenreName", genreName);

                    intent.putExtra("StationID", stationId);
                    intent.putExtra("StationName", stationName);
                    intent.putExtra("StationType", stationType);

                    intent.putExtra("TrackID", trackId);
                    intent.putExtra("TrackName", trackName);
                    intent.putExtra("TrackAlbumID", trackAlbumId);
                    intent.putExtra("TrackAlbumName", trackAlbumName);
                    intent.putExtra("TrackProviderType", trackProviderType);
                    intent.putExtra("TrackArtistID", trackArtistId);
                    intent.putExtra("TrackArtistName", trackArtistName);
                    intent.putExtra("TrackPlayTime", playTime);

                    // The same intent is reused; only its action changes before each submit.
                    if(type == 0) {
                        intent.setAction("com.samsung.radio.submitlog.START_PLAY_TRACK");
                        SubmitLogger.getInstance(MusicRadioApp.getAppContext()).submit(intent);
                    } else {
                        if (skipped) {
                            intent.setAction("com.samsung.radio.submitlog.SKIP_PLAY_TRACK");
                            SubmitLogger.getInstance(MusicRadioApp.getAppContext()).submit(intent);
                        }

                        if (getCurrentBuffer().getPosition() >= 15000L || playTime >= 15) {
                            intent.setAction("com.samsung.radio.submitlog.ENDED_PLAY_TRACK");
                            SubmitLogger.getInstance(MusicRadioApp.getAppContext()).submit(intent);
                        }
                    }
                }
            }catch(Exception ignored) {
            }
        }
    }

    public PlaybackBuffer getCurrentBuffer() {
        return bufferManager.getCurrentBuffer();
    }

    public PlaybackBuffer getNextBuffer() {
        return bufferManager.getNextBuffer();
    }

    public PlaybackBuffer getPrevBuffer() {
        return bufferManager.getPrevBuffer();
    }

    public Station getCurrentStation() {
        return bufferManager.getCurrentStation();
    }

    /**
     * These track getters return null and log when the matching buffer is absent.
     */
    public Track getCurrentTrack() {
        Track track = null;

        PlaybackBuffer buffer = getCurrentBuffer();
        if(buffer != null) {
            track = buffer.getTrack();
        } else {
            Logger.error(TAG, "getCurrentTrack", "buffer is null!!");
        }

        return track;
    }

    public Track getPrevTrack() {
        Track track = null;

        PlaybackBuffer buffer = getPrevBuffer();
        if(buffer != null) {
            track = buffer.getTrack();
        } else {
            Logger.error(TAG, "getPrevTrack", "buffer is null!!");
        }

        return track;
    }

    public Track getNextTrack() {
        Track track = null;

        PlaybackBuffer buffer = getNextBuffer();
        if(buffer != null) {
            track = buffer.getTrack();
        } else {
            Logger.error(TAG, "getNextTrack", "buffer is null!!");
        }

        return track;
    }

    @Override
    public void onSignIn(int error, UserInfo info) {
        Logger.info(TAG, "onSignIn", "user info is changed");
        // The device model and the new user info are pushed to the service config whatever the
        // error value is, then the ticker refreshes.
        ServiceConfig.updateUserInfo(Build.MODEL, info);
        playbackTicker.scheduleTickNow(0);
    }

    @Override
    public void onSignOut() {
        Logger.info(TAG, "onSignOut", "singed out!");
        // Clears the user info; unlike sign-in, no tick is scheduled.
        ServiceConfig.updateUserInfo(Build.MODEL, null);
    }

    private String createSessionId() {
        // Uses the calling thread's CPU time in milliseconds, not wall-clock time, so the value
        // depends on which thread calls postMessage.
        return "Playback" + SystemClock.currentThreadTimeMillis();
    }

    public String getLoginId() {
    	// Returns the login singleton's access token.
    	return SamsungLogin.getInstance().getAccessToken();
    }

    @Override
    public void onVolumeChanged() {
        // Only broadcasts the change; the volume itself is not touched here.
        BroadcastHelper.send(this, new Intent("com.samsung.radio.service.player.volume_changed"));
        Logger.info(TAG, "onSystemVolumeChanged", "volume is changed");
    }

    @Override
    public void onAudioBecomingNoisy() {
        // Pauses and clears playing without setting pausedByFocus or pausedByNetwork, so neither a
        // focus gain nor a reconnect resumes it.
        pause(true);
        Logger.info(TAG, "onBecomingNoisy", "maybe headphone unplugged.");
    }
}
