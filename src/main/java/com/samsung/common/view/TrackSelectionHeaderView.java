/*
 * Header layout that inflates its content and, as a ClipableView, hides the part of its children
 * above a clip line given in the parent's coordinates. setClipOffset stores the line and asks for
 * a redraw only when the view's Y has moved since the last draw or call, and dispatchDraw converts
 * the line to local coordinates and clips.
 */
package com.samsung.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.common.util.MLog;

public class TrackSelectionHeaderView extends RelativeLayout implements ClipableView {

    private int clipTop = 0;
    private float lastY = 0f;

    private static final String TAG = TrackSelectionHeaderView.class.getSimpleName();

    public TrackSelectionHeaderView(Context context) {
        this(context, null);
    }

    public TrackSelectionHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackSelectionHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View contentView = inflate(context, 2130968887, null);
        addView(contentView,  LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setClipOffset(int top) {
        clipTop = top;
        float y = getY();

        if(y  != lastY) {
            MLog.debug(TAG, "clipTop", "top - "+top +", y - "+y + ", last - "+lastY);
            lastY = y;
            invalidate();
        }
    }

    @Override
	protected void dispatchDraw(Canvas canvas) {
        boolean flag = (clipTop > 0);
        lastY = getY();
        int save = 0;
        if(flag) {
            save = canvas.save();
            // clipTop is relative to the parent, so subtracting getY gives the local top; with
            // clipTop 300 and Y 120, children are drawn only from 180 down.
            canvas.clipRect(0, clipTop - getY(), canvas.getWidth(), getHeight());
        }
        super.dispatchDraw(canvas);
        if(flag) {
            canvas.restoreToCount(save);
        }
	}
}
