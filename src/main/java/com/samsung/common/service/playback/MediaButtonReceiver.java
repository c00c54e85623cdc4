/*
 * Turns media-button broadcasts into start-service commands for PlaybackService, picking the
 * radio-player or mod-player form of each action from the active-service value. onReceive filters
 * the key event and sends most keys right away. Headset-hook presses instead go into a static
 * counter that a delayed handler message reads about 300 ms after the last press, to choose
 * play/pause, next or previous. The static appContext that onReceive stores is what
 * startServiceCommand later uses, including from that delayed message, so a command can only be
 * sent once at least one broadcast has arrived.
 */
package com.samsung.common.service.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.samsung.common.samsungcast.service.CastManager;
import com.samsung.common.util.MLog;

public class MediaButtonReceiver extends BroadcastReceiver
{
    private static final String logTag = MediaButtonReceiver.class.getSimpleName();
    /**
     * Number of headset-hook presses in the current burst; each accepted press increments it, and
     * the handler resets it to zero once it has acted, including for counts it ignores.
     */
    private static int sMulticlickCounter = 0;
    /**
     * True after an ACTION_DOWN has been handled and until a non-down event arrives, so key
     * repeats from a held button are dispatched once.
     */
    private static boolean sKeyDownHandled = false;
    /**
     * Application context from the latest onReceive; startServiceCommand reads it, so it must be
     * set before any command is sent.
     */
    static Context appContext = null;

    private static final int MSG_HEADSET_HOOK = 1001;

    /**
     * Press counts carried in arg1 of the hook message; a burst of four or more presses matches
     * none of them and only resets the counter.
     */
    private static final int NUM_CLICKS_PLAYPAUSE = 1;
    private static final int NUM_CLICKS_NEXT = 2;
    private static final int NUM_CLICKS_PREV = 3;

