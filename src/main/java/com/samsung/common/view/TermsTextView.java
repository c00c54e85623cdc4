/*
 * Row built in code from an inflated layout holding a check box, a clickable container and a text
 * view, used to accept a terms item. Clicks on the box or on the container report the new checked
 * state to an OnCheckBoxStateListener, and when a url is given the text is underlined and opens it
 * through MilkUtils.openUrl.
 */
package com.samsung.common.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.util.MilkUtils;

/**
 * 체크박스와 약관 링크 텍스트로 구성된 View
 * 
 */
public class TermsTextView extends RelativeLayout {

	public interface OnCheckBoxStateListener {
		void onCheckBoxStateChanged(View view, boolean checked);
	}

	private String url = null;
	private TextView textView;
	private CheckBox checkBox = null;
	private OnCheckBoxStateListener stateListener = null;

	public TermsTextView(Context context, String url) {
		this(context, url, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public TermsTextView(final Context context, final String url, int width, int height) {
		super(context);
		this.url = url;

		// Inflated without a parent, so the layout root's own parameters are ignored and the width
		// and height passed to addView apply instead.
		View layout_termsbox = LayoutInflater.from(context).inflate(2130968831, null);
		addView(layout_termsbox, width, height);
		checkBox = (CheckBox) layout_termsbox.findViewById(2131755782);
		checkBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// CheckBox toggles itself before its click listener runs, so isChecked already
				// holds the new state.
				if (stateListener != null) {
					stateListener.onCheckBoxStateChanged(TermsTextView.this, checkBox.isChecked());
				}
			}
		});
		((LinearLayout) layout_termsbox.findViewById(2131755973)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks on the container toggle the box by hand and report the same way.
				checkBox.setChecked(!checkBox.isChecked());
				if (stateListener != null) {
					stateListener.onCheckBoxStateChanged(TermsTextView.this, checkBox.isChecked());
				}
			}
		});
		textView = (TextView) layout_termsbox.findViewById(2131755974);

		if (url != null) {
			textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MilkUtils.openUrl(context, url);
				}
			});
		}
	}

	public void setOnCheckBoxStateListener(OnCheckBoxStateListener stateListener) {
		this.stateListener = stateListener;
	}

	/**
	 * Changes the box without notifying the listener, which only hears user clicks.
	 */
	public void setCheckState(boolean isChecked) {
		checkBox.setChecked(isChecked);
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}

	public void setText(CharSequence contents) {
		textView.setText(contents);
	}

	public TextView getTextView() {
		return textView;
	}
}
