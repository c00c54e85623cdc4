/*
 * POSTs upload data, uncompressed, to the upload endpoint. The caller's JSON object is filled with
 * the upload ids block, which needs pid, and with basic country codes.
 */
package com.samsung.android.sdk.ppmt.network.request;

import android.content.Context;

import com.android.volley.Request;
import com.samsung.android.sdk.ppmt.exception.PpmtInternalException.InvalidDataException;
import com.samsung.android.sdk.ppmt.network.NetworkParameter;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRequest extends NetworkJSonRequest {
    private JSONObject mBody = null;

    public UploadRequest(Context context, JSONObject body) {
        super(context);

        mBody = body;
    }

    @Override
    public String getServerUrl() {
        return NetworkParameter.PPMT_SERVER + NetworkParameter.UPLOAD_URI;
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
        try {
            // The ids come first, so missing stored ids stop the build before any basics are
            // added. Both steps edit mBody in place.
            appendUploadIdsBody(mBody);
            // Adds or merges "basics" with mcc, nmcc and cc, using "" for any missing code.
            appendBasicBody(mBody);
        } catch (JSONException e) {
            throw new InvalidDataException();
        }
        return mBody;
    }
}
