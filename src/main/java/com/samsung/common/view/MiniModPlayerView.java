/*
 * Compact player bar for the mod playback service, showing cover art, title, artist and a
 * buffering indicator, with play/pause, next and playlist buttons. initPlayerViews looks up the
 * views and attaches this view as click listener. onClick routes each tap: cover art and title
 * open FullPlayerActivity, and the playlist button opens it with launch type 1. Other buttons
 * reach PlayerView's handling only when a track is current. setupViews and releaseResources bind
 * and unbind the single mod helper and must be paired.
 */
package com.samsung.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.activity.FullPlayerActivity;
import com.samsung.common.model.Station;
import com.samsung.common.service.playback.IPlaybackServiceHelper;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.radio.R;

public class MiniModPlayerView extends PlayerView {

    /**
     * The only helper this view uses; getServiceHelper always returns it.
     */
    private ModPlaybackServiceHelper modServiceHelper = ModPlaybackServiceHelper.getInstance(context);

    private ImageView coverArtView;
    private TextView songTitleView;
    private TextView artistNameView;
    private View bufferingView;

    private ImageView nextButton;
    private ImageView playlistButton;
    private ImageView playPauseButton;
    private LinearLayout titleContainer;

    public MiniModPlayerView(Context context) {
        this(context, null);
    }

    public MiniModPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getNextButton() {
        return nextButton;
    }

    @Override
    public View getPrevButton() {
        return null;
    }

    @Override
    public View getPlayPauseButton() {
        return playPauseButton;
    }

    @Override
    public TextView getSongTitleView() {
        return songTitleView;
    }

    @Override
    public TextView getStationTitleView() {
        return null;
    }

    @Override
    public TextView getStationOrdinalView() {
        return null;
    }

    @Override
    public TextView getArtistNameView() {
        return artistNameView;
    }

    @Override
    public TextView getAlbumTitleView() {
        return null;
    }

    @Override
    public String getCoverArtType() {
        return "original";
    }

    @Override
    public ImageView getCoverArtView() {
        return coverArtView;
    }

    @Override
    public int getCoverArtSize() {
        return 0;
    }

    @Override
    public void setupViews() {
        modServiceHelper.bindCounted(this);
    }

    @Override
    public void releaseResources() {
        modServiceHelper.unbindService2(this);
    }

    @Override
    public IPlaybackServiceHelper getServiceHelper() {
        return modServiceHelper;
    }

    @Override
    public void onStationInfoUpdated() {
    }

    @Override
    public Station getCurrentStation() {
        return null;
    }

    @Override
    public void refreshStationInfo() {
        updateButtonStates();
    }

    @Override
    public void setTotalDuration(int duration) {
    }

    @Override
    public void refreshPosition() {
    }

    @Override
    public Drawable getDefaultCoverArtImage() {
        return null;
    }

    @Override
    public void resetPlayer() {
        //Clear album image
        coverArtView.setImageDrawable(null);
        //Put a place holder into the display
        songTitleView.setText(R.string.select_song_string);
        //Update metadata based display items
        artistNameView.setVisibility(View.GONE);
        //Re-enable the Next button
        nextButton.setEnabled(true);
        // Deselected is the same state updatePlayState sets when not playing.
        playPauseButton.setSelected(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_mod_mini;
    }

    private static final String TAG = "MiniModPlayerView";
    @Override
    protected void updatePlayState(boolean isPlaying, boolean isBuffering) {
        MLog.debug(TAG, "onPlayingStatusUpdated", "Playing : " + isPlaying + " Buffering : " + isBuffering);

        // Selection carries the playing state, and the content description names the action a tap
        // performs: Pause while playing. Buffering visibility is updated only when the play/pause
        // view exists.
        if (playPauseButton != null) {
            playPauseButton.setSelected(isPlaying);
            playPauseButton.setContentDescription(
                    context.getResources().getString(isPlaying ? R.string.pause : R.string.play));
            bufferingView.setVisibility(isBuffering ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void updateStationDisplay() {
        refreshStationInfo();
    }

    @Override
    protected void initPlayerViews(View view) {
        MLog.debug(TAG, "onInflateCompleted", " is called.");

        coverArtView = (ImageView) view.findViewById(R.id.image_cover);
        bufferingView = view.findViewById(R.id.content_image_loading);
        titleContainer = (LinearLayout) view.findViewById(R.id.miniplayer_title_container);
        songTitleView = (TextView) view.findViewById(R.id.miniplayer_song_title_text);
        artistNameView = (TextView) view.findViewById(R.id.miniplayer_artist_name_text);

        // In this layout the play/pause control uses the button_cancelAll id, the same id
        // LockScreenPlayerView uses for its play/pause icon.
        playPauseButton = (ImageView) view.findViewById(R.id.button_cancelAll);
        nextButton = (ImageView) view.findViewById(R.id.miniplayer_next_button);
        playlistButton = (ImageView) view.findViewById(R.id.miniplayer_playlist_button);
        playlistButton.setContentDescription(context.getResources().getString(R.string.tal_queue));

        // Routes cover, title container and playlist taps to this view's onClick;
        // setButtonListeners is passed this view as well.
        registerReceiver();
        setButtonListeners(this);
    }

    private void registerReceiver() {
        coverArtView.setOnClickListener(this);
        titleContainer.setOnClickListener(this);
        playlistButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(context, FullPlayerActivity.class);
        MLog.debug(TAG, "onClick", " is called");

        boolean skipOnClick = false;
        boolean skipPlayerClick = false;

        // Cover and title open the full player only when a track is loaded. They still reach
        // super.onClick afterwards, because only skipOnClick is set for them. The playlist button
        // opens the player with EXTRA_LAUNCH_TYPE 1 and skips both later steps.
        switch(v.getId()) {
            case R.id.image_cover:
            case R.id.miniplayer_title_container:
                MLog.debug(TAG, "onClick", "Show full player");
                // full mod player
                if (getCurrentTrack() != null) {
                    context.startActivity(intent);
                }
                skipOnClick = true;
                break;
            case R.id.miniplayer_playlist_button:
                MLog.debug(TAG, "onClick", "Show current list");
                intent.putExtra("EXTRA_LAUNCH_TYPE", 1);
                context.startActivity(intent);
                skipPlayerClick = skipOnClick = true;
                break;
        }

        // For any other view, such as play/pause or next, a missing track shows a toast and stops
        // the click from reaching PlayerView.
        if(!skipOnClick) {
            if (getCurrentTrack() == null) {
                MLog.debug(TAG, "onClick", "Show toast");
                MilkToast.makeToastFromResId(getContext(),
                        R.string.no_selected_song, Toast.LENGTH_SHORT).show();
                skipPlayerClick = true;
            }
        }

        if(!skipPlayerClick) {
            super.onClick(v);
        }
    }
}
