/*
 * Holds the string keys, numeric codes and limits shared by card parsing, storage and display, and
 * maps a message id to the on-disk locations of that card's resources. Every card owns one
 * directory, filesDir + RESOURCE_PATH + "/" + mid, with text under RES_TEXT_PATH and images under
 * RES_IMAGE_PATH. The two file helpers build on getCardDirectory, so its check of the mid applies
 * to all three. CardManager relies on the same layout both to delete a card's files and to sweep
 * directories whose name has no stored card.
 */
package com.samsung.android.sdk.ppmt.content;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Only static members and no mutable state; the path helpers depend solely on their arguments and
 * the application's files directory.
 */
public class CardData {

	// Card parameter key list

	public static final String USERDATA = "userdata";
	/**
	 * MID, TARGETID and USERDATA are also the fields CardManager stores for each card, and their
	 * byte limits are the *_MAX_LENGTH constants further down.
	 */
	public static final String MID = "mid";
	public static final String TARGETID = "targetid";

	/**
	 * Message-type values; in CardManager only EVENT_MSG and messages accepted by Card.isTestMsg
	 * replace an existing card with the same mid, and only EVENT_MSG requires a non-empty target
	 * id.
	 */
	public static final String EVENT_MSG = "event";
	public static final String MARKETING_MSG = "marketing";
	public static final String PASSIVE_MSG = "passive";
	public static final String TEST_MSG = "test";

	public static final String TYPE = "type";
	public static final String RANDOM_RANGE = "random";

	public static final String DISPLAY_TIME = "cardDisplayTime";
	public static final String TTL = "ttl";

	/**
	 * marketingType arrives as a string, so its values are compared as the strings "1" and "2",
	 * not as ints.
	 */
	public static final String MARKETING_TYPE = "marketingType";
	public static final String MARKETING_TYPE_NOTI = "1";
	public static final String MARKETING_TYPE_POPUP = "2";

	public static final String PHONE_TYPE = "type1";
	public static final String TABLET_TYPE = "type2";
	public static final String PHONE_TYPE_LOCALE = "lang1";
	public static final String TABLET_TYPE_LOCALE = "lang2";

	public static final String CONTENTS = "contents";
	public static final String CONTENTS_BASE_URL = "bURL";
	public static final String CONTENTS_FILENAME = "fname";

	public static final String STYLE = "st";

	public static final String ACTION = "action";
	/**
	 * ACTION_TYPE shares the value "type" with TYPE, ACTION shares "action" with INTENT_ACTION,
	 * and ACTION_TYPE_URL shares "url" with ACTION_URL, so the raw key string alone cannot tell
	 * these pairs apart.
	 */
	public static final String ACTION_TYPE = "type";
	public static final String ACTION_TYPE_INTENT = "intent";
	public static final String ACTION_TYPE_APP = "app";
	public static final String ACTION_TYPE_URL = "url";
	public static final String ACTION_TYPE_API = "api";
	public static final String ACTION_TYPE_IGNORE = "ignore";

	public static final String ACTION_REF = "ref";
	public static final String ACTION_PKG = "pkg";
	public static final String ACTION_URL = "url";
	public static final String ACTION_APPPARAM = "appParam";

	public static final String INTENT_ACTION = "action";
	public static final String INTENT_DATA = "data";
	public static final String INTENT_EXTRA = "extra";
	public static final String INTENT_COMPONENT = "comp";
	public static final String INTENT_CLASS = "cls";

	public static final int COMPONENT_ACTIVITY = 1;
	public static final int COMPONENT_RECEIVER = 2;
	public static final int COMPONENT_SERVICE = 3;

	public static final String FREQUENCY_CAPPING = "freq";

	public static final String CCTIME = "cctime";
	public static final String OPTIN_CHECK = "optin";

	/**
	 * Numeric value-type tags running from 1 to 11 with no gaps; any other code has no constant
	 * here.
	 */
	public static final int DATA_TYPE_BOOLEAN = 1;
	public static final int DATA_TYPE_INT = 2;
	public static final int DATA_TYPE_INT_ARRAY = 3;
	public static final int DATA_TYPE_INT_ARRAYLIST = 4;
	public static final int DATA_TYPE_LONG = 5;
	public static final int DATA_TYPE_STRING = 6;
	public static final int DATA_TYPE_STRING_ARRAY = 7;
	public static final int DATA_TYPE_STRING_ARRAYLIST = 8;
	public static final int DATA_TYPE_DOUBLE = 9;
	public static final int DATA_TYPE_FLOAT = 10;
	public static final int DATA_TYPE_SHORT = 11;

