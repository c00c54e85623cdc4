/*
 * Holds one message-less checked exception, told apart only by its type.
 */
package com.samsung.android.sdk.ppmt.exception;

public class PpmtInternalException {
    public static class InvalidDataException extends Exception {}
}
