package com.samsung.common.view;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.samsung.radio.R;
import com.samsung.common.feature.IFeatureChangedListener;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.service.playback.IPlaybackServiceHelper;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.service.playback.PlaybackSystemChangeReceiver;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.graphics.drawable.RoundedDrawable;

import java.io.IOException;
import java.util.HashMap;

/**
 * Base view which displays the current playing track information and its
 * playback buttons.
 */
public abstract class PlayerView extends LinearLayout
        implements ServiceConnection, View.OnClickListener, IFeatureChangedListener,
        PlaybackSystemChangeReceiver.OnSystemStateChanged {

    /**
     * Tag passed to every MLog call made by this view.
     */
    private static final String TAG = "PlayerView";

    protected Context context;

    /**
     * Set on each attach from getServiceHelper(). Most playback handlers dereference it without a
     * null check, so they must not run before the view is attached.
     */
    protected IPlaybackServiceHelper serviceHelper = null;

    /**
     * Cached from the service helper. Refreshed by message 1 and 3, lazily filled by
     * getCurrentTrack(), and cleared by ACTION_INIT_PLAYER.
     */
    private Track currentTrack = null;
    private Track nextTrack = null;
    /**
     * Nothing in this class assigns it, so getPrevtrack() returns null unless a subclass sets it
     * through other means.
     */
    private Track prevTrack = null;

    /**
     * A listener notified when the layout has been changed.
     */
    private OnLayoutChangedListener layoutChangedListener = null;

    private PlaybackSystemChangeReceiver systemReceiver = new PlaybackSystemChangeReceiver(this);

    /**
     * When true, next and previous stay disabled whatever the service reports, while the
     * play/pause button is disabled directly by setButtonForceDisabled.
     */
    private boolean buttonForceDisabled = false;

    /**
     * Service id taken from the last track or state broadcast. 1 and 2 are the ids
     * isServiceTypeMatch compares against, and 0 is the default when the extra is absent.
     */
    private int activeService = 0;

    /**
     * -1 means no position has been received yet. It is overwritten only by track_changed
     * broadcasts.
     */
    protected int currentPosition = -1;
    protected int totalDuration = 0;

    /**
     * Runs on the thread that constructed the view, so broadcasts handled here update the UI on
     * that thread. Message 1 is a full refresh after a track change, 2 is a button-state refresh,
     * and 3 is a source/position refresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    getStationTrackInfo();
                    // A full refresh already includes updateUi, so pending state refreshes (2) and
                    // any duplicate track refreshes (1) are dropped to avoid redrawing twice.
                    removeMessages(2);
                    removeMessages(1);
                    refreshAll();
                    break;

                case 2:
                    updateUi();
                    break;

                case 3:
                    getStationTrackInfo();
                    refreshStationInfo();
                    refreshPosition();
                    // Uses the duration stored by the broadcast receiver, which is written before
                    // the message is posted.
                    setTotalDuration(totalDuration);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * A broadcast receiver to update player interface according to the
     * playback service's broadcast message.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // -1 means no handler message, which is the case for unknown actions and
            // ACTION_INIT_PLAYER.
            int messageID = -1;
            // Default debounce window in milliseconds for state and source updates. Track changes
            // use 300 ms instead.
            long delayTime = 100;
            if ("com.samsung.common.service.playback.track_changed".equals(intent.getAction())) {
                String currentTrackId = intent.getStringExtra("ext_cur_track_id");
                // A track change without a current track id is ignored entirely, so position,
                // duration and active service stay unchanged.
                if (currentTrackId == null) {
                    MLog.debug(TAG, "onReceive", "Skip invalid track.");
                    return;
                }

                messageID = 1;
                delayTime = 300;
                // Position and duration are stored immediately, even though the UI refresh is
                // delayed and may be filtered out by the service match below.
                currentPosition = intent.getIntExtra("ext_current_position", -1);
                totalDuration = intent.getIntExtra("ext_total_duration", 0);
                setActiveService(intent.getIntExtra("ext_active_service", 0));
            } else if ("com.samsung.common.service.playback.state_changed".equals(intent.getAction())) {
                messageID = 2;

                totalDuration = intent.getIntExtra("ext_total_duration", 0);
                setActiveService(intent.getIntExtra("ext_active_service", 0));
            } else if ("com.samsung.common.service.playback.source_updated".equals(intent.getAction())) {
                totalDuration = intent.getIntExtra("ext_total_duration", 0);
                messageID = 3;
            } else if ("ACTION_INIT_PLAYER".equals(intent.getAction())) {
                MLog.debug(TAG, "onReceive", "Received init player.");
                // Cleared before resetPlayer so the next getCurrentTrack() fetches from the
                // service again instead of returning the stale track.
                currentTrack = null;
                resetPlayer();
            }

            // The broadcast's own service id decides whether this view reacts. A view bound to a
            // different helper type ignores the message, although it may already have stored the
            // fields above.
            final int sourceService = intent.getIntExtra("ext_active_service", 0);

            if (messageID != -1 && isServiceTypeMatch(sourceService)) {
                /*
                 * Delay the message so that broadcasts arriving close
                 * together update the user interface only once.
                 */
                postPlayerMessage(messageID, delayTime, intent);
            }
        }
    };

    /**
     * Sets up the view's layout and user input parameters.
     *
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     * will be applied (beyond what is included in the theme). This may either
     * be an attribute resource, whose value will be retrieved from the current
     * theme, or an explicit style resource.
     */
    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Kept separately from getContext() because submitLog uses this field.
        this.context = context;

        // Calls the abstract getLayoutId and initPlayerViews from the constructor. Subclass fields
        // are not yet initialised at that point, so those overrides must not rely on them.
        inflateLayout(context, attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Prepare the track information.
     */
    private void getStationTrackInfo() {
        // Requires serviceHelper to be set. This is only reached through handler messages posted
        // after attach.
        currentTrack = serviceHelper.getCurrentTrack();
        nextTrack = serviceHelper.getNextTrack();

        onStationInfoUpdated();
    }

    /**
     * Sets up the view's layout and user input parameters.
     *
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets up the view's layout and user input parameters.
     *
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     */
    public PlayerView(Context context) {
        this(context, null);
    }

    /**
     * Inflate the player layout.
     *
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    private final void inflateLayout(Context context, AttributeSet attrs) {
        // Inflated without a parent and then added with MATCH_PARENT in both directions, so the
        // layout root's own layout params are not used.
        View view = inflate(context, getLayoutId(), null);

        addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        initPlayerViews(view);
    }

    /**
     * Initialise three buttons.
     *
     * @param lis The listener of the buttons.
     */
    public void setButtonListeners(View.OnClickListener lis) {
        View nextButton = getNextButton();
        View playPauseButton = getPlayPauseButton();
        View prevButton = getPrevButton();
        if (nextButton != null) {
            nextButton.setOnClickListener(lis);
            ViewCompat.setAccessibilityDelegate(nextButton, accessibilityDelegate);
        }
        if (playPauseButton != null) {
            playPauseButton.setOnClickListener(lis);
            ViewCompat.setAccessibilityDelegate(playPauseButton, accessibilityDelegate);
        }
        if (prevButton != null) {
            prevButton.setOnClickListener(lis);
            ViewCompat.setAccessibilityDelegate(prevButton, accessibilityDelegate);
        }
    }

    /**
     * Registers the receivers and sets up the views when this view is attached
     * to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The helper must be assigned before setupViews and before any broadcast can be handled,
        // because both use it.
        serviceHelper = getServiceHelper();

        // Registered on the application context, so the receiver must be unregistered on detach or
        // it outlives this view.
        registerReceiver();
        setupViews();

        systemReceiver.register(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistered before resources are released so that no broadcast can post work against
        // released views. Messages already queued in the handler are not removed here.
        unregisterReceiver();
        releaseResources();

        systemReceiver.unregister(getContext());
    }

    /**
     * Send a message to handler to modify UI.
     *
     * @param messageID The message identifier.
     * @param delay The amount of time in milliseconds that the handler should
     * wait before receiving the message.
     * @param intent The intent will be sent to handler.
     */
    protected void postPlayerMessage(int messageID, long delay, Intent intent) {
        // Removes any pending message with the same id before sending. For example, three state
        // broadcasts 50 ms apart produce a single updateUi about 100 ms after the last one.
        Message msg = Message.obtain();
        msg.what = messageID;
        // The intent is attached for reference only. handleMessage does not read msg.obj.
        msg.obj = intent;
        handler.removeMessages(messageID);
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Register the status change receiver.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.samsung.common.service.playback.state_changed");
        intentFilter.addAction("com.samsung.common.service.playback.track_changed");
        intentFilter.addAction("com.samsung.common.service.playback.source_updated");
        intentFilter.addAction("ACTION_INIT_PLAYER");

        /* Register the broadcast receiver for player status */
        BroadcastCompat.registerReceiver(getContext().getApplicationContext(),
                intentFilter, stateReceiver);
    }

    /**
     * Unregister broadcast the status change receiver.
     */
    private void unregisterReceiver() {
        /* Unregister the broadcast receiver for player status */
        BroadcastCompat.unregisterReceiver(getContext().getApplicationContext(),
                stateReceiver);
    }

    /**
     * Handler of previous button, which will play the previous track.
     */
    protected void playPrevious() {
        serviceHelper.skipToPrevious();
        // Logged even if the service cannot skip back. submitLog logs nothing when there is no
        // current station.
        submitLog("2133");
    }

    /**
     * Handler of next button, which will play the next track.
     */
    protected void playNext() {
        MLog.debug(TAG, "next", "Play next song.");

        // Disabled right away to block repeated taps. updateButtonStates re-enables it later
        // according to isSkipable.
        getNextButton().setEnabled(false);
        // Returns early without logging when there is no track, so nothing is toggled.
        serviceHelper.skipToNext(false);
        submitLog("2204");
    }

    /**
     * Handler of toggle play button, which will play or pause the current
     * track.
     */
    protected void togglePlay() {
        if (getCurrentTrack() == null) {
            MLog.debug(TAG, "togglePlay", "Current track is null.");
            return;
        }

        // The toggle is issued before the log fields are collected, so the isPlaying check below
        // reflects the state after the toggle: 2141 is logged when playback is now running, and
        // 2142 otherwise.
        serviceHelper.togglePlayPause();

        HashMap<String, String> extra = new HashMap<String, String>();

        // Any exception while reading station or track data is swallowed. The click is then logged
        // with whatever fields were filled so far, possibly none.
        try {
            Station station = getCurrentStation();
            Track track = serviceHelper.getCurrentTrack();

            if (station != null && track != null) {
                if (getCurrentStation() != null) {
                    extra.put("GenreId", station.getGenreId());
                    extra.put("GenreName", station.getGenre());
                    extra.put("StationID", station
                            .getStationId());
                    extra.put("StationName", station
                            .getStationName());
                    extra.put("StationType", station
                            .getStationType());
                }

                extra.put("TrackID", track.getTrackId());
                extra.put("TrackName", track.getTrackTitle());
                extra.put("TrackAlbumID", track.getAlbumId());
                extra
                        .put("TrackAlbumName", track
                                .getAlbumTitle());
                extra.put("TrackArtistID", track
                        .getArtistId());
                extra.put("TrackArtistName", track
                        .getArtistName());
                extra.put("TrackProviderType", track
                        .getProviderType());
            }
        } catch (Exception e) {
        }

        if (serviceHelper.isPlaying()) {
            SubmitLog.getInstance(getContext()).logClickEvent(
                    "1010", "2141", extra);
        } else {
            SubmitLog.getInstance(getContext()).logClickEvent(
                    "1010", "2142", extra);
        }
    }

    /**
     * Display meta information of the track, such as track title and artist
     * name.
     *
     * @param track The current playing track.
     */
    public void showTrackInfo(final Track track) {
        // The full player shows track metadata in its own way, so this base display is skipped for
        // it.
        if (this instanceof FullPlayerView) {
            return;
        }

        if (track != null) {
            TextView trackNameView = getSongTitleView();
            if (trackNameView != null)
                trackNameView.setText(track.getTrackTitle());
        }

        if (track != null) {
            TextView artistNameView = getArtistNameView();
            if (artistNameView != null) {
                artistNameView.setVisibility(View.VISIBLE);
                // Shows the combined artist names here, while the logs use the single
                // getArtistName.
                artistNameView.setText(track.getArtistNames());
            }
        }
    }

    /**
     * Update the album title.
     */
    private void updateAlbumTitle() {
        Track track = getCurrentTrack();
        if (track != null) {
            TextView albumNameView = getAlbumTitleView();
            if (albumNameView != null) {
                albumNameView.setText(getCurrentTrack().getAlbumTitle());
            }
        }
    }

    /**
     * Update the current album art.
     */
    private void updateAlbumArt() {
        Track track = getCurrentTrack();
        if (track != null && getCoverArtView() != null) {
            loadAlbumArt(getCurrentTrack().getImageUrl());
        }
    }

    /**
     * Update the next and previous buttons' state according to the service
     * helper and the forced disabled state.
     */
    protected void updateButtonStates() {
        // Button states are left unchanged while there is no current track.
        final Track track = getCurrentTrack();
        if (track != null) {
            final boolean nextable = serviceHelper.isSkipable();
            final boolean prevable = serviceHelper.isBackSkipable();
            final boolean isRuning = serviceHelper.isActive();

            View nextButton = getNextButton();
            if (nextButton != null) {
                if (!getButtonForceDisabled()) {
                    nextButton.setEnabled(nextable);
                } else {
                    nextButton.setEnabled(false);
                }
            }

            View prevButton = getPrevButton();
            if (prevButton != null) {
                // While the service reports active, previous is always disabled and
                // onPrevEnabledChanged is not called.
                if (isRuning) {
                    prevButton.setEnabled(false);
                } else {
                    if (!getButtonForceDisabled()) {
                        boolean old = prevButton.isEnabled();
                        prevButton.setEnabled(prevable);
                        // Subclasses are notified only on a real change in the enabled state, not
                        // on every refresh.
                        if (old != prevable) {
                            onPrevEnabledChanged(prevable);
                        }
                    } else {
                        MLog.debug(TAG, "dispatchEnableButton", "prev enable");
                        prevButton.setEnabled(false);
                    }
                }
            }
        }
    }

    public void setButtonForceDisabled(boolean disabled) {
        buttonForceDisabled = disabled;
        // only play pause button. explicitly enabled
        getPlayPauseButton().setEnabled(!disabled);
        updateButtonStates();
    }

    public boolean getButtonForceDisabled() {
        return buttonForceDisabled;
    }

    private void setActiveService(int active) {
        activeService = active;
    }

    public int getActiveService() {
        return activeService;
    }

    /**
     * Show the track's time information. Does nothing by default.
     */
    public void onTrackDetails(String timeText, String timeContentDescription, boolean trackChanged, int diffMilliseconds
    ) {

    }

    /**
     * Update the previous button.
     *
     * @param enabled Is previous button allowed to use.
     */
    public void onPrevEnabledChanged(boolean enabled) {

    }

    /**
     * Load the cover art of current album via universal image loader.
     *
     * @param url The url of the image.
     */
    protected void loadAlbumArt(String url) {
        final int artSize = getCoverArtSize();
        // A null URL, or the literal strings "none" and "null", show the default art without
        // contacting the image loader.
        if (url == null || "none".equals(url) || "null".equals(url)) {
            setCoverDrawable(getCoverArtView(), getDefaultCoverArtImage(), artSize);
            return;
        }

        MLog.debug(TAG, "onLoadAlbumArt", "Load album art!");

        ImageLoader loader = ImageLoader.getInstance();

        // Initialises the loader on demand when loader.isInited() is false. An IOException is only
        // printed, and displayImage is still attempted afterwards.
        if (!loader.isInited()) {
            try {
                MilkUtils.initImageLoader(getContext());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        final DisplayImageOptions displayOptions = ImageUtil.createDisplayOptions(
                1,
                0)
                .build();

        loader.displayImage(url,
                getCoverArtView(),
                displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        MLog.debug(TAG, "onLoadAlbumArt", "onLoadingStarted!! imageUri : " + imageUri);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        String failMessage = null;
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                failMessage = "Input/Output error";
                                break;
                            case UNKNOWN:
                                failMessage = "Unknown error";
                                break;
                            case DECODING_ERROR:
                                failMessage = "Image can't be decoded";
                                break;
                            case NETWORK_DENIED:
                                failMessage = "Downloads are denied";
                                break;
                            case OUT_OF_MEMORY:
                                failMessage = "Out Of Memory error";
                                break;
                            default:
                                break;
                        }

                        MLog.error(TAG, "onLoadAlbumArt", "onLoadingFailed : " + failMessage + ", url : "
                                + imageUri);
                        // Falls back to the default art and drops the partial cache entry, so a
                        // later load of the same URL fetches it again.
                        setCoverDrawable((ImageView) view, getDefaultCoverArtImage(), artSize);
                        ImageUtil.removeIncompleteCache(false, imageUri);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        MLog.debug(TAG, "onLoadAlbumArt", "onLoadingComplete : " + imageUri);

                        // Loads that succeed without a bitmap also fall back to the default art.
                        if (view instanceof ImageView) {
                            ImageView imageView = (ImageView) view;
                            if (loadedImage != null) {
                                setCoverBitmap(imageView, loadedImage, artSize);
                            } else {
                                setCoverDrawable(imageView, getDefaultCoverArtImage(), artSize);
                            }
                        }
                    }
                });
    }

    /**
     * Sets a {@link android.graphics.drawable.Drawable} as cover art. Unlike
     * {@link android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)},
     * it rounds the drawable when the cover art type is "rounded".
     */
    private void setCoverDrawable(ImageView coverView, Drawable artwork, int coverArtSize) {
        if (artwork != null && "rounded".equals(getCoverArtType())) {
            // The corner radius is half the size, which makes a square artSize into a circle. For
            // example, a size of 120 gives a radius of 60.
            artwork = RoundedDrawable.wrapRounded(
                    artwork,
                    coverArtSize,
                    coverArtSize,
                    coverArtSize / 2);
            coverView.setImageDrawable(artwork);
        } else {
            coverView.setImageDrawable(artwork);
        }
    }

    /**
     * Sets a Bitmap as cover art. Unlike
     * {@link android.widget.ImageView#setImageBitmap(android.graphics.Bitmap)},
     * it rounds the bitmap when the cover art type is "rounded".
     */
    private void setCoverBitmap(ImageView coverView, Bitmap artwork, int coverArtSize) {
        if (artwork != null && "rounded".equals(getCoverArtType())) {
            // Same circular rounding as setCoverDrawable. The last argument passed is 0.
            final RoundedDrawable bitmapDrawable =
                    new RoundedDrawable(artwork, coverArtSize, coverArtSize, coverArtSize / 2, 0);

            coverView.setImageDrawable(bitmapDrawable);
        } else {
            coverView.setImageBitmap(artwork);
        }
    }

    /**
     * Set the button's content description for accessibility.
     */
    protected void updateContentDescriptions() {
        View prevButton = getPrevButton();
        View nextButton = getNextButton();
        View playPauseButton = getPlayPauseButton();

        if (prevButton != null) {
            prevButton.setContentDescription(new StringBuffer().append(getResources()
                    .getString(2131296484)).toString());
        }

        if (nextButton != null) {
            nextButton.setContentDescription(new StringBuffer().append(getResources()
                    .getString(R.string.mr_accessibility_next)).toString());
        }

        if (playPauseButton != null) {
            StringBuffer desc = new StringBuffer();

            // The play/pause description follows the current service state, so it needs updating
            // after every state broadcast; updateUi does that.
            if (serviceHelper.isPlaying()) {
                desc.append(getResources().getString(2131296480));
            } else {
                desc.append(getResources().getString(2131296482));
            }

            playPauseButton.setContentDescription(desc.toString());
        }
    }

    /**
     * Refresh all UI status of station, track, position, button, etc. When to
     * refresh, should refresh all status.
     */
    protected void refreshAll() {
        showTrackInfo(getCurrentTrack());
        updateAlbumTitle();
        updateAlbumArt();
        updateStationDisplay();
        updateUi();
    }

    /**
     * Update the player UI, such as the play/pause button's state and the
     * buttons' content descriptions.
     */
    protected void updateUi() {
        updatePlayingState();
        updateContentDescriptions();
    }

    /** Updates the play/pause button and the playing state. */
    public void updatePlayingState() {
        // Does nothing before attach, because serviceHelper is still null then.
        if (serviceHelper != null) {
            boolean isPlaying = serviceHelper.isPlaying();
            boolean isBuffering = serviceHelper.isBuffering();
            boolean isPauseable = serviceHelper.isPauseable();

            MLog.info(TAG, "updatePlayingState", "playing - " + isPlaying
                    + ", buffering - " + isBuffering + ", pauseable - "
                    + isPauseable);

            View playPauseButton = getPlayPauseButton();
            if (playPauseButton != null) {
                // Play/pause is disabled only while a track is playing that the service says
                // cannot be paused. In every other case it is enabled.
                if (isPlaying && !isPauseable) {
                    playPauseButton.setEnabled(false);
                } else {
                    playPauseButton.setEnabled(true);
                }
            }

            updatePlayState(isPlaying, isBuffering);
        }
    }

    /**
     * A callback invoked when a view has been clicked.
     *
     * @param target The view that was clicked.
     */
    @Override
    public void onClick(View target) {
        // Dispatch to the handler of the clicked button
        if (target.equals(getNextButton())) {
            playNext();
        } else if (target.equals(getPlayPauseButton())) {
            togglePlay();
        } else if (target.equals(getPrevButton())) {
            playPrevious();
        }
    }

    /**
     * Notify player view the layout has been changed to enough height. Also,
     * this can be a notify for swipe view pager.
     *
     * @param isEnough enough height or not.
     */
    public void notifyLayoutChanged(boolean isEnough) {
        // The subclass hook runs before the external listener.
        onLayoutChanged(isEnough);
        if (layoutChangedListener != null) {
            layoutChangedListener.onLayoutChange(isEnough);
        }
    }

    /**
     * Overridden by subclasses to handle layout changed events.
     */
    protected void onLayoutChanged(boolean isEnough) {
    }

    /**
     * Called when the service is connected.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MLog.info(TAG, "onServiceConnected", "");
        // Requires serviceHelper to have been set by attach already.
        refreshAll();
    }

    /**
     * Called when the service is disconnected.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        MLog.info(TAG, "onServiceDisconnected", "");
    }

    /**
     * Returns the current track, fetched from the service helper when not yet
     * known.
     *
     * @return The current track.
     */
    public Track getCurrentTrack() {
        // Queries the service helper on every call while no track is cached. A null result leaves
        // the cache empty so the next call asks again.
        if ((currentTrack == null) && (serviceHelper.getCurrentTrack() != null)) {
            currentTrack = serviceHelper.getCurrentTrack();
        }
        return currentTrack;
    }

    /**
     * Returns the next track.
     *
     * @return The next track.
     */
    public Track getNextTrack() {
        // Unlike the current track, the cached next track is only refreshed by
        // getStationTrackInfo.
        if (nextTrack == null) {
            nextTrack = serviceHelper.getNextTrack();
        }
        return nextTrack;
    }

    /**
     * Returns the previous track.
     *
     * @return the previous track.
     */
    public Track getPrevtrack() {
        return prevTrack;
    }

    @Override
    public void onConnectivityChanged(NetworkInfo info, NetworkInfo.State state) {
        refreshStationInfo();
    }

    /*
     * @see
     * com.samsung.common.feature.IFeatureChangedListener#onFeatureChanged()
     */
    @Override
    public void onFeatureChanged(Bundle extras) {
        refreshStationInfo();
    }

    @Override
    public void onSystemStateChanged() {

    }

    @Override
    public void onAudioBecomingNoisy() {
    }

    @Override
    public void onVolumeChanged() {

    }

    public void setOnLayoutChangedListener(OnLayoutChangedListener l) {
        layoutChangedListener = l;
    }

    /**
     * Adds a "viva" string extra to the accessibility node of each player button, chosen by view
     * id. The play/pause entry depends on whether playback is running.
     */
    AccessibilityDelegateCompat accessibilityDelegate = new AccessibilityDelegateCompat() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host,
                AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);

            MLog.info(TAG, "onInitializeAccessibilityNodeInfo", "id : " + host.getId());

            Bundle b = info.getExtras();

            if (host.getId() == 2131755815) {
                b.putString("viva", getResources().getString(2131297321));
            } else if (host.getId() == 2131755526) {
                b.putString("viva", getResources().getString(2131297319));
            } else if (host.getId() == 2131755816) {
                if (serviceHelper.isPlaying()) {
                    b.putString("viva",
                            getResources().getString(2131297325));
                } else {
                    b.putString("viva",
                            getResources().getString(2131297324));
                }
            } else if (host.getId() == 2131755497) {
                b.putString("viva", getResources().getString(2131297318));
            }
        }
    };

    /**
     * Callback for layout changed.
     */
    public interface OnLayoutChangedListener {
        /**
         * Called when layout has been changed.
         *
         * @param isEnough whether the layout has enough height.
         */
        void onLayoutChange(boolean isEnough);
    }

    /**
     * Log the operation.
     *
     * @param state the operation state.
     */
    private void submitLog(String state) {
        // Nothing is logged at all without a current station, unlike togglePlay, which logs
        // regardless.
        if (getCurrentStation() != null) {
            HashMap<String, String> options = new HashMap<String, String>();

            try {
                Station station = getCurrentStation();
                Track track = serviceHelper.getCurrentTrack();

                if (station != null && track != null) {
                    if (getCurrentStation() != null) {
                        options.put("StationType", station
                                .getStationType());
                        options.put("StationName", station
                                .getStationName());
                        options.put("StationID", station
                                .getStationId());
                        options.put("GenreName", station
                                .getGenre());
                        options.put("GenreId", station.getGenreId());
                    }

                    options.put("TrackName", track.getTrackTitle());
                    options.put("TrackID", track.getTrackId());
                    options.put("TrackArtistName",
                            track.getArtistName());
                    options
                            .put("TrackArtistID", track.getArtistId());
                }
            } catch (Exception e) {
            }

            SubmitLog.getInstance(context)
                    .logClickEvent("1010", state, options);
        }
    }

    /**
     * Checks whether the source service id matches this view's service helper.
     *
     * @param sourceService source service id.
     * @return true, if the service matches, or false.
     */
    private boolean isServiceTypeMatch(int sourceService) {
        // Id 2 pairs with RadioPlaybackServiceHelper and id 1 with ModPlaybackServiceHelper. Any
        // other id matches neither, so the broadcast is ignored.
        return (sourceService == 2
                && getServiceHelper() instanceof RadioPlaybackServiceHelper)
                || (sourceService == 1
                && getServiceHelper() instanceof ModPlaybackServiceHelper);
    }

    protected abstract void updateStationDisplay();

    protected abstract void updatePlayState(boolean isPlaying, boolean isBuffering);

    protected abstract int getLayoutId();

    protected abstract void initPlayerViews(View view);

    public abstract IPlaybackServiceHelper getServiceHelper();

    public abstract View getNextButton();

    public abstract View getPrevButton();

    public abstract View getPlayPauseButton();

    public abstract TextView getStationOrdinalView();

    public abstract TextView getStationTitleView();

    public abstract TextView getSongTitleView();

    public abstract TextView getArtistNameView();

    public abstract TextView getAlbumTitleView();

    public abstract ImageView getCoverArtView();

    public abstract Drawable getDefaultCoverArtImage();

    public abstract int getCoverArtSize();

    public abstract Station getCurrentStation();

    public abstract String getCoverArtType();

    public abstract void resetPlayer();

    public abstract void releaseResources();

    public abstract void setTotalDuration(int totalDuration);

    public abstract void refreshPosition();

    public abstract void refreshStationInfo();

    /**
     * It handles when prepare the station or track information.
     */
    public abstract void onStationInfoUpdated();

    /**
     * It setup the views when the view is attached.
     */
    public abstract void setupViews();
}
