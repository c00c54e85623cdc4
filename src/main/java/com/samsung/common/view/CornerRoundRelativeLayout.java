/*
 * RelativeLayout that clips its drawing to a rounded rectangle the size of the view. The corner
 * radius comes from a styleable attribute read in init. On a canvas that rejects clipPath,
 * clipping is dropped for good.
 */
package com.samsung.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.samsung.common.util.MLog;
import com.samsung.radio.R;

public class CornerRoundRelativeLayout extends RelativeLayout {
    /**
     * Static, so every instance shares one radius, and the last instance inflated with attributes
     * sets it for all of them. It stays 0 until that happens.
     */
    public static float cornerRadius;
    private static final String TAG = CornerRoundRelativeLayout.class.getSimpleName();
    private boolean clipEnabled;

    public CornerRoundRelativeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public CornerRoundRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public CornerRoundRelativeLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray attributeDefs = context.obtainStyledAttributes(attributeSet, R.styleable.CornerRoundRelativeLayout);
            // An absent attribute yields 6.0, and only positive values replace the shared radius.
            float radius = attributeDefs.getFloat(0, 6.0f);
            if (radius > 0.0f) {
                cornerRadius = radius;
            }
            attributeDefs.recycle();
        }
        this.clipEnabled = true;
        // clipPath needs software rendering on these API levels
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    protected void onDraw(Canvas canvas) {
        if (this.clipEnabled) {
            // A new path is built on each draw, so size changes are picked up without extra
            // bookkeeping.
            Path path = new Path();
            path.addRoundRect(new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
            try {
                canvas.clipPath(path);
            } catch (UnsupportedOperationException e) {
                MLog.error(TAG, "onDraw", "clipPath not supported");
                // After the canvas rejects clipPath once, later draws of this instance skip
                // clipping.
                this.clipEnabled = false;
            }
        }
        super.onDraw(canvas);
    }

    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
    }
}
