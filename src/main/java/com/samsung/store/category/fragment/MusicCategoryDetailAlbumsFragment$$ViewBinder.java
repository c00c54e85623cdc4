/*
 * Sets the four @Bind fields of MusicCategoryDetailAlbumsFragment from a layout by view id, and
 * clears them again. findRequiredView fails with the quoted field name when an id is missing, so
 * binding stops at the first missing view. The fragment calls bind from onCreateView and unbind
 * from onDestroyView, after which all four fields are null.
 */
package com.samsung.store.category.fragment;

import com.samsung.radio.R;
import android.view.View;

import butterknife.ButterKnife;

import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerGridView;

public class MusicCategoryDetailAlbumsFragment$$ViewBinder<T extends MusicCategoryDetailAlbumsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.gridView = (RecyclerGridView) finder.castView((View) finder.findRequiredView(source, R.id.toolbar_grid_view, "field 'mGridView'"), R.id.toolbar_grid_view, "field 'mGridView'");
        target.progress = (View) finder.findRequiredView(source, R.id.inc_progress, "field 'mProgress'");
        target.noNetworkLayout = (NoNetworkLayout) finder.castView((View) finder.findRequiredView(source, R.id.music_category_detail_no_network_layout, "field 'mNoNetworkLayout'"), R.id.music_category_detail_no_network_layout, "field 'mNoNetworkLayout'");
        target.content = (View) finder.findRequiredView(source, R.id.vertical_scrollview, "field 'mContent'");
    }

    @Override
    public void unbind(T target) {
        target.gridView = null;
        target.progress = null;
        target.noNetworkLayout = null;
        target.content = null;
    }
}
