/*
 * Records feedback events per message and delivers them to the server later. Stored state in the
 * database is shared across calls: the record's state, its fbids, a try count and the last
 * feedback time. addFeedback stores an event and schedules a "send_feedback" event keyed by mid
 * and targetid. sendFeedback loads the record and posts it. On success it deletes the sent ids and
 * resets the try count. On failure it either reschedules with the longer retry delay or marks the
 * record discarded. requestIncompleteEvents schedules every message still waiting that has ids.
 */
package com.samsung.android.sdk.ppmt.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.PpmtService;
import com.samsung.android.sdk.ppmt.common.CommonAlarmManager;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.common.TimeUtils;
import com.samsung.android.sdk.ppmt.content.Card;
import com.samsung.android.sdk.ppmt.exception.InternalCardException;
import com.samsung.android.sdk.ppmt.network.InternalErrorCode;
import com.samsung.android.sdk.ppmt.network.NetworkManager;
import com.samsung.android.sdk.ppmt.network.NetworkParameter;
import com.samsung.android.sdk.ppmt.network.NetworkResult;
import com.samsung.android.sdk.ppmt.network.request.FeedbackRequest;
import com.samsung.android.sdk.ppmt.storage.DBHandler;

import java.util.ArrayList;

import org.json.JSONArray;

public class FeedbackManager {
	private static final String TAG = FeedbackManager.class.getSimpleName();

	public static void addFeedback(Context ctx, String mid, String targetId, FeedbackEvent fbid, String fbdt) {
		Slog.i(TAG, "[" + mid + "] ==== << " + fbid + " >> ====");

		if (ctx == null || mid == null || fbid == null) {
			Slog.e(TAG, "fail to add feedback. invalid params");
			return;
		}
		DBHandler dbHandler = DBHandler.open(ctx);
		if (dbHandler == null) {
			Slog.e(TAG, "[" + mid + "] fail to add feedback. dbHandler null.");
			return;
		}

		// The try/finally closes the handle on each early return below.
		try {
			String preTargetId = dbHandler.getCardTargetId(mid);
			// An empty or missing stored target id lets any targetId through, but a stored "A"
			// with an incoming "B" is dropped.
			if (!TextUtils.isEmpty(preTargetId) && !preTargetId.equals(targetId)) {
				Slog.w(TAG, "[" + mid + "] fail to add feedback. targetid changed");
				return;
			}

			FeedbackEvent lastFbid = dbHandler.getLastFbid(mid);

			// Only the value from getLastFbid is compared, so a repeat separated by another event
			// is not filtered here.
			if (fbid.equals(lastFbid)) {
				Slog.d(TAG, "[" + mid + "] the feedback is already added");
				return;
			}
			if (FeedbackEvent.CLICKED.equals(lastFbid) && FeedbackEvent.IGNORED.equals(fbid)) {
				Slog.w(TAG, "[" + mid + "] fail to add click/ignore feedback after click feedback");
				return;
			}

			boolean result = dbHandler.addFeedbackData(mid, fbid, fbdt);
			if (result) {
				setFeedbackAlarm(ctx, mid, targetId, false);
			}
		} finally {
			dbHandler.close();
		}
	}

	private static void setFeedbackAlarm(Context ctx, String mid, String targetId, boolean isRetry) {

		// test messages send their first feedback immediately instead of waiting for the alarm
		if (!isRetry && Card.isTestMsg(ctx, mid)) {
			Intent intent = new Intent(ctx, PpmtService.class);
			intent.setAction("com.samsung.android.sdk.ppmt.SERVICE_EVENTS");
			intent.putExtra("extra_action", "send_feedback");
			intent.putExtra("mid", mid);
			intent.putExtra("targetid", targetId);
			ctx.startService(intent);
		} else {
			// A first send fires 5–30 min from now, and a retry fires 60–120 min from now.
			long currentTime = System.currentTimeMillis();

			if (!isRetry) {
				currentTime += TimeUtils.getRandomMillis(FeedbackConstants.FEEDBACK_DELAY_FROM, FeedbackConstants.FEEDBACK_DELAY_TO);
			} else {
				currentTime += TimeUtils.getRandomMillis(FeedbackConstants.FEEDBACK_RETRY_DELAY_FROM, FeedbackConstants.FEEDBACK_RETRY_DELAY_TO);
			}

			Bundle bundle = new Bundle();
			bundle.putString("mid", mid);
			bundle.putString("targetid", targetId);
			// mid and targetid go in the bundle under the same keys the test-message intent uses
			// as extras.
			CommonAlarmManager.setEvent(ctx, "fbtimer:" + mid, currentTime, "send_feedback", bundle);
		}
	}

