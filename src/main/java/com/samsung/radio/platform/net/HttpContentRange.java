package com.samsung.radio.platform.net;

import com.samsung.radio.logging.Logger;

import java.util.Locale;

/**
 * Represents an HTTP Content-Range header value. The length of the bytes of
 * the entity is assumed to be the length of the entire entity. The following
 * formats are supported: bytes first-last/length bytes first-last/* bytes * /
 * length
 */
public final class HttpContentRange {
    private static final String TAG = HttpContentRange.class.getSimpleName();

    // The first byte in the entity being transferred.
    private int mFirstByte = UNDEFINED;

    // The last byte in the entity being transferred.
    private int mLastByte = UNDEFINED;

    // The length of the entity.
    private int mLength = UNDEFINED;

    // The entire range string
    public String mRangeString = null;

    // The unit of range
    public static final String RANGE_UNIT = "bytes";

    // The separator between first and last byte index in a range
    public static final char SEPARATOR_RANGE = '-';

    // The seperator between the byte range and the server length
    public static final char SEPARATOR_SERVER_LENGTH = '/';

    // The Content-Range header when both ranges and length are known
    public static final String REGEX_CONTENT_RANGE = "\\s*bytes\\s+\\d+-\\d+/\\d+\\s*";

    // Content-Range header when the entity length is unknown
    public static final String REGEX_CONTENT_RANGE_UNKNOWN_LENGTH = "\\s*bytes\\s+\\d+-\\d+/\\*\\s*";

    // Content-Range header when the entity range is unknown
    public static final String REGEX_CONTENT_RANGE_UNKNOWN_RANGE = "\\s*bytes\\s+\\*/\\d+\\s*";

    // The value of a field that was not set
    public static int UNDEFINED = Integer.MIN_VALUE;

    // The value of a field that the server reported as unknown
    public static int UNKNOWN = -1;


    /**
     * Constructs an HttpContentRange object representing the value of an
     * HTTP Content-Range header as it was received in an HTTP response.
     */
    public HttpContentRange(String contentRange) {
        // A null header leaves every field UNDEFINED and mRangeString null, so
        // isValidContentRangeValue returns false.
        if (contentRange != null) {
            // The value is trimmed and lower-cased first, so "BYTES 0-9/10" matches the lower-case
            // "bytes" patterns.
            mRangeString = contentRange.trim().toLowerCase(Locale.US);
            parseContentRange(mRangeString);
        }
    }

    /**
     * Parse an HTTP Content-Range header value and retrieve the computed
     * details if the values are well formed. Otherwise, leave them
     * undefined.
     *
     * @param contentRange The HTTP Content-Range header value.
     */
    private void parseContentRange(String contentRange) {
        if (contentRange != null) {
            // Only strings that match one of the three patterns are parsed; any other value leaves
            // all fields UNDEFINED.
            if (contentRange.matches(REGEX_CONTENT_RANGE)) {
                parseContentRangeWithLength(contentRange);
            } else if (contentRange.matches(REGEX_CONTENT_RANGE_UNKNOWN_LENGTH)) {
                parseContentRangeUnknownLength(contentRange);
            } else if (contentRange.matches(REGEX_CONTENT_RANGE_UNKNOWN_RANGE)) {
                parseContentRangeUnknownRange(contentRange);
            }
        }
    }

    /**
     * Parse an HTTP Content-Range header value with length in the following
     * format:
     *
     * bytes first-last/length
     *
     * @param contentRange The HTTP Content-Range header value.
     */
    private void parseContentRangeWithLength(String contentRange) {
        char[] buffer = contentRange.toCharArray();

        // Skip until we are at the first number
        int index = 0;
        // Safe only because the regex already guaranteed a digit; there is no bounds check. "bytes
        // 0-499/1234" stops at index 6.
        for (; !Character.isDigit(buffer[index]); index++);

        // Skip until the range '-' separator
        int firstByteStart = index;
        for (; buffer[index] != SEPARATOR_RANGE; index++);

        // Convert the first byte index, stored as characters in the
        // Content-Range String, to an Integer
        String valueString = contentRange.substring(firstByteStart, index);
        try {
            // Digits beyond int range, e.g. a 3000000000-byte offset, throw here; the log is
            // written and the remaining fields stay UNDEFINED.
            mFirstByte = Integer.valueOf(valueString);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "parseContentRangeWithLength", "Invalid first byte substring: " + valueString + e);
            return;
        }

        // Skip until we are at the last byte index
        index++;
        int lastByteStart = index;

        // Skip until the server response length separator
        for (; buffer[index] != SEPARATOR_SERVER_LENGTH; index++);

