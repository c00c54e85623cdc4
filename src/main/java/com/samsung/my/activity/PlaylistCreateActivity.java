/*
 * Hosts one playlist-creation fragment, seeded from the launching intent with a track list and a
 * playlist name. When the intent also carries a Bixby State, a parameter named "playlistName"
 * replaces the intent's name before the fragment is built.
 */
package com.samsung.my.activity;

import com.samsung.radio.R;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.samsung.android.sdk.bixby.data.Parameter;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.my.fragment.playlist.PlaylistCreateFragment;
import com.samsung.radio.activity.BaseBlurActivity;

import java.util.ArrayList;
import java.util.List;

public class PlaylistCreateActivity extends BaseBlurActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.create_a_playlist);

        // The extra is read as a raw list and handed on unchanged; it is null when the intent has
        // no "tracks" extra.
        ArrayList trackList = this.getIntent().getParcelableArrayListExtra("tracks");
        String playlistName = this.getIntent().getStringExtra("playlistName");

        // A Bixby state may carry the playlist name as a slot value
        State state = getIntent().getParcelableExtra("bixbystate");
        if(state != null) {
            List<Parameter> params = state.getParameters();
            if (params.size() > 0) {
                // The first parameter whose name matches wins, and the break skips the rest; if
                // none matches, the intent's name is kept.
                for (Parameter param : params) {
                    if (TextUtils.equals("playlistName", param.getParameterName())) {
                        playlistName = param.getSlotValue();
                        break;
                    }
                }
            }
        }

        // Replace rather than add, so each onCreate leaves one fragment in the container; the
        // commit still goes through if state has already been saved.
        getFragmentManager().beginTransaction().replace(R.id.single_fragment
                , PlaylistCreateFragment.newInstance(trackList, playlistName)
                , "CREATE_PLAYLIST_FRAGMENT_TAG").commitAllowingStateLoss();
    }
}
