package com.samsung.android.sdk.ppmt;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.PpmtInterfaceImpl;
import com.samsung.android.sdk.ppmt.common.Slog;

/**
 * The {@code Ppmt} class provides the functions
 * for integrating app with Push Data Analytics.
 *
 * <p>
 * Before calling any functions of {@code Ppmt},
 * the app must use {@link Ppmt#init(Context, String, String) init} function
 * to initialize Push Data Analytics.
 * And then must pass the push message obtained from
 * SPP or GCM service through {@link Ppmt#messageReceived(Context, Intent, int) messageReceived}.
 * </p>
 *
 */
public class Ppmt {

    /**
     * Push type for SPP service
     */
    public static final int PUSH_TYPE_SPP  = 1;
    /**
     * Push type for GCM service
     */
    public static final int PUSH_TYPE_GCM  = 2;

    /**
     * Private so the class is only used through its static methods and never instantiated.
     */
    private Ppmt() {}

    /**
     * Initialize Push Data Analytics with the given app ID and country code.
     * <p>
     * This is the required function.
     * All of the PPMT functions should be called after initialize PPMT.
     * </p>
     *
     * @param context the application context
     * @param appId the ID string of an application. it must not be {@code null} or empty.
     * @param cc the country code. it must not be {@code null} or empty.
     *
     * @throws NullPointerException if context is null, or appId or cc is null or empty
     */
    public static void init(Context context, String appId, String cc) {
        // Every argument is checked here, before anything is handed to PpmtInterfaceImpl, so a bad
        // call fails at once and nothing is initialised with partial data.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // An empty string is rejected the same way as null, and both throw NullPointerException
        // rather than IllegalArgumentException.
        if (TextUtils.isEmpty(appId)) {
            throw new NullPointerException("appid is null");
        }
        if (TextUtils.isEmpty(cc)) {
            throw new NullPointerException("countryIso is null");
        }
        // Only the application context goes down, so holding on to it cannot keep an Activity
        // alive.
        PpmtInterfaceImpl.init(context.getApplicationContext(), appId, cc);
    }

