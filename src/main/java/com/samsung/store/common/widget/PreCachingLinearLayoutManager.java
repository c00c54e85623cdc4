package com.samsung.store.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A linear layout manager whose extra layout space the caller can fix, so rows beyond the visible
 * area are laid out before a scroll reaches them.
 */
public class PreCachingLinearLayoutManager extends LinearLayoutManager {

    /**
     * -1, and any value of zero or less, means unset and falls back to the default extra space of
     * LinearLayoutManager.
     */
    private int extraLayoutSpace = -1;

    public PreCachingLinearLayoutManager(Context context) {
        super(context);
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return super.getExtraLayoutSpace(state);
    }
}
