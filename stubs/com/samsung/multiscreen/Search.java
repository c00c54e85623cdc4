// Stand-in for the TV cast SDK's device search (not served): a search starts and stops but never finds a TV.
package com.samsung.multiscreen;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Search {
    public interface OnServiceFoundListener {
        void onFound(Service service);
    }

    public interface OnServiceLostListener {
        void onLost(Service service);
    }

    public interface OnStartListener {
        void onStart();
    }

    public interface OnStopListener {
        void onStop();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnServiceFoundListener foundListener;
    private OnServiceLostListener lostListener;
    private OnStartListener startListener;
    private OnStopListener stopListener;
    private boolean searching;

    Search() {
    }

    public void setOnServiceFoundListener(OnServiceFoundListener listener) {
        foundListener = listener;
    }

    public void setOnServiceLostListener(OnServiceLostListener listener) {
        lostListener = listener;
    }

    public void setOnStartListener(OnStartListener listener) {
        startListener = listener;
    }

    public void setOnStopListener(OnStopListener listener) {
        stopListener = listener;
    }

    /**
     * Only sets the flag and posts onStart on the main thread; unlike the SDK, no TVs are
     * discovered, so onFound never fires.
     */
    public boolean start() {
        if (searching) {
            return false;
        }
        searching = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (startListener != null) {
                    startListener.onStart();
                }
            }
        });
        return true;
    }

    public boolean stop() {
        if (!searching) {
            return false;
        }
        searching = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
        return true;
    }

    /**
     * Always empty here; the SDK returns the services found so far.
     */
    public List<Service> getServices() {
        return new ArrayList<Service>();
    }
}
