/*
 * Keeps the SDK's persistent settings in one private SharedPreferences file, reached through a
 * lazily created instance shared by the whole process. Each public getter and setter binds a fixed
 * key to a typed private helper, so callers never handle keys. The helpers ignore writes with a
 * null key or a null boxed value and store null strings as empty ones. They write with apply(), so
 * values change in memory at once and reach disk later. Every accessor that touches data ends in a
 * synchronized helper on the same instance, so reads and writes never interleave, and
 * removePrefSettingData wipes everything except the deregistration state.
 */
package com.samsung.android.sdk.ppmt.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * SharedPreferences Manager for SPPMT
 */
public class PrefManager {
	/**
	 * Opened once in the constructor from the "Sppmt" file; every helper reads and writes through
	 * it.
	 */
	private SharedPreferences mPref;

	private static final String RETRY_COUNT_CUMULATIVE_DATA = "retry_count_cumulative_data";
	private static final String RETRY_COUNT_UPDATED_DATA = "retry_count_updated_data";
	private static final String RETRY_COUNT_DEREG = "retry_count_dereg";
	private static final String IDS_PID = "pid";
	private static final String IDS_PTYE = "ptype";
	private static final String IDS_AID = "aid";
	private static final String IDS_PPMTID = "ppmtid";
	private static final String IDS_UID = "uid";
	private static final String KEY_IS_FIRST_INITIALIZE = "isFirstInit";
	private static final String KEY_TERMS_AND_CONDITIONS_AGREED = "tncAgreed";
	private static final String DEREG_STATE = "dereg_state";
	private static final String DEREG_SEND_DONE = "dereg_send_done";
	private static final String NOTI_SOUND_URI = "noti_sound_uri";
	public static final String KEY_DEVICE_ID_TYPE = "dType";
	public static final String KEY_COUNTRY_ISO_CODE ="ciso";
	private static final String NOTI_SOUND_ENABLED = "noti_sound_enabled";
	private static final String NOTI_VIBRATE_PATTERN = "noti_vibrate_pattern";
	private static final String NOTI_VIBRATE_ENABLED = "noti_vibrate_enabled";
	public static final String KEY_PUSH_AGREE_CHANGED_TIME = "bAgreementDate";

	/**
	 * Singleton holder, set on the first getInstance call and reused for the life of the process.
	 */
	private static PrefManager sPrefManager = null;

	private PrefManager(Context context) {
		this.mPref = context
				.getSharedPreferences("Sppmt", Context.MODE_PRIVATE);
	}

	/**
	 * Only the Context from the first call is used; later contexts are ignored, because the
	 * instance keeps the preferences object built from that first one.
	 */
	public static synchronized PrefManager getInstance(Context context) {
		if (sPrefManager == null) {
			sPrefManager = new PrefManager(context);
		}
		return sPrefManager;
	}

	/**
	 * A null key writes nothing, and a null value is stored as an empty string, so a later
	 * getString returns "" rather than the caller's default.
	 */
	private synchronized void putString(String key, String value) {
		if (key != null) {
			if (value == null)
				value = "";

			this.mPref.edit().putString(key, value).apply();
		}
	}

	/**
	 * A null key or null value leaves any stored entry untouched; it does not clear it.
	 */
	private synchronized void putBoolean(String key, Boolean value) {
		if ((key != null) && (value != null)) {
			this.mPref.edit().putBoolean(key, value.booleanValue()).apply();
		}
	}

	private synchronized void putInt(String key, Integer value) {
		if ((key != null) && (value != null)) {
			this.mPref.edit().putInt(key, value.intValue()).apply();
		}
	}

	/**
	 * Returns defValue both when the key is null and when nothing is stored under it.
	 */
	private synchronized String getString(String key, String defValue) {
		if (key != null) {
			return this.mPref.getString(key, defValue);
		}
		return defValue;
	}

	private synchronized Boolean getBoolean(String key, Boolean defValue) {
		if (key != null) {
			return Boolean
					.valueOf(this.mPref.getBoolean(key, defValue.booleanValue()));
		}
		return defValue;
	}

	private synchronized Integer getInteger(String key, Integer defValue) {
		if (key != null) {
			return Integer
					.valueOf(this.mPref.getInt(key, defValue.intValue()));
		}
		return defValue;
	}

	/**
	 * Used by the retry-count removers, so the matching getters fall back to 0 afterwards.
	 */
	private synchronized void remove(String key) {
		if (key != null) {
			this.mPref.edit().remove(key).apply();
		}
	}

	public synchronized void setSoundUriString(String soundUri) {
		putString(NOTI_SOUND_URI, soundUri);
	}

	public synchronized String getSoundUriString() {
		return getString(NOTI_SOUND_URI, "");
	}

	public synchronized void setSoundEnabled(boolean soundEnabled) {
		putBoolean(NOTI_SOUND_ENABLED, soundEnabled);
	}

	public synchronized boolean getSoundEnabled() {
		return getBoolean(NOTI_SOUND_ENABLED, false);
	}
	
	/**
	 * SharedPreferences has no long-array type, so the pattern is stored as JSON array text; for
	 * example {0, 200, 100} becomes "[0,200,100]".
	 */
	public synchronized void setVibratePattern(long[] pattern) {
		JSONArray array = new JSONArray();
		for(long v : pattern) {
			array.put(v);
		}
		
		putString(NOTI_VIBRATE_PATTERN, array.toString());
	}
	
