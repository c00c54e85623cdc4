/*
 * Image view that passes drawables given to setImageDrawable, including ones loaded by resource
 * id, through RoundedDrawable.wrapRounded before handing them to NetworkImageView.
 */
package com.samsung.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.samsung.common.util.MLog;
import com.samsung.radio.graphics.drawable.RoundedDrawable;

public class RoundedImageView extends NetworkImageView {
    public static final String TAG = RoundedImageView.class.getSimpleName();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The shorter intrinsic side supplies both size arguments and half of it the last one, so
        // a 200 by 120 drawable is wrapped with 120, 120 and 60.
        int size = Math.min(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        MLog.debug(TAG, "setImageDrawable",  "Width:" + drawable.getIntrinsicWidth() + "  Height:" + drawable.getIntrinsicHeight() + ", min - "+size);
        super.setImageDrawable(RoundedDrawable.wrapRounded(
                drawable, 
                size, 
                size, 
                size/2));
    }

    @Override
    public void setImageResource(int resId) {
        // Routes through setImageDrawable above so resource images get the same wrapping.
        setImageDrawable(getResources().getDrawable(resId));
    }

}
