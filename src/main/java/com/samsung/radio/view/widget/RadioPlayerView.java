/*
 * A compact player widget that keeps its labels and buttons in step with a ServiceBinder. On
 * attach it registers a broadcast receiver and a service connection, then schedules three delayed
 * refreshes. Player broadcasts map to message codes on a Handler, which coalesces repeats. A
 * metadata refresh snapshots track and station, fills the text views, then updates playing state,
 * which in turn sets skip-button visibility and the enabled states. Subclasses supply the layout,
 * views and buttons and react through hook methods, while listeners receive the same values.
 */
package com.samsung.radio.view.widget;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.radio.logging.Logger;
import com.samsung.radio.model.Station;
import com.samsung.radio.model.Track;
import com.samsung.radio.service.binder.ServiceBinder;
import com.samsung.radio.submitlog.SubmitLogger;
import com.samsung.radio.util.broadcast.BroadcastHelper;

import java.util.HashMap;

/**
 * Base view for a compact radio player with play, like and skip controls.
 */
public abstract class RadioPlayerView extends LinearLayout implements ServiceConnection, View.OnClickListener {
    private final static String logTag = RadioPlayerView.class.getSimpleName();
    /**
     * Set in initView from ServiceBinder.getInstance, and the update methods read player state
     * from it on each pass instead of caching it, apart from the snapshot fields below.
     */
    protected ServiceBinder playerManager = null;
    /**
     * Snapshot written by refreshMetadata; the label updaters do nothing while it is null, so
     * labels keep their previous text.
     */
    private Track currentTrack = null;
    private Track nextTrack = null;
    private Track pendingTrack = null;
    private Station currentStation = null;
    private PlaybackListener playbackListener = null;
    private ToggleListener toggleListener = null;
    /**
     * Last skip-button visibility seen; starting at false means the first update where skip is
     * supported notifies true, while an unsupported first update notifies nothing.
     */
    private boolean wasButtonVisible = false;

    /**
     * initView runs here, so subclass overrides of getLayoutId, bindViews and the view getters
     * execute before the subclass's own field initializers have run.
     */
    public RadioPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * onMetaChanged reaches the listener before the view's own onMetaChanged hook, whereas
     * onPlayingStateChanged reaches it after the view's hook.
     */
    public interface PlaybackListener {
        public void onMetaChanged(Station station, Track track);
        public void onPlayingStateChanged(boolean isPlaying, boolean isBuffering);
    }

    /**
     * Called only when skip-button visibility actually changes, not on every refresh.
     */
    public interface ToggleListener {
        public void onToggled(boolean visibility);
    }

    public RadioPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Click listeners are bound after bindViews, so the button getters have had the inflated
     * layout to resolve from; any getter returning null is skipped.
     */
    private void initView(Context context, AttributeSet attrs) {
        playerManager = ServiceBinder.getInstance(context);
        View v = inflate(context, getLayoutId(), null);
        // Both -1 values are MATCH_PARENT, so the inflated root fills this LinearLayout.
        addView(v, -1, -1);

        bindViews(v);
        this.bindClickListeners(this);
    }

    /**
     * Passing null detaches the handler from each present button instead of attaching one.
     */
    private void bindClickListeners(OnClickListener listener) {
        View playButton = getPlayButton();
        View likeButton = getLikeButton();
        View skipButton = getSkipButton();

        if (playButton != null) {
            playButton.setOnClickListener(listener);
        }

        if (likeButton != null) {
            likeButton.setOnClickListener(listener);
        }

        if (skipButton != null) {
            skipButton.setOnClickListener(listener);
        }
    }

