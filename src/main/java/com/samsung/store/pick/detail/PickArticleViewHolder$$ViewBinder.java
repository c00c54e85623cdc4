/*
 * Fills the three view fields of a PickArticleViewHolder from its item view, and clears them again
 * on unbind. Each lookup goes through findRequiredView, which fails with the quoted field name
 * when the id is missing from the layout.
 */
package com.samsung.store.pick.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.samsung.common.view.NetworkImageView;
import com.samsung.radio.R;

import uk.co.deanwild.flowtextview.FlowTextView;

/**
 * Pick Article view holder binder
 */
public class PickArticleViewHolder$$ViewBinder<T extends PickArticleViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The view is cast through the finder to the field's concrete type. A view of another
        // class fails here rather than later in bindData.
        target.pickTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.pick_title, "field 'pickTitle'"), R.id.pick_title, "field 'pickTitle'");

        target.pickImage = (NetworkImageView) finder.castView((View) finder.findRequiredView(source, R.id.pick_image, "field 'pickImage'"), R.id.pick_image, "field 'pickImage'");

        target.articleText = (FlowTextView) finder.castView((View) finder.findRequiredView(source, R.id.pick_article, "field 'articleText'"), R.id.pick_article, "field 'articleText'");
    }

    @Override
    public void unbind(T target) {
        target.pickTitle = null;
        target.pickImage = null;
        target.articleText = null;

    }



}
