/*
 * Contract for one server call: the target URL, the body string, which may be null, and the method
 * code.
 */
package com.samsung.android.sdk.ppmt.network.request;

import com.samsung.android.sdk.ppmt.exception.PpmtInternalException.InvalidDataException;

public abstract class NetworkRequest {

    public abstract String getServerUrl();

    public abstract String getRequestBody() throws InvalidDataException;

    // 0 for GET, 1 for POST
    public abstract int getRequestMethod();

}
