/*
 * Builds the tab bar and pager of the new-release screen from a list of StoreMainMoreType entries.
 * newInstance stores a copy of the list in the arguments, onCreate reads it back, and bindViews
 * adds one NewReleaseFragment tab per entry in list order. Tab titles are fixed strings for
 * display types "20", "21" and "22" and the entry's own title otherwise. handleState moves the
 * pager to tab 0, 1 or 2 for the states "All", "Domestic" and "Global" and reports the result
 * through IAManager.
 */
package com.samsung.store.newrelease;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.store.StoreMainMoreType;
import com.samsung.common.util.MLog;
import com.samsung.store.common.widget.TabHostViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class NewReleaseTabHostFragment extends TabHostViewPagerFragment {

    private ArrayList<StoreMainMoreType> moreTypes;

    public static NewReleaseTabHostFragment newInstance(List<StoreMainMoreType> categoryList) {
        NewReleaseTabHostFragment fragment = new NewReleaseTabHostFragment();
        Bundle bundle = new Bundle();
        // The list is copied into an ArrayList because putParcelableArrayList accepts only that
        // type.
        ArrayList<StoreMainMoreType> list = new ArrayList<>();
        list.addAll(categoryList);
        bundle.putParcelableArrayList("key_more_type_list", list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            moreTypes = bundle.getParcelableArrayList("key_more_type_list");
        }
    }

    @Override
    protected void bindViews(View view) {

        // moreTypes must have been set by onCreate from the arguments before this runs; an empty
        // list adds no tabs.
        for (StoreMainMoreType moreType : moreTypes) {
            addTab(getTabTitle(moreType),
                    NewReleaseFragment.newInstance(moreType.getDisplayId(), moreType.getDisplayType()),
                    getFragmentManager());
        }
    }

    protected String getTabTitle(StoreMainMoreType moreType) {
        if (TextUtils.equals("20", moreType.getDisplayType())) {
            return getString(2131296874);

        } else if (TextUtils.equals("21", moreType.getDisplayType())) {
            return getString(2131296901);

        } else if (TextUtils.equals("22", moreType.getDisplayType())) {
            return getString(2131296950);

        }

        // Display types without a fixed string fall back to the title carried by the entry.
        return moreType.getDisplayTitle();

    }

    @Override
    protected void dispatchTabSelected(TabLayout.Tab tab) {
        super.dispatchTabSelected(tab);
        int position = tab.getPosition();
        // Selecting the third tab raises the offscreen page limit to 2, so three pages can stay
        // alive after that; nothing here lowers the limit again.
        if (position == 2) {
            viewPager.setOffscreenPageLimit(2);
        }
    }

    @Override
    protected void bindTabSupport(View view) {
        super.bindTabSupport(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void handleState(State state) {
        String stateId = state.getStateId();
        MLog.info("NewReleaseTabHostFragment", "onStateReceived",
                "State ID : " + stateId + ", isLastState : " + state.isLastState());

        // Each known state selects a fixed pager position, requests a response for the state name
        // and reports 0; these positions match the tabs only if the list entries come in that
        // order. Any other state only reports 1.
        if (TextUtils.equals("All", stateId)) {
            viewPager.setCurrentItem(0);
            IAManager.getInstance().requestNlg(new NlgRequestInfo("All"), 0);
            IAManager.getInstance().respondIfCurrent(stateId, 0);

        } else if (TextUtils.equals("Domestic", stateId)) {
            viewPager.setCurrentItem(1);
            IAManager.getInstance().requestNlg(new NlgRequestInfo("Domestic"), 0);
            IAManager.getInstance().respondIfCurrent(stateId, 0);

        } else if (TextUtils.equals("Global", stateId)) {
            viewPager.setCurrentItem(2);
            IAManager.getInstance().requestNlg(new NlgRequestInfo("Global"), 0);
            IAManager.getInstance().respondIfCurrent(stateId, 0);

        } else {
            IAManager.getInstance().respondIfCurrent(stateId, 1);

        }
    }

}
