/*
 * Extends EditText so that Back, while the soft keyboard is up, hides the keyboard and notifies a
 * listener before the input method sees the key. It also remembers cursor visibility itself on
 * releases before Jelly Bean and keeps exceptions from long-click handling from propagating.
 */
package com.samsung.radio.view.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** 
EditText component with the diferrences in respect to standard: 
	- Handles backpressed event to dismiss keyboard
	- Notifies when keyboard was dismissed
*/
public class SoftKeyboardAwareEditText extends EditText {
		
	private OnSoftKeyboardListener keyboardListener;	
	/**
	 * Last value passed to setCursorVisible, read back only on releases before Jelly Bean.
	 */
	private boolean cursorVisibleFlag = false;

	public interface OnSoftKeyboardListener {
		void onSoftKeyboardHidden();
	}
	
	public SoftKeyboardAwareEditText(Context context) {
		super(context);
		cursorVisibleFlag = false;
	}
	
	public SoftKeyboardAwareEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		cursorVisibleFlag = false;
	}
	
	public SoftKeyboardAwareEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		cursorVisibleFlag = false;
	}
	
	public void setOnSoftKeyboardListener(OnSoftKeyboardListener listener){ 
		keyboardListener = listener;
	}
	
	/**
	 * Back is consumed only on key-up and only when hideSoftInputFromWindow reports it actually
	 * hid the keyboard; key-down, Back with no keyboard shown and every key when no listener is
	 * set fall through to the default handling.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if (keyboardListener != null) {
			InputMethodManager manager = (InputMethodManager)getContext().getSystemService(
				    Context.INPUT_METHOD_SERVICE);
			if(manager.isActive())
			{
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {  
				    if ( event.getAction() == KeyEvent.ACTION_UP) {
				    	if (manager.hideSoftInputFromWindow(getWindowToken(), 0)) {
				    		keyboardListener.onSoftKeyboardHidden();  
							return true;
				    	}
				    }
				}				
			}
		}
	
	 return super.dispatchKeyEventPreIme(event);
	}

	@Override
	public void setCursorVisible(boolean visible) {
	    cursorVisibleFlag = visible;
	    super.setCursorVisible(visible);
	}

	/**
	 * TextView.isCursorVisible exists only from Jelly Bean on, so older releases answer from the
	 * flag kept by setCursorVisible.
	 */
	@Override
	public boolean isCursorVisible() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? cursorVisibleFlag
	            : super.isCursorVisible();
	}

	/**
	 * Any exception from the default long-click handling is printed and reported as not handled.
	 */
	@Override
	public boolean performLongClick() {
		boolean result = false;
		try {
			result = super.performLongClick();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
