/*
 * Measures the time between successive calls for each integer key, using one shared instance.
 */
package com.samsung.common.util;

import android.os.SystemClock;
import android.util.SparseArray;

public class PerformanceChecker {
    private static final PerformanceChecker instance = new PerformanceChecker();
    private final SparseArray<Long> lastTimes = new SparseArray<>();

    public static PerformanceChecker getInstance() {
        return instance;
    }

    /**
     * Each call stores now as the key's last time, so the first call returns 0; calls at 1000 and
     * 1250 ms return 0, then 250.
     */
    public synchronized long getElapsedTime(int key) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastTimes.get(key);
        lastTimes.put(key, now);
        return last == null ? 0 : now - last;
    }
}
