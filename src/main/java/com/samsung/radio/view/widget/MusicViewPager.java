/*
 * Adds a switch that turns off paging by the user in a ViewPager. While swiping is disabled, touch
 * interception, touch handling and key paging all return false, so drags and arrow keys leave the
 * page unchanged, and setCurrentItem called from code still works.
 */
package com.samsung.radio.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class MusicViewPager extends ViewPager {
    private boolean swipeEnabled = true;

    public MusicViewPager(Context context) {
        super(context);
    }

    public MusicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return swipeEnabled ? super.executeKeyEvent(event) : false;
    }

    public void setSwipeEnabled(boolean enable) {
        swipeEnabled = enable;
    }
}