    /**
     * Created when the class loads, with no looper given, so it is tied to that thread's looper;
     * the hook message reaches it only after onReceive has returned.
     */
    private static Handler sMulticlickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == MSG_HEADSET_HOOK) {
                MLog.info(logTag, "Handler - MSG_HEADSET_HOOK", "sMulticlickCounter: " + sMulticlickCounter);

                ActiveServiceStateManager ssmgr = ActiveServiceStateManager.getInstance();

                // arg1 holds the count captured when the last press was posted; earlier messages
                // from the same burst were removed, so only the final count arrives. E.g. three
                // presses each less than 300 ms apart leave one message with arg1 3, which sends
                // the previous-track command.
                switch (msg.arg1) {
                    case NUM_CLICKS_PLAYPAUSE:
                        MLog.info(logTag, "Handler - MSG_HEADSET_HOOK", "NUM_CLICKS_PLAYPAUSE");
                        // Active service 2 selects the radio-player action; any other value
                        // selects the mod-player action.
                        if (ssmgr.getActiveService() == 2) {
                            startServiceCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_TOGGLE_PLAY");
                        } else {
                            startServiceCommand("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_TOGGLE_PLAY");
                        }
                        break;
                    case NUM_CLICKS_NEXT:
                        MLog.info(logTag, "Handler - MSG_HEADSET_HOOK", "NUM_CLICKS_NEXT");
                        if (ssmgr.getActiveService() == 2) {
                            startServiceCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NEXT");
                        } else {
                            startServiceCommand("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_NEXT");
                        }
                        break;
                    case NUM_CLICKS_PREV:
                        MLog.info(logTag, "Handler - MSG_HEADSET_HOOK", "NUM_CLICKS_PREV");
                        if (ssmgr.getActiveService() == 2) {
                            startServiceCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PREV");
                        } else {
                            startServiceCommand("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PREV");
                        }
                        break;
                    default:
                        break;
                }
                // Reset after every hook message so the next burst starts counting from one.
                sMulticlickCounter = 0;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();

        MLog.info(logTag, "onReceive", "intentAction: " + intentAction);
        // Kept as the application context because the delayed handler uses it after this call has
        // returned, and the receiver's own context is not meant to outlive onReceive.
        appContext = context.getApplicationContext();
        ActiveServiceStateManager ssmgr = ActiveServiceStateManager.getInstance();

        if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            CastManager manager = CastManager.getInstance();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // While a cast connection is up, keys are handled even during a call; otherwise any
            // non-idle call state drops the event before it is read, and the broadcast is not
            // aborted either.
            if(!manager.isConnected()) {
                int callState = tm.getCallState();
                if (callState != TelephonyManager.CALL_STATE_IDLE) {
                    return;
                }
            }

            // Broadcasts without a key event extra are ignored.
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

            if (event == null) {
                return;
            }

            int keycode = event.getKeyCode();

            // Only the first ACTION_DOWN of a press is dispatched; any other action clears the
            // flag so the next press is handled.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!sKeyDownHandled) {
                    switch (keycode) {
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                            MLog.info(logTag, "KeyEvent.ACTION_DOWN", "KEYCODE_HEADSETHOOK clicked!");
                            // Each press bumps the count and re-posts the message 300 ms out, so
                            // the command fires only after presses stop for that long.
                            sMulticlickCounter++;
                            // delay the message so we can be sure we've got all the clicks
                            sMulticlickHandler.removeMessages(MSG_HEADSET_HOOK);
                            sMulticlickHandler.sendMessageDelayed(sMulticlickHandler.obtainMessage(
                                            MSG_HEADSET_HOOK, sMulticlickCounter, 0),
                                    300L);
                            break;

                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            if (ssmgr.getActiveService() == 2) {
                                startServiceCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NEXT");
                            } else {
                                startServiceCommand("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_NEXT");
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            if (ssmgr.getActiveService() == 2) {
                                startServiceCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PREV");
                            } else {
                                startServiceCommand("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PREV");
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            if (ssmgr.getActiveService() == 2) {
                                startServiceCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PAUSE");
                            } else {
                                startServiceCommand("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PAUSE");
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            if (ssmgr.getActiveService() == 2) {
                                startServiceCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PLAY");
                            } else {
                                startServiceCommand("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PLAY");
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            if (ssmgr.getActiveService() == 2) {
                                startServiceCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_TOGGLE_PLAY");
                            } else {
                                startServiceCommand("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_TOGGLE_PLAY");
                            }
                            break;
                        // Stop sends the same pause command as the pause key.
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            if (ssmgr.getActiveService() == 2) {
                                startServiceCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PAUSE");
                            } else {
                                startServiceCommand("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PAUSE");
                            }
                            break;

                        // For radio, fast forward and rewind map to the next and previous station;
                        // for mod they map to the fast-forward and rewind commands.
                        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                            if (ssmgr.getActiveService() == 2) {
                                startServiceCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NEXT_STATION");
                            } else {
                                startServiceCommand("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_FAST_FORWARD");
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_REWIND:
                            if (ssmgr.getActiveService() == 2) {
                                startServiceCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PREV_STATION");
                            } else {
                                startServiceCommand("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_REWIND");
                            }
                            break;
                        // Volume keys are only logged; they are also left out of the abort list
                        // below, so the broadcast continues to other receivers.
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                        case KeyEvent.KEYCODE_VOLUME_UP:
                        case KeyEvent.KEYCODE_VOLUME_MUTE:
                            MLog.info(logTag, "onReceive", "key code volume");
                            break;
                    }
                    // Set for every key code seen in the down branch, including codes no case
                    // matches.
                    sKeyDownHandled = true;
                }
            } else {
                sKeyDownHandled = false;
            }

            // For ordered broadcasts the handled media keys are consumed on both down and other
            // events, so lower-priority receivers do not act on them too.
            if (isOrderedBroadcast()) {
                switch (keycode) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                        abortBroadcast();
                        break;
                }
            }
        }
    }

    /**
     * Starts PlaybackService with the given action as its command; needs appContext to have been
     * set by onReceive first.
     */
    private static void startServiceCommand(String intentCommand) {
        MLog.info(logTag, "startServiceCommand", "intentCommand: " + intentCommand);
        Intent i = new Intent(appContext, PlaybackService.class);
        i.setAction(intentCommand);
        appContext.startService(i);
    }

}
