/*
 * Image view whose height follows its width times a ratio, read from the RatioView styleable or
 * set in code. A ratio of zero leaves every measurement to the parent class. Any other value
 * overrides the measured height, and also supplies the target and view heights when the parent
 * reports none.
 */
package com.samsung.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.samsung.radio.R;

public class RatioImageView extends NetworkImageView {
    /**
     * Height-to-width factor; zero means no ratio is applied.
     */
    private float ratio = 0;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioView);
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                // index of the ratio attribute in the RatioView styleable
                case 0:
                    setRatio(typedArray.getFloat(attr, 0));
                    break;
            }
        }

        // The typed array is recycled once all attributes are read and must not be touched
        // afterwards.
        typedArray.recycle();
    }

    @Override
    protected int getTargetHeight() {
        int height = super.getTargetHeight();
        // This only fills in a missing height: a positive width, a non-positive height and a
        // nonzero ratio give width times ratio, truncated. For example, 333 px at 0.5 gives 166.
        if (getTargetWidth() > 0 && height <= 0 && ratio != 0) {
            height = (int)(getTargetWidth() * ratio);
        }

        return height;
    }

    @Override
    protected int getViewHeight() {
        int height = super.getViewHeight();
        if (getViewWidth() > 0 && height <= 0 && ratio != 0) {
            height = (int)(getViewWidth() * ratio);
        }

        return height;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout makes the new ratio take effect in the next onMeasure.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (ratio != 0) {
            // The height spec is ignored, so a 400 px width with ratio 0.75 is measured as 400 by
            // 300.
            setMeasuredDimension(getMeasuredWidth(), (int)(getMeasuredWidth() * ratio));
        }
    }
}
