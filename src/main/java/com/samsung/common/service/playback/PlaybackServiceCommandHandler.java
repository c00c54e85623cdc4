/*
 * Receives playback command intents for a radio stub or a mod stub and replays them on the main
 * thread. handleIntent checks the intent and that the stub matching the action is set, then posts
 * a clone of the intent to commandHandler. handleMessage dispatches on the exact action string to
 * the matching stub call. Many commands then call resetDormancyIfIdle. When nothing is playing and
 * the active service state is 2, it starts a reset-dormancy intent on the radio playback service.
 * Each constructor sets one stub, and release clears both, so commands arriving later are rejected
 * or only logged.
 */
package com.samsung.common.service.playback;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.common.cocktail.libinterface.CockTailConstants.PlaybackIntent.PlayType;
import com.samsung.common.cocktail.libinterface.CockTailConstants.PlaybackIntent.StationType;
import com.samsung.common.preferences.Pref;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.util.List;

public class PlaybackServiceCommandHandler {

    private static final String TAG = PlaybackServiceCommandHandler.class.getSimpleName();

    /**
     * The constructors set only one of these two fields, so the other stays null for the life of
     * the instance.
     */
    private RadioPlaybackServiceStub radioService = null;
    private ModPlaybackServiceStub modService = null;
    /**
     * Bound to the main looper, so commands reach the stubs on the main thread in the order
     * handleIntent posted them, whatever thread called handleIntent.
     */
    private Handler commandHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.obj instanceof Intent) {
                Intent startIntent = (Intent) msg.obj;

                String action = startIntent.getAction();

                // Local copies keep the stubs used for this message fixed, even if release nulls
                // the fields while the message is being dispatched.
                RadioPlaybackServiceStub radioStub = radioService;
                ModPlaybackServiceStub modStub = modService;

                // Repeats the check from handleIntent, because release may clear a stub between
                // posting and handling. An action that names neither RADIO nor MOD ends in the
                // error log below.
                if ((action.contains("RADIO") && radioService != null)
                        || (action.contains("MOD") && modService != null)) {
                    if (action == null) {
                        MLog.error(TAG, "handleIntent", "service or action is null");
                    } else {
                        // Defaults to true, so a toast is shown unless the sender passes false.
                        boolean isShowToast = startIntent.getBooleanExtra("param_show_toast",
                                true);

                        // Radio actions use radioStub, which the check above only guards when the
                        // action holds "RADIO". The mod actions further down use modStub.
                        if ("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PLAY_STATION"
                                .equals(action)) {
                            String stationId = startIntent.getStringExtra("param_station_id");
                            // Missing extras fall back to FORCE_PLAY and UNKNOWN. A missing
                            // station id skips playback but still runs the dormancy check.
                            int playType = startIntent
                                    .getIntExtra("param_play_type", PlayType.FORCE_PLAY);
                            int stationType = startIntent.getIntExtra(
                                    "param_play_station_type", StationType.UNKNOWN);
                            if (stationId != null) {
                                radioStub.playStation2(stationId, null, playType, stationType, null,
                                        isShowToast);
                            } else {
                                MLog.error(TAG, "handleIntent", "stationId is null!!");
                            }
                            resetDormancyIfIdle();
                        } else if ("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PLAY".equals(action)) {
                            // The stub is marked inactive before playback resumes. The mod PLAY
                            // path follows the same order with setForeground(false).
                            radioStub.setServiceActive(false);
                            radioStub.resumePlayback(isShowToast);
                            resetDormancyIfIdle();
                        } else if ("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PAUSE".equals(action)) {
                            radioStub.pauseInternal(true, true);
                            resetDormancyIfIdle();
                        } else if ("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PREV".equals(action)) {
                            radioStub.prevTrack(true, startIntent.getBooleanExtra(
                                    "param_force_move", false), isShowToast);
                            resetDormancyIfIdle();
                        } else if ("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NEXT".equals(action)) {
                            radioStub.skipTrack(false, true, isShowToast);
                            resetDormancyIfIdle();
                        } else if ("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_EXIT".equals(action)) {
                            // The closing flag is written to preferences before exitService. The
                            // STOP and notification EXIT paths set the same flag.
                            Pref.putBoolean("com.samsung.radio.player.is_closing", true);
                            radioStub.getPlaybackService().exitService(true);
                        } else if ("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_STOP".equals(action)) {
                            Pref.putBoolean("com.samsung.radio.player.is_closing", true);
                            // Stop Player
                            if (isPlayerProcessRunning()) {
                                MLog.info(TAG, "handleIntent",
                                        "ACTION_RADIO_PLAYER_COMMAND_STOP> Stop Player");
                                radioStub.stopServicePlayback();
                                resetDormancyIfIdle();
                            }
                            // Exit Player
                            else {
                                MLog.info(TAG, "handleIntent",
                                        "ACTION_RADIO_PLAYER_COMMAND_STOP> Exit Player");
                                radioStub.getPlaybackService().exitService(true);
                            }
                        } else if ("com.samsung.common.service.playback.ACTION_RADIO_NOTIFICATION_PLAYER_COMMAND_EXIT"
                                .equals(action)) {
                            // Ignore the exit request while something is playing
                            if ((radioStub != null && radioStub.isPlaying())
                                    || (modStub != null && modStub.isPlaying())) {
                                MLog.error(TAG, "handleIntent",
                                        "ACTION_RADIO_NOTIFICATION_PLAYER_COMMAND_EXIT> Ignored");
                            } else {
                                // When idle, this path stops playback through the stub but does
                                // not call exitService, unlike the plain EXIT command.
                                Pref.putBoolean("com.samsung.radio.player.is_closing", true);
                                radioStub.stopServicePlayback();
                                resetDormancyIfIdle();
                            }
                        } else if ("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_TOGGLE_PLAY"
                                .equals(action)) {
                            // Pause or resume is chosen from the stub's current playing state.
                            // Pausing passes the same two true flags as the PAUSE command.
                            if (radioStub.isPlaying()) {
                                radioStub.pauseInternal(true, true);
                            } else {
                                radioStub.resumePlayback(isShowToast);
                            }
                            resetDormancyIfIdle();
                        } else if ("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NEXT_STATION"
                                .equals(action)) {
                            radioStub.requestNextStation(isShowToast);
                        } else if ("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PREV_STATION"
                                .equals(action)) {
                            radioStub.requestPrevStation(isShowToast);
                            resetDormancyIfIdle();
                        } else if ("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NEXT_GENRE"
                                .equals(action)) {
                            radioStub.requestNextGenre(isShowToast);
                            resetDormancyIfIdle();
                        } else if ("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PREV_GENRE"
                                .equals(action)) {
                            radioStub.requestPrevGenre(isShowToast);
                            resetDormancyIfIdle();
                        } else if ("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_RESET_DORMANCY"
                                .equals(action)) {
                            // This is the action resetDormancyIfIdle sends. This branch does not
                            // call resetDormancyIfIdle again, so the reset does not send itself in
                            // a loop.
                            radioStub.resetPlayState();
                        }
                        else if ("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NOTIFY_META_CHANGE"
                                .equals(action)) {
                            radioStub.updateMetadata();
                        } else if ("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NOTIFY_BAN_SONG"
                                .equals(action)) {
                            radioStub.banSong();
                            resetDormancyIfIdle();
                        } else if ("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NOTIFY_DORMANCY_EXPIRED"
                                .equals(action)) {
                            radioStub.notifyDormancyTimerExpired();
                        }

                        else if ("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PLAY".equals(action)) {
                            modStub.setForeground(false);
                            modStub.resume2(isShowToast);
                        } else if ("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PAUSE".equals(action)) {
                            modStub.pausePlayback(true, true);
                        } else if ("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PREV".equals(action)) {
                            modStub.skipToPrev(true, startIntent.getBooleanExtra(
                                    "param_force_move", false), isShowToast);
                        } else if ("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_NEXT".equals(action)) {
                            // NEXT defaults param_force_move to true, while PREV defaults it to
                            // false.
                            modStub.skipToNext(false, startIntent.getBooleanExtra(
                                    "param_force_move", true), isShowToast);
                        } else if ("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_EXIT".equals(action)) {
                            modStub.getService().exitService(true);
                        } else if ("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_STOP".equals(action)) {
                            modStub.stop();
                        } else if ("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_TOGGLE_PLAY"
                                .equals(action)) {
                            if (modStub.isPlaying()) {
                                modStub.pausePlayback(true, true);
                            } else {
                                modStub.resume2(isShowToast);
                            }
                        } else if ("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_RESET_DORMANCY"
                                .equals(action)) {
                            // For mod, the reset-dormancy action calls onDormancyExpired rather
                            // than a reset method.
                            modStub.onDormancyExpired();
                        } else if ("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_NOTIFY_META_CHANGE"
                                .equals(action)) {
                            modStub.refreshMetadata();
                        } else if ("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_NOTIFY_BAN_SONG"
                                .equals(action)) {
                            // In these mod branches resetDormancyIfIdle runs before the stub call,
                            // so its playing check sees the state from before the command. The
                            // radio branches call it after.
                            resetDormancyIfIdle();
                            modStub.notifyBanSong();
                        } else if ("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_NOTIFY_DORMANCY_EXPIRED"
                                .equals(action)) {
                            modStub.notifyDormancyTimerExpired();
                        } else if ("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_SHUFFLE"
                                .equals(action)) {
                            resetDormancyIfIdle();
                            modStub.toggleShuffle();
                        } else if ("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_REPEAT".equals(action)) {
                            resetDormancyIfIdle();
                            modStub.cycleRepeat();
                        } else if ("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_FAST_FORWARD"
                                .equals(action)) {
                            resetDormancyIfIdle();
                            modStub.skipForward();
                        } else if ("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_REWIND"
                                .equals(action)) {
                            resetDormancyIfIdle();
                            modStub.skipRewind();
                        }

                    }
                } else {
                    MLog.error(TAG, "handleIntent", "WeakReference<PlaybackService> is null");
                }
            }
        }
    };

    /**
     * Starts the reset-dormancy command on the radio playback service, but only when nothing is
     * playing.
     */
    private void resetDormancyIfIdle() {
        // Only reset dormancy when nothing is playing and the active state is 2
        boolean nIsPlaying = false;
        // An exception from the playing check is swallowed and leaves nIsPlaying false, so the
        // method goes on as if idle.
        try {
            // A null stub is skipped, so the stub that is set still decides whether playback is
            // checked.
            if ((modService != null && modService.getService() != null)
                    || (radioService != null && radioService.getPlaybackService() != null))
                nIsPlaying = MilkApplication.isPlaying();
        } catch (Exception e) {
        }

        if (nIsPlaying) {
            return;
        }

        // The intent is sent only through the radio service. With only a mod stub set, nothing is
        // sent even when the state is 2.
        if (ActiveServiceStateManager.getInstance().getActiveService() == 2) {
            if (radioService != null && radioService.getPlaybackService() != null) {
                // The intent is an explicit service intent for PlaybackService, built with the
                // playback service as its context.
                Intent intent = new Intent(radioService.getPlaybackService(), PlaybackService.class);
                intent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_RESET_DORMANCY");
                radioService.getPlaybackService().startService(intent);
            }
        }
    }

    /**
     * Player app이 구동중인지 여부 (같은 프로세스로 구동중인지 여부)
     */
    private boolean isPlayerProcessRunning() {
        // Returns false when neither stub is set, and also when no running process name matches.
        boolean isForceStop = false;

        ActivityManager activityManager = null;
        // The radio stub supplies the context when it is set. The mod stub is used only when there
        // is no radio stub.
        if (radioService != null) {
            activityManager = (ActivityManager) radioService.getPlaybackService().getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
        } else if (modService != null) {
            activityManager = (ActivityManager) modService.getService().getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
        } else {
            return isForceStop;
        }

        List<ActivityManager.RunningAppProcessInfo> procList = activityManager
                .getRunningAppProcesses();

        // Scans the running processes in order and stops at the first exact name match.
        for (int i = 0; i < procList.size(); i++) {
            if ("com.samsung.radio".equals(procList.get(i).processName)) {
                isForceStop = true;
                break;
            }
        }

        return isForceStop;
    }

    public PlaybackServiceCommandHandler(RadioPlaybackServiceStub service) {
        radioService = service;
    }

    public PlaybackServiceCommandHandler(ModPlaybackServiceStub service) {
        modService = service;
    }

    /**
     * Returns true once the command is queued, and false for a null intent or a missing stub for a
     * RADIO or MOD action. The command itself runs later on the main thread, so true does not mean
     * it succeeded.
     */
    public boolean handleIntent(Intent startIntent) {
        boolean rtn = false;
        if (startIntent == null) {
            MLog.error(TAG, "handleIntent", "intent is null!!");
            return rtn;
        }

        String action = startIntent.getAction();
        // Both RESET_DORMANCY actions are left out of the info log, since resetDormancyIfIdle
        // sends them after many commands.
        if (!action.equals("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_RESET_DORMANCY")
                && !action.equals("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_RESET_DORMANCY"))
            MLog.info(TAG, "handleIntent", "action - " + action);

        if ((action.contains("RADIO") && radioService == null) || (action.contains("MOD") && modService == null)) {
            MLog.error(TAG, "handleIntent", "service reference is null");
            return rtn;
        }

        Message msg = Message.obtain();
        // A clone is posted, so later changes to the caller's intent do not affect the queued
        // command.
        msg.obj = startIntent.clone();
        commandHandler.sendMessage(msg);

        return true;
    }

    /**
     * After this call, messages still queued fail the check in handleMessage and are only logged.
     */
    public void release() {
        radioService = null;
        modService = null;
    }
}
