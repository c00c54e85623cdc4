/*
 * Drawer layout that guards touch handling and resets navigation when state is restored.
 * onTouchEvent reports an event as unhandled when the framework throws. onRestoreInstanceState
 * first runs the default restore. It then pops every back-stack entry of the hosting activity's
 * fragment manager and closes the start drawer.
 */
package com.samsung.radio.view.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import com.samsung.radio.logging.Logger;

public class RadioDrawerLayout extends DrawerLayout {

	
	public RadioDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This method intentionally left blank
	}

	public RadioDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This method intentionally left blank
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Exceptions from the framework's touch handling are swallowed and the event is reported as unhandled.
		boolean result = false;
		try{
			result = super.onTouchEvent(ev);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Logger.debug("RadioDrawerLayout", "onRestoreInstanceState", "onRestoreInstanceState");

		super.onRestoreInstanceState(state);
		
		// Only a context that is itself an Activity has its back stack cleared; otherwise just the
		// drawer is closed.
		if(getContext() instanceof Activity){
			FragmentManager fm = ((Activity) getContext()).getFragmentManager();		
			
			// popBackStackImmediate runs synchronously, so the count is re-read after each pop and
			// the loop stops at zero.
			while(fm.getBackStackEntryCount() > 0){
				fm.popBackStackImmediate();
				
				Logger.debug("RadioDrawerLayout", "onRestoreInstanceState","onRestoreInstanceState BackStackEntryCount: " + fm.getBackStackEntryCount());			
			}
		}
		
		// Closing happens after the default restore, so it overrides any open drawer state that
		// was just restored.
		closeDrawer(Gravity.START);
	}

}
