/*
 * Converts the card actions carried in a push message between JSON, Bundle and object form, and
 * checks that each action has the fields its type needs. The launcher turns each action into a
 * Bundle with toBundle and sends it through a click Intent, then rebuilds it with parse(Bundle).
 * parse(Bundle) reads the same keys that toBundle writes, so the two must change together. The
 * JSON parser fills the fields directly, and parseIntentExtras turns typed extra entries into a
 * Bundle. The launcher also calls getReferrerString to build the value it adds to the launched
 * target.
 */
package com.samsung.android.sdk.ppmt.content;

import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.Slog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardAction {
    private static final String TAG = CardAction.class.getSimpleName();

    public String mType;

    public String mPackageName;

    public String mUrl;

    public String mAppParam;

    /**
     * Referrer key names from "ref". Null when "ref" is absent or an empty array, which makes
     * getReferrerString return null.
     */
    public ArrayList<String> mReferrer;

    public String mAction;
    /**
     * Set to 0 when "comp" is absent from either the JSON or the Bundle. isValid compares it with
     * the CardData.COMPONENT_* constants only for "intent" actions.
     */
    public int mComponent;

    public String mData;
    public String mClassName;

    /**
     * Null when the JSON has no non-empty "extra" array.
     */
    public Bundle mExtra;

    /**
     * Needs an "action" array; getJSONArray throws if it is missing. Any element without "type",
     * or with a malformed extra entry, throws and discards the whole list. Otherwise the result
     * keeps the array's order. Every field except "type" is optional and falls back to null, or to
     * 0 for "comp".
     */
    public static ArrayList<CardAction> parse(JSONObject resp) throws JSONException {

        ArrayList<CardAction> input = new ArrayList<>();

        JSONArray array = resp.getJSONArray("action");
        for (int i = 0; i < array.length(); i++) {

            JSONObject cardactionJson = array.getJSONObject(i);
            CardAction cardAction = new CardAction();

            // type
            cardAction.mType = cardactionJson.getString("type");

            // pkg
            cardAction.mPackageName = cardactionJson.optString("pkg", null);

            // url
            cardAction.mUrl = cardactionJson.optString("url", null);

            // appParam
            cardAction.mAppParam = cardactionJson.optString("appParam", null);

            //referrer
            JSONArray refArray = cardactionJson.optJSONArray("ref");
            // An empty "ref" array is treated like a missing one, so mReferrer stays null instead
            // of becoming an empty list.
            if (refArray != null && refArray.length() > 0) {
                cardAction.mReferrer  = new ArrayList<>();
                for (int j = 0; j < refArray.length(); j++) {
                    cardAction.mReferrer.add(refArray.getString(j));
                }
            }

            // action
            cardAction.mAction = cardactionJson.optString("action", null);

            // component
            cardAction.mComponent = cardactionJson.optInt("comp", 0);

            // data
            cardAction.mData = cardactionJson.optString("data", null);

            // class
            cardAction.mClassName = cardactionJson.optString("cls", null);

            // extra
            cardAction.mExtra = parseIntentExtras(cardactionJson);

            input.add(cardAction);
        }

        return input;
    }

    /**
     * Does no validation. Missing keys give null fields and a component of 0.
     */
    public static CardAction parse(Bundle cardActionData) {

        CardAction cardAction = new CardAction();

        cardAction.mType = cardActionData.getString("type");
        cardAction.mUrl = cardActionData.getString("url");
        cardAction.mPackageName = cardActionData.getString("pkg");
        cardAction.mAppParam = cardActionData.getString("appParam");
        cardAction.mReferrer = cardActionData.getStringArrayList("ref");
        cardAction.mAction = cardActionData.getString("action");
        cardAction.mComponent = cardActionData.getInt("comp", 0);
        cardAction.mData = cardActionData.getString("data");
        cardAction.mClassName = cardActionData.getString("cls");
        cardAction.mExtra = cardActionData.getBundle("extra");

        return cardAction;
    }

    /**
     * Writes exactly the keys parse(Bundle) reads, so a round trip keeps every field. The extra
     * Bundle is nested under "extra" as it is.
     */
    public Bundle toBundle() {

        Bundle bundle = new Bundle();
        bundle.putString("type", mType);
        bundle.putString("url", mUrl);
        bundle.putString("pkg", mPackageName);
        bundle.putString("appParam", mAppParam);
        bundle.putStringArrayList("ref", mReferrer);
        bundle.putString("action", mAction);
        bundle.putInt("comp", mComponent);
        bundle.putString("data", mData);
        bundle.putString("cls", mClassName);
        bundle.putBundle("extra", mExtra);

        return bundle;
    }

    /**
     * Each "extra" element must be a three-item array [typeCode, key, value]. For example,
     * [CardData.DATA_TYPE_INT, "count", 5] becomes putInt("count", 5). A missing or out-of-range
     * item makes getXxx throw.
     */
    private static Bundle parseIntentExtras(JSONObject cardactionJson) throws JSONException {

        Bundle extra = null;

        JSONArray extraArray = cardactionJson.optJSONArray("extra");
        if (extraArray != null && extraArray.length() > 0) {
            extra = new Bundle();

            for (int i = 0; i < extraArray.length(); i++) {

                JSONArray extraOne = extraArray.getJSONArray(i);

                String key = extraOne.getString(1);

                // An unknown type code skips the entry without error. Float and short values are
                // read as double and int and then narrowed by casting.
                switch (extraOne.getInt(0)) {
                    case CardData.DATA_TYPE_BOOLEAN: extra.putBoolean(key, extraOne.getBoolean(2)); break;
                    case CardData.DATA_TYPE_INT: extra.putInt(key, extraOne.getInt(2)); break;
                    case CardData.DATA_TYPE_INT_ARRAY: extra.putIntArray(key, parseToIntArray(extraOne.getJSONArray(2))); break;
                    case CardData.DATA_TYPE_INT_ARRAYLIST: extra.putIntegerArrayList(key, parseToIntArrayList(extraOne.getJSONArray(2))); break;
                    case CardData.DATA_TYPE_LONG: extra.putLong(key, extraOne.getLong(2)); break;
                    case CardData.DATA_TYPE_STRING: extra.putString(key, extraOne.getString(2)); break;
                    case CardData.DATA_TYPE_STRING_ARRAY: extra.putStringArray(key, parseToStringArray(extraOne.getJSONArray(2))); break;
                    case CardData.DATA_TYPE_STRING_ARRAYLIST: extra.putStringArrayList(key, parseToStringArrayList(extraOne.getJSONArray(2))); break;
                    case CardData.DATA_TYPE_DOUBLE: extra.putDouble(key, extraOne.getDouble(2)); break;
                    case CardData.DATA_TYPE_FLOAT: extra.putFloat(key, (float) extraOne.getDouble(2)); break;
                    case CardData.DATA_TYPE_SHORT: extra.putShort(key, (short) extraOne.getInt(2)); break;
                    default: break;
                }
            }
        }

        return extra;
    }

    private static ArrayList<Integer> parseToIntArrayList(JSONArray jsonArray) throws JSONException {

        // A null or empty array throws. The exception passes through parseIntentExtras and stops
        // the whole action list from parsing, so an array-typed extra must have at least one
        // element. The three helpers below keep the same rule.
        if (jsonArray == null || jsonArray.length() == 0) throw new JSONException("Invalid JSONArray");

        ArrayList<Integer> arrayList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            arrayList.add(jsonArray.getInt(i));
        }

        return arrayList;
    }

    private static ArrayList<String> parseToStringArrayList(JSONArray jsonArray) throws JSONException {

        if (jsonArray == null || jsonArray.length() == 0) throw new JSONException("Invalid JSONArray");

        ArrayList<String> arrayList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            arrayList.add(jsonArray.getString(i));
        }

        return arrayList;
    }

    private static int[] parseToIntArray(JSONArray jsonArray) throws JSONException {

        if (jsonArray == null || jsonArray.length() == 0) throw new JSONException("Invalid JSONArray");

        int[] intArray = new int[jsonArray.length()];

        for (int i = 0; i < jsonArray.length(); i++) {
            intArray[i] = jsonArray.getInt(i);
        }

        return intArray;
    }

    private static String[] parseToStringArray(JSONArray jsonArray) throws JSONException {

        if (jsonArray == null || jsonArray.length() == 0) throw new JSONException("Invalid JSONArray");

        String[] stringArray = new String[jsonArray.length()];

        for (int i = 0; i < jsonArray.length(); i++) {
            stringArray[i] = jsonArray.getString(i);
        }

        return stringArray;
    }

    /**
     * Returns false for a null or empty list, and false as soon as any action fails its own check.
     * It returns true only if every action passes.
     */
    public static boolean isValid(ArrayList<CardAction> actions, String interfaceVersion) {

        if (actions != null && actions.size() > 0) {
            for (CardAction action : actions) {
                if (!action.isValid(interfaceVersion)) {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * "app" needs a package and "url" needs a URL. "intent" needs both a package and one of the
     * three CardData component constants; the result is false if either one is missing.
     */
    private boolean isValid(String interfaceVersion) {

        boolean result = true;

        if ("app".equals(mType)) {
            if (TextUtils.isEmpty(mPackageName)) result = false;
        } else if ("url".equals(mType)) {
            if (TextUtils.isEmpty(mUrl)) result = false;
        } else if ("intent".equals(mType)) {

            if (TextUtils.isEmpty(mPackageName)) result = false;

            // 1: activity, 2: broadcast, 3: service
            switch (mComponent) {
                case CardData.COMPONENT_ACTIVITY:
                case CardData.COMPONENT_RECEIVER:
                case CardData.COMPONENT_SERVICE:
                    // valid
                    break;
                default:
                    result = false;
            }

        } else {

            // "ignore" and "api" are accepted only when the interface version is exactly "2", and
            // "api" also needs a URL. Any other type is always invalid.
            if ("2".equals(interfaceVersion)) {
                // v2 interface

                if ("ignore".equals(mType)) {
                    // valid
                } else if ("api".equals(mType)) {
                    if (TextUtils.isEmpty(mUrl)) result = false;
                } else {
                    result = false;
                }

            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Joins a "mid=<mid>" pair with "|" for each "mid" entry in mReferrer and ignores all other
     * keys. With ref ["mid","x","mid"] and mid "42" the result is "mid=42|mid=42". With no "mid"
     * entry it returns an empty string, and with no referrer list it returns null.
     */
    public String getReferrerString(String mid) {
        String result = null;

        if (mReferrer != null) {
            result = new String();

            for (int i = 0; i < mReferrer.size(); i++) {
                String key = mReferrer.get(i);

                if ("mid".equals(key)) {
                    if (!TextUtils.isEmpty(result)) {
                        result += "|";
                    }
                    result += key + "=" + mid;
                }
            }
            Slog.d(TAG, "[" + mid + "] referrer : " + result);
        }

        return result;

    }
}
