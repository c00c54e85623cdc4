/*
 * Builds a location record and serializes it into the inherited mData string. The nested Builder
 * collects latitude and longitude from an android Location, an optional timestamp and extra
 * key/value pairs. build() checks them and passes them to the private constructor, which
 * concatenates them into one quoted fragment. setLocation must be called before build, or build
 * throws.
 */
package com.samsung.android.sdk.ppmt;

import android.location.Location;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.Slog;

import java.util.HashMap;
import java.util.Map;

public class PpmtLocation extends PpmtAbstractData {

    private static final String TAG = PpmtLocation.class.getSimpleName();

    public static class Builder {
        private String mLatitude = null;
        private String mLongitude = null;
        
        /**
         * -1 means "not set"; build() replaces it with the current time, so an explicit
         * setTimestamp(-1) is also treated as unset.
         */
        private long mTimestamp = -1;
        private Map<String, String> mExtra = new HashMap<>();

        public Builder setLocation(Location location) {
            if (location == null) {
                throw new NullPointerException("location is null");
            }
            this.mLatitude = String.valueOf(location.getLatitude());
            this.mLongitude = String.valueOf(location.getLongitude());
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.mTimestamp = timestamp;
            return this;
        }

        /**
         * An empty or null key throws, and a null value is stored as an empty string. Both are
         * trimmed, and an over-long value is only logged and dropped while the builder is still
         * returned. A repeated key overwrites the earlier value.
         */
        public Builder setExtra(String key, String value) {
            if (TextUtils.isEmpty(key)) {
                throw new NullPointerException("key is null");
            }
            if (value == null) {
                value = "";
            }
            
            key = trim(key);
            value = trim(value);
            
            if (!isValidBoundary(value)) {
                Slog.e(TAG, "set data : value is too long.");
            } else {
                this.mExtra.put(key, value);
            }
            return this;
        }
        
        public PpmtLocation build() {
            if (mLongitude == null || mLatitude == null) {
                throw new NullPointerException("location is null. please call setLocation");
            }
            if (mTimestamp == -1) {
                mTimestamp = System.currentTimeMillis();
                Slog.w(TAG, "timestamp is empty. fill with system current millis. + " + mTimestamp);
            }
            return new PpmtLocation(mLatitude, mLongitude, mTimestamp, mExtra);
        }
    }

    private PpmtLocation(String latitude, String longitude, long timestamp,
            Map<String, String> extra) {
        mData = "";
        // Produces "timestamp":"lat¶lon, then one ¶key⦀value per extra, then a closing quote;
        // extras follow HashMap iteration order, not the order of the setExtra calls.
        mData += "\"" + timestamp + "\":\"" + latitude + "\u00b6" + longitude;
        for (Map.Entry<String, String> entry : extra.entrySet()) {
            mData += "\u00b6" + entry.getKey() + "\u2980" + entry.getValue();
        }
        mData += "\"";
    }

}
