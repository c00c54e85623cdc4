/*
 * Wires the chart fragment's views to its fields. bind looks up each view by a literal resource id
 * in the given source and stores it, casting it where the field is narrower than View. unbind
 * clears the same ten fields. bind must run before the fragment touches these fields, and unbind
 * after its last use of them.
 */
package com.samsung.store.category.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.samsung.radio.R;
import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.store.common.widget.NoNetworkLayout;
import com.samsung.store.common.widget.RecyclerListView;

public class MusicCategoryDetailChartsFragment$$ViewBinder<T extends MusicCategoryDetailChartsFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws, naming the quoted field, when the id is absent from source.
     * castView does the same when the view is not of the field's type. So a layout lacking any one
     * of these ids makes binding fail at that view.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, 2131755397, "field 'mTrackOptionPopup'");
        target.trackOptionPopup = (TrackSelectionPopup) finder.castView(view, 2131755397, "field 'mTrackOptionPopup'");
        view = (View) finder.findRequiredView(source, 2131755996, "field 'mListView'");
        target.listView = (RecyclerListView) finder.castView(view, 2131755996, "field 'mListView'");
        view = (View) finder.findRequiredView(source, 2131755470, "field 'mProgress'");
        target.progress = view;
        view = (View) finder.findRequiredView(source, 2131756021, "field 'mHeaderContainer'");
        target.headerContainer = view;
        view = (View) finder.findRequiredView(source, 2131756023, "field 'mSpinnerContainer'");
        target.spinnerContainer = view;
        view = (View) finder.findRequiredView(source, 2131756022, "field 'mChartButtonsView'");
        target.chartButtonsView = view;
        view = (View) finder.findRequiredView(source, R.id.icon, "field 'mSelect'");
        target.selectButton = (TextView) finder.castView(view, R.id.icon, "field 'mSelect'");
        view = (View) finder.findRequiredView(source, 2131756084, "field 'mPlay'");
        target.playButton = (TextView) finder.castView(view, 2131756084, "field 'mPlay'");
        view = (View) finder.findRequiredView(source, 2131755394, "field 'mNoNetworkLayout'");
        target.noNetworkLayout = (NoNetworkLayout) finder.castView(view, 2131755394, "field 'mNoNetworkLayout'");
        view = (View) finder.findRequiredView(source, 2131755390, "field 'mContent'");
        target.content = view;
    }

    /**
     * Sets every field that bind filled back to null, so the fragment holds no views once its view
     * is gone. Any code that can run after this must check these fields for null.
     */
    @Override public void unbind(T target) {
        target.trackOptionPopup = null;
        target.listView = null;
        target.progress = null;
        target.headerContainer = null;
        target.spinnerContainer = null;
        target.chartButtonsView = null;
        target.selectButton = null;
        target.playButton = null;
        target.noNetworkLayout = null;
        target.content = null;
    }
}
