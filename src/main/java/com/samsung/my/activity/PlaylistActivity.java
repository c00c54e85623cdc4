/*
 * Hosts a PlaylistFragment under the tag "PlaylistFragment" and passes IAManager screen-state
 * handling to it. onStateReceived forwards the state to the fragment when it is found by tag;
 * otherwise it answers respondIfCurrent with 1 itself. onScreenStatesRequested collects the
 * fragment's states and falls back to "MyPlaylists" when there are none.
 */
package com.samsung.my.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.util.MLog;
import com.samsung.my.fragment.playlist.PlaylistFragment;
import com.samsung.radio.R;
import com.samsung.radio.activity.BaseBlurActivity;

import java.util.LinkedHashSet;

public class PlaylistActivity extends BaseBlurActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(null);
        getSupportActionBar().setTitle(R.string.MY_PLAYLISTS);

        // Runs on every onCreate, including recreation, so any fragment restored in the container
        // is replaced. commitAllowingStateLoss does not throw if the activity state has already
        // been saved.
        getFragmentManager().beginTransaction()
                .replace(R.id.playlist_fragment, PlaylistFragment.newInstance(), "PlaylistFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void onStateReceived(State state) {
        String stateId = state.getStateId();
        MLog.debug("PlaylistActivity", "onStateReceived", "State ID : " + stateId);

        Fragment fragment = getFragmentManager().findFragmentByTag("PlaylistFragment");
        // findFragmentByTag returns null when no fragment has the tag, and instanceof is false for
        // null, so that case takes the else branch.
        if(fragment instanceof  PlaylistFragment) {
            ((PlaylistFragment) fragment).onStateReceived(state);
        }
        else{
            IAManager.getInstance().respondIfCurrent(stateId, 1);
        }

    }

    @Override
    public ScreenStateInfo onScreenStatesRequested() {

        MLog.debug("PlaylistActivity", "onScreenStatesRequested", "ScreenStateId : "
                + "MyPlaylists");

        LinkedHashSet<String> screenStates = new LinkedHashSet<String>();
        Fragment fragment = getFragmentManager().findFragmentByTag("PlaylistFragment");
        if(fragment instanceof  PlaylistFragment) {
            LinkedHashSet<String> fragmentStates = ((PlaylistFragment) fragment).onScreenStatesRequested();
            if (fragmentStates != null && fragmentStates.size() > 0) {
                screenStates.addAll(fragmentStates);
            }
        }
        // screenStates is never null here. The fallback applies when the fragment is missing or
        // returns no states.
        if (screenStates == null || screenStates.size() == 0) {
            MLog.info("PlaylistActivity", "onScreenStatesRequested", "MY_PLAYLIST");

            screenStates.add("MyPlaylists");
        }

        ScreenStateInfo screenStateInfo = new ScreenStateInfo(screenStates);

        return screenStateInfo;
    }


}
