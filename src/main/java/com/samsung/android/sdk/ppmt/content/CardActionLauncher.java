/*
 * Carries out what happens when a card notification is clicked or cleared. On a click, the actions
 * stored in the Intent are tried in order until one succeeds, and the result is recorded through
 * FeedbackManager. An action can open an app, open a URL or send an explicit intent. An "api"
 * action stores its URL in the database and asks PpmtService to make the call. requestApiCall then
 * performs the request, and handleApiCallFail either drops the card or schedules a retry alarm
 * that leads back to requestApiCall. The retry count and the stored "url" extra in DBHandler carry
 * state across these calls.
 */
package com.samsung.android.sdk.ppmt.content;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.PpmtService;
import com.samsung.android.sdk.ppmt.common.CommonAlarmManager;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;
import com.samsung.android.sdk.ppmt.feedback.FeedbackManager;
import com.samsung.android.sdk.ppmt.network.InternalErrorCode;
import com.samsung.android.sdk.ppmt.network.NetworkManager;
import com.samsung.android.sdk.ppmt.network.NetworkParameter;
import com.samsung.android.sdk.ppmt.network.NetworkResult;
import com.samsung.android.sdk.ppmt.network.request.ApiCardActionRequest;
import com.samsung.android.sdk.ppmt.storage.DBHandler;

public class CardActionLauncher {
    private static final String TAG = CardActionLauncher.class.getSimpleName();

    /**
     * Extra key under which an app action's mAppParam reaches the launched app.
     */
    private static final String APP_PARAM_EXTRA_KEY = "com.samsung.android.sdk.ppmt.APP_PARAM";

    /**
     * Needs "mid" in the Intent, otherwise it only logs. Actions are read from extras
     * "card_action0", "card_action1" and so on, up to CardData.MAX_ACTION_COUNT.
     */
    public static void onCardClick(Context context, Intent clickIntent) {

        String mid = clickIntent.getStringExtra("mid");
        String targetid = clickIntent.getStringExtra("targetid");

        if (!TextUtils.isEmpty(mid)) {

            // The card is hidden before any action is tried, so it disappears even if every action
            // fails.
            Card.setCardToGone(context, mid);

            for (int i = 0; i < CardData.MAX_ACTION_COUNT; i++) {

                Bundle actionBundle = clickIntent.getBundleExtra("card_action" + i);
                // The first missing index ends the loop, so a gap hides every later action.
                if (actionBundle == null) {
                    break;
                }

                CardAction action = CardAction.parse(actionBundle);

                // An "ignore" action records IGNORED and stops the loop, so actions after it are
                // never tried.
                if ("ignore".equals(action.mType)) {
                    FeedbackManager.addFeedback(context, mid, targetid, FeedbackEvent.IGNORED, null);
                    return;
                }

                // The first action that succeeds records CLICKED with its type. A failed action
                // falls through to the next one.
                if (handleClickAction(context, mid, action)) {
                    FeedbackManager.addFeedback(context, mid, targetid, FeedbackEvent.CLICKED, action.mType);
                    return;
                }
            }

            // Reached when no action succeeded or the Intent had none.
            FeedbackManager.addFeedback(context, mid, targetid, FeedbackEvent.CLICKED, "fail_to_connect_target");

        } else {
            Slog.e(TAG, "fail to handle click event. mid null");
        }
    }