	public static final String[] IMAGE_FILE_EXTENSIONS = {
		"jpg", "png", "bmp", "JPG", "PNG", "BMP",
	};

	// DB constants
	public static final int MID_MAX_LENGTH = 32;
	/**
	 * These limits count bytes, not characters: CardManager compares String.getBytes() lengths in
	 * the default charset, so a mid of 20 characters that each take two bytes (40 bytes) exceeds
	 * MID_MAX_LENGTH of 32.
	 */
	public static final int MSGTYPE_MAX_LENGTH = 20;
	public static final int TARGETID_MAX_LENGTH = 32;
	public static final int USERDATA_MAX_LENGTH = 10240; // Length 10240 (10KBytes)

	// Notification constants
	public static class Notification {
		public static final String CONTENT_TEXT = "contentText";
		public static final String CONTENT_TITLE = "contentTitle";
		public static final String SUB_CONTENT_TEXT = "subContentText";
		public static final String TICKER = "ticker";
		public static final String SMALLICON = "smallIcon";
		public static final String LARGEICON = "largeIcon";
		public static final String BANNER = "banner";
		public static final String BIGPICTURE = "bigPicture";
		public static final String FLIPPING_PERIOD = "fp";
		public static final String FLIPPING_ANIMATION = "fa";
		public static final String STYLE_FOLDED = "f";
		public static final String STYLE_EXPANDED = "e";
		public static final String FLIPPER_FOLDED = "flip_f";
		public static final String FLIPPER_EXPANDED = "flip_e";

		/**
		 * F_TYPE_* are folded-style codes and E_TYPE_* expanded-style codes; the E_TYPE values
		 * skip 3, so 3 is not a defined expanded type.
		 */
		public static final int F_TYPE_BASIC = 1;
		public static final int F_TYPE_BANNER = 2;
		public static final int F_TYPE_VIEWFLIPPER = 3;

		public static final int E_TYPE_NONE = 1;
		public static final int E_TYPE_BIGIMAGE = 2;
		public static final int E_TYPE_BIGTEXT = 4;
		public static final int E_TYPE_VIEWFLIPPER = 5;
	}

	// Popup constants
	public static class Popup {
		public static final int TYPE_TEXT_ONLY = 1;
		public static final int TYPE_IMAGE_ONLY = 2;
		public static final int TYPE_IMAGE_TEXT = 3;
		public static final int TYPE_WEB_VIEW = 4;

		/**
		 * POPUP_CONTENTS and STYLE_TYPE are both "pop", BUTTON_TEXT equals COLOR_BODY_TEXT
		 * ("text"), and STYLE_BOTTOM_VISIBLE equals COLOR_BOTTOM ("bottom").
		 */
		public static final String POPUP_CONTENTS = "pop";
		public static final String MAIN_IMG = "popupmain";
		public static final String BODY_TEXT = "body";
		public static final String BUTTON_TEXT = "text";
		public static final String BUTTON1 = "btn1";
		public static final String BUTTON2 = "btn2";
		public static final String WEB = "web";
		public static final String DISTURB = "disturb";

		public static final String STYLE_TYPE = "pop";
		public static final String STYLE_BUTTON_ALIGN = "btnalign";
		public static final String STYLE_CLOSE_BUTTON_VISIBLE = "close";
		public static final String STYLE_BOTTOM_VISIBLE = "bottom";
		public static final String STYLE_COLOR = "color";

		public static final String COLOR_BACKGROUND = "bg";
		public static final String COLOR_BODY_TEXT = "text";
		public static final String COLOR_LINE = "line";
		public static final String COLOR_BUTTON_TEXT = "btntext";
		public static final String COLOR_BOTTOM = "bottom";

		public static final int DEFAULT_COLOR_BACKGROUND = 0xfffafafa;
		public static final int DEFAULT_COLOR_TEXT = 0xde000000;
		public static final int DEFAULT_COLOR_LINE = 0xffe6e6e6;
		public static final int DEFAULT_COLOR_BUTTON_TEXT = 0xde000000;
		public static final int DEFAULT_COLOR_BOTTOM = 0xfff5f5f5;

		public static final int MAX_BUTTON_TEXT_LENGTH = 10;
	}

