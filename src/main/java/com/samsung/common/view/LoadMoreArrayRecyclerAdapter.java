/*
 * Recycler adapter base that appends a loading row after the data items while load-more is
 * enabled. It asks an OnLoadMoreListener for more data once the last visible position passes 70%
 * of the item count. Subclasses supply the data view types and may turn on scroll-driven checks.
 * Scroll events are debounced through a main-thread Handler: 100 ms after the last scroll it runs
 * handleScrollStateChanged, which finds the last visible adapter position and calls checkLoadMore.
 * While the refreshing flag is true no request fires; enabling load-more clears that flag.
 */
package com.samsung.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IntRange;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.store.common.widget.ArrayRecyclerAdapter;

import java.util.List;

public abstract class LoadMoreArrayRecyclerAdapter<Item> extends ArrayRecyclerAdapter<Item, RecyclerView.ViewHolder> {

    private OnLoadMoreListener loadMoreListener;

    private boolean loadMoreEnabled = false;
    private int loadMoreThreshold = 70;
    private boolean refreshing = false;

    /**
     * Message 1 is the debounced scroll check. State 0 is passed as the scroll state, which is
     * only logged.
     */
    Handler loadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                handleScrollStateChanged(getRecyclerView(), 0);
                break;
            default:
                break;
            }
        }
    };

    public interface OnLoadMoreListener {
        void onLoadMore(int last, int count);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Removing the pending message before posting a new one means a fling triggers a
            // single check, 100 ms after scrolling stops.
            loadHandler.removeMessages(1);
            loadHandler.sendEmptyMessageDelayed(1, 100);
        }
    };

    public LoadMoreArrayRecyclerAdapter(List<Item> items) {
        super(items);
    }

    /**
     * Must be non-negative so data types never collide with the -200 loading type.
     */
    @IntRange(from = 0, to = Integer.MAX_VALUE)
    public abstract int getDataItemViewType(int dataPosition);

    /**
     * Points at the loading row only while load-more is enabled; otherwise it is the last data
     * item.
     */
    private int getLoadingPosition() {
        return getItemCount() - 1;
    }

    @Override
    public int getItemViewType(int dataPosition) {
        return isLoadMoreEnabled() && dataPosition == getLoadingPosition() ? -200
                : getDataItemViewType(dataPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
        case -200:
            return LoadingViewHolder.create(parent.getContext(), getLoadingLayoutId());
        default:
            break;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the loading row, so 20 data items report 21 while enabled.
        return super.getItemCount() + (isLoadMoreEnabled() ? 1 : 0);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enable) {
        MLog.debug(getAdapterName(), "enableLoadMore", "enable - " + enable);

        if (enable) {
            // Enabling resets refreshing so the next scroll past the threshold can request again;
            // notifyDataSetChanged then adds or removes the loading row.
            setRefreshing(false);
        }
        this.loadMoreEnabled = enable;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (isLoadMoreOnScroll()) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removed unconditionally, whether or not isLoadMoreOnScroll caused it to be added.
        recyclerView.removeOnScrollListener(scrollListener);
    }

    public void setRefreshing(boolean refreshing) {
        MLog.debug(getAdapterName(), "setRefreshing", "refreshing - " + refreshing);
        this.refreshing = refreshing;
        notifyItemChanged(getLoadingPosition());
    }

    public void checkLoadMore(int currentPosition) {
        final int itemCount = getItemCount();
        // Integer percentage of the position within the full count, including the loading row.
        // Position 15 of 21 gives 1500 / 21 = 71, which meets the threshold of 70 and calls
        // onLoadMore(15, 21).
        int percent = (currentPosition * 100) / itemCount;

        MLog.debug(getAdapterName(), "dispatchScroll", "itemCount - " + itemCount + ", position - " + currentPosition
                + ", percent - " + percent + ", loading - " + refreshing);

        if (percent >= loadMoreThreshold && !refreshing && loadMoreListener != null) {
            loadMoreListener.onLoadMore(currentPosition, itemCount);
        }
    }

    public void handleScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (MLog.isEnabled()) {
            MLog.debug(getAdapterName(), "onScrollStateChanged", "newState - " + newState);
        }
        if (isLoadMoreEnabled()) {
            if (recyclerView != null) {
                final int childCount = recyclerView.getChildCount();
                // The last attached child is taken as the last visible row, and its adapter
                // position feeds the percentage check.
                final int lastVisible = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(childCount - 1));
                MLog.debug(getAdapterName(), "onScrollStateChanged", "newState - " + newState + ", count - "
                        + childCount + ", lastVisible - " + lastVisible);
                checkLoadMore(lastVisible);
            } else {
                MLog.debug(getAdapterName(), "onScrollStateChanged", "view is empty");
            }
        }
    }

    /**
     * Defaults to false, so without an override no scroll listener is attached and checkLoadMore
     * runs only when other code calls it.
     */
    protected boolean isLoadMoreOnScroll() {
        return false;
    }

    protected int getLoadingLayoutId() {
        return R.layout.item_load_more;
    }

    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }

        public static LoadingViewHolder create(Context context, int layoutId) {
            View view = View.inflate(context, layoutId, null);
            return new LoadingViewHolder(view);
        }
    }
}
