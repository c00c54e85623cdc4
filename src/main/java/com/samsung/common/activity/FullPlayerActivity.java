/*
 * Full-screen player whose lower container holds either the current playlist or the current
 * track's lyrics. Each swap also makes the shown fragment the player view's change listener, so
 * player updates go to whichever fragment is visible. The lyrics button replaces the playlist with
 * a lyric fragment for the current track, and onLyricTapped puts the kept playlist fragment back.
 * Other helpers set the action-bar title, subtitle and cover art from tracks supplied by the
 * playback helper.
 */
package com.samsung.common.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.samsung.common.fragment.CurrentPlaylistFragment;
import com.samsung.common.fragment.PlayerLyricFragment;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Track;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.view.FullPlayerView;
import com.samsung.radio.R;
import com.samsung.radio.activity.BaseBlurActivity;

public class FullPlayerActivity extends BaseBlurActivity implements PlayerLyricFragment.PlayerLyricListener {

    private FullPlayerView fullPlayerView;

    /**
     * Kept across swaps so the same instance is put back after the lyrics are closed.
     */
    private CurrentPlaylistFragment playlistFragment;

    private ImageView actionBarCoverArt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_player);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        fullPlayerView = (FullPlayerView) findViewById(R.id.full_player_view);
        actionBarCoverArt = (ImageView) findViewById(R.id.full_player_cover_art);

        // On first creation the playlist is added; after recreation the fragment manager has
        // already restored it, so it is looked up by tag instead of being added twice.
        if (savedInstanceState == null) {
            playlistFragment = new CurrentPlaylistFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.full_player_playlist_container, playlistFragment, "CurrentPlaylistFragment")
                    .commit();
        } else {
            playlistFragment = (CurrentPlaylistFragment) getFragmentManager().findFragmentByTag("CurrentPlaylistFragment");
        }
        // When no playlist was restored, e.g. because the lyrics were showing, a fresh one is kept
        // for onLyricTapped and any restored lyric fragment becomes the listener, which is null if
        // none exists.
        if (playlistFragment == null) {
            playlistFragment = new CurrentPlaylistFragment();
            fullPlayerView.setOnPlayerChangedListener((PlayerLyricFragment) getFragmentManager().findFragmentByTag("PlayerLyricFragment"));
        } else {
            fullPlayerView.setOnPlayerChangedListener(playlistFragment);
        }
        findViewById(R.id.lyrics_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLyrics();
            }
        });
    }

    /**
     * The lyrics of the current track take the playlist's place until the lyric page is tapped.
     */
    private void showLyrics() {
        Track track = getModPlaybackServiceHelper().getCurrentTrack();
        // Nothing happens when no track is current.
        if (track == null) {
            return;
        }
        PlayerLyricFragment lyricFragment = new PlayerLyricFragment();
        Bundle args = new Bundle();
        // The track goes in as a Parcelable argument so the lyric fragment can be rebuilt after
        // recreation.
        args.putParcelable("key_lyric_track", track);
        lyricFragment.setArguments(args);
        // No back stack entry is added, so Back closes the screen instead of returning to the
        // playlist.
        getFragmentManager().beginTransaction()
                .replace(R.id.full_player_playlist_container, lyricFragment, "PlayerLyricFragment")
                .commit();
        // Set right after the swap so player updates reach the lyric fragment rather than the
        // playlist it replaced.
        fullPlayerView.setOnPlayerChangedListener(lyricFragment);
    }

    @Override
    public void onLyricTapped() {
        // Puts back the kept instance under the same tag onCreate looks up.
        getFragmentManager().beginTransaction()
                .replace(R.id.full_player_playlist_container, playlistFragment, "CurrentPlaylistFragment")
                .commit();
        fullPlayerView.setOnPlayerChangedListener(playlistFragment);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen instead of going to a parent activity, and true marks the event
        // handled.
        finish();
        return true;
    }

    public void updateActionBarCoverArt() {
        Track track = getModPlaybackServiceHelper().getCurrentTrack();
        // With no current track nothing loads and the previous art stays.
        if (track != null) {
            ImageLoader.getInstance().displayImage(track.getImageUrl(), actionBarCoverArt);
        }
    }

    public void updateTrackInfo(Track track) {
        ActionBar actionBar = getSupportActionBar();
        // Both the bar and the track must exist; otherwise the previous title and subtitle stay.
        if (actionBar != null && track != null) {
            actionBar.setTitle(track.getTrackTitle());
            actionBar.setSubtitle(track.getArtistName());
        }
    }

    public void sendLog(String eventId) {
        // Logs under a fixed page code with the event ID chosen by the caller.
        SubmitLog.getInstance(getApplicationContext()).logPageCustom("1070", eventId);
    }

    public boolean isTrackSelected(String trackId) {
        // False when the playlist, its adapter or the ID is missing; otherwise a linear search of
        // the selected tracks for an equal ID, e.g. "t2" among selected t1 and t2 gives true.
        if (playlistFragment == null || playlistFragment.getPlaylistAdapter() == null || trackId == null) {
            return false;
        }
        for (SimpleTrack track : playlistFragment.getPlaylistAdapter().getSelectedTracks()) {
            if (trackId.equals(track.getTrackId())) {
                return true;
            }
        }
        return false;
    }
}
