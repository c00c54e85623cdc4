/*
 * Hosts the music category list screen. onCreate reads an optional genre id list from the intent,
 * but only when the intent action matches the MUSIC_CATEGORY page action, and passes it to a
 * MusicCategoryListTabHostFragment in content_layout. The title comes from the edit_genres string
 * in onPostCreate. State objects go to the fragment, and screen-state requests report the
 * fragment's states, falling back to a fixed name when it has none.
 */
package com.samsung.store.category.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;

import com.samsung.android.sdk.bixby.data.ParamFilling;
import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.radio.activity.BaseBlurActivity;
import com.samsung.store.category.fragment.MusicCategoryListTabHostFragment;
import com.samsung.store.main.view.main.StorePageLauncher.StorePageType;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class MusicCategoryListActivity extends BaseBlurActivity {
    private MusicCategoryListTabHostFragment tabHostFragment;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.fragment_sampl);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Stays null unless the action check below passes, so a launch with any other action gives
        // the fragment a null list.
        ArrayList<String> genreIds = null;
        Intent intent = getIntent();
        // The null checks come first, so a missing intent or action stops the test before equals
        // is called.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(StorePageType.MUSIC_CATEGORY.getAction())) {
            genreIds = intent.getStringArrayListExtra("genreIdList");
            // getStringArrayListExtra returns null when "genreIdList" is absent, and the size is
            // then logged as 0.
            MLog.debug("MusicCategoryListActivity", "onCreate", "genreIds size : " +(genreIds != null ? genreIds.size() : 0));
        }

        // On a fresh start the fragment is created and placed. After recreation the fragment
        // manager has already restored it, so it is only looked up.
        if(savedInstance == null){
            tabHostFragment = MusicCategoryListTabHostFragment.newInstance(genreIds);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, tabHostFragment).commitAllowingStateLoss();
        } else {
            tabHostFragment = (MusicCategoryListTabHostFragment) getSupportFragmentManager().findFragmentById(R.id.content_layout);
        }

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.edit_genres);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        if(name.getClassName().equals("com.samsung.common.service.MilkService")){

        }
    }

    @Override
    public void onStateReceived(State state) {
        MLog.info("MusicCategoryListActivity", "onStateReceived", "State ID : " + state.getStateId());
        // tabHostFragment is created on a fresh start and looked up again after recreation.
        tabHostFragment.handleState(state);
    }

    @Override
    public ScreenStateInfo onScreenStatesRequested() {
        LinkedHashSet<String> loggingScreenStateset = new LinkedHashSet<String>();
        // Copies the fragment's states into the new set in their order. When getScreenStates
        // returns null or an empty set, nothing is copied and the fallback below adds
        // MusicCategory.
        LinkedHashSet<String> scrStates = tabHostFragment.getScreenStates();
        if (scrStates != null && scrStates.size() > 0) {
            loggingScreenStateset.addAll(scrStates);
        }
        if (loggingScreenStateset == null || loggingScreenStateset.size() == 0) {
            MLog.info("MusicCategoryListActivity", "onScreenStatesRequested", "MUSIC_CATEGORY");
            loggingScreenStateset.add("MusicCategory");
        }
        ScreenStateInfo screenStates = new ScreenStateInfo(loggingScreenStateset);
        return screenStates;
    }

    @Override
    public boolean onParamFillingReceived(ParamFilling paramFilling) {
        return super.onParamFillingReceived(paramFilling);
    }
}
