/*
 * Turns an integer algorithm code into an Algorithm and builds the matching Crypto from a server
 * time and app key. An unknown code becomes INVALID, which create logs and answers with null.
 */
package com.samsung.radio.service.crypto;

import com.samsung.radio.logging.Logger;

public class CryptoFactory {
    private static final String TAG = CryptoFactory.class.getSimpleName();

    public static enum Algorithm {
        INVALID(-1), // Invalid Algorithm
        AES(1), XOR(2), // XOR Algorithm
        ADVANCED_XOR(3); // Advanced XOR Algorithm

        private final int mType;

        private Algorithm(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }

        /**
         * Any code other than 1–3, including -1, yields INVALID, so getAlgorithm(getType())
         * returns the same constant for every value.
         */
        public static Algorithm getAlgorithm(int type) {
            switch (type) {
            case 1:
                return AES;
            case 2:
                return XOR;
            case 3:
                return ADVANCED_XOR;
            default:
                return INVALID;
            }
        }
    }

    /**
     * Factory method to create different algorithm crypto objects
     */
    public static Crypto create(Algorithm algorithm, String serverTime,
            String appKey) {
        // Left null for INVALID, so callers must check the result.
        Crypto crypto = null;
        switch (algorithm) {
        case AES:
            crypto = new AesCrypto(serverTime, appKey, null);
            break;
        case XOR:
            crypto = new XorCrypto(serverTime, appKey, null);
            break;
        case ADVANCED_XOR:
            // Only this variant gets a fixed third argument; the other two pass null.
            crypto = new AdvancedXorCrypto(serverTime, appKey, "MusicRadio");
            break;
        default:
            Logger.info(TAG, "createCrypto", "algorithm is not defined.");
            break;
        }
        return crypto;
    }

}
