/*
 * Hosts the top chart screen. It reads a store group from the launching intent and finishes at
 * once if there is none. Otherwise it places a TopChartTabHostFragment, built from the group's
 * more-type list, into the content container. Bixby state, screen-state queries and back presses
 * are forwarded to that fragment when it exists, and activity defaults apply when it does not.
 */
package com.samsung.store.topchart;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;

import com.samsung.android.sdk.bixby.data.ParamFilling;
import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.model.store.StoreMainMoreType;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.radio.activity.BaseBlurActivity;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.LinkedHashSet;
import java.util.List;

public class TopChartActivity extends BaseBlurActivity {

    /**
     * Set in onCreate, either by creating the fragment or by looking it up after recreation. It
     * stays null when the group was missing, and each forwarding method below checks for that
     * before using it.
     */
    private TopChartTabHostFragment tabHostFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_top_chart);


        // Without a group there is nothing to show, so the activity finishes before any fragment
        // is added. The return keeps the rest of onCreate from running with a null group.
        StoreMainGroup group = StorePageLauncher.getGroup(getIntent());
        if (group == null) {
            MLog.error("TopChartActivity", "onCreate", "group is null");
            finish();
            return;
        }

        List<StoreMainMoreType> tabTypeList = group.getMoreTypeList();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and tabHostFragment is looked up again so Bixby and back handling reach it.
        if (savedInstanceState == null) {
            tabHostFragment = TopChartTabHostFragment.newInstance(tabTypeList);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_content, tabHostFragment)
                    .commitAllowingStateLoss();
        } else {
            tabHostFragment = (TopChartTabHostFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.activity_content);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.store_category_top_chart_content_desc);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
    }

    @Override
    public void onStateReceived(State state) {
        MLog.info(getLogTag(), "onStateReceived", "State received in TopChart activity.");
        MLog.info("TopChartActivity", "onStateReceived", "State ID : " + state.getStateId());
        // A state that arrives while no fragment exists is only logged and is not acted on.
        if (tabHostFragment != null) {
            tabHostFragment.onStateReceived(state);
        }
    }

    @Override
    public ScreenStateInfo onScreenStatesRequested() {
        // The insertion-ordered set keeps the fragment's states in the order it returned them.
        // Example: if the fragment yields null or an empty set, nothing is copied, and the
        // response holds the single state TopCharts.
        LinkedHashSet<String> stateSet    = new LinkedHashSet<>();
        LinkedHashSet<String> tabStateSet = null;
        if (tabHostFragment != null) {
            tabStateSet = tabHostFragment.getScreenStates();
        }
        if ( tabStateSet != null && tabStateSet.size() > 0) {
            stateSet.addAll(tabStateSet);
        }
        if (stateSet == null || stateSet.size() == 0) {
            MLog.info("TopChartActivity", "onScreenStatesRequested", "TOP_CHART");
            stateSet.add("TopCharts");
        }
        ScreenStateInfo response = new ScreenStateInfo(stateSet);
        return response;
    }

    @Override
    public boolean onParamFillingReceived(ParamFilling paramFilling) {
        return super.onParamFillingReceived(paramFilling);
    }

    @Override
    public void onBackPressed() {
        // super runs only when the fragment's handleBackPressed returns true; a false result means
        // the fragment kept the press. Without a fragment, the default back behaviour applies.
        if(tabHostFragment != null){

            if(tabHostFragment.handleBackPressed()){
                super.onBackPressed();}


        }
        else {
            super.onBackPressed();
        }

    }
}
