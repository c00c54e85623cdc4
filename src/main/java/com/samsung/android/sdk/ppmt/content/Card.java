/*
 * Card models one stored promotional message and moves it through its lifecycle: it works out when
 * the message should show, optionally asks the server whether it was cancelled, downloads and
 * unzips its resource, applies frequency caps and marketing opt-in, and hands it to a display
 * manager. Static factories build a Card from database rows through CardParser, and the marketing
 * type picks the subclass. Each step writes a CardState and retry count through DBHandler, then
 * schedules the next step as a CommonAlarmManager event named "card_<mid>" or starts PpmtService
 * with a "download_resource" action, so progress continues in later calls rather than in one
 * chain. Failures go through setCardToFail, which changes state only from states that allow it.
 */
package com.samsung.android.sdk.ppmt.content;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.PpmtService;
import com.samsung.android.sdk.ppmt.common.CommonAlarmManager;
import com.samsung.android.sdk.ppmt.common.FileIOUtils;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.common.TimeUtils;
import com.samsung.android.sdk.ppmt.display.DisplayManager;
import com.samsung.android.sdk.ppmt.display.DisplayMeta;
import com.samsung.android.sdk.ppmt.display.DisplayResultHandler;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.DBException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.InvalidArgumentException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.LocaleNotMatchException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.NotSupportedTypeException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.WrongCardDataException;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;
import com.samsung.android.sdk.ppmt.feedback.FeedbackManager;
import com.samsung.android.sdk.ppmt.network.InternalErrorCode;
import com.samsung.android.sdk.ppmt.network.NetworkManager;
import com.samsung.android.sdk.ppmt.network.NetworkParameter;
import com.samsung.android.sdk.ppmt.network.NetworkResult;
import com.samsung.android.sdk.ppmt.network.request.GetCancelStatusRequest;
import com.samsung.android.sdk.ppmt.storage.DBHandler;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of NotificationCard and PopupCard. getCardByType returns these subclasses as Card. Instance
 * fields are filled by the parser and by setters, and the lifecycle methods read them without
 * rechecking.
 */
public class Card implements DisplayMeta {
    private static final String TAG = Card.class.getSimpleName();

    /**
     * Divides the cancel-check lead time by retry attempt: the first retry uses 1/6, the second
     * 1/3, and any later one 1/2. With mCctime 60 min these give 10, 20 and 30 minutes.
     */
    private static final int[] CANCEL_DELAY_TIME_DIVIDER = {6, 3, 2};
    /**
     * Upper clamp for the cancel retry delay in getCancelRetryDelayTime.
     */
    private static final long CANCEL_RETRY_DELAY_TIME_MAX = 3_600_000L;     // 1h
    /**
     * Lower clamp for the cancel retry delay, so a short mCctime cannot schedule retries only
     * seconds apart.
     */
    private static final long CANCEL_RETRY_DELAY_TIME_MIN = 300_000L;       // 5m

    private String mMid;
    private String mMsgType;        // passive, test, event, marketing
    private String mMarketingType;  // 1: notification, 2: popup
    private int mDisplayId;
    private int mAppIconId;
    private String mStyle;
    /**
     * Start and end of the daily display window, as hours of the day compared against
     * Calendar.HOUR_OF_DAY. The end hour is exclusive, and the window may wrap past midnight when
     * from is greater than to.
     */
    private int mCardDisplayTimeFrom;
    private int mCardDisplayTimeTo;
    /**
     * Time-to-live bounds in epoch millis, stored shifted by the local raw zone offset. Every
     * reader subtracts TimeZone.getDefault().getRawOffset() before comparing them with the clock.
     */
    private long mTtlFrom;
    private long mTtlTo;
    /**
     * Maximum random display delay in minutes, converted with 60000 in applyRandomTimeForDisplay.
     */
    private int mRandomRange;
    /**
     * Minutes before the expected display time at which the cancel status is requested. The value
     * -1 turns that request off in needToCallCancelApi.
     */
    private int mCctime;
    private String mContentsUrl;
    /**
     * Planned display instant in epoch millis. A value of zero or less means it has not been
     * computed yet.
     */
    private long mExpectedDisplayTime;
    private String mTargetid;

    /**
     * Frequency caps: a window in days with a display limit, and a window in hours with a display
     * limit. All four set to -1 turns capping off.
     */
    private int mFreqCapping_Day;
    private int mFreqCapping_DayLimit;
    private int mFreqCapping_Hour;
    private int mFreqCapping_HourLimit;
    /**
     * Set once parseResource succeeds, so displayCard does not parse the resource files a second
     * time.
     */
    private boolean mIsResourceParsed;
    private boolean mOptInCheckEnabled;

    /**
     * Stores identity fields only. Schedule, TTL, caps and style stay at their defaults until the
     * parser or the setters fill them.
     */
    public Card(String mid, String msgType, String marketingType, int displayId, String targetId) {
        mMid = mid;
        mMsgType = msgType;
        mMarketingType = marketingType;
        mDisplayId = displayId;
        mTargetid = targetId;
    }

    /**
     * Make card instance with mid
     */
    public static Card getCard(Context context, String mid) throws DBException, WrongCardDataException,
            NotSupportedTypeException, InvalidArgumentException {
        // Rejects a null context or an empty mid before any database access, with
        // InvalidArgumentException.
        if (context == null || TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "[" + mid + "] fail to get card. invalid params");
            throw new InvalidArgumentException();
        }

        Card card;
        // A null handler is reported as DBException. Once opened, the handler is closed in the
        // finally block on every path, including exceptions thrown by CardParser.
        DBHandler dbHandler = DBHandler.open(context);

        if (dbHandler == null) {
            Slog.e(TAG, "[" + mid + "] fail to get card. db open fail");
            throw new DBException();
        }