	/**
	 * A database failure while loading schedules a retry. A null record or a state other than wait
	 * ends without sending.
	 */
	public static void sendFeedback(Context ctx, String mid, String targetId) {

		Feedback feedback;
		try {
			feedback = Feedback.getFeedback(ctx, mid);
		} catch (InternalCardException.DBException e) {
			setFeedbackAlarm(ctx, mid, targetId, true);
			return;
		}

		if (feedback == null)
			return;

		if (!FeedbackConstants.STATUS_FEEDBACK_WAIT.equals(feedback.getState())) {
			Slog.d(TAG, "[" + mid + "] doesn't need to send feedback. state: " + feedback.getState());
			return;
		}

		// getFeedback never returns a null fbids array, so in practice this check guards against
		// an empty one.
		if (feedback.getFbids() == null || feedback.getFbids().length() == 0) {
			Slog.d(TAG, "[" + mid + "] there is no feedback data to send");
			return;
		}

		FeedbackRequest feedbackRequester = new FeedbackRequest(ctx, mid, targetId, feedback);
		NetworkResult result = NetworkManager.request(ctx, feedbackRequester, NetworkParameter.DEFAULT_TIMEOUT);

		// handleSendFeedbackSuccess gets the fbids array read before the request was made.
		if (result.isSuccess) {
			handleSendFeedbackSuccess(ctx, mid, feedback.getFbids());
		} else {
			handleSendFeedbackFail(ctx, mid, targetId, result.responseCode);
		}
	}

	public static void handleSendFeedbackSuccess(Context ctx, String mid, JSONArray fbids) {
		Slog.d(TAG, "[" + mid + "] Send Feedback Success");

		DBHandler dbHandler = DBHandler.open(ctx);
		if (dbHandler != null) {
			dbHandler.deleteFbids(mid, fbids);
			// The try count is reset so that a later failure starts counting from zero.
			dbHandler.setFeedbackTryCount(mid, 0);
			dbHandler.close();
		}
	}

	public static void handleSendFeedbackFail(Context ctx, String mid, String targetId, int resultCode) {
		Slog.e(TAG, "[" + mid + "] Send Feedback Fail - " + resultCode);

		DBHandler dbHandler = DBHandler.open(ctx);
		if (dbHandler != null) {
			// server errors and transient client-side errors are retried, anything else is discarded
			if ((500 <= resultCode && resultCode < 600) ||
					(resultCode == InternalErrorCode.INTERNAL_NETWORK_NOT_AVAILABLE) ||
					(resultCode == InternalErrorCode.INTERNAL_TIMEOUT) ||
					(resultCode == InternalErrorCode.INTERNAL_NETWORK_ERROR) ||
					(resultCode == InternalErrorCode.INTERNAL_INTERRUPTED) ||
					(resultCode == InternalErrorCode.INTERNAL_UNKNOWN_EXCEPTION)) {
				// The try count is incremented but is not checked against any cap here. Whether to
				// give up is decided by time instead.
				int tryCount = dbHandler.getFeedbackTryCount(mid);
				dbHandler.setFeedbackTryCount(mid, tryCount + 1);

				long lastFeedbackTime = dbHandler.getLastFeedbackTime(mid);
				// A record whose last feedback time is more than 7 days old is discarded rather
				// than retried. A stored time of 0 or less never expires on this path.
				if (lastFeedbackTime > 0 && System.currentTimeMillis() > lastFeedbackTime + FeedbackConstants.FEEDBACK_EXPIRED_LIMIT) {
					Slog.w(TAG, "[" + mid + "] feedback is expired");
					dbHandler.setFeedbackState(mid, FeedbackConstants.STATUS_FEEDBACK_DISCARD);
					dbHandler.close();
					return;
				}

				setFeedbackAlarm(ctx, mid, targetId, true);
			} else {
				// Any other code, such as a 4xx response, discards the record so it is not
				// retried.
				dbHandler.setFeedbackState(mid, FeedbackConstants.STATUS_FEEDBACK_DISCARD);
			}
			dbHandler.close();
		}
	}

	/**
	 * Uses the first-send delay, not the retry delay, for each waiting message that still has ids.
	 * A null list means the query failed.
	 */
	public static void requestIncompleteEvents(Context ctx) {
		if (ctx == null) {
			Slog.e(TAG, "fail to request incomplete events. ctx null.");
			return;
		}
		DBHandler dbHandler = DBHandler.open(ctx);
		if (dbHandler == null) {
			Slog.e(TAG, "fail to request incomplete events. dbHandler null.");
			return;
		}
		ArrayList<String> messages = dbHandler.getAllFeedback(FeedbackConstants.STATUS_FEEDBACK_WAIT);
		if (messages == null) {
			Slog.d(TAG, "fail to request incomplete events. DB Error");
			dbHandler.close();
			return;
		}
		for (String mid : messages) {
			JSONArray fbids = dbHandler.getFeedbackFbids(mid);
			String targetId = dbHandler.getCardTargetId(mid);
			if (fbids != null && fbids.length() > 0) {
				setFeedbackAlarm(ctx, mid, targetId, false);
			}
		}
		dbHandler.close();
	}
}
