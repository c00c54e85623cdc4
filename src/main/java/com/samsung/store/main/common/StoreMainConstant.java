/*
 * Holds the store main screen's enums and server code mapping. The error enum pairs each error
 * type with a message, and the group enum maps each type to an int and back. StoreServerConstant
 * turns the server's list and banner codes into a group type and returns null for codes it does
 * not know.
 */
package com.samsung.store.main.common;

import com.samsung.common.util.MLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class StoreMainConstant {

    public enum StoreMainErrorType {
        NO_ERROR("No error !!"),
        UNKNOWN("Unknown error !!"),
        TIME_OUT("Time out !! "),
        NO_CONNECTION("No connection !!"),
        SERVICE_NOT_CONNECTED("No service connection !!"),
        LEGAL_NOT_AGREED("Legal not agreed");

        /**
         * The message is plain text, not a string resource id.
         */
        private final String mMessage;

        StoreMainErrorType(String message) {
            mMessage = message;
        }

        public String getMessage() {
            return mMessage;
        }

        /**
         * Only a TimeoutException gives TIME_OUT. Any other throwable, or null, gives UNKNOWN, so
         * NO_CONNECTION and the other types are never produced here.
         */
        public static StoreMainErrorType fromException(final Throwable err) {
            StoreMainErrorType errType =  UNKNOWN;
            if (err instanceof TimeoutException) {
                errType = TIME_OUT;
            }
            return errType;
        }
    }

    public enum StoreMainGroupType {
        BANNER(0),
        TOP_CHART(1),
        NEW_RELEASE(2),
        BANNER_SMALL(3),
        PICK(4),
        RADIO(5),
        MUSIC_VIDEO(6),
        MUSIC_CATEGORY(7),
        THE_NOTICE_COMPANY(8);


        /**
         * Filled once in the static block from values(), so it holds every constant keyed by its
         * int value.
         */
        private static final Map<Integer, StoreMainGroupType> valueMap = new HashMap<>();
        static {
            for (StoreMainGroupType entry : values()) {
                valueMap.put(entry.toValue(), entry);
            }
        }

        private final int mValue;
        StoreMainGroupType(int value) {
            mValue = value;
        }

        public int toValue() {
            return mValue;
        }

        /**
         * Returns null for a value with no constant; e.g. fromValue(9) is null while fromValue(3)
         * is BANNER_SMALL.
         */
        public static StoreMainGroupType fromValue(int value) {
            return valueMap.get(value);
        }
    }

    public static class StoreServerConstant {

        private static final String tag = StoreServerConstant.class.getSimpleName();

        /**
         * listCode must not be null. bannerTypeCode is read only when listCode is "1", where "53"
         * gives BANNER_SMALL and anything else gives BANNER. Codes 7 and 8, and any code not
         * listed, are logged and give null, so callers must handle a null type; THE_NOTICE_COMPANY
         * has no branch here.
         */
        public static StoreMainGroupType fromServerGroupType(String listCode, String bannerTypeCode) {
            final StoreMainGroupType type;
            if (listCode.equalsIgnoreCase("1")) {
                if (bannerTypeCode.equalsIgnoreCase("53")) {
                    type = StoreMainGroupType.BANNER_SMALL;
                } else {
                    type = StoreMainGroupType.BANNER;
                }
            } else if (listCode.equalsIgnoreCase("2")) {
                type = StoreMainGroupType.TOP_CHART;
            } else if (listCode.equalsIgnoreCase("3")) {
                type = StoreMainGroupType.NEW_RELEASE;
            } else if (listCode.equalsIgnoreCase("4")) {
                type = StoreMainGroupType.PICK;
            } else if (listCode.equalsIgnoreCase("5")) {
                type = StoreMainGroupType.RADIO;
            } else if (listCode.equalsIgnoreCase("6")) {
                type = StoreMainGroupType.MUSIC_VIDEO;
            } else if (listCode.equalsIgnoreCase("9")) {
                type = StoreMainGroupType.MUSIC_CATEGORY;
            } else {
                MLog.error(tag, "fromServerGroupTypeToCategoryType", "storeMainGroupType is unknown");
                type = null;
            }
            return type;
        }
    }

}
