package com.samsung.android.sdk.ppmt.network;

/**
 * Definition of error codes for HTTP transfer.
 */
public class ServerErrorCode {

    /**
     * Status codes outside the standard HTTP range that the servers return for data they reject.
     */
    public static final int TRACKING_SERVER_INVALID_DATA_ERROR = 462;

    public static final int DATA_SERVER_INVALID_DATA_ERROR = 560;

    private ServerErrorCode(){

    }
}
