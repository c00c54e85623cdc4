/*
 * Hosts AlbumDetailFragment for the album id passed as the "contentId" extra, sets up the action
 * bar with a custom title view and an up arrow, and routes Back through the fragment so it can
 * leave track selection before the activity closes.
 */
package com.samsung.store.album;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.radio.R;
import com.samsung.radio.activity.BaseBlurActivity;

import java.util.LinkedHashSet;

public class AlbumDetailActivity extends BaseBlurActivity {
    private AlbumDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setCustomView(R.layout.album_detail_title_spinner);
            setUseCustomTitle(false);
        }

        // A missing extra yields null, which the fragment then receives as its album id.
        String contentId = getIntent().getStringExtra("contentId");
        detailFragment = AlbumDetailFragment.newInstance(contentId);
        // A state-loss commit avoids the exception a normal commit throws once the activity state
        // has been saved.
        getFragmentManager().beginTransaction().replace(R.id.content_layout, detailFragment).commitAllowingStateLoss();
    }

    protected int getTitleResId() {
        return R.id.album_detail;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }

    @Override
    public ScreenStateInfo onScreenStatesRequested() {
        LinkedHashSet<String> supportedScreenStates = new LinkedHashSet<String>();
        supportedScreenStates.add("AlbumPage");
        return new ScreenStateInfo(supportedScreenStates);
    }

    @Override
    public void onBackPressed() {
        // The fragment returns false when Back only cleared a track selection, and then the
        // activity stays open.
        if(detailFragment != null) {
            if(detailFragment.handleBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
