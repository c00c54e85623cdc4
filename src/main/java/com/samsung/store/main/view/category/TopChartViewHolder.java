/*
 * Renders the top chart section of the store main screen: a header with a fixed title and a
 * play-all button above a paged grid of chart items. bindParent sets the title. bindGroup builds a
 * TopChartPagerAdapter for the given group, gives it to the GridViewPager and hooks the
 * CircleIndicator to the pager. Each grid cell is a TopChartItemViewHolder built on demand by the
 * adapter. Header and play-all clicks both read the group back from the adapter, so bindGroup must
 * have run before either is tapped.
 */
package com.samsung.store.main.view.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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
import com.samsung.store.main.view.main.StorePlayerLauncher;

import java.util.List;

/**
 * 차트 카테고리 뷰 홀더
 */
public class TopChartViewHolder extends CategoryViewHolder {

    public static final String logTag = TopChartViewHolder.class.getSimpleName();

    /**
     * Replaced on every bindGroup call and null before the first one; onClick dereferences it.
     */
    private TopChartPagerAdapter pagerAdapter;

    @Bind(R.id.header_container) View header;
    @Bind(R.id.title) TextView title;
    @Bind(R.id.play_container) RelativeLayout playAllContainer;
    @Bind(R.id.indicator) CircleIndicator indicator;
    @Bind(R.id.category_pager) GridViewPager viewPager;

    public static CategoryViewHolder create (LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.store_main_category_top_chart, parent, false);
        TopChartViewHolder holder = new TopChartViewHolder(itemView);
        return holder;
    }

    public TopChartViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindParent(ViewGroup parent) {
        showTitle();
    }

    @Override
    public void bindGroup(StoreMainGroup group) {
        // The context comes from the item view because bindGroup is not given one.
        setupPager(getItemView().getContext(), group);
    }

    @Override
    public void recycle() {
        // The guard covers a holder whose fields were cleared by unbind.
        if(indicator != null) {
            indicator.clearAnimation();
        }
    }

    /**
     * 제목 표시
     */
    private void showTitle() {
        this.title.setText(R.string.top_chart_title);
    }

    @OnClick({R.id.header_container, R.id.play_container})
    public void onClick(View view) {
        Context context = view.getContext();

        switch (view.getId()) {
            case R.id.header_container:
                // The click is logged only when moveToGroup returns true, so a navigation that did
                // not happen records nothing.
                if (StorePageLauncher.moveToGroup(context, StorePageLauncher.StorePageType.TOP_CHART, pagerAdapter.getGroup())) {
                    SubmitLog.getInstance(context).logClickEvent("1012",
                            "2106", null);
                }

                break;
            case R.id.play_container:
                // The play result is not checked, so the play-all event is logged on every tap.
                StorePlayerLauncher.playGroup(context, pagerAdapter.getGroup());
                SubmitLog.getInstance(context).logClickEvent("1012",
                        "2130", null);

                break;
            default:
                break;
        }
    }

    /**
     * 페이저를 셋업
     */
    private void setupPager(Context context, StoreMainGroup group) {
        // Each bindGroup creates a fresh adapter instead of updating the old one.
        this.pagerAdapter = new TopChartPagerAdapter(context, group);

        this.viewPager.setAdapter(this.pagerAdapter);
        // The indicator is attached after setAdapter, so the pager already holds this group's
        // adapter when the indicator receives it.
        this.indicator.setViewPager(this.viewPager);
    }

    /**
     * Pages a group's contents through the grid pager; both the item count and the cell views come
     * directly from the group's content list.
     */
    public static class TopChartPagerAdapter extends GridPagerAdapter {

        private StoreMainGroup group;

        public TopChartPagerAdapter(Context context, StoreMainGroup group) {
            super(context);

            this.group = group;
        }

        @Override
        public int getItemCount() {
            // A null group or a null content list both count as zero items, so such a chart shows
            // no cells.
            int size = 0;

            if(this.group == null) {
                return size;
            }

            List<StoreMainContent> contentList = this.group.getContentList();

            if(contentList != null) {
                size = contentList.size();
            }

            return size;
        }

        @Override
        public View createItemView(ViewGroup parent, int position) {
            // Returns null instead of a view when the group, its list or the entry at the position
            // is null. The position must lie in 0 to getItemCount() - 1, or get throws.
            if(this.group == null) {
                return null;
            }

            List<StoreMainContent> contentList = this.group.getContentList();

            if(contentList == null) {
                return null;
            }

            StoreMainContent content = contentList.get(position);

            if(content == null) {
                return null;
            }

            View view = null;
            // A new holder is made for each cell and only its itemView is returned; the click
            // listeners bound in the constructor keep that holder reachable. Passing the position
            // makes the rank label position + 1.
            TopChartItemViewHolder viewHolder = TopChartItemViewHolder.create(inflater, parent);
            viewHolder.bindContent(position, content);

            view = viewHolder.itemView;

            return view;
        }

        public StoreMainGroup getGroup() {
            return this.group;
        }
    }
}
