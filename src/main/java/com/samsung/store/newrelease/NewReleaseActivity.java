/*
 * Hosts the new-release store screen. It reads a StoreMainGroup from the launching intent,
 * finishes at once if there is none, and puts a NewReleaseTabHostFragment built from the group's
 * more-type list into the content container. Received states are forwarded to that tab host, which
 * switches tabs. Screen-state requests always report the single state "NewRelease".
 */
package com.samsung.store.newrelease;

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

public class NewReleaseActivity extends BaseBlurActivity {


    /**
     * Set in onCreate, either to a newly added tab host or to the one the fragment manager
     * restored; it stays null when onCreate returned early for a missing group.
     */
    private NewReleaseTabHostFragment tabHostFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968839);

        StoreMainGroup mainGroup = StorePageLauncher.getGroup(getIntent());
        // Without a group there is no tab list to build, so the activity finishes before any
        // fragment is attached.
        if (mainGroup == null) {
            MLog.error("NewReleaseActivity", "onCreate", "group is null");
            finish();
            return;
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Each entry of this list becomes one tab in the tab host.
        List<StoreMainMoreType> list = mainGroup.getMoreTypeList();

        // On recreation the fragment manager restores the existing tab host, so a new one is added
        // only on first creation; otherwise the restored tab host is looked up.
        if (savedInstanceState == null) {
            tabHostFragment = NewReleaseTabHostFragment.newInstance(list);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, tabHostFragment)
                    .commitAllowingStateLoss();
        } else {
            tabHostFragment = (NewReleaseTabHostFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(2131296968);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
    }

    @Override
    public void onStateReceived(State state) {
        MLog.info("NewReleaseActivity", "onStateReceived", "State ID : " + state.getStateId());
        // tabHostFragment is created on first creation and taken from the fragment manager after
        // recreation.
        tabHostFragment.handleState(state);
    }


    @Override
    public ScreenStateInfo onScreenStatesRequested() {
        // A new set is always empty, so the branch always runs and the returned info holds exactly
        // one state, "NewRelease".
        LinkedHashSet<String> screenStateSet = new LinkedHashSet<>();
        if (screenStateSet == null || screenStateSet.size() == 0) {
            MLog.info("NewReleaseActivity", "onScreenStatesRequested", "NEW_RELEASE");
            screenStateSet.add("NewRelease");
        }

        return new ScreenStateInfo(screenStateSet);
    }

    @Override
    public boolean onParamFillingReceived(ParamFilling paramFilling) {

        return super.onParamFillingReceived(paramFilling);
    }


}
