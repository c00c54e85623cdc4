/*
 * Reads one message's stored feedback record from the database in a single open/close cycle and
 * holds it for the sender. The record is its state string plus three JSON arrays. getFeedback has
 * three outcomes. It returns null when an argument is null or no record exists, and it throws
 * DBException when the database cannot be opened or any field reads back null. Otherwise it
 * returns a populated instance.
 */
package com.samsung.android.sdk.ppmt.feedback;

import android.content.Context;

import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.exception.InternalCardException;
import com.samsung.android.sdk.ppmt.storage.DBHandler;

import org.json.JSONArray;

public class Feedback {
	private static final String TAG = Feedback.class.getSimpleName();
	private JSONArray mFvs;
	private JSONArray mFbids;
	private JSONArray mDts;
	private String mState;

	/**
	 * Private, so instances come only from getFeedback, which has already checked that every
	 * argument is non-null.
	 */
	private Feedback(JSONArray fbids, JSONArray fvs, String state, JSONArray dts) {
		mFbids = fbids;
		mFvs = fvs;
		mState = state;
		mDts = dts;
	}

	public static Feedback getFeedback(Context ctx, String mid) throws InternalCardException.DBException {
		Feedback feedback = null;
		if (ctx == null || mid == null) {
			Slog.e(TAG, "[" + mid + "] fail to get feedback. invalid params");
			return null;
		}
		DBHandler dbHandler = DBHandler.open(ctx);
		if (dbHandler == null) {
			Slog.e(TAG, "[" + mid + "] fail to get feedback. dbHandler null.");
			throw new InternalCardException.DBException();
		}
		if (!dbHandler.isFeedbackExist(mid)) {
			Slog.d(TAG, "[" + mid + "] There is no data in DB. Maybe card is expired after 7 days");
			dbHandler.close();
		} else {
			String state = dbHandler.getFeedbackState(mid);
			JSONArray fbids = dbHandler.getFeedbackFbids(mid);
			JSONArray fvs = dbHandler.getFeedbackFvs(mid);
			JSONArray dts = dbHandler.getFeedbackTimes(mid);
			// The handle is closed before the null check, so it is released on the throwing path
			// as well.
			dbHandler.close();
			if (fbids == null || fvs == null || state == null || dts == null) {
				Slog.e(TAG, "[" + mid + "] fail to get feedback. fail to read feedback db");
				throw new InternalCardException.DBException();
			}
			feedback = new Feedback(fbids, fvs, state, dts);
		}
		return feedback;
	}

	public String getState() {
		return mState;
	}

	public JSONArray getFbids() {
		return mFbids;
	}

	public JSONArray getFvs() {
		return mFvs;
	}

	public JSONArray getDts() {
		return mDts;
	}
}
