package com.samsung.android.sdk.ppmt;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.data.DataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The {@code PpmtData} class provides functions for creating custom data
 * and sending a custom data to PDA server.
 *
 * <p>
 * {@code PpmtData} can be instantiated by {@link PpmtData.Builder Builder} class.
 * It handles only {@code String} key and {@code String} value.
 * A developer can add one or more data set key(String)-value(String),
 * and each key will be unique.
 * There is a limit on the length of a value.
 * A value longer than the limit will not be applied.
 * </p>
 *
 */
public class PpmtData {
    private static final String TAG = PpmtData.class.getSimpleName();
    private HashMap<String, String> mData;

    /**
     * Create a builder for {@link PpmtData}.
     */
    public static class Builder {
        private HashMap<String, String> mMap;

        public Builder() {
            mMap = new HashMap<String, String>();
        }

        /**
         * Set the data key-value set. The key must not be {@code null}.
         * @param key
         * @param value
         * @return The builder used for data creation.
         * @throws NullPointerException if the key is null or empty
         */
        public Builder setData(String key, String value) {
            // An empty key is rejected with NullPointerException, the same as a null key.
            if (TextUtils.isEmpty(key)) {
                throw new NullPointerException("key is null");
            }

            if (value == null) {
                // A null value is stored as an empty string, so the key is still recorded.
                value = "";
            }

            // The length is checked before trimming, so padding counts toward the limit. A value
            // over the limit is dropped with only a log entry; an older value for the key stays.
            if (!PpmtAbstractData.isValidBoundary(value)) {
              Slog.e(TAG, "value is too long.");
              return this;
            }

            String newKey = PpmtAbstractData.trim(key);
            String newValue = PpmtAbstractData.trim(value);
            // The trimmed key is used for the map, so keys that differ only by surrounding spaces
            // overwrite each other.
            mMap.put(newKey, newValue);
            return this;
        }

        /**
         * Build {@link PpmtData} from builder.
         * @return the {@link PpmtData} instance.
         */
        public PpmtData build() {
            // The builder's map itself is handed over, not a copy; calling setData after build
            // changes data already built.
            return new PpmtData(mMap);
        }
    }

    private PpmtData(HashMap<String, String> data) {
        mData = data;
    }

    /**
     * Send data to PDA server.
     * @param context the application context
     *
     * @throws NullPointerException if context is null
     */
    public void send(Context context) {
        if (context == null) {
          throw new NullPointerException("context is null");
        }

        if (!Ppmt.getTncAgreement(context)) {
          Slog.w(TAG, "cannot send data. Terms and Conditions are not agreed yet");
          return;
        }

        // This skips the AID/PID/type checks that PpmtAbstractData.send does.
        DataManager.saveNSendCustomData(context, this);

    }

    /**
     * Return a copy of the data set stored in a HashMap.
     * The key-value set is in form of String-String.
     *
     * @return The current key-value set
     */
    public final HashMap<String, String> getData() {
        // A copy is returned, so changes the caller makes do not reach mData.
        HashMap<String, String> map = new HashMap<String, String>();

        for (Map.Entry<String, String> entry : mData.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }

}
