/*
 * Hosts the music video tab host fragment for a store group taken from the launch intent, and
 * closes at once if the intent carries none. The first creation builds the fragment from the
 * group's more-type list; later creations reuse the fragment the manager restored. Bixby SDK state
 * events are forwarded to that fragment, and screen-state queries return the fragment's states, or
 * "MusicVideos" when it reports none.
 */
package com.samsung.store.musicvideo;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.ActionBar;

import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.model.store.StoreMainMoreType;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.radio.activity.BaseBlurActivity;
import com.samsung.store.main.view.main.StorePageLauncher;
import com.samsung.store.musicvideo.view.MusicVideoTabHostFragment;

import java.util.LinkedHashSet;
import java.util.List;

public class MusicVideoActivity extends BaseBlurActivity {
    private static final String LOG_TAG = MusicVideoActivity.class.getSimpleName();

    private MusicVideoTabHostFragment tabHostFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_video);

        // Finishing and returning keeps the rest of onCreate from running without a group.
        StoreMainGroup group = StorePageLauncher.getGroup(getIntent());
        if (group == null) {
            MLog.error(LOG_TAG, "onCreate", "group is null");
            finish();
            return;
        }

        List<StoreMainMoreType> moreTypeList = group.getMoreTypeList();
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.music_video);
        }

        // On recreation the fragment manager restores the tab host, so none is added; the
        // restored one is looked up so state events and screen-state queries reach it.
        if (savedInstanceState == null) {
            tabHostFragment =  MusicVideoTabHostFragment.newInstance(moreTypeList);

            // Committing while allowing state loss means the commit does not throw if the
            // activity's state has already been saved.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content, tabHostFragment)
                    .commitAllowingStateLoss();
        } else {
            tabHostFragment = (MusicVideoTabHostFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
        // Only delegates to the base activity.
        super.onServiceConnected(name, serviceBinder);
    }

    @Override
    public void onStateReceived(State state) {
        MLog.info(getLogTag(), "onStateReceived", "State received in TopChart activity.");

        String ID = state.getStateId();
        MLog.info(LOG_TAG, "onStateReceived", "State ID : " + ID);

        // The field is null when no fragment was found on recreation or onCreate returned early,
        // and the state is then dropped.
        if (tabHostFragment != null) {
            tabHostFragment.handleState(state);
        }
    }

    @Override
    public ScreenStateInfo onScreenStatesRequested() {
        // A LinkedHashSet keeps the fragment's order and drops duplicate names.
        LinkedHashSet<String> screenStateNames = new LinkedHashSet<>();

        LinkedHashSet<String> info = null;
        if (tabHostFragment != null) {
            info = tabHostFragment.getScreenStates();
        }
        if (info != null && info.size() > 0) {
            screenStateNames.addAll(info);
        }

        // When the fragment gives no states, "MusicVideos" is returned alone, so the set is never
        // empty.
        if (screenStateNames == null || screenStateNames.size() == 0) {
            MLog.info(LOG_TAG, "onScreenStatesRequested", "MUSIC_VIDEO");
            screenStateNames.add("MusicVideos");
        }

        return new ScreenStateInfo(screenStateNames);
    }
}
