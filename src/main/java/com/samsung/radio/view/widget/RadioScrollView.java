/*
 * Shares touches with the parent, but only on API 15 and lower: a mostly horizontal leftward drag
 * can pass to the parent, while vertical drags stay with this view.
 */
package com.samsung.radio.view.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

public class RadioScrollView extends ScrollView {
    public static String TAG = RadioScrollView.class.getSimpleName();
    private float touchStartX;
    private float touchStartY;
    boolean isScrolling=false;

    public RadioScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            ViewParent p = getParent();
            boolean moveFlag;
            // On touch-down the parent is blocked from intercepting and the gesture state is
            // reset.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                isScrolling=false;
                touchStartX = ev.getX();
                touchStartY = ev.getY();
                p.requestDisallowInterceptTouchEvent(true);
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Vertical movement over 10 px in either direction counts as scrolling. Example:
                // down at (100,200), then a move to (80,205) gives dx 20, past 15 leftward, and dy
                // 5, under 10, so the parent may intercept. Once a move passes 10 px vertically,
                // isScrolling keeps the parent blocked until the next touch-down.
                moveFlag = (touchStartY - ev.getY() > 10.f || touchStartY - ev.getY() < -10.f) ? true : false;
                if (touchStartX - ev.getX() > 15.f && !moveFlag && !isScrolling) {
                    p.requestDisallowInterceptTouchEvent(false);
                } else if(moveFlag) {
                    isScrolling=true;
                }
            }

        }
        // The scrolling itself is always left to ScrollView, whatever was decided above.
        return super.onTouchEvent(ev);
    }
}
