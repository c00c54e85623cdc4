/*
 * Declares the fixed set of banner tip kinds as an enum nested inside a constants interface, one
 * constant per tip.
 */
package com.samsung.radio.constant;

public interface RadioConstants {
    public enum Banner {
        CUSTOMIZE_STATION_TIP, CUSTOMIZE_DIAL_TIP, SHOW_DIAL_TIP,
        ADD_ARTISTS_TIP, EVERYTIME_LAUNCH_SIGNIN_TIP,
        CREATE_PERSONAL_STATION_SIGNIN_TIP, ADD_FAVORITE_STATION_SIGNIN_TIP,
        EVERY_30MIN_SIGNIN_TIP
    }

}
