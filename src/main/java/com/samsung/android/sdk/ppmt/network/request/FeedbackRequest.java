/*
 * Builds the POST body that reports one feedback record for a mid. The body has an info object and
 * the ids block added by the parent class, plus a test filter when test mode is on. The info
 * object holds the feedback's fbids and dts, the fvs only if one of them is non-blank, the device
 * time zone, an optional targetid and a fixed platform tag. getJsonRequestBody checks the mid and
 * feedback first and turns any JSON failure into InvalidDataException.
 */
package com.samsung.android.sdk.ppmt.network.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.exception.PpmtInternalException.InvalidDataException;
import com.samsung.android.sdk.ppmt.network.NetworkParameter;
import com.samsung.android.sdk.ppmt.feedback.Feedback;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRequest extends NetworkJSonRequest {
	private final String TAG = FeedbackRequest.class.getSimpleName();

	private final String KEY_INFO = "info";
	private final String KEY_FBID = "fbid";
	private final String KEY_FV = "fv";
	private final String KEY_DTS = "dts";
	private final String KEY_TIMEZONE = "tz";
	private final String KEY_TARGETID = "targetid";
	private final String KEY_PLATFORM = "platform";
	private final String ANDROID_PLATFORM = "android";

	private String mMid = null;
	private String mTargetid = null;
	private Feedback mFeedback = null;

	public FeedbackRequest(Context context, String mid, String targetid, Feedback feedback) {
		super(context);
		mMid = mid;
		mTargetid = targetid;
		mFeedback = feedback;
	}

	@Override
	public String getServerUrl() {
		// The mid is the last path segment; getJsonRequestBody rejects an empty mid before a body
		// is built.
		return NetworkParameter.PPMT_SERVER + NetworkParameter.FEEDBACK_URI + "/" + mMid;
	}

	@Override
	public boolean isGzipEnabled() {
		return false;
	}

	@Override
	public JSONObject getJsonRequestBody() throws InvalidDataException {
		// The constructor accepts null values, so this is the point where a missing mid or
		// feedback stops the request.
		if (TextUtils.isEmpty(mMid) || (mFeedback == null)) {
			Slog.e(TAG, "[" + mMid + "] fail to create network request. mid/feedback null");
			throw new InvalidDataException();
		}

		try {
			// feedback body
			JSONObject infoJo = new JSONObject();
			infoJo.put(KEY_FBID, mFeedback.getFbids());
			// For example, an fvs of ["", ""] is left out entirely, while ["", "3"] is sent as is.
			if (!isFvEmpty(mFeedback.getFvs())) {
				infoJo.put(KEY_FV, mFeedback.getFvs());
			}
			infoJo.put(KEY_DTS, mFeedback.getDts());
			// Uses the device's current default zone ID at build time, not the zone the feedback
			// was recorded in.
			infoJo.put(KEY_TIMEZONE, TimeZone.getDefault().getID());
			if (!TextUtils.isEmpty(mTargetid)) {
				infoJo.put(KEY_TARGETID, mTargetid);
			}
			infoJo.put(KEY_PLATFORM, ANDROID_PLATFORM);

			// make entire body
			JSONObject reqJObj = new JSONObject();
			reqJObj.put(KEY_INFO, infoJo);
			// An InvalidDataException from missing stored ids is not caught by the JSONException
			// handler below, so it reaches the caller directly.
			appendIdsBody(reqJObj);

			return reqJObj;
		} catch (JSONException e) {
			Slog.e(TAG, "[" + mMid + "] fail to create network request. " + e.toString());
			throw new InvalidDataException();
		}
	}

	/**
	 * Returns true for null, for an empty array, for an array whose entries all equal "", and also
	 * when reading an entry throws. It returns false on the first entry that differs from "".
	 */
	private static boolean isFvEmpty(JSONArray fvs) {
		if (fvs != null) {
			try {
				for (int i = 0; i < fvs.length(); i++) {
					if (!"".equals(fvs.get(i))) {
						return false;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public int getRequestMethod() {
		return Request.Method.POST;
	}

}
