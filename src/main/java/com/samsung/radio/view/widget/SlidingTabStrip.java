/*
 * Lays out the tab views in a row and draws a selection bar along its bottom edge.
 * SlidingTabLayout passes the page position and scroll fraction to setScrollPosition, which stores
 * them and requests a redraw; onDraw then places the bar between the selected tab and the next one
 * in proportion to that fraction.
 */
package com.samsung.radio.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.radio.R;

public final class SlidingTabStrip extends LinearLayout {

    /**
     * Index of the tab the indicator starts from; it stays 0 until setScrollPosition is called.
     */
    private int selectedPosition;
    private Drawable indicatorDrawable;
    private float positionOffset;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // View groups skip onDraw by default; clearing that flag lets the indicator be drawn.
        setWillNotDraw(false);
        loadIndicatorDrawable();
    }

    @SuppressWarnings("deprecation")
    private void loadIndicatorDrawable() {
        // The overload taking a theme exists from Lollipop on; older releases use the deprecated
        // one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            indicatorDrawable = getResources().getDrawable(R.drawable.tabs_selected_holo, null);
        } else {
            indicatorDrawable = getResources().getDrawable(R.drawable.tabs_selected_holo);
        }
    }

    /**
     * Sets the selected tab position and the offset toward the next tab, then redraws the indicator.
     * @param position tab view position
     * @param positionOffset current ViewPager.onPageScrolled positionOffset.
     */
    public void setScrollPosition(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        if (getChildCount() > 0) {
            View tabStripItem = getChildAt(selectedPosition);

            int left = tabStripItem.getLeft();
            int right = tabStripItem.getRight();

            // Both edges move toward the next tab: with the tab spanning 0 to 100, the next 100 to
            // 260 and an offset of 0.25, the bar spans 25 to 140.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                View nextStripItem = getChildAt(selectedPosition + 1);
                left = (int) (positionOffset * nextStripItem.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextStripItem.getRight() +
                        (1.0f - positionOffset) * right);
            }

            // The bar's height comes from the resource dimension, and it sits flush with the
            // bottom edge.
            indicatorDrawable.setBounds(left, height -
                    getResources().getDimensionPixelSize(R.dimen.tab_indicator_height), right, height);
            indicatorDrawable.draw(canvas);
        }
    }
}
