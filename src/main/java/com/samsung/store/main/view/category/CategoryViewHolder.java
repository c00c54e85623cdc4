package com.samsung.store.main.view.category;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.model.store.StoreMainGroup;

/**
 * Abstract view holder for category item<br>
 */
public abstract class CategoryViewHolder extends RecyclerView.ViewHolder {
    public CategoryViewHolder(View itemView) {
        super(itemView);
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Called when the holder is recycled so a subclass can stop animations or release resources.
     */
    public abstract void recycle();

    public abstract void bindParent(ViewGroup parent);

    /**
     * Binds the given group's data to this holder.
     */
    public abstract void bindGroup(StoreMainGroup group);

}
