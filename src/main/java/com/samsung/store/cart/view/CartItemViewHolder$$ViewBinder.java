/*
 * Binds the six views of a cart row into a CartItemViewHolder by id. Each view is required, so a
 * layout lacking any of them fails at bind time, and unbind clears all six fields. Unlike the
 * fragment binder, it has no parent binder and implements the ButterKnife interface directly.
 */
package com.samsung.store.cart.view;

import android.view.View;

import butterknife.ButterKnife;

import com.samsung.radio.R;

public class CartItemViewHolder$$ViewBinder<T extends CartItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {

        target.thumbnail =
            finder.castView((View) finder.findRequiredView(source, R.id.ivThumbnail, "field 'ivThumbnail'"), R.id.ivThumbnail, "field 'ivThumbnail'");
        target.titleText =
            finder.castView((View) finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'"), R.id.tvTitle, "field 'tvTitle'");
        // The artist field is bound to the generic text2 id.
        target.artistText =
            finder.castView((View) finder.findRequiredView(source, R.id.text2, "field 'tvArtist'"), R.id.text2, "field 'tvArtist'");
        target.explicitText =
            finder.castView((View) finder.findRequiredView(source, R.id.tvExplicit, "field 'tvExplicit'"), R.id.tvExplicit, "field 'tvExplicit'");
        target.fileTypeText =
            finder.castView((View) finder.findRequiredView(source, R.id.tvFileType, "field 'tvFileType'"), R.id.tvFileType, "field 'tvFileType'");
        target.priceText =
            finder.castView((View) finder.findRequiredView(source, R.id.tvPrice, "field 'tvPrice'"), R.id.tvPrice, "field 'tvPrice'");
    }

    /**
     * Clearing the fields drops the holder's references to the row's views.
     */
    @Override public void unbind(T target) {
        target.thumbnail = null;
        target.titleText = null;
        target.artistText = null;
        target.explicitText = null;
        target.fileTypeText = null;
        target.priceText = null;
    }
}
