/*
 * Keeps a fixed page count and the ViewPager it lays out, and calls onViewPagerLayout() once,
 * after the pager's first global layout following setViewPager().
 */
package com.samsung.store.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewTreeObserver;

abstract class BaseLayoutManager implements NItemPagerAdapter.ILayoutManager {

    private final int pageCount;
    private ViewPager viewPager;

    public BaseLayoutManager(Context context, int pageCount) {
        super();
        this.pageCount = pageCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The listener removes itself after one run, so each setViewPager() call yields at most
        // one onViewPagerLayout(); the pager passed in must be non-null.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (BaseLayoutManager.this.viewPager != null) {
                    onViewPagerLayout();
                    BaseLayoutManager.this.viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