    public static void onCardClear(Context context, Intent clearIntent) {

        String mid = clearIntent.getStringExtra("mid");
        String targetid = clearIntent.getStringExtra("targetid");

        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to handle clear event. mid null");
        } else {
            Card.setCardToGone(context, mid);
            FeedbackManager.addFeedback(context, mid, targetid, FeedbackEvent.IGNORED, null);
        }
    }

    /**
     * Types other than these four return false, so the caller moves on to the next action.
     * "ignore" never gets here because onCardClick handles it first.
     */
    private static boolean handleClickAction(Context context, String messageId, CardAction action) {

        boolean result = false;

        if ("app".equals(action.mType)) {
            result = launchApplication(context, messageId, action);
        } else if ("url".equals(action.mType)) {
            result = launchBrowser(context, messageId, action);
        } else if ("intent".equals(action.mType)) {
            result = launchIntent(context, messageId, action);
        } else if ("api".equals(action.mType)) {
            result = callApi(context, messageId, action);
        }

        return result;
    }

    private static boolean launchApplication(Context context, String messageId, CardAction action) {

        boolean result = false;

        if (TextUtils.isEmpty(action.mPackageName)) {
            Slog.w(TAG, "[" + messageId + "] fail to launch app. pkg null");
        } else {
            PackageManager packageManager = context.getPackageManager();
            // Null when the package is not installed or has no launcher activity.
            Intent launchIntent = packageManager.getLaunchIntentForPackage(action.mPackageName);

            if (launchIntent == null) {
                Slog.w(TAG, "[" + messageId + "] fail to launch app : " + action.mPackageName);
            } else {
                // Only null is checked, so an empty mAppParam is still added as an extra.
                if (action.mAppParam != null) {
                    launchIntent.putExtra(APP_PARAM_EXTRA_KEY, action.mAppParam);
                }

                String referrer = action.getReferrerString(messageId);
                if (!TextUtils.isEmpty(referrer)) {
                    launchIntent.putExtra("ppmtref", referrer);
                }

                // Needed because the context used to start the activity may not be an Activity.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    context.startActivity(launchIntent);
                    Slog.d(TAG, "[" + messageId + "] success to launch app : " + action.mPackageName);
                    result = true;

                } catch (Exception e) {
                    Slog.w(TAG, "[" + messageId + "] fail to launch app : " + action.mPackageName + ". " + e.toString());
                }
            }
        }

        return result;
    }

    private static boolean launchBrowser(Context context, String messageId, CardAction action) {

        boolean result;

        if (TextUtils.isEmpty(action.mUrl)) {
            Slog.w(TAG, "[" + messageId + "] fail to start browser. url null");
            result = false;
        } else {
            String referrer = action.getReferrerString(messageId);

            if (!TextUtils.isEmpty(referrer)) {
                if (isWebUrl(action.mUrl)) {
                    if (isPlayStoreWebUrl(action.mUrl)) {
                        // play store web url
                        action.mUrl = appendReferrerQueryString(action.mUrl, "referrer", "ppmtref=" + referrer);

                    } else {
                        // other web url
                        action.mUrl = appendReferrerQueryString(action.mUrl, "ppmtref", referrer);
                    }

                    // Cleared so the referrer is not sent a second time as an extra.
                    referrer = null;

                } else if (isPlayStoreAppUri(action.mUrl)) {
                    // play store app uri
                    action.mUrl = appendReferrerQueryString(action.mUrl, "referrer", "ppmtref=" + referrer);

                    referrer = null;
                }

            }

            Uri uri = Uri.parse(action.mUrl);
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);

            if (!TextUtils.isEmpty(referrer)) {
                launchIntent.putExtra("ppmtref", referrer);
            }

            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(launchIntent);
                Slog.d(TAG, "[" + messageId + "] success to launch browser : " + action.mUrl);
                result = true;

            } catch (Exception e) {
                Slog.w(TAG, "[" + messageId + "] fail to launch browser:" + e.toString());
                result = false;
            }
        }

        return result;
    }

    private static boolean isWebUrl(String url) {

        if (url.startsWith("http://") || url.startsWith("https://")) {
            return true;
        }

        return false;
    }

    private static boolean isPlayStoreWebUrl(String url) {

        if (url.startsWith("https://play.google.com/store/apps/details?")
                || url.startsWith("http://play.google.com/store/apps/details?")) {
            return true;
        }

        return false;
    }

    private static boolean isPlayStoreAppUri(String url) {

        if (url.startsWith("market://details?")) {
            return true;
        }

        return false;
    }

    /**
     * Builds an Intent bound to mPackageName. A class name makes it fully explicit, and mComponent
     * chooses whether it starts an activity, a broadcast or a service.
     */
    private static boolean launchIntent(Context context, String messageId, CardAction action) {

        boolean result = false;

        if (TextUtils.isEmpty(action.mPackageName)) {
            Slog.w(TAG, "[" + messageId + "] fail to launch intent. pkg null");

        } else {

            Intent intent = new Intent();
            intent.setPackage(action.mPackageName);

            // Data defaults the action to VIEW. A non-empty mAction set next replaces it, so this
            // order lets a custom action go with data.
            if (!TextUtils.isEmpty(action.mData)) {
                intent.setData(Uri.parse(action.mData));
                intent.setAction(Intent.ACTION_VIEW);
            }

            if (!TextUtils.isEmpty(action.mAction)) {
                intent.setAction(action.mAction);
            }

            if (!TextUtils.isEmpty(action.mClassName)) {
                intent.setComponent(new ComponentName(action.mPackageName, action.mClassName));
            }

            if (action.mExtra != null && !action.mExtra.isEmpty()) {
                intent.putExtras(action.mExtra);
            }

            String referrer = action.getReferrerString(messageId);
            if (!TextUtils.isEmpty(referrer)) {
                intent.putExtra("ppmtref", referrer);
            }

            try {
                switch (action.mComponent) {

                    case CardData.COMPONENT_ACTIVITY:
                        // activity
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;

                    case CardData.COMPONENT_RECEIVER:
                        // broadcast
                        context.sendBroadcast(intent);
                        break;

                    case CardData.COMPONENT_SERVICE:
                        // service
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startService(intent);
                        break;

                    // A component outside the three constants returns false without starting
                    // anything.
                    default:
                        Slog.w(TAG, "[" + messageId + "] fail to launch intent. invalid component");
                        return result;
                }

                Slog.d(TAG, "[" + messageId + "] success to launch intent");
                result = true;

            } catch (Exception e) {
                Slog.w(TAG, "[" + messageId + "] fail to launch intent. " + e.toString());
            }
        }

        return result;
    }

    /**
     * Does not call the API itself. Returns true once the call is queued, before the request is
     * sent, so CLICKED is recorded even if the API call later fails.
     */
    private static boolean callApi(Context context, String messageId, CardAction action) {

        boolean result = false;

        if (TextUtils.isEmpty(action.mUrl)) {
            Slog.w(TAG, "[" + messageId + "] fail to call api. url null");

        } else {

            // Unlike launchBrowser, the referrer always goes into the query string as "ppmtref",
            // whatever the URL's form.
            String referrer = action.getReferrerString(messageId);
            if (!TextUtils.isEmpty(referrer)) {
                action.mUrl = appendReferrerQueryString(action.mUrl, "ppmtref", referrer);
            }

            DBHandler dbHandler = DBHandler.open(context);
            if (dbHandler == null) {
                Slog.w(TAG, "[" + messageId + "] fail to call api. db null");

            } else {

                boolean updated = false;

                try {

                    // Resets the retry count so handleApiCallFail counts this click's retries from
                    // zero.
                    dbHandler.updateCardRetryCount(messageId, 0);

                    // The URL, with the referrer already added, is saved as card extra data so
                    // requestApiCall can read it in a separate service run.
                    if (dbHandler.updateCardExtraData(messageId, "url", action.mUrl)) {

                        Card.setCardStatusAfterGone(context, messageId, CardState.INCOMP_API);
                        updated = true;

                    } else {
                        Slog.w(TAG, "[" + messageId + "] fail to call api. db update fail");
                    }

                } finally {
                    dbHandler.close();
                }

                // The service starts only after the database update succeeded and the handle was
                // closed.
                if (updated) {
                    Intent requestIntent = new Intent(context, PpmtService.class);
                    requestIntent.setAction("com.samsung.android.sdk.ppmt.SERVICE_EVENTS");
                    requestIntent.putExtra("extra_action", "req_call_api");
                    requestIntent.putExtra("mid", messageId);
                    context.startService(requestIntent);
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Handles "req_call_api", which comes either from the service start in callApi or from the
     * retry alarm set in handleApiCallFail. It reads back the URL that callApi saved.
     */
    public static void requestApiCall(Context context, String messageId) {

        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            Slog.w(TAG, "[" + messageId + "] fail to call api. db null");
        } else {
            String url;

            try {
                url = dbHandler.getCardExtraData(messageId).getString("url");

            } catch (Exception e) {
                Slog.e(TAG, "[" + messageId + "] fail to request api. invalid url");
                Card.setCardToGone(context, messageId);
                dbHandler.removeCardExtraData(messageId, "url");
                return;

            } finally {
                dbHandler.close();
            }

            NetworkResult networkResult = NetworkManager.request(context, new ApiCardActionRequest(url), NetworkParameter.DEFAULT_TIMEOUT);

            if (networkResult.isSuccess) {
                Slog.d(TAG, "[" + messageId + "] API call Success");

                handleApiCallSuccess(context, messageId);
            } else {

                handleApiCallFail(context, messageId, networkResult.responseCode);
            }
        }
    }

    /**
     * Hides the card and deletes the stored URL so no later retry can repeat the call. If the
     * database can't be opened, the URL stays.
     */
    private static void handleApiCallSuccess(Context context, String messageId) {

        Card.setCardToGone(context, messageId);

        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler != null) {
            dbHandler.removeCardExtraData(messageId, "url");
            dbHandler.close();
        }
    }

    /**
     * Decides whether a failed API call is final or should be retried, based on the response code
     * and the stored retry count.
     */
    private static void handleApiCallFail(Context context, String messageId, int responseCode) {

        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) return;

        try {
            // Client errors (4xx), internal parameter errors and internal auth errors are treated
            // as final. Retrying would not help, so the card is dropped at once.
            if ((400 <= responseCode && responseCode < 500) || responseCode == InternalErrorCode.INTERNAL_PARAMETER_ERROR || responseCode == InternalErrorCode.INTERNAL_AUTH_FAIL_ERROR) {

                Card.setCardToGone(context, messageId);

                dbHandler.removeCardExtraData(messageId, "url");

            } else {

                int cardRetryCount = dbHandler.getCardRetryCount(messageId);
                // A count of -1 means it could not be read. The method gives up instead of
                // retrying forever; the return still runs finally.
                if (cardRetryCount == -1) {
                    Slog.w(TAG, "[" + messageId + "] fail to get retrycount. do not retry");

                    Card.setCardToGone(context, messageId);

                    dbHandler.removeCardExtraData(messageId, "url");
                    return;

                } else {

                    cardRetryCount++;

                    // Worked example: callApi stored 0, so the first failure raises the count to
                    // 1. Retries continue while the count is at most API_CALL_MAX_RETRY, which
                    // gives one initial try plus that many retries.
                    if (cardRetryCount <= CardData.API_CALL_MAX_RETRY) {

                        dbHandler.updateCardRetryCount(messageId, cardRetryCount);

                        // The alarm name includes the mid, so each message has its own retry
                        // alarm. The bundle carries the mid back to requestApiCall.
                        Bundle bundle = new Bundle();
                        bundle.putString("mid", messageId);

                        // retry after one hour
                        CommonAlarmManager.setEvent(context, "api_call" + messageId, System.currentTimeMillis() + CardData.API_CALL_RETRY_DELAY_MILLIS, "req_call_api", bundle);

                    } else {

                        Slog.w(TAG, "[" + messageId + "] over retry count. do not retry api call");

                        Card.setCardToGone(context, messageId);

                        dbHandler.removeCardExtraData(messageId, "url");
                    }
                }
            }

        } finally {
            dbHandler.close();
        }
    }

    /**
     * Adds the key and encoded value after any query parameters the URL already has, and leaves
     * the rest of the URL as it is.
     */
    private static String appendReferrerQueryString(String url, String key, String value) {
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }
}
