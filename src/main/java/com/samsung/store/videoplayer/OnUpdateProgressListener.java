/*
 * Callback through which MilkVideoControl forwards every progress tick: position and duration in
 * milliseconds, plus the buffered percentage from 0 to 100.
 */
package com.samsung.store.videoplayer;

import android.support.annotation.IntRange;

public interface OnUpdateProgressListener {
    void onProgressUpdate(@IntRange(from = 0) long position,
                          @IntRange(from = 0) long duration,
                          @IntRange(from = 0, to = 100) int bufferPercentInCurrentHour);
}
