/*
 * Lists station search results in a paging recycler adapter with a single row type that shows only
 * the station title. Every row is clickable, none is long-clickable, and scrolling triggers
 * loading more items.
 */
package com.samsung.common.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.common.model.search.SearchStation;
import com.samsung.common.view.LoadMoreArrayRecyclerAdapter;

import java.util.List;

public class SearchStationsAdapter extends LoadMoreArrayRecyclerAdapter<SearchStation> {

    public SearchStationsAdapter(List<SearchStation> artistList) {
        super(artistList);
    }

    @Override
    public int getDataItemViewType(int position) {
        // Every data row uses view type 0, so createItemViewHolder ignores viewType.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent.getContext());
    }

    /**
     * A protected hook, so a subclass can supply a different row holder.
     */
    protected SearchStationsViewHolder createViewHolder(Context context) {
        return SearchStationsViewHolder.create(context);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof SearchStationsViewHolder) {
            SearchStationsViewHolder sh = (SearchStationsViewHolder) holder;

            SearchStation station = getItem(position);

            sh.getTitleView().setText(station.getStationTitle());
        }
    }

    static class SearchStationsViewHolder extends RecyclerView.ViewHolder {

        public static SearchStationsViewHolder create(Context context) {
            // Inflated with no parent, so layout parameters from the layout's root element are not
            // applied until the view is attached.
            View itemView = View.inflate(context, 2130969000, null);

            return new SearchStationsViewHolder(itemView);
        }

        public SearchStationsViewHolder(View itemView) {
            super(itemView);

            // The title view is looked up once, when the holder is created, and reused for every
            // bind.
            titleView = (TextView) itemView.findViewById(2131755713);
        }

        private TextView titleView;

        public TextView getTitleView() {
            return titleView;
        }
    }

    @Override
    public boolean isItemClickable(int position) {
        return true;
    }

    @Override
    public boolean isItemLongClickable(int position) {
        return false;
    }

    @Override
    protected void clearItems(boolean notify) {
        super.clearItems(notify);
    }

    @Override
    protected boolean isLoadMoreOnScroll() {
        return true;
    }
}
