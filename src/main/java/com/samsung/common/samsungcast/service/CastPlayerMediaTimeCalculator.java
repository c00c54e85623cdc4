/*
 * Stopwatch that estimates playback position in milliseconds from the wall clock. resume starts
 * timing, pause adds the elapsed span to accumulatedTime, and updateMediaPosition resyncs to a
 * reported position. getCurrentTime adds the running span: a position of 5000 set at clock 100000
 * while running reads 7000 at clock 102000.
 */
package com.samsung.common.samsungcast.service;

import com.samsung.common.util.MLog;

public class CastPlayerMediaTimeCalculator {
    private long startTime = 0;
    private long pauseTime = 0;
    private long accumulatedTime = 0;
    private long duration = 0;

    private boolean running = false;

    public void resume() {
        MLog.debug("CastPlayerMediaTimeCalculator", "resume", "is called. - " + running);
        if (!running) {
            startTime = System.currentTimeMillis();
            running = true;
        }
    }

    public void pause() {
        MLog.debug("CastPlayerMediaTimeCalculator", "pause", "Offset - " + accumulatedTime + ", isRunning - " + running);
        if (running) {
            pauseTime = System.currentTimeMillis();
            running = false;
            accumulatedTime += (pauseTime - startTime);
        }
    }

    public int getCurrentTime() {
        int result = 0;

        if (running) {
            result = (int)(accumulatedTime + System.currentTimeMillis() - startTime);
        } else {
            result = (int)accumulatedTime;
        }

        return result;
    }

    /**
     * Resets startTime even while paused; resume overwrites it before it is read again.
     */
    public void updateMediaPosition(int position) {
        long now = System.currentTimeMillis();

        accumulatedTime = position;
        startTime = now;

        MLog.debug("CastPlayerMediaTimeCalculator", "updateMediaPosition", "Position - " + position);
    }

    public void updateDuration(long duration) {
        this.duration = duration;
        MLog.debug("CastPlayerMediaTimeCalculator", "updateDuration", "Duration - " + duration);
    }

    @Override
    public String toString() {
        int currentTime = getCurrentTime();
        // remainTime is duration minus getCurrentTime and goes negative once the estimate passes
        // the duration.
        return "startTime - " + 0 + ", remainTime - " + (duration - currentTime)
                + ", currentTime - " + currentTime + ", totalTime - " + duration;
    }
}
