/*
 * Turns a notification card's style, user data, text resource and downloaded image files into the
 * fields of a NotificationCard. parseUserData reads the folded and expanded layout types from the
 * style JSON, and for flipper layouts also reads the flip period and animation. parseTextContents
 * and parseImageContents then use those types to index the per-type key tables, so parseUserData
 * must run before them. In each table, row n-1 lists the resource keys that type n needs. An
 * unknown type, or missing required data, ends in WrongCardDataException.
 */
package com.samsung.android.sdk.ppmt.content;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.FileIOUtils;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.exception.InternalCardException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification Card Parser
 */
public class NotificationCardParser extends CardParser {
	/**
	 * Text keys by folded type: only folded type 1 carries title, text and sub text, while types 2
	 * and 3 carry no text; the three rows make 1..3 the valid folded types.
	 */
	private final String[][] FOLDED_TXT_RES = { { "contentTitle", "contentText", "subContentText" }, {}, {} };

	/**
	 * Text keys by expanded type: types 2 to 4 need title and text, types 1 and 5 need none; the
	 * five rows make 1..5 the valid expanded types.
	 */
	private final String[][] EXPANDED_TXT_RES = { {}, { "contentTitle", "contentText" }, { "contentTitle", "contentText" },
			{ "contentTitle", "contentText" }, {} };

	/**
	 * Image keys by folded type: type 1 uses icons, type 2 a banner, and type 3 the numbered
	 * flip_f image series.
	 */
	private final String[][] FOLDED_IMG_RES = { { "smallIcon", "largeIcon" }, { "banner" }, { "flip_f" } };

	/**
	 * Image keys by expanded type: types 2 and 3 add a big picture to the icons, type 4 uses only
	 * icons, and type 5 uses the numbered flip_e series.
	 */
	private final String[][] EXPANDED_IMG_RES = { {}, { "smallIcon", "largeIcon", "bigPicture" }, { "smallIcon", "largeIcon",
			"bigPicture" }, { "smallIcon", "largeIcon" }, { "flip_e" } };

	/**
	 * Upper bound for a numbered flip series, so at most flip_f1 through flip_f10 are collected
	 * and any higher numbers are ignored.
	 */
	public final static int MAX_FLIP_COUNT = 10;

	@Override
	public void parseUserData(Card card, JSONObject userdata) throws InternalCardException.WrongCardDataException,
			InternalCardException.NotSupportedTypeException {
		super.parseUserData(card, userdata);

		NotificationCard noticard = (NotificationCard) card;

		try {
			// The style must hold integer "f" and "e"; if either is missing, getInt throws
			// JSONException, which the catch below turns into WrongCardDataException.
			JSONObject style = new JSONObject(noticard.getStyle());
			JSONObject flipAnims = null;

			noticard.setFoldedType(style.getInt("f"));
			noticard.setExpandedType(style.getInt("e"));

			flipAnims = userdata.optJSONObject("fa");

			// expanded type 5 is the flipper layout
			if (CardData.Notification.E_TYPE_VIEWFLIPPER == noticard.getExpandedType()) {
				// The "fp" object is required only for a flipper layout, and the period it gives
				// must be positive; for example, 0 or -1 rejects the card.
				JSONObject flipPeriods = userdata.getJSONObject("fp");

				noticard.setExpandedFlipPeriod(flipPeriods.getInt("e"));
				if (noticard.getExpandedFlipPeriod() <= 0) {
					Slog.e(TAG, "invalid flipping period");
					throw new InternalCardException.WrongCardDataException();
				}

				// The animation is optional: with no "fa" object nothing is set, and with the
				// object but no "e" key optInt stores 0.
				if (null != flipAnims) {
					noticard.setExpandedFlipAnim(flipAnims.optInt("e"));
				}
			}

			// folded type 3 is the flipper layout
			if (CardData.Notification.F_TYPE_VIEWFLIPPER == noticard.getFoldedType()) {
				JSONObject flipPeriods = userdata.getJSONObject("fp");

				noticard.setFoldedFlipPeriod(flipPeriods.getInt("f"));
				if (noticard.getFoldedFlipPeriod() <= 0) {
					Slog.e(TAG, "invalid flipping period");
					throw new InternalCardException.WrongCardDataException();
				}

				if (null != flipAnims) {
					noticard.setFoldedFlipAnim(flipAnims.optInt("f"));
				}
			}
		} catch (Exception e) {
			// Every failure in the try is logged and rethrown as a new WrongCardDataException,
			// including the ones thrown above, so callers see one exception type.
			Slog.e(TAG, "invalid userdata. " + e.toString());
			throw new InternalCardException.WrongCardDataException();
		}
	}

