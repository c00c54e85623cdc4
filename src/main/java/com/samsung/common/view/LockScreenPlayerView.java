/*
 * Lock-screen player view that can drive either the radio or the mod playback service helper. It
 * shows the current track with alternating marquee text, a station name for radio, and a rainbow
 * ring around the cover art. setupViews binds both helpers and subscribes to the active_service
 * setting; releaseResources undoes all three, so the two must be called in pairs. When that
 * setting changes, onSettingChanged swaps the inherited serviceHelper to match
 * ActiveServiceStateManager, and registerReceiver uses that helper's type to show or hide the
 * station title. Several PlayerView callbacks, such as setTotalDuration, refreshPosition and
 * resetPlayer, do nothing here.
 */
package com.samsung.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.service.playback.ActiveServiceStateManager;
import com.samsung.common.service.playback.IPlaybackServiceHelper;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.radio.R;
import com.samsung.radio.graphics.drawable.RainbowRingDrawable;
import com.samsung.radio.settings.ISettingObserver;
import com.samsung.radio.settings.SettingManager;
import com.samsung.radio.view.widget.ScrollTextView;

public class LockScreenPlayerView extends PlayerView implements ISettingObserver {
    private static final String logTag = LockScreenPlayerView.class.getSimpleName();

    /**
     * Shared helper instances obtained with the inherited context. Both are bound in setupViews,
     * though getServiceHelper picks only one.
     */
    private RadioPlaybackServiceHelper radioServiceHelper = RadioPlaybackServiceHelper.getSharedHelper(context);
    private ModPlaybackServiceHelper modServiceHelper = ModPlaybackServiceHelper.getInstance(context);

    private ImageView coverArtView;
    private ScrollTextView songTitleView;
    private ScrollTextView artistNameView;
    private TextView stationTitleView;

    private View prevButton;
    private View playPauseButton;
    private ImageView repeatButton;
    private View nextButton;

    private ImageView coverRingView;

    private ScrollTextView.OnScrollText songTitleScrollListener;
    private ScrollTextView.OnScrollText artistNameScrollListener;

    public LockScreenPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getNextButton() {
        return nextButton;
    }

    @Override
    public View getPrevButton() {
        return prevButton;
    }

    @Override
    public View getPlayPauseButton() {
        return playPauseButton;
    }

    @Override
    public ScrollTextView getSongTitleView() {
        return songTitleView;
    }

    @Override
    public TextView getStationTitleView() {
        return stationTitleView;
    }

    @Override
    public ScrollTextView getArtistNameView() {
        return artistNameView;
    }

    /**
     * initPlayerViews looks up no ordinal or album view, so both of these getters return null.
     */
    @Override
    public TextView getStationOrdinalView() {
        return null;
    }

    @Override
    public TextView getAlbumTitleView() {
        return null;
    }

    @Override
    public String getCoverArtType() {
        return "rounded";
    }

    @Override
    public ImageView getCoverArtView() {
        return coverArtView;
    }

    @Override
    public int getCoverArtSize() {
        return getResources().getDimensionPixelSize(R.dimen.radio_miniplayer_art_size);
    }

    @Override
    public void setupViews() {
        // Both helpers are bound because either can become the active one while this view is
        // shown. The observer lets onSettingChanged follow that switch.
        radioServiceHelper.bindCounted(this);
        modServiceHelper.bindCounted(this);
        SettingManager.getInstance(context).registerObserverForKey(this, "active_service");
    }

    @Override
    public void releaseResources() {
        // Must mirror setupViews, unbinding both helpers and removing the observer; otherwise the
        // bindings and observer registration outlive this view.
        radioServiceHelper.unbindService2(this);
        modServiceHelper.unbindService2(this);
        SettingManager.getInstance(context).unregisterObserverForKey(this, "active_service");
    }

    @Override
    public IPlaybackServiceHelper getServiceHelper() {
        // A value of 1 selects the mod helper; any other value, including 2, falls back to radio.
        return (ActiveServiceStateManager.getInstance().getActiveService() == 1)
                ? modServiceHelper
                : radioServiceHelper;
    }

    @Override
    public void onStationInfoUpdated() {
    }

    @Override
    public Station getCurrentStation() {
        return null;
    }

