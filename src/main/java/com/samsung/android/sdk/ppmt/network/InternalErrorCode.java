package com.samsung.android.sdk.ppmt.network;

/**
 * Definition of internal error codes for the network module.
 */
public class InternalErrorCode {

    /** Disk Full error when downloading CDN cache */
    public static final int INTERNAL_DISC_FULL = 1004;
    /**
     * Codes are in the 1000 range so they do not collide with HTTP status codes, which
     * NetworkResult also carries when a server error is reported.
     */
    public static final int INTERNAL_NETWORK_NOT_AVAILABLE = 1002;
    public static final int INTERNAL_TIMEOUT = 1003;
    public static final int INTERNAL_UNZIP_FAIL = 1007;
    public static final int INTERNAL_PARAMETER_ERROR = 1008;
    public static final int INTERNAL_OVER_RETRY_COUNT = 1009;

    public static final int INTERNAL_NETWORK_ERROR = 1010;
    public static final int INTERNAL_AUTH_FAIL_ERROR = 1011;

    public static final int INTERNAL_INTERRUPTED = 1014;

    public static final int INTERNAL_SERVER_RESPONSE_ERROR = 1015;
    /**
     * Fallback for any failure that none of the more specific codes match.
     */
    public static final int INTERNAL_UNKNOWN_EXCEPTION = 1100;
}
