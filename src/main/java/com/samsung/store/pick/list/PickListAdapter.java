/*
 * Backs the pick list with one list where a null entry is a progress row and any other entry a
 * pick row, chosen in getItemViewType. With a LinearLayoutManager, a scroll listener calls the
 * load-more listener once the last visible position comes within visibleThreshold of the end, and
 * loadingMore then blocks further calls until finishLoadMore. Callers wrap each page request in
 * addProgressItem and removeProgressItem.
 */
package com.samsung.store.pick.list;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.model.pick.Pick;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.store.common.widget.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 픽 목록을 표시하는 어댑터
 */
public class PickListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_PROGRESS = 0;

    /**
     * May hold null placeholders; every position-based method reads from it.
     */
    private List<Pick> picks;
    private RecyclerView recyclerView;
    private OnLoadMoreListener loadMoreListener;

    private int lastVisiblePosition;
    private int visibleThreshold = 5;
    private int totalItemCount;
    /**
     * Set right after onLoadMore and cleared only by finishLoadMore, so one request runs at a
     * time.
     */
    private boolean loadingMore;

    public PickListAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        picks = new ArrayList<>();
        // Only a LinearLayoutManager or a subclass such as GridLayoutManager gets the scroll
        // listener; with any other manager load-more never fires.
        if (this.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager)this.recyclerView.getLayoutManager();
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (loadMoreListener != null && loadMoreListener.isLoadMore()) {
                        totalItemCount = layoutManager.getItemCount();
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        // Example: 20 items with the last visible at 15 gives 20 <= 20, so it
                        // loads; at 14 it is 20 <= 19 and nothing happens.
                        if (!loadingMore && (totalItemCount <= (lastVisiblePosition + visibleThreshold))) {
                            loadMoreListener.onLoadMore();
                            loadingMore = true;
                        }
                    } else {
                        MLog.debug("PickListAdapter", "onScrolled", "loadMoreListener :" + loadMoreListener);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return picks.get(position) != null ? TYPE_ITEM : TYPE_PROGRESS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A progress holder also passes this check and gets the null entry as its Void data.
        if (holder instanceof PickAbsViewHolder) {
            ((PickAbsViewHolder)holder).bindData(picks.get(position), position);
        }
    }

    public void finishLoadMore() {
        loadingMore = false;
    }

    @Override
    public int getItemCount() {
        return picks.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public RecyclerView.ViewHolder newViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pick_list_item_layout, parent, false);
            holder = new PickItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_progress_item_layout, parent, false);
            holder = new PickProgressViewHolder(view);
        }

        return holder;
    }

    public void addProgressItem() {
        picks.add(null);
        notifyItemInserted(picks.size() - 1);
    }

    public void addItem(Pick item) {
        picks.add(item);
        // Notifies the inserted position, which is the last index.
        notifyItemInserted(picks.size() - 1);
    }

    public void setItems(List<Pick> items) {
        picks.clear();
        // Clearing first also drops any progress placeholder still in the list.
        picks.addAll(items);

        notifyDataSetChanged();
    }

    public void addItems(List<Pick> items) {
        for (Pick item : items) {
            addItem(item);
        }
    }

    public void removeProgressItem() {
        // Removes the last entry, where addProgressItem put the placeholder; the new size is the
        // removed index, e.g. 11 entries removes and notifies index 10.
        picks.remove(picks.size() - 1);
        notifyItemRemoved(picks.size());
    }
}
