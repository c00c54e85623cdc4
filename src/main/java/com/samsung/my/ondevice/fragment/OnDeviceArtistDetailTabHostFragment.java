/*
 * Tab host for one artist: onCreate reads the artist name from its arguments, and bindViews adds a
 * songs tab and an albums tab, both built with source type 3 and that name. Only the songs
 * fragment is kept in a field, so canSelectAll can consult it while the first tab is showing.
 */
package com.samsung.my.ondevice.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.samsung.store.common.widget.TabHostViewPagerFragment;

public class OnDeviceArtistDetailTabHostFragment extends TabHostViewPagerFragment {

    private OnDeviceSongsFragment songsFragment;
    private String artistName;

    /**
     * A null artist name sets no arguments, so artistName stays null in onCreate and both tabs
     * receive null.
     */
    public static OnDeviceArtistDetailTabHostFragment newInstance(String artistName) {
        OnDeviceArtistDetailTabHostFragment fragment = new OnDeviceArtistDetailTabHostFragment();
        if(artistName != null) {
            Bundle arg = new Bundle();
            arg.putString("artist_name", artistName);
            fragment.setArguments(arg);
        }


        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if(arg != null) {
            artistName = arg.getString("artist_name");
        }
    }

    @Override
    protected void bindViews(View rootView) {
        songsFragment = OnDeviceSongsFragment.newInstance(3, artistName);
        // Tabs are added in this order, which makes the songs tab index 0, the index canSelectAll
        // checks.
        addTab(getString(2131296828), songsFragment, getFragmentManager());
        addTab(getString(2131296515), OnDeviceAlbumsFragment.newInstance(3, artistName), getFragmentManager());
    }

    // On the songs page the songs fragment decides; otherwise true.
    public boolean canSelectAll() {
        boolean ret = false;

        if (viewPager.getCurrentItem() == 0 && songsFragment != null) {
            ret = songsFragment.onBackPressed();
        } else {
            ret = true;
        }

        return ret;
    }
}
