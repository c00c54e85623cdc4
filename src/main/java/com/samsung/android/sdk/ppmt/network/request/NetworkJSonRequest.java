/*
 * Base for requests whose payload is JSON. Subclasses supply a JSONObject, and getRequestBody
 * turns it into a string. appendIdsBody and appendUploadIdsBody add an "ids" object built from
 * values in PrefManager, and both add a "test" filter when test mode is on. appendBasicBody merges
 * SIM and network country codes into a "basics" object. The helpers read mContext, so the context
 * given to the constructor must be usable when a body is built.
 */
package com.samsung.android.sdk.ppmt.network.request;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.DeviceInfo;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.common.TestModeManager;
import com.samsung.android.sdk.ppmt.exception.PpmtInternalException.InvalidDataException;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkJSonRequest extends NetworkRequest {
    private static final String TAG = NetworkJSonRequest.class.getSimpleName();
    
    private final String KEY_IDS = "ids";
    private final String KEY_PID = "pid";
    private final String KEY_UID = "uid";
    private final String KEY_PPMTID = "ppmtid";
    public static final String KEY_TEST = "test";

    // constructor parameter
    protected Context mContext = null;

    public NetworkJSonRequest(Context context) {
        mContext = context;
    }

    /**
     * Tells the sender whether the serialized body should be gzip-compressed.
     */
    public abstract boolean isGzipEnabled();

    public abstract JSONObject getJsonRequestBody() throws InvalidDataException;

    @Override
    public String getRequestBody() throws InvalidDataException {
        JSONObject jsonRequestBody = getJsonRequestBody();

        // A subclass that returns a null object produces a null body string rather than "null".
        return jsonRequestBody == null ? null : jsonRequestBody.toString();
    }

    /**
     * Writes ptype, aid, uid and ppmtid under "ids", replacing any existing "ids" value. It throws
     * InvalidDataException if the context is null or if ptype, aid or ppmtid is empty. uid is not
     * checked and is written as it was read.
     */
    public void appendIdsBody(JSONObject body) throws JSONException, InvalidDataException {
        // server fields
        if (mContext == null) {
            Slog.e(TAG, "fail to create network request. context null");
            throw new InvalidDataException();
        }
        PrefManager prefMngr = PrefManager.getInstance(mContext);
        String ptype = prefMngr.getPType();
        String aid = prefMngr.getAID();
        String uid = prefMngr.getUID();
        String ppmtid = prefMngr.getPpmtID();

        // validation check
        if (TextUtils.isEmpty(ptype) || TextUtils.isEmpty(aid) || TextUtils.isEmpty(ppmtid)) {
            Slog.e(TAG, "Mandatory data is empty : ptype(" + ptype + "), aid(" + aid + "), ppmtId(" + ppmtid + ")");
            throw new InvalidDataException();
        }

        // make entire body
        JSONObject idsJo = new JSONObject();
        idsJo.put("ptype", ptype);
        idsJo.put("aid", aid);
        idsJo.put(KEY_UID, uid);
        idsJo.put(KEY_PPMTID, ppmtid);
        body.put(KEY_IDS, idsJo);

        // test filter
        if (TestModeManager.isTestMode(mContext)) {
            // Only in test mode, so normal requests carry no "test" key.
            body.put(KEY_TEST, TestModeManager.getTestFilterJo());
        }
    }
    
    /**
     * Same as appendIdsBody but also requires a non-empty pid and writes it into "ids". Use it
     * where the server expects the pid.
     */
    public void appendUploadIdsBody(JSONObject body) throws JSONException, InvalidDataException {
        // server fields
        if (mContext == null) {
            Slog.e(TAG, "fail to create network request. context null");
            throw new InvalidDataException();
        }
        PrefManager prefMngr = PrefManager.getInstance(mContext);
        String pid = prefMngr.getPID();
        String ptype = prefMngr.getPType();
        String aid = prefMngr.getAID();
        String uid = prefMngr.getUID();
        String ppmtid = prefMngr.getPpmtID();

        // validation check
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(ptype) || TextUtils.isEmpty(aid) || TextUtils.isEmpty(ppmtid)) {
            Slog.e(TAG, "Mandatory data is empty : pid(" + pid + "), ptype(" + ptype + "), aid(" + aid + "), ppmtId("
		    + ppmtid + ")");
            throw new InvalidDataException();
        }

        // make entire body
        JSONObject idsJo = new JSONObject();
        idsJo.put(KEY_PID, pid);
        idsJo.put("ptype", ptype);
        idsJo.put("aid", aid);
        idsJo.put(KEY_UID, uid);
        idsJo.put(KEY_PPMTID, ppmtid);
        body.put(KEY_IDS, idsJo);

        // test filter
        if (TestModeManager.isTestMode(mContext)) {
            body.put(KEY_TEST, TestModeManager.getTestFilterJo());
        }
    }

    /**
     * Reuses an existing "basics" object if the body has one, so keys already there survive and
     * only mcc, nmcc and cc are overwritten.
     */
    public void appendBasicBody(JSONObject body) throws JSONException {
	JSONObject basicsJo;
	
	if (body.has("basics")) {
            basicsJo = body.getJSONObject("basics");
        } else {
            basicsJo = new JSONObject();
        }

	String mcc = DeviceInfo.getSimMcc(mContext);
	String nmcc = DeviceInfo.getNetMcc(mContext);
	String cc = PrefManager.getInstance(mContext).getCountryIso();

	// A missing code is sent as an empty string so all three keys are always present.
	basicsJo.put("mcc", mcc == null? "" : mcc);
	basicsJo.put("nmcc", nmcc == null? "" : nmcc);
	basicsJo.put("cc", cc == null? "" : cc);

	body.put("basics", basicsJo);
    }
}
