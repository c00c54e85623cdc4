/*
 * A ViewPager that can advance itself one page at a time on the main thread, every
 * autoScrollDuration ms (5000 by default), between startAutoScroll and stopAutoScroll. At the last
 * page it jumps back to the first if boundaryLooping is set; otherwise it stops posting. Leaving
 * the window stops auto-scrolling.
 */
package com.samsung.store.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LoopViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long autoScrollDuration = 5000;
    private boolean boundaryLooping = true;
    private boolean boundaryCaching = false;
    private boolean autoScrolling = false;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!autoScrolling || getAdapter() == null) {
                return;
            }
            int count = getAdapter().getCount();
            int next = getCurrentItem() + 1;
            // Example with three pages: 0 to 1 to 2, then back to 0 without animation, because
            // smooth scrolling is used only when next is not 0. With looping off, the runnable
            // returns at the last page without posting again, and autoScrolling stays true.
            if (next >= count) {
                if (!boundaryLooping) {
                    return;
                }
                next = 0;
            }
            setCurrentItem(next, next != 0);
            handler.postDelayed(this, autoScrollDuration);
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoScrollDuration(long duration) {
        // Zero or negative durations are ignored.
        if (duration > 0) {
            autoScrollDuration = duration;
        }
    }

    public void setBoundaryLooping(boolean looping) {
        boundaryLooping = looping;
    }

    public void setBoundaryCaching(boolean caching) {
        boundaryCaching = caching;
        // Raising the offscreen limit to the page count keeps every page alive. setAdapter applies
        // the same rule when caching was turned on first.
        if (caching && getAdapter() != null) {
            setOffscreenPageLimit(Math.max(getOffscreenPageLimit(), getAdapter().getCount()));
        }
    }

    @Override
    public void setAdapter(android.support.v4.view.PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (boundaryCaching && adapter != null) {
            setOffscreenPageLimit(Math.max(getOffscreenPageLimit(), adapter.getCount()));
        }
    }

    public void startAutoScroll() {
        // Removing any pending post first keeps repeated calls from running two scroll chains at
        // once.
        handler.removeCallbacks(scrollRunnable);
        autoScrolling = true;
        handler.postDelayed(scrollRunnable, autoScrollDuration);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
