/*
 * Shows a compact radio player bar with cover art, song title, artist and a play/pause button,
 * built on PlayerView. initPlayerViews looks up the views, wires their clicks and draws a ring
 * around the cover art; updatePlayState then mirrors playback state on the button and the extra
 * controls. Playback calls go through a shared RadioPlaybackServiceHelper that setupViews binds
 * and releaseResources unbinds. A tap on the cover art or the launch area opens the full radio
 * screen through an intent.
 */
package com.samsung.radio.view.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.common.model.Station;
import com.samsung.common.service.playback.ActiveServiceStateManager;
import com.samsung.common.service.playback.IPlaybackServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.view.PlayerView;
import com.samsung.radio.R;
import com.samsung.radio.graphics.drawable.RainbowRingDrawable;

/**
 * Mini radio player view
 */
public class MiniRadioPlayerView extends PlayerView {
    private ImageView coverArtImage;
    private ImageView playPauseButton;
    private LinearLayout launchArea;
    private ImageView rainbowRingView;
    private TextView songTitleView;
    private TextView artistNameView;
    private View extraControls;

    private ImageView actionButton;
    /**
     * Obtained through the inherited context field while instance fields are initialized, which
     * happens after the superclass constructor has returned.
     */
    private RadioPlaybackServiceHelper playbackHelper =
            RadioPlaybackServiceHelper.getSharedHelper(context);


    public MiniRadioPlayerView(Context context) {
        this(context, null);
    }

    public MiniRadioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mini_radio_player_layout;
    }

    @Override
    protected void updatePlayState(boolean playing, boolean songPlayed) {
        // These views are only assigned in initPlayerViews, so before that runs this method does
        // nothing.
        if (playPauseButton != null) {
            playPauseButton.setSelected(playing);
            // The selected state swaps the icon, and the spoken description follows it: while
            // playing it reads the pause string, otherwise the play string.
            playPauseButton.setContentDescription(context.getResources().getString(
                    playing ? R.string.content_pause : R.string.content_play));
            // The extra controls stay hidden until a song has been played.
            extraControls.setVisibility(songPlayed ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void updateStationDisplay() {
        refreshStationInfo();
    }

    @Override
    protected void initPlayerViews(View parent) {
        coverArtImage = (ImageView) parent.findViewById(R.id.cover_art);
        extraControls = parent.findViewById(R.id.player_control_container);
        rainbowRingView = (ImageView) parent.findViewById(R.id.rainbow_ring);
        launchArea = (LinearLayout) parent.findViewById(R.id.launch_area);
        songTitleView = (TextView) parent.findViewById(R.id.song_name);
        artistNameView = (TextView) parent.findViewById(R.id.artist_name);
        playPauseButton = (ImageView) parent.findViewById(R.id.center_button);
        actionButton = (ImageView) parent.findViewById(R.id.action_button);
        actionButton.setContentDescription(context.getResources().getString(R.string.content_action));

        // The cover art and launch area send their clicks to onClick below, which opens the radio
        // screen.
        registerReceiver();
        // The action button gets its own listener, which pauses playback and then passes 1 to
        // ActiveServiceStateManager.setActiveService.
        unregisterReceiver();
        // The ring drawable is square and sized to the cover art dimension so that it sits around
        // the image; its part angle comes from an integer resource.
        int diameter = getCoverArtSize();
        rainbowRingView.setImageDrawable(new RainbowRingDrawable(context, diameter, diameter,
                -96.0F, getResources().getInteger(R.integer.radio_player_part_angle)));
        setButtonListeners(this);
    }

    private void registerReceiver() {
        coverArtImage.setOnClickListener(this);
        launchArea.setOnClickListener(this);
    }

    private void unregisterReceiver() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbackHelper.pausePlayback();
                ActiveServiceStateManager.getInstance().setActiveService(1);
            }
        });
    }

    @Override
    public Drawable getDefaultCoverArtImage() {
        return null;
    }

    @Override
    public void resetPlayer() {

    }

    @Override
    public void refreshPosition() {

    }

    @Override
    public TextView getAlbumTitleView() {
        return null;
    }

    @Override
    public TextView getArtistNameView() {
        return artistNameView;
    }

    @Override
    public String getCoverArtType() {
        return "rounded";
    }

    /**
     * Read from a dimension resource in pixels, so the size scales with screen density.
     */
    @Override
    public int getCoverArtSize() {
        return getResources().getDimensionPixelSize(R.dimen.mini_player_cover_art_size);
    }

    @Override
    public void setTotalDuration(int totalDurationSec) {

    }

    @Override
    public ImageView getCoverArtView() {
        return coverArtImage;
    }

    @Override
    public View getNextButton() {
        return null;
    }

    @Override
    public View getPlayPauseButton() {
        return playPauseButton;
    }

    @Override
    public View getPrevButton() {
        return null;
    }

    @Override
    public TextView getSongTitleView() {
        return songTitleView;
    }

    @Override
    public void setupViews() {
        // Pairs with releaseResources, which unbinds this view from the same shared helper.
        playbackHelper.bindCounted(this);
    }

    @Override
    public void releaseResources() {
        playbackHelper.unbindService2(this);
    }

    @Override
    public TextView getStationOrdinalView() {
        return null;
    }

    @Override
    public TextView getStationTitleView() {
        return null;
    }

    @Override
    public Station getCurrentStation() {
        return null;
    }

    @Override
    public void refreshStationInfo() {

    }

    @Override
    public void onStationInfoUpdated() {

    }

    @Override
    public IPlaybackServiceHelper getServiceHelper() {
        return playbackHelper;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cover_art:
            // Both ids start the full radio screen through an implicit intent with a custom
            // action; every other id is handed to PlayerView's onClick.
            case R.id.launch_area: {
                Intent intent = new Intent("com.samsung.radio.intent.action.LAUNCH_RADIO");
                context.startActivity(intent);
            }
                break;
            default:
                super.onClick(view);
                break;
        }
    }
}
