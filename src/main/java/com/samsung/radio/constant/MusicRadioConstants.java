package com.samsung.radio.constant;

/**
 * Constants for Music Radio.
 */
public interface MusicRadioConstants {

    /**
     * Tip banner types.
     */
    public static enum Banner {
        CUSTOMIZE_STATION_TIP,
        CUSTOMIZE_DIAL_TIP,
        SHOW_DIAL_TIP,
        ADD_ARTISTS_TIP;
    }
}
