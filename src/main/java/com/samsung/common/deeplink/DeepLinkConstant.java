/*
 * Names every string the deep-link code matches against a URI: its scheme, its host, the action
 * query parameter, other parameter keys, targets and share platforms. Each enum keeps its literal
 * string in a private field and returns it from getString. Most enums also offer a static lookup
 * that scans values() and returns the constant whose string equals the input, or null.
 * DeepLinkUtils uses these lookups to turn a URI into scheme, host and action, and DeepLinkManager
 * routes on that result.
 */
package com.samsung.common.deeplink;

public interface DeepLinkConstant {

	/**
	 * value is the short code used in links, and name is a display label; getPlatformName returns
	 * the field, not Enum.name(), so SHARE_VIA gives "Share via" rather than "SHARE_VIA".
	 */
	public static enum SharePlatformType {
		FACEBOOK("fb","FaceBook"), TWITTER("tw","Twitter"), 
		KAKAOTALK("kt","KakaoTalk"), KAKAOSTORY("ks","KakaoStory"),
		LINE("ln","LINE"), INSTAGRAM("in","Instagram"),
		WECHAT_MY_FRIEND("wcf","Wechat My friend"), WECHAT_MOMENT("wcm","Wechat Moment"),
		WEIBO("wb","Weibo"), SHARE_VIA("sv","Share via");

		private String value;
		private String name;

		private SharePlatformType(String value, String name) {
			this.value = value;
			this.name = name;
		}

		public String getString() {
			return this.value;
		}

		public String getPlatformName() {
			return this.name;
		}

		/**
		 * A linear, case-sensitive match on the short code; an unknown code or a null input gives
		 * null, because equals(null) is false for every constant.
		 */
		public static SharePlatformType getSharePlatfomType(String value) {
			for (SharePlatformType smt : SharePlatformType.values()) {
				if (smt.value.equals(value)) {
					return smt;
				}
			}
			return null;
		}
	}

	/**
	 * Values are matched exactly as written; three targets use the digit strings "1" to "3"
	 * instead of words.
	 */
	public static enum TargetType {
		MY_STATIONS("mystations"), CUSTOMIZE_DIAL("customizedial"), SETTINGS("settings"),
		CONTACT_US("contactus"), PURCHASED("purchased"), FAVORITES("favorites"), 
		ON_DEVICE("ondevice"), PLAYLISTS("playlists"), HISTORY("history"), PREMIUM("premium"),
		PRODUCT_TAB("producttab"), VOUCHER_TAB("vouchertab"), SUBSCRIPTION_TAB("subscriptiontab"),
		SONG("song"), ALBUM("album"), ARTIST("artist"), 
		MILK_PICK("milkpick"), MILK_PICK_DETAIL("milkpickdetail"), MILK_RADIO("milkradio"),
		TOP_CHART("topchart"), NEW_RELEASE("newrelease"), MUSIC_VIDEO("musicvideo"),
		DOWNLOAD_CART("downloadcart"), SEARCH("search"),
		GALAXY_APPS("1"), GOOGLE_APPS("2"), BOTH_APPS("3"),
		SAMSUNG_MUSIC("samu"), WEBVIEW("webview"), BROWSER("browser"), LIST("list"),
		LOGIN("login"), STAY("stay"), NO_FEEDBACK("nofeedback");

		private String value;

		private TargetType(String value) {
			this.value = value;
		}

		public String getString() {
			return this.value;
		}

		/**
		 * The match is case-sensitive, so "Song" gives null while "song" gives SONG.
		 */
		public static TargetType getTargetType(String value) {
			for (TargetType tt : TargetType.values()) {
				if (tt.value.equals(value)) {
					return tt;
				}
			}
			return null;
		}
	}

