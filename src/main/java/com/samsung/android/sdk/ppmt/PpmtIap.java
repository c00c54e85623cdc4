package com.samsung.android.sdk.ppmt;

import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.Slog;

import java.util.HashMap;
import java.util.Map;

/**
 * The {@code PpmtIap} class provides the functions
 * for creating IAP data and sending a IAP data to PDA server.
 *
 * <p>
 * IAP data is the data for product payment information
 * such as product ID, product name, price and payment method.
 * </p>
 *
 * <p>
 * IAP data instance will be created by the {@link PpmtIap.Builder Builder} class
 * and then must be sent to PDA server by calling {@code send}.
 * </p>
 *
 */
public class PpmtIap extends PpmtAbstractData {
    private static final String TAG = PpmtIap.class.getSimpleName();

    protected static final String PID = "id";
    protected static final String PAYMENT_METHOD = "method";
    protected static final String PRODUCT_NAME = "ptName";
    protected static final String PRODUCT_COST = "ptCost";
    protected static final String CURRENCY = "currency";

    /**
     * Builds a single "timestamp":"k⦀v¶k⦀v" entry. For example, timestamp 1000 with id=7 gives
     * "1000":"id⦀7". Entries come in HashMap order, and no character inside a value is escaped.
     */
    private PpmtIap(Map<String, String> values, long timestamp) {
        StringBuilder builder = new StringBuilder();
        builder.append("\"").append(timestamp).append("\":\"");
        String delimiter = "";
        for (Map.Entry<String, String> entry : values.entrySet()) {
            builder.append(delimiter)
                .append(entry.getKey())
                .append(KEY_DELIMITER)
                .append(entry.getValue());

            // The first entry gets no leading separator; every later one is preceded by the field
            // delimiter.
            delimiter = FIELD_DELIMITER;
        }
        builder.append("\"");
        mData = builder.toString();
    }

    public static class Builder {
        private long mTimestamp;
        private Map<String, String> mIapData;

        public Builder() {
            // -1 means unset; build replaces it with the current time, so an explicit -1 is
            // replaced too.
            mTimestamp = -1;
            mIapData = new HashMap<String, String>();
        }

        /**
         * Set the product ID.
         *
         * Setting it again replaces the previous value.
         *
         * @param productId the product ID
         * @return The builder used for iap data creation.
         *
         */
        public Builder setPid(String productId) {
            if (productId == null) {
                Slog.e(TAG, "productId is null.");
                return this;
            }

            String id = PpmtAbstractData.trim(productId);

            // Trimmed first and then checked against the short limit (50 bytes), because one value
            // does not contain the field delimiter.
            if (!isValidBoundary(id)) {
                Slog.e(TAG, "productId length is too long.");
                return this;
            }
            mIapData.put(PID, id);

            return this;
        }

        /**
         * Set the name of the product.
         *
         * Setting it again replaces the previous value.
         *
         * @param name the name of product
         * @return The builder used for iap data creation.
         *
         */
        public Builder setProductName(String name) {
            if (name == null) {
                Slog.e(TAG, "productName is null.");
                return this;
            }

            String ptName = PpmtAbstractData.trim(name);

            if (!isValidBoundary(ptName)) {
                Slog.e(TAG, "productName length is too long.");
                return this;
            }
            mIapData.put(PRODUCT_NAME, ptName);

            return this;
        }

        /**
         * Set the price of the product.
         *
         * Setting it again replaces the previous value.
         * @param price the price of product
         * @return The builder used for iap data creation.
         *
         */
        public Builder setPrice(String price) {
            if (price == null) {
                Slog.e(TAG, "price is null.");
                return this;
            }

            String productCost = PpmtAbstractData.trim(price);
            if (!isValidBoundary(productCost)) {
                Slog.e(TAG, "price length is too long.");
              return this;
            }
            mIapData.put(PRODUCT_COST, productCost);

            return this;
        }

        /**
         * Set the payment method for the product.
         *
         * Setting it again replaces the previous value.
         * @param payment the payment method for product
         * @return The builder used for iap data creation.
         *
         */
        public Builder setPaymentMethod(String payment) {
            if (payment == null) {
                Slog.e(TAG, "paymentMethod is null.");
              return this;
            }

            String method = PpmtAbstractData.trim(payment);
            if (!isValidBoundary(method)) {
                Slog.e(TAG, "paymentMethod is too long.");
                return this;
            }
            mIapData.put(PAYMENT_METHOD, method);

            return this;
        }

        /**
         * Set the currency for the product.
         *
         * Setting it again replaces the previous value.
         * @param currency the currency for product
         * @return The builder used for iap data creation.
         *
         */
        public Builder setCurrency(String currency) {
            if (currency == null) {
                Slog.e(TAG, "currency is null.");
                return this;
            }

            String value = PpmtAbstractData.trim(currency);
            if (!isValidBoundary(value)) {
                Slog.e(TAG, "currency is too long.");
                return this;
            }
            mIapData.put(CURRENCY, value);

            return this;
        }

        /**
         * Set the time stamp of the Data.
         *
         * @param timestamp the timestamp in milliseconds.
         *                  If it is not set, the current system time is used.
         * @return The builder used for iap data creation.
         */
        public Builder setTimestamp(long timestamp) {
            mTimestamp = timestamp;

            return this;
        }

        /**
         * Set extra data for more payment information.
         * This data is key-value set and can be added more than once.
         * @param key the key of extra data
         * @param value the value for the key
         * @return The builder used for iap data creation.
         *
         * @throws NullPointerException if key is {@code null} or empty.
         */
        public Builder setExtra(String key, String value) {
            if (TextUtils.isEmpty(key)) {
                throw new NullPointerException("key is null");
            }

            if (value == null) {
                value = "";
            }

            String extraKey = PpmtAbstractData.trim(key);
            String extraValue = PpmtAbstractData.trim(value);
            // The order differs from PpmtData: here the value is trimmed before its length is
            // checked.
            if (!isValidBoundary(extraValue)) {
                Slog.e(TAG, "set data : value is too long.");
                return this;
            }
            // An extra key equal to id, method, ptName, ptCost or currency overwrites that
            // standard field.
            mIapData.put(extraKey, extraValue);

            return this;
        }

        /**
         * Set payment information of the product.
         * This is a convenience method to set all of data at once.
         *
         * @param productId The product ID.
         * @param productName The name of product.
         * @param price The price of product.
         * @param currency The currency for product.
         * @param paymentMethod The payment method for the product.
         * @param timestamp The timestamp in milliseconds.
         *
         * @return The builder used for iap data creation.
         */
        public Builder set(String productId, String productName, String price,
                String currency, String paymentMethod, long timestamp) {
            // Each setter logs and skips its own bad value, so one invalid field never blocks the
            // others.
            setPid(productId);
            setProductName(productName);
            setPrice(price);
            setCurrency(currency);
            setPaymentMethod(paymentMethod);
            setTimestamp(timestamp);

            return this;
        }

        /**
         * Build {@link PpmtIap} from builder.
         *
         * @return the {@link PpmtIap} instance.
         */
        public PpmtIap build() {
            if (mTimestamp == -1) {
                mTimestamp = System.currentTimeMillis();
                Slog.w(TAG, "timestamp is empty. fill with system current millis. + " + mTimestamp);
            }

            return new PpmtIap(mIapData, mTimestamp);
        }
    }

}
