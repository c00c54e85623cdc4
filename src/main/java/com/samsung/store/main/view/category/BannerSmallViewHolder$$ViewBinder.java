/*
 * Connects the image view in a BannerSmallViewHolder root to the holder's imageView field and
 * makes clicks on it call onImageClick; unbind clears the field so the holder drops the view.
 */
package com.samsung.store.main.view.category;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.samsung.radio.R;
import com.samsung.common.view.NetworkImageView;

public class BannerSmallViewHolder$$ViewBinder<T extends BannerSmallViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.image, "field 'mImage' and method 'onClick'");
        target.imageView = (NetworkImageView) finder.castView(view, R.id.image, "field 'mImage'");
        // ButterKnife's debouncing listener ignores clicks that follow too closely on one another.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.imageView = null;
    }
}