    /**
     * Nothing in this class binds the listeners again afterwards, since bindClickListeners is
     * otherwise called only from initView.
     */
    public void clearClickListeners() {
        this.bindClickListeners(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The receiver and connection are in place before the first refreshes are queued, so a
        // broadcast arriving meanwhile coalesces with the scheduled messages.
        registerReceiver();
        playerManager.registerConnection(this);
        scheduleUpdates();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        unregisterReceiver();
        playerManager.unregisterConnection(this);
        onDetach();
    }

    /**
     * All three codes are due 100 ms out, and the metadata message is delivered first and removes
     * the other two, because refreshMetadata already reaches playback state and button visibility;
     * one pass therefore does all the work.
     */
    public void scheduleUpdates() {
        postUpdate(MSG_METADATA_CHANGED, UPDATE_DELAY_SHORT);
        postUpdate(MSG_PLAYBACK_STATE_CHANGED, UPDATE_DELAY_SHORT);
        postUpdate(MSG_BUTTON_VISIBILITY_CHANGED, UPDATE_DELAY_SHORT);
    }

    public void onDetach() {
        // hook for subclasses, called after the view is detached
    }

    /**
     * Removing pending messages with the same code makes bursts collapse and restarts the delay;
     * for example three track broadcasts 100 ms apart with a 300 ms delay give one refresh 300 ms
     * after the last.
     */
    protected void postUpdate(int msgName, long delay) {
        Message msg = Message.obtain();
        msg.what = msgName;
        messageHandler.removeMessages(msgName);
        messageHandler.sendMessageDelayed(msg, delay);
    }

    private final static int MSG_METADATA_CHANGED = 1;
    private final static int MSG_PLAYBACK_STATE_CHANGED = 2;
    private final static int MSG_BUTTON_VISIBILITY_CHANGED = 3;
    private final static long UPDATE_DELAY_SHORT = 100;
    private final static long UPDATE_DELAY_MEDIUM = 300;

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that
     * constructs the view. Each case drops pending codes its own work already covers: metadata
     * covers playback and buttons, and playback covers buttons.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_METADATA_CHANGED:
                removeMessages(MSG_BUTTON_VISIBILITY_CHANGED);
                removeMessages(MSG_PLAYBACK_STATE_CHANGED);
                removeMessages(MSG_METADATA_CHANGED);
                refreshMetadata();
                break;
            case MSG_PLAYBACK_STATE_CHANGED:
                removeMessages(MSG_BUTTON_VISIBILITY_CHANGED);
                onPlaybackChanged();
                break;
            case MSG_BUTTON_VISIBILITY_CHANGED:
                updateButtonVisibility();
                break;
            default:
                break;
            }

        }
    };

    // maps player broadcasts to delayed view updates
    private BroadcastReceiver playerStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Unrecognised actions leave -1 and post nothing; track changes wait 300 ms, the other
            // two actions 100 ms.
            int msg = -1;
            long delay = UPDATE_DELAY_SHORT;
            if ("com.samsung.radio.service.player.track_changed".equals(intent.getAction())) {
                msg = MSG_METADATA_CHANGED;
                delay = UPDATE_DELAY_MEDIUM;
            } else if ("com.samsung.radio.service.player.state_changed".equals(intent.getAction())) {
                msg = MSG_PLAYBACK_STATE_CHANGED;
            } else if ("com.samsung.radio.service.player.source_updated".equals(intent.getAction())) {
                msg = MSG_BUTTON_VISIBILITY_CHANGED;
            }

            if (msg != -1) {
                postUpdate(msg, delay);
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("com.samsung.radio.service.player.state_changed");
        filter.addAction("com.samsung.radio.service.player.track_changed");
        filter.addAction("com.samsung.radio.service.player.source_updated");
        // The application context is used for both registering and unregistering, so the pair
        // matches whichever context the view was inflated with.
        BroadcastHelper.registerReceiver(getContext().getApplicationContext(), filter, playerStateReceiver);
    }

    private void unregisterReceiver() {
        BroadcastHelper.unregisterReceiver(getContext().getApplicationContext(), playerStateReceiver);
    }

    protected void onSkipClicked() {
        ServiceBinder.getInstance(getContext()).skip();
    }

    protected void onPlayClicked() {
        ServiceBinder.getInstance(getContext()).togglePlayback(false);
    }

    /**
     * Feedback is sent first; the log code then depends on whether the player is playing at that
     * moment. An exception while building extras is swallowed, so the log still goes out with
     * whatever entries were added before it.
     */
    protected void reportTrackFeedback() {
        ServiceBinder.getInstance(getContext()).sendTrackFeedback();

        HashMap extras = new HashMap();
        try {
            if (playerManager.getCurrentStation() != null && playerManager.getCurrentTrack() != null) {
                if (playerManager.getCurrentStation() != null) {
                    extras.put("GenreName", playerManager.getCurrentStation().getGenreName());
                    extras.put("StationID", playerManager.getCurrentStation().getStationId());
                    extras.put("StationName", playerManager.getCurrentStation().getStationName());
                    extras.put("StationType", playerManager.getCurrentStation().getStationType());
                }
                extras.put("TrackID", playerManager.getCurrentTrack().getTrackId());
                extras.put("TrackName", playerManager.getCurrentTrack().getTrackName());
                extras.put("TrackAlbumID", playerManager.getCurrentTrack().getAlbumId());
                extras.put("TrackAlbumName", playerManager.getCurrentTrack().getAlbumName());
                extras.put("TrackArtistID", playerManager.getCurrentTrack().getArtistId());
                extras.put("TrackArtistName", playerManager.getCurrentTrack().getArtistName());
                extras.put("TrackProviderType", playerManager.getCurrentTrack().getProviderType());
            }
        } catch (Exception e) {
        }

        if (playerManager.isPlaying()) {
            SubmitLogger.getInstance(getContext()).sendLog("1000", "2141", extras);
        } else {
            SubmitLogger.getInstance(getContext()).sendLog("1000", "2142", extras);
        }
    }

    /**
     * No-op when there is no track snapshot or the subclass returns no view; the artist and album
     * updaters follow the same rule.
     */
    private void updateTrackName() {
        if (currentTrack != null) {
            TextView textView = getTrackNameView();
            if (textView != null) {
                textView.setText(currentTrack.getTrackName());
            }
        }

    }

    private void updateArtistName() {
        if (currentTrack != null) {
            TextView textView = getArtistNameView();
            if (textView != null) {
                textView.setText(currentTrack.getArtistName());
            }
        }
    }

    private void updateAlbumName() {
        if (currentTrack != null) {
            TextView textView = getAlbumNameView();
            if (textView != null) {
                textView.setText(currentTrack.getAlbumName());
            }
        }
    }

    /**
     * Passes the image URL, id and thumbnail URL to the hook only when a track snapshot exists.
     */
    private void updateTrackInfo() {
        if (currentTrack != null) {
            onTrackInfoUpdated(currentTrack.getImageUrl(), currentTrack.getTrackId(), currentTrack.getThumbnailUrl());
        }
    }

    /**
     * The name comes from playerManager, not from currentStation, and is set even when it is null.
     */
    private void updateStationName() {
        if (playerManager != null) {
            String stationName = playerManager.getStationName();
            TextView textView = getStationNameView();
            if (textView != null) {
                textView.setText(stationName);
            }
        }
    }

    /**
     * Station type "02" hides the count; any other type, null included, shows it, for example
     * count 5 with type "01" displays "5".
     */
    private void updateCount() {
        if (playerManager != null) {
            int nbr = playerManager.getCount();
            String type = playerManager.getStationType();
            TextView textView = getCountView();
            if (textView != null) {
                if ("02".equals(type)) {
                    textView.setVisibility(GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(String.valueOf(nbr));
                }
            }
        }
    }

    /**
     * wasButtonVisible is updated even when the skip view is missing, so a missing view tracks
     * state without notifying; enabled states are refreshed afterwards in every case.
     */
    private void updateButtonVisibility() {
        if (playerManager != null) {
            boolean isVisible = playerManager.isSkipSupported();
            View skipButton = getSkipButton();
            if (skipButton != null) {
                skipButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);

                if (wasButtonVisible != isVisible) {
                    notifyVisibility(isVisible);
                }
            }

            wasButtonVisible = isVisible;
            updateEnabledState();
        }
    }

    /**
     * Callers check playerManager for null before reaching here.
     */
    protected void updateEnabledState() {
        int trackCount = playerManager.getTrackCount();
        boolean isPlayableState = playerManager.isPlayable();
        boolean isSkipPermitted = playerManager.canSkip();
        View playBtn = getPlayButton();

        if (playBtn != null) {
            // a count of -1 also allows playing
            playBtn.setEnabled((trackCount > 0 || trackCount == -1) && isPlayableState);
        }

        View skipButton = getSkipButton();
        if (skipButton != null) {
            skipButton.setEnabled(isSkipPermitted);
        }
    }

    protected void onTrackInfoUpdated(String imageUrl, String trackId, String thumbnailUrl) {
        // override to update anything else
    }

    // calls each of our update methods
    protected void refreshMetadata() {
        // All three fields are read before any view changes, so every label in this pass reflects
        // one snapshot.
        currentTrack = playerManager.getCurrentTrack();
        nextTrack = playerManager.getNextTrack();
        currentStation = playerManager.getCurrentStation();

        updateTrackName();
        updateArtistName();
        updateAlbumName();
        updateTrackInfo();
        updateStationName(); // i.e. title of station
        updateCount();

        // A metadata refresh therefore also refreshes playing state and buttons, which is why the
        // handler drops those pending codes first.
        onPlaybackChanged();

        if (playbackListener != null) {
            playbackListener.onMetaChanged(currentStation, currentTrack);
        }

        onMetaChanged(currentStation, currentTrack);
    }

    /**
     * An override that skips super also skips updatePlaybackState and with it every button
     * visibility and enabled-state update.
     */
    protected void onPlaybackChanged() {
        updatePlaybackState();
    }

    protected void onMetaChanged(Station station, Track track) {
        Logger.debug(logTag, "onMetaChanged", "station - " + station + ", track - " + track);
    }

    public void updatePlaybackState() {
        if (playerManager != null) {
            boolean isPlaying = playerManager.isPlaying();
            boolean isBuffering = playerManager.isBuffering();

            Logger.debug(logTag, "updatePlayingState", "playing - " + isPlaying + ", buffering - "
                    + isBuffering);

            // The subclass hook runs before the listener.
            onPlayingStateChanged(isPlaying, isBuffering);

            if (playbackListener != null) {
                playbackListener.onPlayingStateChanged(isPlaying, isBuffering);
            }
        }

        // Runs even when playerManager is null; updateButtonVisibility then returns without
        // changes.
        updateButtonVisibility();
    }

    @Override
    public void onClick(View arg0) {
        // A getter returning null never matches, and clicks from any other view are ignored.
        if (arg0.equals(getPlayButton())) {
            onPlayClicked();
        } else if (arg0.equals(getLikeButton())) {
            reportTrackFeedback();
        } else if (arg0.equals(getSkipButton())) {
            onSkipClicked();
        }
    }

    protected void notifyVisibility(boolean visibility) {
        // The subclass hook runs before the listener.
        onVisibilityChanged(visibility);

        if (toggleListener != null) {
            toggleListener.onToggled(visibility);
        }
    }

    protected void onVisibilityChanged(boolean isShown) {
        // override to react to skip button visibility changes
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.debug(logTag, "onServiceConnected", "");
        // Refreshes directly rather than through postUpdate, so it neither cancels nor coalesces
        // with pending messages.
        refreshMetadata();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Nothing is cleared on disconnect; the views keep their last values.
        Logger.debug(logTag, "onServiceDisconnected", "");
    }

    /**
     * Only one listener is held; a new call replaces it and null disables callbacks.
     */
    public void setPlaybackListener(PlaybackListener listener) {
        this.playbackListener = listener;
    }

    public void setToggleListener(ToggleListener listener) {
        this.toggleListener = listener;
    }

    /**
     * Any of these getters may return null, and each use in this class checks for that.
     */
    public abstract TextView getTrackNameView();

    public abstract TextView getStationNameView();

    public abstract TextView getArtistNameView();

    public abstract TextView getAlbumNameView();

    public abstract View getPlayButton();

    public abstract View getSkipButton();

    public abstract View getLikeButton();

    public abstract TextView getCountView();

    protected abstract int getLayoutId();

    /**
     * Receives the inflated root before click listeners are bound.
     */
    protected abstract void bindViews(View parentView);

    protected abstract void onPlayingStateChanged(boolean isPlaying, boolean isBuffering);
}
