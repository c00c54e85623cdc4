/*
 * Immutable outcome of a network call: a success flag, a response code and an optional message,
 * which the two-argument constructor leaves null.
 */
package com.samsung.android.sdk.ppmt.network;

public class NetworkResult {
    public final boolean isSuccess;
    public final int responseCode;
    public final String responseMsg;

    public NetworkResult(boolean isSuccess, int responseCode) {
        this(isSuccess, responseCode, null);
    }

    public NetworkResult(boolean isSuccess, int responseCode, String responseMsg) {
        this.isSuccess = isSuccess;
        this.responseCode = responseCode;
        this.responseMsg = responseMsg;
    }
}
