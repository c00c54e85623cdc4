/*
 * Fills a PopupCard from its style JSON, its user data, the "pop" object of its text resource and
 * its image files. parseUserData must run first, because it sets the template type and bottom
 * visibility that the other two methods read. Template type n selects row n-1 of TXT_RES and
 * IMG_RES. Colors fall back to defaults, but missing required text, a missing button, invalid
 * button actions or a missing image raise WrongCardDataException.
 */
package com.samsung.android.sdk.ppmt.content;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.FileIOUtils;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.exception.InternalCardException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Popup Card Parser
 */
public class PopupCardParser extends CardParser {
	/**
	 * Text keys by template type: types 1 and 3 need an HTML body, type 4 needs a web URL, and
	 * type 2 needs no text.
	 */
	private final String[][] TXT_RES = { { "body" }, {}, { "body" }, { "web" } };

	/**
	 * Image keys by template type: only types 2 and 3 need the popupmain image.
	 */
	private final String[][] IMG_RES = { {}, { "popupmain" }, { "popupmain" }, {} };

	@Override
	public void parseUserData(Card card, JSONObject userdata) throws InternalCardException.WrongCardDataException,
			InternalCardException.NotSupportedTypeException {
		super.parseUserData(card, userdata);

		PopupCard popcard = (PopupCard) card;

		try {
			// Only the value 1 turns disturb on, and a missing key reads as 0; test messages turn
			// it on regardless.
			popcard.setIsDisturbOn(1 == userdata.optInt("disturb", 0));
			if (popcard.isTestMsg()) {
				popcard.setIsDisturbOn(true);
			}

			JSONObject style = new JSONObject(popcard.getStyle());
			// "pop" is required. Bottom and close default to 1, and any other value such as 0 or 2
			// hides them.
			popcard.setTemplateType(style.getInt("pop"));
			popcard.setIsBottomVisible(1 == style.optInt("bottom", 1));
			popcard.setIsCloseButtonVisible(1 == style.optInt("close", 1));
			popcard.setButtonAlign(style.optInt("btnalign", 1));

			// With no color object, all five defaults are used. With one, each color falls back on
			// its own, so a bad "bg" still lets a good "text" apply.
			JSONObject color = style.optJSONObject("color");
			if (null == color) {
				popcard.setBackgroudColor(CardData.Popup.DEFAULT_COLOR_BACKGROUND);
				popcard.setBottomColor(CardData.Popup.DEFAULT_COLOR_BOTTOM);
				popcard.setTextColor(CardData.Popup.DEFAULT_COLOR_TEXT);
				popcard.setButtonTextColor(CardData.Popup.DEFAULT_COLOR_BUTTON_TEXT);
				popcard.setLineColor(CardData.Popup.DEFAULT_COLOR_LINE);
			} else {
				popcard.setBackgroudColor(parseColor(color.optString("bg"), CardData.Popup.DEFAULT_COLOR_BACKGROUND));
				popcard.setBottomColor(parseColor(color.optString("bottom"), CardData.Popup.DEFAULT_COLOR_BOTTOM));
				popcard.setTextColor(parseColor(color.optString("text"), CardData.Popup.DEFAULT_COLOR_TEXT));
				popcard.setButtonTextColor(parseColor(color.optString("btntext"), CardData.Popup.DEFAULT_COLOR_BUTTON_TEXT));
				popcard.setLineColor(parseColor(color.optString("line"), CardData.Popup.DEFAULT_COLOR_LINE));
			}
		} catch (Exception e) {
			Slog.w(TAG, "[" + card.getMid() + "] invalid userdata. " + e.toString());
			throw new InternalCardException.WrongCardDataException();
		}
	}

	/**
	 * Empty strings skip parsing. A string Color.parseColor cannot read, such as "bluish", throws,
	 * and that is swallowed, so the default is returned.
	 */
	private int parseColor(String colorString, int defaultColor) {
		int color = defaultColor;

		if (!TextUtils.isEmpty(colorString)) {
			try {
				color = Color.parseColor(colorString);
			} catch (Exception e) {
			}
		}

		return color;
	}