	// Resource paths and misc keys
	public static final String RES_TEXT_PATH = "/txt";
	/**
	 * Text lives at <cardDir>/txt/text.txt and images under <cardDir>/img; RESOURCE_PATH is the
	 * parent of all card directories and begins with "/" so it can be appended directly to the
	 * files-dir path.
	 */
	public static final String RES_TEXT_FILENAME = "text.txt";
	public static final String RES_IMAGE_PATH = "/img";
	public static final String RESOURCE_PATH = "/ppmt";
	public static final String RESPONSE_KEY_STATUS = "status";
	public static final String REFERRER_KEY = "ppmtref";
	public static final String REFERRER_KEY_MID = "mid";
	public static final String PLAYSTORE_REFERRER_KEY = "referrer";

	/**
	 * Card constants
	 */
	public static final int DEFAULT_FREQ_CAPPING_OFF = -1;
	/**
	 * The products are computed in int and then widened to long; 30*60*1000 = 1,800,000 and
	 * 60*60*1000 = 3,600,000 are far below the int limit.
	 */
	public static final long DISPLAY_RETRY_DELAY_MILLIS = 30 * 60 * 1000; // 30minutes
	public static final long REQUEST_RESOURCE_DELAY_MILLIS = 60 * 60 * 1000; // 1hour
	public static final long API_CALL_RETRY_DELAY_MILLIS = 60 * 60 * 1000; // 1hour
	public static final int MAX_ACTION_COUNT = 5;
	public static final int API_CALL_MAX_RETRY = 5;
	public static final int REQUEST_RESOURCE_MAX_RETRY = 5;
	public static final int DISPLAY_MAX_RETRY = 5;
	public static final int GET_CANCEL_STATUS_MAX_RETRY = 3;
	public static final int RESPONSE_CANCEL_STATUS_CODE = 400;
	public static final int RESPONSE_DISPLAY_STATUS_CODE = 200;
	/**
	 * 1000*60*60*24*7 = 604,800,000, still below Integer.MAX_VALUE, so the int product does not
	 * overflow; CardManager.isCardOverDated adds it to a card's TTL start or received time.
	 */
	public static final long CARD_SAVE_TIME_MILLIS = 1000 * 60 * 60 * 24 * 7; // 1week


	/**
	 * Returns specific card directory for resources
	 * 
	 * @param context
	 *            : application context
	 * @param mid
	 *            : message id
	 * @return full directory name
	 */
	public static String getCardDirectory(Context context, String mid) {
		// A null context or an empty mid gives null, and every caller in this document treats null
		// as having no usable directory.
		if (context == null || TextUtils.isEmpty(mid)) {
			return null;
		}

		// Going through the application context makes the result independent of which Context is
		// passed in.
		String path = context.getApplicationContext().getFilesDir().getPath();
		File baseDir = new File(path + RESOURCE_PATH);
		try {
			// Canonicalizing baseDir/mid and requiring its parent to equal the canonical baseDir
			// accepts only a single plain name: "../x", "a/b" and "." all resolve to another
			// parent and return null, while "abc" yields <filesDir>/ppmt/abc.
			File parent = new File(baseDir, mid).getCanonicalFile().getParentFile();
			if (parent == null || !parent.equals(baseDir.getCanonicalFile())) {
				return null;
			}
		} catch (IOException e) {
			// If canonicalization throws, the mid is rejected rather than returned unchecked.
			return null;
		}
		// The returned string is built from the raw mid; the check above only decides whether
		// anything is returned.
		return path + RESOURCE_PATH + "/" + mid;
	}

	/**
	 * Returns image file directory for specific card
	 * 
	 * @param context
	 *            : application context
	 * @param mid
	 *            : message id
	 * @return full directory name
	 */
	public static String getCardImgFileDirectory(Context context, String mid) {
		// The null checks repeat getCardDirectory's own, so the result is null in the same cases;
		// for mid "abc" it is <filesDir>/ppmt/abc/img.
		if (context == null || TextUtils.isEmpty(mid)) {
			return null;
		}

		String dir = getCardDirectory(context, mid);
		if (dir == null) {
			return null;
		}
		return dir + RES_IMAGE_PATH;
	}

	/**
	 * Returns full path for contents text file
	 * 
	 * @param context
	 *            : application context
	 * @param mid
	 *            : message id
	 * @return full path of contents text file
	 */
	public static String getCardTxtFilePath(Context context, String mid) {
		// Uses the same validation as the image helper; for mid "abc" the result is
		// <filesDir>/ppmt/abc/txt/text.txt, and null whenever the mid is rejected.
		if (context == null || TextUtils.isEmpty(mid)) {
			return null;
		}

		String path = getCardDirectory(context, mid);
		if (path == null) {
			return null;
		}
		return path + RES_TEXT_PATH + "/" + RES_TEXT_FILENAME;
	}
}