	/**
	 * Query parameter keys that DeepLinkUtils.getParameterValue reads through getString; the key
	 * is used exactly as written here, mixed case included, as with "promotionId". This enum has
	 * no reverse lookup.
	 */
	public static enum ParameterType {
		ACTION("action"), TARGET("target"), TARGET_ID("targetid"),
		STATION("station"), STATION_ID("stationid"), ARTIST("artist"),
		ARTIST_ID("artistid"), TRACK("track"), TRACK_ID("trackid"),
		SEED_LIST("seedlist"), REALTIME_ID("realtimeid"), DAILY_ID("dailyid"),
		WEEKLY_ID("weeklyid"), ALL_ID("allid"), DOMESTIC_ID("domesticid"),
		INTERNATIONAL_ID("internationalid"), ALL_NEW_ID("allnewid"), 
		ALL_HOT_ID("allhotid"), DOMESTIC_NEW_ID("domesticnewid"), 
		DOMESTIC_HOT_ID("domestichotid"), INTERNATIONAL_NEW_ID("internationalnewid"), 
		INTERNATIONAL_HOT_ID("internationalhotid"), RADIOBOX_ID("radioboxid"),
		TRACK_LIST("tracklist"), TAB("tab"), VOUCHER("voucher"), ACTIVATE_CODE("activatecode"),
		ACTIVATE_ID("activateid"), TITLE("title"), MESSAGE("message"), IMAGE_URL("imageurl"),
		TYPE("type"), LINK("link"), KEYWORD("keyword"), PRODUCT_ID("productid"),
		PRICING_TYPE_CODE("pricingtypecode"), PROMOTION_ID("promotionId"), ORIGIM("origin"),
		PERIOD("period"), UNIT("unit"), OPTION("option");

		private String value;

		private ParameterType(String value) {
			this.value = value;
		}

		public String getString() {
			return this.value;
		}
	}

	/**
	 * Values of the "action" query parameter; a host and an action together select a task in
	 * DeepLinkManager.
	 */
	public static enum ActionType {
		LAUNCH("launch"),
		PLAY("play"), PAUSE("pause"), 
		PREV("prev"), NEXT("next"), 
		CREATE("create"),
		CREATE_AND_PLAY("createplay"),
		ADD("add"),
		ADD_AND_PLAY("addplay"), SHARE("share"), UPDATE("update"),
		INSTALL("install"), EMERGENCY("emergency"), ORDER("order"),
		CLOSE("close"), BACK("back"), DO_NOT_SHOW("donotshow"),
		CLOSE_AND_LAUNCH("closelaunch"),
		CREATE_QUESTION("createquestion"),
		SEND_LOG("sendlog");

		private String value;

		private ActionType(String value) {
			this.value = value;
		}

		public String getString() {
			return this.value;
		}

		/**
		 * Returns null for a missing or unknown action, which makes DeepLinkManager build no task
		 * for a radio URI.
		 */
		public static ActionType getActionType(String value) {
			for (ActionType at : ActionType.values()) {
				if (at.value.equals(value)) {
					return at;
				}
			}

			return null;
		}
	}

	public static enum HostType {
		MOD("mod"), MAIN("main"), ME("me"), MENU("menu"),
		NOTICE("notice"), ANNOUNCEMENT("announcement"), 
		APP("app"), PURCHASE("purchase"), SERVICE("service");

		private String value;

		private HostType(String value) {
			this.value = value;
		}

		public String getString() {
			return this.value;
		}

		public static HostType getHostType(String value) {
			for (HostType ht : HostType.values()) {
				if (ht.value.equals(value)) {
					return ht;
				}
			}
			return null;
		}
	}

	/**
	 * RADIO URIs are routed by host and action; FILE and CONTENT URIs go straight to file
	 * playback, whatever their host.
	 */
	public static enum SchemeType {
		RADIO("radio"), FILE("file"), CONTENT("content");

		private String value;

		private SchemeType(String value) {
			this.value = value;
		}

		public String getString() {
			return this.value;
		}

		public static SchemeType getSchemeType(String value) {
			for (SchemeType st : SchemeType.values()) {
				if (st.value.equals(value)) {
					return st;
				}
			}
			return null;
		}
	}
}
