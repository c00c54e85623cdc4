package com.samsung.android.sdk.ppmt.network;

/**
 * Shared constants for building server requests.
 */
public class NetworkParameter {

    /**
     * Default timeout value.
     */
    public static final int DEFAULT_TIMEOUT = 60;

    /**
     * Definition of URI for sending tracking data.
     */
    public static final String TRACKING_URI = "/tracking";

    /**
     * Definition of URI for marketing status.
     */
    public static final String MARKETING_STATUS_URI = "/marketing/status";

    /**
     * Definition of URI for uploading collected data.
     */
    public static final String UPLOAD_URI = "/data";

    /**
     * Definition of URI for sending PID change data.
     */
    public static final String PID_CHANGE_URI = "/pidchange";

    /**
     * Definition of URI for sending feedback message.
     */
    public static final String FEEDBACK_URI = "/feedback";

    /**
     * Definition of server url.
     */
    public static String PPMT_SERVER = "https://sdk.marketing.example/v2/app";

}
