/*
 * Turns JSON from the server into Card objects in two stages. parseAppData reads the card's app
 * data, creates the card through Card.getCardByType and fills its schedule, TTL and frequency
 * settings in parseUserData. parseResource later reads the stored text file, picks the language
 * block that best fits the device locale, and passes it to the parser chosen by the card's class.
 * parseResourceUrl picks a download URL from the screen type and locale. Most parse and validation
 * failures are logged with the card's mid and rethrown as WrongCardDataException.
 */
package com.samsung.android.sdk.ppmt.content;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.DeviceInfo;
import com.samsung.android.sdk.ppmt.common.FileIOUtils;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.InvalidArgumentException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.LocaleNotMatchException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.NotSupportedTypeException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.WrongCardDataException;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply parseTextContents and parseImageContents; the static entry points create a new
 * subclass instance on each call through getParser.
 */
public abstract class CardParser {
	protected static final String TAG = CardParser.class.getSimpleName();
	
	/**
	 * Used when the user data has no "random" key; isValid accepts 0 to 1440.
	 */
	private final int DEFAULT_RANDOM_DISPLAY_RANGE = 60;
	private final int DEFAULT_CCTIME = 30;

	/**
	 * The parser is chosen by the card's runtime class; any other Card subclass, or a null card,
	 * raises NotSupportedTypeException.
	 */
	private static CardParser getParser(Card card) throws NotSupportedTypeException {
		CardParser parser;
		if (card instanceof NotificationCard) {
			parser = new NotificationCardParser();
		} else if (card instanceof PopupCard) {
			parser = new PopupCardParser();
		} else {
			throw new NotSupportedTypeException();
		}
		return parser;
	}
	
	/**
	 * Keys that are absent become null fields in the result rather than errors. Returns null when
	 * the string is null, empty or not a JSON object.
	 */
	public static CardAppData parseAppData(String appData) {
		CardAppData cardAppData = null;
		
		if(TextUtils.isEmpty(appData)) {
			Slog.e(TAG, "invalid appdata. appdata null");
		} else {
			try {
				JSONObject jobj = new JSONObject(appData);
				String mid = jobj.optString("mid", null);
				String displayType = jobj.optString("type", null);
				String appId = jobj.optString("userdata", null);
				String targetId = jobj.optString("targetid", null);
				cardAppData = new CardAppData(mid, displayType, appId, targetId);
			} catch (JSONException e) {
				Slog.w(TAG, e.toString());
				Slog.e(TAG, "invalid appdata");
			}
		}
		
		return cardAppData;
	}

	/**
	 * Builds a card of the given marketing type from the app data and parses its user data.
	 * Throws if the data is invalid or the card type is not supported.
	 */
	public static Card parseAppData(String mid, String displayType, String appData, int appId, String targetId) throws NotSupportedTypeException, WrongCardDataException {
		// A negative appId is rejected along with null strings, while targetId may be null.
		if(mid == null || displayType == null || appData == null || appId < 0) {
			Slog.e(TAG, "["+mid+"] invalid appdata");
			throw new WrongCardDataException();
		}
		
		try {
			JSONObject jObj = new JSONObject(appData);
			String marketingType = jObj.getString("marketingType");
			Card card = Card.getCardByType(mid, displayType, marketingType, appId, targetId);
			
			CardParser cardParser = getParser(card);
			cardParser.parseUserData(card, jObj);
			
			// Checked only after parseUserData, so it sees the fields that parsing filled in; a
			// well-formed card of an unsupported type is still rejected.
			if (card.isSupportType() == false) {
				throw new NotSupportedTypeException();
			}
			
			return card;
			
		} catch (JSONException e) {
			Slog.w(TAG, "["+mid+"] "+e.toString());
			Slog.e(TAG, "["+mid+"] invalid appdata");
			throw new WrongCardDataException();
		}
	}

