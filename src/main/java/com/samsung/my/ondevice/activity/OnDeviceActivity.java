/*
 * Hosts the on-device music screen. On first creation it places one tab host fragment under a
 * fixed tag, and after recreation it finds the restored fragment again by that tag. Incoming
 * assistant states go to that fragment when it is present; otherwise they are answered directly
 * through IAManager. The screen-state query always reports one state named OnDevice, and Back is
 * held back until the fragment reports its songs page ready.
 */
package com.samsung.my.ondevice.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.samsung.android.sdk.bixby.data.ParamFilling;
import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.util.MLog;
import com.samsung.my.ondevice.fragment.OnDeviceTabHostFragment;
import com.samsung.radio.R;
import com.samsung.radio.activity.BaseBlurActivity;

import java.util.LinkedHashSet;

public class OnDeviceActivity extends BaseBlurActivity
{
    private final static String logTag = OnDeviceActivity.class.getSimpleName();
    /**
     * Set in onCreate either to the new fragment or to the one the fragment manager restored. It
     * is null if no fragment carries the tag, and then Back falls through to the default
     * behaviour.
     */
    private OnDeviceTabHostFragment tabHostFragment;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(2130968839);

        actionBar = getSupportActionBar();

        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Only a fresh start adds the fragment; after recreation the fragment manager restores it,
        // and tabHostFragment is looked up by its tag.
        if (savedInstanceState == null)
        {
            tabHostFragment = OnDeviceTabHostFragment.newInstance();
            // The tag string must match the lookups in this method and in onStateReceived.
            // commitAllowingStateLoss lets the commit proceed even after the activity state has
            // been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, tabHostFragment, "OnDeviceTabHostFragment").commitAllowingStateLoss();
        }
        else
        {
            tabHostFragment = (OnDeviceTabHostFragment) getSupportFragmentManager().findFragmentByTag("OnDeviceTabHostFragment");
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate has finished, so the title is applied once the layout
        // and action bar are in place.
        setTitle(2131296667);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onStateReceived(State state)
    {
        String stateID = state.getStateId();

        MLog.info(logTag, "onStateReceived", "State ID : " + stateID);

        // The fragment is looked up fresh on each call rather than read from tabHostFragment, so
        // the state reaches whichever fragment the manager holds now. The instanceof test also
        // rejects null.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("OnDeviceTabHostFragment");
        if (fragment instanceof OnDeviceTabHostFragment)
        {
            ((OnDeviceTabHostFragment) fragment).onStateReceived(state);
        }
        else
        {
            // With no tab host fragment present, the state is answered here through IAManager
            // instead of being forwarded.
            IAManager.getInstance().respondIfCurrent(stateID, 1);
        }
    }

    @Override
    public ScreenStateInfo onScreenStatesRequested()
    {
        // The set is new and empty on every call, so the branch below always runs and the result
        // always holds the single entry OnDevice. LinkedHashSet keeps insertion order.
        LinkedHashSet<String> activeScreenState = new LinkedHashSet<>();

        if (activeScreenState == null || activeScreenState.size() == 0)
        {
            MLog.info(logTag, "onScreenStatesRequested", "MY_ONDEVICE");
            activeScreenState.add("OnDevice");
        }

        return new ScreenStateInfo(activeScreenState);
    }

    @Override
    public boolean onParamFillingReceived(ParamFilling paramFilling)
    {
        // Adds nothing of its own; parameter filling is left entirely to the base activity.
        return super.onParamFillingReceived(paramFilling);
    }

    @Override
    public void onBackPressed()
    {
        // Back is swallowed while the songs page is not ready.
        if (tabHostFragment != null)
        {
            if (tabHostFragment.isSongsPageReady())
            {
                super.onBackPressed();
            }
            else
            {
                return;
            }
        }
        else
        {
            super.onBackPressed();
        }
    }

}
