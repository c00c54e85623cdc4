/*
 * Gathers HTTP header names and status code numbers as constants in nested interfaces. Interface
 * fields are implicitly public static final, so code can use them as compile-time constants
 * without any instance. Request and response header names are kept apart, and Cache-Control,
 * Connection and Date appear in both.
 */
package com.samsung.radio.platform.net;

/**
 * This class defines constants for common HTTP headers and status codes.
 */
public interface HttpConstants {

    public interface ResponseHeaders {
        String ACCEPT_RANGES = "Accept-Ranges"; //$NON-NLS-1$
        /**
         * Android's HTTP client adds these two headers to responses, holding the times in
         * milliseconds when the request was sent and when the response arrived.
         */
        String ANDROID_RECEIVED_MILLIS = "X-Android-Received-Millis"; //$NON-NLS-1$
        String ANDROID_SENT_MILLIS = "X-Android-Sent-Millis"; //$NON-NLS-1$
        String CACHE_CONTROL = "Cache-Control"; //$NON-NLS-1$
        String CONNECTION = "Connection"; //$NON-NLS-1$
        String CONTENT_RANGE = "Content-Range"; //$NON-NLS-1$
        String CONTENT_TYPE = "Content-Type"; //$NON-NLS-1$
        String CONTENT_LENGTH = "Content-Length"; //$NON-NLS-1$
        String DATE = "Date"; //$NON-NLS-1$
        String ETAG = "ETag"; //$NON-NLS-1$
        String KEEP_ALIVE = "Keep-Alive"; //$NON-NLS-1$
        String LAST_MODIFIED = "Last-Modified"; //$NON-NLS-1$
        String SERVER = "Server"; //$NON-NLS-1$
        String STATUS = null; //$NON-NLS-1$
    }

    public interface RequestHeaders {
        String CACHE_CONTROL = "Cache-Control"; //$NON-NLS-1$
        String CONNECTION = "Connection"; //$NON-NLS-1$
        /**
         * Asks for part of a resource; the server answers with PARTIAL (206) and a Content-Range
         * header, or with REQ_RANGE_NOT_SATISFIABLE (416) when the range is outside the entity.
         */
        String RANGE = "Range"; // $NON-NLS-1$
        String DATE = "Date"; // $NON-NLS-1$
        String ACCEPT_ENCODING = "Accept-Encoding";
    }

    /**
     * The values are the standard HTTP numbers, so they can be compared directly with a
     * connection's response code.
     */
    public interface StatusCodes {
        // Success Codes
        int OK = 200;
        int CREATED = 201;
        int ACCEPTED = 202;
        int NOT_AUTHORITATIVE = 203;
        int NO_CONTENT = 204;
        int RESET = 205;
        int PARTIAL = 206;

        // Redirection Codes
        int MULT_CHOICE = 300;
        int MOVED_PERM = 301;
        int MOVED_TEMP = 302;
        int SEE_OTHER = 303;
        int NOT_MODIFIED = 304;
        int USE_PROXY = 305;

        // Client Error Codes
        int BAD_REQUEST = 400;
        int UNAUTHORIZED = 401;
        int PAYMENT_REQUIRED = 402;
        int FORBIDDEN = 403;
        int NOT_FOUND = 404;
        int BAD_METHOD = 405;
        int NOT_ACCEPTABLE = 406;
        int PROXY_AUTH = 407;
        int CLIENT_TIMEOUT = 408;
        int CONFLICT = 409;
        int GONE = 410;
        int LENGTH_REQUIRED = 411;
        int PRECON_FAILED = 412;
        int ENTITY_TOO_LARGE = 413;
        int REQ_TOO_LONG = 414;
        int UNSUPPORTED_TYPE = 415;
        int REQ_RANGE_NOT_SATISFIABLE = 416;

        // Server Error Codes
        int INTERNAL_ERROR = 500;
        int NOT_IMPLEMENTED = 501;
        int BAD_GATEWAY = 502;
        int UNAVAILABLE = 503;
        int GATEWAY_TIMEOUT = 504;
        /**
         * 505 is the HTTP code for an unsupported HTTP version.
         */
        int VERSION = 505;
    }
}