	@Override
	public void parseTextContents(Card card, JSONObject textResource) throws InternalCardException.WrongCardDataException,
			InternalCardException.InvalidArgumentException {
		PopupCard popcard;
		int i;

		if (null == card || null == textResource) {
			throw new InternalCardException.InvalidArgumentException();
		}

		popcard = (PopupCard) card;

		if (!isValidType(TXT_RES, popcard.getTemplateType())) {
			Slog.e(TAG, "[" + card.getMid() + "] invalid resource file. not supported type");
			throw new InternalCardException.WrongCardDataException();
		}

		try {
			// The "pop" object is required for every template type, including type 2, which reads
			// no text keys.
			JSONObject popAttr = textResource.getJSONObject("pop");

			for (i = 0; i < TXT_RES[popcard.getTemplateType() - 1].length; i++) {
				setCardTxtData(popcard, popAttr, TXT_RES[popcard.getTemplateType() - 1][i]);
			}

			// Button attributes
			if (popcard.isBottomVisible()) {
				// Buttons are read only when the bottom is visible; "btn1" and its "text" are then
				// required.
				JSONObject button1 = popAttr.getJSONObject("btn1");

				String btn1text = button1.getString("text");
				// Text longer than MAX_BUTTON_TEXT_LENGTH is cut to its first
				// MAX_BUTTON_TEXT_LENGTH characters; shorter text is kept whole.
				popcard.setButton1Text(btn1text.length() > CardData.Popup.MAX_BUTTON_TEXT_LENGTH ? (btn1text.substring(0, CardData.Popup.MAX_BUTTON_TEXT_LENGTH)) : (btn1text));
				popcard.setButton1Actions(CardAction.parse(button1));
				if (!CardAction.isValid(popcard.getButton1Actions(), "2")) {
					Slog.e(TAG, "[" + card.getMid() + "] fail to parse resource. invalid landing page");
					throw new InternalCardException.WrongCardDataException();
				}

				// The second button is optional, but once present it needs "text" and actions that
				// pass validation, like the first.
				JSONObject button2 = popAttr.optJSONObject("btn2");
				if (null != button2) {
					String btn2text = button2.getString("text");
					popcard.setButton2Text(btn2text.length() > CardData.Popup.MAX_BUTTON_TEXT_LENGTH ? (btn2text.substring(0, CardData.Popup.MAX_BUTTON_TEXT_LENGTH)) : (btn2text));
					popcard.setButton2Actions(CardAction.parse(button2));
					if (!CardAction.isValid(popcard.getButton2Actions(), "2")) {
						Slog.e(TAG, "[" + card.getMid() + "] fail to parse resource. invalid landing page");
						throw new InternalCardException.WrongCardDataException();
					}
				}
			}

		} catch (JSONException e) {
			Slog.e(TAG, "[" + card.getMid() + "] invalid resource file. " + e.toString());
			throw new InternalCardException.WrongCardDataException();
		}
	}

	@Override
	public void parseImageContents(Context context, Card card) throws InternalCardException.WrongCardDataException,
			InternalCardException.InvalidArgumentException {
		PopupCard popcard;
		int i;

		if (null == context || null == card) {
			throw new InternalCardException.InvalidArgumentException();
		}

		String curDir = CardData.getCardImgFileDirectory(context, card.getMid());
		popcard = (PopupCard) card;

		if (!isValidType(IMG_RES, popcard.getTemplateType())) {
			Slog.e(TAG, "[" + card.getMid() + "] fail to parse image. not supported type");
			throw new InternalCardException.WrongCardDataException();
		}

		// Type n loads row n-1, so types 1 and 4 load no image and leave the main image path null.
		for (i = 0; i < IMG_RES[popcard.getTemplateType() - 1].length; i++) {
			setCardImgData(curDir, popcard, IMG_RES[popcard.getTemplateType() - 1][i]);
		}
	}

	/**
	 * Accepts 1 to the table's row count, which is 4 for both tables here.
	 */
	private boolean isValidType(String[][] resources, int type) {
		return type >= 1 && type <= resources.length;
	}

	private void setCardTxtData(PopupCard popcard, JSONObject attributes, String reskey) throws JSONException,
			InternalCardException.InvalidArgumentException, InternalCardException.WrongCardDataException {
		if (null == popcard || null == attributes || TextUtils.isEmpty(reskey)) {
			throw new InternalCardException.InvalidArgumentException();
		}

		if ("body".equals(reskey)) {
			// The body is adjusted with applyLRMUnicode (flag true) and then parsed as HTML. Any
			// exception from the HTML parse rejects the card.
			String lrmText = applyLRMUnicode(attributes.getString(reskey), true);
			try {
				popcard.setBodyText(Html.fromHtml(lrmText));
			} catch (Exception e) {
				throw new InternalCardException.WrongCardDataException();
			}

		} else if ("web".equals(reskey)) {
			// A missing "web" throws JSONException, which parseTextContents turns into
			// WrongCardDataException.
			popcard.setWebUrl(attributes.getString(reskey));
		}
	}

	private void setCardImgData(String curDir, PopupCard popcard, String strRes) throws InternalCardException.WrongCardDataException,
			InternalCardException.InvalidArgumentException {
		String imgPath;

		if (TextUtils.isEmpty(curDir) || null == popcard || TextUtils.isEmpty(strRes)) {
			throw new InternalCardException.InvalidArgumentException();
		}

		// Only "popupmain" is handled; if no file with an allowed extension is found, the card is
		// rejected instead of storing a null path.
		if ("popupmain".equals(strRes)) {
			imgPath = FileIOUtils.findCertainExtension(curDir, strRes, CardData.IMAGE_FILE_EXTENSIONS);
			if (null == imgPath) {
				throw new InternalCardException.WrongCardDataException();
			}

			popcard.setMainImagePath(imgPath);
		}
	}
}
