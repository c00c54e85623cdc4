/*
 * Shows on-device detail for one artist, whose name arrives in the launching intent from
 * OnDeviceArtistsAdapter. The name is passed to an OnDeviceArtistDetailTabHostFragment, which is
 * created on first start and found again by container id after recreation. onPostCreate reuses the
 * same name as the window title. Up always closes the screen, while Back is gated on the
 * fragment's canSelectAll result.
 */
package com.samsung.my.ondevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;

import com.samsung.my.ondevice.fragment.OnDeviceArtistDetailTabHostFragment;
import com.samsung.radio.R;
import com.samsung.radio.activity.BaseBlurActivity;

import java.util.HashMap;

public class OnDeviceArtistDetailActivity extends BaseBlurActivity
{
    private String artistName;
    private ActionBar actionBar;
    private final HashMap<Integer, Object> pendingObjects = new HashMap<Integer, Object>();
    private OnDeviceArtistDetailTabHostFragment tabHostFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(2130968839);

        Intent intent = getIntent();
        // If the action differs, artistName stays null and both fragment and title get
        // null.
        if ("com.samsung.radio.ONDEVICE_ARTIST_DETAIL".equals(intent.getAction()))
        {
            artistName = intent.getStringExtra("artist_name");
        }

        actionBar = getSupportActionBar();

        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Only a fresh start creates the fragment; after recreation the restored one is looked up.
        if (savedInstanceState == null)
        {
            tabHostFragment = OnDeviceArtistDetailTabHostFragment.newInstance(artistName);
            // replace clears anything already in the container; the other branch looks the
            // fragment up by this same container id.
            getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, tabHostFragment).commitAllowingStateLoss();
        }
        else
        {
            // After recreation only the reference is refreshed, so the artist name is not passed
            // to the fragment again.
            tabHostFragment = (OnDeviceArtistDetailTabHostFragment) getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        }

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate, so artistName has already been read from the intent at this point.
        setTitle(artistName);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Up finishes this activity rather than navigating to a parent, and returning true marks
        // the event as handled.
        finish();
        return true;
    }

    @Override
    public boolean onNavigateUp()
    {
        finish();
        return true;
    }

    @Override
    public void onBackPressed()
    {
        if (tabHostFragment != null)
        {
            // Back only leaves while canSelectAll is true; otherwise it is ignored.
            if (tabHostFragment.canSelectAll())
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
