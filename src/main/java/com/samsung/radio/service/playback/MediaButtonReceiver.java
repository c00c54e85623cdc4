/*
 * Turns media-button broadcasts into playback commands by starting PlaybackService with an action
 * string. onReceive acts only while the phone is idle, handles each key once per press, and aborts
 * media keys in ordered broadcasts so later receivers don't see them. Headset-hook presses are not
 * acted on directly: they are counted, and a delayed message to clickHandler decides, once presses
 * stop, whether the burst meant toggle, next or previous. The static appContext, keyHandled and
 * sMulticlickCounter are shared by onReceive, startServiceCommand and the handler.
 */
package com.samsung.radio.service.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.samsung.radio.logging.Logger;

public class MediaButtonReceiver extends BroadcastReceiver {

    private static final String TAG = MediaButtonReceiver.class.getSimpleName();

    /**
     * Set after the first ACTION_DOWN and cleared by any other action, so repeated ACTION_DOWN
     * events of a held key are ignored until release. It is one flag for all keys, not one per key
     * code.
     */
    private static boolean keyHandled = false;
    private final static int NUM_CLICKS_PLAYPAUSE = 1;
    private final static int NUM_CLICKS_NEXT = 2;
    private final static int NUM_CLICKS_PREV = 3;

    /**
     * Presses in the current hook burst; incremented in onReceive and reset to 0 by clickHandler
     * once the burst is dispatched.
     */
    private static int sMulticlickCounter = 0;
    private final static short MSG_HEADSET_HOOK = 1001;
    /**
     * Quiet gap after the last hook press before the count is acted on; each new press within it
     * restarts the wait.
     */
    private final static int KEY_RESPONSE_DEREGISTERATION_TIME_MS = 300;

