/*
 * Shows one text tab per page of a ViewPager in a horizontally scrolling row and keeps that row in
 * step with the pager. setViewPager registers a page-change listener and builds the tabs from the
 * adapter's count and titles. After that, tab clicks move the pager, and pager events scroll the
 * row, move the indicator drawn by SlidingTabStrip and update each tab's selected state.
 * scrollToChild centres a tab, jumping by a pixel offset during a drag or animating otherwise, and
 * defers the scroll through pendingScrollPosition when the tab has no size yet. setTabMode and
 * setSmallPadding only affect tabs added after they are called.
 */
package com.samsung.radio.view.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

public final class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Mode 0 gives each tab an equal weighted share of the width; any other value, including this
     * default, keeps the width from the inflated layout.
     */
    private int tabMode = 1;
    /**
     * Index of a tab whose scroll was deferred because it had no size yet, or -1 when nothing is
     * pending.
     */
    private int pendingScrollPosition = -1;
    private boolean smallPadding = false;
    private ViewPager viewPager;
    private ColorStateList tabTextColors;
    /**
     * One interpolator is shared by all instances for the 300 ms centring animation.
     */
    private static final Interpolator scrollInterpolator = new FastOutSlowInInterpolator();

    /**
     * The sole direct child of this scroll view; it holds the tab views and draws the indicator.
     */
    private SlidingTabStrip tabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initTabStrip(context);
        // The row itself stays out of focus traversal; setFocusableChild controls focus on the
        // individual tabs.
        setFocusable(false);
    }

    private void initTabStrip(Context context) {
        tabTextColors = getResources().getColorStateList(R.color.sliding_tab_text_color);
        setBackgroundColor(ContextCompat.getColor(MilkApplication.getContext().getApplicationContext(), R.color.toolbar_color));
        tabStrip = new SlidingTabStrip(context);
        // The strip is the only child added, as a HorizontalScrollView accepts just one.
        addView(tabStrip, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT);
    }

    public void setTabMode(int mode) {
        tabMode = mode;
    }

    public void setSmallPadding(boolean enabled) {
        smallPadding = enabled;
    }

    /**
     * The pager must already have its adapter, since the tabs are built once from its count and
     * page titles at this point.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new InternalViewPagerListener());
        clearTabs();

        final PagerAdapter adapter = viewPager.getAdapter();
        final int adapterCount = adapter.getCount();
        for (int i = 0; i < adapterCount; i++) {
            addTab(R.layout.tab_text, adapter.getPageTitle(i));
        }
        // Selects the first tab without smooth paging; if the pager already shows page 0,
        // selectTab animates the row to it instead.
        selectTab(0, false);
    }

    /**
     * The layout's root must be a TextView, because it is cast here and again in
     * setSelectedTabView. Tabs are appended in call order, and a tab's index in the strip is the
     * page index the click listener uses.
     */
    public void addTab(int layoutId, CharSequence desc) {
        TextView tabTextView = (TextView) LayoutInflater.from(getContext()).inflate(layoutId, tabStrip, false);

        // tab mode 0: tabs share the available width equally
        if (tabMode == 0) {
            // Inflating with tabStrip as parent is what yields LinearLayout params here. Zero
            // width with weight 1 splits the strip evenly, e.g. three tabs in a 900 px strip get
            // 300 px each.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabTextView.getLayoutParams();
            lp.width = 0;
            lp.weight = 1;
            tabTextView.setLayoutParams(lp);
        }
        tabTextView.setOnClickListener(tabClickListener);
        tabTextView.setTextColor(tabTextColors);
        tabTextView.setText(desc);
        // The spoken description is the title followed by the R.string.tab text, separated by a
        // comma.
        tabTextView.setContentDescription(desc + ", " + getContext().getResources().
                getString(R.string.tab));

        if (smallPadding) {
            // Only the left and right padding are replaced; top and bottom keep the layout's
            // values.
            int pad = getResources().getDimensionPixelOffset(R.dimen.sliding_tab_text_padding);
            tabTextView.setPadding(pad, tabTextView.getPaddingTop(),
                    pad, tabTextView.getPaddingBottom());
        }

        tabStrip.addView(tabTextView);
    }

    public void clearTabs(){
        tabStrip.removeAllViews();
    }

    /**
     * Needs setViewPager to have run first. ViewPager reports no page change when asked for the
     * page it already shows, so that case animates the row here; otherwise the page listener does
     * the scrolling. The selected state is set here in both cases.
     */
    public void selectTab(int tabPosition, boolean smoothScroll){
        if (viewPager.getCurrentItem() == tabPosition) {
            scrollToChild(tabPosition, -1);
        } else {
            viewPager.setCurrentItem(tabPosition, smoothScroll);
        }
        setSelectedTabView(tabPosition);
    }

    public void setFocusableChild(boolean enabled){
        int tabCount = tabStrip.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            tabStrip.getChildAt(i).setFocusable(enabled);
        }
    }

    /**
     * Finishes a scroll that scrollToChild deferred; it is posted to the message queue rather than
     * run at once, giving the tab a chance to be laid out, and the offset 0 makes it jump without
     * animation.
     */
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (pendingScrollPosition != -1 && visibility == ViewPager.VISIBLE) {
            // ensure pending scroll request is executed in visible state
            post(new Runnable() {
                @Override
                public void run() {
                    scrollToChild(pendingScrollPosition, 0);
                    pendingScrollPosition = -1;
                }
            });
        }
    }

    /**
     * Each tab is enabled or disabled too, so disabled tabs do not perform clicks.
     */
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        int tabCount = tabStrip.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            tabStrip.getChildAt(i).setEnabled(enabled);
        }
        // lower opacity when disabled
        setAlpha(enabled ? 1.0f : 0.37f);
    }

    /**
     * An offset of -1 means animate to the centred position; any other value jumps there at once
     * with that many extra pixels. Positions outside the tab range are ignored.
     */
    private void scrollToChild(int tabPosition, int offset) {
        final int tabCount = tabStrip.getChildCount();
        if (tabCount == 0 || tabPosition < 0 || tabPosition >= tabCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabPosition);
        if (selectedChild != null) {
            // Scroll that centres the tab: a tab at left 300 and 100 px wide in a 400 px view
            // gives 300 - (400 - 100) / 2 = 150. HorizontalScrollView clamps the value to its
            // scrollable range.
            int targetScrollX = selectedChild.getLeft() - ((getWidth() - selectedChild.getWidth())/2);
            // Zero left and zero width are taken as not laid out yet, so the position is kept for
            // onVisibilityChanged instead of scrolling.
            if (selectedChild.getLeft() == 0 && selectedChild.getWidth() == 0) {
                pendingScrollPosition = tabPosition;
            } else {
                if (offset != -1) {
                    scrollTo(targetScrollX + offset, 0);
                } else {
                    // Animates the scrollX property, which goes through setScrollX, for 300 ms
                    // with the shared interpolator.
                    ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollX", targetScrollX);
                    animator.setDuration(300);
                    animator.setInterpolator(scrollInterpolator);
                    animator.start();
                }
                // A completed scroll cancels any older deferred one.
                pendingScrollPosition = -1;
            }
        }
    }

    /**
     * Sets the selected flag on every tab, which state-dependent text colours react to, and only
     * the tab at position announces itself to accessibility services.
     */
    private void setSelectedTabView(int position) {
        final int tabCount = tabStrip.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final TextView tab = (TextView)tabStrip.getChildAt(i);
            final boolean isSelected = (i == position);
            tab.setSelected(isSelected);
            if (isSelected) {
                tab.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }
        }
    }

    /**
     * Keeps the last two scroll states so page events can tell a user drag from a page change made
     * in code.
     */
    private class InternalViewPagerListener
            implements ViewPager.OnPageChangeListener {
        private int scrollState;
        private int previousScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            // Follows the pager continuously only while the user drags, while it settles after a
            // drag, and on the idle state that ends such a settle; other page changes are left to
            // onPageSelected.
            if (scrollState == ViewPager.SCROLL_STATE_DRAGGING
                    || (scrollState == ViewPager.SCROLL_STATE_SETTLING && previousScrollState == ViewPager.SCROLL_STATE_DRAGGING)
                    || (scrollState == ViewPager.SCROLL_STATE_IDLE && previousScrollState == ViewPager.SCROLL_STATE_SETTLING)) {

                View selectedTitle = tabStrip.getChildAt(position);
                View nextTitle = tabStrip.getChildAt(position + 1);
                int selectedWidth = selectedTitle != null ? selectedTitle.getWidth() : 0;
                int nextWidth = nextTitle != null ? nextTitle.getWidth() : 0;

                // Adds that fraction of the distance between the two tab centres: at offset 0.5
                // with widths 120 and 80 it is 0.5 * 100 = 50 px. A missing next tab counts as
                // width 0.
                int extraOffset = (int) (positionOffset * ((selectedWidth + nextWidth) / 2.0f));

                scrollToChild(position, extraOffset);
                tabStrip.setScrollPosition(position, positionOffset);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The previous state is kept because the checks in the other callbacks look at the
            // transition, not only the current state.
            previousScrollState = scrollState;
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // Changes made by dragging have already moved the row in onPageScrolled, so for them
            // only the selected state is updated below.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE
                    || (scrollState == ViewPager.SCROLL_STATE_SETTLING && previousScrollState == ViewPager.SCROLL_STATE_IDLE)) {

                // Scroll to the tab when the page was changed without dragging
                scrollToChild(position, -1);
                // Offset 0 puts the indicator fully under the new tab instead of between two tabs.
                tabStrip.setScrollPosition(position, 0);
            }
            // Update HorizontalScrollView tab view selected state
            setSelectedTabView(position);
        }
    }

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final int tabCount = tabStrip.getChildCount();
            for (int i = 0; i < tabCount; i++) {
                if (v == tabStrip.getChildAt(i)) {
                    // The clicked view's index in the strip is taken as the page index, and the
                    // page changes without smooth scrolling.
                    viewPager.setCurrentItem(i, false);
                    break;
                }
            }
        }
    };

    public ViewPager getViewPager() {
        return viewPager;
    }
}
