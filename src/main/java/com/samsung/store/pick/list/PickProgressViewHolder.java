/*
 * Holder for the progress row the adapter shows for a null list entry; its constructor binds the
 * progress bar, and bindData ignores its Void data and position and only switches the bar to
 * indeterminate mode.
 */
package com.samsung.store.pick.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.samsung.radio.R;

/**
 * Progress를 표시하는 담당하는 클래스
 */
public class PickProgressViewHolder extends RecyclerView.ViewHolder implements PickAbsViewHolder<Void> {

    @Bind(R.id.list_progress_bar)
    ProgressBar progressBar;

    public PickProgressViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(Void data, int position) {
        progressBar.setIndeterminate(true);
    }
}
