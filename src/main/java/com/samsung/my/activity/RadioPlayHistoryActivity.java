/*
 * Hosts the radio play-history fragment and routes Bixby traffic through it. Both state handling
 * and screen-state reporting look the fragment up by the tag "PLAY_HISTORY_FRAGMENT_TAG", so the
 * tag used in onCreate must match the lookups. Incoming states go to the fragment when it is
 * present. Screen states come from the fragment first, and "RadioHistory" is the fallback when the
 * fragment gives none.
 */
package com.samsung.my.activity;

import com.samsung.radio.R;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.util.MLog;
import com.samsung.my.fragment.RadioPlayHistoryFragment;
import com.samsung.radio.activity.BaseBlurActivity;

import java.util.LinkedHashSet;

public class RadioPlayHistoryActivity extends BaseBlurActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        // Get the ActionBar here to configure the way it behaves.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Clears any action bar icon so only the up arrow and the title show.
        getSupportActionBar().setIcon(null);
        setTitle(getString(R.string.playedlist));

        // Fragment
        FragmentManager fm = getFragmentManager();

        // On recreation the FragmentManager restores the tagged fragment itself; looking it up
        // first avoids adding a second copy.
        Fragment fragment = fm.findFragmentByTag("PLAY_HISTORY_FRAGMENT_TAG");

        if(null == fragment)
        {
            fragment = new RadioPlayHistoryFragment();
            fm.beginTransaction().add(R.id.fragment_container, fragment, "PLAY_HISTORY_FRAGMENT_TAG").commit();
        }
    }

    @Override
    public void onStateReceived(State state) {
        String stateId = state.getStateId();
        MLog.debug("RadioPlayHistoryActivity", "onStateReceived", "State ID : " + stateId);

        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentByTag("PLAY_HISTORY_FRAGMENT_TAG");

        // Any other or missing fragment means nothing can handle the state, so the manager is
        // answered with code 1 for this state id.
        if (fragment instanceof RadioPlayHistoryFragment) {
            ((RadioPlayHistoryFragment) fragment).onStateReceived(state);
        } else {
            IAManager.getInstance().respondIfCurrent(stateId, 1);
        }
    }

    @Override
    public ScreenStateInfo onScreenStatesRequested() {
        MLog.debug("RadioPlayHistoryActivity", "onScreenStatesRequested", "ScreenStateId : RadioHistory");
        LinkedHashSet<String> screenStates = new LinkedHashSet<>();
        Fragment fragment = getFragmentManager().findFragmentByTag("PLAY_HISTORY_FRAGMENT_TAG");
        // Fragment states are copied in only when the set is non-empty, keeping their order.
        if(fragment instanceof RadioPlayHistoryFragment){
            LinkedHashSet<String> fragmentScreenStates = ((RadioPlayHistoryFragment)fragment).onScreenStatesRequested();
            if(fragmentScreenStates!=null && fragmentScreenStates.size()>0) {
                screenStates.addAll(fragmentScreenStates);
            }
        }
        // Reached when the fragment is absent or contributed nothing, so Bixby always receives at
        // least one state.
        if(screenStates==null || screenStates.size()==0) {
            MLog.info("RadioPlayHistoryActivity", "onScreenStatesRequested", "RADIO_HISTORY");
            screenStates.add("RadioHistory");

        }
        return new ScreenStateInfo(screenStates);
    }

}