    /**
     * Refreshed on every broadcast; startServiceCommand, including calls from clickHandler, relies
     * on onReceive having set it first.
     */
    static Context appContext = null;

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String intentAction = intent.getAction();
        Logger.info(TAG, "onReceive", "intentAction: " + intentAction);
        appContext = context.getApplicationContext();
        if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            TelephonyManager telMgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            int callState = telMgr.getCallState();
            // During a ringing or active call nothing is handled, and the broadcast is not aborted
            // either.
            if (callState == TelephonyManager.CALL_STATE_IDLE) {
                KeyEvent event = (KeyEvent) intent
                        .getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event != null) {
                    final int keyCode = event.getKeyCode();
                    final int keyAction = event.getAction();
                    if (keyAction == KeyEvent.ACTION_DOWN) {
                        if (!keyHandled) {
                            switch (keyCode) {

                            case KeyEvent.KEYCODE_HEADSETHOOK: {
                                Logger.info(TAG, "KeyEvent.ACTION_DOWN",
                                        "KEYCODE_HEADSETHOOK clicked!");
                                sMulticlickCounter += 1;
                                // Removing the pending message and posting a new one with the
                                // updated count means only the last press of a burst is answered.
                                // Example: presses 200 ms apart post arg1 = 1, then replace it
                                // with arg1 = 2; 300 ms after the second press the handler sends
                                // NEXT.
                                clickHandler.removeMessages(MSG_HEADSET_HOOK);
                                clickHandler.sendMessageDelayed(clickHandler
                                        .obtainMessage(MSG_HEADSET_HOOK,
                                                sMulticlickCounter, 0),
                                        KEY_RESPONSE_DEREGISTERATION_TIME_MS);

                                break;
                            }

                                // Media keys

                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                                startServiceCommand("com.samsung.radio.service.playback.ACTION_PLAYER_COMMAND_NEXT");
                                break;

                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                startServiceCommand("com.samsung.radio.service.playback.ACTION_PLAYER_COMMAND_PREV");
                                break;

                            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                                startServiceCommand("com.samsung.radio.service.playback.ACTION_PLAYER_COMMAND_NEXT_STATION");
                                break;

                            case KeyEvent.KEYCODE_MEDIA_REWIND:
                                startServiceCommand("com.samsung.radio.service.playback.ACTION_PLAYER_COMMAND_PREV_STATION");
                                break;

                            case KeyEvent.KEYCODE_MEDIA_STOP:
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                startServiceCommand("com.samsung.radio.service.playback.ACTION_PLAYER_COMMAND_PAUSE");
                                break;

                            // If we get a discrete "play" key event, we are
                            // headed to play music.
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                                startServiceCommand("com.samsung.radio.service.playback.ACTION_PLAYER_COMMAND_PLAY");
                                break;

                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                startServiceCommand("com.samsung.radio.service.playback.ACTION_PLAYER_COMMAND_TOGGLE_PLAY");
                                break;

                            // Discard volume key events:
                            case KeyEvent.KEYCODE_VOLUME_UP:
                            case KeyEvent.KEYCODE_VOLUME_DOWN:
                            case KeyEvent.KEYCODE_VOLUME_MUTE:
                                Logger.info(TAG, "onReceive", "key code volume");
                                break;
                            }
                            // Set for every key code reaching here, including volume and unlisted
                            // keys.
                            keyHandled = true;

                        }

                    } else {
                        // An ACTION_UP, or any other non-down action, re-arms handling for the
                        // next press.
                        keyHandled = false;
                    }

                    // Runs for both down and up events whatever keyHandled is, so the whole press
                    // is consumed; volume and unlisted keys are not aborted and still reach
                    // lower-priority receivers.
                    if (isOrderedBroadcast()) {

                        boolean mediaKey = false;
                        switch (keyCode) {

                        case KeyEvent.KEYCODE_HEADSETHOOK:
                            mediaKey = true;
                            break;

                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        case KeyEvent.KEYCODE_MEDIA_REWIND:
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            mediaKey = true;
                            break;
                        }
                        if (mediaKey) {
                            abortBroadcast();
                        }
                    }
                }

            }
        }
    }


    /**
     * Each command is the action of an explicit Intent to PlaybackService, which decides how to
     * act on it.
     */
    private static void startServiceCommand(String intentCommand) {
        Logger.info(TAG, "startServiceCommand", "intentCommand: " + intentCommand);
        final Intent i = new Intent(appContext, PlaybackService.class);
        i.setAction(intentCommand);
        appContext.startService(i);
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that initialises
     * this class.
     */
    private static Handler clickHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_HEADSET_HOOK) {
                Logger.info(TAG, "Handler - MSG_HEADSET_HOOK",
                        "sMulticlickCounter: " + sMulticlickCounter);

                // arg1 holds the count captured when the message was posted, which equals the
                // final count because earlier messages were removed. Four or more presses fall to
                // default and do nothing.
                switch (message.arg1) {

                case NUM_CLICKS_PLAYPAUSE:
                    Logger.info(TAG, "Handler - MSG_HEADSET_HOOK",
                            "NUM_CLICKS_PLAYPAUSE");
                    startServiceCommand("com.samsung.radio.service.playback.ACTION_PLAYER_COMMAND_TOGGLE_PLAY");
                    break;
                case NUM_CLICKS_NEXT:
                    Logger.info(TAG, "Handler - MSG_HEADSET_HOOK",
                            "NUM_CLICKS_NEXT");
                    startServiceCommand("com.samsung.radio.service.playback.ACTION_PLAYER_COMMAND_NEXT");
                    break;
                case NUM_CLICKS_PREV:
                    Logger.info(TAG, "Handler - MSG_HEADSET_HOOK",
                            "NUM_CLICKS_PREV");
                    startServiceCommand("com.samsung.radio.service.playback.ACTION_PLAYER_COMMAND_PREV");
                    break;

                default:
                    break;
                }

                // Reset for every outcome, including ignored counts, so the next press starts a
                // new burst at 1.
                sMulticlickCounter = 0;

            }

        }
    };

}
