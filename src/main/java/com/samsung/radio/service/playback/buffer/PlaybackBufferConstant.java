/*
 * Groups constants and small value types shared by the playback buffer code. These are a buffer
 * size computed once by BufferSizes, listen modes with numeric thresholds, buffer and prepare
 * states, and an immutable parameter holder.
 */
package com.samsung.radio.service.playback.buffer;

import com.samsung.radio.service.util.BufferSizes;

/**
 * various constant used in playback buffer
 */
public interface PlaybackBufferConstant {

    /**
     * Default buffer size for a 64 kbps stream
     */
    public static final int bufferSize = BufferSizes.getBufferSize(40000L, 64L);

    public enum ListenMode {
        PREVIEW_MODE(0),
        LISTEN_MODE(1000),
        DEEP_LISTEN_MODE(5000);

        /**
         * getListenModeList returns this same array instance on every call, so a caller that
         * writes into it changes the list every other caller sees.
         */
        private static final ListenMode[] list = { PREVIEW_MODE, LISTEN_MODE, DEEP_LISTEN_MODE };

        private int threshold = 0;

        private ListenMode(int threshold) {
            this.threshold = threshold;
        }

        public int getThreshold() {
            return this.threshold;
        }

        public static ListenMode[] getListenModeList() {
            return list;
        }
    };

    public enum PlaybackBufferState {
        INITIALIZED,
        ERROR,
        RELEASED,
        PREPARED,
        STARTED,
        PAUSED,
    }

    /* state of prepared */
    public enum PreparedState {
        PREPARED_FAIL_URL_NOT_EXIST, RREPARED_NORMAL, PREPARED_FAIL, PREPARED_PREFETCH, PREPARED_REQUEST_CHUNK
    };

    public static class BufferParams {

        private boolean enabled;

        private long durationMs;

        private boolean repeat;

        /**
         * The private constructor leaves create as the only way to build one, and with no setters
         * the three values are fixed once create returns.
         */
        private BufferParams() {
        }

        public static BufferParams create(boolean isEnabled, long duration, boolean isRepeat) {
            BufferParams info = new BufferParams();
            info.enabled = isEnabled;
            info.durationMs = duration;
            info.repeat = isRepeat;
            return info;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public long getDurationMs() {
            return durationMs;
        }

        public boolean isRepeat() {
            return repeat;
        }

    }

}
