/*
 * Groups checked exception types for card-processing failures; none carries fields or messages, so
 * callers tell failures apart only by type.
 */
package com.samsung.android.sdk.ppmt.exception;

public class InternalCardException {
	/**
	 * Thrown by Feedback.getFeedback when the database cannot be opened or a stored field reads
	 * back null.
	 */
	public static class DBException extends Exception {}

	public static class InvalidArgumentException extends Exception {}

	public static class WrongCardDataException extends Exception {}

	public static class NotSupportedTypeException extends Exception {}

	public static class ImageDecodingException extends Exception {}

	public static class LocaleNotMatchException extends Exception {}

	public static class NotAllowedToInsertDBException extends Exception {}
}
