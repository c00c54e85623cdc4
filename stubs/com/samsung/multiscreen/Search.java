// Stand-in for the TV cast SDK's device search (not served): a search starts and stops but never finds a TV.
package com.samsung.multiscreen;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Search {
    public interface OnServiceFoundListener {
        void a(Service service);
    }

    public interface OnServiceLostListener {
        void a_(Service service);
    }

    public interface OnStartListener {
        void a();
    }

    public interface OnStopListener {
        void s_();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnServiceFoundListener foundListener;
    private OnServiceLostListener lostListener;
    private OnStartListener startListener;
    private OnStopListener stopListener;
    private boolean searching;

    Search() {
    }

    public void a(OnServiceFoundListener listener) {
        foundListener = listener;
    }

    public void a(OnServiceLostListener listener) {
        lostListener = listener;
    }

    public void a(OnStartListener listener) {
        startListener = listener;
    }

    public void a(OnStopListener listener) {
        stopListener = listener;
    }

    public boolean b() {
        if (searching) {
            return false;
        }
        searching = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (startListener != null) {
                    startListener.a();
                }
            }
        });
        return true;
    }

    public boolean c() {
        if (!searching) {
            return false;
        }
        searching = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stopListener != null) {
                    stopListener.s_();
                }
            }
        });
        return true;
    }

    public List<Service> d() {
        return new ArrayList<Service>();
    }
}
