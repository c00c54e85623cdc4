/*
 * A radio player widget that binds to the shared radio playback service helper when its views are
 * set up and shows the current station, track metadata, play state and remaining skip count. The
 * layout supplies play/pause, skip and replay containers, and one accessibility delegate labels
 * all three. When the service connects, refreshAll runs. refreshStationInfo reveals the replay
 * button, updates button states unless an ad is playing, and feeds the skip count into
 * onTrackDetails, which remembers the last station and count. An optional listener receives
 * play-state, metadata and position changes, and togglePlay can open a video ad popup instead of
 * starting playback.
 */
package com.samsung.radio.view.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.support.annotation.UiThread;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.common.advertise.AdPopupActivity;
import com.samsung.common.advertise.AdPopupDlgFactory;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.UserInfo;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.playback.IPlaybackServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;
import com.samsung.common.view.PlayerView;
import com.samsung.radio.R;
import com.samsung.radio.settings.SettingManager;

public class DefaultRadioPlayerView extends PlayerView {

    private static final String TAG = DefaultRadioPlayerView.class.getSimpleName();

    private static boolean sLoggedIn = false;

    private TextView stationTitleView;

    private TextView songTitleView;

    private TextView artistNameView;

    private TextView albumTitleView;

    private TextView skipCountView;

    /**
     * Cached station, filled lazily by getCurrentStation and overwritten by onStationInfoUpdated.
     */
    private Station currentStation = null;

    /**
     * Field initializers run after the PlayerView constructor returns, so this reads the context
     * field the superclass has already set.
     */
    private RadioPlaybackServiceHelper radioServiceHelper = RadioPlaybackServiceHelper.getSharedHelper(context);

    private ImageView playPauseIcon;

    private ViewGroup skipContainer;

    private ViewGroup playPauseContainer;

    private ViewGroup prevContainer;

    /**
     * Station id and skip count from the last onTrackDetails call that had both ids. The count
     * starts at -1, meaning nothing has been recorded yet.
     */
    private String lastStationId;

    private int lastNextCount = -1;

    private Station lastStation = null;

    /**
     * Lets refreshStationInfo call notifyLayoutChanged(true) only the first time it reveals the
     * replay button.
     */
    private boolean prevButtonShown = false;

    /**
     * When false, updateButtonStates neither refreshes skip-count visibility nor calls the base
     * button update.
     */
    private boolean enableButtonUpdate = true;

    private OnRadioPlayerChangedListener playerChangedListener = null;

