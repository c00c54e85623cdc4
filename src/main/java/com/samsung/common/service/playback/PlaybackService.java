/*
 * Hosts playback for two client stubs, a radio stub under id 0 and a mod stub under id 1, and fans
 * every Android service callback out to them: bind and start intents, system, volume, noisy-audio
 * and connectivity changes, task removal, creation and destruction. One stub is tracked as active,
 * persisted in preferences and mirrored in ActiveServiceStateManager. onCreate wires a shared
 * metadata HandlerThread into MetadataUpdater with notification, media-session and cocktail
 * observers, and onDestroy unregisters them. stopPlayback stops both stubs and, when removing the
 * notification, schedules a delayed kill of the app's processes. A later bind or start cancels
 * that kill.
 */
package com.samsung.common.service.playback;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import com.samsung.common.activity.LockScreenActivity;
import com.samsung.common.cocktail.libinterface.CockTailSender;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.framework.compat.HandlerThreadCompat;
import com.samsung.common.model.Track;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.playback.buffer.IBufferPlayer;
import com.samsung.common.service.playback.player.IMilkPlayer;
import com.samsung.common.service.playback.remote.control.MediaSessionUpdater;
import com.samsung.common.service.playback.remote.control.MetadataUpdater;
import com.samsung.common.service.playback.remote.control.NotificationPlayerObserver;
import com.samsung.common.service.utils.MediaSessionRadioUtils;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.PermissionCheckUtil;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.activity.MainActivity;
import com.samsung.radio.settings.SettingManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Lives from onCreate to onDestroy; serviceReady marks the window in which the observers and the
 * metadata thread exist.
 */
