/*
 * Draws one dot per ViewPager page in a centred row, with the selected page's dot in the theme
 * accent colour and the rest grey. It redraws whenever the pager reports a newly selected page.
 */
package com.samsung.store.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.radio.R;

public class CircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int currentColor = getResources().getColor(R.color.theme_accent);
    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        // The listener is removed from the old pager so a pager no longer shown stops triggering
        // redraws.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        int count = viewPager.getAdapter().getCount();
        // A single page, or no page, draws nothing.
        if (count <= 1) {
            return;
        }

        int current = viewPager.getCurrentItem();
        // The radius is a quarter of the height, and dots sit three radii apart centre to centre.
        // Example: height 40, width 200 and four pages give radius 10, gap 30 and startX (200 -
        // 90) / 2 = 55, so the centres are at 55, 85, 115 and 145.
        float radius = getHeight() / 4f;
        float gap = radius * 3;
        float startX = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? currentColor : Color.GRAY);
            canvas.drawCircle(startX + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
