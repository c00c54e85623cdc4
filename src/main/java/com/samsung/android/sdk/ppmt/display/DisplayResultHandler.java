/*
 * Carries the outcome of showing one card back into stored state. An instance holds the card's
 * mid, target id, expiry time and first-display flag, and its callbacks turn success, failure or a
 * retry request into a broadcast to PpmtReceiver tagged handle_display_result. handleDisplayResult
 * reads those same extras and acts on them: it marks a success displayed with feedback, display
 * time and a dismiss alarm, hands a failure to Card.setCardToFail, and sends a retry through a
 * stored retry counter before setting a new display alarm.
 */
package com.samsung.android.sdk.ppmt.display;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.sdk.ppmt.PpmtReceiver;
import com.samsung.android.sdk.ppmt.common.CommonAlarmManager;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.content.Card;
import com.samsung.android.sdk.ppmt.content.CardData;
import com.samsung.android.sdk.ppmt.content.CardState;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;
import com.samsung.android.sdk.ppmt.feedback.FeedbackManager;
import com.samsung.android.sdk.ppmt.storage.DBHandler;

import java.util.TimeZone;

public class DisplayResultHandler {
    private static final String TAG = DisplayResultHandler.class.getSimpleName();

    private String mMid;
    private String mTargetId;
    private long mTtlTo;
    private boolean mIsFirstDisplay;

    public DisplayResultHandler(String mid, String targetid, long ttl_to, boolean isFirstDisplay) {
        mMid = mid;
        mTargetId = targetid;
        mTtlTo = ttl_to;
        mIsFirstDisplay = isFirstDisplay;
    }

