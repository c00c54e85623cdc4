/*
 * Base class for the tab pages of the artist screen. It keeps each page's list, the shared header
 * and the tab strip in step while scrolling. A scroll listener accumulates scrollY, the list's
 * offset, and on user scrolls reports it to the host activity (a RecyclerViewScrollHolder). The
 * host moves the header and calls recyclerViewScroll on the other pages, so their lists follow.
 * Bottom padding is grown so a short list can still reach the same offset. userScrolling is false
 * while a page is hidden or being driven by another page, which stops those scrolls from being
 * echoed back. onAttach requires the host to implement RecyclerViewScrollHolder, and
 * getRecyclerView must be non-null from onViewCreated until onDestroyView.
 */
package com.samsung.store.artist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.common.BaseSupportFragment;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.UiUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.store.common.widget.AbsRecyclerView;
import com.samsung.store.common.widget.RecyclerViewScrollHolder;
import com.samsung.store.common.widget.TabPageChange;

public abstract class ArtistBaseFragment extends BaseSupportFragment implements TabPageChange {
    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    protected RecyclerViewScrollHolder scrollHolder;
    /**
     * This list's accumulated vertical offset, never below 0.
     */
    protected int scrollY;
    int bottomPadding;
    /**
     * Negative distance the header can collapse. -headerTranslation is the scroll offset at which
     * the tabs reach the top.
     */
    protected int headerTranslation;
    private int topInset;
    private int tabHeight;
    private int tabOffset;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The listener can still fire after onDetach. With no host there is nothing to report.
            if (scrollHolder == null) {
                return;
            }

