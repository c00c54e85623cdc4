/*
 * Turns error codes into long toasts, and optionally into a delayed stop of PlaybackService, by
 * posting messages to a Handler on the main looper, so callers on any thread can report errors.
 * Message what 0 carries the error code in arg1 and shows a toast; what 1 stops playback. The
 * Context and the format argument are static state shared by all callers. handleErrorWithArg sets
 * that argument before delegating to handleError, and the two SMARTVIEW toasts format it into
 * their text.
 */
package com.samsung.common.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.samsung.common.model.ResultCode;
import com.samsung.common.service.playback.PlaybackService;
import com.samsung.common.util.MilkToast;

public final class ExceptionHandler {
    /**
     * This field is set by the first handleError call only and is never replaced. While it is
     * null, the handler drops every message, including the stop request.
     */
    private static Context context = null;
    /**
     * The value that counts is the one present when the message is handled, not when it was
     * posted. It is not cleared after use, so a later format case can reuse an old argument.
     */
    private static String formatArg = null;

    /**
     * The main looper makes the toasts and the service stop run on the UI thread, whatever thread
     * called handleError.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (context != null) {
                switch (msg.what) {
                    case 0:
                        // Each listed code picks its own text. Any code not listed falls to the
                        // default, which shows the same text as the transport connection and
                        // timeout cases.
                        switch (msg.arg1) {
                            case ResultCode.SLEEP_TIMER_IS_EXCUTED:
                                MilkToast.makeToastFromText(context, context.getString(2131296677), Toast.LENGTH_LONG).show();
                                break;
                            case ResultCode.MULTI_USER_STREAMING:
                                MilkToast.makeToastFromText(context, context.getString(2131296835), Toast.LENGTH_LONG).show();
                                break;
                            case ResultCode.JSON_SESSION_EXPIRED:
                                MilkToast.makeToastFromText(context, context.getString(2131296603), Toast.LENGTH_LONG).show();
                                break;
                            case ResultCode.TRANSPORT_CONNECTION_ERROR:
                            // These two codes fall through and share one message.
                            case ResultCode.TRANSPORT_TIME_OUT:
                                MilkToast.makeToastFromText(context, context.getString(2131296730), Toast.LENGTH_LONG).show();
                                break;
                            case ResultCode.ONLY_AVAILABLE_FOR_SAMSUNG_DEVICE:
                                MilkToast.makeToastFromText(context, context.getString(2131297055), Toast.LENGTH_LONG).show();
                                break;
                            case ResultCode.SERVER_TIME_NOT_INITIALIZED:
                                MilkToast.makeToastFromText(context, "server time is not initialized", Toast.LENGTH_LONG).show();
                                break;
                            case 10009:
                                MilkToast.makeToastFromText(context, context.getString(2131297047), Toast.LENGTH_LONG).show();
                                break;
                            case 10010:
                                MilkToast.makeToastFromText(context, "anti debug detected", Toast.LENGTH_LONG).show();
                                break;
                            case 10011:
                                MilkToast.makeToastFromText(context, "apk iv failed", Toast.LENGTH_LONG).show();
                                break;
                            case ResultCode.ONLY_AVAILABLE_SAMSUNG_DEVICE:
                                MilkToast.makeToastFromText(context, context.getString(2131297056), Toast.LENGTH_LONG).show();
                                break;
                            case ResultCode.UNABLE_TO_PLAY_THIS_SONG:
                                MilkToast.makeToastFromText(context, context.getString(2131297127), Toast.LENGTH_LONG).show();
                                break;
                            case ResultCode.NETWORK_WARNING:
                                MilkToast.makeToastFromText(context, context.getString(2131296657), Toast.LENGTH_LONG).show();
                                break;
                            case ResultCode.NETWORK_NO_CONNECTION:
                                MilkToast.makeToastFromText(context, context.getString(2131296656), Toast.LENGTH_LONG).show();
                                break;
                            case ResultCode.NETWORK_CONNECTION_WEAK:
                                MilkToast.makeToastFromText(context, context.getString(2131296864), Toast.LENGTH_LONG).show();
                                break;
                            case ResultCode.PLAY_PREVIOUS_SONG_ONLY:
                                MilkToast.makeToastFromText(context, context.getString(2131297059), Toast.LENGTH_LONG).show();
                                break;
                            case ResultCode.SMARTVIEW_DISCONNECTED:
                                // String.format reads formatArg when the message is handled. If
                                // another handleErrorWithArg call runs before that, its argument
                                // is the one shown.
                                MilkToast.makeToastFromText(context, String.format(context.getString(2131296379), formatArg), Toast.LENGTH_LONG).show();
                                break;
                            case ResultCode.SMARTVIEW_CANNOT_PLAY_DEVICE_SONG:
                                MilkToast.makeToastFromText(context, String.format(context.getString(2131296377), formatArg), Toast.LENGTH_LONG).show();
                                break;
                            case ResultCode.BUFFER_DOWNLOAD_FAIL:
                                MilkToast.makeToastFromText(context, context.getString(2131296408), Toast.LENGTH_LONG).show();
                                break;
                            case ResultCode.BUFFER_DOWNLOAD_FAIL_RETRY:
                                MilkToast.makeToastFromText(context, context.getString(2131296409), Toast.LENGTH_LONG).show();
                                break;
                            default:
                                MilkToast.makeToastFromText(context, context.getString(2131296730), Toast.LENGTH_LONG).show();
                                break;
                        }
                        break;
                    case 1:
                        // The stop uses the stored static context, not the context of the call
                        // that queued the message.
                        stopPlaybackService(context);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public static void handleError(Context context, int error, boolean showToast, boolean showDelay,
                                             long delay) {
        // Only the first context is kept. Example: a call with activity A and then one with
        // activity B means both toasts are built from A.
        if (ExceptionHandler.context == null) {
            ExceptionHandler.context = context;
        }

        if (showToast) {
            // The error code rides in arg1 of a what 0 message, which is sent with no delay.
            Message message = new Message();
            message.what = 0;
            message.arg1 = error;
            handler.sendMessage(message);
        }

        if (showDelay) {
            // Both flags can be set together. Example: showToast true, showDelay true and delay
            // 3000 show the toast now and stop playback about 3000 ms later.
            handler.sendEmptyMessageDelayed(1, delay);
        }
    }

    public static void handleErrorWithArg(Context context, int error, boolean showToast, boolean showDelay,
                                                long delay, String arg) {
        // The argument is stored before handleError queues the message, so the handler can read it
        // when it runs.
        formatArg = arg;
        handleError(context, error, showToast, showDelay, delay);
    }

    /**
     * Sends the exit action to PlaybackService through startService, so the service itself carries
     * out the stop. A direct call runs on the caller's thread with the caller's context.
     */
    public static void stopPlaybackService(Context context) {
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_EXIT");
        context.startService(intent);
    }

}