	/**
	 * The broad catch turns every failure into WrongCardDataException, whether it is a missing
	 * key, a non-numeric value or a failed isValid check.
	 */
	public void parseUserData(Card card, JSONObject jobj) throws WrongCardDataException, NotSupportedTypeException {
		try {
			card.setStyle(jobj.getString("st"));

			// Whitespace is stripped before splitting, so " 9, 21" becomes {"9","21"}; a single
			// value or three values fail the length check below.
			String[] cardDisplayTime = jobj.getString("cardDisplayTime").replaceAll("\\p{Space}", "").split(",");
			String[] ttl = jobj.getString("ttl").replaceAll("\\p{Space}", "").split(",");
			if (cardDisplayTime.length == 2 && ttl.length == 2) {
				int displayTimeFrom = Integer.parseInt(cardDisplayTime[0]);
				int displayTimeTo = Integer.parseInt(cardDisplayTime[1]);
				long ttlFrom = Long.parseLong(ttl[0]);
				long ttlTo = Long.parseLong(ttl[1]);
				int random = jobj.optInt("random", DEFAULT_RANDOM_DISPLAY_RANGE);
				
				card.setCardDisplayTimeFrom(displayTimeFrom);
				card.setCardDisplayTimeTo(displayTimeTo);
				card.setTtlFrom(ttlFrom);
				card.setTtlTo(ttlTo);
				card.setRandomRange(random);
				card.setContentsUrl(jobj.getString("contents"));
				card.setCctime(jobj.optInt("cctime", DEFAULT_CCTIME));
				
				// freq needs at least four integers in the order count, period, reDiscount, retry
				// period, and a shorter array makes getInt throw. Without freq, all four are set
				// to -1.
				JSONArray freq = jobj.optJSONArray("freq");
				if(freq != null) {
					int freqCount = freq.getInt(0);
					int freqPeriod = freq.getInt(1);
					int reDiscount = freq.getInt(2);
					int reTryPeriod = freq.getInt(3);
					card.setFreqCapping(freqCount, freqPeriod, reDiscount, reTryPeriod);
				} else {
					card.setFreqCapping(-1, -1, -1, -1);
				}
				
				// validate userdata
				if(isValid(card.getMid(), card.getCardDisplayTimeFrom(), card.getCardDisplayTimeTo(), card.getTtlFrom(), card.getTtlTo(), card.getRandomRange(), card.getCctime()) == false) {
					throw new WrongCardDataException();
				}
				
				// for event
				if("event".equals(card.getMsgType())) {
					// Only event cards read "optin", and for them it is required; only the value 1
					// enables the check.
					boolean optInCheckEnabled = (jobj.getInt("optin") == 1);
					card.setOptInCheckEnabled(optInCheckEnabled);
				}
			} else {
				Slog.e(TAG, "["+card.getMid()+"] invalid ttl/displaytime");
				throw new WrongCardDataException();
			}
		} catch (Exception e) {
			Slog.w(TAG, "["+card.getMid()+"] "+e.toString());
			Slog.e(TAG, "["+card.getMid()+"] invalid userdata");
			throw new WrongCardDataException();
		}
	}
	
	/**
	 * Logs the first field that fails. Each display hour must lie in 0..24 and the two must
	 * differ, so 22 to 6 passes but 9 to 9 fails. TTL bounds must be non-negative with from below
	 * to, random must be in 0..1440, and cctime must be at least -1.
	 */
	private boolean isValid(String mid, int displayTimeFrom, int displayTimeTo, long ttlFrom, long ttlTo, int random, int cctime) {
		boolean isValid = false;
		
		if(displayTimeFrom >= 0 && 24 >= displayTimeFrom && displayTimeTo >= 0 && 24 >= displayTimeTo) {
			if(displayTimeFrom == displayTimeTo) {
				Slog.e(TAG, "["+mid+"] invalid displaytime");
			} else if(ttlFrom >= 0 && ttlTo >= 0 && ttlFrom < ttlTo) {
				if(random >= 0 && random <= 24*60) {
					if(cctime >= -1) {
						isValid = true;
					} else {
						Slog.e(TAG, "["+mid+"] invalid cctime");
					}
				} else {
					Slog.e(TAG, "["+mid+"] invalid random");
				}
			} else {
				Slog.e(TAG, "["+mid+"] invalid ttl");
			}
		} else {
			Slog.e(TAG, "["+mid+"] invalid displaytime");
		}
		
		return isValid;
	}

