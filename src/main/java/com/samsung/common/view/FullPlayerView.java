/*
 * Full-screen player view that binds to the playback service helper, shows the current track's
 * title, artist, cover art, duration, position and track-type details, and sends user actions back
 * to the helper. Service pushes arrive through playerUpdateCallback: position updates move the
 * seek bar and write the shared currentTime field, and a background HandlerThread hands the time
 * text on to the UI thread. A seek-bar drag sets the seeking flag, which holds off position pushes
 * until the finger lifts and the chosen position goes out through seekTo. setupViews registers the
 * service callbacks and the repeat/shuffle setting observers, and releaseResources removes them
 * again, so the two must be called as a pair. Track, play-state and position-reset events are also
 * relayed to an optional OnPlayerChangedListener.
 */
package com.samsung.common.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.common.activity.FullPlayerActivity;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.lyric.tag.LyricParser;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.provider.resolver.LyricResolver;
import com.samsung.common.provider.resolver.PurchasedTrackResolver;
import com.samsung.common.service.ICastStateChangeObserver;
import com.samsung.common.service.playback.IPlaybackServiceHelper;
import com.samsung.common.service.playback.IPlayerUpdateCallback;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.service.utils.MediaUtil;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.settings.ISettingObserver;
import com.samsung.radio.settings.SettingManager;
import com.samsung.radio.view.widget.ScrollTextView;

public class FullPlayerView extends PlayerView implements ISettingObserver, ICastStateChangeObserver {

    private TextView totalDurationView;
    private TextView currentTimeView;
    private TextView trackTypeView;
    private TextView lyricsLabelView;
    private TextView bitrateView;
    private ScrollTextView songTitleView;
    private ScrollTextView artistNameView;

    private HandlerThread handlerThread;
    private Handler timeHandler;
    /**
     * Last known playback position, in the same units as the track duration. Position pushes and
     * seek-bar drags write it, and updateTimeRunnable reads it to draw the time text.
     */
    private int currentTime = 0;
    /**
     * Id of the track whose extra buttons were last set up. updateStationDisplay compares against
     * it so that per-track work runs only when the track changes.
     */
    private String lastTrackId;

    private ModPlaybackServiceHelper modServiceHelper;
    private ForwardRewindInputListener forwardRewindListener;
    /**
     * True while the user's finger is on the seek bar. Position pushes from the service are
     * ignored while it is set, so they do not move the thumb under the finger.
     */
    private boolean seeking = false;
    /**
     * Seek bar scale, read from a resource in the constructor. It is static, so all instances
     * share the value loaded last. Positions map linearly onto 0..maxProgress.
     */
    private static int maxProgress;

    private ImageView coverArtView;
    private View bitrateLayout;
    private View loadingView;
    private View explicitView;
    private View timeLayout;

    private SeekBar seekBar;
    private ImageView prevButton;
    private ImageView playPauseButton;
    private ImageView nextButton;
    private ImageView repeatButton;
    private ImageView shuffleButton;
    private ImageView likeButton;
    private ImageView lyricsButton;
    private ImageView downloadButton;
    private ImageView shareButton;
    private ImageView moreButton;

    private OnPlayerChangedListener playerChangedListener;

    private Activity activity = null;

    /**
     * The context must be an Activity: it is cast here and later used for runOnUiThread and log
     * calls. The HandlerThread started here runs updateTimeRunnable until releaseResources quits
     * it.
     */
    public FullPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        activity = (Activity)context;
        modServiceHelper = ModPlaybackServiceHelper.getInstance(this.context);
        maxProgress = getResources().getInteger(2131623939);

        handlerThread = new HandlerThread("time_tread");
        handlerThread.start();
        timeHandler = new Handler(handlerThread.getLooper());

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The playlist position is read before delegating, so currentPosition already holds the
        // service's value when the inherited connection handling runs.
        currentPosition = modServiceHelper.getCurrentPlaylistPosition();
        super.onServiceConnected(name, service);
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
    public TextView getSongTitleView() {
        return songTitleView;
    }

