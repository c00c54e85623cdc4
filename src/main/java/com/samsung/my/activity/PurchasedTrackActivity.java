/*
 * Hosts the purchased-tracks fragment under a titled action bar with an up button. It reports the
 * single Bixby screen state "PurchasedSongs" whenever the screen is asked for its states.
 */
package com.samsung.my.activity;

import com.samsung.radio.R;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.my.fragment.premium.PurchasedTrackFragment;
import com.samsung.radio.activity.BaseBlurActivity;

import java.util.LinkedHashSet;

public class PurchasedTrackActivity extends BaseBlurActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and the container below are given as raw resource ids rather than R
        // constants.
        setContentView(2130968961);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.purchased_track_title);

        getFragmentManager().beginTransaction().replace(2131756226
                , PurchasedTrackFragment.newInstance()).commitAllowingStateLoss();
    }

    @Override
    public ScreenStateInfo onScreenStatesRequested() {
        // LinkedHashSet keeps insertion order, so the reported states come back in the order they
        // were added.
        LinkedHashSet<String> screenStates = new LinkedHashSet<>();
        screenStates.add("PurchasedSongs");
        return new ScreenStateInfo(screenStates);
    }

}
