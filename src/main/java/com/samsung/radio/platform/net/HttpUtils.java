package com.samsung.radio.platform.net;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * HttpUtils
 * <p>
 * Various Http-related utility methods here.
 * </p>
 */
public final class HttpUtils {
	private static final String TAG = HttpUtils.class.getSimpleName();

	/** Byte range format */
	public static final String FORMAT_RANGE_REQUEST = "bytes=%d-%d";

	/** Byte range format */
	public static final String FORMAT_RANGE_REMAINING_REQUEST = "bytes=%d-";

	/** Suffix byte range format */
	public static final String FORMAT_RANGE_END_REQUEST = "bytes=-%d";

	/**
	 * Add a byte range request for this file.
	 * 
	 * @param request
	 *            The HTTP request whose headers to set.
	 * @param start
	 *            The zero-based starting byte offset of the connection.
	 * @param endOffset
	 *            The zero-based inclusive end offset.
	 */
	public static void addByteRangeRequestHeader(HttpRequest request, int start, int endOffset) {
		// Replaces any Range header already on the request; e.g. 0 and 499 give "bytes=0-499", the
		// first 500 bytes.
		request.addHeader("Range", getByteRangeRequest(start, endOffset));
	}

	/**
	 * Creates a byte range request for this file.
	 * 
	 * @param start
	 *            The zero-based starting byte offset of the connection.
	 * @param endOffset
	 *            The zero-based inclusive end offset.
	 * @return A byte range request string.
	 */
	public static String getByteRangeRequest(int start, int endOffset) {
		// Locale.US keeps the digits ASCII; the end offset is inclusive, so start 100 and end 199
		// ask for 100 bytes.
		return (String.format(Locale.US, FORMAT_RANGE_REQUEST, start, endOffset));
	}

	/**
	 * Adds a byte range request for the remaining data in the file.
	 * 
	 * @param request
	 *            The HTTP request whose headers to set.
	 * @param start
	 *            The zero-based starting offset, which cannot be negative.
	 */
	public static void addByteRangeRemainingRequestHeader(HttpRequest request, int start) {
		request.addHeader("Range", getByteRangeRemainingRequest(start));
	}

	/**
	 * Returns the header value for requesting the bytes in the specified range.
	 * 
	 * @param start
	 *            The zero-based starting offset, which cannot be negative.
	 * @return The header string for requesting a range.
	 */
	public static String getByteRangeRemainingRequest(int start) {
		// An open-ended range; start 1000 gives "bytes=1000-", everything from byte 1000 onward.
		return (String.format(Locale.US, FORMAT_RANGE_REMAINING_REQUEST, start));
	}

	/**
	 * Adds a ranged request header for the last N bytes of the resource.
	 * 
	 * @param request
	 *            The HTTP request whose headers to set.
	 * @param length
	 *            The number of bytes to request.
	 */
	public static void addByteRangeEndRequestHeader(HttpRequest request, int length) {
		request.addHeader("Range", getByteRangeEndRequest(length));
	}

	/**
	 * Request the last N bytes of the resource.
	 * 
	 * @param length
	 *            The number of bytes to request.
	 * @return The header string for requesting the last N bytes of the resource.
	 */
	public static String getByteRangeEndRequest(int length) {
		// A suffix range; length 500 gives "bytes=-500", the last 500 bytes.
		return (String.format(Locale.US, FORMAT_RANGE_END_REQUEST, length));
	}

	/**
	 * Get the HTTP(S) content range bytes header value from the response header map.
	 * 
	 * @param responseHeaderMap
	 *            The input map from an HTTP response.
	 * @return An HttpContentRange object or null if not found.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static HttpContentRange getContentRangeBytesResponse(Map responseHeaderMap) {
		// Assumes each header value is a List of Strings, as URLConnection header maps provide; a
		// null map throws NullPointerException.
		HttpContentRange range = null;
		// Try to find first with case sensitive
		List values = (List) responseHeaderMap.get("Content-Range");
		if (values == null) {
			// Two common case variants are tried before the full scan.
			values = (List) responseHeaderMap.get("Content-Range".toLowerCase(Locale.US));
		}
		if (values == null) {
			values = (List) responseHeaderMap.get("Content-Range".toUpperCase(Locale.US));
		}

		// We found something, so use it
		if (values != null) {
			range = getContentRangeBytesResponse(values);
		}
		else {
			// Do a case-insensitive search; the last matching header wins.
			final Set<Map.Entry> headerSet = responseHeaderMap.entrySet();
			for (Iterator<Map.Entry> it = headerSet.iterator(); it.hasNext();) {
				final Map.Entry entry = it.next();
				final String key = (String) entry.getKey();
				if ((key != null) && key.equalsIgnoreCase("Content-Range")) {
					range = getContentRangeBytesResponse((List) entry.getValue());
				}
			}
		}

		return (range);
	}

	/**
	 * Loop through each value and attempt to get the Content-Range header. If none are found, the method returns null.
	 * 
	 * @param values
	 *            The List of header values. Can be null.
	 * @return An HttpContentRange object or null.
	 */
	public static HttpContentRange getContentRangeBytesResponse(List values) {
		HttpContentRange range = null;
		if (values != null) {
			for (Iterator it = values.iterator(); it.hasNext();) {
				final String value = (String) it.next();
				// The first value that parses as a valid byte range is used; invalid ones are
				// skipped.
				range = getContentRangeBytesResponse(value);
				if (range != null) {
					break;
				}
			}
		}

		return (range);
	}

	/**
	 * @param headerValue
	 *            The header value (no name). Can be null.
	 * @return An HttpContentRange object or null if the value was not valid.
	 */
	public static HttpContentRange getContentRangeBytesResponse(String headerValue) {
		HttpContentRange range = new HttpContentRange(headerValue);
		// A value must be both a well-formed Content-Range and a valid byte range to be returned.
		if ((!range.isValidContentRangeValue()) || (!range.isByteRangeValid())) {
			range = null;
		}

		return (range);
	}
}
