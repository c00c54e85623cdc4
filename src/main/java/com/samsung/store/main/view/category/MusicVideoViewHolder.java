/*
 * Shows the music-video section of the store main page as a swipeable pager of video cards, with a
 * dot indicator and a header that opens the full video group. bindGroup builds a new
 * MusicVideoPagerAdapter around the group, installs it on the pager and then points the indicator
 * at the pager. The adapter's group is what the header click later passes on. The adapter creates
 * each page on demand as a MusicVideoItemViewHolder.
 */
package com.samsung.store.main.view.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.samsung.radio.R;
import com.samsung.common.model.store.StoreMainContent;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.store.common.widget.CircleIndicator;
import com.samsung.store.common.widget.GridPagerAdapter;
import com.samsung.store.common.widget.GridViewPager;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.List;

public class MusicVideoViewHolder extends CategoryViewHolder {
    public static final String logTag = MusicVideoViewHolder.class.getSimpleName();

    public static CategoryViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(2130968932, parent, false);
        return new MusicVideoViewHolder(v);
    }

    @Bind(R.id.layout_main_category_header)
    View headerView;
    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.indicator)
    CircleIndicator indicator;
    @Bind(R.id.viewpager)
    GridViewPager viewPager;

    private MusicVideoPagerAdapter pagerAdapter;

    public MusicVideoViewHolder(View v) {
        super(v);
        ButterKnife.bind(this, v);
    }

    @Override
    public void bindParent(ViewGroup parent) {
        setTitle();
    }

    @Override
    public void bindGroup(StoreMainGroup group) {
        // A new adapter is built on every bind, so a recycled holder does not keep pages from its
        // previous group.
        setupPager(getItemView().getContext(), group);
    }

    @Override
    public void recycle() {
        // Stops any running animation on the indicator when the holder is recycled.
        if (indicator != null) {
            indicator.clearAnimation();
        }
    }

    private void setTitle() {
        titleView.setText(2131296965);
    }

    private void setupPager(Context context, StoreMainGroup group) {
        pagerAdapter = new MusicVideoPagerAdapter(context, group);
        viewPager.setAdapter(pagerAdapter);

        indicator.setViewPager(viewPager);
    }

    @OnClick(R.id.layout_main_category_header)
    public void onHeaderClick(View v) {
        Context context = v.getContext();
        switch (v.getId()) {
            case R.id.layout_main_category_header:
                // The header reads the group from pagerAdapter, so bindGroup must have run first.
                // The click event is logged only when moveToGroup reports success.
                if (StorePageLauncher.moveToGroup(context,
                        StorePageLauncher.StorePageType.VIDEO, pagerAdapter.getGroup())) {
                    SubmitLog.getInstance(context).logClickEvent("1012", "2113", null);
                }
                break;

            default:
                break;
        }
    }

    public static class MusicVideoPagerAdapter extends GridPagerAdapter {
        private StoreMainGroup group;

        public MusicVideoPagerAdapter(Context context, StoreMainGroup group) {
            super(context);
            this.group = group;
        }

        /**
         * Returns null instead of a page when the group, its content list or the item at page is
         * null.
         */
        @Override
        public View createPage(ViewGroup parent, int page) {

            if (group == null) {
                return null;
            }

            List<StoreMainContent> items = group.getContentList();
            if (items == null) {
                return null;
            }

            // page is a direct index into the content list, in step with getPageCount, which
            // returns that list's size.
            StoreMainContent contentInfo = items.get(page);
            if (contentInfo == null) {
                return null;
            }

            MusicVideoItemViewHolder viewHolder =
                    MusicVideoItemViewHolder.create(inflater, parent);
            viewHolder.bindContent(page, contentInfo, null);
            return viewHolder.itemView;
        }

        @Override
        public int getPageCount() {
            // Zero pages when the group or its content list is null; otherwise one page per
            // content item, so 6 items give 6 pages.
            return group != null && group.getContentList() != null ?
                    group.getContentList().size() : 0;
        }

        public StoreMainGroup getGroup() {
            return group;
        }
    }

}
