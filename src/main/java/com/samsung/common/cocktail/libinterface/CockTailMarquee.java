/*
 * Slides a view by a fixed distance at a constant speed of UNIT milliseconds per pixel. When the
 * remaining travel drops to the marquee gap dimension, it calls a listener once with the current
 * offset along the chosen axis. The duration and trigger fraction are computed in the constructor
 * and applied to the animation in initialize.
 */
package com.samsung.common.cocktail.libinterface;

import com.samsung.radio.R;
import android.content.Context;
import android.graphics.Matrix;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class CockTailMarquee extends TranslateAnimation
{

    private int mDuration;

    /**
     * Fraction of the run after which the listener fires, computed as (d - gap) / d. For example,
     * with d = 200 px and gap = 40 px the duration is 800 ms and the rate is 0.8.
     */
    private float mRate;

    private OnCockTailMarquee mListener;

    private int mOrientation;

    /**
     * Set on the first callback and never cleared, so each instance notifies at most once.
     */
    private boolean mStart = false;

    private static int UNIT = 4;

    public CockTailMarquee(Context context, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,
            int orientation)
    {
        super(fromXDelta, toXDelta, fromYDelta, toYDelta);
        this.mOrientation = orientation;

        int gap = context.getResources().getDimensionPixelSize(R.dimen.mr_cocktail_marquee_gap);

        if (mOrientation == LinearLayout.VERTICAL)
        {
            int d = (int) Math.abs(fromYDelta - toYDelta);
            mDuration = d * UNIT;
            mRate = (float) (d - gap) / d;
        }
        else
        {
            int d = (int) Math.abs(fromXDelta - toXDelta);
            mDuration = d * UNIT;
            mRate = (float) (d - gap) / d;
        }

    }

    public void setListener(OnCockTailMarquee listener)
    {
        this.mListener = listener;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);

        setDuration(mDuration);

        setRepeatCount(0);
        setFillAfter(true);

        // A linear interpolator makes elapsed time proportional to distance travelled, which the
        // mRate comparison relies on. Fill-after keeps the view at its end offset.
        setInterpolator(new LinearInterpolator());

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        super.applyTransformation(interpolatedTime, t);
        // Reads the 3x3 matrix that super just filled to get the current translation on both axes.
        float[] v = new float[9];
        t.getMatrix().getValues(v);

        float transformedYValue = v[Matrix.MTRANS_Y];
        float transformedXValue = v[Matrix.MTRANS_X];

        if (mListener != null && mRate < interpolatedTime && !mStart)
        {
            mStart = true;
            if (mOrientation == LinearLayout.VERTICAL)
            {
                mListener.onMarquee((int) transformedYValue);
            }
            else
            {
                mListener.onMarquee((int) transformedXValue);
            }
        }

    }

    @Override
    public void cancel()
    {
        // Clearing the listener means no later frame can call onMarquee, and it makes isRunning
        // return false.
        mListener = null;
        super.cancel();
    }

    public boolean isRunning()
    {
        // Reports only whether a listener is attached, so it is true from setListener until
        // cancel, even after the animation ends.
        return mListener != null ? true : false;
    }

    public interface OnCockTailMarquee
    {
        /**
         * Receives the Y offset in vertical mode and the X offset otherwise, truncated to int.
         */
        void onMarquee(int y);
    }
}
