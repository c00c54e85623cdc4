/*
 * Animates a view's layout height so it opens up from zero or shrinks down to zero, driven frame
 * by frame by the Animation framework. The constructor does all the setup. In expand mode it
 * measures the view at a fixed width, keeps both the measured pixel height and the height to leave
 * in place at the end, then zeros the layout height and makes the view visible. In collapse mode
 * it only records the current measured height. applyTransformation then writes a height scaled by
 * the interpolated time on each frame.
 */
package com.samsung.common.view.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Show animation for collapse and expand view.
 *
 */
public class ExpandCollapseAnimation extends Animation {
    private View targetView;
    private int targetHeight;
    private int initialHeight;
    private int mode;
    private int measuredTargetHeight;

    /**
     * create a view's animation instance
     *
     * @param targetView the view will use this animation
     * @param duration the duration in millis scond
     * @param mode 0 to expand the view, any other value to collapse it
     */
    public ExpandCollapseAnimation(View targetView, int duration, int mode, String screenId) {
        setDuration(duration);
        this.targetView = targetView;
        this.mode = mode;

        // Mode 0 expands. When the view has no measured width yet, the exact width spec falls back
        // to the parent's measured width, so the parent must already have been measured.
        if (this.mode == 0) {
            int measuredWidth;
            if (this.targetView.getMeasuredWidth() == 0) {
                measuredWidth = View.MeasureSpec.makeMeasureSpec(((View) this.targetView.getParent())
                        .getMeasuredWidth(), View.MeasureSpec.EXACTLY);
            } else {
                measuredWidth = View.MeasureSpec.makeMeasureSpec(this.targetView.getMeasuredWidth(),
                        View.MeasureSpec.EXACTLY);
            }

            int height = this.targetView.getLayoutParams().height;
            this.targetView.measure(measuredWidth, height);
            measuredTargetHeight = this.targetView.getMeasuredHeight();

            // WRAP_CONTENT and MATCH_PARENT are kept as the final layout value, so the view keeps
            // sizing itself after the animation. A fixed height is replaced by the measured pixel
            // height.
            if (height == ViewGroup.LayoutParams.WRAP_CONTENT || height == ViewGroup.LayoutParams.MATCH_PARENT) {
                targetHeight = height;
            } else {
                targetHeight = this.targetView.getMeasuredHeight();
            }
            // Zeroing the layout height before the first frame keeps the newly visible view from
            // appearing at full size.
            this.targetView.getLayoutParams().height = 0;
            this.targetView.setVisibility(View.VISIBLE);
        } else {
            // Collapse starts from the current measured height, so the view must already have been
            // laid out, or this is 0 and nothing shrinks.
            initialHeight = this.targetView.getMeasuredHeight();
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);

        if (mode == 0) {
            // For example, a measured height of 200 at time 0.5 gives 100 on that frame.
            if (interpolatedTime == 1) {
                targetView.getLayoutParams().height = targetHeight;
            } else {
                // Intermediate frames use the measured pixel height; only the last frame sets the
                // layout height itself.
                targetView.getLayoutParams().height = (int) (measuredTargetHeight * interpolatedTime);
            }
            targetView.requestLayout();
        } else {
            // The height is initial minus the truncated share, so 200 at time 0.25 gives 150. The
            // last frame hides the view and then puts the layout height back to its starting
            // value.
            if (interpolatedTime == 1) {
                targetView.setVisibility(View.GONE);
                targetView.getLayoutParams().height = initialHeight;
            } else {
                targetView.getLayoutParams().height = initialHeight
                        - (int) (initialHeight * interpolatedTime);
                targetView.requestLayout();
            }
        }
    }

    /**
     * Returning true tells the framework that this animation changes layout bounds.
     */
    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
