/*
 * Lists the songs in one on-device folder. The folder name and path come from the launching intent
 * that OnDeviceFoldersAdapter builds. The name becomes the action bar title and the path goes to
 * an OnDeviceSongsFragment. Back is offered to that fragment first, and Up closes the screen.
 */
package com.samsung.my.ondevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.samsung.common.submitlog.SubmitLog;
import com.samsung.my.ondevice.fragment.OnDeviceSongsFragment;
import com.samsung.radio.activity.BaseBlurActivity;

public class OnDeviceFolderDetailActivity extends BaseBlurActivity
{
    private String folderName;
    private String folderPath;
    private OnDeviceSongsFragment songsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(2130968727);

        Intent intent = getIntent();
        // On another action, name and path stay null and the action bar title is
        // null.
        if ("com.samsung.radio.ONDEVICE_FOLDER_DETAIL".equals(intent.getAction()))
        {
            folderName = intent.getStringExtra("folder_name");
            folderPath = intent.getStringExtra("folder_path");
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(folderName);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // A new fragment is created whenever none is found, so a recreation that restores no
        // fragment still ends up with one.
        if (savedInstanceState != null)
        {
            songsFragment = (OnDeviceSongsFragment) getSupportFragmentManager().findFragmentById(2131755585);
        }

        if (songsFragment == null)
        {
            // The folder path, which may be null, is passed to the fragment.
            songsFragment = OnDeviceSongsFragment.newInstance(2, folderPath);

            // Added only when no restored fragment is present.
            getSupportFragmentManager().beginTransaction().add(2131755585, songsFragment).commitAllowingStateLoss();
        }

        SubmitLog.getInstance(this).logPageCustom("1166", "0102");
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Up closes this activity; returning true marks the event as handled.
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
        if (songsFragment != null)
        {
            // Only a true answer from the fragment lets the activity close; false keeps the press
            // for the fragment.
            if (songsFragment.onBackPressed())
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
