/*
 * Hosts the favorites screen around a single tab-host fragment kept under the tag
 * "FavoritesTabHostFragment". On a fresh start it creates that fragment and places it in the
 * content container. On recreation it finds the restored instance by that tag, so the field points
 * at the live fragment. Incoming State objects go to that fragment when it is attached. Back
 * presses also go through it, so it can keep the screen open until its songs tab reports ready.
 */
package com.samsung.my.favorite.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.samsung.android.sdk.bixby.data.ParamFilling;
import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.util.MLog;
import com.samsung.my.favorite.fragment.FavoritesTabHostFragment;
import com.samsung.radio.activity.BaseBlurActivity;

import java.util.LinkedHashSet;

/**
 * Main Favorite Activity
 */
public class FavoritesActivity extends BaseBlurActivity {
    private static final String logTag = FavoritesActivity.class.getSimpleName();
    private ActionBar actionBar;
    /**
     * Set in onCreate either to a new instance or to the one the fragment manager restored. It
     * stays null if the lookup by tag finds nothing, and onBackPressed handles that case.
     */
    private FavoritesTabHostFragment tabHostFragment; // Main Favorites tab

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.debug(logTag, "onCreate", "");
        setContentView(2130968839);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself, and tabHostFragment is looked up by its tag.
        if (savedInstanceState == null) {
            tabHostFragment = FavoritesTabHostFragment.newInstance();
            // commitAllowingStateLoss lets the transaction run even after the activity's state has
            // been saved, but the change is lost if the activity is then killed and restored.
            getSupportFragmentManager().beginTransaction().replace(2131755390, tabHostFragment, "FavoritesTabHostFragment").commitAllowingStateLoss();
        } else {
            tabHostFragment = (FavoritesTabHostFragment) getSupportFragmentManager().findFragmentByTag("FavoritesTabHostFragment");
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(2131296596);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MLog.debug(logTag, "onDestroy", "");
    }

    @Override
    public void onStateReceived(State state) {
        String id = state.getStateId();
        MLog.info(logTag, "onStateReceived", "State ID : " + id);
        // The fragment is looked up by tag on each call instead of read from the field, so this
        // reflects whatever is attached now. instanceof also rejects a null result.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("FavoritesTabHostFragment");
        if (currentFragment instanceof FavoritesTabHostFragment) {
            ((FavoritesTabHostFragment) currentFragment).onStateReceived(state);
        } else {
            // With no tab-host fragment to handle it, the state id is answered directly through
            // IAManager with the code 1.
            IAManager.getInstance().respondIfCurrent(id, 1);
        }
    }

    @Override
    public ScreenStateInfo onScreenStatesRequested() {
        // The set is new and empty at this point, so the single screen state "MyFavourites" is
        // added on every call. LinkedHashSet keeps insertion order.
        LinkedHashSet<String> screenStates = new LinkedHashSet<>();
        if (screenStates == null || 0 == screenStates.size()) {
            MLog.info(logTag, "onScreenStatesRequested", "MY_FAVOURITES");
            screenStates.add("MyFavourites");
        }
        return new ScreenStateInfo(screenStates);
    }

    @Override
    public boolean onParamFillingReceived(ParamFilling param) {
        return super.onParamFillingReceived(param);
    }

    @Override
    public void onBackPressed() {
        // If tabHostFragment is null, back navigation goes ahead normally. Otherwise the press is
        // swallowed for as long as isSongsTabReady returns false.
        if (tabHostFragment != null) {
            // The tab host decides whether back navigation may proceed
            if (tabHostFragment.isSongsTabReady()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
