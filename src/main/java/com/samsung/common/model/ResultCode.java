/*
 * Names the integer result codes used across the app, with SUCCESS as 0. As interface fields they
 * are implicitly public static final constants, so they can serve as case labels in a switch.
 * Every value here is distinct, which keeps such a switch legal, so a new code must not reuse an
 * existing number.
 */
package com.samsung.common.model;

public interface ResultCode {
    /**
     * Comparisons against SUCCESS rely on it being 0; every other code here is nonzero.
     */
    int SUCCESS = 0;
    int CREATE_ACCOUNT_FAILED = 3000;
    int MENU_UNAVAILABLE = 4001;
    int STATION_UNAVAILABLE = 4000;
    int UNKNOWN_SONG_ID = 4200;
    int FREE_USER_CALL_OFFLINE_SONGS = 4203;
    int NOT_AVAILABLE_SEED = 4101;
    int NOT_AVAILABLE_SEED_BY_COPYRIGHT = 4102;
    int UNKNOWN_HISTORY_TYPE = 4300;
    int UNKNOWN_FAVORITE_TYPE = 4400;
    int INVALID_PARAM = 1102;

    /**
     * Codes are not sorted by value, so find a number by searching for it rather than by its
     * position.
     */
    int INVALID_TOKEN = 3101;
    int EXPIRED_STATION_SONG = 5005;
    int BAD_SEED = 5004;
    int SMARTVIEW_DISCONNECTED = 10019;
    int SMARTVIEW_CANNOT_PLAY_DEVICE_SONG = 10020;
    int BUFFER_DOWNLOAD_FAIL = 10021;
    int BUFFER_DOWNLOAD_FAIL_RETRY = 10022;

    // DMCA POPUP
    int INSUFFICIENT_TRACKS = 5101;
    int DMCA_RULE_ERROR = 5100;

    // Cancel error of subscription
    int SUBSCRIPTION_CANCEL_ERROR = 6000;
    int ALREADY_PURCHASED_USER = 6001;
    int ALREADY_REGISTERED_VOUCHER = 6004;
    int EXPIRED_VOUCHER = 6005;
    int LIMIT_REGISTER_COUNT = 6007;
    int ALREADY_USED_PROMOTION = 6008;
    int INVALID_VOUCHER_INPUT_TYPE = 6009;
    int CANNOT_PURCHASE = 6012;

    int TRANSPORT_CONNECTION_ERROR = 10002;
    int TRANSPORT_TIME_OUT = 10003;
    int TRANSPOT_TEMPORARY_CONNECTION_ERROR = 10004;
    int ACCESS_TOKEN_ERROR = 1001;
    int ACCESS_TOKEN_TIME_ERROR = 1002;
    int USER_INFO_NOT_FOUND = 3100;
    int PROCESS_ERROR = 2000;
    /**
     * The only negative code; every other value here is positive.
     */
    int SLEEP_TIMER_IS_EXCUTED = -9999;
    int ANTI_DEBUG_DETECTED = 10010;
    int DEVICE_ROOTING_DETECTED = 10009;
    /**
     * These voucher codes (6002, 6003, 6006) share the 6000 range with the subscription codes
     * listed above, though they are declared apart from them.
     */
    int NOT_SUPPORTED_COUNTRY_VOUCHER = 6002;
    int INVALID_VOUCHER = 6003;
    int NOT_SUPPORTED_DEVICE_VOUCHER = 6006;
    int JSON_SESSION_EXPIRED = 10001;
    int CP_SERVER_ERROR = 5001;
    int MULTI_USER_STREAMING = 5002;
    int AUDIO_URL_ISNOT_PROVIDED = 5003;
    int SAMSUNG_ACCOUNT_SERVER_ERROR = 3200;

    int CLIENT_DENIED = 3013;
    int OUT_OF_DOMAIN = 2003;
    /**
     * Differs from ONLY_AVAILABLE_SAMSUNG_DEVICE (10013) despite the similar name, so checks must
     * use the exact constant.
     */
    int ONLY_AVAILABLE_FOR_SAMSUNG_DEVICE = 10005;
    int CHANGE_COUNTRY = 10006;
    int SERVER_TIME_NOT_INITIALIZED = 10008;
    int ONLY_AVAILABLE_SAMSUNG_DEVICE = 10013;
    int CP_LOGIN_REVOKED = 3015;
    int CP_LOGIN_DENIED = 3014;
    int UN_SUPPORTED_COUNTRY = 2001;
    int MOBILE_NETWORK_NOT_ALLOWED = 10007;
    int PLAY_PREVIOUS_SONG_ONLY = 10018;
    int APK_IV_DETECTED = 10011;
    int DOWNLOADED_STATION_ERROR = 10012;
    int NETWORK_WARNING = 10015;
    int NETWORK_NO_CONNECTION = 10016;
    int UNABLE_TO_PLAY_THIS_SONG = 10014;
    int NETWORK_CONNECTION_WEAK = 10017;
    int SAP_NETWORK_DATA_USAGE_WARNING_MSG = 9991;

    //Samsung Account
    int CANNOT_REGISTER_CP = 3003;
    int ACCOUNT_EXIT = 3001;
    int USER_ACCOUNT_DEPRECATED = 3012;
    int ACCOUNT_NOT_EXISTED = 3010;
    int ACCOUNT_DISABLED = 3011;

    //MOD
    int MOD_SEARCH_KEYWORD_TOO_LONG = 8500;
    int MOD_TRACK_MUSIC_VIDEO = 8400;
    int MOD_ORDER = 8600;
    int MOD_DOWNLOAD_COUNT_OVERFLOW = 8602;

    //SAB

    int INVALID_ARTIST_ID = 8200;
    int INVALID_ALBUM_ID = 8201;
    int INVALID_PICK_ID = 8202;
    int INVALID_TRACK_ID = 8203;
}
