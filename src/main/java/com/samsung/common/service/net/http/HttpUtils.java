/*
 * Static helpers for byte-range transfers: building Range request headers and extracting a usable
 * HttpContentRange from a response header map. The map lookup tries several key spellings before a
 * case-insensitive scan. Each candidate list is handed to parseContentRangeList, which returns the
 * first value that HttpContentRange accepts. A value is accepted only if both its format and its
 * range are valid.
 */
package com.samsung.common.service.net.http;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HttpUtils {

    private static final String tag = HttpUtils.class.getSimpleName();

    /**
     * Set Range header to passed values.
     * @param req
     * @param firstBytePos
     * @param lastBytePos
     */
    public static void setRangeHeader(HttpRequest req, int firstBytePos, int lastBytePos) {
        // Overwrites any earlier Range header on the request, because putHeader replaces by exact
        // name.
        req.putHeader("Range", buildRangeValue(firstBytePos, lastBytePos));
    }

    /**
     * Build range value for <b>Range</b> HTTP header.
     * @param firstBytePos
     * @param lastBytePos
     * @return Formatted Range header string.
     */
    public static String buildRangeValue(int firstBytePos, int lastBytePos) {
        // Locale.US keeps the digits ASCII, so (0, 499) gives "bytes=0-499". The arguments are not
        // checked against each other.
        return String.format(Locale.US, "bytes=%d-%d", firstBytePos, lastBytePos);
    }

    /**
     * Set Range header to passed value. Range header value will be <i>bytes=firstBytePos-</i>.
     * @param req
     * @param firstBytePos
     */
    public static void setOpenRangeHeader(HttpRequest req, int firstBytePos) {
        // Overwrites any earlier Range header, including one set by setRangeHeader.
        req.putHeader("Range", buildOpenRangeValue(firstBytePos));
    }

    /**
     * Build range value for <b>Range</b> HTTP header with unknown ending position.
     * @param firstBytePos
     * @return
     */
    public static String buildOpenRangeValue(int firstBytePos) {
        // For example, 500 gives "bytes=500-", which asks for everything from byte 500 onward.
        return String.format(Locale.US, "bytes=%d-", firstBytePos);
    }

    /**
     * Parse Content-Range value from passed response headers.
     * @param headers
     * @return
     */
    public static HttpContentRange parseContentRangeMap(Map<String, List<String>> headers) {
        List<String> rangeList;
        HttpContentRange range = null;

        // The headers map must be non-null. Exact, lower-case and upper-case keys are tried first
        // so that common spellings avoid a full scan.
        rangeList = headers.get("Content-Range");
        if (rangeList == null) {
            rangeList = headers.get("Content-Range".toLowerCase(Locale.US));
        }
        if (rangeList == null) {
            rangeList = headers.get("Content-Range".toUpperCase(Locale.US));
        }
        if (rangeList != null) {
            range = parseContentRangeList(rangeList);
        } else {
            // Fallback for mixed spellings such as "content-Range". The loop does not break, so if
            // several keys match, the last one iterated decides the result, even when that result
            // is null.
            for (Map.Entry<String, List<String>> currEntry : headers.entrySet()) {
                String currKey = currEntry.getKey();
                if (currKey != null && currKey.equalsIgnoreCase("Content-Range")) {
                    range = parseContentRangeList(currEntry.getValue());
                }
            }
        }
        return range;
    }

    /**
     * Returns null for a null or empty list, or when no element is accepted.
     */
    public static HttpContentRange parseContentRangeList(List<String> ranges) {
        HttpContentRange range = null;
        if (ranges != null) {
            for (String rangeValue : ranges) {
                // Stops at the first acceptable value, so later duplicates are ignored.
                range = HttpUtils.parseContentRangeValue(rangeValue);
                if (range != null)
                    break;
            }
        }
        return range;
    }

    public static HttpContentRange parseContentRangeValue(String rangeValue) {
        // A null value still builds an object, with a null header, which then fails isFormatValid.
        HttpContentRange range = new HttpContentRange(rangeValue);
        if (range.isFormatValid() && range.isRangeValid()) {
            return range;
        }
        return null;
    }
}