	/**
	 * parse resource url for the current device screen type.
	 * falls back to the type1 url when no better match is found.
	 */
	public static String parseResourceUrl(Context context, String serverData) throws InvalidArgumentException, JSONException {
		if (serverData == null) {
			Slog.e(TAG, "fail to get resource url. invalid params");
			throw new InvalidArgumentException();
		}
		
		JSONObject serverObject = new JSONObject(serverData);
		
		// get type1/type2, lang1/lang2 for parsing resource
		String type1 = serverObject.getString("type1");
		// type1 is required and is the result unless a branch below replaces it.
		String resourceUrl = type1;
		// optString gives an empty string, not null, when type2 is absent.
		String type2 = serverObject.optString("type2");
		JSONArray lang1 = serverObject.optJSONArray("lang1");
		JSONArray lang2 = serverObject.optJSONArray("lang2");
		
		int currDeviceScreenType = DeviceInfo.getScreenType(context);
		// On a phone, a lang1 list switches to a locale-specific URL; bURL and fname are required
		// only then, and a missing one throws JSONException to the caller.
		if(currDeviceScreenType == DeviceInfo.SCREEN_TYPE_PHONE) {
			if(lang1 != null) {
				String deviceType = "type1";
				String baseUrl = serverObject.getString("bURL");
				String fName = serverObject.getString("fname");
				resourceUrl = getResourceUrlByLocale(deviceType, baseUrl, fName, lang1, type1);
			}
		} else {
			// Other screen types use a non-empty type2 when there is no lang2, and otherwise build
			// a locale URL from lang2 with type2 as its fallback.
			if(lang2 == null) {
				if(!TextUtils.isEmpty(type2)) {
					resourceUrl = type2;
				}
			} else {
				String deviceType = "type2";
				String baseUrl = serverObject.getString("bURL");
				String fName = serverObject.getString("fname");
				resourceUrl = getResourceUrlByLocale(deviceType, baseUrl, fName, lang2, type2);
			}
		}
		
		return resourceUrl;
	}
	
	/**
	 * Returns the first entry that starts with the device language, so language "ko" and entries
	 * en_US, ko_KR give ko_KR. Returns null when the language is empty or nothing matches.
	 */
	private static String getSubLocale(Iterator<String> supportedLanguages) {
		String currLocale = DeviceInfo.getLanguage();	// e.g. ko_KR 에서 ko
		if(!TextUtils.isEmpty(currLocale)) {
			while(supportedLanguages.hasNext()) {
				String lang = supportedLanguages.next();	// e.g. ko
				if (lang.startsWith(currLocale))	{			
					return lang;
				}
			}
		}
		
		return null;
	}
	
	private static String getSubLocale(JSONArray supportedLanguages) throws JSONException {
		String currLocale = DeviceInfo.getLanguage();	// e.g. ko_KR 에서 ko
		if(!TextUtils.isEmpty(currLocale)) {
			for(int i=0; i<supportedLanguages.length(); i++) {
				String lang = supportedLanguages.getString(i);	// e.g. ko
				if (lang.startsWith(currLocale))	{			
					return lang;
				}
			}
		}
		
		return null;
	}

	/**
	 * An exact match of the full device locale is tried first, then a language prefix match, and
	 * the URL is built as base/deviceType/locale/fName, e.g. B/type2/ko_KR/F. With no match the
	 * result is defaultUrl. It is null when an argument is null or reading the array fails.
	 */
	private static String getResourceUrlByLocale(String deviceType, String baseUrl, String fName, JSONArray langs, String defaultUrl) {
		if (deviceType == null || baseUrl == null || fName == null || langs == null || defaultUrl == null) {
			Slog.e(TAG, "fail to get res url by locale. invalid params");
			return null;
		}

		String resourceUrl = null;
		String currLocale = DeviceInfo.getLocale();

		try {
			String finalLocale = null;
			for(int i=0; i<langs.length(); i++) {
				if(currLocale.equals(langs.getString(i))) {
					finalLocale = currLocale;
					break;
				}
			}
			
			if (finalLocale == null) {
				// try sub locale
				finalLocale = getSubLocale(langs);
				Slog.d(TAG, "use sub locale : "+finalLocale);
			}
			
			if (finalLocale != null) {
				resourceUrl = baseUrl + "/" + deviceType + "/"+ finalLocale + "/" + fName;
			} else {
				Slog.d(TAG, "cannot get resource locale:"+ currLocale +". use default url");
				resourceUrl = defaultUrl;
			}
		} catch (JSONException e) {
			Slog.e(TAG, "fail to get res url by locale." + e.toString());
		}

		return resourceUrl;
	}
	
