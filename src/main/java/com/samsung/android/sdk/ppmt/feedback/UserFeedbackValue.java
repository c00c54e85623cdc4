package com.samsung.android.sdk.ppmt.feedback;

/**
 * String values used to detail client-side failures in feedback.
 */
public class UserFeedbackValue {
	/**
	 * Invalid push sender ids
	 */
	public static final String APPID_ERROR = "appid_error";
	/**
	 * Fail to connect target server
	 */
	public static final String FAIL_TO_CONNECT_TARGET = "fail_to_connect_target";
	/**
	 * DB error
	 */
	public static final String DB_ERROR = "dberror";

	/**
	 * Prefix of internal error of client side
	 */
	public static final String PREFIX_CLIENT_ERROR = "C";

	/**
	 * Failed to decode image
	 */
	public static final String IMAGE_DECODE_FAIL = "img_decode_fail";

	/**
	 * Failed to get contents url
	 */
	public static final String CONTENTS_URL_NOT_FOUND = "contents_url_not_found";
}