        try {
            // parse meta data
            String msgType = dbHandler.getCardMsgType(mid);
            String userData = dbHandler.getCardUserdata(mid);
            int dispalyid = dbHandler.getCardDisplayId(mid);
            String targetid = dbHandler.getCardTargetId(mid);

            // Builds the concrete card from the stored message type, user data, display id and
            // target id. Parser exceptions propagate unchanged to the caller.
            card = CardParser.parseAppData(mid, msgType, userData, dispalyid, targetid);

            // Looking up the app icon can throw NameNotFoundException, which is turned into
            // InvalidArgumentException below.
            card.setAppIconId(getApplicationIcon(context));
            card.setExpectedDisplayTime(dbHandler.getCardExpectedDisplayTime(mid));
            // A stored time of zero or less means none was computed, so it is computed and
            // persisted now. Any positive stored value is kept as is, so an existing random offset
            // is not drawn again.
            if (card.getExpectedDisplayTime() <= 0) {
                card.updateExpectedDisplayTime(context);
            }

        } catch (PackageManager.NameNotFoundException e) {
            Slog.e(TAG, "[" + mid + "] fail to get application icon");
            throw new InvalidArgumentException();

        } finally {
            dbHandler.close();
        }

        return card;
    }

    /**
     * Marketing type "1" gives a NotificationCard and "2" a PopupCard. Any other value, including
     * null, throws NotSupportedTypeException.
     */
    public static Card getCardByType(String mid, String msgType, String marketingType, int dispalyid, String targetid)
            throws NotSupportedTypeException {
        Card card;

        if ("1".equals(marketingType)) {
            card = new NotificationCard(mid, msgType, marketingType, dispalyid, targetid);

        } else if ("2".equals(marketingType)) {
            card = new PopupCard(mid, msgType, marketingType, dispalyid, targetid);

        } else {
            Slog.e(TAG, "[" + mid + "] invalid marketingtype");
            throw new NotSupportedTypeException();
        }

        return card;
    }

    /**
     * Only the four message types passive, test, marketing and event count as supported. A null
     * type returns false.
     */
    public boolean isSupportType() {
        return "passive".equals(mMsgType) || "test".equals(mMsgType)
                || "marketing".equals(mMsgType) || "event".equals(mMsgType);
    }

    /**
     * The card is over TTL when the local-time deadline is not later than now, or not later than
     * the planned display time. A card whose planned time falls exactly at the deadline is
     * therefore already expired. The raw offset ignores daylight saving.
     */
    private boolean isCardOverTtl() {
        return ((mTtlTo - TimeZone.getDefault().getRawOffset()) <= System.currentTimeMillis())
                || ((mTtlTo - TimeZone.getDefault().getRawOffset()) <= mExpectedDisplayTime);
    }

    // ////////////////////////////////////////////// api ///////////////////////////////////////////
    public void updateExpectedDisplayTime(Context context) throws DBException {
        // get meta data
        int cardDisplayTimeFrom = getCardDisplayTimeFrom();
        int cardDisplayTimeTo = getCardDisplayTimeTo();
        long ttlFrom = getTtlFrom();
        long ttlTo = getTtlTo();
        int randomRange = getRandomRange();

        // change ttl to local time
        ttlFrom -= TimeZone.getDefault().getRawOffset();
        // Converts both TTL bounds from their stored shifted form into real epoch millis, the same
        // shift isCardOverTtl uses.
        ttlTo -= TimeZone.getDefault().getRawOffset();

        // The calendar starts at now, or at ttlFrom if that is later. It is then pushed to the
        // next start of the display window, offset randomly when allowed, and the result is stored
        // in the field and in the database.
        Calendar calendar = Calendar.getInstance();

        // start from ttlFrom if it is still in the future
        if (System.currentTimeMillis() < ttlFrom) {
            calendar.setTimeInMillis(ttlFrom);
        }

        // Window 9 to 21: at 7:xx the time moves to 9:00 the same day, at 21:xx or later it moves
        // to 9:00 the next day, and inside the window it stays. Wrapped window 22 to 6: hours 6
        // through 21 move to 22:00 the same day, while 23:xx or 3:xx stay.
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        if (cardDisplayTimeFrom <= cardDisplayTimeTo) {
            if (currentHour < cardDisplayTimeFrom) {
                // move to the start of the display time range
                TimeUtils.setTime(calendar, cardDisplayTimeFrom, 0, 0);

            } else if (cardDisplayTimeTo <= currentHour) {
                // move to the start of the display time range on the next day
                calendar.setTimeInMillis(calendar.getTimeInMillis() + 86400000L);
                // Adding one day before resetting the hour keeps the date correct when the current
                // hour is past the window end.
                TimeUtils.setTime(calendar, cardDisplayTimeFrom, 0, 0);
            }

        } else if ((cardDisplayTimeTo <= currentHour) && (currentHour < cardDisplayTimeFrom)) {
            // move to the start of the display time range
            TimeUtils.setTime(calendar, cardDisplayTimeFrom, 0, 0);
        }

        // apply random time to display
        if (needRandomDisplay()) {
            // Test and event messages skip this step, so they show exactly at the window start or
            // at the current time.
            applyRandomTimeForDisplay(calendar, cardDisplayTimeTo, ttlTo, randomRange);
        }

        // The database is opened only after the calculation. If it fails to open, DBException is
        // thrown before the field is assigned, so mExpectedDisplayTime keeps its old value.
        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            Slog.e(TAG, "[" + mMid + "] fail to get card. dbhandler null");
            throw new DBException();
        }

        // update db
        mExpectedDisplayTime = calendar.getTimeInMillis();
        // The field and the database row are given the same instant, so later reads through
        // getCard do not compute it again.
        dbHandler.updateCardExpectedDisplayTime(mMid, calendar.getTimeInMillis());
        dbHandler.close();

        Slog.d(TAG, "[" + mMid + "] update expected display time:"
                + mExpectedDisplayTime + "(" + TimeUtils.getString(mExpectedDisplayTime) + ")");
    }

    /**
     * Adds a random delay to the calendar. The delay is capped by the time left in the display
     * window and by the time left until ttlTo minus 30 minutes.
     */
    private void applyRandomTimeForDisplay(Calendar calendar, int cardDisplayTimeTo, long ttlTo, int randomRange) {
        // random display only if more than half an hour is left until ttl
        long timeLeftToTtlTo = ttlTo - calendar.getTimeInMillis();
        // With 30 minutes or less left before ttlTo, the calendar is left unchanged.
        if (timeLeftToTtlTo > 1800000L) {
            // time left until the end of the display time range
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            // Time from the calendar position to the window end hour. End 21 at 19:40:00 gives
            // 2*3600000 - 40*60000 = 4,800,000 ms, which is 80 minutes.
            long diffTime = (cardDisplayTimeTo - currentHour) * 3600000L
                    - calendar.get(Calendar.MINUTE) * 60000L
                    - calendar.get(Calendar.SECOND);
            // A negative gap means the end hour is earlier on the clock, as in a wrapped window.
            // End 6 at 23:00 gives -17 h, and adding a day makes it 7 h.
            diffTime = diffTime < 0 ? diffTime + 86400000L : diffTime;

            long randomRangeMillis = randomRange * 60000L;
            // randomRange 120 min is 7,200,000 ms, capped to the 4,800,000 ms window gap from the
            // example above.
            randomRangeMillis = randomRangeMillis <= diffTime ? randomRangeMillis : diffTime;

            // limit random time to show before 30min left until ttl
            randomRangeMillis = randomRangeMillis <= (timeLeftToTtlTo - 1800000L)
                    ? randomRangeMillis : (timeLeftToTtlTo - 1800000L);

            // Continuing the example with 60 minutes left to ttlTo, the cap becomes 60 - 30 = 30
            // min, that is 1,800,000 ms. The random offset is then drawn between 0 and that cap.
            long randomTime = TimeUtils.getRandomMillis(0, randomRangeMillis);

            calendar.setTimeInMillis(calendar.getTimeInMillis() + randomTime);
            Slog.d(TAG, "[" + mMid + "] random display(s):" + (randomTime / 1000));

        } else {
            Slog.d(TAG, "[" + mMid + "] do not random display. less than 30 min left until ttlTo");
        }
    }

    /**
     * Before the cancel check, only opt-in is checked. On opt-out, checkMarketingOptIn has already
     * failed the card, and the caller then does nothing more.
     */
    private boolean filterCardBeforeCancelApi(Context context) {
        // check opt-in state
        return checkMarketingOptIn(context);
    }

    /**
     * Three outcomes: an expired card is failed; otherwise, if opt-in passes, either a
     * cancel-status alarm is set, or the card skips the cancel check and goes straight to resource
     * download.
     */
    public void setAlarmForGetCancelStatusApi(Context context) throws DBException {
        if (isCardOverTtl()) {
            Slog.e(TAG, "[" + mMid + "] over display time");
            Slog.w(TAG, "[" + mMid + "] current:" + TimeUtils.getString(System.currentTimeMillis())
                    + ", until:" + TimeUtils.getString(mTtlTo - TimeZone.getDefault().getRawOffset()));

            // set card to fail
            setCardToFail(context, FeedbackEvent.CONSUME_FAIL, null);

        } else if (filterCardBeforeCancelApi(context)) {
            // Only non-test cards with mCctime other than -1 get a cancel check. The alarm fires
            // mCctime minutes before the expected display time.
            if (needToCallCancelApi()) {
                Bundle extra = new Bundle();
                extra.putString("mid", mMid);

                CommonAlarmManager.setEvent(context, "card_" + mMid,
                        getCancelAlarmTime(), "req_cancel_status", extra);

            } else {
                // With no cancel check, the state moves to INCOMP_RESOURCE and the download
                // service starts at once. A null handler throws DBException and nothing is
                // started.
                DBHandler dbHandler = DBHandler.open(context);
                if (dbHandler == null) {
                    Slog.e(TAG, "[" + mMid + "] dbHandler null.");
                    throw new DBException();
                }

                dbHandler.updateCardState(mMid, CardState.INCOMP_RESOURCE);
                dbHandler.close();

                Intent intent = new Intent(context, PpmtService.class);
                intent.setAction("com.samsung.android.sdk.ppmt.SERVICE_EVENTS");
                intent.putExtra("extra_action", "download_resource");
                intent.putExtra("mid", mMid);
                intent.putExtra("targetid", mTargetid);
                context.startService(intent);
            }
        }
    }

    /**
     * Runs from the "req_cancel_status" alarm. The TTL and app-id checks come before any network
     * call, so an expired card or a missing app id fails the card without a request.
     */
    public void requestCancelApi(Context context) {
        if (context == null) {
            return;
        }

        // check ttl to
        if (isCardOverTtl()) {
            Slog.d(TAG, "[" + mMid + "] current:" + TimeUtils.getString(System.currentTimeMillis())
                    + ", until:" + TimeUtils.getString(mTtlTo - TimeZone.getDefault().getRawOffset()));
            Slog.e(TAG, "[" + mMid + "] over display time");

            // feedback - consume fail
            setCardToFail(context, FeedbackEvent.CONSUME_FAIL, null);
            return;
        }

        // get app id
        String appId = PrefManager.getInstance(context).getAID();
        // Without an app id the request cannot be made, so the card fails with the reason
        // "appid_error".
        if (TextUtils.isEmpty(appId)) {
            Slog.e(TAG, "[" + mMid + "] fail to request get cancel status. appid null");

            // feedback - client internal error
            setCardToFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, "appid_error");
            return;
        }

        // call get cancel status api
        NetworkResult result = NetworkManager.request(context,
                new GetCancelStatusRequest(mMid, appId), NetworkParameter.DEFAULT_TIMEOUT);

        // A failed request goes into the retry logic. A successful one still has its body checked
        // for a valid status.
        if (result.isSuccess) {
            // on success
            handleCancelApiSuccess(context, result.responseMsg);
        } else {
            // on fail
            handleCancelApiFail(context, result.responseCode);
        }
    }

    /**
     * Reads the status from the response body. The display status moves the card on to download,
     * the cancel status marks it CANCELED, and a null body, bad JSON or an unknown status are all
     * handled as a server response error.
     */
    private void handleCancelApiSuccess(Context context, String responseMsg) {
        if (responseMsg == null) {
            // invalid response msg
            handleCancelApiFail(context, InternalErrorCode.INTERNAL_SERVER_RESPONSE_ERROR);
            return;
        }

        // parse status from response
        int status;
        try {
            // A body without a "status" key defaults to the display status. An empty JSON object
            // therefore lets the card proceed to download.
            status = (new JSONObject(responseMsg)).optInt("status", CardData.RESPONSE_DISPLAY_STATUS_CODE);
        } catch (JSONException e) {
            Slog.e(TAG, "fail to get cancel status. " + e.toString());
            handleCancelApiFail(context, InternalErrorCode.INTERNAL_SERVER_RESPONSE_ERROR);
            return;
        }

        switch (status) {
            case CardData.RESPONSE_DISPLAY_STATUS_CODE:
                // request resource
                DBHandler dbHandler = DBHandler.open(context);

                // If the database cannot be opened, no state changes and no service or alarm is
                // started, so the card stays where it was.
                if (dbHandler != null) {
                    // update db
                    dbHandler.updateCardState(mMid, CardState.INCOMP_RESOURCE);
                    // The same retry count column is reused by the resource download retries, so
                    // it is reset before the download starts.
                    dbHandler.updateCardRetryCount(mMid, 0);
                    dbHandler.close();

                    // start download resource service to request resource
                    Intent intent = new Intent(context, PpmtService.class);
                    intent.setAction("com.samsung.android.sdk.ppmt.SERVICE_EVENTS");
                    intent.putExtra("mid", mMid);
                    intent.putExtra("targetid", mTargetid);
                    intent.putExtra("extra_action", "download_resource");
                    context.startService(intent);
                }
                break;

            case CardData.RESPONSE_CANCEL_STATUS_CODE:
                // set card to canceled
                DBHandler dbHandler1 = DBHandler.open(context);

                // A cancelled card only gets its state and retry count updated here. No files are
                // deleted and no feedback is added.
                if (dbHandler1 != null) {
                    // update db
                    dbHandler1.updateCardState(mMid, CardState.CANCELED);
                    dbHandler1.updateCardRetryCount(mMid, 0);
                    dbHandler1.close();
                }
                break;

            default:
                // An unrecognized status is treated like a bad server response, so it counts as a
                // failed attempt and is retried.
                handleCancelApiFail(context, InternalErrorCode.INTERNAL_SERVER_RESPONSE_ERROR);
                break;
        }
    }

    /**
     * Counts failed cancel-status requests. Below the limit it schedules another request. Above
     * the limit it stops checking and starts the resource download anyway, adding OVERCANCELRETRY
     * feedback.
     */
    private void handleCancelApiFail(Context context, int responseCode) {
        DBHandler dbHandler = DBHandler.open(context);

        if (dbHandler == null) {
            Slog.e(TAG, "[" + mMid + "] handleCancelApiFail. dbHandler null");
            return;
        }

        try {
            int retryCnt = dbHandler.getCardRetryCount(mMid);

            switch (responseCode) {
                // "Network not available" does not increase the count, but an alarm is still set
                // using the unchanged count.
                case InternalErrorCode.INTERNAL_NETWORK_NOT_AVAILABLE:
                    // retry count is not increased for this code
                    break;

                default:
                    dbHandler.updateCardRetryCount(mMid, ++retryCnt);
                    break;
            }

            // The check uses the count after incrementing, so the request that first pushes it
            // past GET_CANCEL_STATUS_MAX_RETRY is the one that switches to download.
            if (retryCnt > CardData.GET_CANCEL_STATUS_MAX_RETRY) {
                // retry cnt over 3. set card state to incomp_resource
                dbHandler.updateCardState(mMid, CardState.INCOMP_RESOURCE);
                dbHandler.updateCardRetryCount(mMid, 0);

                FeedbackManager.addFeedback(context, mMid, mTargetid, FeedbackEvent.OVERCANCELRETRY, null);

                // start download resource service to request resource
                Intent intent = new Intent(context, PpmtService.class);
                intent.setAction("com.samsung.android.sdk.ppmt.SERVICE_EVENTS");
                intent.putExtra("mid", mMid);
                intent.putExtra("targetid", mTargetid);
                intent.putExtra("extra_action", "download_resource");
                context.startService(intent);

            } else {
                // retry cnt is not over 3. set alarm to retry
                Bundle extra = new Bundle();
                extra.putString("mid", mMid);
                extra.putString("targetid", mTargetid);

                // The delay comes from the count, so a first failure with the network unavailable,
                // still at count 0, uses the default divider.
                long alarmTime = System.currentTimeMillis() + (getCancelRetryDelayTime(retryCnt));

                CommonAlarmManager.setEvent(context, "card_" + mMid,
                        alarmTime, "req_cancel_status", extra);
            }

        } finally {
            dbHandler.close();
        }
    }

    /**
     * Derives the retry delay from mCctime. For mCctime 60 the base is 3,600,000 ms: count 1 gives
     * 600,000, count 2 gives 1,200,000, and any other count gives 1,800,000. The result is then
     * clamped to between 5 minutes and 1 hour.
     */
    private long getCancelRetryDelayTime(int retryCnt) {
        long cancelRetryDelayTime = mCctime * 60000L;

        switch (retryCnt) {
            case 1:
                cancelRetryDelayTime = cancelRetryDelayTime / CANCEL_DELAY_TIME_DIVIDER[0];
                break;
            case 2:
                cancelRetryDelayTime = cancelRetryDelayTime / CANCEL_DELAY_TIME_DIVIDER[1];
                break;
            default:
                cancelRetryDelayTime = cancelRetryDelayTime / CANCEL_DELAY_TIME_DIVIDER[2];
                break;
        }

        // For mCctime 20, the first retry is 1,200,000/6 = 200,000 ms, raised here to 300,000.
        if (cancelRetryDelayTime < CANCEL_RETRY_DELAY_TIME_MIN) {
            cancelRetryDelayTime = CANCEL_RETRY_DELAY_TIME_MIN;
        }

        // For mCctime 600, a third retry is 36,000,000/2 = 18,000,000 ms, lowered here to
        // 3,600,000.
        if (cancelRetryDelayTime > CANCEL_RETRY_DELAY_TIME_MAX) {
            cancelRetryDelayTime = CANCEL_RETRY_DELAY_TIME_MAX;
        }

        return cancelRetryDelayTime;
    }

    /**
     * Runs when the download service is asked for "download_resource". It resolves the download
     * URL from mContentsUrl, fetches the file into the card directory, unzips it there, and sends
     * the result to the success or failure handlers.
     */
    public void requestDownloadResource(Context context) {
        if (context == null) {
            return;
        }

        // check ttl to
        if (isCardOverTtl()) {
            Slog.d(TAG, "[" + mMid + "] current:" + TimeUtils.getString(System.currentTimeMillis())
                    + ", until:" + TimeUtils.getString(mTtlTo - TimeZone.getDefault().getRawOffset()));
            Slog.e(TAG, "[" + mMid + "] over display time");

            // feedback - consume fail
            setCardToFail(context, FeedbackEvent.CONSUME_FAIL, null);
            return;
        }

        // get resource download url from contents url
        String resourceDownloadUrl;
        String fileNameToSave;
        String directoryPath;

        // The file name is the text after the last "/". A URL with no slash gives lastIndexOf -1,
        // so the whole string becomes the file name.
        try {
            resourceDownloadUrl = CardParser.parseResourceUrl(context, mContentsUrl);
            if (TextUtils.isEmpty(resourceDownloadUrl)) {
                Slog.e(TAG, "[" + mMid + "] fail to request resource. contents url not found");

                // feedback - wrong metadata
                setCardToFail(context, FeedbackEvent.WRONG_META_DATA, "contents_url_not_found");
                return;
            }

            // use the last path segment of the url as the file name
            fileNameToSave = resourceDownloadUrl.substring(
                    resourceDownloadUrl.lastIndexOf("/") + 1, resourceDownloadUrl.length());

            // get card directory
            directoryPath = CardData.getCardDirectory(context, mMid);

        } catch (InvalidArgumentException e) {
            // Resolving the URL or the card directory threw InvalidArgumentException. This is
            // reported as a client error and is not retried.
            Slog.e(TAG, "[" + mMid + "] fail to request resource");

            // feedback - client internal error
            setCardToFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
            return;

        } catch (JSONException | IndexOutOfBoundsException e) {
            // failed to parse contents url to get download url
            Slog.e(TAG, "[" + mMid + "] fail to request resource. invalid contents url. " + e.toString());

            // feedback - meta data error
            setCardToFail(context, FeedbackEvent.WRONG_META_DATA, null);
            return;
        }

        // request resource
        NetworkResult networkResult = NetworkManager.downloadResource(context, resourceDownloadUrl,
                fileNameToSave, directoryPath, NetworkParameter.DEFAULT_TIMEOUT);

        // The archive is unpacked into the same directory it was saved to.
        if (networkResult.isSuccess) {
            // unzip
            boolean isUnzipped = FileIOUtils.unzip(directoryPath, fileNameToSave, directoryPath);
            // If unzipping fails and the name ends in "zip", the download is retried with
            // INTERNAL_UNZIP_FAIL. Any other name is treated as wrong metadata and the card fails
            // at once. The check has no dot, so a name like "foo.gzip" also counts.
            if (isUnzipped) {
                // unzipping success
                handleResourceDownloadSuccess(context);

            } else if (fileNameToSave.toLowerCase().endsWith("zip")) {
                // on unzipping fail (only if file extension is zip)
                handleResourceDownloadFail(context, InternalErrorCode.INTERNAL_UNZIP_FAIL);

            } else {
                // content file has no zip extension
                setCardToFail(context, FeedbackEvent.WRONG_META_DATA, null);
            }

        } else {
            // on network fail
            handleResourceDownloadFail(context, networkResult.responseCode);
        }
    }

    /**
     * Moves the card to INCOMP_DISPLAY, clears the retry count, adds DOWNLOADED feedback, then
     * parses the files and sets the display alarm. If the database cannot be opened, none of this
     * happens.
     */
    private void handleResourceDownloadSuccess(Context context) {
        // update state to incomp_display
        DBHandler dbHandler = DBHandler.open(context);

        if (dbHandler == null) {
            Slog.e(TAG, "[" + mMid + "] onResourceDownloadSuccess. dbHandler null");
            return;
        }

        // update card state and retry cnt
        dbHandler.updateCardState(mMid, CardState.INCOMP_DISPLAY);
        dbHandler.updateCardRetryCount(mMid, 0);
        dbHandler.close();

        // feedback - downloaded
        FeedbackManager.addFeedback(context, mMid, mTargetid, FeedbackEvent.DOWNLOADED, null);

        // On a parse failure, parseResource has already failed the card, so no display alarm is
        // set.
        boolean isResourceParsed = parseResource(context);

        if (isResourceParsed) {
            // set alarm for display
            setAlarmForDisplay(context);
        }
    }

    /**
     * Sorts download failures. Client errors and some internal errors fail the card at once.
     * "Network not available" retries without counting. Other errors retry until
     * REQUEST_RESOURCE_MAX_RETRY. Every retry schedules a "download_resource" alarm.
     */
    private void handleResourceDownloadFail(Context context, int responseCode) {
        // HTTP 4xx codes are not retried. A 404 gives the fail reason "404".
        if (400 <= responseCode && responseCode < 500) {
            // set card to fail
            setCardToFail(context, mMid, mTargetid, FeedbackEvent.DOWNLOAD_FAIL, ("" + responseCode));
            return;
        }

        switch (responseCode) {
            // These internal codes fail the card with the code prefixed by "C" as the reason.
            case InternalErrorCode.INTERNAL_DISC_FULL:
            case InternalErrorCode.INTERNAL_PARAMETER_ERROR:
            case InternalErrorCode.INTERNAL_AUTH_FAIL_ERROR:
                // set card to fail
                setCardToFail(context, mMid, mTargetid, FeedbackEvent.DOWNLOAD_FAIL, ("C" + responseCode));
                return;

            // Falls through to scheduling the retry alarm without touching the retry count.
            case InternalErrorCode.INTERNAL_NETWORK_NOT_AVAILABLE:
                // retry without increasing retry count
                break;

            default:
                DBHandler dbHandler = DBHandler.open(context);
                if (dbHandler == null) {
                    Slog.e(TAG, "[" + mMid + "] resource download fail. dbHandler null");
                    return;
                }

                try {
                    int retryCnt = dbHandler.getCardRetryCount(mMid);
                    // Once the stored count reaches the limit, the card fails with the reason
                    // "C1009_" followed by the response code. The finally block still closes the
                    // handler after this return.
                    if (retryCnt >= CardData.REQUEST_RESOURCE_MAX_RETRY) {
                        // retrial count over max value. set card to fail
                        String responseCode1 = "C1009_" + responseCode;
                        setCardToFail(context, mMid, mTargetid, FeedbackEvent.DOWNLOAD_FAIL, responseCode1);
                        return;

                    } else {
                        // update retry count to db
                        dbHandler.updateCardRetryCount(mMid, ++retryCnt);
                    }

                } finally {
                    dbHandler.close();
                }
                break;
        }

        // on other failures (ex. 500, connect timeout, fail to save etc.)
        // retry every 1 hour
        Bundle extra = new Bundle();
        // The retry alarm fires CardData.REQUEST_RESOURCE_DELAY_MILLIS after now. It also runs
        // after a "network not available" failure.
        extra.putString("mid", mMid);
        extra.putString("targetid", mTargetid);

        long alarmTime = System.currentTimeMillis() + CardData.REQUEST_RESOURCE_DELAY_MILLIS;

        CommonAlarmManager.setEvent(context, "card_" + mMid,
                alarmTime, "download_resource", extra);
    }

    /**
     * Test messages skip frequency capping but still go through the opt-in check. A non-test card
     * over its cap fails with FC_LIMIT_OVER. The method returns whether display may proceed.
     */
    public boolean filterCardBeforeDisplay(Context context) {
        boolean isFilterPassed = true;

        if (isTestMsg() || !isFreqCappingLimitOver(context)) {
            // check opt-in
            isFilterPassed = checkMarketingOptIn(context);

        } else {
            // set card to fail
            setCardToFail(context, FeedbackEvent.FC_LIMIT_OVER, null);
            isFilterPassed = false;
        }

        return isFilterPassed;
    }

    /**
     * Only marketing messages, and event messages with opt-in checking on, look up the stored
     * marketing consent. Every other type passes. A database error or an opt-out fails the card
     * and returns false.
     */
    private boolean checkMarketingOptIn(Context context) {
        if ("marketing".equals(getMsgType())
                || ("event".equals(getMsgType()) && isOptInCheckEnabled())) {
            // check marketing opt in
            DBHandler dbHandler = DBHandler.open(context);

            if (dbHandler == null) {
                Slog.e(TAG, "[" + mMid + "] fail to check optin. dbhandler null");

                // set card to fail
                setCardToFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, "dberror");
                return false;
            }

            boolean isAgree = dbHandler.getMarketingAgree();

            if (!isAgree) {
                // set card to fail
                Slog.w(TAG, "[" + mMid + "] fail to display. currently opt out.");
                setCardToFail(context, FeedbackEvent.DISAGREE, null);

                dbHandler.close();
                return false;
            }

            dbHandler.close();
        }

        return true;
    }

    /**
     * First counts the cards displayed within the day window, then within the hour window, and
     * reports over-limit when a count reaches its limit. With day 1 and limit 3, a third card
     * already shown in the last 86,400,000 ms blocks this one. A database that will not open
     * counts as not over.
     */
    private boolean isFreqCappingLimitOver(Context context) {
        if (!isFreqCappingOff()) {
            DBHandler dbHandler = DBHandler.open(context);

            if (dbHandler != null) {
                try {
                    int displayCount;

                    // day
                    displayCount = dbHandler.countCardsDisplayedIn(mFreqCapping_Day * 86400000L);
                    if (displayCount >= mFreqCapping_DayLimit) {
                        Slog.w(TAG, "[" + mMid + "] over frequency capping rule(day)");
                        return true;
                    }

                    // hour
                    displayCount = dbHandler.countCardsDisplayedIn(mFreqCapping_Hour * 3600000L);
                    if (displayCount >= mFreqCapping_HourLimit) {
                        Slog.w(TAG, "[" + mMid + "] over frequency capping rule(hour)");
                        return true;
                    }

                } finally {
                    dbHandler.close();
                }
            }
        }

        return false;
    }

    /**
     * Capping is off only when all four values are -1.
     */
    private boolean isFreqCappingOff() {
        return mFreqCapping_Day == -1 && mFreqCapping_DayLimit == -1
                && mFreqCapping_Hour == -1 && mFreqCapping_HourLimit == -1;
    }

    /**
     * CardParser.parseResource fills this card from the downloaded files. Success sets
     * mIsResourceParsed. Each exception maps to its own feedback event, every failure fails the
     * card, and the method then returns false.
     */
    private boolean parseResource(Context context) {
        boolean isParsed = false;

        try {
            CardParser.parseResource(context, this);
            isParsed = true;
            setToResourceParsed();

        } catch (LocaleNotMatchException e) {
            // not support locale
            Slog.e(TAG, "[" + mMid + "] fail to parse resource. locale not matched");

            // card to fail
            setCardToFail(context, FeedbackEvent.LOCALE_NOT_MATCHED, null);

        } catch (NotSupportedTypeException e) {
            // not supporting style
            Slog.e(TAG, "[" + mMid + "] fail to parse resource. not supported card type");

            // card to fail
            setCardToFail(context, FeedbackEvent.UNSUPPORTED_CARD_TYPE, null);

        } catch (FileNotFoundException e) {
            Slog.e(TAG, "[" + mMid + "] fail to parse resource. file not found" + e.toString());

            isParsed = false;
            setCardToFail(context, FeedbackEvent.CONTENTS_FILE_ERROR, null);

        } catch (WrongCardDataException e) {
            Slog.e(TAG, "[" + mMid + "] fail to parse resource. invalid card data");

            isParsed = false;
            setCardToFail(context, FeedbackEvent.CONTENTS_FILE_ERROR, null);

        } catch (InvalidArgumentException e) {
            Slog.e(TAG, "[" + mMid + "] fail to parse resource");

            isParsed = false;
            setCardToFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);

        } catch (IOException e) {
            Slog.e(TAG, "[" + mMid + "] fail to parse resource. IOException");

            isParsed = false;
            setCardToFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        }

        return isParsed;
    }

    /**
     * Schedules the first display attempt at mExpectedDisplayTime, marked with is_first_display
     * true. An expired card is failed instead.
     */
    public void setAlarmForDisplay(Context context) {
        if (isCardOverTtl()) {
            Slog.e(TAG, "[" + mMid + "] over display time");

            // set card to fail
            setCardToFail(context, FeedbackEvent.CONSUME_FAIL, null);

        } else {
            // set alarm
            Bundle extra = new Bundle();
            extra.putString("mid", mMid);
            extra.putBoolean("is_first_display", true);
            CommonAlarmManager.setEvent(context, "card_" + mMid, mExpectedDisplayTime,
                    "display", extra);
        }
    }

    /**
     * Schedules another display attempt after DISPLAY_RETRY_DELAY_MILLIS. If the TTL ends before
     * that time, only a first attempt fails the card. A later retry just stops without changing
     * the state.
     */
    public void setAlarmForRetryDisplay(Context context, boolean isFirst) {
        long alarmTime = System.currentTimeMillis() + CardData.DISPLAY_RETRY_DELAY_MILLIS;

        long ttlTo = mTtlTo - TimeZone.getDefault().getRawOffset();

        if (ttlTo <= alarmTime) {
            // over ttl to
            Slog.e(TAG, "[" + mMid + "] over displayTime. expected :"
                    + TimeUtils.getString(alarmTime)
                    + ", ttlTo:" + TimeUtils.getString(ttlTo));

            if (isFirst) {
                // set card to fail
                setCardToFail(context, FeedbackEvent.CONSUME_FAIL, null);
            }

        } else {
            Bundle extra = new Bundle();
            extra.putString("mid", mMid);
            extra.putString("targetid", mTargetid);
            extra.putBoolean("is_first_display", isFirst);
            CommonAlarmManager.setEvent(context, "card_" + mMid,
                    alarmTime, "display", extra);
        }
    }

    /**
     * Filters run only for alarm-driven calls, so calls with isAlarm false show the card without
     * checking caps or opt-in. The display manager is chosen by marketing type.
     */
    public void displayCard(Context context, boolean isAlarm) {
        if (context == null || (isAlarm && !filterCardBeforeDisplay(context))) {
            return;
        }

        DisplayManager displayManager = DisplayManager.getDisplayManager(mMarketingType);
        if (displayManager == null) {
            Slog.e(TAG, "[" + mMid + "] fail to display card. displaymanager null");

            // card to fail
            setCardToFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
            return;
        }

        // Parsing runs only when the card has not been parsed yet. The result handler receives
        // mTtlTo in its stored, shifted form.
        if (isResourceParsed() || parseResource(context)) {
            // send meta data to display manager
            displayManager.display(context, getDisplayMeta(),
                    new DisplayResultHandler(mMid, mTargetid, mTtlTo, isAlarm));
        }
    }

    /**
     * Only a card in DISPLAYED state is cleared by its display id. When the display manager
     * reports it was cleared, the card becomes GONE and NONE_REACTION feedback is recorded. Any
     * other state leaves everything untouched.
     */
    public void dismissDisplayedCard(Context context) {
        DBHandler dbHandler = DBHandler.open(context);

        if (dbHandler == null) {
            Slog.e(TAG, "fail to dismiss displayed card. dbHandler null");
            return;
        }

        CardState cardState = dbHandler.getCardState(mMid);
        if (CardState.DISPLAYED.equals(cardState)) {
            DisplayManager displayManager = DisplayManager.getDisplayManager(getMarketingType());

            if (displayManager != null) {
                boolean isCleared = displayManager.clear(context, mDisplayId);

                if (isCleared) {
                    // set card to gone
                    setCardToGone(context, mMid);

                    // feedback
                    FeedbackManager.addFeedback(context, mMid, mTargetid, FeedbackEvent.NONE_REACTION, null);
                }
            }
        }

        dbHandler.close();
    }

    /**
     * Random delay applies to every type except test and event.
     */
    private boolean needRandomDisplay() {
        return !isTestMsg() && !"event".equals(mMsgType);
    }

    public boolean isTestMsg() {
        return isTestMsg(mMid, mMsgType);
    }

    /**
     * Either the type "test" or a mid ending in "test", ignoring case, marks a test message. For
     * example, "ABC_TEST" matches.
     */
    public static boolean isTestMsg(String mid, String msgType) {
        return "test".equals(msgType) || (mid != null && mid.toLowerCase().endsWith("test"));
    }

    /**
     * Checks the mid suffix first and reads the stored message type only when that does not match.
     * A null context then yields false.
     */
    public static boolean isTestMsg(Context context, String mid) {
        if (mid != null && mid.toLowerCase().endsWith("test")) {
            return true;

        } else if (context != null) {
            DBHandler dbHandler = DBHandler.open(context);
            if (dbHandler != null) {
                String msgType = dbHandler.getCardMsgType(mid);
                dbHandler.close();

                if ("test".equals(msgType)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Instance shortcut that passes this card's mid and target id.
     */
    public void setCardToFail(Context context, FeedbackEvent feedbackCode, String failReson) {
        setCardToFail(context, mMid, mTargetid, feedbackCode, failReson);
    }

    /**
     * Set card to failed state with feedback code
     */
    public static void setCardToFail(Context context, String mid, String targetid, FeedbackEvent feedbackCode, String failReson) {
        // Null context, mid or feedback code returns silently with no log.
        if (context == null || mid == null || feedbackCode == null) {
            return;
        }

        // make db
        DBHandler dbHandler = DBHandler.open(context);

        if (dbHandler == null) {
            Slog.e(TAG, "[" + mid + "] fail to change card to [fail] - db null");
            return;
        }

        try {
            // A mid with no stored card is ignored, and no feedback is sent.
            if (!dbHandler.isCardExist(mid)) {
                return;
            }

            // if current card status is not fail/gone/canceled/displayed/incomp_api,
            // allow to change card to fail.
            CardState cardState = dbHandler.getCardState(mid);
            // On an allowed state, the card is marked FAILED, its directory is deleted, and the
            // feedback with the reason is queued. A disallowed state is only logged.
            if (canChangedCardStateToFail(cardState)) {
                dbHandler.updateCardState(mid, CardState.FAILED);

                // delete created files
                String directoryPath = CardData.getCardDirectory(context, mid);
                FileIOUtils.deleteFiles(directoryPath);

                FeedbackManager.addFeedback(context, mid, targetid, feedbackCode, failReson);

            } else {
                Slog.w(TAG, "[" + mid + "] Fail to change card to [fail]"
                        + " - current state : " + (cardState != null ? cardState.name() : ""));
            }

        } finally {
            dbHandler.close();
        }
    }

    /**
     * Any non-null state other than DISPLAYED, GONE, FAILED, CANCELED and INCOMP_API may become
     * FAILED, for example INCOMP_RESOURCE or INCOMP_DISPLAY. A null state never may.
     */
    private static boolean canChangedCardStateToFail(CardState cardState) {
        return cardState != null
                && !CardState.DISPLAYED.equals(cardState)
                && !CardState.GONE.equals(cardState)
                && !CardState.FAILED.equals(cardState)
                && !CardState.CANCELED.equals(cardState)
                && !CardState.INCOMP_API.equals(cardState);
    }

    /**
     * Set card to [gone] state
     */
    public static void setCardToGone(Context context, String mid) {
        // Only DISPLAYED or INCOMP_API cards move to GONE, and their directory is deleted. An
        // already GONE card is left alone. No feedback is added here.
        if (context == null || mid == null) {
            return;
        }

        DBHandler dbHandler = DBHandler.open(context);

        if (dbHandler != null) {
            try {
                CardState cardState = dbHandler.getCardState(mid);

                if (CardState.GONE.equals(cardState)) {
                    Slog.d(TAG, "[" + mid + "] card status is already [gone]");

                } else if (CardState.DISPLAYED.equals(cardState)
                        || CardState.INCOMP_API.equals(cardState)) {
                    dbHandler.updateCardState(mid, CardState.GONE);

                    // delete created files
                    String directoryPath = CardData.getCardDirectory(context, mid);
                    FileIOUtils.deleteFiles(directoryPath);

                } else {
                    Slog.w(TAG, "[" + mid + "] Fail to change card to [gone]"
                            + " - Card not displayed/incomp_api");
                }

            } finally {
                dbHandler.close();
            }

        } else {
            Slog.e(TAG, "[" + mid + "] Fail to change card to [gone] - dbHandler is null");
        }
    }

    /**
     * Set card status of a gone card to the given state
     */
    public static void setCardStatusAfterGone(Context context, String mid, CardState cardState) {
        // Changes a card only when it is currently GONE, to whatever state is given. The log texts
        // mention incomp_api whatever the target state is.
        if (context == null || mid == null || cardState == null) {
            return;
        }

        DBHandler dbHandler = DBHandler.open(context);

        if (dbHandler != null) {
            try {
                CardState cardState1 = dbHandler.getCardState(mid);

                if (CardState.GONE.equals(cardState1)) {
                    dbHandler.updateCardState(mid, cardState);

                } else {
                    Slog.w(TAG, "[" + mid + "] Fail to change card to [incomp_api]"
                            + " - Card not gone");
                }

            } finally {
                dbHandler.close();
            }

        } else {
            Slog.e(TAG, "[" + mid + "] Fail to change card to [incomp_api] - dbHandler is null");
        }
    }

    // ////////////////////////////// get set ////////////////////////////////////////////////////
    public long getCancelAlarmTime() {
        // Expected display 12:00 with mCctime 30 gives 11:30. In the code shown, it is called only
        // after needToCallCancelApi has excluded mCctime -1.
        return mExpectedDisplayTime - mCctime * 60000L;
    }

    public boolean needToCallCancelApi() {
        return !isTestMsg() && mCctime != -1;
    }

    public String getMid() {
        return mMid;
    }

    public String getMsgType() {
        return mMsgType;
    }

    public String getMarketingType() {
        return mMarketingType;
    }

    public String getStyle() {
        return mStyle;
    }

    public void setStyle(String style) {
        mStyle = style;
    }

    public int getCardDisplayTimeFrom() {
        return mCardDisplayTimeFrom;
    }

    public void setCardDisplayTimeFrom(int cardDisplayTimeFrom) {
        mCardDisplayTimeFrom = cardDisplayTimeFrom;
    }

    public int getCardDisplayTimeTo() {
        return mCardDisplayTimeTo;
    }

    public void setCardDisplayTimeTo(int cardDisplayTimeTo) {
        mCardDisplayTimeTo = cardDisplayTimeTo;
    }

    public long getTtlFrom() {
        return mTtlFrom;
    }

    public void setTtlFrom(long ttlFrom) {
        mTtlFrom = ttlFrom;
    }

    public long getTtlTo() {
        return mTtlTo;
    }

    public void setTtlTo(long ttlTo) {
        mTtlTo = ttlTo;
    }

    public int getRandomRange() {
        return mRandomRange;
    }

    public void setRandomRange(int randomRange) {
        mRandomRange = randomRange;
    }

    public int getCctime() {
        return mCctime;
    }

    public void setCctime(int cctime) {
        mCctime = cctime;
    }

    public void setContentsUrl(String contentsUrl) {
        mContentsUrl = contentsUrl;
    }

    public String getTargetid() {
        return mTargetid;
    }

    public void setTargetid(String targetid) {
        mTargetid = targetid;
    }

    public long getExpectedDisplayTime() {
        return mExpectedDisplayTime;
    }

    public void setExpectedDisplayTime(long expectedDisplayTime) {
        mExpectedDisplayTime = expectedDisplayTime;
    }

    /**
     * Throws NameNotFoundException if the package manager cannot resolve this app's own package.
     * getCard turns that into InvalidArgumentException.
     */
    private static int getApplicationIcon(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), 0);
        return applicationInfo.icon;
    }

    public int getAppIconId() {
        return mAppIconId;
    }

    public void setAppIconId(int appIconId) {
        this.mAppIconId = appIconId;
    }

    /**
     * The day window is in days and the hour window in hours, each paired with a display count
     * limit. isFreqCappingOff treats all four at -1 as capping off.
     */
    public void setFreqCapping(int day, int dayLimit, int hour, int hourLimit) {
        mFreqCapping_Day = day;
        mFreqCapping_DayLimit = dayLimit;
        mFreqCapping_Hour = hour;
        mFreqCapping_HourLimit = hourLimit;
    }

    public boolean isResourceParsed() {
        return mIsResourceParsed;
    }

    public void setToResourceParsed() {
        mIsResourceParsed = true;
    }

    public boolean isOptInCheckEnabled() {
        return mOptInCheckEnabled;
    }

    public void setOptInCheckEnabled(boolean optInCheckEnabled) {
        mOptInCheckEnabled = optInCheckEnabled;
    }

    // ///////////////////////////////////////////// implements abstract ////////////////////////
    @Override
    public Bundle getDisplayMeta() {
        // Only mid, target id and display id go to the display manager. The display manager later
        // uses the same display id to clear the card.
        Bundle meta = new Bundle();
        meta.putString("mid", mMid);
        meta.putString("targetid", mTargetid);
        meta.putInt("displayid", mDisplayId);
        return meta;
    }
}
