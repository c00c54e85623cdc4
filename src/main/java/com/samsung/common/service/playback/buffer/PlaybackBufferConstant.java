/*
 * Shared constants and small value types for the playback buffer package: enums for prepared and
 * buffer states and for listen modes, an unchangeable play-request message, and a buffer size
 * computed once from the streaming bitrate.
 */
package com.samsung.common.service.playback.buffer;

import com.samsung.common.service.utils.MediaUtil;
import com.samsung.common.util.MilkUtils;

public interface PlaybackBufferConstant {

    enum PreparedState {
        PREPARED_FAIL_URL_NOT_EXIST,
        RREPARED_NORMAL,
        PREPARED_FAIL,
        PREPARED_PREFETCH,
        PREPARED_REQUEST_CHUNK,
    }

    /**
     * Built only through create(), because the constructor is private, and no setters exist, so
     * the paused flag, position and force flag never change after creation.
     */
    static class PlayRequestMessage {
        private boolean paused = false;
        private long position = 0;
        private boolean force = false;

        private PlayRequestMessage() {
        }

        public static PlayRequestMessage create(boolean paused,
                long position, boolean force) {
            PlayRequestMessage m = new PlayRequestMessage();
            m.paused = paused;
            m.position = position;
            m.force = force;
            return m;
        }

        public boolean isPaused() {
            return paused;
        }

        public long getPosition() {
            return position;
        }

        public boolean isForced() {
            return force;
        }
    }

    enum PlaybackBufferState {
        INITIALIZED, ERROR, RELEASED, PREPARED, STARTED, PAUSED
    }

    /**
     * As an interface field this is implicitly static final, so it is computed once, when the
     * interface is first initialized, from the streaming bitrate in effect at that moment; later
     * bitrate changes do not update it.
     */
    int bufferSize = MediaUtil.calculateFileSize(28000L, MilkUtils.getStreamingBitrate()); ;

    enum ListenMode {
        /**
         * Thresholds are 0, 1000 and 5000 for preview, listen and deep listen.
         */
        PREVIEW_MODE(0), LISTEN_MODE(1000), DEEP_LISTEN_MODE(5000);
        private int threshold = 0;
        private static final ListenMode MODE_LIST[] = {PREVIEW_MODE, LISTEN_MODE, DEEP_LISTEN_MODE};

        private ListenMode(int threshold) {
            this.threshold = threshold;
        }

        public int getThreshold() {
            return threshold;
        }

        /**
         * Returns the shared static array itself, so a caller that writes into it changes what
         * every later caller sees.
         */
        public static ListenMode[] getListenModeList() {
            return MODE_LIST;
        }
    };
}
