/*
 * An ImageView that draws a short marker arc on a ring, pointing at one slot inside the selected
 * segment group, with an optional fading tail coloured from a RainbowRingDrawable. While a touch
 * angle is set, it draws the marker at that angle instead, with a wider glow. setSegments supplies
 * the geometry and creates the paint, and onMeasure keeps the arc bounds matched to the view size.
 * startAnimation glides the marker from the touch angle to the selected slot's centre, shrinks the
 * glow, and then returns the view to its resting state.
 */
package com.samsung.radio.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.samsung.radio.graphics.drawable.RainbowRingDrawable;

import java.util.List;

public class DialIndicatorView extends ImageView {
    /**
     * Used as the stroke width and as half-stroke padding for the arc bounds. initPaint reads it
     * only inside setSegments, so it must be set before that call.
     */
    private float indicatorLength = 30;

    private Paint paint = null;

    private RectF arcBounds = null;

    /**
     * Per group: the number of slots, the start angle in degrees, and the total sweep in degrees.
     */
    private List<Integer> segments;

    private float[] segmentAngles, segmentLengths;

    /**
     * Indexes that setMainSelected shifts past.
     */
    private int[] gapIndices;

    /**
     * -1 means no group or slot is selected. segmentWidth and segmentHeight hold the last measured
     * size.
     */
    private int mainSelected = -1, selectedIndex = -1, segmentWidth, segmentHeight;

    /**
     * Touch direction in radians. NaN means no touch, which selects the resting drawing mode.
     */
    private float touchPointAngle = Float.NaN;

    /**
     * Half-widths in degrees of the glow: the first while touching, the second for the resting
     * tail. Both are reset to 28 and 12 when an animation ends.
     */
    private int glowSweepAngle = 28, defaultGlowSweepAngle = 12;

    private AnimatorSet animatorSet;

    private boolean tailHidden = true;

    public DialIndicatorView(final Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public DialIndicatorView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public DialIndicatorView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setIndicatorLength(final float indicatorLength) {
        this.indicatorLength = indicatorLength;
    }

    /**
     * Changes whichever glow is currently drawn: the touch glow while a touch angle is set,
     * otherwise the resting tail.
     */
    private void setGlowHalfSweepAngle(final int glowSweepAngle) {
        if (!Float.isNaN(touchPointAngle)) {
            this.glowSweepAngle = glowSweepAngle;
        } else {
            defaultGlowSweepAngle = glowSweepAngle;
        }
        invalidate();
    }

    public void setSegments(List<Integer> segments, float[] segmentAngles,
            float[] segmentLengths, int... gapIndices) {
        // All three must have one entry per group. The arrays and list are stored by reference,
        // not copied.
        final int S = segments.size(), A = segmentAngles.length, L = segmentLengths.length;
        if (S != A || S != L || A != L) {
            throw new IllegalArgumentException("segment list and array arguments must have the " +
                    "same number of elements!");
        }
        this.segments = segments;
        this.segmentAngles = segmentAngles;
        this.segmentLengths = segmentLengths;
        this.gapIndices = gapIndices;

        // The bounds use the last measured size and are rebuilt after every measure pass.
        initialize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        segmentWidth = getMeasuredWidth();
        segmentHeight = getMeasuredHeight();
        // Bounds are rebuilt only after setSegments has created them once.
        if (arcBounds != null) {
            initBounds();
        }
    }

    private void initialize() {
        if (!isInEditMode()) {
            // In edit mode, paint and bounds are not created, and onDraw returns before using
            // them.
            initPaint();
            initBounds();
        }
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(indicatorLength);
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    private void initBounds() {
        // The oval is enlarged by half the stroke on each side, so the stroke's inner edge lands
        // on the padded edge. With width 400, padding 20 and length 30, left is 5 and right is
        // 395, so the inner edge is at 20 and 380.
        final float left = getPaddingLeft() - indicatorLength / 2;
        final float top = getPaddingTop() - indicatorLength / 2;
        final float right = segmentWidth - getPaddingRight() + indicatorLength / 2;
        final float bottom = segmentHeight - getPaddingBottom() + indicatorLength / 2;

        arcBounds = new RectF(left, top, right, bottom);
    }

    /**
     * Turns a visible group index into an array index by skipping gaps, checked in array order
     * against the already-shifted value. With gaps {2, 4}, input 1 stays 1, while input 3 becomes
     * 4 and then 5. It does not redraw.
     */
    public void setMainSelected(final int mainSelected) {
        this.mainSelected = mainSelected;
        if (gapIndices != null) {
            for (int gapIndex : gapIndices) {
                if (this.mainSelected >= gapIndex) {
                    this.mainSelected++;
                }
            }
        }
    }

    public void setSelection(final int selected, final boolean showTail) {
        this.selectedIndex = selected;
        tailHidden = !showTail;
        // A redraw happens only in resting mode, since touch mode ignores the selection.
        if (Float.isNaN(touchPointAngle)) {
            invalidate();
        }
    }

    public void setTouchPointAngle(final float radians) {
        touchPointAngle = radians;
        // A touch always shows the tail. Clearing it with NaN also leaves the tail shown until
        // something hides it.
        tailHidden = false;
        invalidate();
    }

    public void startAnimation() {
        cancelAnimation();

        animatorSet = new AnimatorSet();

        AnimatorSet.Builder builder = null;

        // The glide phase needs a touch, a valid group and a selected slot.
        if (!Float.isNaN(touchPointAngle) && mainSelected > -1) {
            if (mainSelected < segmentAngles.length) {
                final float startAngle = segmentAngles[mainSelected];
                final int segmentCount = segments.get(mainSelected);
                if (selectedIndex != -1) {
                    // Example: a sweep of 90 over 6 slots gives 15 degrees per slot. With start 30
                    // and slot 2, the slot starts at 60, its centre is 67.5, and the target is
                    // 66.75. That is the start of a 1.5-degree arc centred on the slot, matching
                    // onDraw.
                    final float segmentWidth = segmentLengths[mainSelected] / segmentCount;
                    float selectStartAngle = startAngle + selectedIndex * segmentWidth;
                    float selectCenterAngle = selectStartAngle + segmentWidth / 2 - 0.75f;

                    final ValueAnimator animator = ValueAnimator.ofFloat(touchPointAngle, (float) Math
                            .toRadians(selectCenterAngle));
                    animator.setInterpolator(new AccelerateInterpolator());
                    animator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                    animator.setStartDelay(150);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            final Float radians = (Float) animation.getAnimatedValue();
                            setTouchPointAngle(radians);
                        }
                    });
                    builder = animatorSet.play(animator);
                }
            }
        }

