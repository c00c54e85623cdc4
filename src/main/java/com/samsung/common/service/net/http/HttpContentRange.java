/*
 * Parses an HTTP Content-Range response value into first byte position, last byte position and
 * entity length, and reports whether the result is usable. The constructor normalizes the string
 * and then calls parseRange. parseRange picks one of three private parsers by regex. Two of those
 * parsers share parseFirstBytePos, which writes firstBytePos as a side effect. Any field that a
 * parse does not reach keeps unsetValue. Callers then use isFormatValid and isRangeValid to decide
 * whether to trust the getters.
 */
package com.samsung.common.service.net.http;

import com.samsung.common.util.MLog;

import java.util.Locale;

public final class HttpContentRange {

    /**
     * Log tag passed to MLog by the parsers when a number cannot be converted.
     */
    private final static String tag = HttpContentRange.class.getSimpleName();

    /**
     * Value of unset field
     */
    public static int unsetValue = Integer.MIN_VALUE;

    /**
     * Value of unknown length
     */
    public static int unknownLength = -1;

    /**
     * Parsed data: first byte position in range
     */
    private int firstBytePos = unsetValue;

    /**
     * Parsed data: last byte position in range
     */
    private int lastBytePos = unsetValue;

    /**
     * Parsed data: server entity length
     */
    private int entityLength = unsetValue;

    /**
     * Whole content-range header string
     */
    public String contentRangeHeader = null;

    /**
     * <p>
     * Parse and store Http Content-Range value.
     * </p>
     * <p>
     * Only following formats are supported:
     * <ul>
     * <li>bytes [d]-[d]/[d]
     * <li>bytes [d]-[d]/*
     * <li>bytes *&#47;[d]
     * </ul>
     * </p>
     *
     * @param contentRange
     */
    public HttpContentRange(String contentRange) {
        if (contentRange != null) {
            // Trimming and lower-casing with Locale.US lets a value like "BYTES 0-1/2" match the
            // lower-case patterns without locale-specific case rules. isFormatValid later checks
            // this normalized string, not the raw argument. On null nothing is parsed, so every
            // position stays unsetValue and isFormatValid returns false.
            contentRangeHeader = contentRange.trim().toLowerCase(Locale.US);
            parseRange(contentRangeHeader);
        }
    }

    /**
     * A string that matches none of the three patterns is left unparsed, with all positions at
     * unsetValue. Java's \d matches only ASCII digits, so every parser below can rely on ASCII
     * digits and separators being where the pattern puts them.
     */
    private void parseRange(String contentRange) {
        if (contentRange != null) {
            if (contentRange.matches("\\s*bytes\\s+\\d+-\\d+/\\d+\\s*")) {
                parseWithLength(contentRange);
            } else if (contentRange.matches("\\s*bytes\\s+\\d+-\\d+/\\*\\s*")) {
                parseUnknownLength(contentRange);
            } else if (contentRange.matches("\\s*bytes\\s+\\*/\\d+\\s*")) {
                parseUnknownRange(contentRange);
            }
        }
    }

    /**
     * Content-Range with known start and end of range. Valid formats:
     * <ul>
     * <li>bytes [d]-[d]/[d]
     * </ul>
     *
     * @param contentRange
     */
    // bytes [d]-[d]/[d]
    private void parseWithLength(String contentRange) {
        // Trace for "bytes 0-499/1234". The first digit is at index 6 and '-' is at 7, so
        // firstBytePos is 0. The last byte runs from index 8 up to '/' at 11, giving "499". The
        // length runs from index 12 to the end, index 16, giving "1234".
        char[] contentRangeArray = contentRange.toCharArray();

        int startLastByte = -1;
        int endLastByte = -1;
        int startEntityLength = -1;
        int endEntityLength = -1;
        try {
            // Returns the index of '-'. A first number beyond int range throws
            // NumberFormatException, which is caught here, so the parse stops with every position
            // unset.
            int endFirstByte = parseFirstBytePos(contentRangeArray, contentRange);
            startLastByte = endFirstByte + 1;
        } catch (NumberFormatException e) {
            MLog.error(tag, "parseContentRangeWithLength", "Invalid first byte substring: " + contentRange, e);
            return;
        }
        // The pattern guarantees at least one digit after '-', so the scan may start one past it.
        // The '/' the pattern requires stops the loop.
        endLastByte = startLastByte + 1;
        while (contentRangeArray[endLastByte] != '/') {
            ++endLastByte;
        }

        String lastByteString = contentRange.substring(startLastByte, endLastByte);
        try {
            // If this number overflows, lastBytePos stays unsetValue while firstBytePos is already
            // set, and isRangeValid then rejects the result.
            lastBytePos = Integer.valueOf(lastByteString);
        } catch (NumberFormatException e) {
            MLog.warn(tag, "parseContentRangeWithLength", "Invalid last byte substring: " + lastByteString + e);
            return;
        }
        startEntityLength = endLastByte + 1;
        endEntityLength = startEntityLength + 1;
        // The scan is bounded by the array length because, after trim, the digits run to the end
        // of the string.
        while (endEntityLength < contentRangeArray.length && Character.isDigit(contentRangeArray[endEntityLength])) {
            ++endEntityLength;
        }
        String serverEntityLengthString = contentRange.substring(startEntityLength, endEntityLength);
        try {
            // If the length overflows, entityLength stays unsetValue even though both positions
            // are set, and isRangeValid still passes in that case.
            entityLength = Integer.valueOf(serverEntityLengthString);
        } catch (NumberFormatException e) {
            MLog.warn(tag, "parseContentRangeWithLength", "Invalid server entity length substring: " + serverEntityLengthString + e);
        }
    }