    public String getMid() {
        return mMid;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public long getTtlTo() {
        return mTtlTo;
    }

    public boolean isFirstDisplay() {
        return mIsFirstDisplay;
    }

    public void onSuccess(final Context context) {
        // Repeat displays send nothing on success, so the state, feedback and dismiss alarm are
        // set only by the first display.
        if (mIsFirstDisplay) {
            Intent intent = new Intent(context, PpmtReceiver.class);
            intent.setAction("com.samsung.android.sdk.ppmt.RECEIVER_EVENTS");
            intent.putExtra("extra_action", "handle_display_result");
            intent.putExtra("display_result", "display_success");
            intent.putExtra("mid", mMid);
            intent.putExtra("targetid", mTargetId);
            // Sent as a long; the receiving side treats -1, also its default when the extra is
            // missing, as no expiry.
            intent.putExtra("ttl", mTtlTo);

            context.sendBroadcast(intent);
        }
    }

    public void onFail(final Context context, FeedbackEvent feedbackEvent, String userfeedback) {
        // As with success, only a first display reports failure, and later failures are dropped
        // here.
        if (mIsFirstDisplay) {
            Intent intent = new Intent(context, PpmtReceiver.class);
            intent.setAction("com.samsung.android.sdk.ppmt.RECEIVER_EVENTS");
            intent.putExtra("extra_action", "handle_display_result");
            intent.putExtra("display_result", "display_fail");
            intent.putExtra("mid", mMid);
            intent.putExtra("targetid", mTargetId);
            intent.putExtra("feedback_event", feedbackEvent.value());
            intent.putExtra("userfeedback", userfeedback);

            context.sendBroadcast(intent);
        }
    }

    /**
     * Unlike the other callbacks this one always broadcasts and passes the first-display flag
     * along, since the retry path needs it to decide whether giving up fails the card.
     */
    public void onFailButRetry(final Context context) {

        Intent intent = new Intent(context, PpmtReceiver.class);
        intent.setAction("com.samsung.android.sdk.ppmt.RECEIVER_EVENTS");
        intent.putExtra("extra_action", "handle_display_result");
        intent.putExtra("display_result", "fail_but_retry");
        intent.putExtra("mid", mMid);
        intent.putExtra("targetid", mTargetId);
        intent.putExtra("is_first_display", mIsFirstDisplay);

        context.sendBroadcast(intent);
    }

    public static void handleDisplayResult(Context context, Bundle extras) {
        // Null input, a missing mid or an unknown display_result value ends handling with no
        // change.
        if (context == null || extras == null) return;

        String displayResult = extras.getString("display_result");
        String mid = extras.getString("mid");
        String targetid = extras.getString("targetid");

        if (mid == null) {
            Slog.e(TAG, "fail to handle display result. mid null");
            return;
        }

        if ("display_success".equals(displayResult)) {
            long ttl = extras.getLong("ttl", -1);

            DBHandler dbHandler = DBHandler.open(context);
            // If the database cannot be opened, none of the success steps run, the dismiss alarm
            // included.
            if (dbHandler != null) {
                dbHandler.updateCardState(mid, CardState.DISPLAYED);

                FeedbackManager.addFeedback(context, mid, targetid, FeedbackEvent.CONSUMED, null);

                long displayed_time = System.currentTimeMillis();
                dbHandler.updateCardDisplayedTime(mid, displayed_time);

                dbHandler.close();

                // The alarm is armed after the database is closed; setAlarmForDismissCard also
                // skips zero or negative values.
                if (ttl != -1)
                    setAlarmForDismissCard(context, ttl, mid, targetid);
            }
        } else if ("display_fail".equals(displayResult)) {
            FeedbackEvent feedbackEvent = FeedbackEvent.fromInt(extras.getInt("feedback_event", -1));
            String userfeedback = extras.getString("userfeedback");

            Card.setCardToFail(context, mid, targetid, feedbackEvent, userfeedback);
        } else if ("gone_no_reaction".equals(displayResult)) {
            Card.setCardToGone(context, mid);

            FeedbackManager.addFeedback(context, mid, targetid, FeedbackEvent.NONE_REACTION, null);
        } else if ("fail_but_retry".equals(displayResult)) {
            boolean isFirstDisplay = extras.getBoolean("is_first_display");
            handleFailButRetryEvent(context, mid, targetid, isFirstDisplay);
        }
    }

    private static void setAlarmForDismissCard(Context context, long ttl, String mid, String targetid) {
        // The raw zone offset excludes daylight saving: at UTC+9 it is 32,400,000 ms, so
        // 1,000,000,000 becomes 967,600,000.
        if (ttl > 0) {
            long timeZoneOffset = TimeZone.getDefault().getRawOffset();   //mSec
            ttl = ttl - timeZoneOffset;

            Bundle extras = new Bundle();
            extras.putString("mid", mid);
            extras.putString("targetid", targetid);
            CommonAlarmManager.setEvent(context, "card_dismiss_" + mid, ttl, "dismiss", extras);
        }
    }

    private static void handleFailButRetryEvent(Context context, String mid, String targetid, boolean isFirstDisplay) {
        DBHandler dbHandler = DBHandler.open(context);

        if (dbHandler == null) {
            Slog.e(TAG, "[" + mid + "] fail to retry display. dbHandler null");
            return;
        }

        try {
            int retryCount = dbHandler.getCardRetryCount(mid);

            // If the limit were 3, stored counts 0, 1 and 2 each allow another try and are saved
            // as 1, 2 and 3, and the next failure reads 3 and stops. Only a first display is then
            // failed, with CONSUME_FAIL and code C1009.
            if (retryCount >= CardData.DISPLAY_MAX_RETRY) {
                Slog.w(TAG, "[" + mid + "] fail to retry display. over retry count");

                if (isFirstDisplay)
                    Card.setCardToFail(context, mid, targetid, FeedbackEvent.CONSUME_FAIL, "C1009");

                return;
            }

            retryCount++;

            // The count is stored before the alarm is set, and the finally block closes the
            // database on both the give-up return and this path.
            dbHandler.updateCardRetryCount(mid, retryCount);

        } finally {
            dbHandler.close();
        }

        try {
            // Any exception from loading the card or scheduling the alarm lands in the catch
            // below, and the incremented count stays stored.
            Card card = Card.getCard(context, mid);

            card.setAlarmForRetryDisplay(context, isFirstDisplay);

        } catch (Exception e) {
            Slog.e(TAG, "[" + mid + "] fail to retry display. internal error");

            // A first display that cannot be rescheduled is failed with CLIENT_INTERNAL_ERROR; a
            // repeat display is left unchanged.
            if (isFirstDisplay)
                Card.setCardToFail(context, mid, targetid, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        }
    }
}
