/*
 * Text view that ignores repeat clicks for 1300 ms after an accepted one. performClick sets a lock
 * and posts a delayed message that clears it. While the lock is held, performClick returns false
 * without calling the superclass.
 */
package com.samsung.radio.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class ClickDelayTextView extends TextView {

	private boolean clickLocked = false;

	public ClickDelayTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean performClick() {
		boolean result;
		if (!clickLocked) {
			clickLocked = true;

			// A fresh handler is created for each accepted click and bound to the calling thread's
			// looper, so the unlock runs on the UI thread.
			Handler lockHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					clickLocked = false;
				}

			};

			lockHandler.sendMessageDelayed(Message.obtain(), 1300);

			result = super.performClick();
		} else {
			result = false;
		}
		return result;
	}
}