    /**
     * Set the push id (GCM registration id or SPP registration id) to DataService.
     *
     * @param context the application context
     * @param pushType one of {@link Ppmt#PUSH_TYPE_GCM PUSH_TYPE_GCM}
     *                    or {@link Ppmt#PUSH_TYPE_SPP PUSH_TYPE_SPP}
     * @param pushToken the push token. It must not be {@code null} or empty.
     *
     * @throws NullPointerException if context is null, or pushToken is null or empty
     * @throws IllegalArgumentException if pushType is not one of {@link Ppmt#PUSH_TYPE_GCM PUSH_TYPE_GCM}
     *                                or {@link Ppmt#PUSH_TYPE_SPP PUSH_TYPE_SPP},
     *                                or pushToken is too long
     */
    public static void setPushToken(Context context, int pushType, String pushToken) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // The empty check comes before the type and length checks, so an empty token always raises
        // NullPointerException whatever pushType is.
        if (TextUtils.isEmpty(pushToken)) {
            throw new NullPointerException("push token is null");
        }
        if (pushType != Ppmt.PUSH_TYPE_SPP && pushType != Ppmt.PUSH_TYPE_GCM) {
            throw new IllegalArgumentException("invalid push type");
        }
        // The length limit is applied only after the type is known to be valid; a token over the
        // limit throws instead of being cut short.
        if (!PpmtInterfaceImpl.isValidPIDBoundary(pushToken)) {
            throw new IllegalArgumentException("push token length is too long");
        }
        PpmtInterfaceImpl.setPushToken(context.getApplicationContext(), pushType, pushToken);
    }

    /**
     * Retrieve the push token which is previously set by {@link Ppmt#setPushToken(Context, int, String) setPushToken}.
     *
     * @param context the application context
     * @return The registration id of push service
     *
     * @throws NullPointerException if context is null
     */
    public static String getPushToken(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // Unlike most methods here, this passes the caller's context as given rather than its
        // application context.
        return PpmtInterfaceImpl.getPushToken(context);
    }

    /**
     * Retrieve the push type which is previously set by {@link Ppmt#setPushToken(Context, int, String) setPushToken}.
     *
     * @param context the application context
     * @return One of {@link Ppmt#PUSH_TYPE_GCM PUSH_TYPE_GCM}
     *         or {@link Ppmt#PUSH_TYPE_SPP PUSH_TYPE_SPP}
     *
     * @throws NullPointerException if context is null
     */
    public static int getPushType(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // Passes the caller's context unchanged, like getPushToken.
        return PpmtInterfaceImpl.getPushType(context);
    }

    /**
     * Set whether the user agrees the Terms and Conditions.
     *
     * @param context the application context
     * @param agreed {@code true} if the user agrees to the Terms and Conditions,
     *               {@code false} if the user disagrees to the Terms and Conditions
     *
     * @throws NullPointerException if context is null
     *
     * @see Ppmt#getTncAgreement(Context)
     */
    public static void setTncAgreement(Context context, boolean agreed) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        PpmtInterfaceImpl.setTncAgreement(context.getApplicationContext(), agreed);
    }

    /**
     * Notify the 'App run event'.
     *
     * @param context the application context
     *
     * @throws NullPointerException if context is null
     *
     * @see Ppmt#setTncAgreement(Context, boolean)
     *
     */
    public static void appStarted(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        PpmtInterfaceImpl.appStarted(context.getApplicationContext());
    }

    /**
     * Check Terms and Conditions has been agreed or not.
     *
     * @param context the application context
     * @return {@code true} if Terms and Conditions are agreed, otherwise {@code false}
     *
     * @throws NullPointerException if context is null
     *
     * @see Ppmt#setTncAgreement(Context, boolean)
     */
    public static boolean getTncAgreement(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        return PpmtInterfaceImpl.isTncAgreed(context.getApplicationContext());
    }

    /**
     * Unregister the data service from PDA server.
     *
     * @param context the application context
     *
     * @throws NullPointerException if context is null
     */
    public static void deregistration(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        PpmtInterfaceImpl.deregistration(context.getApplicationContext());
    }

    /**
     * Set userid if your app uses loginID.
     *
     * @param context the application context
     * @param userid the unique user ID string.
     *
     * @throws NullPointerException if context is null
     */
    public static void setUserId(Context context, String userid) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // Only context is checked; a null or empty userid is passed straight through.
        PpmtInterfaceImpl.setUserId(context, userid);
    }

    /**
     * Set the user agreement to receive marketing push information.
     * @param context
     * @param agreed {@code true} if the user agrees,
     *               {@code false} if the user disagrees
     */
    public static void setMktPushAgreement(Context context, boolean agreed) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // Passes the caller's context unchanged, while the getter uses the application context.
        PpmtInterfaceImpl.setMarketingAgree(context, agreed);
    }

    /**
     * Check the user agreement to receive marketing push information.
     * @param context
     * @return {@code true} if the user agrees to receive marketing push information,
     *         {@code false} if the user disagrees to receive marketing push information
     */
    public static boolean getMktPushAgreement(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        return PpmtInterfaceImpl.getMarketingAgree(context.getApplicationContext());
    }

    /**
     * Enable or disable debug log.
     * @param debug
     */
    public static void setDebug(boolean debug) {
        // Needs no context and no prior init, so it can be called before init.
        Slog.enableLog(debug);
    }

    /**
     * Receive a push message from Push service.
     *
     * @param context the application context
     * @param intent the intent received from push service
     * @param pushType one of {@link Ppmt#PUSH_TYPE_SPP PUSH_TYPE_SPP}
     *                        {@linkplain Ppmt#PUSH_TYPE_GCM PUSH_TYPE_GCM}
     */
    public static void messageReceived(Context context, Intent intent, int pushType) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (intent == null) {
            throw new NullPointerException("intent is null");
        }
        // Uses the same type check as setPushToken, so only 1 (SPP) and 2 (GCM) are accepted.
        if (pushType != Ppmt.PUSH_TYPE_SPP && pushType != Ppmt.PUSH_TYPE_GCM) {
            throw new IllegalArgumentException("invalid push type");
        }

        PpmtInterfaceImpl.messageReceived(context.getApplicationContext(), intent, pushType);
    }

    /**
     * Does nothing.
     *
     * @param context the application context
     * @param intent the intent received from push service
     *
     * @deprecated use {@link #messageReceived(Context, Intent, int) messageReceived} with pushType parameter
     */
    @Deprecated
    public static void messageReceived(Context context, Intent intent) {

    }

    /**
     * Request for validation of app update.
     *
     * @param context the application context
     */
    public static void appUpdated(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        PpmtInterfaceImpl.appUpdated(context.getApplicationContext());
    }

    /**
     * Notify the card event to server.
     *
     * @param context the application context
     * @param mid the mid from push message
     * @param event the event information.
     *
     * @throws NullPointerException if context is null, or mid or event is null or empty
     */
    public static void feedback(Context context, String mid, String event) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (TextUtils.isEmpty(mid)) {
            throw new NullPointerException("mid is null");
        }
        if (TextUtils.isEmpty(event)) {
            throw new NullPointerException("event is null");
        }
        // Passes the caller's context unchanged. Both mid and event must be non-empty.
        PpmtInterfaceImpl.feedback(context, mid, event);
    }
}
