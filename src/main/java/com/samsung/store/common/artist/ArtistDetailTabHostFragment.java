/*
 * Hosts an artist's detail screen as four tabs, tracks, albums, related artists and music videos,
 * each built for the same artist id. newInstance stores the id in the arguments, onCreate reads it
 * back, and bindTabSupport later creates the tab fragments from it, so the id must be in place
 * before the tabs are bound. The track fragment is kept in a field so isTrackListAtTop can
 * delegate back handling to it while its tab is showing.
 */
package com.samsung.store.common.artist;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.radio.R;
import com.samsung.store.artist.ArtistAlbumFragment;
import com.samsung.store.artist.ArtistMusicVideoFragment;
import com.samsung.store.artist.ArtistRelatedArtistFragment;
import com.samsung.store.artist.ArtistTrackFragment;
import com.samsung.store.common.widget.TabHostFragment;

public class ArtistDetailTabHostFragment extends TabHostFragment {
    private String artistId;
    private ArtistTrackFragment trackFragment;
    private int colorPrimary;
    private int colorAccent;

    public static ArtistDetailTabHostFragment newInstance(String artistId) {
        ArtistDetailTabHostFragment fragment = new ArtistDetailTabHostFragment();

        Bundle args = new Bundle();
        args.putString("key_artist_id", artistId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            artistId = bundle.getString("key_artist_id");
        }

        // Both colors come from the toolbar background color; the accent is simply set equal to
        // the primary.
        colorPrimary = ContextCompat.getColor(getActivity(), R.color.toolbar_bg_color);
        colorAccent = colorPrimary;
    }

    @Override
    protected int getTabItemLayout() {
        return R.layout.layout_bg_tab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initTabItems() {
        // With no tab layout or no tabs yet there is nothing to size, so the base setup is skipped
        // as well.
        if (tabLayout == null || tabLayout.getTabCount() == 0) {
            return;
        }

        ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
        params.height = (int) getResources().getDimension(R.dimen.sbrowser_url_bar_height);
        tabLayout.setLayoutParams(params);

        super.initTabItems();
    }

    @Override
    protected void bindTabSupport(View v) {
        super.bindTabSupport(v);
        v.setBackgroundResource(R.color.toolbar_bg_color);

        // A limit of 4 keeps every one of the four tabs alive while another is shown.
        viewPager.setOffscreenPageLimit(4);
        final Resources resources = v.getResources();

        // Tab order matters: the track tab is added first, which makes it index 0, the page
        // isTrackListAtTop checks.
        trackFragment = ArtistTrackFragment.newInstance(artistId);
        addTab(resources.getString(R.string.store_artist_tab_track),
                trackFragment,
                getFragmentManager());
        addTab(resources.getString(R.string.store_artist_tab_album),
                ArtistAlbumFragment.newInstance(artistId),
                getFragmentManager());
        addTab(resources.getString(R.string.store_artist_tab_related_artist),
                ArtistRelatedArtistFragment.newInstance(artistId),
                getFragmentManager());
        addTab(resources.getString(R.string.store_artist_tab_musicvideo),
                ArtistMusicVideoFragment.newInstance(artistId),
                getFragmentManager());

        setTopViewVisible(true);
        setBottomViewVisible(true);
        setBottomAutoShow(true);

        hideTabIndicator();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returns true unless the track tab (page 0) is current, in which case the answer comes from
     * the track fragment's handleBackPressed.
     */
    public boolean isTrackListAtTop() {
        if (viewPager.getCurrentItem() == 0 && trackFragment != null) {
            return trackFragment.handleBackPressed();
        }

        return true;
    }
}
