/*
 * Frame layout that shows BannerItem slides in a looping pager, rotates them on a timer and can
 * size its height from its width. Attributes read in init may set a fixed rolling time and a
 * height ratio; setBannerList then builds the BannerPagerAdapter and a default rolling time from
 * the first item, and startAutoScroll uses the fixed time if positive, else the default. Auto
 * scroll stops when the view leaves the window.
 */
package com.samsung.store.common.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.store.common.widget.LoopViewPager;

import java.util.List;

public class RollingBanner extends FrameLayout {
    BannerPagerAdapter pagerAdapter;
    LoopViewPager viewPager;
    private float ratio = 0;
    /**
     * Both times are stored in milliseconds; -1 means not yet set.
     */
    int defaultRollingTime = -1; // ms
    int rollingTime = -1; // ms

    public RollingBanner(Context context) {
        this(context, null);
    }

    public RollingBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollingBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
        MLog.debug("RollingBanner", "onDetachedFromWindow", "");
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RollingBanner);
            final int cnt = a.getIndexCount();
            for (int i = 0; i < cnt; i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    // The entry at index 0 of this styleable is taken as the rolling time in
                    // seconds; a missing value gives -1, stored as -1000 ms, which startAutoScroll
                    // treats as unset.
                    case 0: {
                        MLog.debug("RollingBanner", "init", "has rollingTime attrs");
                        setRollingTime(a.getInt(attr, -1));
                        break;
                    }
                }
            }

            a.recycle();

            a = context.obtainStyledAttributes(attrs, R.styleable.RatioView);
            for (int i = 0, loopcount = a.getIndexCount(); i < loopcount; i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case 0: {
                        // A missing ratio value falls back to 1.0, so the measured height equals
                        // the width.
                        setRatio(a.getFloat(attr, 1.0F));
                        break;
                    }
                }
            }
            a.recycle();
        }

        View rootView = View.inflate(context, R.layout.layout_rolling_banner, null);
        addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        viewPager = (LoopViewPager) rootView.findViewById(R.id.viewpager);
    }

    /**
     * Relies on the adapter made by setBannerList; calling this first leaves pagerAdapter null.
     */
    public void setBanners(List<? extends BannerItem> banners) {
        pagerAdapter.setItems(banners);
    }

    public void setBannerList(List<? extends BannerItem> items, String sourceId) {

        pagerAdapter = new BannerPagerAdapter(getContext(), items, sourceId);

        if (scaleType != null) {
            pagerAdapter.setScaleType(scaleType);
        }

        // Boundary looping is only enabled with two or more banners, so a single banner does not
        // wrap onto itself.
        if (items != null && items.size() > 1) {
            viewPager.setBoundaryLooping(true);
        } else {
            viewPager.setBoundaryLooping(false);
        }
        viewPager.setAdapter(pagerAdapter);

        // The default is computed once: a first item with a rolling time of 5 gives 5000 ms, and a
        // null or empty list gives 10000 ms; later calls keep it while it is positive.
        if (defaultRollingTime <= 0) {
            if (items != null && items.size() > 0) {
                defaultRollingTime = items.get(0).getRollingTime() * 1000;
                MLog.debug("RollingBanner", "setBannerList", "default rolling time - " + defaultRollingTime);
            } else {
                defaultRollingTime = 10 * 1000;
            }
        }
    }


    public void setRollingTime(int rollingTime) {
        this.rollingTime = rollingTime * 1000;

        MLog.debug("RollingBanner", "setRollingTime", "rolling time - " + rollingTime);
    }

    private ImageView.ScaleType scaleType = null;

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;

        if (pagerAdapter != null) {
            pagerAdapter.setScaleType(scaleType);
        }
    }

    public void startAutoScroll() {

        // Rotation needs more than one page; the offscreen limit is set to the page count so every
        // banner stays loaded while cycling.
        if (pagerAdapter != null && pagerAdapter.getCount() > 1) {

            int runningRollingTime;

            if (rollingTime > 0) {
                runningRollingTime = rollingTime;
            } else {
                runningRollingTime = defaultRollingTime;
            }

            viewPager.setAutoScrollDuration(runningRollingTime);

            MLog.debug("RollingBanner", "startAutoScroll", "rolling time - " + runningRollingTime + ", count - " + pagerAdapter.getCount());

            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

            viewPager.startAutoScroll();
        } else {
            MLog.error("RollingBanner", "startAutoScroll", "banner not set or banner size is 0");
        }
    }

    public void stopAutoScroll() {
        viewPager.stopAutoScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A ratio of 0 leaves normal measuring; otherwise width 1080 with ratio 0.5 gives a height
        // of 540, reusing the width's measure mode.
        if (ratio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * ratio);

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(widthMeasureSpec));

            if (MLog.isEnabled()) {
                MLog.debug("RollingBanner", "onMeasure", "width - " + width + ", height - " + height);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
