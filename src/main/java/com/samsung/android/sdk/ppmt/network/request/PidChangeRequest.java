/*
 * Sends a caller-built JSON object as a plain, uncompressed POST to the PID change endpoint.
 */
package com.samsung.android.sdk.ppmt.network.request;

import android.content.Context;

import com.android.volley.Request;
import com.samsung.android.sdk.ppmt.exception.PpmtInternalException.InvalidDataException;
import com.samsung.android.sdk.ppmt.network.NetworkParameter;

import org.json.JSONObject;

public class PidChangeRequest extends NetworkJSonRequest {
    private JSONObject mBody = null;

    public PidChangeRequest(Context context, JSONObject body) {
        super(context);

        mBody = body;
    }

    @Override
    public String getServerUrl() {
        return NetworkParameter.PPMT_SERVER + NetworkParameter.PID_CHANGE_URI;
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.POST;
    }

    @Override
    public boolean isGzipEnabled() {
        return false;
    }

    @Override
    public JSONObject getJsonRequestBody() throws InvalidDataException {
        // Returned exactly as given, with no ids, test filter or validation added, so the caller
        // must build the whole payload.
        return mBody;
    }
}