    /**
     * This view has no station title, station ordinal or album views, so those getters return
     * null.
     */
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
        return getResources().getDimensionPixelSize(2131361814);
    }


    @Override
    public void setupViews() {
        // Each registration here is undone in releaseResources. The two setting keys must match in
        // both places.
        modServiceHelper.bindCounted(this);
        modServiceHelper.registerCastStateObserver(this);
        modServiceHelper.registerUpdateCallback(playerUpdateCallback);
        SettingManager.getInstance(context).registerObserverForKey(this,
                "repeat");
        SettingManager.getInstance(context).registerObserverForKey(this,
                "shuffle");
    }

    @Override
    public void releaseResources() {
        // Leaves the service, stops the time thread and drops its pending time updates, then
        // removes the callbacks and setting observers that setupViews added.
        modServiceHelper.unbindService2(this);
        modServiceHelper.unregisterCastStateObserver(this);
        handlerThread.quit();
        timeHandler.removeCallbacksAndMessages(null);
        modServiceHelper.unregisterUpdateCallback(playerUpdateCallback);
        SettingManager.getInstance(context).unregisterObserverForKey(this,
                "repeat");
        SettingManager.getInstance(context).unregisterObserverForKey(this,
                "shuffle");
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
        // For this view, refreshing station info only means refreshing the button states.
        updateButtonStates();
    }

    @Override
    public void setTotalDuration(int totalDuration) {
        MLog.debug("FullPlayerView", "updateTotalDuration", "Duration : " + totalDuration);
        totalDurationView.setText(MediaUtil.formatDuration(totalDuration));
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
        // Clears what is specific to the track. updateExtraButtons makes trackTypeView visible
        // again when the next track arrives.
        coverArtView.setImageDrawable(null);
        trackTypeView.setVisibility(GONE);
        lyricsLabelView.setEnabled(false);
    }

    /**
     * Callback object given to the ForwardRewindInputListener built in setButtonListeners. It
     * turns that listener's forward, rewind and click events into service-helper calls.
     */
    public class OnPlayController implements ForwardRewindControlTask.OnForwardRewindListener {

        @Override
        public void onForward() {
            MLog.debug("FullPlayerView", "OnPlayController", "onForward");
            // If the helper reports that fast-forward did not happen, the input listener's seek
            // task is stopped. The change listener is told the position was reset either way.
            if (!modServiceHelper.fastForward()) {
                if (forwardRewindListener != null) {
                    forwardRewindListener.stopSeekTask();
                }
            }

            if (playerChangedListener != null) {
                playerChangedListener.onPositionReset();
            }
        }

        @Override
        public void onRewind() {
            MLog.debug("FullPlayerView", "OnPlayController", "onRewind");
            // Same handling as onForward: a failed rewind stops the seek task, and the listener
            // hears a position reset in both cases.
            if (!modServiceHelper.rewind()) {
                if (forwardRewindListener != null) {
                    forwardRewindListener.stopSeekTask();
                }
            }

            if (playerChangedListener != null) {
                playerChangedListener.onPositionReset();
            }
        }

        public void onNextClick() {
            MLog.debug("FullPlayerView", "OnPlayController", "onNextClick");
            // Skips only when the helper allows it. Otherwise the click does nothing.
            if (serviceHelper.isSkipable()) {
                playNext();
            }
        }

        public void onPrevClick() {
            MLog.debug("FullPlayerView", "OnPlayController", "onPrevClick");
            if (serviceHelper.isBackSkipable()) {
                playPrevious();
            } 
        }

        public void logNextClick() {
            // Sends a fixed log code through the hosting activity, only when an activity is set.
            if (activity != null) {
                ((FullPlayerActivity) activity).sendLog("2118");
            }
        }

        public void logPrevClick() {
            if (activity != null) {
                ((FullPlayerActivity) activity).sendLog("2117");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return 2130968781;
    }

    @Override
    protected void updatePlayState(boolean isPlaying, boolean isBuffering) {
        // Sets the play/pause icon and its accessibility text from isPlaying, and shows the
        // loading view only while buffering. It then passes the state, together with the current
        // track and playlist position, to the listener.
        if (playPauseButton != null) {
                if (isPlaying) {
                    playPauseButton.setImageResource(2130837652);
                    playPauseButton.setContentDescription(context.getResources().getString(2131296480));
                } else {
                    playPauseButton.setImageResource(2130837653);
                    playPauseButton.setContentDescription(isPlaying ? context.getResources().getString(2131296480) : context.getResources().getString(2131296482));
                }
        }
        loadingView.setVisibility(isBuffering ? VISIBLE : GONE);

        if (playerChangedListener != null) {
            playerChangedListener.onPlayStateChanged(getCurrentTrack(), currentPosition, isPlaying, isBuffering);
        }
    }

    @Override
    protected void updateStationDisplay() {
        // Runs on metadata changes. Title, artist, explicit badge and duration are refreshed on
        // every call. The extra buttons and the activity's track info are refreshed only when the
        // track id differs from lastTrackId.
        MLog.debug("FullPlayerView", "onMetaChanged", "is called.");
        Track currentTrack = getCurrentTrack();
        if (currentTrack != null) {
            setTrackInfo(currentTrack.getTrackTitle(), currentTrack.getArtistNames());
            explicitView.setVisibility(currentTrack.isExplicit() ? VISIBLE : GONE);

            // The track's own duration. When it is 0, the value reported by the player is used
            // instead.
            int totalDuration = (int) currentTrack.getDuration();
            refreshStationInfo();

            // fall back to the duration reported by the player
            if (totalDuration == 0) {
                totalDuration = this.totalDuration;
                MLog.debug("FullPlayerView", "onMetaChanged", "Duration : " + totalDuration);
            } 
            totalDurationView.setText(MediaUtil.formatDuration(totalDuration));
            // A null lastTrackId counts as a change, so the first track always gets its extra
            // buttons set up.
            if (lastTrackId == null || !lastTrackId.equals(currentTrack.getTrackId())) {
                lastTrackId = currentTrack.getTrackId();

                updateExtraButtons();

                if (activity instanceof FullPlayerActivity) {
                    ((FullPlayerActivity)activity).updateTrackInfo(currentTrack);
                }
            }
            if (playerChangedListener != null) {
                playerChangedListener.onTrackChanged(currentTrack, currentPosition);
            }
        }
    }

    @Override
    protected void initPlayerViews(View root) {
        // Looks up each child view by id and wires the repeat, shuffle, seek-bar and transport
        // listeners. Every method that touches these fields depends on this having run.
        coverArtView = (ImageView) root.findViewById(2131755486);

        loadingView = root.findViewById(2131755470);
        explicitView = root.findViewById(2131755493);
        songTitleView = (ScrollTextView) root.findViewById(2131755494);
        artistNameView = (ScrollTextView) root.findViewById(2131755495);

        prevButton = (ImageView) root.findViewById(2131755815);

        playPauseButton = (ImageView) root.findViewById(2131755816);

        nextButton = (ImageView) root.findViewById(2131755526);
        repeatButton = (ImageView) root.findViewById(2131755817);
        repeatButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // Cycles the mode in the service, then reads it back, so the icon shows the mode
                // the service actually holds.
                modServiceHelper.cycleRepeatMode();
                setRepeatButton(modServiceHelper.getRepeatMode());
            }
        });
        // The first icon state comes from the stored "repeat" setting, and later changes arrive
        // through onSettingChanged.
        updateRepeatButton();

        shuffleButton = (ImageView) root.findViewById(2131755814);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                modServiceHelper.toggleShuffle();
                
                setShuffleButton(modServiceHelper.isShuffleOn());
            }
        });
        
        updateShuffleButton();

        seekBar = (SeekBar) root.findViewById(2131755813);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImpl());

        totalDurationView = (TextView) root.findViewById(2131755812);
        currentTimeView = (TextView) root.findViewById(2131755811);
        timeLayout = root.findViewById(2131755810);

        trackTypeView = (TextView) root.findViewById(2131755488);
        lyricsLabelView = (TextView) root.findViewById(2131755487);
        bitrateView = (TextView) root.findViewById(2131755489);
        bitrateLayout = root.findViewById(2131755490);
        likeButton = (ImageView) root.findViewById(2131755496);
        lyricsButton = (ImageView) root.findViewById(2131755497);
        downloadButton = (ImageView) root.findViewById(2131755498);
        shareButton = (ImageView) root.findViewById(2131755499);
        moreButton = (ImageView) root.findViewById(2131755500);
        // Play/pause clicks go to this view itself, cast to a click listener. Previous and next
        // get the touch-based forward/rewind listener instead.
        setButtonListeners((OnClickListener) this);

        ViewCompat.setAccessibilityDelegate(lyricsButton, accessibilityDelegate);
    }
    
    /**
     * Mode 2 gets the repeat-one icon and text and mode 1 the repeat-all ones. Any other value
     * falls to the last branch. Each branch also passes its matching response name to
     * IAManager.respondIfCurrent with 0.
     */
    private void setRepeatButton(int repeatMode) {
        if (repeatMode == 2) {
            repeatButton.setImageResource(2130837658);
            repeatButton.setContentDescription(getResources().getString(2131296490));
            IAManager.getInstance().respondIfCurrent("RepeatOneSong", 0);
        } else if (repeatMode == 1){
            repeatButton.setImageResource(2130837659);
            IAManager.getInstance().respondIfCurrent("RepeatAllSongs", 0);
            repeatButton.setContentDescription(getResources().getString(2131296488));
        } else {
            repeatButton.setImageResource(2130837660);
            repeatButton.setContentDescription(getResources().getString(2131296489));
            IAManager.getInstance().respondIfCurrent("RepeatUndo", 0);
        }
    }
    
    private void setShuffleButton(boolean isShuffleOn) {
        // Same pattern as setRepeatButton, for the two shuffle states.
        if (isShuffleOn) {
            shuffleButton.setImageResource(2130837662);
            shuffleButton.setContentDescription(getResources().getString(2131296492));
            IAManager.getInstance().respondIfCurrent("ShuffleOn",0);
        } else {
            shuffleButton.setImageResource(2130837661);
            shuffleButton.setContentDescription(getResources().getString(2131296491));
            IAManager.getInstance().respondIfCurrent("ShuffleOff",0);
        }
    }
    
    /**
     * Sets the texts and accessibility descriptions, then decides which marquee runs. The selected
     * state of each ScrollTextView decides whether it scrolls.
     */
    private void setTrackInfo(String songTitle, String artist) {
        songTitleView.setText(songTitle);
        artistNameView.setText(artist);

        songTitleView.setContentDescription(songTitle);
        coverArtView.setContentDescription(songTitle);
        artistNameView.setContentDescription(artist);

        boolean songScrollable = songTitleView.needsScroll();
        boolean artistScrollable = artistNameView.needsScroll();
        if (songScrollable && artistScrollable) {
            // both texts are too long: let them scroll one after the other
            songTitleView.setSelected(true);
            artistNameView.setSelected(false);
            // Each view scrolls once. The end-of-scroll listeners below select the other view, so
            // title and artist take turns.
            songTitleView.setMarqueeRepeatLimit(1);
            artistNameView.setMarqueeRepeatLimit(1);

            songTitleView.setListener(new ScrollTextView.OnScrollText() {
                @Override
                public void onScrollTextEnd() {
                    artistNameView.setSelected(true);
                }
            });
            artistNameView.setListener(new ScrollTextView.OnScrollText() {
                @Override
                public void onScrollTextEnd() {
                    songTitleView.setSelected(true);
                }
            });
        } else if (songScrollable) {
            songTitleView.setSelected(true);
            artistNameView.setSelected(false);
            // Only the title overflows, so it scrolls with no repeat limit (-1) and the hand-off
            // listeners are cleared.
            songTitleView.setMarqueeRepeatLimit(-1);
            songTitleView.setListener(null);
            artistNameView.setListener(null);
        } else if (artistScrollable) {
            songTitleView.setSelected(false);
            artistNameView.setSelected(true);
            artistNameView.setMarqueeRepeatLimit(-1);
            songTitleView.setListener(null);
            artistNameView.setListener(null);
        } else {
            // Neither line overflows. Listeners left over from a previous track are still cleared.
            songTitleView.setListener(null);
            artistNameView.setListener(null);
        }
    }

    /**
     * Turns drags into seek requests. onStartTrackingTouch sets seeking, onProgressChanged clamps
     * the thumb and maps it to a position, and onStopTrackingTouch sends the last mapped position
     * to the service.
     */
    private class OnSeekBarChangeListenerImpl implements SeekBar.OnSeekBarChangeListener {
        /**
         * Target position from the latest drag step, in duration units. It is kept across
         * callbacks so onStopTrackingTouch can send it.
         */
        private long seekPosition;
        public OnSeekBarChangeListenerImpl() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user-driven changes are handled here. setProgress calls from position pushes
            // arrive with fromUser false and are ignored.
            if (fromUser) {
                Track track =  modServiceHelper.getCurrentTrack();
                if (track == null) {
                    MLog.debug("FullPlayerView", "onProgressChanged", "Current track is null.");
                    return;
                }
                long duration = track.getDuration();

                if (seeking) {
                    // Caps the value at the top of the scale. An unknown duration (0 or less)
                    // forces 0, since no position can be derived from it.
                    if (progress > maxProgress) {
                        progress = maxProgress;
                    }
                    if (duration <= 0) {
                        progress = 0;
                    }

                    // keep the thumb behind the buffered position
                    if (progress >= FullPlayerView.this.seekBar.getSecondaryProgress()) {
                        // Progress at or past the buffered mark is pulled back to 10 units before
                        // it. With secondaryProgress 0, this is held at 0.
                        progress = Math.max(0, FullPlayerView.this.seekBar.getSecondaryProgress() - 10);
                    }
                    // Writes the clamped value back, so the thumb shows where the seek will land.
                    seekBar.setProgress(progress);

                    // Linear map from thumb to duration. For example, with maxProgress 1000, a
                    // duration of 240000 and progress 250 give seekPosition 60000.
                    seekPosition = (long)(duration * (progress * 1. / maxProgress));
                } else {
                    seekTo(seekPosition);
                } 

                // The thumb tint blends two fixed colors by progress/1000 and is applied on the UI
                // thread through the activity.
                final float relativeProgress = progress;
                activity.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        FullPlayerView.this.seekBar.getThumb().setColorFilter(
                                MilkUtils.blendColors(60159, 14361038, relativeProgress / 1000.0F), PorterDuff.Mode.SRC_IN);
                    }
                });

                // Shows the target time right away, before the service has moved.
                currentTime = (int) seekPosition;
                setCurrentTimeToTextView(currentTime);

                ((FullPlayerActivity)activity).sendLog("2119");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Holds off position pushes until onStopTrackingTouch.
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // seeking is cleared first so position pushes can resume. The seek is then sent only
            // if a track is current.
            seeking = false;
            Track track =  modServiceHelper.getCurrentTrack();
            if (track == null) {
                MLog.debug("FullPlayerView", "onStopTrackingTouch", "Current track is null.");
                return;
            }
            seekTo(seekPosition);
            currentTime = (int) seekPosition;
            setCurrentTimeToTextView(currentTime);
        }
    }

    private void updateRepeatButton() {
        // Reads the stored "repeat" setting. The default 0 falls to setRepeatButton's last branch.
        int mode = SettingManager.getInstance(getContext()).getInt(
                "repeat", 0);
        MLog.debug("FullPlayerView", "updateRepeatButton",
                "RepeatMode is Changed : " + mode);
        setRepeatButton(mode);
    }

    private void updateShuffleButton() {
        int mode = SettingManager.getInstance(getContext()).getInt(
                "shuffle", 0);
        MLog.debug("FullPlayerView", "updateShuffleButton",
                "SuffleMode is Changed : " + mode);
        // A shuffle setting of 1 means on. The default 0, or any other value, shows off.
        setShuffleButton(mode == 1);
    }

    void setCurrentTimeToTextView(int currentTime) {
        // Makes the time text visible before filling it. Callers that are off the UI thread reach
        // this through runOnUiThread.
        currentTimeView.setVisibility(VISIBLE);
        currentTimeView.setText(MediaUtil.formatDuration(currentTime));
    }

    /**
     * Optional observer set through setOnPlayerChangedListener. The int passed to the first two
     * methods is the playlist position. onPositionReset fires after fast-forward, rewind, seekTo
     * and a pushed position of 0.
     */
    public interface OnPlayerChangedListener {

        void onTrackChanged(Track track, int position);

        void onPlayStateChanged(Track track, int position, boolean isPlaying, boolean isBuffering);

        void onPositionReset();
    }

    @Override
    public void onSettingChanged(final String key, String value) {
        // Nothing happens when no activity is set. Otherwise a short-lived thread hands the update
        // to the UI thread, and keys other than "repeat" and "shuffle" change nothing.
        if (activity != null) {
            new Thread(new Runnable() {
                public void run() {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if ("repeat".equals(key)) {
                                updateRepeatButton();
                            } else if ("shuffle".equals(key)) {
                                updateShuffleButton();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void setButtonListeners(OnClickListener listener) {
        // The listener argument is attached only to play/pause. Each call builds a new
        // ForwardRewindInputListener and stores it in forwardRewindListener for OnPlayController
        // to stop. Previous and next share that one instance.
        View nextButton = getNextButton();
        View playpauseButton = getPlayPauseButton();
        View prevButton = getPrevButton();

        if (playpauseButton != null) {
            playpauseButton.setOnClickListener(listener);
            ViewCompat.setAccessibilityDelegate(playpauseButton, accessibilityDelegate);
        }
        
        forwardRewindListener = new ForwardRewindInputListener(context, new OnPlayController());

        if (prevButton != null) {
            prevButton.setOnTouchListener(forwardRewindListener);
            ViewCompat.setAccessibilityDelegate(prevButton, accessibilityDelegate);
        }

        if (nextButton != null) {
            nextButton.setOnTouchListener(forwardRewindListener);
            ViewCompat.setAccessibilityDelegate(nextButton, accessibilityDelegate);
        }

    }

    private void seekTo(long position) {
        // The position is narrowed to int for the helper, and the listener is then told the
        // position was reset.
        modServiceHelper.seekTo((int) position);

        if (playerChangedListener != null) {
            playerChangedListener.onPositionReset();
        }
    }
    
    /**
     * Sets the track-type label and enables buttons according to the track's source. Streamed
     * tracks get a bitrate label and all four buttons enabled. Downloaded local tracks enable the
     * lyrics label, download and share. Other local files disable lyrics, download and share, and
     * enable the lyrics label only if the file carries lyrics.
     */
    private void updateExtraButtons() {
        Track track = getCurrentTrack();
        if (track == null) {
            MLog.debug("FullPlayerView", "updateExtraButtons", "Current track is null.");
            return;
        }

        if (trackTypeView.getVisibility() == GONE) {
            trackTypeView.setVisibility(VISIBLE);
        }

        if (track.isLocalTrack()) {
            trackTypeView.setText(2131297025);
            bitrateView.setText("");
            bitrateLayout.setVisibility(GONE);

            if (PurchasedTrackResolver.isDownloaded(context, track.getTrackId())) {
                MLog.debug("FullPlayerView", "updateExtraButtons",
                        "Current track is downloaded track.");
                lyricsLabelView.setEnabled(true);
                downloadButton.setEnabled(true);
                // The download button's selected state follows the activity's selection for this
                // track id.
                downloadButton.setSelected(isTrackSelected(track.getTrackId()));
                shareButton.setEnabled(true);
            } else {
                // lyrics embedded in the local file replace the stored ones
                String lyric = LyricParser.getLyric(track.getAudioUrl());
                if (lyric != null && !lyric.isEmpty()) {
                    // The whole stored lyrics table is emptied before the insert, not just this
                    // track's entry, so only the current file's parsed lyrics remain.
                    LyricResolver.deleteAllLyrics(context);
                    LyricResolver.insertOrUpdateLyric(context, track.getTrackId(), null, lyric,
                            false);
                    lyricsLabelView.setEnabled(true);
                } else {
                    lyricsLabelView.setEnabled(false);
                }
                lyricsButton.setEnabled(false);
                downloadButton.setEnabled(false);
                shareButton.setEnabled(false);
            }
        } else {
            // Streamed track: the label is a resource string followed by a colon, the bitrate is
            // shown, and the lyrics label follows the track's own hasLyrics flag.
            trackTypeView.setText(new StringBuilder(getResources().getString(2131296972))
                    .append(":").toString());
            bitrateView.setText(getBitrateLabel(track));
            bitrateLayout.setVisibility(VISIBLE);
            lyricsLabelView.setEnabled(track.hasLyrics());
            lyricsButton.setEnabled(true);
            downloadButton.setEnabled(true);
            shareButton.setEnabled(true);
        }

    }

    /**
     * Only bitrates 64, 192 and 320 have labels. Any other value gives an empty string, which
     * still leaves the bitrate layout visible.
     */
    private String getBitrateLabel(Track track) {
        String bitrateLabel = "";
        if (track.getBitrate() == 64L) {
            bitrateLabel = "AAC+";
        } else if (track.getBitrate() == 192L) {
            bitrateLabel = "192K";
        } else if (track.getBitrate() == 320L) {
            bitrateLabel = "320K";
        }
        return bitrateLabel;
    }
    
    private boolean isTrackSelected(String trackId) {
        // Returns false when the view is hosted by any other kind of activity.
        if (activity instanceof FullPlayerActivity) {
            return ((FullPlayerActivity) activity).isTrackSelected(trackId);
        }
        
        return false;
    }

    public void setOnPlayerChangedListener(OnPlayerChangedListener playerChangedListener) {
        this.playerChangedListener = playerChangedListener;
    }
    
    /**
     * Binder stub that the service calls with playback and buffer positions. These calls may
     * arrive off the UI thread, so text and tint updates go through timeHandler and runOnUiThread.
     */
    IPlayerUpdateCallback playerUpdateCallback = new IPlayerUpdateCallback.Stub() {
        
        @Override
        public void onPositionUpdate(int currentPosition) throws RemoteException {
            Track track = null;
            int progress = 0;

            // Ignored during a drag, so the thumb stays under the finger.
            if (!seeking) {
                track =  modServiceHelper.getCurrentTrack();
                if (track != null) {
                    currentTime = currentPosition;
                    // A position of 0 leaves progress at 0 and tells the listener the position was
                    // reset.
                    if (currentPosition == 0) {
                        if (playerChangedListener != null) {
                            playerChangedListener.onPositionReset();
                        }
                    } else {
                        long duration = track.getDuration();
                        // Uses the same linear scale as the drag mapping. With maxProgress 1000,
                        // position 60000 of 240000 gives 250. An unknown duration gives 0.
                        progress = (int) (duration > 0 ? (maxProgress * (currentPosition * 1. / duration)) : 0);
                        MLog.debug("FullPlayerView", "onPositionUpdate", "currentTime : " + currentPosition+"/"+progress);
                    }
                    seekBar.setProgress(progress);

                    final float relativeProgress = progress;
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            seekBar.getThumb().setColorFilter(
                                    MilkUtils.blendColors(60159, 14361038, relativeProgress / 1000.0F), PorterDuff.Mode.SRC_IN);
                        }
                    });

                    // The time text update goes to the time thread, which posts it to the UI
                    // thread using the shared currentTime.
                    timeHandler.post(updateTimeRunnable);
                }
            }
        }
        
        @Override
        public void onBufferUpdate(int bufferPosition) throws RemoteException {
            
            Track track =  modServiceHelper.getCurrentTrack();
            if (track != null) {
                long duration = track.getDuration();
                // Buffered position on the same scale. For example, 120000 of 240000 with
                // maxProgress 1000 gives 500. The drag code keeps the thumb behind this mark.
                int secondaryProgress = (int) (duration > 0 ? (bufferPosition * 1. / duration * maxProgress)
                        : 0);
                seekBar.setSecondaryProgress(secondaryProgress);
            }
        }
    };
    
    /**
     * Reads currentTime when it runs, so it shows the latest value rather than the one from when
     * it was posted. It does nothing until initPlayerViews has set currentTimeView.
     */
    private final Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentTimeView != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentTimeToTextView(currentTime);
                    }
                });
            }
        }
    };
    

    @Override
    public void onCastStatusChange(int status) {
        // Cast status callbacks are moved onto the view's UI thread through post before everything
        // is refreshed.
        post(new Runnable() {
            @Override
            public void run() {
                refreshAll();
            }
        });
    }

    @Override
    public void onCastSearchCount(int count) {
    }

    @Override
    public void onVolumeChanged(int result, String packageName) {
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
