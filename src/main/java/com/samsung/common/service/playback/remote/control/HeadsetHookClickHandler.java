/*
 * Groups rapid headset-hook presses into single, double or triple clicks. registerClick counts
 * presses and restarts one pending message. handleMessage runs when the wait ends, reports the
 * count to the listener and resets it.
 */
package com.samsung.common.service.playback.remote.control;

import android.os.Handler;
import android.os.Message;

import com.samsung.common.util.MLog;

public class HeadsetHookClickHandler extends Handler {
    private static final String TAG = HeadsetHookClickHandler.class.getSimpleName();
    private OnMultipleKeyClickListener listener;
    private int clickCount = 0;

    public void setOnMultipleKeyClickListener(OnMultipleKeyClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each press cancels the pending message, so the 300 ms wait restarts from the latest press. A
     * third press dispatches at once. Example: two presses 200 ms apart give a count of 2 and
     * onDoubleClick 300 ms after the second.
     */
    public void registerClick() {
        clickCount += 1;

        removeMessages(0);
        if (clickCount >= 3) {
            sendEmptyMessageDelayed(0, 0);
        } else {
            sendEmptyMessageDelayed(0, 300);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // take a while for down/up because of the waiting time for next click
        MLog.debug(TAG, HeadsetHookClickHandler.class.getSimpleName() + " - click count: ", String.valueOf(clickCount));

        // A count above 3, from a press arriving before the message is handled, still counts as a
        // triple click.
        if (clickCount >= 3) {
            if (listener != null) {
                listener.onTripleClick();
            }
        } else if (clickCount >= 2) {
            if (listener != null) {
                listener.onDoubleClick();
            }
        } else if (clickCount == 1) {
            if (listener != null) {
                listener.onSingleClick();
            }
        }
        // Resetting after each dispatch makes the next press start a new group.
        clickCount = 0;
    }

    public interface OnMultipleKeyClickListener {
        public void onTripleClick();

        public void onDoubleClick();

        public void onSingleClick();
    }
}