    /**
     * Shared by the three button containers and told apart by view id. It puts a localized action
     * label into the node extras under the key "viva". Skip and replay get a label only while
     * enabled.
     */
    AccessibilityDelegateCompat containerAccessibilityDelegate = new AccessibilityDelegateCompat() {

        @Override
        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(view, info);

            if (view.getId() == R.id.playpause_container) {
                // serviceHelper is the inherited helper field, not radioServiceHelper. When it is
                // null, the play/pause node gets no label.
                if (serviceHelper == null) {
                    MLog.info(TAG, "onInitializeAccessibilityNodeInfo",
                            "mServiceHelper is null ");
                } else {
                    MLog.info(TAG, "onInitializeAccessibilityNodeInfo", " mServiceHelper.isPlaying: " + serviceHelper.isPlaying());
                    // The label names the action a tap would perform: pause while playing, play
                    // otherwise.
                    if (serviceHelper.isPlaying()) {
                        info.getExtras()
                        .putString("viva", getResources().getString(R.string.pause));
                    } else {
                        info.getExtras().putString("viva", getResources().getString(R.string.play));
                    }
                }
            } else if (view.getId() == R.id.skip_container) {
                MLog.info(TAG, "onInitializeAccessibilityNodeInfo", " mSkipContainer.isEnabled(): " + skipContainer.isEnabled());
                if (skipContainer.isEnabled()) {
                    info.getExtras()
                    .putString("viva", getResources().getString(R.string.next));
                }
            } else if (view.getId() == R.id.prev_container) {
                MLog.info(TAG, "onInitializeAccessibilityNodeInfo", " mPrevContainer.isEnabled(): " + prevContainer.isEnabled());
                if (prevContainer.isEnabled()) {
                    info.getExtras()
                    .putString("viva", getResources().getString(R.string.replay));
                }
            }
        }
    };

    /**
     * Only logs display metrics. The child views are looked up later in initPlayerViews.
     */
    public DefaultRadioPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        float density = getResources().getDisplayMetrics().density;

        MLog.debug(TAG, "DefaultRadioPlayerView", "w - " + w + ", h - " + h + ", "
                + "densityDpi - " + densityDpi + " , " + "density - " + density);
    }

    /**
     * Delegates with a default style of 0.
     */
    public DefaultRadioPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public View getNextButton() {
        return skipContainer;
    }

    @Override
    public View getPrevButton() {
        return prevContainer;
    }

    @Override
    public View getPlayPauseButton() {
        return playPauseContainer;
    }

    @Override
    public TextView getSongTitleView() {
        return songTitleView;
    }

    @Override
    public TextView getStationTitleView() {
        return stationTitleView;
    }

    @Override
    public TextView getArtistNameView() {
        return artistNameView;
    }

    @Override
    public TextView getAlbumTitleView() {
        return albumTitleView;
    }

    @Override
    public String getCoverArtType() {
        return "rounded";
    }

    /**
     * Returns null, so this widget supplies no ImageView for cover art of its own.
     */
    @Override
    public ImageView getCoverArtView() {
        return null;
    }

    @Override
    public int getCoverArtSize() {
        return 600;
    }

    /**
     * Paired with releaseResources, which unbinds this view from the same shared helper.
     */
    @Override
    public void setupViews() {
        radioServiceHelper.bindCounted(this);
    }

    @Override
    public void releaseResources() {
        radioServiceHelper.unbindService2(this);
    }

    @Override
    public IPlaybackServiceHelper getServiceHelper() {
        return radioServiceHelper;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.default_player_view;
    }

    public void setSongTitleView(final TextView songTitleView) {
        this.songTitleView = songTitleView;
    }

    public void setArtistNameView(final TextView artistName) {
        this.artistNameView = artistName;
    }

    /**
     * Shows the skip count when there is no user or the user's skip limit is zero or more. A
     * negative limit, for example -1, hides it.
     */
    public void registerReceiver() {
        UserInfo user = MilkServiceHelper.getInstance().getUser();
        if (user == null || user.getSkipLimited() >= 0) {
            skipCountView.setVisibility(View.VISIBLE);
        } else {
            skipCountView.setVisibility(View.GONE);
        }

    }

    /**
     * The container's selected state mirrors isPlaying. The listener receives both flags
     * unchanged.
     */
    @Override
    protected void updatePlayState(boolean isPlaying, boolean isPausable) {
        if (playPauseContainer != null) {
            playPauseContainer.setSelected(isPlaying);
        }
        if (playerChangedListener != null) {
            playerChangedListener.onPlayingStatusChanged(isPlaying, isPausable);
        }
    }

    @Override
    protected void updateStationDisplay() {
        Track current = getCurrentTrack();
        // With no current track, neither the station info nor the listener is refreshed.
        if (current == null) {
            MLog.error(TAG, "onMetaChanged", "Current track is null.");
        } else {
            refreshStationInfo();
            if (playerChangedListener != null) {
                playerChangedListener.onMetaChanged(getCurrentStation(), current);
            }
        }
    }

    @Override
    protected void initPlayerViews(View view) {
        // These IDs must exist in default_player_view. The icon is searched inside the play/pause
        // container, not the whole view.
        playPauseContainer = (ViewGroup) view.findViewById(R.id.playpause_container);
        playPauseIcon = (ImageView) playPauseContainer.findViewById(R.id.playpause_icon);
        skipContainer = (ViewGroup) view.findViewById(R.id.skip_container);
        prevContainer = (ViewGroup) view.findViewById(R.id.prev_container);
        skipCountView = (TextView) view.findViewById(R.id.txt_skip_count);

        // Skip and replay start disabled, so the accessibility delegate gives them no label until
        // something enables them.
        skipContainer.setEnabled(false);
        prevContainer.setEnabled(false);

        ViewCompat.setAccessibilityDelegate(skipContainer, containerAccessibilityDelegate);
        ViewCompat.setAccessibilityDelegate(prevContainer, containerAccessibilityDelegate);
        ViewCompat.setAccessibilityDelegate(playPauseContainer, containerAccessibilityDelegate);

        setButtonListeners(this);

    }

    @Override
    protected void onLayoutChanged(boolean isHidden) {
        super.onLayoutChanged(isHidden);
    }

    public void setEnableButtonUpdate(boolean enable) {
        enableButtonUpdate = enable;
    }

    /**
     * Always shows skipAvailable as text. When the station matches the previous call and the count
     * has dropped from non-zero to zero (for example 3 then 0), it looks up the fragment tagged
     * "dialog" and only logs if found. That lookup requires context to be an Activity.
     */
    @Override
    public void onTrackDetails(String stationId, String trackId, boolean isRepeat, int skipAvailable) {
        super.onTrackDetails(stationId, trackId, isRepeat, skipAvailable);

        MLog.info(TAG, "onNextButtonStateChanged", "is called");

        skipCountView.setText(String.valueOf(skipAvailable));

        if (stationId != null && trackId != null) {
            if (stationId.equals(this.lastStationId)) {
                if (this.lastNextCount != 0 && skipAvailable == 0) {
                    DialogFragment frg = ((DialogFragment) ((Activity) context).getFragmentManager().findFragmentByTag("dialog"));
                    if (frg != null) {
                        MLog.debug(TAG, "onNextButtonStateChanged", "dialog is not null");
                    }
                }
            }
            // Only calls with both ids update the remembered state, so calls with null ids leave
            // the previous station and count in place.
            this.lastStationId = stationId;
            this.lastNextCount = skipAvailable;
        } else {
            MLog.debug(TAG, "onNextButtonStateChanged", "stationId or trackId is null");
        }

    }

    @Override
    protected void updateButtonStates() {
        // registerReceiver runs first, so skip-count visibility is refreshed before the base class
        // updates the buttons.
        if (this.enableButtonUpdate) {
            registerReceiver();
            super.updateButtonStates();
        } else {
            MLog.error(TAG, "dispatchEnableButton", "do not update button!");
        }
    }

    /**
     * Only disables the next button. Skip-count visibility and the other buttons are untouched.
     */
    public void unregisterReceiver() {
        View nextButton = getNextButton();
        if (nextButton != null) {
            nextButton.setEnabled(false);
        }
    }

    @Override
    protected void updateContentDescriptions() {
        super.updateContentDescriptions();
    }

    @Override
    public TextView getStationOrdinalView() {
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus re-enables metadata updates on the helper. Gaining focus changes nothing
        // here.
        if (radioServiceHelper != null && !hasFocus) {
            radioServiceHelper.setMetadataUpdateEnabled(true);
        }
    }

    @Override
    public void refreshStationInfo() {
        // The whole refresh is skipped while radioServiceHelper is null.
        if (radioServiceHelper != null) {
            View prevButton = getPrevButton();
            if (prevButton != null) {
                prevButton.setVisibility(View.VISIBLE);
                if (!this.prevButtonShown) {
                    notifyLayoutChanged(true);
                }
            }
            this.prevButtonShown = true;

            // The track comes from the inherited serviceHelper, while station and skip count come
            // from radioServiceHelper.
            Track track = serviceHelper.getCurrentTrack();
            if (track != null) {
                // During ads or interruptions, replay is disabled and the usual button-state
                // update is skipped. With no track, neither happens.
                if (track.isAdsOrInterruption()) {
                    if (prevButton != null) {
                        prevButton.setEnabled(false);
                    }
                }
                else {
                    updateButtonStates();
                }
            }
            int skipCount = radioServiceHelper.getSkipCount();
            // A negative skip count skips onTrackDetails entirely, so the skip text keeps its
            // previous value.
            if (skipCount >= 0) {
                try {
                    if (radioServiceHelper.getCurrentStation() != null && serviceHelper.getCurrentTrack() != null) {
                        // The isRepeat argument is filled with the skip container's enabled state.
                        onTrackDetails(radioServiceHelper.getCurrentStation().getStationId(),
                                serviceHelper.getCurrentTrack().getTrackId(),
                                skipContainer.isEnabled(),
                                skipCount);
                    } else {
                        onTrackDetails(null, null, skipContainer.isEnabled(), skipCount);
                    }
                } catch (NullPointerException e) {
                    // A null pointer during the id lookups falls back to null ids. onTrackDetails
                    // then updates only the skip text and keeps the previous station and count.
                    e.printStackTrace();
                    onTrackDetails(null, null, skipContainer.isEnabled(), skipCount);
                }
            }
        }
    }

    @Override
    public void setTotalDuration(int duration) {
    }

    @Override
    public void refreshPosition() {
        // Forwards the current station and track to the listener. The view itself draws nothing
        // for position.
        if (playerChangedListener != null) {
            playerChangedListener.onSkipableOrSourceChanged(getCurrentStation(), getCurrentTrack());
        }
    }

    @Override
    public Drawable getDefaultCoverArtImage() {
        return null;
    }

    @Override
    public void resetPlayer() {

    }

    @Override
    public void onStationInfoUpdated() {
        // May store null, in which case the next getCurrentStation call queries the helper again.
        currentStation = radioServiceHelper.getCurrentStation();
    }

    @Override
    public Station getCurrentStation() {
        // A null result is not cached, so the helper is asked again on every call until it returns
        // a station.
        if (currentStation == null) {
            currentStation = radioServiceHelper.getCurrentStation();
        }
        return currentStation;
    }

    public void setOnRadioPlayerChangedListener(OnRadioPlayerChangedListener onRadioPlayerChangedListener) {
        playerChangedListener = onRadioPlayerChangedListener;
    }

    /**
     * Callbacks for play-state, metadata and skip/source changes, set through
     * setOnRadioPlayerChangedListener.
     */
    public interface OnRadioPlayerChangedListener {
        void onSkipableOrSourceChanged(Station station, Track track);

        void onMetaChanged(Station station, Track track);

        void onPlayingStatusChanged(boolean isPlaying, boolean isPausable);
    }

    @Override
    public void onServiceConnected(ComponentName className, final IBinder service) {
        MLog.info(TAG, "onServiceConnected", "");
        this.refreshAll();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        MLog.info(TAG, "onServiceDisconnected", "");
    }

    @Override
    @UiThread
    protected void togglePlay() {

        // With no current station, the tap does nothing.
        Station station = getCurrentStation();
        if (station != null) {
            MLog.debug("Advert." + TAG, "togglePlay", "isPlaying :" + serviceHelper.isPlaying());
            MLog.debug("Advert." + TAG, "togglePlay", "shouldDisplayVideoAd :" + MilkServiceHelper.getInstance().shouldDisplayVideoAd());
            MLog.debug("Advert." + TAG, "togglePlay", "isVideoAdYn :" + station.isVideoAdYn());

            // The ad path is taken only when starting playback. Pausing always goes through the
            // base toggle.
            if (serviceHelper.isPlaying() == false && MilkServiceHelper.getInstance().shouldDisplayVideoAd() && station.isVideoAdYn() && NetworkUtils.isNetworkUsable()) {
                MLog.debug(TAG, "togglePlay", "VIDEO ad will be displayed");

                AdPopupActivity.start(AdPopupDlgFactory.ADPOPUP_TYPE.VIDEO);
                // Records under "video_ad_palying" that a video ad was started. This is written
                // only when context is non-null.
                if (context != null)
                    SettingManager.getInstance(context).putBoolean("video_ad_palying", true);
            } else {
                MLog.debug(TAG, "togglePlay", "isPlaying : PLAY stop");
                super.togglePlay();
            }
        }
    }
}