        // Convert the last byte index, stored as characters in the
        // Content-Range String, to an Integer
        valueString = contentRange.substring(lastByteStart, index);
        try {
            mLastByte = Integer.valueOf(valueString);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "parseContentRangeWithLength", "Invalid last byte substring: " + valueString + e);
            return;
        }

        // Skip until we are at the server's length
        index++;
        int serverLengthStart = index;

        // Skip until the end of the String, or until at the last numeric
        // value of the String
        index++;
        for (; index < buffer.length && Character.isDigit(buffer[index]); index++);

        // Convert the server's length, stored as characters in the
        // Content-Range String, to an Integer
        valueString = contentRange.substring(serverLengthStart, index);
        try {
            mLength = Integer.valueOf(valueString);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "parseContentRangeWithLength", "Invalid server entity length substring: "
                    + valueString + e);
        }
    }

    /**
     * Parse an HTTP Content-Range header value with length in the following
     * format:
     *
     * bytes first-last/* (entity length unknown)
     *
     * @param contentRange The HTTP Content-Range header value.
     */
    private void parseContentRangeUnknownLength(String contentRange) {
        char[] buffer = contentRange.toCharArray();

        // Skip until we are at the first number
        int index = 0;
        for (; !Character.isDigit(buffer[index]); index++)
            ;

        // Skip until the range '-' separator
        int firstByteStart = index;
        for (; buffer[index] != SEPARATOR_RANGE; index++)
            ;

        // Convert the first byte index, stored as characters in the
        // Content-Range String, to an Integer
        String valueString = contentRange.substring(firstByteStart, index);
        try {
            mFirstByte = Integer.valueOf(valueString);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "parseContentRangeUnknownLength", "Invalid first byte substring: " + valueString
                    + e);
            return;
        }

        // Skip until we are at the last byte index
        index++;
        int lastByteStart = index;

        // Skip until the server response length separator
        for (; buffer[index] != SEPARATOR_SERVER_LENGTH; index++)
            ;

        // Convert the last byte index, stored as characters in the
        // Content-Range String, to an Integer
        valueString = contentRange.substring(lastByteStart, index);
        try {
            mLastByte = Integer.valueOf(valueString);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "parseContentRangeUnknownLength", "Invalid last byte substring: " + valueString
                    + e);
            return;
        }

        // Indicate the length of the entity is unknown
        mLength = UNKNOWN;
    }

    /**
     * Parse an HTTP Content-Range header value with length in the following
     * format:
     *
     * bytes * /entity-length (byte range unknown)
     *
     * @param contentRange The HTTP Content-Range header value.
     */
    private void parseContentRangeUnknownRange(String contentRange) {
        char[] buffer = contentRange.toCharArray();

        // Indicate the byte range is unknown
        mFirstByte = UNKNOWN;
        mLastByte = UNKNOWN;

        // Skip until the server response length separator
        int index = 0;
        for (; buffer[index] != SEPARATOR_SERVER_LENGTH; index++)
            ;

        // Skip until we are at the server's length
        index++;
        int serverLengthStart = index;

        // Skip until the end of the String, or until at the last numeric
        // value of the String
        index++;
        for (; index < buffer.length && Character.isDigit(buffer[index]); index++)
            ;

        // Convert the server's length, stored as characters in the
        // Content-Range String, to an Integer
        String valueString = contentRange.substring(serverLengthStart, index);
        try {
            mLength = Integer.valueOf(valueString);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "parseContentRangeUnknownRange", "Invalid server entity length substring: "
                    + valueString + e);
        }
    }

    /**
     * Retrieve the first byte index value of a range being sent in an HTTP
     * response. If one was not defined, a value of UNDEFINED is returned.
     */
    public int getFirstByteIndex() {
        return mFirstByte;
    }

    /**
     * Retrieve the last byte index value of a range being sent in an HTTP
     * response. If one was not defined, a value of UNDEFINED is returned.
     */
    public int getLastByteIndex() {
        return mLastByte;
    }

    /**
     * Retrieve the server's reported length of the entity, in bytes. If one
     * was not defined, a value of UNDEFINED is returned. If the entity's
     * length is unknown, a value of UNKNOWN is returned.
     */
    public int getServerLength() {
        return mLength;
    }

    /**
     * Retrieve the entire Content-Range header value.
     */
    public String getRangeString() {
        return mRangeString;
    }

    /**
     * Determine if the value of the Content-Range header is well formed.
     */
    public boolean isValidContentRangeValue() {
        // Matches the stored string again instead of checking fields, so an int overflow can leave
        // fields UNDEFINED while this still returns true.
        return mRangeString != null
                && (mRangeString.matches(REGEX_CONTENT_RANGE)
                        || mRangeString.matches(REGEX_CONTENT_RANGE_UNKNOWN_LENGTH)
                        || mRangeString.matches(REGEX_CONTENT_RANGE_UNKNOWN_RANGE));
    }

    /**
     * Determine if the HTTP response byte range is positively set, that the
     * values were parsed from the Content-Range header without any errors.
     */
    public boolean isByteRangeValid() {
        // Both ends must be >= 0, which rules out UNDEFINED and UNKNOWN, and the range must not
        // run backwards.
        return mFirstByte >= 0 && mLastByte >= 0 && mLastByte >= mFirstByte;
    }

    /**
     * Determine if the HTTP response byte range is unknown. This can occur
     * when the server does not know the entire length of the entity. A
     * length of UNKNOWN for the byte range indicates that until the server
     * finishes processing the entity, the ranges are unknown.
     */
    public boolean isByteRangeUnknown() {
        return mFirstByte == UNKNOWN || mLastByte == UNKNOWN;
    }

    /**
     * If the byte range of the HTTP response was set, calculate the length
     * of the range. This is simply (last byte - first byte + 1). Otherwise,
     * return the value of UNDEFINED.
     */
    public int calculateByteRangeLength() {
        int length = UNDEFINED;
        if (isByteRangeValid()) {
            // The range is inclusive: first=0, last=499 gives 500 bytes.
            length = (mLastByte - mFirstByte + 1);
        }
        return length;
    }

    /**
     * Determine if the server's reported length of the entity, in bytes, is
     * set to a well formed value. If it is unknown, isServerLengthUnknown should
     * return true instead, considering this method to return false.
     */
    public boolean isServerLengthValid() {
        // Both UNKNOWN and UNDEFINED are negative, so this is true only for a parsed length, which
        // may be 0.
        return mLength >= 0;
    }

    /**
     * Determine if the server's reported length of the entity, in bytes, is
     * unknown. If the server is unknown, isServerLengthValid should
     * return false instead, considering this method to return true.
     */
    public boolean isServerLengthUnknown() {
        return mLength == UNKNOWN;
    }
}
