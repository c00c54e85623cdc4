package com.samsung.android.sdk.ppmt.feedback;

import java.util.EnumSet;
import java.util.Iterator;

/**
 * Feedback event codes sent to the server: positive values are progress steps, negative values are
 * failures, and 999 is custom feedback.
 */
public enum FeedbackEvent {
	/**
	 * The notification message is delivered to device
	 */
	DELIVER(20),
	/**
	 * The content is downloaded
	 */
	DOWNLOADED(40),
	/**
	 * The content is consumed
	 */
	CONSUMED(60),
	/**
	 * User click the notification
	 */
	CLICKED(80),
	/**
	 * Fail receive due to invalid push data
	 */
	WRONG_PUSH_PLATFORM(-21),
	/**
	 * Fail receive due to invalid push data
	 */
	WRONG_META_DATA(-24),
	/**
	 * Cancelled due to mismatch in consumer's policy
	 */
	DISAGREE(-32),
	/**
	 * Unsupported card(message) type
	 */
	UNSUPPORTED_CARD_TYPE(-36),
	/**
	 * Failed to cancel the message(cancelretry) because the number of completed delete retry attempts exceeded the retry limit
	 */
	OVERCANCELRETRY(-39),
	/**
	 * Fail to download content file
	 */
	DOWNLOAD_FAIL(-40),
	/**
	 * Broken file
	 */
	CONTENTS_FILE_ERROR(-42),
	/**
	 * The application's Locale doesn't match with the Locale of message
	 */
	LOCALE_NOT_MATCHED(-43),
	/**
	 * Fail to consume
	 */
	CONSUME_FAIL(-60),
	/**
	 * Pass the message processing beyond capability
	 */
	BUSY(-61),
	/**
	 * Disable ACTION_PPMT_VIEW Broadcast
	 */
	DISABLE_NOTI_OPTION(-65),
	/**
	 * The notification message was either ignored by the user or removed after the certain amount of time without any user reaction
	 */
	NONE_REACTION(-70),
	/**
	 * The notification message was either ignored by the user or removed after the certain amount of time without any user reaction
	 */
	IGNORED(-80),
	/**
	 * The display limit of the message due to frequency capping has been reached
	 */
	FC_LIMIT_OVER(-110),
	/**
	 * Internal error of client side
	 */
	CLIENT_INTERNAL_ERROR(-120),
	/**
	 * Custom feedback for message
	 */
	CUSTOM_FEEDBACK(999);

	private final int value;

	FeedbackEvent(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * Linear scan over all constants; returns null for a code with no matching constant, so
	 * callers must handle null.
	 */
	public static FeedbackEvent fromInt(int value) {
		Iterator<FeedbackEvent> iterator = EnumSet.allOf(FeedbackEvent.class).iterator();
		while (iterator.hasNext()) {
			FeedbackEvent fv = iterator.next();
			if (fv.value() == value) {
				return fv;
			}
		}
		return null;
	}
}
