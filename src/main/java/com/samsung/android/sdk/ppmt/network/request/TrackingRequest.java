/*
 * POSTs tracking data to the tracking endpoint with gzip enabled. The caller's JSON object gets
 * the stored ids block added, and a test filter in test mode.
 */
package com.samsung.android.sdk.ppmt.network.request;

import android.content.Context;

import com.android.volley.Request;
import com.samsung.android.sdk.ppmt.exception.PpmtInternalException.InvalidDataException;
import com.samsung.android.sdk.ppmt.network.NetworkParameter;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingRequest extends NetworkJSonRequest {
    private JSONObject mBody = null;

    public TrackingRequest(Context context, JSONObject body) {
        super(context);

        mBody = body;
    }

    @Override
    public String getServerUrl() {
        return NetworkParameter.PPMT_SERVER + NetworkParameter.TRACKING_URI;
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.POST;
    }

    @Override
    public boolean isGzipEnabled() {
        // The only request here that asks for gzip.
        return true;
    }

    @Override
    public JSONObject getJsonRequestBody() throws InvalidDataException {
        try {
            // Changes the caller's object in place, so the ids and test keys stay on mBody after
            // this returns. Calling the method again just overwrites the same keys.
            appendIdsBody(mBody);
        } catch (JSONException e) {
            // A JSON error and a missing stored id both reach the caller as InvalidDataException.
            throw new InvalidDataException();
        }
        return mBody;
    }
}