        // Starts from the glow width of the current mode, matching the field setGlowHalfSweepAngle
        // will write.
        final ValueAnimator animator = ValueAnimator.ofInt(!Float.isNaN(touchPointAngle) ? 28 : 12, 1);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final Integer sweep = (Integer) animation.getAnimatedValue();
                setGlowHalfSweepAngle(sweep);
            }
        });
        // The glow shrink follows the glide when there is one. Otherwise it runs alone after a 400
        // ms delay.
        if (builder != null) {
            builder.before(animator);
        } else {
            animator.setStartDelay(400);
            animatorSet.play(animator);
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatorSet = null;
                glowSweepAngle = 28;
                defaultGlowSweepAngle = 12;
                // setTouchPointAngle sets tailHidden to false, so hiding the tail must come after
                // it.
                setTouchPointAngle(Float.NaN);
                tailHidden = true;
            }
        });
        animatorSet.start();

    }

    public void cancelAnimation() {
        if (animatorSet != null) {
            // A running set is ended at its final values rather than cancelled. The field is then
            // cleared so startAnimation can build a fresh set.
            if (animatorSet.isRunning()) {
                animatorSet.end();
            } else {
                animatorSet.cancel();
            }
            animatorSet = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        // Resting mode needs segments. It draws a 1.5-degree marker centred on the selected slot.
        if (Float.isNaN(touchPointAngle) && segments != null) {
            if (mainSelected > -1) {
                if (mainSelected < segmentAngles.length) {
                    final float startAngle = segmentAngles[mainSelected];
                    final int segmentCount = segments.get(mainSelected);
                    if (selectedIndex != -1) {
                        final float segmentWidth = segmentLengths[mainSelected] / segmentCount;
                        float selectStartAngle = startAngle + selectedIndex * segmentWidth;

                        final float selectCenterAngle = selectStartAngle + segmentWidth / 2;

                        selectStartAngle = selectCenterAngle - 0.75f;

                        if (getDrawable() instanceof RainbowRingDrawable) {
                            RainbowRingDrawable drawable = (RainbowRingDrawable) getDrawable();
                            paint.setColor(drawable.colorAt(selectCenterAngle));
                            canvas.drawArc(arcBounds, selectStartAngle, 1.5f, false, paint);
                            if (!tailHidden) {
                                // The tail is drawn in 0.5-degree steps across plus or minus
                                // defaultGlowSweepAngle, with alpha falling linearly from 75 at
                                // the centre to 0 at the edge. With 12, a step 6 degrees away gets
                                // 37.
                                for (float angle = selectCenterAngle - 0.5f - defaultGlowSweepAngle,
                                             end = selectCenterAngle - 0.5f + defaultGlowSweepAngle; angle < end; angle += 0.5f) {
                                    paint.setColor(drawable.colorAt(angle));
                                    final int alpha = (int) (-75f / defaultGlowSweepAngle * Math.abs(angle -
                                            (selectCenterAngle - 0.5f)) + 75f);
                                    paint.setAlpha(alpha);
                                    canvas.drawArc(arcBounds, angle, 1f, false, paint);
                                }
                            }
                        } else {
                            // Without a rainbow drawable, the marker uses whatever colour the
                            // paint currently holds and no tail is drawn.
                            canvas.drawArc(arcBounds, selectStartAngle, 1.5f, false, paint);
                        }
                    }
                }
            }
        } else if (!Float.isNaN(touchPointAngle)) {
            // Touch mode draws only over a RainbowRingDrawable. Its glow alpha falls from 100 at
            // the touch angle to 0 at plus or minus glowSweepAngle.
            if (getDrawable() instanceof RainbowRingDrawable) {
                RainbowRingDrawable drawable = (RainbowRingDrawable) getDrawable();
                float degrees = (float) Math.toDegrees(touchPointAngle);
                paint.setColor(drawable.colorAt(degrees));
                canvas.drawArc(arcBounds, degrees, 1.5f, false, paint);
                for (float angle = degrees - glowSweepAngle, end = degrees + glowSweepAngle; angle < end; angle += 0.5f) {
                    paint.setColor(drawable.colorAt(angle));
                    final int alpha = (int) (-100f / glowSweepAngle * Math.abs(angle - degrees) + 100f);
                    paint.setAlpha(alpha);
                    canvas.drawArc(arcBounds, angle, 1f, false, paint);
                }
            }
        }
    }
}
