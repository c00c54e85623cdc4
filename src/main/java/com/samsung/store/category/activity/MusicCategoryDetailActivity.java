/*
 * Hosts a category detail screen. onCreate reads the title, category type, category id and year
 * extras from the launching intent, picks a country-code list from resources by type, and hands
 * all of it to a MusicCategoryDetailTabHostFragment placed in content_layout. The title is applied
 * later, in onPostCreate. Incoming State objects go to that fragment, back presses are gated by
 * it, and screen-state requests report one fixed name.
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
import com.samsung.store.category.fragment.MusicCategoryDetailTabHostFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;

public class MusicCategoryDetailActivity extends BaseBlurActivity {

    /**
     * Filled from the intent in onCreate and applied in onPostCreate; it is null when the extra is
     * absent.
     */
    private String title = "";
    private MusicCategoryDetailTabHostFragment tabHostFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sampl);
        Intent intent = getIntent();
        title = intent.getStringExtra("key_category_detail_title");
        // Defaults to 0 when the extra is missing, which matches neither branch below and leaves
        // countryCodeList empty.
        int categoryType = intent.getIntExtra("key_category_type", 0);
        String categoryId = intent.getStringExtra("key_category_id");
        String[] categoryYearList = intent.getStringArrayExtra("key_category_year_list");
        String categoryYearId = intent.getStringExtra("key_category_year_id");
        MLog.info("MusicCategoryDetailActivity", "onCreate", "categoryType - " + categoryType);
        MLog.info("MusicCategoryDetailActivity", "onCreate", "categoryId - " + categoryId);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Passed to the fragment even when empty, as with categoryType 0.
        ArrayList<String> countryCodeList = new ArrayList<String>();

        // 10: genre category, 11: year category
        if (categoryType == 10) {
            Collections.addAll(countryCodeList, getResources().getStringArray(R.array.categoryCountryCode_Genre));
        } else if (categoryType == 11) {
            Collections.addAll(countryCodeList, getResources().getStringArray(R.array.categoryCountryCode_Year));
        }


        // Only a fresh start builds the fragment; after recreation the fragment manager restores
        // it, and tabHostFragment is looked up from the container.
        if(savedInstanceState == null){
            // newInstance packages the intent values for the fragment, and commitAllowingStateLoss
            // lets the transaction go through even after state has been saved.
            tabHostFragment = MusicCategoryDetailTabHostFragment.newInstance(categoryType, categoryId, countryCodeList, categoryYearList, categoryYearId);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, tabHostFragment).commitAllowingStateLoss();
        } else {
            tabHostFragment = (MusicCategoryDetailTabHostFragment) getSupportFragmentManager().findFragmentById(R.id.content_layout);
        }


    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Uses the title captured in onCreate, since onPostCreate runs after onCreate has
        // finished.
        setTitle(title);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
    }

    @Override
    public boolean onNavigateUp() {
        // Up navigation closes this activity rather than opening a parent, and returning true
        // marks the event handled.
        finish();
        return true;
    }

    @Override
    public void onStateReceived(State state) {
        MLog.info("MusicCategoryDetailActivity", "onStateReceived", "State ID : " + state.getStateId());
        // tabHostFragment is assigned in onCreate, either newly built or restored after recreation.
        tabHostFragment.handleState(state);
    }

    @Override
    public ScreenStateInfo onScreenStatesRequested() {
        // The set starts empty, so the check below always adds the single name CategoryDetails.
        LinkedHashSet<String> loggingScreenStateSet = new LinkedHashSet<String>();



        if (loggingScreenStateSet == null || loggingScreenStateSet.size() == 0) {
            loggingScreenStateSet.add("CategoryDetails");
        }
        ScreenStateInfo screenStates = new ScreenStateInfo(loggingScreenStateSet);
        return screenStates;
    }

    @Override
    public boolean onParamFillingReceived(ParamFilling paramFilling) {
        return super.onParamFillingReceived(paramFilling);
    }

    @Override
    public void onBackPressed() {
        // When the fragment exists, back proceeds only if canGoBack returns true; otherwise the
        // press is ignored here. Without a fragment, the default back behaviour runs.
        if(tabHostFragment != null) {
            if(tabHostFragment.canGoBack()) {
                super.onBackPressed();
            }
        }else{
            super.onBackPressed();
        }
    }
}
