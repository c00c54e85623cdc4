/*
 * A background task that repeats a seek while a button stays pressed: every 400 ms it calls the
 * listener's forward or rewind method, and it ends when cancelled or once the view passed in is no
 * longer pressed.
 */
package com.samsung.common.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.samsung.common.util.MLog;

public class ForwardRewindControlTask extends AsyncTask {
    private boolean cancelled = false;
    private int direction;
    private OnForwardRewindListener listener;

    @Override
    protected Object doInBackground(Object[] args) {
        return runSeekLoop(args);
    }

    public void setListener(OnForwardRewindListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is needed because cancel(true) interrupts the sleep and the loop catches that
     * interruption, so the loop exits only by seeing the flag.
     */
    public void cancelTask() {
        cancelled = true;
        super.cancel(true);
    }

    /**
     * Parameters are the Context, the pressed View and an Integer direction; any other direction
     * value keeps the loop running without calling the listener. Listener calls run on the task's
     * worker thread, not the UI thread.
     */
    protected Void runSeekLoop(Object... params) {
        Context ctx = (Context) params[0];
        Object v = params[1];
        direction = (Integer) params[2]; // 1: forward, 2: rewind
        while (true) {
            try {
                Thread.sleep(400);
            } catch (InterruptedException exception) {
                MLog.debug("ForwardRewindControlTask",
                        "doInBackground",
                        "FF, REW Task interrupted "
                                + exception.getMessage());
            }

            if (cancelled) {
                return null;
            }

            if (v instanceof View) {
                cancelled = !((View) v).isPressed();
                MLog.debug(
                        "ForwardRewindControlTask",
                        "doInBackground",
                        "FF, REW Task second check isPressed ? "
                                + !cancelled);
            }
            MLog.debug("ForwardRewindControlTask", "doInBackground", "FF, REW Task v ? "
                    + v + " direction : " + direction);

            switch (direction) {

                case 1:
                    if (listener != null) {
                        listener.onForward();
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.onRewind();
                    }
                    break;

            }

        }
    }

    public interface OnForwardRewindListener {
        void onForward();

        void onRewind();
    }


}