    /**
     * Only button states are refreshed; the station text is set in registerReceiver.
     */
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
        return getResources().getDrawable(R.drawable.p_thumb_clock_album_art_256_01_shd);
    }

    @Override
    public void resetPlayer() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_lock_screen;
    }

    @Override
    protected void updatePlayState(boolean isPlaying, boolean isBuffering) {
        // The image view found by the button_cancelAll id serves as the play/pause icon. It shows
        // the pause selector while playing and the play selector otherwise; isBuffering is not
        // used.
        if (repeatButton != null) {
            if (isPlaying) {
                repeatButton.setImageResource(R.drawable.miniplayer_pause_button_selector);
            } else {
                repeatButton.setImageResource(R.drawable.miniplayer_play_button_selector);
            }
        }
    }

    @Override
    protected void updateStationDisplay() {
        registerReceiver();
        refreshStationInfo();
    }

    /**
     * Reads the inherited serviceHelper field. Radio shows the station name, while mod hides the
     * title with INVISIBLE so it keeps its space in the layout. Any other helper leaves the view
     * as it was.
     */
    private void registerReceiver() {
        final TextView stationTitleView = getStationTitleView();
        if (serviceHelper instanceof RadioPlaybackServiceHelper) {
            String name = radioServiceHelper.getStationName();
            if (stationTitleView != null) {
                stationTitleView.setVisibility(View.VISIBLE);
                stationTitleView.setText(name);
            }
        } else if (serviceHelper instanceof ModPlaybackServiceHelper) {
            if (stationTitleView != null) {
                // show nothing
                stationTitleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void initPlayerViews(View view) {
        coverArtView = (ImageView) view.findViewById(R.id.image_cover);
        songTitleView = (ScrollTextView) view.findViewById(R.id.text_title);
        artistNameView = (ScrollTextView) view.findViewById(R.id.text_artist);

        // The two end-of-scroll callbacks hand the marquee back and forth: when one text finishes
        // scrolling, the other is selected and starts.
        songTitleScrollListener = new ScrollTextView.OnScrollText() {
            @Override
            public void onScrollTextEnd() {
                artistNameView.setSelected(true);
            }
        };

        artistNameScrollListener = new ScrollTextView.OnScrollText() {
            @Override
            public void onScrollTextEnd() {
                songTitleView.setSelected(true);
            }
        };

        stationTitleView = (TextView) view.findViewById(R.id.text_station);

        prevButton = view.findViewById(R.id.button_prev);

        playPauseButton = view.findViewById(R.id.button_playpause);
        repeatButton = (ImageView) view.findViewById(R.id.button_cancelAll);

        nextButton = view.findViewById(R.id.button_next);

        // Selecting the title starts its marquee before any track has been shown.
        songTitleView.setSelected(true);

        int dimen = getCoverArtSize();

        coverRingView = (ImageView) view.findViewById(R.id.image_cover_ring);
        // The ring is square, sized to the cover art dimension on both sides, and uses the rounded
        // stroke width.
        Drawable ringDrawable = new RainbowRingDrawable(context, dimen, dimen,
                -96.0f,
                getResources().getDimensionPixelSize(R.dimen.radio_rounded_stroke_width));
        coverRingView.setImageDrawable(ringDrawable);

        setButtonListeners(this);
    }

    @Override
    public void showTrackInfo(Track track) {
        // A null track leaves the previous text and marquee setup in place.
        if(track != null) {
            songTitleView.setText(track.getTrackTitle());
            artistNameView.setText(track.getArtistNames());
            boolean needsScrollSong = songTitleView.needsScroll();
            boolean needsScrollArtist = artistNameView.needsScroll();

            // When both texts overflow, each scrolls once and its end callback selects the other,
            // so they take turns. A single overflowing text repeats forever (-1) with no
            // callbacks. If neither overflows, only the callbacks are cleared and selection is
            // left as before.
            if (needsScrollSong && needsScrollArtist) {
                songTitleView.setSelected(true);
                artistNameView.setSelected(false);
                songTitleView.setMarqueeRepeatLimit(1);
                artistNameView.setMarqueeRepeatLimit(1);
                songTitleView.setListener(songTitleScrollListener);
                artistNameView.setListener(artistNameScrollListener);
            } else if (needsScrollSong) {
                songTitleView.setSelected(true);
                artistNameView.setSelected(false);
                songTitleView.setMarqueeRepeatLimit(-1);
                songTitleView.setListener(null);
                artistNameView.setListener(null);
            } else if (needsScrollArtist) {
                songTitleView.setSelected(false);
                artistNameView.setSelected(true);
                artistNameView.setMarqueeRepeatLimit(-1);
                songTitleView.setListener(null);
                artistNameView.setListener(null);
            } else {
                songTitleView.setListener(null);
                artistNameView.setListener(null);
            }
        }
    }

    @Override
    public void onSettingChanged(String key, String value) {
        if ("active_service".equals(key)) {
            unregisterReceiver();
        }
    }

    /**
     * Reassigns the inherited serviceHelper: 1 picks mod, 2 picks radio, and any other value keeps
     * the current helper. The bindings themselves are not touched.
     */
    private void unregisterReceiver() {
        if ((ActiveServiceStateManager.getInstance().getActiveService() == 1)) {
            serviceHelper = modServiceHelper;
        } else if ((ActiveServiceStateManager.getInstance().getActiveService() == 2)) {
            serviceHelper = radioServiceHelper;
        }
    }
}
