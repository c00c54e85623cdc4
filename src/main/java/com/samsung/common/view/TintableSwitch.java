/*
 * Switch that tints its thumb and track with colour state lists loaded from two XML resources when
 * constructed, and again whenever a tint list or mode is set. Each apply step wraps the current
 * drawable with DrawableCompat, mutates it, sets it back on the switch and stores it in a field,
 * and drawableStateChanged pushes the switch's state into those stored drawables so the tint
 * follows checked, pressed and similar states. On API 15 and lower the apply steps do nothing.
 */
package com.samsung.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.widget.Switch;

public class TintableSwitch extends Switch {

    private ColorStateList thumbTintList = null;
    private PorterDuff.Mode thumbTintMode;
    /**
     * Stays false until a mode is set, so applying tint leaves the drawable's default tint mode in
     * place.
     */
    private boolean hasThumbTintMode = false;
    private Drawable thumbDrawable;

    private ColorStateList trackTintList = null;
    private PorterDuff.Mode trackTintMode;
    private boolean hasTrackTintMode = false;
    private Drawable trackDrawable;

    public TintableSwitch(Context context) {
        super(context);
        loadTintLists();
    }

    public TintableSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTintLists();
    }

    public TintableSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadTintLists();
    }

    @Override
    public void setThumbTintList(@Nullable ColorStateList tint) {
        thumbTintList = tint;
        applyThumbTint();
    }

    @Override
    public void setThumbTintMode(@Nullable PorterDuff.Mode tintMode) {
        thumbTintMode = tintMode;
        hasThumbTintMode = true;
        applyThumbTint();
    }

    /**
     * If either parse throws, the stack trace is printed and no tint is applied at construction; a
     * thumb list parsed before a failing track parse stays stored until the next apply.
     */
    private void loadTintLists() {
        XmlResourceParser thumbXml = getResources().getXml(2131689818);
        XmlResourceParser trackXml = getResources().getXml(2131689819);
        try {
            thumbTintList = ColorStateList.createFromXml(getResources(), thumbXml);
            trackTintList = ColorStateList.createFromXml(getResources(), trackXml);
            applyThumbTint();
            applyTrackTint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyThumbTint() {
        // getThumbDrawable and getTrackDrawable exist on Switch only from API 16, the first level
        // above ICE_CREAM_SANDWICH_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            thumbDrawable = getThumbDrawable();
            if (thumbDrawable != null) {
                // The wrapped and mutated drawable is set back on the Switch, which draws it
                // whether or not wrap returns the same instance.
                thumbDrawable = DrawableCompat.wrap(thumbDrawable);
                // mutate keeps the tint from reaching other drawables that share this one's
                // constant state.
                thumbDrawable = thumbDrawable.mutate();
                setThumbDrawable(thumbDrawable);
                DrawableCompat.setTintList(thumbDrawable, thumbTintList);
                if (hasThumbTintMode) {
                    DrawableCompat.setTintMode(thumbDrawable, thumbTintMode);
                }
                // Sets the current state at once so the tint list picks its colour now rather than
                // at the next state change.
                if (thumbDrawable.isStateful()) {
                    thumbDrawable.setState(getDrawableState());
                }
            }
        }
    }

    @Override
    public void setTrackTintList(@Nullable ColorStateList tint) {
        trackTintList = tint;
        applyTrackTint();
    }

    @Override
    public void setTrackTintMode(@Nullable PorterDuff.Mode tintMode) {
        trackTintMode = tintMode;
        hasTrackTintMode = true;
        applyTrackTint();
    }

    private void applyTrackTint() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            trackDrawable = getTrackDrawable();
            if (trackDrawable != null) {
                trackDrawable = DrawableCompat.wrap(trackDrawable);
                trackDrawable = trackDrawable.mutate();
                setTrackDrawable(trackDrawable);
                DrawableCompat.setTintList(trackDrawable, trackTintList);
                if (hasTrackTintMode) {
                    DrawableCompat.setTintMode(trackDrawable, trackTintMode);
                }
                if (trackDrawable.isStateful()) {
                    trackDrawable.setState(getDrawableState());
                }
            }
        }
    }

    /**
     * The null checks cover API 15 and lower, where the fields are never set, and any call made
     * before the first apply step.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] myDrawableState = getDrawableState();
        if (thumbDrawable != null) {
            thumbDrawable.setState(myDrawableState);
        }
        if (trackDrawable != null) {
            trackDrawable.setState(myDrawableState);
        }
        invalidate();
    }
}