	/**
	 * parse resource file
	 */
	public static void parseResource(Context context, Card card) throws WrongCardDataException, InvalidArgumentException, IOException, NotSupportedTypeException, LocaleNotMatchException {
		// Text is cut from the first '{' to the last '}', and the subclass fills the text contents
		// before the image contents.
		try {
			String content = FileIOUtils.readTextFile(CardData.getCardTxtFilePath(context, card.getMid()));
			// With no '{', indexOf gives -1 and substring throws an IndexOutOfBoundsException,
			// which is reported as WrongCardDataException.
			String serverdata = content.substring(content.indexOf('{'), content.lastIndexOf('}') + 1);

			JSONObject textResourceObject = new JSONObject(serverdata);
			JSONObject textResource = getTextResourceByLanguage(textResourceObject);

			CardParser cardParser = getParser(card);
			cardParser.parseTextContents(card, textResource);
			cardParser.parseImageContents(context, card);

		} catch (IndexOutOfBoundsException | JSONException e) {
			Slog.w(TAG, "["+card.getMid()+"] "+e.toString());
			Slog.e(TAG, "["+card.getMid()+"] invalid resource");
			throw new WrongCardDataException();
		}
	}

	public abstract void parseTextContents(Card card, JSONObject textResource) throws WrongCardDataException, InvalidArgumentException;

	public abstract void parseImageContents(Context context, Card card) throws WrongCardDataException, InvalidArgumentException;

	/**
	 * get resource via language.
	 * tries the current locale, then a sub locale, then en_US.
	 */
	private static JSONObject getTextResourceByLanguage(JSONObject supportedLanguages) throws WrongCardDataException, LocaleNotMatchException {
		try {
			String property = DeviceInfo.getLocale();
			
			JSONObject textResource = null;
			String finalLocale = null;
			
			// property is reassigned inside each condition, so the key that matched ends up in
			// finalLocale. LocaleNotMatchException is not caught here and reaches the caller.
			if(supportedLanguages.has(property)) {
				finalLocale = property;
			} else if(!TextUtils.isEmpty(property = getSubLocale(supportedLanguages.keys()))) {	// try sub locale
				finalLocale = property;
				Slog.d(TAG, "use sub locale : "+finalLocale);
			} else if(supportedLanguages.has(property = Locale.US.getLanguage() + "_" + Locale.US.getCountry())) {	// try default locale 
				finalLocale = property;
				Slog.d(TAG, "use default locale");
			} else {
				throw new LocaleNotMatchException();
			}
			
			textResource = supportedLanguages.getJSONObject(finalLocale);
			return textResource;
		} catch(JSONException e) {
			Slog.w(TAG, e.toString());
			Slog.e(TAG, "invalid text resource");
			throw new WrongCardDataException();
		}
	}
	
	/**
	 * Puts U+200E at the start and after every line break, so "A\nB" becomes LRM, "A\n", LRM, "B".
	 * With isHTML, "<BR>" in any case is rewritten as lowercase "<br>" followed by the mark. Null
	 * or empty input is returned unchanged.
	 */
	public String applyLRMUnicode(String input, boolean isHTML) {
		final String LRM = "\u200E";

		if (!TextUtils.isEmpty(input)) {
			String returnStr = null;
			String replaceStr;
			
			if(isHTML) {
				replaceStr = "<br>";
			} else {
				replaceStr = "\n";
			}
			
			String searchStr = "(?i)" + replaceStr;

			// 제일 앞에서 삽입
			returnStr = LRM + input;

			// 개행 값이 있는 경우 뒤에 삽입
			returnStr = returnStr.replaceAll(searchStr, replaceStr + LRM);

			return returnStr;
		}

		return input;
	}
}