	/**
	 * Reverses setVibratePattern. When no pattern was stored, the empty default is not a valid
	 * JSON array, so the JSONException is printed and null is returned, which callers must handle.
	 */
	public synchronized long[] getVibratePattern() {
		String patString = getString(NOTI_VIBRATE_PATTERN, "");
		long[] ret = null;
		JSONArray array;
		try {
			array = new JSONArray(patString);
			ret = new long[array.length()];
			for(int i=0;i<array.length();i++) {
				ret[i] = array.getLong(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public synchronized void setVibrateEnabled(boolean vibEnabled) {
		putBoolean(NOTI_VIBRATE_ENABLED, vibEnabled);
	}
	
	public synchronized boolean getVibrateEnabled() {
		return getBoolean(NOTI_VIBRATE_ENABLED, false);
	}

	public synchronized void setCumulativeDataRetryCount(int retryCount) {
		putInt(RETRY_COUNT_CUMULATIVE_DATA, retryCount);
	}

	public synchronized int getCumulativeDataRetryCount() {
		return getInteger(RETRY_COUNT_CUMULATIVE_DATA, 0);
	}

	public synchronized void removeCumulativeDataRetryCount() {
		remove(RETRY_COUNT_CUMULATIVE_DATA);
	}

	public synchronized void setUpdatedDataRetryCount(int retryCount) {
		putInt(RETRY_COUNT_UPDATED_DATA, retryCount);
	}

	public synchronized int getUpdatedDataRetryCount() {
		return getInteger(RETRY_COUNT_UPDATED_DATA, 0);
	}

	public synchronized void removeUpdatedDataRetryCount() {
		remove(RETRY_COUNT_UPDATED_DATA);
	}

	public synchronized void setDeregRetryCount(int retryCount) {
		putInt(RETRY_COUNT_DEREG, retryCount);
	}

	public synchronized int getDeregRetryCount() {
		return getInteger(RETRY_COUNT_DEREG, 0);
	}

	public synchronized void removeDeregRetryCount() {
		remove(RETRY_COUNT_DEREG);
	}

	public synchronized void setPID(String pid) {
		putString(IDS_PID, pid);
	}

	/**
	 * The ID getters default to null when unset, while getUID and getPushAgreementTime default to
	 * "", so a single emptiness check does not cover all of them.
	 */
	public synchronized String getPID() {
		return getString(IDS_PID, null);
	}

	public synchronized void setPType(String pType) {
		putString(IDS_PTYE, pType);
	}

	public synchronized String getPType() {
		return getString(IDS_PTYE, null);
	}

	public synchronized void setAID(String aid) {
		putString(IDS_AID, aid);
	}

	public synchronized String getAID() {
		return getString(IDS_AID, null);
	}

	public synchronized void setPpmtID(String ppmtId) {
		putString(IDS_PPMTID, ppmtId);
	}

	public synchronized String getPpmtID() {
		return getString(IDS_PPMTID, null);
	}

	public synchronized void setDeviceIDType(String deviceIDType) {
		putString(KEY_DEVICE_ID_TYPE, deviceIDType);
	}

	public synchronized String getDeviceIDType() {
		return getString(KEY_DEVICE_ID_TYPE, null);
	}

	public synchronized String getUID() {
		return getString(IDS_UID, "");
	}

	public synchronized void setUID(String uid) {
		putString(IDS_UID, uid);
	}

	/**
	 * Not synchronized itself, but the private helper it calls is, so the write is still
	 * serialized.
	 */
	public void setIsFirstInit(boolean isFirstInit) {
		putBoolean(KEY_IS_FIRST_INITIALIZE, isFirstInit);
	}

	/**
	 * Defaults to true, so a fresh install or a cleared store reports first initialization until
	 * setIsFirstInit(false) is called.
	 */
	public boolean isFirstInit() {
		return getBoolean(KEY_IS_FIRST_INITIALIZE, true);
	}

	public void setTncAgreed(boolean isTncAccepted) {
		putBoolean(KEY_TERMS_AND_CONDITIONS_AGREED, isTncAccepted);
	}

	public boolean isTncAgreed() {
		return getBoolean(KEY_TERMS_AND_CONDITIONS_AGREED, false);
	}

	public synchronized void setDeregState(boolean state) {
		putBoolean(DEREG_STATE, state);
	}

	public synchronized boolean getDeregState() {
		return getBoolean(DEREG_STATE, false);
	}

	public synchronized void setDeregSendDone(boolean state) {
		putBoolean(DEREG_SEND_DONE, state);
	}

	public synchronized boolean getDeregSendDone() {
		return getBoolean(DEREG_SEND_DONE, false);
	}

	/**
	 * The deregistration state is read before clear() because clearing would reset it to false.
	 * After the wipe, that state is written back and the deregistration send is marked done. Each
	 * apply() is queued in order, so the two restored entries survive the clear.
	 */
	public synchronized void removePrefSettingData() {
		boolean deregState = getDeregState();
		
		//remove all prefs items
		this.mPref.edit().clear().apply();
		
		setDeregState(deregState);
		setDeregSendDone(true);
	}
	
	/**
	 * Stored as decimal text, so getPushAgreementTime returns "1500" for 1500L and "" when unset.
	 */
	public synchronized void setPushAgreementTime(long time) {
		putString(KEY_PUSH_AGREE_CHANGED_TIME, String.valueOf(time));
	}
	
	public synchronized String getPushAgreementTime(){
		return getString(KEY_PUSH_AGREE_CHANGED_TIME, "");
	}
	
	public synchronized void setCountryIso(String iso) {
		putString(KEY_COUNTRY_ISO_CODE, iso);
	}	
	
	public synchronized String getCountryIso() {
		return getString(KEY_COUNTRY_ISO_CODE, null);
	}


}
