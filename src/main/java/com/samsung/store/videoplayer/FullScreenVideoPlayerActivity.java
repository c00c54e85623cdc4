/*
 * Plays one music video full screen. Once the service connects, it requests the video's play info
 * by the "contentId" intent extra. A YouTube link is then handed to a YouTube app or web activity
 * and this screen finishes; any other URL plays in the EMVideoView with a MilkVideoControl as its
 * controls. Playback starts only while audio focus is held, and a becoming-noisy receiver is
 * registered while playing. Progress callbacks send a 15-second and an end play log, close the
 * video past 60 seconds when the subscription feature is off, and otherwise send a one-time
 * adjustment report, while limited users also see a trial popup for five seconds.
 */
package com.samsung.store.videoplayer;

import com.samsung.radio.R;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.VideoControlsButtonListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.UserInfo;
import com.samsung.common.model.musicvideo.MusicVideoPlay;
import com.samsung.common.model.musicvideo.MusicVideoPlayArtist;
import com.samsung.common.model.musicvideo.MusicVideoPlayInfo;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.playback.buffer.IAudioFocus;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.PackageLauncher;
import com.samsung.store.common.widget.NoNetworkLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FullScreenVideoPlayerActivity extends BaseAppCompatActivity
        implements AudioManager.OnAudioFocusChangeListener, View.OnClickListener,
        OnCompletionListener, OnErrorListener, OnPreparedListener, VideoControlsButtonListener,
        IAudioFocus, NoNetworkLayout.RetryListener, OnUpdateProgressListener, VideoCloseButtonListener {
    private static final String TAG = FullScreenVideoPlayerActivity.class.getSimpleName();

    private AudioManager mAudioManager;
    private MilkVideoControl mMilkVideoControl;
    private String mTitle;
    private NoisyAudioStreamReceiver mNoisyAudioStreamReceiver;
    /**
     * Set by onStop when the video was playing and consumed by onStart, which restarts playback
     * and then clears it.
     */
    private boolean mResumeOnStart = false;
    /**
     * Last focus change recorded by onAudioFocusChange. -1 means no known focus, so the next play
     * or resume check calls requestAudioFocus instead of taking the GAIN shortcut.
     */
    private int mLastAudioFocus = -1;
    private boolean mPendingResume = false;
    /**
     * These two flags keep each play log to one send while the position stays past its threshold;
     * each flag resets once the position falls back below it.
     */
    private boolean mPlayLog15Sent = false;
    private boolean mPlayLogEndSent = false;
    /**
     * Set in the adjustment request's onApiCalled, which stops later progress updates from sending
     * the report again.
     */
    private boolean mAdjustmentDone = false;
    /**
     * mPosition and mDuration hold the last reported position and the shown duration, which is
     * capped for limited users. refreshVideoControl copies both onto a new control.
     */
    private int mPosition = 0;
    private int mDuration = 0;
    /**
     * Set only for videos played in this activity; submitPlayLog does nothing while it is null.
     */
    private MusicVideoPlay mCurrentVideo;
    /**
     * Starts at 0, so the first configuration change that carries a defined orientation rebuilds
     * the controls.
     */
    private int mOrientation = 0;
    private MusicVideoPlay mMusicVideoPlay = null;
    /**
     * Server time read right after the play-info request; it is passed to adjustmentMusicVideo as
     * the request id.
     */
    private long requestId = 0;

	/*-------------------------------------------------*/
	/* Initialize
	/*-------------------------------------------------*/
    @Bind(R.id.video_view)
    protected EMVideoView mEmVideoView;

    @Bind(R.id.no_network_layout)
    protected NoNetworkLayout mNoNetworkLayout;

    @Bind(R.id.holder_trial_login)
    protected View mTrialLogin;

    @Bind(R.id.holder_trial_premium)
    protected View mTrialPremium;

    @Bind(R.id.start_trial_login) protected TextView mTrialLoginButton;

    @Bind(R.id.start_trial_premium) protected TextView mTrialPremiumButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.milk_full_screen_video_player);
        // Must run before any bound field is used; mNoNetworkLayout is dereferenced below without
        // a null check.
        ButterKnife.bind(this);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The control is fully configured here before setControls attaches it to the video view.
        mMilkVideoControl = new MilkVideoControl(this);

        mMilkVideoControl.setButtonDrawables( R.drawable.common_player_btn_next_d, R.drawable.common_player_btn_previous_d );
        mMilkVideoControl.setOnUpdateProgressListener(this);
        mMilkVideoControl.setButtonListener(this);
        mMilkVideoControl.setCloseButtonListener(this);
        mMilkVideoControl.setOnClickListener(this);

        if(mEmVideoView!=null) {
            mEmVideoView.setControls(mMilkVideoControl);
            mEmVideoView.setOnPreparedListener(this);
            mEmVideoView.setOnCompletionListener(this);
            mEmVideoView.setOnErrorListener(this);
            mEmVideoView.showControls();
        }

        mNoNetworkLayout.init(this, this, mEmVideoView, false);

        // Only created here; it registers itself in startPlayback and on play clicks, not at
        // creation.
        mNoisyAudioStreamReceiver = new NoisyAudioStreamReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Views are released and detached before ButterKnife.unbind nulls the bound fields, since
        // every use of them must come first.
        mNoNetworkLayout.release();

        if(mEmVideoView!=null) {
            mEmVideoView.stopPlayback();
            mEmVideoView.setControls(null);
        }
        if(mMilkVideoControl!=null) {
            mMilkVideoControl.setOnUpdateProgressListener(null);
            // Clearing the control's listener and video view leaves no path from the control back
            // into this destroyed activity.
            mMilkVideoControl.setVideoView(null);
            mMilkVideoControl.updatePlaybackState(false);
        }

        ButterKnife.unbind(this);

        // Focus is given up and the state is reset to -1. unregister checks its own flag, so it
        // has no effect if playback never registered the receiver.
        mAudioManager.abandonAudioFocus(this);
        mLastAudioFocus = -1;

        if (mNoisyAudioStreamReceiver != null) {
            mNoisyAudioStreamReceiver.unregister(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MLog.info(TAG, "onStop", "in");
        // Only a playing video is paused and marked for resume. Focus is reset to -1 so onStart
        // asks for focus again rather than trusting a GAIN recorded before the stop.
        if (mEmVideoView.isPlaying()) {
            mResumeOnStart = true;
            mEmVideoView.pause();
            mLastAudioFocus = -1;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        MLog.info(TAG, "onStart", "in");
        mNoNetworkLayout.setMode(NoNetworkLayout.NoNetworkMode.CACHED);
        if (mResumeOnStart) {
            // The || short-circuits, so focus is requested only when the last known state is not
            // GAIN. A denied request leaves the video paused, and the flag is cleared either way
            // so a later start does not retry.
            boolean isGranted = mLastAudioFocus == AudioManager.AUDIOFOCUS_GAIN || requestAudioFocus();
            if (isGranted) {
                startPlayback();
            }

            mResumeOnStart = false;
        }
    }

    /**
     * Replaces the control with a fresh MilkVideoControl and carries over the title, position,
     * duration, playing state and visibility. The old control is detached and its listener cleared
     * first so it stops calling back. Its visibility is read before it is reset, and the new
     * control is attached before being configured the same way as in onCreate.
     */
    private void refreshVideoControl() {
        if(mEmVideoView==null){
            MLog.error(TAG, "refreshVideoControl", "Error! EmVideoView is null");
            return;
        }

        mEmVideoView.setControls(null);
        boolean isVisible = mMilkVideoControl.areControlsVisible();
        mMilkVideoControl.setOnUpdateProgressListener(null);
        mMilkVideoControl.removeAllViews();
        mMilkVideoControl.hideControlsAndReset();
        mMilkVideoControl = null;

        mMilkVideoControl = new MilkVideoControl(this);
        mEmVideoView.setControls(mMilkVideoControl);
        mMilkVideoControl.setButtonDrawables( R.drawable.common_player_btn_next_d, R.drawable.common_player_btn_previous_d );
        mMilkVideoControl.setOnUpdateProgressListener(this);
        mMilkVideoControl.setButtonListener(this);
        mMilkVideoControl.setCloseButtonListener(this);
        mMilkVideoControl.setOnClickListener(this);

        mMilkVideoControl.setTitle(mTitle);
        mMilkVideoControl.setPosition(mPosition);
        mMilkVideoControl.setDuration(mDuration);

        if (mEmVideoView.isPlaying()) {
            mMilkVideoControl.updatePlaybackState(true);
        }

        // hideDelayed(0) hides the new control at once, matching an old control that was hidden.
        if (isVisible) {
            mEmVideoView.showControls();
        } else {
            mMilkVideoControl.hideDelayed(0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a change of orientation rebuilds the controls; other configuration changes only
        // reach the superclass.
        if(mOrientation != newConfig.orientation){
            mOrientation = newConfig.orientation;
            refreshVideoControl();
        }
    }

    private void startPlayback() {
        MLog.info(TAG, "start", "in");

        // startPlayback and pausePlayback pair the player state with the receiver, so the
        // becoming-noisy broadcast is handled only while the video plays.
        mEmVideoView.start();
        if (mNoisyAudioStreamReceiver != null) {
            mNoisyAudioStreamReceiver.register(this);
        }
    }

    private void pausePlayback() {
        MLog.info(TAG, "pause", "in");
        mEmVideoView.pause();

        if (mNoisyAudioStreamReceiver != null) {
            mNoisyAudioStreamReceiver.unregister(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        MLog.debug(TAG, "onServiceConnected", "name = " + name);
        String milkMusicVideoId = getIntent().getStringExtra("contentId");
        // Without a content id nothing is requested.
        if (null == milkMusicVideoId) {
            MLog.error(TAG, "onServiceConnected", "Music Video Id must not be null!");
            return;
        }

        // Only the connection whose class name is MilkService triggers the request; other service
        // connections are ignored here.
        if (name.getClassName().equals("com.samsung.common.service.MilkService")) {
            MLog.debug(TAG, "onServiceConnected", "requestToPlayVideo");
            requestToPlayVideo(milkMusicVideoId);
            requestId = getServiceHelper().getServerTime();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
    }

    private void requestToPlayVideo(String videoId) {
        OnApiHandleCallback callback = new OnApiHandleCallback() {
            @Override
            public void onApiCalled(int reqId, int reqType) {
                MLog.debug(TAG, "requestToPlayVideo.onApiCalled",
                        String.format(Locale.US, "ReqId [%d], ReqType [%d]", reqId, reqType));
            }

            @Override
            public void onApiHandled(int reqId, int reqType, int rspType, Object rspData, Object[] callbackParams) {
                MLog.debug(TAG, "requestToPlayVideo.onApiHandled",
                        String.format(Locale.US, "ReqId [%d], ReqType [%d], RspType [%d]", reqId, reqType, rspType));

                // A response that is not a MusicVideoPlayInfo has no result code to read, so -1 is
                // passed. A wrong request type still carries a model, so its own result code is
                // shown.
                if (null == rspData || !(rspData instanceof MusicVideoPlayInfo)) {
                    showApiError(rspType, -1, null);
                    MLog.error(TAG, "requestToPlayVideo.onApiHandled", "Error! Unexpected response, rspData is invalid");
                    return;
                }

                if (reqType != 10801) {
                    showApiError(rspType, ((ResponseModel)rspData).getResultCode(), null);
                    MLog.error(TAG, "requestToPlayVideo.onApiHandled", "Error! Unexpected response, reqType = " + reqType);
                    return;
                }

                MusicVideoPlayInfo musicVideoPlayInfo = (MusicVideoPlayInfo) rspData;

                // An empty list only logs a warning and shows no error. With more than one item,
                // the first is played.
                if (musicVideoPlayInfo.getList() == null || musicVideoPlayInfo.getList().size() == 0) {
                    MLog.warn(TAG, "requestToPlayVideo.onApiHandled", "Warning! No music video play info");
                    return;
                }

                if (musicVideoPlayInfo.getList().size() > 1) {
                    MLog.warn(TAG, "requestToPlayVideo.onApiHandled", "Warning! Should send one item for each request");
                }

                mMusicVideoPlay = musicVideoPlayInfo.getList().get(0);
                String url = mMusicVideoPlay.getMvUrl();

                if (TextUtils.isEmpty(url)) {
                    MLog.error(TAG, "requestToPlayVideo.onApiHandled", "Error! Video uri is empty");
                    showApiError(rspType, musicVideoPlayInfo.getResultCode(), null);
                    return;
                }

                Uri uri = Uri.parse(url);

                if ("www.youtube.com".equals(uri.getHost())) {
                    playUri(uri);
                } else {
                    // mCurrentVideo is set only on this path, so play logs are sent only for
                    // videos played here.
                    mCurrentVideo = mMusicVideoPlay;

                    String artistName = "";

                    // Non-empty artist names are joined with ", ". For example, artists "A", ""
                    // and "B" give "A, B", and no usable names give "".
                    if (null != mMusicVideoPlay.getMusicVideoArtist() && mMusicVideoPlay.getMusicVideoArtist().size() > 0) {
                        List<String> artistNames = new ArrayList<>();
                        for (MusicVideoPlayArtist artist : mMusicVideoPlay.getMusicVideoArtist()) {
                            if (!TextUtils.isEmpty(artist.getArtistName())) {
                                artistNames.add(artist.getArtistName());
                            }
                        }

                        if (!artistNames.isEmpty()) {
                            artistName = TextUtils.join(", ", artistNames);
                        }
                    }

                    String mvTitle = mMusicVideoPlay.getMvTitle();

                    playVideo(url, artistName, mvTitle);
                }

                MLog.verbose(TAG, "requestToPlayVideo.onApiHandled", "end");
            }
        };

        // The service takes a list of ids, so the single id is wrapped in a one-element list.
        getServiceHelper().getMusicVideoPlay(callback, Arrays.asList(videoId));
    }

    private void playUri(Uri uri) {
        // If the app is installed, it receives only the URL's last path segment; for a URL ending
        // in /embed/abc that is "abc". Otherwise the web activity gets the whole URL.
        if(PackageLauncher.isPackageInstalled("com.google.android.youtube", getPackageManager())) {
            openYouTubeApp(uri.getLastPathSegment());
        } else {
            openYouTubeWeb(uri);
        }
    }

    private void playVideo(String uri, String artistName, String songTitle) {
        MLog.verbose(TAG, "playVideo", "uri : " + uri + ", artistName : " + artistName + ", songTitle : " + songTitle);

        if(mEmVideoView!=null) {
            // Setting the URI only loads the video; playback starts later in onPrepared once focus
            // is held.
            mEmVideoView.setVideoURI(Uri.parse(uri));
        }
        if(mMilkVideoControl!=null){
            // The title is "Artist - Title", for example "A, B - Song", or just "Song" when there
            // is no artist. It is kept in mTitle so refreshVideoControl can restore it.
            if (TextUtils.isEmpty(artistName)) {
                mTitle = String.format(Locale.US, "%s", songTitle);
            } else {
                mTitle = String.format(Locale.US, "%s - %s", artistName, songTitle);
            }
            mMilkVideoControl.setTitle(mTitle);
        }
    }

    @Override
    public void onPrepared() {
        MLog.info(TAG, "onPrepared", "in");
        // Without audio focus or a video view, the prepared video never starts.
        boolean isGranted = mLastAudioFocus == AudioManager.AUDIOFOCUS_GAIN || requestAudioFocus();

        if (!isGranted || mEmVideoView == null) {
            MLog.error(TAG, "onPrepared", "Failed to grant AudioFocus or mEmVideoView is null");
            return;
        }

        UserInfo user = getServiceHelper().getUser();

        // Subscribers see the full duration. For anyone else, including no known user, the trial
        // popup appears and the shown duration is capped at 60000 ms: a 240000 ms video shows
        // 60000, a 45000 ms video shows 45000.
        if (user != null && user.getIsSubscriptionUser()) {
            MLog.verbose(TAG, "onPrepared", "unlimited user");
            mDuration = (int) mEmVideoView.getDuration();
        } else {
            MLog.verbose(TAG, "onPrepared", "limited user");
            showTrialPopup();
            // The cast applies to getDuration() before the comparison, so the comparison is made
            // on the int value.
            mDuration = (int) mEmVideoView.getDuration() < 60000 ? (int) mEmVideoView.getDuration() : 60000;

            if (mMilkVideoControl != null) {
                mMilkVideoControl.setDuration(mDuration);
            }
        }

        startPlayback();
    }

    @Override
    public void onCompletion() {
        MLog.info(TAG, "onCompletion", "Completion");
        // Reaching the end of the video closes the screen.
        finish();
    }

    @Override
    public boolean onError() {
        MLog.error(TAG, "onError", "Error occurred");
        return false;
    }

    @Override
    public int getFocusState() {
        return mLastAudioFocus;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        MLog.info(TAG, "onAudioFocusChange", "onAudioFocusChange - " + focusChange);

        // Every change is stored, which is what lets the GAIN shortcuts elsewhere skip a new
        // request while focus is held.
        mLastAudioFocus = focusChange;

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Gaining focus restarts the video only when a resume is pending.
                if (mPendingResume) {
                    if (mEmVideoView != null) {
                        mEmVideoView.start();
                    }

                    mPendingResume = false;
                }
                break;

            // All three kinds of loss pause a playing video, including the duckable one, so the
            // video is paused rather than played quietly.
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                MLog.info(TAG, "onAudioFocusChange", "received AUDIOFOCUS_LOSS, pause video");
                if (mEmVideoView != null) {
                    if (mEmVideoView.isPlaying()) {
                        mEmVideoView.pause();
                        mPendingResume = false;
                    }
                }
                break;
        }
    }

    private boolean requestAudioFocus() {
        MLog.info(TAG, "getAudioFocus", "requesting audio focus. current focus - " + mLastAudioFocus);
        // Request audio focus for playback
        boolean isGranted;
        // The request asks for full focus on the music stream.
        int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            MLog.info(TAG, "getAudioFocus", "Requested but not granted audio focus");
            isGranted = false;
        } else {
            MLog.info(TAG, "getAudioFocus", "Requested and granted audio focus. result - " + result);
            // The system does not report the initial grant through the listener, so it is recorded
            // here by calling onAudioFocusChange, which sets mLastAudioFocus to GAIN.
            onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);

            isGranted = true;
        }

        return isGranted;
    }

    @Override
    public void onProgressUpdate(@IntRange(from = 0L) long currentPosition, @IntRange(from = 0L) long maxPosition, @IntRange(from = 0L, to = 100L) int percent) {
        mPosition = (int) currentPosition;

        // Positions are in milliseconds. The first update past 15000 ms sends the 15-second log
        // with whole seconds; for example, 15250 gives "15". Seeking back to 15 s or earlier
        // resets the flag so the log can be sent again.
        if (currentPosition > 15 * 1000) {
            if (mPlayLog15Sent == false) {
                submitPlayLog(true, "" + currentPosition / 1000);
                mPlayLog15Sent = true;
            }
        } else {
            mPlayLog15Sent = false;
        }

        // The end log fires once less than 1000 ms remain; for example, max 200000 and current
        // 199400 send "200".
        if ((maxPosition - currentPosition) < 1000) {
            if (mPlayLogEndSent == false) {
                submitPlayLog(false, "" + maxPosition / 1000);
                mPlayLogEndSent = true;
            }
        } else {
            mPlayLogEndSent = false;
        }
        // This check reads the subscription feature flag, not the user info used in onPrepared.
        // With the feature off, a video past 60 s sends its end log if it has not been sent yet,
        // then the activity finishes.
        if (currentPosition > 60 * 1000 && !MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.SubscriptionUser)) {
            MLog.info(TAG, "onUpdateProgress", "finish");
            if (mPlayLogEndSent == false) {
                submitPlayLog(false, "" + maxPosition / 1000);
            }
            finish();
        } else if (currentPosition > 60 * 1000 && MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.SubscriptionUser) && !mAdjustmentDone) {
            MLog.debug(TAG, "onUpdateProgress", "adjustment music video : " + currentPosition);
            // The request goes out only while the service is available. Until its onApiCalled sets
            // mAdjustmentDone, later updates past 60 s may send it again.
            if (getServiceHelper().isServiceAvailable()) {
                OnApiHandleCallback callback = new OnApiHandleCallback() {
                    @Override
                    public void onApiCalled(int reqId, int reqType) {
                        MLog.debug(TAG, "onApiCalled", "reqType : " + reqType);
                        mAdjustmentDone = true;
                    }

                    @Override
                    public void onApiHandled(int reqId, int reqType, int rspType, Object rspData, Object[] callbackParams) {
                        MLog.debug(TAG, "onApiHandled", "rspType : " + rspType);
                        // A response is read only when rspType is 0 and data is present; its
                        // result code is then only logged.
                        if (rspType != 0 || rspData == null) {
                            return;
                        }

                        ResponseModel commonResponseModel = (ResponseModel) rspData;
                        MLog.debug(TAG, "onApiHandled", "ResultCode : " + commonResponseModel.getResultCode());
                    }
                };

                getServiceHelper().adjustmentMusicVideo(callback, requestId, currentPosition, mMusicVideoPlay);
            }
        }
    }

    /*---------------------------------------*/
    /* VideoControl Button Click listener
     /*---------------------------------------*/
    @Override
    public boolean onPlayPauseClicked() {
        MLog.verbose(TAG, "onPlayPauseClicked", "mEmVideoView.isPlaying() = " + mEmVideoView.isPlaying() + ", mLastAudioFocus = " + mLastAudioFocus);
        // Called before the controls toggle playback. A playing video is about to pause, so the
        // receiver is unregistered; otherwise it is registered.
        if (mEmVideoView.isPlaying() && mNoisyAudioStreamReceiver != null) {
            mNoisyAudioStreamReceiver.unregister(this);
        } else if (mNoisyAudioStreamReceiver != null) {
            mNoisyAudioStreamReceiver.register(this);
        }

        boolean isGranted = mLastAudioFocus == AudioManager.AUDIOFOCUS_GAIN || requestAudioFocus();

        // Without focus, playback is paused and true is returned so the controls treat the click
        // as handled. false leaves the normal toggle to the controls.
        if (!isGranted) {
            pausePlayback();
            return true;
        }

        return false;
    }


    /**
     * These four handlers return false, leaving previous, next, rewind and fast-forward clicks to
     * the controls' own handling.
     */
    @Override
    public boolean onPreviousClicked() {
        return false;
    }

    @Override
    public boolean onNextClicked() {
        return false;
    }

    @Override
    public boolean onRewindClicked() {
        return false;
    }

    @Override
    public boolean onFastForwardClicked() {
        return false;
    }

    /**
     * playlog15 chooses between the two event codes, one for the 15-second log and one for the end
     * log; OfflineMode is always "n" here.
     */
    private void submitPlayLog(boolean playlog15, String totalPlaySec) {
        if (mCurrentVideo != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("VideoID", mCurrentVideo.getMvId());
            param.put("VideoName", mCurrentVideo.getMvTitle());
            param.put("VideoPlayTime", "" + totalPlaySec);
            param.put("OfflineMode", "n");

            if (playlog15) {
                SubmitLog.getInstance(getApplicationContext()).logPlayEvent("1080", "2207", param);
            } else {
                SubmitLog.getInstance(getApplicationContext()).logPlayEvent("1080", "2208", param);
            }
        }
    }

    private void showTrialPopup() {
        // The account name chooses the popup: a known name shows the premium prompt, and no name
        // shows the login prompt. The button text is underlined by adding the flag to the existing
        // paint flags.
        String userName = MilkUtils.getSamsungAccountName();
        if (userName != null) {
            mTrialPremium.setVisibility(View.VISIBLE);
            mTrialPremiumButton.setPaintFlags(mTrialPremiumButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            mTrialLogin.setVisibility(View.VISIBLE);
            mTrialLoginButton.setPaintFlags(mTrialLoginButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 5000 ms the account is checked again, so the holder that matches the
                // current state is hidden. The null checks cover fields already cleared by unbind.
                if (MilkUtils.getSamsungAccountName() != null) {
                    if (mTrialPremium != null) {
                        mTrialPremium.setVisibility(View.GONE);
                    }
                } else {
                    if (mTrialLogin != null) {
                        mTrialLogin.setVisibility(View.GONE);
                    }
                }
            }
        }, 5000);
    }

    /*-------------------------------------------------*/
    /* Interface Control View Clicker
     /*-------------------------------------------------*/
    @Override
    public boolean onCloseClicked() {
        MLog.info(TAG, "onCloseButtonClicked", "clicked");
        // Returning true marks the close click as handled after finishing.
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Registered on the control in onCreate and refreshVideoControl; a tap on it toggles the
        // control's visibility.
        if(mMilkVideoControl!=null){
            mMilkVideoControl.toggleControlsVisibility();
        }
    }

    /*-------------------------------------------------*/
    /* Error Message to NoNetworkLayout
    /*-------------------------------------------------*/
    private void showApiError(int rspType, int resultCode, String showText) {
        //Show error Page
        if (null != mNoNetworkLayout) {
            // The error is shown on NoNetworkLayout with the response type and result code.
            mNoNetworkLayout.showError(rspType, resultCode);
        }
    }

    @Override
    public void onRetry() {
        if (null != mNoNetworkLayout) {
            mNoNetworkLayout.retry();
        }
    }

	/*-------------------------------------------------*/
    /* Service Helper
     /*-------------------------------------------------*/
    public MilkServiceHelper getServiceHelper() {
        // Returns the shared singleton on each call rather than caching it in the activity.
        return MilkServiceHelper.getInstance();
    }

    private class NoisyAudioStreamReceiver extends BroadcastReceiver {
        /**
         * Tracks registration so unregister calls unregisterReceiver only for a registered
         * receiver, which the platform otherwise rejects.
         */
        private boolean registered = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                MLog.error(TAG, "NoisyAudioStreamReceiver.onReceive", "No intent!");
                return;
            }

            MLog.debug(TAG, "NoisyAudioStreamReceiver.onReceive", "action : " + intent.getAction());

            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                // pausePlayback also unregisters this receiver, so a single noisy event pauses the
                // video once.
                pausePlayback();
            }
        }

        public void register(Activity activity) {
            activity.registerReceiver(this, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            registered = true;
        }

        public void unregister(Activity activity) {
            if (registered) {
                activity.unregisterReceiver(this);
                registered = false;
            }
        }
    }

    private void openYouTubeApp(String videoId) {
        Class activity = YouTubePlayerActivity.class;
        startYouTubeActivity(activity, videoId);
    }
    private void openYouTubeWeb(Uri url) {
        Class activity = YouTubeWebActivity.class;
        startYouTubeActivity(activity, url.toString());

    }

    private void startYouTubeActivity(Class activity, String url) {
        Intent youtubeIntent = new Intent();
        // "youtube_url" holds a video id for the app activity and a full URL for the web activity.
        youtubeIntent.putExtra("youtube_url", url);
        youtubeIntent.setClass(this, activity);
        // This screen finishes before the YouTube activity is started, so the player is not left
        // behind it.
        finish();
        startActivity(youtubeIntent);
    }

    @OnClick(R.id.start_trial_login)
    public void goToLogin(View v) {
        startLogin();
    }

    @OnClick(R.id.start_trial_premium)
    public void goToPremium(View v) {
        openPremiumTab();
    }

    @OnClick(R.id.img_login_close)
    public void hideLoginPopup(View v) {
        // The close icons only hide their holder; the timed hide in showTrialPopup then has
        // nothing left to do.
        mTrialLogin.setVisibility(View.GONE);
    }

    @OnClick(R.id.img_premium_close)
    public void hidePremiumPopup(View v) {
        mTrialPremium.setVisibility(View.GONE);
    }
}