	@Override
	public void parseTextContents(Card card, JSONObject textResource) throws InternalCardException.WrongCardDataException,
			InternalCardException.InvalidArgumentException {
		NotificationCard noticard;
		int i;

		if (null == card || null == textResource) {
			throw new InternalCardException.InvalidArgumentException();
		}

		noticard = (NotificationCard) card;

		// Both types are checked against the table row counts before indexing, so a folded type of
		// 4 is rejected here instead of overrunning FOLDED_TXT_RES.
		if (!isValidType(FOLDED_TXT_RES, noticard.getFoldedType())
				|| !isValidType(EXPANDED_TXT_RES, noticard.getExpandedType())) {
			Slog.e(TAG, "[" + card.getMid() + "] fail to parse resource. not supported type");
			throw new InternalCardException.WrongCardDataException();
		}

		try {
			// The ticker is required, and each newline becomes a space, so "Sale\nToday" is stored
			// as "Sale Today".
			noticard.setTicker(textResource.getString("ticker").replaceAll("\n", " "));

			// Type n reads row n-1; for example, folded type 1 fetches contentTitle, contentText
			// and subContentText.
			for (i = 0; i < FOLDED_TXT_RES[noticard.getFoldedType() - 1].length; i++) {
				setCardTxtData(noticard, textResource, FOLDED_TXT_RES[noticard.getFoldedType() - 1][i]);
			}

			for (i = 0; i < EXPANDED_TXT_RES[noticard.getExpandedType() - 1].length; i++) {
				setCardTxtData(noticard, textResource, EXPANDED_TXT_RES[noticard.getExpandedType() - 1][i]);
			}

			// Click actions come from the same text resource, and the card is rejected when
			// CardAction.isValid fails for them with "1".
			ArrayList<CardAction> actions = CardAction.parse(textResource);
			if (!CardAction.isValid(actions, "1")) {

				Slog.e(TAG, "[" + card.getMid() + "] fail to parse resource. invalid landing page");
				throw new InternalCardException.WrongCardDataException();
			}
			noticard.setClickActions(actions);

		} catch (JSONException e) {
			Slog.e(TAG, "[" + card.getMid() + "] fail to parse resource. " + e.toString());
			throw new InternalCardException.WrongCardDataException();
		}
	}

	@Override
	public void parseImageContents(Context context, Card card) throws InternalCardException.WrongCardDataException,
			InternalCardException.InvalidArgumentException {
		NotificationCard noticard;
		int i;

		if (null == context || null == card) {
			throw new InternalCardException.InvalidArgumentException();
		}

		String curDir = CardData.getCardImgFileDirectory(context, card.getMid());
		noticard = (NotificationCard) card;

		if (!isValidType(FOLDED_IMG_RES, noticard.getFoldedType())
				|| !isValidType(EXPANDED_IMG_RES, noticard.getExpandedType())) {
			Slog.e(TAG, "[" + card.getMid() + "] fail to parse image. not supported type");
			throw new InternalCardException.WrongCardDataException();
		}

		// Image files are looked up in the card's own image directory, using the same type-to-row
		// mapping as the text tables.
		for (i = 0; i < FOLDED_IMG_RES[noticard.getFoldedType() - 1].length; i++) {
			setCardImgData(curDir, noticard, FOLDED_IMG_RES[noticard.getFoldedType() - 1][i]);
		}

		for (i = 0; i < EXPANDED_IMG_RES[noticard.getExpandedType() - 1].length; i++) {
			setCardImgData(curDir, noticard, EXPANDED_IMG_RES[noticard.getExpandedType() - 1][i]);
		}
	}

	/**
	 * Accepts a type from 1 to the number of rows, so adding a row to a table is what adds a
	 * supported type.
	 */
	private boolean isValidType(String[][] resources, int type) {
		return type >= 1 && type <= resources.length;
	}

	/**
	 * Title and text are required, because getString throws JSONException when they are absent.
	 * subContentText is optional and stays null when missing, and keys not listed here are
	 * ignored.
	 */
	private void setCardTxtData(NotificationCard noticard, JSONObject textResource, String reskey) throws JSONException,
			InternalCardException.InvalidArgumentException {
		if (null == noticard || null == textResource || TextUtils.isEmpty(reskey)) {
			throw new InternalCardException.InvalidArgumentException();
		}

		if ("contentTitle".equals(reskey)) {
			noticard.setContentTitle(applyLRMUnicode(textResource.getString(reskey), false));
		} else if ("contentText".equals(reskey)) {
			noticard.setContentText(applyLRMUnicode(textResource.getString(reskey), false));
		} else if ("subContentText".equals(reskey)) {
			noticard.setSubContentText(applyLRMUnicode(textResource.optString(reskey, null), false));
		}
	}

	private void setCardImgData(String dir, NotificationCard noticard, String reskey) throws InternalCardException.WrongCardDataException,
			InternalCardException.InvalidArgumentException {
		int i;
		String imgPath = null;

		if (TextUtils.isEmpty(dir) || null == noticard || TextUtils.isEmpty(reskey)) {
			throw new InternalCardException.InvalidArgumentException();
		}

		// A flip series is found by appending 1, 2, 3… to the key. If the first file is missing,
		// the card is rejected; the search stops at the first later gap, so flip_f1, flip_f2 and
		// flip_f4 yield two paths.
		if ("flip_f".equals(reskey) || "flip_e".equals(reskey)) {
			for (i = 1; i <= MAX_FLIP_COUNT; i++) {
				imgPath = FileIOUtils.findCertainExtension(dir, (reskey + i), CardData.IMAGE_FILE_EXTENSIONS);
				if (null == imgPath) {
					if (1 == i) {
						throw new InternalCardException.WrongCardDataException();
					} else {
						break;
					}
				}

				if ("flip_f".equals(reskey)) {
					noticard.putFoldedFlipperPaths(imgPath);
				} else {
					noticard.putExpandedFlipperPaths(imgPath);
				}
			}
			return;
		}

		// Icon paths are stored even when no file is found, so they may be null, while bigPicture
		// and banner must exist or the card is rejected.
		imgPath = FileIOUtils.findCertainExtension(dir, reskey, CardData.IMAGE_FILE_EXTENSIONS);

		if ("largeIcon".equals(reskey)) {
			noticard.setLargeIconPath(imgPath);
		} else if ("smallIcon".equals(reskey)) {
			noticard.setSmallIconPath(imgPath);
		} else {
			if (null == imgPath) {
				throw new InternalCardException.WrongCardDataException();
			}

			if ("bigPicture".equals(reskey)) {
				noticard.setBigPicturePath(imgPath);
			} else if ("banner".equals(reskey)) {
				noticard.setBannerPicturePath(imgPath);
			}
		}
	}
}
