/*
 * Holds the parsed state of a popup card, which PopupCardParser fills through the setters, and
 * exports it as a Bundle for display. isSupportType adds a template range of 1 to 4 on top of the
 * base check. getDisplayMeta extends the base Bundle with the popup keys. The setters store values
 * without checking them.
 */
package com.samsung.android.sdk.ppmt.content;

import android.os.Bundle;

import com.samsung.android.sdk.ppmt.common.Slog;

import java.util.ArrayList;

/**
 * The Popup card data model class.
 */
public class PopupCard extends Card {
	private final static String TAG = PopupCard.class.getSimpleName();

	/**
	 * Set only when the user data "disturb" is exactly 1, and forced on for test messages by the
	 * parser.
	 */
	private boolean mIsDisturbOn;
	private boolean mIsBottomVisible;
	private boolean mIsCloseButtonVisible;

	/**
	 * Raw value of the style "btnalign", 1 when absent; it is passed on unchanged as "btn_align".
	 */
	private int mButtonAlign;
	/**
	 * Selects a parser table row and must be 1 to 4 to be supported; it stays 0 until the parser
	 * sets it.
	 */
	private int mTemplateType;
	private int mButtonTextColor;
	/**
	 * This field and the other color fields hold color ints from Color.parseColor, or the
	 * CardData.Popup defaults when a value is absent or fails to parse.
	 */
	private int mBackgroudColor;
	private int mBottomColor;
	private int mTextColor;
	private int mLineColor;

	/**
	 * A CharSequence, so the styled result of Html.fromHtml for the body is kept.
	 */
	private CharSequence mBodyText;
	private String mButton1Text;
	private String mButton2Text;
	private String mWebUrl;
	private String mMainImagePath;

	/**
	 * Both lists remain null when the bottom area is hidden, and the second stays null when there
	 * is no "btn2".
	 */
	private ArrayList<CardAction> mButton1Actions;
	private ArrayList<CardAction> mButton2Actions;

	public PopupCard(String id, String style, String userdata, int quota, String ttl) {
		super(id, style, userdata, quota, ttl);
	}

	@Override
	public boolean isSupportType() {
		// The base check runs first; a card passing it with template type 0 or 5 still fails, and
		// either failure is logged with the type.
		if (super.isSupportType()) {
			if (mTemplateType >= 1 && mTemplateType <= 4) {
				return true;
			}
		}
		Slog.e(TAG, "[" + this.getMid() + "] not supported type. type:" + mTemplateType);
		return false;
	}

	public int getTemplateType() {
		return mTemplateType;
	}

	public void setTemplateType(int templateType) {
		this.mTemplateType = templateType;
	}

	public boolean isBottomVisible() {
		return mIsBottomVisible;
	}

	public void setIsBottomVisible(boolean bottom) {
		this.mIsBottomVisible = bottom;
	}

	public boolean isCloseButtonVisible() {
		return mIsCloseButtonVisible;
	}

	public void setIsCloseButtonVisible(boolean isClose) {
		this.mIsCloseButtonVisible = isClose;
	}

	public int getButtonAlign() {
		return mButtonAlign;
	}

	public void setButtonAlign(int btnAlign) {
		this.mButtonAlign = btnAlign;
	}

	public boolean isDisturbOn() {
		return mIsDisturbOn;
	}

	public void setIsDisturbOn(boolean isDisturbOn) {
		this.mIsDisturbOn = isDisturbOn;
	}

	public int getBackgroudColor() {
		return mBackgroudColor;
	}

	public void setBackgroudColor(int backgroundColor) {
		this.mBackgroudColor = backgroundColor;
	}

	public int getBottomColor() {
		return mBottomColor;
	}

	public void setBottomColor(int bottomColor) {
		this.mBottomColor = bottomColor;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public void setTextColor(int textColor) {
		this.mTextColor = textColor;
	}

	public int getButtonTextColor() {
		return mButtonTextColor;
	}

	public void setButtonTextColor(int buttonTextColor) {
		this.mButtonTextColor = buttonTextColor;
	}

	public int getLineColor() {
		return mLineColor;
	}

	public void setLineColor(int lineColor) {
		this.mLineColor = lineColor;
	}

	public CharSequence getBodyText() {
		return mBodyText;
	}

	public void setBodyText(CharSequence body) {
		this.mBodyText = body;
	}

	public String getButton1Text() {
		return mButton1Text;
	}

	public void setButton1Text(String button1) {
		this.mButton1Text = button1;
	}

	public String getButton2Text() {
		return mButton2Text;
	}

	public void setButton2Text(String button2) {
		this.mButton2Text = button2;
	}

	public String getWebUrl() {
		return mWebUrl;
	}

	public void setWebUrl(String webUrl) {
		this.mWebUrl = webUrl;
	}

	public String getMainImagePath() {
		return mMainImagePath;
	}

	public void setMainImagePath(String mainImage) {
		this.mMainImagePath = mainImage;
	}

	public ArrayList<CardAction> getButton1Actions() {
		return mButton1Actions;
	}

	public void setButton1Actions(ArrayList<CardAction> button1Actions) {
		this.mButton1Actions = button1Actions;
	}

	public ArrayList<CardAction> getButton2Actions() {
		return mButton2Actions;
	}

	public void setButton2Actions(ArrayList<CardAction> button2Actions) {
		this.mButton2Actions = button2Actions;
	}

	@Override
	public Bundle getDisplayMeta() {
		// Starts from the base metadata and adds the popup keys; null text or path fields are
		// stored as null entries, not left out.
		Bundle meta = super.getDisplayMeta();

		meta.putInt("template_type", this.getTemplateType());
		meta.putBoolean("bottom_visible", this.isBottomVisible());
		meta.putBoolean("close_visible", this.isCloseButtonVisible());
		meta.putInt("btn_align", this.getButtonAlign());

		meta.putInt("color_bg", this.getBackgroudColor());
		meta.putInt("color_bottom", this.getBottomColor());
		meta.putInt("color_btn_text", this.getButtonTextColor());
		meta.putInt("color_body", this.getTextColor());
		meta.putInt("color_line", this.getLineColor());

		meta.putCharSequence("body_text", this.getBodyText());
		meta.putString("web", this.getWebUrl());
		meta.putString("btn1_text", this.getButton1Text());
		meta.putString("btn2_text", this.getButton2Text());

		meta.putString("img_main", this.getMainImagePath());

		// at most 5 actions per button
		int i;
		// Actions go under indexed keys, so a list of three gives btn1_action0 to btn1_action2; a
		// null list adds no action keys.
		if (null != this.getButton1Actions()) {
			for (i = 0; i < CardData.MAX_ACTION_COUNT && i < this.getButton1Actions().size(); i++) {
				CardAction action = this.getButton1Actions().get(i);
				meta.putBundle("btn1_action" + i, action.toBundle());
			}
		}

		if (null != this.getButton2Actions()) {
			for (i = 0; i < CardData.MAX_ACTION_COUNT && i < this.getButton2Actions().size(); i++) {
				CardAction action = this.getButton2Actions().get(i);
				meta.putBundle("btn2_action" + i, action.toBundle());
			}
		}

		// Test messages were forced to true by the parser, so they always export "disturb" as
		// true.
		meta.putBoolean("disturb", this.isDisturbOn());

		return meta;
	}
}
