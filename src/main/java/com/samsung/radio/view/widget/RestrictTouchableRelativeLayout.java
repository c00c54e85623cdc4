/*
 * A RelativeLayout that reports whether a touch falls inside one target view, which
 * setTouchableViewId chooses by id. The target's bounds are found in root-view coordinates by
 * walking its parent chain, and they are cached in touchableRect. Measure and layout passes mark
 * that cache dirty, and the next touch recomputes it. dispatchTouchEvent returns false for touches
 * inside that rect and true otherwise.
 */
package com.samsung.radio.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.common.util.MLog;

public class RestrictTouchableRelativeLayout extends RelativeLayout {

    private static final String TAG = RestrictTouchableRelativeLayout.class.getSimpleName();

    private Rect touchableRect = null;
    private int touchableViewId = -1;
    /**
     * Set by onMeasure and onLayout so the rect is rebuilt on the next touch rather than during
     * layout.
     */
    private boolean rectDirty = false;

    public RestrictTouchableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        MLog.debug(TAG, "onLayout", "");
        invalidateTouchableRect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        MLog.debug(TAG, "onMeasure", "");
        invalidateTouchableRect();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean allow = true;

        // The rect test runs only when the lookup reported no error. With no id set, touchableRect
        // stays null and every event returns true.
        if (!calculateTouchableRect()) {
            if (null != touchableRect && touchableRect.contains((int) ev.getX(), (int) ev.getY())) {
                MLog.debug(TAG, "dispatchTouchEvent", "event is in touchable rect");
                allow = false;
            }
        }

        return allow;
    }

    public void invalidateTouchableRect() {
        rectDirty = true;
        MLog.info(TAG, "initTouchableRect", "touchable rect will be calculate again.");
    }

    public void setTouchableViewId(int res) {
        this.touchableViewId = res;
        MLog.info(TAG, "setTouchableViewId", "res - " + res);
    }
    
    private boolean calculateTouchableRect() {
        boolean hasError = false;

        // Recomputes only when the id is non-negative and there is no rect yet or the rect is
        // dirty. A null root view leaves the old rect and reports no error.
        if ((null == touchableRect || rectDirty) && -1 < touchableViewId) {
            rectDirty = false;
            View rootView = getRootView();

            if (null != rootView) {
                View touchableView = rootView.findViewById(touchableViewId);

                if (null != touchableView) {
                    int x = getLeftInRoot(touchableView);
                    int y = getTopInRoot(touchableView);
                    int left = x;
                    int top = y;
                    int right = x + touchableView.getWidth();
                    int bottom = y + touchableView.getHeight();

                    touchableRect = new Rect(left, top, right, bottom);

                    MLog.info(TAG, "calculateTouchableRect", "x - " + x + ", y - " + y + ", width - " + touchableView.getWidth() + ", height - " + touchableView.getHeight() + ", view - " + touchableView);
                    hasError = false;
                } else {
                    MLog.error(TAG, "calculateTouchableRect", "touchableView is null");
                    hasError = true;
                }
            }
        }

        return hasError;
    }
    
    /**
     * Adds each view's left to its parent's offset until the parent is the root. Example: a view
     * at left 10 inside a parent at left 20, whose parent is the root, gives 30.
     */
    private int getLeftInRoot(View childView) {
        int left = 0;
        
        if (null != childView) {
            if (childView.getParent() == childView.getRootView()) {
                left = childView.getLeft();
            } else {
                left = childView.getLeft();
                left += getLeftInRoot((View) childView.getParent());
            }
        }

        return left;
    }
    
    /**
     * Works like getLeftInRoot, but adds top offsets to give the view's top in root coordinates.
     */
    private int getTopInRoot(View childView) {
        int top = 0;
        
        if (null != childView) {
            if (childView.getParent() == childView.getRootView()) {
                top = childView.getTop();
            } else {
                top = childView.getTop();
                top += getTopInRoot((View)childView.getParent());
            }
        }
        
        return top;
    }
}
