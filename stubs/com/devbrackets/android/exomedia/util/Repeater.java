// Stand-in for exomedia 3's repeater (not served): runs its listener on the main thread at a fixed interval while started.
package com.devbrackets.android.exomedia.util;

import android.os.Handler;
import android.os.Looper;

public class Repeater {
    public interface RepeatListener {
        void onRepeat();
    }

    /**
     * The poll interval is fixed at this value here, whereas the library's Repeater lets callers
     * change it.
     */
    private static final int DELAY_MILLIS = 33;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RepeatListener listener;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (listener != null) {
                listener.onRepeat();
            }
            handler.postDelayed(this, DELAY_MILLIS);
        }
    };

    public void setRepeatListener(RepeatListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!running) {
            running = true;
            handler.post(tick);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