    /**
     * Content-Range with known start and unknown end of range. Valid formats:
     * <ul>
     * <li>bytes [d]-[d]/*
     * </ul>
     *
     * @param contentRange
     */
    // bytes [d]-[d]/*
    private void parseUnknownLength(String contentRange) {
        char[] contentRangeArray = contentRange.toCharArray();
        int startLastByte = -1;
        int endLastByte = -1;
        try {
            int endFirstByte = parseFirstBytePos(contentRangeArray, contentRange);
            startLastByte = endFirstByte + 1;
        } catch (NumberFormatException e) {
            MLog.error(tag, "parseContentRangeUnknownLength", "Invalid first byte substring: " + contentRange, e);
            return;
        }
        endLastByte = startLastByte + 1;
        while (contentRangeArray[endLastByte] != '/') {
            ++endLastByte;
        }

        String lastByteString = contentRange.substring(startLastByte, endLastByte);
        try {
            lastBytePos = Integer.valueOf(lastByteString);
        } catch (NumberFormatException e) {
            MLog.warn(tag, "parseContentRangeUnknownLength", "Invalid last byte substring: " + lastByteString + e);
            return;
        }
        entityLength = unknownLength;
    }

    /**
     * Content-Range with unknown range and known end. Valid formats:
     * <ul>
     * <li>bytes *&#47;[d]
     * </ul>
     *
     * @param contentRange
     */
    // bytes */[d]
    private void parseUnknownRange(String contentRange) {
        char[] contentRangeArray = contentRange.toCharArray();
        firstBytePos = unknownLength;
        lastBytePos = unknownLength;

        int startEntityLength = -1;
        int endEntityLength = -1;
        int pos = 0;
        // In this form the only '/' comes right before the length digits, which run to the end of
        // the string.
        while (contentRangeArray[pos] != '/') {
            ++pos;
        }
        startEntityLength = pos + 1;
        endEntityLength = startEntityLength + 1;
        while (endEntityLength < contentRangeArray.length && Character.isDigit(contentRangeArray[endEntityLength])) {
            ++endEntityLength;
        }
        String serverEntityLengthString = contentRange.substring(startEntityLength, endEntityLength);
        try {
            entityLength = Integer.valueOf(serverEntityLengthString);
        } catch (NumberFormatException e) {
            MLog.warn(tag, "parseContentRangeUnknownRange", "Invalid server entity length substring: " + serverEntityLengthString + e);
        }
    }

    /**
     * Common first positions of possible Range headers
     *
     * @param contentRangeArray
     * @param contentRange
     * @return
     * @throws NumberFormatException
     */
    private int parseFirstBytePos(char[] contentRangeArray, String contentRange) throws NumberFormatException {
        int startFirstByte = -1;
        int endFirstByte = -1;
        int pos = 0;
        // Skips "bytes" and the whitespace up to the first digit. Callers reach this only after a
        // regex match, so a digit and a later '-' are always present.
        while (!Character.isDigit(contentRangeArray[pos])) {
            ++pos;
        }
        startFirstByte = pos;
        endFirstByte = startFirstByte + 1;
        while (contentRangeArray[endFirstByte] != '-') {
            ++endFirstByte;
        }
        String firstByteString = contentRange.substring(startFirstByte, endFirstByte);
        firstBytePos = Integer.valueOf(firstByteString);
        return endFirstByte;
    }

    /**
     * See {@link HttpContentRange#firstBytePos}
     *
     * @return
     */
    public int getFirstBytePos() {
        return firstBytePos;
    }

    /**
     * See {@link HttpContentRange#lastBytePos}
     *
     * @return
     */
    public int getLastBytePos() {
        return lastBytePos;
    }

    /**
     * See {@link HttpContentRange#entityLength}
     *
     * @return
     */
    public int getEntityLength() {
        return entityLength;
    }

    /**
     * Validate format of the parsed Content-Range header
     *
     * @return true if parsed Content-Range header format is valid
     */
    public boolean isFormatValid() {
        // Applies the same three patterns used at parse time to the normalized header. A true
        // result does not prove that parsing succeeded, because numbers that overflow int still
        // match.
        return contentRangeHeader != null
                && (contentRangeHeader.matches("\\s*bytes\\s+\\d+-\\d+/\\d+\\s*")
                || contentRangeHeader.matches("\\s*bytes\\s+\\d+-\\d+/\\*\\s*")
                || contentRangeHeader.matches("\\s*bytes\\s+\\*/\\d+\\s*"));
    }

    /**
     * Validate range of the parsed Content-Range header
     *
     * @return true if parsed Content-Range header is valid <code>
     * -firstBytePos >= 0;
     * -lastBytePos >= 0;
     * -lastBytePos >= firstBytePos;
     * </code>
     */
    public boolean isRangeValid() {
        return firstBytePos >= 0 && lastBytePos >= 0 && lastBytePos >= firstBytePos;
    }
}
