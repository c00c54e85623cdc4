/*
 * Defines the millisecond windows for randomising first and retry feedback delays, the age after
 * which unsent feedback is discarded, and the two stored feedback states.
 */
package com.samsung.android.sdk.ppmt.feedback;

public class FeedbackConstants {
	public static final long FEEDBACK_DELAY_FROM = 5 * 60 * 1000L; // 5 min.
	public static final long FEEDBACK_DELAY_TO = 30 * 60 * 1000L; // 30 min.
	public static final long FEEDBACK_RETRY_DELAY_FROM = 60 * 60 * 1000L; // 1 hr
	public static final long FEEDBACK_RETRY_DELAY_TO = 120 * 60 * 1000L; // 2 hr
	public static final long FEEDBACK_EXPIRED_LIMIT = 7 * 24 * 60 * 60 * 1000L; // 7 days

	public static final String STATUS_FEEDBACK_WAIT = "wait";
	public static final String STATUS_FEEDBACK_DISCARD = "discard";
}
