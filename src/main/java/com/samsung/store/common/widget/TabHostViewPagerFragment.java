/*
 * A variant of TabHostFragment that takes its ViewPager from its own inflated layout instead of
 * from a TabSupport activity. bindViews runs before the parent's onViewCreated, so subclass views
 * are ready when the tabs are built; topView and bottomView stay null unless bindViews sets them.
 */
package com.samsung.store.common.widget;

import com.samsung.radio.R;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TabHostViewPagerFragment extends TabHostFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_host_view_pager, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    protected abstract void bindViews(View view);

    @Override
    protected void bindTabSupport(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.content_view);
    }
}
