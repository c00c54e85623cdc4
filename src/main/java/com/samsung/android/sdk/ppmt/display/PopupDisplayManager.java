/*
 * Shows a card as a full-screen popup by sending a one-shot PendingIntent to PpmtPopupActivity
 * with the card bundle attached. If the screen is on and the card has not already been deferred,
 * display defers it: it raises a retry count stored in the database and sets an alarm to try again
 * later. After too many retries it reports BUSY. A static current display id, set through the
 * setter, marks the popup on screen. Before a new popup opens, that one is closed by sending the
 * activity an extra_clear intent.
 */
package com.samsung.android.sdk.ppmt.display;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.sdk.ppmt.PpmtPopupActivity;
import com.samsung.android.sdk.ppmt.common.CommonAlarmManager;
import com.samsung.android.sdk.ppmt.common.DeviceInfo;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.content.CardData;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;
import com.samsung.android.sdk.ppmt.storage.DBHandler;

public class PopupDisplayManager extends DisplayManager {
    public static final String TAG = PopupDisplayManager.class.getSimpleName();
    /**
     * -1 means no popup is currently shown. The field is static, so every instance shares it.
     */
    public static int mCurrentDisplayID = -1;

    @Override
    public void display(Context context, Bundle data, DisplayResultHandler resultHandler) {
        if (context == null || resultHandler == null) return;

        if (data == null) {
            Slog.e(TAG, "fail to display. data null");
            resultHandler.onFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
            return;
        }

        String mid = data.getString("mid");
        int templateType = data.getInt("template_type", -1);

        if (!isSupportType(templateType)) {
            Slog.e(TAG, "[" + mid + "] not supported type. type:" + templateType);
            resultHandler.onFail(context, FeedbackEvent.UNSUPPORTED_CARD_TYPE, null);
            return;
        }

        // The "disturb" flag marks a display that may go ahead even while the screen is on.
        // Without it, a screen-on device defers instead of interrupting.
        boolean disturbAlarmSet = data.getBoolean("disturb", false);
        if (!disturbAlarmSet && DeviceInfo.isScreenOn(context)) {
            Slog.d(TAG, "[" + mid + "] delay display alarm not to disturb");
            delayDisplayNotToDisturb(context, resultHandler);
        } else {
            // The showing popup is closed first, so two popups never stack.
            if (mCurrentDisplayID != -1) {
                clear(context, mCurrentDisplayID);
            }

            Intent popupIntent = new Intent(context.getApplicationContext(), PpmtPopupActivity.class);
            popupIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            popupIntent.putExtra("extra_popup", data);
            popupIntent.putExtra("extra_is_first_display", resultHandler.isFirstDisplay());
            popupIntent.putExtra("extra_ttlto", resultHandler.getTtlTo());

            // Request code 0 with FLAG_ONE_SHOT: the intent can be sent once, and each display
            // builds a fresh one carrying the current bundle.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context.getApplicationContext(), 0,
                            popupIntent, PendingIntent.FLAG_ONE_SHOT);

            try {
                pendingIntent.send();
            } catch (Exception e) {
                Slog.e(TAG, "[" + mid + "] fail to display. " + e.toString());
                resultHandler.onFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
            }
        }
    }

    private void delayDisplayNotToDisturb(Context context, DisplayResultHandler resultHandler) {
        DBHandler dbHandler = DBHandler.open(context);
        // If the database cannot be opened, the method returns with no callback and no alarm.
        if (dbHandler == null) return;

        int retryCount = dbHandler.getCardRetryCount(resultHandler.getMid());

        // The stored count is raised before the limit check, so each deferral is counted even when
        // it ends in BUSY. For example, with a limit of 3, a stored count of 3 fails with BUSY.
        dbHandler.updateCardRetryCount(resultHandler.getMid(), retryCount + 1);
        dbHandler.close();

        if (retryCount >= CardData.DISPLAY_MAX_RETRY) {
            Slog.e(TAG, "[" + resultHandler.getMid() + "] fail to display. currently busy");
            resultHandler.onFail(context, FeedbackEvent.BUSY, null);
        } else {
            Bundle disturbAlarmData = new Bundle();
            disturbAlarmData.putString("mid", resultHandler.getMid());
            disturbAlarmData.putString("targetid", resultHandler.getTargetId());
            disturbAlarmData.putBoolean("is_first_display", resultHandler.isFirstDisplay());

            // retry the display in 30 minutes
            CommonAlarmManager.setEvent(context,
                    "card_" + resultHandler.getMid(),
                    System.currentTimeMillis() + CardData.DISPLAY_RETRY_DELAY_MILLIS,
                    "display",
                    disturbAlarmData);
        }
    }

    @Override
    public boolean clear(Context context, int displayId) {
        boolean result = false;
        // Acts only when the id matches the popup on screen. A mismatched id does nothing and
        // still returns true; false comes back only when sending the clear intent throws.
        if (mCurrentDisplayID == displayId) {
            Intent popupIntent = new Intent(context.getApplicationContext(), PpmtPopupActivity.class);
            popupIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            popupIntent.putExtra("extra_clear", true);

            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context.getApplicationContext(), 0,
                            popupIntent, PendingIntent.FLAG_ONE_SHOT);

            try {
                pendingIntent.send();
            } catch (Exception e) {
                Slog.e(TAG, "fail to clear:" + displayId + ". " + e.toString());
                return result;
            }
        }

        return true;
    }

    private boolean isSupportType(int templateType) {
        // Template types 1 through 4 inclusive are supported.
        if (templateType < 1 || templateType > 4) return false;
        return true;
    }

    public static void setCurrentDisplayID(int displayID) {
		mCurrentDisplayID = displayID;
	}

	public static int getCurrentDisplayID() {
		return mCurrentDisplayID;
	}
}
