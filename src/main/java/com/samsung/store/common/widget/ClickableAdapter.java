/*
 * A RecyclerView adapter base that wires row views to click and long-click listeners while
 * binding. Taps go through this adapter's own onClick(), which forwards to the listener set with
 * setClickListener(), then rebinds the tapped row and calls the onItemClicked() hook; long clicks
 * go straight to the listener set with setLongClickListener(). The attached RecyclerView is
 * tracked from attach to detach so a tap can be mapped to its adapter position.
 */
package com.samsung.store.common.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.samsung.common.util.MLog;

public abstract class ClickableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener {

    private RecyclerView recyclerView;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    protected String getAdapterName() {
        return getClass().getSimpleName();
    }

    public abstract boolean isItemClickable(int pos);
    public abstract boolean isItemLongClickable(int pos);

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public void onBindViewHolder(VH holder, int pos) {
        if (isItemClickable(pos)) {
            if (clickListener != null) {
                getItemView(holder).setOnClickListener(this);
            }
        } else {
            getItemView(holder).setClickable(false);
        }
        if (isItemLongClickable(pos)) {
            if (longClickListener != null) {
                getItemView(holder).setOnLongClickListener(longClickListener);
            }
        } else {
            getItemView(holder).setLongClickable(false);
        }
    }

    protected View getItemView(VH holder) {
        return holder.itemView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        MLog.debug(getAdapterName(), "onAttachedToRecyclerView", "");
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        MLog.debug(getAdapterName(), "onDetachedFromRecyclerView", "");
        this.recyclerView = null;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }

        // Only the adapter position is used; the layout positions are just logged. Without an
        // attached RecyclerView the tap is still forwarded but no row is rebound.
        if (recyclerView != null) {
            int layoutPos = recyclerView.getLayoutManager().getPosition(v);
            int adapPos = recyclerView.getChildAdapterPosition(v);
            int pos = recyclerView.getChildLayoutPosition(v);
            notifyItemClicked(v, adapPos);

            MLog.debug(getClass().getSimpleName(), "onClick", "position - " + layoutPos + ", aPos - " + adapPos + ", lPos - " + pos);
        }
    }

    protected void notifyItemClicked(View v, int pos) {
        notifyItemChanged(pos);
        onItemClicked(v, pos);
    }

    /**
     * Hook for subclasses, called after the tapped row has been marked changed; empty here.
     */
    protected void onItemClicked(View v, int pos) { }
}