            // When driven by another page, scrollY is capped at the collapse distance, e.g.
            // headerTranslation -520, scrollY 500 and dy 40 give 520. Otherwise it is floored at
            // 0, or else simply grows by dy.
            if (!userScrolling && (scrollY + dy > -headerTranslation)) {
                scrollY = -headerTranslation;
            } else if (scrollY + dy < 0) {
                scrollY = 0;
            } else {
                scrollY += dy;
            }
            // Before the header is fully collapsed, a user scroll adjusts earlier added bottom
            // padding by dy and floors it at 0, e.g. padding 120 with dy -50 leaves 70.
            if (userScrolling && getRecyclerView().getPaddingBottom() != 0 && scrollY < -headerTranslation) {
                bottomPadding = getRecyclerView().getPaddingBottom() + dy;
                if (bottomPadding < 0) {
                    bottomPadding = 0;
                }
                getRecyclerView().setPadding(0, 0, 0, bottomPadding);
            }
            MLog.debug(getLogTag(), "onScrolled", "dy - " + dy + ", scrollY - " + scrollY + ", byUser - " + userScrolling);
            // With headerTranslation -520, a scrollY of 520 or more means the header is collapsed,
            // so content is clipped under the inset plus the tab strip. Below that, clipping is
            // removed. If the user just left the clipped state, the other pages are moved to the
            // previous offset (scrollY - dy).
            if (-scrollY <= headerTranslation) {
                getRecyclerView().setClipOffset(topInset + tabHeight);
            } else {
                if (getRecyclerView().getClipTop() != 0 && userScrolling) {
                    scrollHolder.onRecyclerViewScrollToTab(scrollY - dy);
                }
                getRecyclerView().setClipOffset(0);
            }
            // Only user scrolls are forwarded, so a page moved by recyclerViewScroll does not
            // report back to the host.
            if (userScrolling) {
                scrollHolder.onRecyclerViewScroll(recyclerView, dx, dy, scrollY);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };
    /**
     * Starts true so the first visible page reports its scrolls. onPageHidden and
     * recyclerViewScroll turn it off, and onPageShown turns it back on.
     */
    private boolean userScrolling = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        try {
            // A host that is not a RecyclerViewScrollHolder fails here with a message naming the
            // activity.
            scrollHolder = (RecyclerViewScrollHolder) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement RecyclerViewScrollHolder");
        }
    }

    @Override
    public void onDetach() {
        scrollHolder = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is added here and removed in onDestroyView, so each created view has it
        // attached once.
        getRecyclerView().addOnScrollListener(scrollListener);
        topInset = UiUtils.getResourceDimensionPixelSize(getActivity());
        tabHeight = getResources().getDimensionPixelSize(2131362862);
        // Example: a header dimension of 600 and a top inset of 80 give headerTranslation -520.
        headerTranslation = -getResources().getDimensionPixelSize(2131362844) + topInset;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getRecyclerView().removeOnScrollListener(scrollListener);
    }

    @Override
    public void onPageHidden() {
        // A hidden page stops any fling and no longer forwards its own scrolls.
        getRecyclerView().stopScroll();
        userScrolling = false;
    }

    @Override
    public void onPageShown() {
        userScrolling = true;
        SubmitLog.getInstance(MilkApplication.getContext()).logPage(getScreenId(), "0102");
        if (getRecyclerView() != null) {
            MLog.debug(getLogTag(), "onSelected", "scroll vertical - " + getRecyclerView().canScrollVertically(1) + ", " + getRecyclerView().canScrollVertically(-1));
            // If the list can scroll, only the header container's top margin is realigned to the
            // current header height.
            if (getRecyclerView().canScrollVertically(1) || getRecyclerView().canScrollVertically(-1)) {
                MLog.debug(getLogTag(), "onSelected", "empty");
                if (getActivity() != null && getHeaderContainer() != null) {
                    // This cast requires the host to be ArtistDetailActivity.
                    int topMargin = ((ArtistDetailActivity) getActivity()).getHeaderViewHeight();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getHeaderContainer().getLayoutParams();
                    params.setMargins(0, topMargin, 0, 0);
                    getHeaderContainer().setLayoutParams(params);
                } else {
                    MLog.debug(getLogTag(), "onSelected", "getEmptyView() || mRecyclerViewScrollHolder is null");
                }
            } else {
                // A list that cannot scroll reports scrollY 0 with a large negative dy. The host
                // uses this to move the header back toward fully expanded and to sync the other
                // pages.
                scrollHolder.onRecyclerViewScroll(getRecyclerView(), 0, -1000000, 0);
                if (getActivity() != null && getHeaderContainer() != null) {
                    int topMargin = ((ArtistDetailActivity) getActivity()).getHeaderViewHeight();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getHeaderContainer().getLayoutParams();
                    params.setMargins(0, topMargin, 0, 0);
                    getHeaderContainer().setLayoutParams(params);
                }
            }
        }
    }

    // Keeps this page's list in step with a scroll made in another page's list.
    public void recyclerViewScroll(RecyclerView recyclerView, int dx, int dy, int scrollY) {
        MLog.debug(getLogTag(), "recyclerViewScroll", "scrollY : "+scrollY+" , mScrollY : "+this.scrollY+", getRecyclerViewPaddingBottom + mTabOffset : "+ (getRecyclerView().getPaddingBottom() + tabOffset));
        MLog.debug(getLogTag(), "recyclerViewScroll", "canScrollVertically 1 : "+getRecyclerView().canScrollVertically(1)+", -1 : "+getRecyclerView().canScrollVertically(-1));
        // The host sends this to every page, including the one that scrolled. Its own list is
        // skipped. userScrolling is set false so the scrolls made here are not forwarded again;
        // only onPageShown sets it back.
        if (recyclerView != getRecyclerView()) {
            userScrolling = false;
            int paddingBottom = getRecyclerView().getPaddingBottom();
            // With H = -headerTranslation: while the source is below H, the same dy is applied. If
            // this step crossed H, only the part up to H is applied, (H - scrollY) + dy. Example:
            // H 520, scrollY 560, dy 60 scroll by 20.
            if (scrollY < -headerTranslation) {
                getRecyclerView().scrollBy(0, dy);
                // When padding already exists or the list cannot move further in dy's direction,
                // tabOffset is the source offset minus this page's own. e.g. 300 - 250 = 50 adds
                // 50 of padding, then scrolls 50 more so a short list still lines up.
                if (paddingBottom != 0
                        || paddingBottom == 0
                        && dy > 0 && !getRecyclerView().canScrollVertically(1)
                        || dy < 0 && !getRecyclerView().canScrollVertically(-1)) {
                    tabOffset = scrollY - this.scrollY;
                    getRecyclerView().setPadding(0, 0, 0, paddingBottom + tabOffset);
                    getRecyclerView().scrollBy(0, tabOffset);
                }
            } else if (scrollY > -headerTranslation && (scrollY - dy) < -headerTranslation) {
                getRecyclerView().scrollBy(0, (-headerTranslation - scrollY) + dy);
                if (paddingBottom != 0
                        || paddingBottom == 0
                        && dy > 0 && !getRecyclerView().canScrollVertically(1)
                        || dy < 0 && !getRecyclerView().canScrollVertically(-1)) {
                    tabOffset = (-headerTranslation - scrollY) + dy;
                    getRecyclerView().setPadding(0, 0, 0, paddingBottom + tabOffset);
                    getRecyclerView().scrollBy(0, tabOffset);
                }
            } else if (scrollY > -headerTranslation && (scrollY - dy) > -headerTranslation) {
                MLog.debug(getLogTag(), "recyclerViewScroll", "dy - " + dy + " ,mHeaderTranslation : " + headerTranslation);
                // Already past H, this page only moves its own list from its own scrollY up to H.
                getRecyclerView().scrollBy(0, (-headerTranslation - this.scrollY));
                if (paddingBottom != 0
                        || paddingBottom == 0
                        && dy > 0 && !getRecyclerView().canScrollVertically(1)
                        || dy < 0 && !getRecyclerView().canScrollVertically(-1)) {
                    tabOffset = (-headerTranslation - this.scrollY);
                    getRecyclerView().setPadding(0, 0, 0, paddingBottom + tabOffset);
                    getRecyclerView().scrollBy(0, tabOffset);
                }
            } else {
                MLog.debug(getLogTag(), "recyclerViewScroll","else case");
            }
            // tabOffset is reset after each use. Without an adjustment, an upward scroll below H
            // shrinks the padding by dy, floored at 0.
            if (tabOffset != 0) {
                tabOffset = 0;
            } else if (dy < 0 && paddingBottom != 0 && scrollY < -headerTranslation) {
                bottomPadding = paddingBottom + dy;
                if (bottomPadding < 0) {
                    bottomPadding = 0;
                }
                getRecyclerView().setPadding(0, 0, 0, bottomPadding);
            }
        }

    }

    /**
     * Acts only while this page is driven by another one. It jumps to the top with a large
     * negative scroll, then scrolls down by scrollY to land at that absolute offset.
     */
    public void scrollToTab(int scrollY) {
        MLog.debug(getLogTag(), "onRecyclerViewScrollToTab", "byUser - " + userScrolling + ", scrollY - " + scrollY + ", mScrollY - " + this.scrollY);
        if (!userScrolling) {
            getRecyclerView().scrollBy(0, -1000000);
            getRecyclerView().scrollBy(0, scrollY);
        }
    }

    protected abstract AbsRecyclerView getRecyclerView();

    protected abstract ViewGroup getHeaderContainer();

    protected abstract String getScreenId();

}
