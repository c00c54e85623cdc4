package com.samsung.android.sdk.ppmt.network.request;

import android.content.Context;

import com.samsung.android.sdk.ppmt.exception.PpmtInternalException.InvalidDataException;

import org.json.JSONObject;

/**
 * Sends the supplied body unchanged; no ids block or test filter is appended.
 */
public class PidChangeRequest extends NetworkJSonRequest {
    private JSONObject mBody = null;

    public PidChangeRequest(Context context, JSONObject body) {
        super(context);

        mBody = body;
    }

    @Override
    public String getServerUrl() {
        return "https://api.service.example/v2/app/pidchange";
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public boolean isGzipEnabled() {
        return false;
    }

    @Override
    public JSONObject getJsonRequestBody() throws InvalidDataException {
        // Returning null here makes getRequestBody return null.
        return mBody;
    }
}