public class PlaybackService extends Service implements
        PlaybackSystemChangeReceiver.OnSystemStateChanged, ServiceConnection {

    private static final String tag = PlaybackService.class.getSimpleName();

    PlaybackSystemChangeReceiver systemChangeReceiver;

    private HandlerThread metadataThread;
    /**
     * Fair lock; only its write lock is taken here, to run connectivity callbacks one at a time.
     */
    private ReentrantReadWriteLock stateLock = new ReentrantReadWriteLock(true);
    private boolean keepAlive = false;
    private boolean serviceReady = false;

    /**
     * Mirrors the key of activeClient in clientStubs, 0 for the radio stub and 1 for the mod stub.
     */
    private int activeStubId = 0;
    private IPlaybackClient activeClient = null;

    /**
     * Keyed by stub id; every lifecycle and system event below iterates all entries, so a stub
     * added here receives them all.
     */
    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, IPlaybackClient> clientStubs = new HashMap<Integer, IPlaybackClient>();

    private IPlaybackClient radioStub = new RadioPlaybackServiceStub(this);
    private IPlaybackClient modStub = new ModPlaybackServiceStub(this);

    public AudioManager audioManager;
    public ComponentName mediaButtonReceiverName;
    NotificationPlayerObserver notificationPlayerObserver;
    CockTailSender cockTailSender;

    MediaSessionUpdater mediaSessionUpdater;

    /**
     * Registered only below Lollipop, in onCreate; on screen on or off it opens the lock screen
     * while the active stub is playing.
     */
    BroadcastReceiver lockScreenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
                    || Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {

                MLog.debug(tag, "onReceive", "LockScreen Action : " + intent.getAction());
                // Posting with zero delay runs the playing check after the current broadcast
                // dispatch returns, on the looper of the thread that received it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activeClient != null && activeClient.isPlaying()) {
                            launchLockScreenActivity(false);
                        } else {
                            MLog.debug(tag, "onReceive", "LockScreen isPlaying : false or instance null");
                        }

                    }
                }, 0L);
            }
        }
    };

    /**
     * Order matters: stubs go into clientStubs before getActiveClient resolves the active one, and
     * observers are registered before serviceReady is set, so connectivity events arriving earlier
     * are dropped.
     */
    @Override
    public void onCreate() {
        MLog.info(tag, "onCreate", "Create Service " + this);

        if (PermissionCheckUtil.hasAllPermissions(this)) {
            // Binds the helper only when every permission is granted; stopPlayback unbinds it only
            // if the helper reports itself available.
            MilkServiceHelper.getInstance((Context) this).bindCounted(this);
        }

        stopForeground(true);

        clientStubs.put(0, radioStub);
        clientStubs.put(1, modStub);

        // Called for its side effect of restoring activeClient from ActiveServiceStateManager; the
        // return value is ignored.
        getActiveClient();

        systemChangeReceiver = new PlaybackSystemChangeReceiver(this);
        systemChangeReceiver.register(this);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaButtonReceiverName = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());

        notificationPlayerObserver = new NotificationPlayerObserver(this.getApplicationContext());

        MediaSessionCompat mSession = MediaSessionRadioUtils.getMediaSession(getApplicationContext());
        mediaSessionUpdater = new MediaSessionUpdater(this, mSession);

        // One looper serves both MetadataUpdater and cockTailSender, so their posted work runs in
        // order on this thread.
        metadataThread = new HandlerThread("metadata_thread");
        metadataThread.start();

        MetadataUpdater.getInstance().setPlaybackService(this, metadataThread.getLooper());
        MetadataUpdater.getInstance().setEnableDeviceUIUpdate(true);
        MetadataUpdater.getInstance().registerObserver(notificationPlayerObserver);
        MetadataUpdater.getInstance().registerObserver(mediaSessionUpdater);
        cockTailSender = new CockTailSender(getApplicationContext(), metadataThread.getLooper());
        MetadataUpdater.getInstance().registerObserver(cockTailSender);

        serviceReady = true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MLog.info(tag, "isCustomLockScreenWidgetEnabled",
                    "do not support lock screen in L-OS");
            IntentFilter lockScreenIntentFilter = new IntentFilter();
            lockScreenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            lockScreenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(lockScreenReceiver, lockScreenIntentFilter);
        }

        super.onCreate();

        // Stubs are told the service exists only after every shared component is ready and
        // super.onCreate has run.
        Set<Map.Entry<Integer, IPlaybackClient>> set = clientStubs.entrySet();
        for (Map.Entry<Integer, IPlaybackClient> entry : set) {
            entry.getValue().onServiceCreated();
        }
    }

    /**
     * Skips the launch when the application reports the lock screen as already shown and the
     * launch is forced or the saved setting (default true) allows it. Otherwise it starts
     * LockScreenActivity in a new task, which a start from a service context requires.
     */
    public void launchLockScreenActivity(boolean forced) {
        if (MilkApplication.isShownActivityLockScreen(forced)) {
            if (forced || SettingManager.getInstance(MilkApplication.getContext()).getBoolean(
                    "com.samsung.radio.lockscreen.is_shown", true)) {
                MLog.info(tag, "launchLockScreenActivity",
                        "LockScreen KEY_LOCK_SCREEN_IS_SHOWN : true");
                return;
            } else {
                MLog.info(tag, "launchLockScreenActivity",
                        "LockScreen KEY_LOCK_SCREEN_IS_SHOWN : false");
            }
        }

        Intent intent = new Intent(PlaybackService.this, LockScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent);
    }

    /**
     * Set active flag.
     */
    public void setActiveStub(int flag, IPlaybackClient clientStub) {
        // Persists the id so the choice survives a process restart; this method does not update
        // ActiveServiceStateManager, applyActiveStub does.
        Pref.putInt("com.samsung.common.service.playback.current_active_stub", flag);
        activeStubId = flag;
        activeClient = clientStub;
        MLog.info(tag, "setCurrentActiveStub", "active - " + activeStubId);
    }

    /**
     * Apply active flag.
     */
    public void applyActiveStub(int flag) {
        // Any flag other than 1 selects the radio stub, yet the raw flag is still stored in
        // ActiveServiceStateManager. For example, flag 2 makes the radio stub active while the
        // manager records 2.
        if (flag == 1) {
            setActiveStub(1, modStub);
        } else {
            setActiveStub(0, radioStub);
        }
        ActiveServiceStateManager.getInstance().setActiveService(flag);
    }

    /**
     * Get the active client.
     */
    public IPlaybackClient getActiveClient() {
        // Resolves lazily: with no active client, manager value 1 picks the mod stub and every
        // other value the radio stub, then the result is cached.
        if (activeClient == null) {
            if (ActiveServiceStateManager.getInstance().getActiveService() == 1) {
                setActiveStub(1, modStub);
            } else {
                setActiveStub(0, radioStub);
            }
        }
        return activeClient;
    }

    public NotificationPlayerObserver getNotificationPlayerObserver() {
        return notificationPlayerObserver;
    }

    public MediaSessionUpdater getMediaSessionUpdater() {
        return mediaSessionUpdater;
    }

    @Override
    public void onDestroy() {
        MLog.info(tag, "onDestroy", "Destroy Services " + this);

        // Stubs are stopped before the shared observers are torn down, so their last state changes
        // can still reach the observers.
        Set<Map.Entry<Integer, IPlaybackClient>> set = clientStubs.entrySet();
        for (Map.Entry<Integer, IPlaybackClient> entry : set) {
            entry.getValue().stop();
        }

        // serviceReady guards the teardown so it runs at most once per onCreate.
        if (serviceReady) {
            serviceReady = false;

            MetadataUpdater.getInstance().stop();
            MetadataUpdater.getInstance().unregisterObserver(mediaSessionUpdater);
            MetadataUpdater.getInstance().unregisterObserver(notificationPlayerObserver);
            MetadataUpdater.getInstance().unregisterObserver(cockTailSender);
            cockTailSender.release();

            // Publishing STOPPED before release leaves the media session showing a stopped state
            // instead of the last playing one.
            if (mediaSessionUpdater != null) {
                mediaSessionUpdater.onPlayerStateChanged(IMilkPlayer.State.STOPPED);
                mediaSessionUpdater.release();
                mediaSessionUpdater = null;
            }

            if (notificationPlayerObserver != null) {
                notificationPlayerObserver.release();
                notificationPlayerObserver = null;
            }

            HandlerThreadCompat.quit(metadataThread);

            systemChangeReceiver.unregister(this);
        }

        if (lockScreenReceiver != null && MilkApplication.isCustomLockScreenWidgetEnabled()) {
            unregisterReceiver(lockScreenReceiver);
        }

        // Same exit broadcast that stopPlayback sends, so listeners see it however the service
        // ends.
        Intent intent = new Intent("com.samsung.common.service.playback.exit");
        BroadcastCompat.sendBroadcastIncludingStopped(
                getApplicationContext(), intent);

        super.onDestroy();

        // Reuses the entry set taken above; stubs hear about destruction only after
        // super.onDestroy.
        for (Map.Entry<Integer, IPlaybackClient> entry : set) {
            entry.getValue().onServiceDestroyed();
        }
        unregisterMediaButtonReceiver();
    }

    /**
     * Any bind cancels a pending process kill. The first stub whose canHandle accepts the intent
     * supplies the binder; with no match, null is returned and the bind fails.
     */
    public IBinder onBind(Intent intent) {
        MLog.info(tag, "onBind", "intent - " + intent.getAction());
        scheduleKillProcess(false, 0);

        for (Map.Entry<Integer, IPlaybackClient> entry : clientStubs.entrySet()) {
            if (entry.getValue().canHandle(intent)) {
                return entry.getValue().getBinder();
            }
        }
        return null;
    }

    /**
     * Returns true, asking for onRebind later, only when super.onUnbind returns true and some stub
     * can handle the intent.
     */
    public boolean onUnbind(Intent intent) {
        MLog.info(tag, "onUnbind", "intent - " + intent.getAction());
        if (super.onUnbind(intent)) {
            for (Map.Entry<Integer, IPlaybackClient> entry : clientStubs.entrySet()) {
                if (entry.getValue().canHandle(intent)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * A null intent means the system restarted the service, which returns
     * START_STICKY_COMPATIBILITY; every non-null intent ends with START_NOT_STICKY.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        MLog.debug(tag, "onStartCommand", "onStartCommand start");

        if (intent != null) {
            super.onStartCommand(intent, flags, startId);

            // A start command cancels any kill scheduled by stopPlayback, keeping the process
            // alive for the new work.
            scheduleKillProcess(false, 0);

            // Dispatch stops at the first stub whose handleCommand returns true, so at most one
            // stub consumes a command.
            for (Map.Entry<Integer, IPlaybackClient> entry : clientStubs.entrySet()) {
                if (entry.getValue().handleCommand(intent)) {
                    break;
                }
            }

            if (intent != null) {
                if ("com.samsung.common.service.playback.radio.BIND_SERVICE".equals(intent.getAction())) {
                    MLog.info(tag, "onStartCommand", "Intent => " + intent.getAction());
                } else if ("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_EXIT".equals(intent.getAction())
                        || "com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_EXIT".equals(intent.getAction())) {
                    return Service.START_NOT_STICKY;
                }
            }
            return Service.START_NOT_STICKY;
        }
        return Service.START_STICKY_COMPATIBILITY;
    }

    /**
     * Routes to stopPlayback; true also stops the service and schedules the process kill.
     */
    public void exitService(boolean removeNotification) {
        MLog.info(tag, "exit", "stop service");
        stopPlayback(removeNotification);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        boolean isPlaying = false;
        // Every stub is checked without stopping at the first match, so isPlaying is true if
        // either stub plays.
        for (Map.Entry<Integer, IPlaybackClient> entry : clientStubs.entrySet()) {
            if (entry.getValue().isPlaying()) {
            	isPlaying = true;
            }
        }
        MLog.info(tag, "onTaskRemoved", " isPlaying: " + isPlaying);
        ActiveServiceStateManager activeServiceStateManager = ActiveServiceStateManager.getInstance();

        // With nothing playing and active service 1, the saved play_speed (default 1.0) is written
        // back to the mod stub before stopping. Active service 2 just stops, and any other value
        // is only logged.
        if (!isPlaying) {
            if (activeServiceStateManager.getActiveService() == 2) {
                stopPlayback(true);
            } else if (activeServiceStateManager.getActiveService() == 1) {
                float playSpeed = SettingManager.getInstance(this).getFloat("play_speed", 1.0F);
                if (playSpeed != getPlaySpeed()) {
                    setPlaySpeed(playSpeed);
                }
                stopPlayback(true);
            } else {
                MLog.info(tag, "onTaskRemoved", " ActiveService is : " + activeServiceStateManager.getActiveService());
                // do nothing
            }
        } else {
            super.onTaskRemoved(rootIntent);
        }
    }

    /**
     * Speed handling goes only to the mod stub; the radio stub is never asked.
     */
    private void setPlaySpeed(float playpack) {
        modStub.setPlaySpeed(playpack);
    }

    private float getPlaySpeed() {
        return modStub.getPlaybackSpeed();
    }

    public void setKeepAlive(boolean isKeepAlive) {
        keepAlive = isKeepAlive;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    /**
     * Releases the notification observer and stops every stub in either mode; only
     * removeNotification decides whether the service and process end or a stop broadcast is sent.
     */
    private void stopPlayback(boolean removeNotification) {

        if (notificationPlayerObserver != null) {
            if (notificationPlayerObserver.isEnabled()) {
                notificationPlayerObserver.unregister();
            }
            notificationPlayerObserver.release();
        }

        Set<Map.Entry<Integer, IPlaybackClient>> set = clientStubs.entrySet();
        for (Map.Entry<Integer, IPlaybackClient> entry : set) {
            entry.getValue().stop();
        }

        // Dereferenced without a null check; onDestroy sets this field to null, so this step
        // relies on running before onDestroy.
        mediaSessionUpdater.onPlayerStateChanged(IMilkPlayer.State.STOPPED);

        if (removeNotification) {
            MLog.info(tag, "stop", "scheduleKillProcess is called.");
            if (MilkServiceHelper.getInstance((Context) this).isServiceAvailable()) {
                MilkServiceHelper.getInstance((Context) this).unbindService2(this);
            }

            unregisterMediaButtonReceiver();
            // Teardown order: unbind the helper, drop media buttons, stop the service, broadcast
            // exit, release helper listeners and the log, then kill after 2000 ms.
            stopSelf();

            Intent intent = new Intent("com.samsung.common.service.playback.exit");
            BroadcastCompat.sendBroadcastIncludingStopped(
                    getApplicationContext(), intent);

            MilkServiceHelper.getInstance((Context) this).releaseListeners();

            SubmitLog.release();

            // For example, stopPlayback(true) posts the kill for 2000 ms later; a bind arriving at
            // 1500 ms calls scheduleKillProcess(false, 0), which removes the task before it runs.
            scheduleKillProcess(true, 2 * 1000);
        } else {
            Intent intent = new Intent("com.samsung.common.service.playback.stop");
            BroadcastCompat.sendBroadcastIncludingStopped(
                    getApplicationContext(), intent);
        }
    }

    /**
     * Static, so one pending kill task exists per process no matter how many service instances are
     * created.
     */
    private static Handler handler = new Handler();
    private boolean killScheduled = false;
    /**
     * Static so it holds no reference to a service instance that may already be destroyed when it
     * runs.
     */
    private static Runnable killProcessTask = new Runnable() {
        @Override
        public void run() {
            MLog.info(tag, "stop", "process is killed");
            killAppProcesses(MilkApplication.getContext());
        }
    };

    /**
     * Always removes a pending kill first, so at most one is queued. Enabling re-posts it and
     * notifies stubs; disabling notifies stubs only if a kill was actually pending, which keeps
     * the cancel callback from firing on every bind.
     */
    private void scheduleKillProcess(boolean enable, int timer) {
        handler.removeCallbacks(killProcessTask);

        MLog.info(tag, "scheduleKillProcess",
                "enable - " + enable + " timer - " + timer);
        if (enable) {
            killScheduled = true;
            handler.postDelayed(killProcessTask, timer);
            Set<Map.Entry<Integer, IPlaybackClient>> set = clientStubs.entrySet();
            for (Map.Entry<Integer, IPlaybackClient> entry : set) {
                entry.getValue().onKillProcessScheduled();
            }
        } else if (killScheduled) {
            killScheduled = false;
            Set<Map.Entry<Integer, IPlaybackClient>> set = clientStubs.entrySet();
            for (Map.Entry<Integer, IPlaybackClient> entry : set) {
                entry.getValue().onKillProcessCanceled();
            }
        }
    }

    @Override
    public void onConnectivityChanged(NetworkInfo prev, NetworkInfo.State state) {
        MLog.debug(tag, "onNetworkStateChanged", "######################## NWSTATUS Received network state");
        stateLock.writeLock().lock();
        try {
            if (!serviceReady) {
                MLog.debug(tag, "onNetworkStateChanged",
                        "SEMAPHORE1 handleConnectivityChange : returning - 1. running - " + serviceReady);
                return;
            }

            Set<Map.Entry<Integer, IPlaybackClient>> set = clientStubs.entrySet();
            for (Map.Entry<Integer, IPlaybackClient> entry : set) {
                entry.getValue().onConnectivityChanged(prev, state);
            }
        } finally {
            stateLock.writeLock().unlock();
            MLog.debug(tag, "onNetworkStateChanged", "SEMAPHORE1 handleConnectivityChange exiting");
        }

        // Runs outside the lock, so metadata observers never hold it while reacting.
        MetadataUpdater.getInstance().notifyNetworkStateChanged(prev, state);
    }

    @Override
    public void onSystemStateChanged() {
        Set<Map.Entry<Integer, IPlaybackClient>> set = clientStubs.entrySet();
        for (Map.Entry<Integer, IPlaybackClient> entry : set) {
            entry.getValue().onSystemStateChanged();
        }
    }

    @Override
    public void onVolumeChanged() {
        Set<Map.Entry<Integer, IPlaybackClient>> set = clientStubs.entrySet();
        for (Map.Entry<Integer, IPlaybackClient> entry : set) {
            entry.getValue().onVolumeChanged();
        }
        // Broadcast after the stubs react, so receivers see volume state the stubs have already
        // applied.
        Intent intent = new Intent("com.samsung.common.service.playback.volume_changed");
        BroadcastCompat.sendBroadcastIncludingStopped(this, intent);
        MLog.info(tag, "onSystemVolumeChanged", "volume is changed");
    }

    @Override
    public void onAudioBecomingNoisy() {
        Set<Map.Entry<Integer, IPlaybackClient>> set = clientStubs.entrySet();
        for (Map.Entry<Integer, IPlaybackClient> entry : set) {
            entry.getValue().onAudioBecomingNoisy();
        }
        MLog.info(tag, "onBecomingNoisy", "maybe headphone unplugged.");
    }

    /**
     * Kills every running process whose name contains this package name, including this one and
     * any named sub-process. getRunningAppProcesses may return null, in which case nothing is
     * killed.
     */
    private static void killAppProcesses(Context ownerContext) {
        ActivityManager activityManager = (ActivityManager) ownerContext
                .getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
                .getRunningAppProcesses();
        if (procInfos == null)
            return;

        for (int j = 0, size = procInfos.size(); j < size; j++) {
            if (procInfos.get(j).processName.contains(ownerContext
                    .getPackageName())) {
                android.os.Process.killProcess(procInfos.get(j).pid);
            }
        }
    }

    /**
     * Called from stopPlayback and onDestroy; audioManager is set in onCreate, so a call before it
     * would throw.
     */
    public void unregisterMediaButtonReceiver() {
        MLog.info(tag, "unregisterMediaButtonEventReceiver", "remove listener");
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiverName);
    }

    /**
     * Routes hardware media-button events to MediaButtonReceiver through AudioManager until the
     * unregister call.
     */
    public void registerMediaButtonReceiver() {
        MLog.info(tag, "registerMediaButtonEventReceiver", "add listener");
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiverName);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only logs; the connection is used to keep the helper service bound, not to keep its
        // binder.
        if ((name.getClassName().equals("com.samsung.common.service.MilkService"))) {
            MLog.info(tag, "onServiceConnected", "MilkService connected");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if ((name.getClassName().equals("com.samsung.common.service.MilkService"))) {
            MLog.info(tag, "onServiceDisconnected", "MilkService connected");
        }
    }

    /**
     * Any exception from the foreground check counts as not alive, so the paused notification is
     * shown in that case.
     */
    private boolean isMilkAppAlive() {
        boolean isForeground = false;
        try {
            isForeground = MilkApplication.isForeground();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isForeground;
    }

    /**
     * Shown only while the app is not in the foreground. A previous notification with the same id
     * is cancelled first, then a dismissible one is posted that removes itself when tapped.
     */
    public void showPausedNotification() {

        MLog.info(tag, "registerPausedNotibar", "is called");
        if (isMilkAppAlive()) {
            return;
        }
        MLog.info(tag, "registerPausedNotibar", "Registered notification");

        Context context = getApplicationContext();
        Notification.Builder builder = new Notification.Builder(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(292929);


        Intent intent = null;

        builder.setSmallIcon(R.drawable.stat_noti_radio);
        builder.setOngoing(false);

        String title = context.getString(R.string.milk_music_radio);
        builder.setContentTitle(title);

        String bigTextContent = context.getString(R.string.notification_big_text_to_start_program);
        builder.setContentText(bigTextContent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.BigTextStyle bts = new Notification.BigTextStyle().bigText(bigTextContent);
            builder.setStyle(bts);
        }

        builder.setAutoCancel(true);

        // Picks the launch action from the active stub's current track: mod or local tracks get
        // the mod action plus whether the track is local, and others get the radio action. With no
        // player or no track, the intent stays null.
        IBufferPlayer player = getActiveClient().getBufferPlayer();
        if (player != null) {
            Track track = player.getTrack();
            if (track != null) {
                if (track.isModTrack() || track.isLocalTrack()){
                    intent = new Intent("com.samsung.mod.intent.action.LAUNCH_MOD");
                    intent.putExtra("ext_is_local", track.isLocalTrack());
                } else {
                    intent = new Intent("com.samsung.radio.intent.action.LAUNCH_RADIO");
                }
                intent.putExtra("wherefrom", "996");
                intent.putExtra("ext_is_playing", getActiveClient().isPlaying());
            }
        }

        // Fallback explicit intent to MainActivity, so the notification always has a target.
        if (intent == null) {
        	intent = new Intent(context, MainActivity.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest track state each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // Builder.build exists from Jelly Bean; older releases use getNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationManager.notify(292929, builder.build());
        } else {
            notificationManager.notify(292929, builder.getNotification());
        }
    }

    /**
     * Cancels by the same fixed id used in showPausedNotification; the builder created here is
     * never used.
     */
    public void cancelPausedNotification() {

        Context context = getApplicationContext();
        Notification.Builder builder = new Notification.Builder(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(292929);
    }
}
