package com.samsung.android.sdk.ppmt;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.data.DataManager;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

/** @hide **/
abstract class PpmtAbstractData {

    private static final String TAG = PpmtAbstractData.class.getSimpleName();

    /**
     * Separates a key from its value inside one record, e.g. key⦀value.
     */
    protected static final String KEY_DELIMITER = "\u2980";
    /**
     * Separates fields. Its presence in a value also switches isValidBoundary to the long limit.
     */
    protected static final String FIELD_DELIMITER = "\u00B6";

    protected String mData;

    protected static String trim(String str) {
        // Removes only line feeds; carriage returns and tabs inside the string are kept.
        return (str == null) ? null : str.trim().replace("\n", "");
    }

    public String getData() {
        return mData;
    }

    /**
     * Check whether the provided data length is within predefined boundary.
     * @param data
     * @return {@code true} if the data length is under boundary. {@code false} otherwise
     */
    static boolean isValidBoundary(String data) {
        final long VALUE_SHORT_BOUNDARY = 50;
        final long VALUE_LONG_BOUNDARY = 500;

        // A value containing the field delimiter gets the 500-byte limit; any other value gets 50
        // bytes. Lengths are counted in bytes in the platform charset, so a 20-character multibyte
        // string can go over 50.
        if (data.contains(FIELD_DELIMITER)) {
            // long field
            if (data.getBytes().length > VALUE_LONG_BOUNDARY) {
                return false;
            }
        } else {
            // short field
            if (data.getBytes().length > VALUE_SHORT_BOUNDARY) {
                return false;
            }
        }
        return true;
    }

    /**
     * Send location data or iap data to PDA server.
     *
     * @param context
     *
     * @throws NullPointerException if context is {@code null}
     */
    public void send(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        // Every check below ends in a logged early return, not an exception, so a failed send is
        // silent to the caller.
        if (!Ppmt.getTncAgreement(context)) {
            Slog.w(TAG, "cannot send data. Terms and Conditions are not agreed yet");
            return;
        }

        PrefManager pref = PrefManager.getInstance(context);

        if (TextUtils.isEmpty(pref.getAID())) {
            Slog.w(TAG, "cannot send data. appid is null");
            return;
        }

        if (TextUtils.isEmpty(pref.getPID())) {
            Slog.w(TAG, "cannot send data. push token is null");
            return;
        }

        if (TextUtils.isEmpty(pref.getPType())) {
            Slog.w(TAG, "cannot send data. push type is null");
            return;
        }

        // Only PpmtLocation and PpmtIap are saved; any other subclass passes all the checks and
        // then nothing happens.
        if (this instanceof PpmtLocation) {
            DataManager.save(context, (PpmtLocation)this);
        } else if (this instanceof PpmtIap) {
            DataManager.save(context, (PpmtIap)this);
        }
    }

}
