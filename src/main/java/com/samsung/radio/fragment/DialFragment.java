/*
 * Runs the radio dial screen: it binds to the radio playback service through a shared helper,
 * loads station and genre cursors through three loaders, and feeds them to the dial view and the
 * request spinner. Player callbacks store the newest station and track under the
 * DIAL_POSITION_UPDATE lock and post a delayed VIEW_UPDATE message; updateView then turns that
 * into a dial jump unless the dial is being touched. Broadcasts, setting changes and feature
 * changes switch the no-connection, empty-layout and one-minute-trial views. Two runnables posted
 * on a main-looper handler end the loading and buffering spinners after a timeout. Bixby states
 * are dispatched by state id and answered through IAManager. Receivers, loaders and observers
 * registered in onCreateView are released in onDestroyView, and the counted binding made in
 * onAttach is released in onDetach.
 */
package com.samsung.radio.fragment;

import com.samsung.common.model.ResultCode;
import com.samsung.common.model.ServerError;
import com.samsung.radio.R;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.Parameter;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.activity.ShareActivity;
import com.samsung.common.advertise.AdBroadCastReceiver;
import com.samsung.common.advertise.AdImpressionListener;
import com.samsung.common.advertise.AdPopupDlgFactory;
import com.samsung.common.advertise.AdSubscribeListener;
import com.samsung.common.appboy.AppboyFactory;
import com.samsung.common.feature.IFeatureChangedListener;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.intelligence.item.IARadioPlayerControl;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.UserInfo;
import com.samsung.common.ppmt.PpmtController;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.playback.ActiveServiceStateManager;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.common.util.PlatformUtils;
import com.samsung.common.util.ReflectUtils;
import com.samsung.my.activity.SettingsActivity;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.activity.MainActivity;
import com.samsung.radio.activity.RadioLyricActivity;
import com.samsung.radio.settings.ISettingObserver;
import com.samsung.radio.settings.SettingManager;
import com.samsung.radio.view.mainoption.DialOptionBtnHandler;
import com.samsung.radio.view.widget.DefaultRadioPlayerView;
import com.samsung.radio.view.widget.RadioDialView;
import com.samsung.radio.view.widget.RequestSpinnerView;
import com.samsung.radio.view.widget.ScrollTextView;
import com.samsung.radio.view.widget.SmartStationBanner;
import com.samsung.store.main.view.main.StorePageLauncher;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class DialFragment extends BaseServiceFragment implements AdImpressionListener, AdSubscribeListener,
        IFeatureChangedListener, IDialFragment, RadioDialView.OnDialAction,
        RequestSpinnerView.OnSpinnerSelected, SmartStationBanner.SmartStationBannerListener {

    /**
     * Also returned by getKey, so it is the key under which AdBroadCastReceiver records this
     * fragment's ad subscription; changing it changes the isSubscribed lookups in the service
     * callbacks.
     */
    private static final String LOG_TAG = "DialFragment";
    /**
     * Application context taken in onCreate; onPopupClosed fills it from MilkApplication if it is
     * still null when a video ad closes.
     */
    private Context mContext;

    /**
     * The only message code mUIThreadHandler accepts; any other what value makes handleMessage
     * throw IllegalArgumentException.
     */
    private static final int VIEW_UPDATE = 0;
    /**
     * Delay in milliseconds between a metadata change or dial release and updateView. Pending
     * VIEW_UPDATE messages are removed before each post, so several changes within 300 ms produce
     * one update.
     */
    private static final int DELAY_UPDATE_POSITION = 300;

    /**
     * Stays null when its constructor throws DeadObjectException in onCreateView, which is why
     * every use below checks it for null first, except isOptionMenuOpened.
     */
    private DialOptionBtnHandler mDialOptionMenuBtn;

    /**
     * Used as the default loading timeout and as the fixed buffering timeout; 45000 ms means a
     * spinner left visible for 45 s fires the matching timeout runnable.
     */
    private static final int LOADING_TIMEOUT_MS = 45000; // 45 seconds.


    /**
     * Holds the dial view; set INVISIBLE while the configuration reports a covering mobile
     * keyboard, and VISIBLE otherwise.
     */
    protected ViewGroup mDialContainerView;
    /**
     * Its layout params are cast to RelativeLayout.LayoutParams in onCreateView, so its parent in
     * the layout has to be a RelativeLayout.
     */
    private ViewGroup mPlayerContainerView;
    /**
     * Shown and hidden opposite to mEmptyLayout: the API 6 error path hides it, while the
     * broadcast and setFeatures paths restore it.
     */
    private ViewGroup mControlsContent;
    /**
     * Visibility set by showNoConncetionView; its banner child is only forced visible when the
     * container is shown.
     */
    private ViewGroup mNoConnectionContainer;
    private ViewGroup mNoConnectionBanner;
    /**
     * Receives a bottom margin in onCreateView equal to the player height plus the action bar
     * height.
     */
    private ViewGroup mDialCtrContainer;
    private TextView mNoConnectionBtnTxt;
    private LinearLayout mNoConnectionBtn;
    /**
     * Owns the station cursors and the touch state; isDialing, the stored track ids checked in
     * onMetaChanged and the station index lookups all come from it.
     */
    protected RadioDialView mDialView;
    private float mExplictTextSize;
    private float mExplictCircleSize;
    private ScrollTextView mSongLabel;
    private ScrollTextView mArtistLabel;
    private TextView mExplicitView;
    private GradientDrawable mExplictShape;
    /**
     * Buffering indicator; its visibility is also the state that showBufferingProgress and
     * hideBufferingProgress test, so they act only on a change.
     */
    private ProgressBar mRainbowProgress= null;

    /**
     * Null until onCreateView binds it; while it is null, showLoading hands the request to an
     * InitLoadingWaitThread that polls for this field.
     */
    private ViewGroup mLoadingProgressContainer = null;
    private ProgressBar mLoadingProgress = null;

    private ViewGroup mUnsupportedCountryContainer;
    private ViewGroup mUnsupportedCountryBanner;

    int bottomMargin;
    /**
     * Bound to the main looper in onCreate; runs VIEW_UPDATE messages and both timeout runnables,
     * so they touch views on the UI thread.
     */
    private Handler mUIThreadHandler;
    /**
     * Last station passed to onMetaChanged; it and mLastChangedTrack are read and written under
     * DIAL_POSITION_UPDATE so updateView and the menu refresh see a matching pair.
     */
    private Station mLastChangedStation = null;
    /**
     * Station id last reported by the dial or spinner; updateView compares it with
     * mLastChangedStation to skip a jump to the position the dial already shows.
     */
    private String mCurrentStationId;
    /**
     * Track id last reported by the dial or spinner, compared case-insensitively in updateView
     * together with the station id and my-station flag.
     */
    private String mCurrentTrackId;
    /**
     * Whether the dial or spinner item was a my-station; updateView compares it with
     * getIsMyStation() == 1.
     */
    private boolean mCurrentMyStation;
    private Track mLastChangedTrack = null;

    /**
     * Shared helper taken in onAttach and bound with a counted bind there; onDetach releases it
     * with unbindService2.
     */
    protected RadioPlaybackServiceHelper mRadioPlaybackServiceHelper = null;

    private DefaultRadioPlayerView mPlayerView;

    /**
     * The hosting MainActivity, cast in onAttach; swipe enable and disable requests from the dial
     * are passed to it.
     */
    private DialInterface mDialInterface;

    /**
     * Lock that pairs the writes of mLastChangedStation and mLastChangedTrack in onMetaChanged
     * with the reads in updateView and onResume.
     */
    private static final Object DIAL_POSITION_UPDATE = new Object();

    /**
     * Cached subscription flag; setFeatures restarts the two station loaders when the feature
     * value differs, and onCreateLoader reads it to choose the loader query.
     */
    private boolean mIsPremiumUser = false;

    /**
     * Inflated layout root; most view lookups, including the ones made later from the broadcast
     * receiver, go through it.
     */
    private View mRootView;

    // One min trial view
    private ViewGroup mOneMinTrialSignInContainer = null;
    /**
     * Upsell banner shown to signed-in users when the SHOW_UPSELL_POPUP broadcast arrives; hidden
     * again on sign-in, subscription, close or action click.
     */
    private ViewGroup mOneMinTrialGoPremiumContainer = null;
    /**
     * Sign-in variant of the upsell banner text, looked up through the activity rather than
     * mRootView when the broadcast arrives.
     */
    private TextView mOneMinTrialSignInTextView = null;
    private TextView mOneMinTrialSignInDescriptionView = null;
    private TextView mOneMinTrialGoPremiumTextView = null;
    private TextView mOneMinTrialGoPremiumDescriptionView = null;

    /* Timeout related begin */
    private Runnable mLoadingTimeoutRunnable;
    /**
     * Posted on mUIThreadHandler by startRainbowTimeoutCounter; if buffering lasts the timeout, it
     * reports an error, pauses playback and hides the rainbow progress.
     */
    private Runnable mBufferingTimeoutRunnable;
    /**
     * True while mLoadingTimeoutRunnable is posted, so a repeated start removes the pending one
     * before posting again.
     */
    private boolean bLoadingTimeoutSet = false;
    /**
     * True while mBufferingTimeoutRunnable is posted; set by startRainbowTimeoutCounter to the
     * value of its argument.
     */
    private boolean bBufferingTimeoutSet = false;

    /**
     * At most one waiting thread exists; showLoading creates it only while the loading container
     * is unbound, and onDetach interrupts and clears it.
     */
    private InitLoadingWaitThread mLoadingWaitThread;

    /**
     * Whether the configuration reports a covering mobile keyboard; recomputed in onCreateView and
     * onConfigurationChanged to hide or show the dial.
     */
    private boolean mKeyboardOn;



    /**
     * Background thread that bridges showLoading calls made before onCreateView has bound the
     * loading views: it polls every 500 ms until mLoadingProgressContainer is set or the thread is
     * interrupted, then asks the handler to show or hide.
     */
    public class InitLoadingWaitThread extends Thread {
        /**
         * The show value of the showLoading call that created this thread; sent as message code 1
         * for show and 0 for hide.
         */
        private boolean mShowloading = false;

        Handler mHandle;

        /**
         * The handler must be created on the thread whose looper should run internalShowLoading;
         * showLoading builds it on its calling thread.
         */
        public InitLoadingWaitThread (Handler handle, boolean showloding) {
            mHandle = handle;
            mShowloading = showloding;
         }

        @Override
            public void run () {
                try {
                    // currentThread() is the static Thread method, so this tests the wait thread
                    // itself; an interrupt from onDetach either ends the loop here or arrives
                    // during sleep and is caught below.
                    while (mLoadingProgressContainer == null && ! this.currentThread().isInterrupted()) {
                        Thread.sleep(500);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Reports the requested state through the handler rather than touching views here,
                // because this runs off the UI thread. Nothing is sent when the views were never
                // bound, so a stopped wait posts no message.
                if (mLoadingProgressContainer != null) {
                    mHandle.sendEmptyMessage(mShowloading ? 1: 0);
                }
        }
    }


    /* Timeout related end */
    public boolean mIsShowLodingStick = false;

    /**
     * Kept so onDestroyView can unregister the same observer registered in onCreateView.
     */
    private SettingManager mSettingManager;

    /**
     * Adds this fragment to the AdBroadCastReceiver singleton under getKey, which later makes
     * isSubscribed true in onServiceConnected.
     */
    @Override
    public void onSubscribe(DialInterface dil) {
        MLog.debug("Advert." + LOG_TAG, "onSubscribe", "called");
        AdBroadCastReceiver.getInstance().subscribe(this);
    }

    /**
     * Removes this fragment from the AdBroadCastReceiver singleton, so a later service disconnect
     * sends subscribeAdScheduler(false).
     */
    @Override
    public void onUnSubscribe() {
        MLog.debug("Advert." + LOG_TAG, "onUnSubscribe", " called");
        AdBroadCastReceiver.getInstance().unsubscribe(this);
    }

    @Override
    public String getKey() {
        return LOG_TAG;
    }

    @Override
    public void onPopupAdImage() {
    }

    /**
     * Only the VIDEO popup type has handling; after a video ad closes it records the play time and
     * restarts the current station.
     */
    @Override
    public void onPopupClosed(AdPopupDlgFactory.ADPOPUP_TYPE type) {
        MLog.debug(LOG_TAG, "onPopupClosed", "popup type :" + type.getValue());

        switch (type) {
            case VIDEO:
                // Clears sticky ad actions and stores the close time before playback restarts.
                AdBroadCastReceiver.getInstance().clearStickyActions();
                MilkServiceHelper.getInstance().setVideoAdPlayTime(System.currentTimeMillis());
                // This callback can arrive while mContext is still unset, so it falls back to the
                // application context.
                if(mContext == null) {
                    mContext = MilkApplication.getContext().getApplicationContext();
                }

                // If no helper exists yet, takes the shared one and binds it only when the service
                // is not already available.
                if (mRadioPlaybackServiceHelper == null) {
                    mRadioPlaybackServiceHelper = RadioPlaybackServiceHelper.getSharedHelper(mContext);
                    if (!mRadioPlaybackServiceHelper.isServiceAvailable()) {
                        mRadioPlaybackServiceHelper.bindCounted(this);
                    }
                }

                Station station = mRadioPlaybackServiceHelper.getCurrentStation();
                if (station != null) {
                    // Restarts the station that was current when the ad ended by its id; a null
                    // station is only logged and nothing plays.
                    MilkUIWorker.getInstance().playStationsById(getFragmentManager(), null, station.getStationId(), null,
                            true, false, false, true);
                } else {
                    MLog.error(LOG_TAG, "onPopupClosed", "station is null");
                }

                // Clears the video-ad-playing setting after the restart request, whether or not a
                // station was found.
                SettingManager.getInstance(mContext).putBoolean("video_ad_palying", false);
                break;
        }
    }

    @Override
    public void onFeatureChanged(Bundle bundle) {
        MLog.debug(LOG_TAG, "onFeatureChanged", "Feature is changed.");

        // Only a non-null user_info parcel can enable the smart station banner or hide the trial
        // banners; the unsupported-country view is hidden and menus refreshed in both cases.
        UserInfo userInfo = bundle.getParcelable("user_info");
        if (userInfo != null) {
            // When smart stations are allowed, the banner is enabled and the spinner gets its
            // just-for-you margin.
            if (isSmartStationEnabled()) {
                mSmartStationBanner.enable();
                mSpinnerView.setMarginForJustForYou(true);
            }

            // Subscription users get no upsell, so both trial banners are hidden.
            if (userInfo.getIsSubscriptionUser()) {
                mOneMinTrialGoPremiumContainer.setVisibility(View.GONE);
                mOneMinTrialSignInContainer.setVisibility(View.GONE);
            }
        }

        showUnsupportedCountryView(View.GONE);

        // Menus are rebuilt because login state may have changed; isLoginUser is evaluated now.
        if (mDialOptionMenuBtn != null) {
            mDialOptionMenuBtn.updateMenus(mLastChangedStation,mLastChangedTrack, isLoginUser());
        }
    }

    /**
     * Takes the shared playback helper and binds with a counted bind before any view exists, so
     * the service may already be connecting when onCreateView runs.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        MLog.debug(LOG_TAG, "onAttach", "");
        mRadioPlaybackServiceHelper = RadioPlaybackServiceHelper.getSharedHelper(activity);
        mRadioPlaybackServiceHelper.bindCounted(this);
        // The cast throws ClassCastException if the host activity is not MainActivity.
        mDialInterface = (MainActivity) activity;
    }

    /**
     * Stops the loading wait thread, then releases the counted binding taken in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        MLog.debug(LOG_TAG, "onDetach", "");

        // Interrupting ends the polling loop; clearing the field lets a new attach create a fresh
        // thread, since a Thread can run only once.
        if(mLoadingWaitThread != null) {
            mLoadingWaitThread.interrupt();
            mLoadingWaitThread = null;
        }

        mRadioPlaybackServiceHelper.unbindService2(this);
    }

    /**
     * Created in onCreate and registered in onCreateView with the filter built there; it handles
     * network, upsell, sign-in and favorite broadcasts on the thread that delivers them.
     */
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.debug(LOG_TAG, "onCreate", "");

        // The application context outlives the activity and is used for receiver registration,
        // settings and starting activities with FLAG_ACTIVITY_NEW_TASK.
        mContext = getActivity().getApplicationContext();

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                MLog.info(LOG_TAG, "onReceive", "onReceive intent: " + action);

                if ("com.samsung.common.service.action.MOBILE_NETWORK_SETTING_CHANGED".equals(action)) {
                    // Only when the empty layout is showing: controls come back and loading starts
                    // once both network and mobile data are available; feature state is refreshed
                    // either way.
                    if (mEmptyLayout.getVisibility() == View.VISIBLE) {
                        if (NetworkUtils.isNetworkAvailable() && NetworkUtils.isMobileDataAvailable()) {
                            mControlsContent.setVisibility(View.VISIBLE);
                            mEmptyLayout.setVisibility(View.GONE);
                            showLoading(true);
                        }
                    }
                    setFeatures();
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    // setFeatures touches views, so the connectivity change is moved onto the UI
                    // thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setFeatures();
                        }
                    });
                } else if ("com.samsung.common.service.playback.SHOW_UPSELL_POPUP".equals(action)) {

                    MLog.info(LOG_TAG, "showUpSellPopup", "is called");

                    // The upsell banner is offered only to non-subscription users and only when
                    // the active service value equals 2.
                    if (!MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.SubscriptionUser)) {
                        if (ActiveServiceStateManager.getInstance().getActiveService() == 2) {

                            mOneMinTrialGoPremiumTextView = (TextView) getActivity().findViewById(R.id.one_min_trial_go_premium_text);
                            mOneMinTrialSignInTextView = (TextView) getActivity().findViewById(R.id.one_min_trial_sign_in_text);

                            // show oneMinTrial
                            int closeTextId = R.id.one_min_trial_go_premium_close_btn;
                            int actionTextId = R.id.one_min_trial_go_premium_text;
                            // A null account name selects the sign-in banner; otherwise the
                            // go-premium banner. The two ids set here drive the click handlers
                            // below.
                            if (MilkUtils.getSamsungAccountName() == null) {
                                mOneMinTrialSignInTextView.setText(getResources().getString(R.string.one_min_trial_signin) + " >");
                                mOneMinTrialSignInContainer.setVisibility(View.VISIBLE);
                                closeTextId = R.id.one_min_trial_sign_in_close_btn;
                                actionTextId = R.id.one_min_trial_sign_in_text;
                            } else {
                                mOneMinTrialGoPremiumTextView.setText(getResources().getString(R.string.one_min_trial_go_premium) + " >");
                                mOneMinTrialGoPremiumContainer.setVisibility(View.VISIBLE);
                                closeTextId = R.id.one_min_trial_go_premium_close_btn;
                                actionTextId = R.id.one_min_trial_go_premium_text;
                            }

                            // The action text view is looked up again from mRootView by the chosen
                            // id so the click handler can be attached to whichever banner is
                            // shown.
                            TextView actionView = (TextView) mRootView.findViewById(actionTextId);
                            if (MilkUtils.getSamsungAccountName() == null) {
                                mOneMinTrialSignInDescriptionView = (TextView) mRootView.findViewById(R.id.one_min_trial_sign_in_description);
                                // The description text has a second variant used when the country
                                // status is UN_SUPPORTED_COUNTRY and the active service equals 2.
                                if(MilkUtils.getCountryStatus() == ResultCode.UN_SUPPORTED_COUNTRY
                                        && ActiveServiceStateManager.getInstance().getActiveService() == 2) {
                                    mOneMinTrialSignInDescriptionView.setText(getResources().getString(R.string.one_min_trial_signin_j_description));
                                } else {
                                    mOneMinTrialSignInDescriptionView.setText(getResources().getString(R.string.one_min_trial_signin_description));
                                }
                            } else {

                                mOneMinTrialGoPremiumDescriptionView = (TextView) mRootView.findViewById(R.id.one_min_trial_go_premium_description);
                                if(MilkUtils.getCountryStatus() == ResultCode.UN_SUPPORTED_COUNTRY
                                        && ActiveServiceStateManager.getInstance().getActiveService() == 2) {
                                    mOneMinTrialGoPremiumDescriptionView.setText(getResources().getString(R.string.one_min_trial_go_premium_j_description));
                                } else {
                                    mOneMinTrialGoPremiumDescriptionView.setText(getResources().getString(R.string.one_min_trial_go_premium_description));
                                }
                            }

                            if (actionView != null) {
                                // Captured as final so the click handler can tell which banner was
                                // clicked: sign-in launches sign-in on MainActivity, any other id
                                // opens the premium activity.
                                final int gotoId = actionTextId;
                                actionView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (gotoId == R.id.one_min_trial_sign_in_text) {
                                            ((MainActivity) getMainActivity()).launchSignIn();
                                        } else {
                                            launchPremiumActivity();
                                        }
                                        // Both banners are hidden after either action, so only one
                                        // click is handled per broadcast.
                                        mOneMinTrialGoPremiumContainer.setVisibility(View.GONE);
                                        mOneMinTrialSignInContainer.setVisibility(View.GONE);
                                    }
                                });
                            }

                            // Close button chosen to match the shown banner; it only hides both
                            // banners.
                            ImageView closeImageView = (ImageView) mRootView.findViewById(closeTextId);
                            if (closeImageView != null) {
                                closeImageView.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        mOneMinTrialGoPremiumContainer.setVisibility(View.GONE);
                                        mOneMinTrialSignInContainer.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }
                } else if ("android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED".equals(action)) {
                    // When sign-in complete, finish to show onemintrial.
                    mOneMinTrialGoPremiumContainer.setVisibility(View.GONE);
                    mOneMinTrialSignInContainer.setVisibility(View.GONE);
                } else if("com.samsung.radio.REQUEST_FAVORITE".equals(action)) {
                    if(mDialOptionMenuBtn != null) {
                        // A missing result extra reads as -1 and is ignored like any other
                        // non-zero code.
                        int resultCode = intent.getIntExtra("result", -1);
                        String action_arg = intent.getStringExtra("FavoriteAction");

                        if(resultCode == 0 && mLastChangedTrack != null) {
                            MLog.info(LOG_TAG, "onReceive", "Current Track(" + mLastChangedTrack.getTrackTitle() + ") " + action_arg + " Favorite.");
                            ArrayList<String> trackList = intent.getStringArrayListExtra("track_list");
                            // Action "add" marks the current track as favorite; any other action
                            // value clears the mark.
                            if("add".equals(action_arg)) {
                                if(trackList != null && trackList.contains(mLastChangedTrack.getTrackId())) {
                                    mDialOptionMenuBtn.updateFavoriteMenu(true);
                                }
                            } else {
                                if(trackList != null && trackList.contains(mLastChangedTrack.getTrackId())) {
                                    mDialOptionMenuBtn.updateFavoriteMenu(false);
                                }
                            }
                        }
                    }
                }
            }
        };

        // Fires when loading has shown for its timeout: it broadcasts a server response timeout
        // error and hides the loading views.
        mLoadingTimeoutRunnable = new Runnable() {
            public void run() {
                // show dialog
                Intent errorIntent = new Intent("com.samsung.common.service.error_report");
                errorIntent.putExtra("com.samsung.common.service.errorNo", ServerError.ErrorCodes.SERVER_RESPONSE_TIMEOUT_ERROR);
                BroadcastCompat.sendBroadcastIncludingStopped(mContext, errorIntent);
                // The sticky flag is cleared before hiding so later showLoading calls are no
                // longer blocked.
                mIsShowLodingStick = false;
                internalShowLoading(false);
            }
        };

        // Fires after 45 s of continuous buffering: it reports the same timeout error, pauses
        // playback and hides the rainbow progress, which also cancels its own timer state.
        mBufferingTimeoutRunnable = new Runnable() {
            public void run() {
                Intent errorIntent = new Intent("com.samsung.common.service.error_report");
                errorIntent.putExtra("com.samsung.common.service.errorNo", ServerError.ErrorCodes.SERVER_RESPONSE_TIMEOUT_ERROR);
                // mContext may be null if this runs after teardown, so the broadcast is skipped
                // then while pause and hide still run.
                if(mContext != null) {
                    BroadcastCompat.sendBroadcastIncludingStopped(mContext, errorIntent);
                }

                mRadioPlaybackServiceHelper.pausePlayback();
                hideBufferingProgress();
            }
        };

        // Only VIEW_UPDATE is accepted; every other message code throws, so new message types must
        // be added to this switch.
        mUIThreadHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg != null) {
                    switch (msg.what) {
                        case VIEW_UPDATE:
                            updateView();
                            break;
                        default:
                            throw new IllegalArgumentException("Unrecognized request value: " + msg.what);
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        MLog.debug(LOG_TAG, "onCreateView", "");


        // Inflated without attaching to the container; the fragment framework attaches the
        // returned root.
        mRootView = inflater.inflate(R.layout.main_block_dial, container, false);

        // Gives MilkUIWorker the root view before any other view setup.
        MilkUIWorker.getInstance().initBansongView(mRootView);

        // Matched by removeListener in onDestroyView, so feature changes reach this fragment only
        // while its views exist.
        MilkUIFeature.getInstance().addListener(this);

        mNoConnectionContainer = (ViewGroup) mRootView.findViewById(R.id.no_connection_container);
        mNoConnectionBanner = (ViewGroup) mRootView.findViewById(R.id.dial_no_connection_banner);
        mNoConnectionBtnTxt = (TextView) mRootView.findViewById(R.id.dial_network_setting);
        mNoConnectionBtn = (LinearLayout) mRootView.findViewById(R.id.dial_network_setting_btn);

        mUnsupportedCountryContainer = (ViewGroup) mRootView.findViewById(R.id.unsupported_country_container);
        mUnsupportedCountryBanner = (ViewGroup) mRootView.findViewById(R.id.dial_unsupported_country_banner);

        /* OneMinTrial View */
        mOneMinTrialGoPremiumContainer = (ViewGroup) mRootView.findViewById(R.id.one_min_trial_go_premium_container);
        mOneMinTrialSignInContainer = (ViewGroup) mRootView.findViewById(R.id.one_min_trial_sign_in_container);

        // The empty layout views are bound before the network check below because that check
        // writes their text and click listener.
        mEmptyLayout = (ViewGroup) mRootView.findViewById(R.id.empty_layout);
        mEmptyPromptTxt = (TextView) mRootView.findViewById(R.id.empty_prompt_txt);
        mEmptyBtn = (TextView) mRootView.findViewById(R.id.empty_btn);

        mDialCtrContainer = (RelativeLayout) mRootView.findViewById(R.id.main_dial_actionbar_layout);
        // bottomMargin is the player height plus the action bar height; for example, dimensions of
        // 200 px and 56 px give 256 px, so the controls end above the player and action bar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dial_player_height_new) + getResources()
                .getDimensionPixelSize(R.dimen.action_bar_height);
        layoutParams.topMargin = 0;
        mDialCtrContainer.setLayoutParams(layoutParams);

        // With a network, text is set only when Wi-Fi is active and the mobile_data setting is
        // false, pointing the button to the app settings; otherwise the layout keeps its inflated
        // text.
        if (NetworkUtils.isNetworkAvailable()) {
            if(NetworkUtils.getActiveNetworkType() == ConnectivityManager.TYPE_WIFI &&
                    !SettingManager.getInstance(mContext).getBoolean("mobile_data", false)) {
                mEmptyPromptTxt.setText(mContext.getResources().getString(R.string.no_connection_wifi_txt));
                SpannableString migrationTxt = new SpannableString(mContext.getResources().getString(R.string.btn_network_setting));
                // The underline spans the whole string, from 0 to its length.
                migrationTxt.setSpan(new UnderlineSpan(), 0, migrationTxt.length(), 0);
                mEmptyBtn.setText(migrationTxt);
                mEmptyBtn.setOnClickListener(mSettingsActivityListener);
            }
        } else {
            // Without a network the button points to the system Wi-Fi settings instead.
            mEmptyPromptTxt.setText(mContext.getResources().getString(R.string.no_connection_prompt_txt));
            SpannableString connectionTxt = new SpannableString(mContext.getResources().getString(R.string.setup_network_txt));
            connectionTxt.setSpan(new UnderlineSpan(), 0, connectionTxt.length(), 0);
            mEmptyBtn.setText(connectionTxt);
            mEmptyBtn.setOnClickListener(mNetworkSettingListener);
        }

        MLog.debug(LOG_TAG, "onCreateView", "isCannotAccessNetwork : " + NetworkUtils.isNetworkUnusable());

        // The unsupported-country view is hidden in both cases; only an unusable network shows the
        // no-connection view.
        if (NetworkUtils.isNetworkUnusable()){
            showUnsupportedCountryView(View.GONE);
            showNoConncetionView(View.VISIBLE);
        } else {
            showUnsupportedCountryView(View.GONE);
        }

        mControlsContent = (ViewGroup) mRootView.findViewById(R.id.main_dial_controls_content);

        mSpinnerContainer = (ViewGroup) mRootView.findViewById(R.id.main_dial_spinner_container);
        // The spinner is created with this fragment as its selection listener and inserted first
        // in its container.
        mSpinnerView = new RequestSpinnerView(mContext, getActivity(), this);

        mSpinnerContainer.addView(mSpinnerView, 0);

        mPlayerContainerView = (ViewGroup) mRootView.findViewById(R.id.main_dial_player_container);
        // Existing params are reused and only gain CENTER_VERTICAL, so other rules from the layout
        // stay in place.
        RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) mPlayerContainerView
                .getLayoutParams();
        playerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mPlayerContainerView.setLayoutParams(playerLayoutParams);

        mPlayerView = (DefaultRadioPlayerView) mRootView.findViewById(R.id.player);
        // Every playback state and metadata change from the player view flows through this
        // listener into the buffering and dial update logic below.
        mPlayerView.setOnRadioPlayerChangedListener(getPlayerChangedListener());

        // If the service binder is dead, mDialOptionMenuBtn stays null. Later calls, such as
        // onResume and onSpinnerOpened, check it for null.
        try {
            mDialOptionMenuBtn = new DialOptionBtnHandler(mRootView, this,
                    mRadioPlaybackServiceHelper, getRadioService(), getFragmentManager());
        } catch (DeadObjectException e) {
            e.printStackTrace();
        }
        // The dial gets this fragment as its OnDialAction, so touch, play and spinner sync
        // callbacks come back here.
        mDialView = new RadioDialView(mContext, getActivity(), mRootView, this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mDialContainerView = (ViewGroup) mRootView.findViewById(R.id.main_dial_container);
        mDialContainerView.addView(mDialView, params);

        // Reset first so a failed or missing keyboard field leaves the dial visible.
        mKeyboardOn = false;

        Configuration config  = getResources().getConfiguration();
        // On Samsung Experience devices the covered flag is read by reflection from
        // semMobileKeyboardCovered; a value of 1 means covered.
        if (PlatformUtils.isSamsungExperience(mContext)) {
            MLog.debug(LOG_TAG, "onCreateView", "isSemDevice is true ");
            MLog.debug(LOG_TAG, "onCreateView", "semMobileKeyboardCovered :  " + ReflectUtils.getIntField(config, "semMobileKeyboardCovered"));
            mKeyboardOn = (ReflectUtils.getIntField(config, "semMobileKeyboardCovered") == 1);
        } else {
            MLog.debug(LOG_TAG, "onCreateView", "isSemDevice is false ");

            // Elsewhere both the static constant and the instance field are read by reflection;
            // any missing or inaccessible field leaves mKeyboardOn false.
            try {
                Class<? extends  Configuration> confClass = config.getClass();

                if (confClass.getField("MOBILEKEYBOARD_COVERED_YES").getInt(confClass) ==
                        confClass.getField("mobileKeyboardCovered").getInt(config)) {
                    mKeyboardOn = true;
                }
            } catch (NoSuchFieldException e) {

            } catch (IllegalAccessException e) {

            } catch (IllegalArgumentException e) {

            }
        }

        MLog.debug(LOG_TAG, "onCreateView", "mKeyboardOn : " + mKeyboardOn);
        if (mKeyboardOn) {
            mDialContainerView.setVisibility(View.INVISIBLE);
        } else {
            mDialContainerView.setVisibility(View.VISIBLE);
        }

        mSongLabel = (ScrollTextView) mRootView.findViewById(R.id.main_dial_top_song_label);

        mArtistLabel = (ScrollTextView) mRootView.findViewById(R.id.main_dial_top_artist_label);
        mExplicitView = (TextView) mRootView.findViewById(R.id.explicit);

        mRainbowProgress = (ProgressBar) mRootView.findViewById(R.id.main_dial_center_progress);
        // Binding this field ends any InitLoadingWaitThread polling loop, which then forwards its
        // pending show or hide request.
        mLoadingProgressContainer = (ViewGroup) mRootView.findViewById(R.id.loading_progress_container);
        mLoadingProgress = (ProgressBar) mRootView.findViewById(R.id.loading_progress);

        mSmartStationBannerView = (RelativeLayout) mRootView.findViewById(R.id.smart_station_banner_container);
        // The banner reports clicks back through this fragment as its SmartStationBannerListener,
        // for example jumpToSmartStation.
        mSmartStationBanner = new SmartStationBanner(getActivity(), mSmartStationBannerView, this);
        // The container is bound now, so this goes straight to internalShowLoading unless the
        // sticky flag is set.
        showLoading(true);

        // The filter has four actions; the receiver also tests for the mobile network setting
        // action, which is not among them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.samsung.common.service.playback.SHOW_UPSELL_POPUP");
        intentFilter.addAction("android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED");
        intentFilter.addAction("com.samsung.radio.REQUEST_FAVORITE");

        // Registered against the application context and unregistered in onDestroyView with the
        // same context.
        BroadcastCompat.registerReceiver(mContext, intentFilter, mBroadcastReceiver);

        // All three loaders share mLoaderCallback and are told apart by id; they are destroyed in
        // onDestroyView.
        getLoaderManager().initLoader(R.id.mr_all_stations_loader, null, mLoaderCallback);
        getLoaderManager().initLoader(R.id.mr_all_stations_track_loader, null, mLoaderCallback);
        getLoaderManager().initLoader(R.id.mr_visible_genres_loader, null, mLoaderCallback);

        // Registers for API 6 results, the only API onApiHandled reacts to; onDestroyView
        // unregisters the same callback.
        getRadioService().registerBroadcastCallback(6, onApiHandleCallback);

        mSettingManager = SettingManager.getInstance(mContext);
        // Mobile data setting changes reach setFeatures through this observer until onDestroyView
        // unregisters it.
        mSettingManager.registerObserver(mSettingObserver);

        return mRootView;
    }

    /**
     * Set in onResume and cleared in onPause.
     */
    private boolean isResume = false;
    @Override
    public void onResume() {
        // Refreshes connectivity views and the premium loaders first, then rebuilds menus from the
        // last stored metadata.
        super.onResume();
        isResume = true;
        setFeatures();

        if(isResume && mDialOptionMenuBtn != null) {
            // Held because mLastChangedStation and mLastChangedTrack are written together under
            // this lock in onMetaChanged.
            synchronized (DIAL_POSITION_UPDATE) {
                mDialOptionMenuBtn.updateMenus(mLastChangedStation,mLastChangedTrack, isLoginUser());
            }
        }


        MLog.debug(LOG_TAG, "onResume", "onResume()");
    }

    /**
     * Clearing stored station ids means onMetaChanged will not skip an update waiting for an
     * earlier dial selection after the fragment returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResume = false;

        if(mDialView != null) {
            mDialView.clearStoredStationIds();
        }
    }

    /**
     * Releases everything registered in onCreateView; the service binding is left to onDetach.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.warn(LOG_TAG, "onDestroyView", "onDestroyView()");

        BroadcastCompat.unregisterReceiver(mContext, mBroadcastReceiver);
        MilkUIFeature.getInstance().removeListener(this);
        getLoaderManager().destroyLoader(R.id.mr_all_stations_loader);
        getLoaderManager().destroyLoader(R.id.mr_all_stations_track_loader);
        getLoaderManager().destroyLoader(R.id.mr_visible_genres_loader);
        getRadioService().unregisterBroadcastCallback(6,onApiHandleCallback);

        mSettingManager.unregisterObserver(mSettingObserver);
    }

    /**
     * Stops the menu handler's updater before the fragment is destroyed; skipped when the handler
     * was never created.
     */
    @Override
    public void onDestroy() {
        MLog.warn(LOG_TAG, "onDestroy", "onDestroy()");
        if(mDialOptionMenuBtn != null) {
            mDialOptionMenuBtn.stopUpdater();
        }
        super.onDestroy();
    }

    private DefaultRadioPlayerView.OnRadioPlayerChangedListener getPlayerChangedListener() {

        return new DefaultRadioPlayerView.OnRadioPlayerChangedListener() {

            @Override
            public void onPlayingStatusChanged(boolean isPlaying, boolean isBuffering) {
                MLog.error(LOG_TAG, "onPlayingStatusChanged", "isPlaying : " + isPlaying + ", isBuffering : " + isBuffering);
                if (isPlaying && isBuffering) {
                    showBufferingProgress();
                } else {
                    hideBufferingProgress();
                }
            }

            @Override
            public void onMetaChanged(Station station, Track track) {
                // Empty defaults keep setStationSongArtistLabels working when the track or its
                // fields are null, since it calls length() on both strings.
                String songStr = "";
                String artistStr = "";
                int explicit_val = 0;

                if (track != null) {
                    MLog.warn(LOG_TAG, "onMetaChanged", "current track Id: " + mCurrentTrackId + ", track id - " + track.getTrackId());

                    if (track.getTrackTitle() != null)
                        songStr = track.getTrackTitle();
                    if (track.getArtistNames() != null)
                        artistStr = track.getArtistNames();

                    explicit_val = track.getExplicit();
                }

                // Lyrics option is hidden on every metadata change; the menu refresh in updateView
                // decides it again.
                if (mDialOptionMenuBtn != null) {
                    mDialOptionMenuBtn.updateLyric(View.GONE);
                }

                setStationSongArtistLabels(songStr, artistStr, explicit_val);

                // The station and track must be stored together so updateView and onResume never
                // pair a new station with an old track.
                synchronized (DIAL_POSITION_UPDATE) {
                    if (station == null) {
                        MLog.error(LOG_TAG, "onMetaChanged", "station is null");
                    } else {

                        MLog.warn(LOG_TAG, "onMetaChanged", "current Station Id: " + mCurrentStationId
                                + ", station id - " + station.getStationId() + ", IsMyStation - " + (station != null ? station.getIsMyStation() : "null"));

                        int check_cs = MilkUtils.getCountryStatus();

                        // A station of type "01" in a supported country hides both trial banners,
                        // and for that type a null track returns before anything is stored.
                        if (check_cs != ResultCode.UN_SUPPORTED_COUNTRY
                                && "01".equals(station.getStationType())) {
                            mOneMinTrialGoPremiumContainer.setVisibility(View.GONE);
                            mOneMinTrialSignInContainer.setVisibility(View.GONE);

                            if (track == null) {
                                MLog.error(LOG_TAG, "onMetaChanged", "track can't be null in genre");
                                return;
                            }

                        }

                        // Stored before the stored-id check, so even a skipped update leaves menus
                        // with the newest metadata.
                        mLastChangedStation = station;
                        mLastChangedTrack = track;

                        if (mLastChangedTrack != null) {


                            // If the dial stored this track id and its last selection is another
                            // track, the update is skipped so the dial is not pulled away from a
                            // pending user choice; otherwise stored ids are cleared.
                            if (mDialView.hasStoredStationId(mLastChangedTrack.getTrackId()) ) {

                                if(mDialView.getLastSelectedTrackId() != null && !mDialView.getLastSelectedTrackId().equals(mLastChangedTrack.getTrackId())) {
                                    return;
                                } else {
                                    mDialView.clearStoredStationIds();
                                }
                            } else {
                                mDialView.clearStoredStationIds();
                            }
                        }

                        // Any pending update is dropped first; while the dial is touched nothing
                        // new is posted, and onDialTouchUp only reposts if a message is still
                        // pending.
                        mUIThreadHandler.removeMessages(VIEW_UPDATE);
                        if (isDialing()) {
                            MLog.warn(LOG_TAG, "onMetaChanged", "it is Dialing. so skip!!");
                        } else {

                            mUIThreadHandler.sendEmptyMessageDelayed(VIEW_UPDATE, DELAY_UPDATE_POSITION);

                            // Voice requests for previous and next station are answered here, once
                            // the new station's metadata arrives, because onStateReceived only
                            // starts the skip.
                            if(IAManager.getInstance().hasState()) {
                                State state = IAManager.getInstance().getState();
                                if (TextUtils.equals("PreviousStation", state.getStateId())) {
                                    MLog.info(LOG_TAG, "onMetaChanged", "send Response stateid : " + state.getStateId());
                                    IAManager.getInstance().requestNlg(new NlgRequestInfo("PreviousStation"), 0);
                                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                                } else if (TextUtils.equals("NextStation", state.getStateId())) {
                                    MLog.info(LOG_TAG, "onMetaChanged", "send Response stateid : " + state.getStateId());
                                    IAManager.getInstance().requestNlg(new NlgRequestInfo("NextStation"), 0);
                                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                                }
                            }

                            MLog.debug(LOG_TAG, "onMetaChanged", "send UpdateView");
                        }
                    }
                }
            }

            @Override
            public void onSkipableOrSourceChanged(Station station, Track currentTrack) {
                if (station == null || currentTrack == null) {
                    MLog.error(LOG_TAG, "onSkipableOrSourceChanged", "station or track is null");
                }
            }
        };
    }

    /**
     * Labels are set unconditionally, but the explicit badge and content descriptions change only
     * for non-empty strings, and the artist label is made visible but never hidden here.
     */
    private void setStationSongArtistLabels(String songStr, String artistStr, int explicit) {
        mSongLabel.setText(songStr);
        mArtistLabel.setText(artistStr);
        if (songStr.length() > 0) {
            if (explicit == 0) {
                mExplicitView.setVisibility(View.GONE);
            } else {
                mExplicitView.setVisibility(View.VISIBLE);
            }

            // Accessibility text is the localized track-title prefix, a comma and the title, for
            // example "Track title, Song".
            mSongLabel.setContentDescription(new StringBuffer().append(mContext.getResources().getString(R.string.accessibility_track_title)).append(", ").append(mSongLabel.getText()).toString());
        }

        if (artistStr.length() > 0) {
            mArtistLabel.setVisibility(View.VISIBLE);
            mArtistLabel.setContentDescription(new StringBuffer().append(mContext.getResources().getString(R.string.accessibility_track_artist)).append(", ").append(mArtistLabel.getText()).toString());
        }

        // Measured after the text is set so needsScroll reflects the new song and artist.
        final boolean firstItemScrolls = mSongLabel.needsScroll();
        final boolean secondItemScrolls = mArtistLabel.needsScroll();

        // When both overflow they take turns: the song scrolls once, its end listener selects the
        // artist, whose end selects the song again, so the marquees alternate.
        if (firstItemScrolls && secondItemScrolls) {
            // Both
            mSongLabel.setSelected(true);
            mArtistLabel.setSelected(false);

            mSongLabel.setMarqueeRepeatLimit(1);
            mArtistLabel.setMarqueeRepeatLimit(1);

            mSongLabel.setListener(new ScrollTextView.OnScrollText() {
                @Override
                public void onScrollTextEnd() {
                    mArtistLabel.setSelected(true);
                }
            });
            mArtistLabel.setListener(new ScrollTextView.OnScrollText() {
                @Override
                public void onScrollTextEnd() {
                    mSongLabel.setSelected(true);
                }
            });

        } else if (firstItemScrolls) {
            // Song
            mSongLabel.setSelected(true);
            mArtistLabel.setSelected(false);

            // A repeat limit of -1 lets the single scrolling label repeat without end, and
            // listeners are cleared so no alternation continues.
            mSongLabel.setMarqueeRepeatLimit(-1);

            mSongLabel.setListener(null);
            mArtistLabel.setListener(null);
        } else if (secondItemScrolls) {
            // Artist
            mSongLabel.setSelected(false);
            mArtistLabel.setSelected(true);

            mArtistLabel.setMarqueeRepeatLimit(-1);

            mSongLabel.setListener(null);
            mArtistLabel.setListener(null);
        } else {
            // neither scrolls
            mSongLabel.setListener(null);
            mArtistLabel.setListener(null);
        }
    }

    /**
     * Returns true only when the dial finds the station in its cursor; an unknown id gives a
     * negative index and leaves the dial where it is.
     */
    public boolean jumpToRadioStationFromPlayer(String stationId) {
        boolean result = false;
        if (mDialView != null) {
            int position = mDialView.getStationCursorIndex(stationId);
            MLog.warn(LOG_TAG, "jumpToRadioStationFromPlayer", "stationId - " + stationId + ", position- " + position);

            if (position >= 0) {
                mDialView.jumpToRadioStation(position, false);
                result = true;
            }
        }

        return result;
    }

    // region SmartStation
    @Override
    public void jumpToSmartStation(String id, String url) {
        if (mDialView != null) {
            int position = mDialView.resolveStationCursorIndex(id);

            MLog.warn(LOG_TAG, "jumpToSmartStation", "stationId : " + id +", coverUrl : " + url + ", index : " + position);

            if (position >= 0) {
                mDialView.jumpToStationId(position, url);
            }
        }
    }
    // endregion

    // region Buffering related
    public void showBufferingProgress() {
        if (mRainbowProgress != null && mRainbowProgress.getVisibility() != View.VISIBLE) {
            MLog.info(LOG_TAG, "showBufferingProgress", "");
            mRainbowProgress.setVisibility(View.VISIBLE);

            startRainbowTimeoutCounter(true);
        }
    }

    /**
     * Acts only while visible, so the timeout is cancelled once per buffering period.
     */
    public void hideBufferingProgress() {
        if (mRainbowProgress != null && mRainbowProgress.getVisibility() == View.VISIBLE) {

            MLog.info(LOG_TAG, "hideBufferingProgress", "");

            mRainbowProgress.setVisibility(View.GONE);
            startRainbowTimeoutCounter(false);
        }
    }

    /**
     * Runs 300 ms after a metadata change: it refreshes menus, then moves the dial to the stored
     * station unless the dial already shows the same station, track and my-station flag.
     */
    private void updateView() {
        synchronized (DIAL_POSITION_UPDATE) {

            if (mLastChangedStation == null)  {
                MLog.error(LOG_TAG, "updateView", "station is null. maybe didn't get onMetaChanged callback");
            } else {
                if(mDialOptionMenuBtn != null) {
                    mDialOptionMenuBtn.updateMenus(mLastChangedStation, mLastChangedTrack,isLoginUser());
                }

                // For stations not of type "01" a null track still jumps to the station; for type
                // "01" a null track only logs.
                if (!"01".equals(mLastChangedStation.getStationType())  && mLastChangedTrack == null) {
                    MLog.error(LOG_TAG, "updateView", "track null case. station - " + mLastChangedStation.getStationId());
                    jumpToRadioStationFromPlayer(mLastChangedStation.getStationId());
                }  else if(mLastChangedTrack == null) {
                        MLog.error(LOG_TAG, "updateView", "track is null. maybe didn't get onMetaChanged callback");
                } else {

                    // Example: dial reports station "A", track "t1", not my-station, and metadata
                    // brings "a", "T1" with getIsMyStation() 0; the ids match ignoring case, so no
                    // jump is made.
                    if (mCurrentStationId != null && mCurrentTrackId != null &&
                            mCurrentStationId.equalsIgnoreCase(mLastChangedStation.getStationId()) &&
                            mCurrentTrackId.equalsIgnoreCase(mLastChangedTrack.getTrackId()) &&
                            mCurrentMyStation == (mLastChangedStation.getIsMyStation() == 1)) {
                        MLog.error(LOG_TAG, "updateView", "same track updated! so ignore it");
                    } else {
                        jumpToRadioStationFromPlayer(mLastChangedStation.getStationId());
                    }
                }
            }
        }
    }

    /**
     * Reads the subscription feature, sets the no-connection, unsupported-country and empty-layout
     * views from network state, and reloads stations when the subscription state changed.
     */
    private void setFeatures() {
        // Feature application part
        final boolean flag = MilkUIFeature.getInstance().isFeatureEnabled(
                MilkUIFeature.MilkFeature.SubscriptionUser);
        if (NetworkUtils.isNetworkAvailable()) {

            if (NetworkUtils.isNetworkUnusable()){
                showUnsupportedCountryView(View.GONE);
                showNoConncetionView(View.VISIBLE);
            } else {
                showNoConncetionView(View.GONE);
                // A usable network ends the empty state left by an earlier API error or missing
                // network.
                if(mEmptyLayout.getVisibility() == View.VISIBLE) {
                    mControlsContent.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                }
                showUnsupportedCountryView(View.GONE);
            }

        } else {
            showUnsupportedCountryView(View.GONE);
            showNoConncetionView(View.VISIBLE);
        }


        // Only a change restarts the loaders, so repeated calls with the same state keep existing
        // cursors; the genre loader does not depend on it and is not restarted.
        if (mIsPremiumUser != flag) {
            mIsPremiumUser = flag;
            MLog.warn(LOG_TAG, "setFeatures", "restart loader because displaylist or premiumuser status is changed");
            // The flag is updated before the restart because onCreateLoader reads mIsPremiumUser
            // to choose the query.
            getLoaderManager().restartLoader(R.id.mr_all_stations_loader, null, mLoaderCallback);
            getLoaderManager().restartLoader(R.id.mr_all_stations_track_loader, null, mLoaderCallback);
        }

    }

    /**
     * Keeps at most one buffering timeout posted: a start removes any pending one before posting a
     * new 45 s timer, and a stop removes it.
     */
    public void startRainbowTimeoutCounter(boolean start) {
        MLog.debug(LOG_TAG, "startRainbowTimeoutCounter", "start: " + start + ", Timeoutset: " + bBufferingTimeoutSet);

        if (start) {
            if (bBufferingTimeoutSet) {
                mUIThreadHandler.removeCallbacks(mBufferingTimeoutRunnable);
            }

            MLog.debug(LOG_TAG, "startRainbowTimeoutCounter", "post");
            mUIThreadHandler.postDelayed(mBufferingTimeoutRunnable,LOADING_TIMEOUT_MS);
        } else {
            mUIThreadHandler.removeCallbacks(mBufferingTimeoutRunnable);
        }

        bBufferingTimeoutSet = start;
    }

    /**
     * Same pattern as the buffering counter, but the delay is supplied by the caller;
     * internalShowLoading passes its own timeout through.
     */
    public void startTimeoutCounter(boolean start, long time_ms) {
        if (start) {

            if (bLoadingTimeoutSet) {
                mUIThreadHandler.removeCallbacks(mLoadingTimeoutRunnable);
            }

            mUIThreadHandler.postDelayed(mLoadingTimeoutRunnable, time_ms);
        } else {
            mUIThreadHandler.removeCallbacks(mLoadingTimeoutRunnable);
        }

        bLoadingTimeoutSet = start;
    }

    /**
     * Uses the 45 s default timeout.
     */
    public void showLoading(boolean show) {
        showLoading(show, LOADING_TIMEOUT_MS);
    }

    public void showLoading(final boolean show, final long timeout) {
        MLog.info(LOG_TAG, "showLoading", "show - " + show + ", time - " +  timeout);
        // Before onCreateView binds the views, the request goes to a wait thread; only the first
        // such call creates it, so later calls made while it waits are dropped.
        if(mLoadingProgressContainer == null) {

            if(mLoadingWaitThread == null) {
                // The no-argument Handler binds to the calling thread's Looper, so
                // internalShowLoading runs on the thread that called showLoading.
                mLoadingWaitThread = new InitLoadingWaitThread(new Handler() {
                    @Override
                    public void handleMessage (Message msg) {
                        internalShowLoading(msg.what == 1, timeout);
                    }
                }, show);
                // A Thread can be started only once, so it is started only when it is created.
                mLoadingWaitThread.start();
            }
        } else {
            // While the sticky flag is set, requests are ignored until a loader result or timeout
            // clears it.
            if(!mIsShowLodingStick) {
                internalShowLoading(show,timeout);
            }
        }
    }

    protected void internalShowLoading(boolean show) {
        internalShowLoading(show, LOADING_TIMEOUT_MS);
    }

    /**
     * Shows the loading views and arms the timeout only when asked to show and a network is
     * available; any other call hides them, clears the sticky flag and cancels the timeout.
     */
    protected void internalShowLoading(boolean show, long timeout) {
        // the progress is only shown while the network is available.

        if(show && NetworkUtils.isNetworkAvailable()) {
            mLoadingProgressContainer.setVisibility(View.VISIBLE);
            mLoadingProgress.setVisibility(View.VISIBLE);
            startTimeoutCounter(true, timeout);
        } else {
            mIsShowLodingStick = false;
            mLoadingProgressContainer.setVisibility(View.GONE);
            mLoadingProgress.setVisibility(View.GONE);
            startTimeoutCounter(false, timeout);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        // Ad scheduling is tied to the MilkService connection; other service names are passed to
        // the base class only.
        final String className = name.getClassName();

        if (className.equals("com.samsung.common.service.MilkService")) {
            // Passes the current AdBroadCastReceiver subscription state for this key to the newly
            // connected service.
            if (AdBroadCastReceiver.getInstance().isSubscribed(getKey())) {
                MLog.info("Advert." + LOG_TAG, "onServiceConnected", "subscribe true");
                getRadioService().subscribeAdScheduler(true);
            } else {
                MLog.info("Advert." + LOG_TAG, "onServiceConnected", "subscribe false");
                getRadioService().subscribeAdScheduler(false);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);

        // Only an unsubscribed fragment tells the service to stop ad scheduling on disconnect.
        if (!AdBroadCastReceiver.getInstance().isSubscribed(getKey())) {
            MLog.info("Advert." + LOG_TAG, "onServiceDisconnected", "subscribe false");
            getRadioService().subscribeAdScheduler(false);
        }
    }

    /* DIAL CONTROL */

    private Loader<Cursor> createDialCursorLoader(Context context, Uri uri, boolean isPremiumUser) {
        // Premium users get all stations from the given URI; others get stations without mixes;
        // both use a null selection argument.
        Loader<Cursor> loader ;

        if(isPremiumUser) {
            loader = RadioMediaStore.AllStations.loadAllStations(context, uri, null);

        } else {
            loader = RadioMediaStore.AllStations.loadStationsWithoutMixes(context, uri, null);
        }

        return loader;
    }

    private Loader<Cursor> createVisibleGenresLoader() {
        // Keeps genres with a non-null type other than 2 that are marked visible, ordered by
        // genre_ordinal.
        String selection = "genre_type NOT NULL AND genre_type != 2 AND genre_is_visible = 1";
        return new CursorLoader(getActivity(), RadioMediaStore.Genres.getContentUri(),
                null, selection, null,
                "genre_ordinal");
    }

    /**
     * Tells the menu handler playback is not active while the spinner list is open.
     */
    public void onSpinnerOpened() {
        if (mDialOptionMenuBtn != null) {
            mDialOptionMenuBtn.onPlayStateChanged(false);
        }
    }

    /**
     * Creates, delivers and resets the three loaders started in onCreateView; station cursors go
     * to the spinner and dial, genre cursors to the marketing and push handlers.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Loader<Cursor> loader = null;
            // The two station loaders differ only in URI; any unknown id throws
            // IllegalArgumentException.
            if(id == R.id.mr_all_stations_loader) {
                MLog.info(LOG_TAG, "onCreateLoader", "mr_all_stations_loader: mIsPremiumUser: " + mIsPremiumUser);

                loader = createDialCursorLoader(getActivity(),RadioMediaStore.AllStations.getOnlyStationsUri(),mIsPremiumUser);
            } else if (id == R.id.mr_all_stations_track_loader) {
                MLog.info(LOG_TAG, "onCreateLoader", "mr_all_stations_track_loader: mIsPremiumUser: " + mIsPremiumUser);

                loader = createDialCursorLoader(getActivity(),RadioMediaStore.AllStations.getAllStationsUri(), mIsPremiumUser);
            } else if (id == R.id.mr_visible_genres_loader) {
                loader = createVisibleGenresLoader();
            } else {
                throw new IllegalArgumentException("loader id not recognized: " + id);
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            final int loaderId = loader.getId();

            if(loaderId == R.id.mr_all_stations_loader) {
                MLog.info(LOG_TAG, "onLoadFinished", "query complete station only.");
                // An empty or null cursor is only logged; it is still passed to the spinner and
                // dial, which must handle it.
                if (cursor == null || cursor.getCount() <= 0) {
                    MLog.info(LOG_TAG, "onLoadFinished", "cursor is null or count is 0");
                }

                // The loader id is passed along so the views can keep the station-only and
                // track-change cursors apart.
                mSpinnerView.swapCursor(loaderId, cursor);
                mDialView.setCursor(loaderId, cursor,false);
            } else if(loaderId == R.id.mr_all_stations_track_loader) {
                MLog.info(LOG_TAG, "onLoadFinished", "query complete station including track change.");
                mSpinnerView.swapCursor(loaderId, cursor);
                mDialView.setCursor(loaderId, cursor,false);
            } else if(loaderId == R.id.mr_visible_genres_loader) {


                // Visible genres are forwarded to Appboy and PpmtController and never reach the
                // dial.
                AppboyFactory.getInstance().processCursor(getActivity(), 1, cursor);

                PpmtController.changeGenre(getActivity(), cursor);
            }

            // The first non-empty station cursor ends loading; the sticky flag is cleared first so
            // showLoading(false) is not ignored.
            if(loaderId != R.id.mr_visible_genres_loader && cursor != null && cursor.getCount() > 0) {
                mIsShowLodingStick = false;
                showLoading(false);

                // Prefetch is turned off on the dial only when the stored flag is false; a missing
                // value defaults to true.
                if(Pref.getBoolean("com.samsung.radio.prefetch.manager.prefetch_is_requesting", true) == false && mDialView != null)
                    mDialView.setPrefetch(false);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Only the track-change loader clears the dial and spinner cursors on reset; the
            // station-only reset just logs.
            final int loaderId = loader.getId();

            if(loaderId == R.id.mr_all_stations_loader) {
                MLog.info(LOG_TAG, "onLoaderReset", "reset loader station only.");
            } else if(loaderId == R.id.mr_all_stations_track_loader) {
                mDialView.clearStationCursor();
                mSpinnerView.clearCursor();
                MLog.info(LOG_TAG, "onLoaderReset", "reset loader station including track change.");
            }
        }
    };

    /**
     * Stores the second argument as the current station id and the fourth as the current track id,
     * then moves the dial to the chosen position.
     */
    @Override
    public void onSpinnerItemSelected(int position, String trackId, String trackName,String singerName, String imagePath, String uid, boolean isMyStation) {
        MLog.warn(LOG_TAG, "onSpinnerItemSelected", "track id: " + singerName);
        mCurrentStationId = trackId;
        mCurrentTrackId = singerName;
        mCurrentMyStation = isMyStation;
        mDialView.setDialViewFromSpinner(position);
    }

    public void onLyricsOpened() {
    }

    /**
     * Starts playback of the dialed station, stores the second argument as station id and fourth
     * as track id, and turns off the player's receiver when the station changes or an ad is
     * playing.
     */
    @Override
    public void onPlayRequest(int position, String trackId, String singerName, String trackName, boolean isMyStation, boolean isAddStation) {
        Track track = null;

        MLog.error(LOG_TAG, "onPlayRequest", "updateOptionsMenu Enter");

        MLog.warn(LOG_TAG, "onPlayRequest", "position - " + position + ", stationId - " + trackId + ", trackId: " + trackName + ", isMyStation - " + isMyStation);
        mCurrentStationId = trackId;
        mCurrentTrackId = trackName;
        mCurrentMyStation = isMyStation;

        // Converted to the int form the helper takes: true gives 1, false gives 0.
        int isAddToMyStation = isAddStation ? 1 : 0;

        // Station type argument for the helper: 2 for a my-station, 1 otherwise.
        int isMyStationType = 1;
        if(isMyStation) {
            isMyStationType = 2;
        }

        if (mRadioPlaybackServiceHelper != null) {
            // Read before playStationDelayed so the comparison below is against the station that
            // was playing.
            Station currentStation = mRadioPlaybackServiceHelper.getCurrentStation();

            mRadioPlaybackServiceHelper.playStationDelayed(trackId, null, 0, isAddToMyStation,isMyStationType, null);
            // Switching to a different station unregisters the player view's receiver, which stops
            // skip handling for the old station.
            if (currentStation != null && !currentStation.getStationId().equals(trackId)) {
                MLog.info(LOG_TAG, "onPlayRequest", "station is different. so disable skip");
                mPlayerView.unregisterReceiver();
            }
            // Read after the play request; while an ad or interruption plays, the receiver is
            // unregistered as well.
            track = mRadioPlaybackServiceHelper.getCurrentTrack();
        }

        if (track != null) {
            final String trackType = track.getAudioType();

            MLog.debug(LOG_TAG, "onPlayRequest", "trackType - " + trackType);
            if (track.isAdsOrInterruption()) {
                MLog.debug(LOG_TAG, "onPlayRequest", "This trackType isAdsOrInterruption - " + trackType);
                mPlayerView.unregisterReceiver();
            }
        }

        if(track == null) {
            MLog.debug(LOG_TAG, "onPlayRequest", "updateOptionsMenu_track track == null");
        }

    }

    /**
     * Stores the second argument as station id and third as track id, then selects the spinner
     * entry at the dial's position.
     */
    @Override
    public void setSpinnerInfo(int position, String trackId, String singerName, boolean isMyStation) {
        MLog.warn(LOG_TAG, "setSpinnerInfo", "position - " + position);
        MLog.warn(LOG_TAG, "setSpinnerInfo", "stationId - " + trackId  + ", trackId - " + singerName + ", isMyStation - " + isMyStation);

        mCurrentStationId = trackId;
        mCurrentTrackId = singerName;
        mCurrentMyStation = isMyStation;
        mSpinnerView.setSpinnerInfo(position);
    }

    public void dismissSpinner() {
        if(mSpinnerView != null) {
            mSpinnerView.dismissSpinner();
        }
    }

    @Override
    public void onDialTouchEVT(MotionEvent event) {
        int action = event.getActionMasked();

        MLog.debug(LOG_TAG, "onDialTouchEVT", "is called");

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                MLog.debug(LOG_TAG, "onDialTouchEVT", "jordan - action down");
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                MLog.debug(LOG_TAG, "onDialTouchEVT", "jordan - action pointer");
                break;

            case MotionEvent.ACTION_MOVE:
                MLog.debug(LOG_TAG, "onDialTouchEVT", "jordan - action move");
                break;
        }
    }

    @Override
    public void onDialTouchDown() {
        mUIThreadHandler.removeMessages(VIEW_UPDATE);
        mRadioPlaybackServiceHelper.setMetadataUpdateEnabled(false);

        mSpinnerView.touchDown();
    }

    @Override
    public void onDialTouchUp(String trackId, String singerName) {
        MLog.warn(LOG_TAG, "setSpinnerInfo", "stationId - " + trackId  + ", trackId - " + singerName);
        mCurrentStationId = trackId;
        mCurrentTrackId = singerName;


        mSpinnerView.touchUp();

        if (mUIThreadHandler.hasMessages(VIEW_UPDATE)) {
            mUIThreadHandler.removeMessages(VIEW_UPDATE);
            mUIThreadHandler.sendEmptyMessageDelayed(VIEW_UPDATE, DELAY_UPDATE_POSITION);
        }
        mRadioPlaybackServiceHelper.setMetadataUpdateEnabled(true);
    }

    @Override
    public void onDialTouchUp() {
        mSpinnerView.touchUp();

        if (mUIThreadHandler.hasMessages(VIEW_UPDATE)) {
            mUIThreadHandler.removeMessages(VIEW_UPDATE);
            mUIThreadHandler.sendEmptyMessageDelayed(VIEW_UPDATE, DELAY_UPDATE_POSITION);
        }
        mRadioPlaybackServiceHelper.setMetadataUpdateEnabled(true);
    }

    @Override
    public void setSwipeDisable() {
        MLog.debug(LOG_TAG, "setSwipeDisable", "is called");
        mDialInterface.setSwipeDisable();
    }

    @Override
    public void setSwipeEnable() {
        MLog.debug(LOG_TAG, "setSwipeEnable", "is called");
        mDialInterface.setSwipeEnable();
    }

    @Override
    public void showProgress(boolean show) {
        showLoading(show);
    }

    @Override
    public boolean isShowingSpinnerListPopup() {
        return mSpinnerView != null ? mSpinnerView.isSpinnerShowing() : false;

    }

    @Override
    public void showSpinnerListPopup(boolean show) {
        if(mSpinnerView != null) {
            if(!show) {
                mSpinnerView.dismissSpinner();
            }
        }
    }

    @Override
    public boolean isOptionMenuOpened() {
        return mDialOptionMenuBtn.isBixbyEnabled();
    }

    @Override
    public int getActiveService() {
        return mPlayerView.getActiveService();
    }

    @Override
    public void setEnablePrevBtn(boolean enable) {
        View prevBtn =  mPlayerView.getPrevButton();

        Track track = mRadioPlaybackServiceHelper.getCurrentTrack();

        if (track != null && track.isAdsOrInterruption()) {
            prevBtn.setEnabled(false);
        } else {
            if (prevBtn.isEnabled() != enable) {
                prevBtn.setEnabled(enable);
            }
        }
    }

    /**
     * Opens the system Wi-Fi settings; FLAG_ACTIVITY_NEW_TASK is required because mContext is the
     * application context, not an activity.
     */
    protected View.OnClickListener mNetworkSettingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MLog.debug(LOG_TAG, "network setting listener", "");
            Intent locationSettingIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            locationSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(locationSettingIntent);
        }
    };

    /**
     * Opens this app's settings activity from the application context, which again needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    protected View.OnClickListener mSettingsActivityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MLog.debug(LOG_TAG, "setting activity listener", "");
            Intent settingsActivity = new Intent(mContext, SettingsActivity.class);
            settingsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(settingsActivity);
        }
    };

    @Override
    public void showNoConncetionView (int visibility) {
        MLog.debug(LOG_TAG, "showNoConnectionView", "visibility - " + visibility);

        if (visibility == View.VISIBLE) {
            if(NetworkUtils.getActiveNetworkType() == ConnectivityManager.TYPE_WIFI &&
                    !SettingManager.getInstance(mContext).getBoolean("mobile_data", false)) {
                mNoConnectionBtnTxt.setText(mContext.getResources().getString(R.string.btn_mobile_data_setting) + " >");
                mNoConnectionBtn.setOnClickListener(mSettingsActivityListener);
            } else {
                mNoConnectionBtnTxt.setText(mContext.getResources().getString(R.string.btn_network_setting) + " >");
                mNoConnectionBtn.setOnClickListener(mNetworkSettingListener);
            }
            mNoConnectionBanner.setVisibility(View.VISIBLE);
        }
        mNoConnectionContainer.setVisibility(visibility);
    }

    public void showUnsupportedCountryView (int visibility) {
        // Showing forces the banner visible; hiding only changes the container, so the banner
        // keeps its last visibility.
        MLog.debug(LOG_TAG, "showUnsupportedCountryView", "visibility - " + visibility);

        if (visibility == View.VISIBLE) {
            mUnsupportedCountryBanner.setVisibility(View.VISIBLE);
        }
        mUnsupportedCountryContainer.setVisibility(visibility);
    }


    @Override
    public Activity getMainActivity() {
        return  getActivity();
    }

    /**
     * Implemented by MainActivity; lets the dial block and allow page swiping while it is turned.
     */
    public interface DialInterface {
        public void setSwipeDisable();

        public void setSwipeEnable();
    }

    @Override
    public boolean isDialing() {

        return mDialView.isDialTouching();
    }


    @Override
    public void callUpdateView() {

    }

    @Override
    public View getBansongView() {
        return mRootView.findViewById(R.id.main_dial_bansong_layout);
    }

    @Override
    public Station getCurrentStaationForMenu() {
        return getRadioPlaybackService() != null ? getRadioPlaybackService().getCurrentStation() : null;
    }

    @Override
    public Track getCurrentTrackForMenu() {
        return getRadioPlaybackService() != null ? getRadioPlaybackService().getCurrentTrack() : null;
    }

    //region SmartStation
    private SmartStationBanner mSmartStationBanner;
    private RelativeLayout mSmartStationBannerView;

    /**
     * Returns false only when the stored support type equals 2 or no network is available, and
     * then also sends a JustForYou NLG with ValidUser "no"; demo builds use type 0. Example:
     * stored value -1 with a network gives true.
     */
    private boolean isSmartStationEnabled() {
        boolean isEnabled = false;
        MilkUIFeature milkUIFeature = MilkUIFeature.getInstance();
        boolean isDemoVersion = milkUIFeature.isSmartStationDemoVersion();
        boolean isSamsungPayCheckIgnored = milkUIFeature.isSamsungPayCheckIgnored();
        int compareApi = isDemoVersion ? 0 : Pref.getInt("com.samsung.radio.smart_station_support_type", -1);

        if (compareApi == 2) {
            MLog.info(LOG_TAG, "isSmartStationEnabled", "Not support to anyone");
            IAManager.getInstance().requestNlg(new NlgRequestInfo("JustForYou").addScreenParam("ValidUser", "Valid", "no"), 0);
        } else if (!NetworkUtils.isNetworkAvailable() ) {
            MLog.info(LOG_TAG, "isSmartStationEnabled", "Network is not available");
            IAManager.getInstance().requestNlg(new NlgRequestInfo("JustForYou").addScreenParam("ValidUser", "Valid", "no"), 0);

        } else {
            // the Samsung Pay check is evaluated but does not change the result
            boolean isSpay = isSamsungPayCheckIgnored
                    || compareApi == 0
                    || MilkUtils.isPackageInstalled("com.samsung.android.spaylite")
                    || MilkUtils.isPackageInstalled("com.samsung.android.spay")
                    || !MilkUtils.isPackageInstalled("com.samsung.android.spayfw");

            isEnabled =  true;
        }
        
        return isEnabled;
    }

    @Override
    public boolean canExecuteBixbyState(State state) {
        String stateId = state.getStateId();

        MLog.debug(LOG_TAG, "canExecuteBixbyState", "State ID : " + stateId);

        return TextUtils.equals("AddToMyStation", stateId) ||
                TextUtils.equals("AddToPlaylist", stateId) ||
                TextUtils.equals("JustForYou", stateId) ||
                "Play".equals(stateId) ||
                "Pause".equals(stateId) ||
                "PlayNextSong".equals(stateId) ||
                "PlayPreviousSong".equals(stateId) ||
                "Lyrics".equals(stateId) ||
                "CreateStationFromArtist".equals(stateId) ||
                "AlbumPage".equals(stateId) ||
                "ArtistPage".equals(stateId) ||
                "CreateStationFromSong".equals(stateId) ||
                "DownloadBasket".equals(stateId) ||
                "Favourite".equals(stateId) ||
                "BlockSong".equals(stateId) ||
                "ShareStation".equals(stateId) ||
                "PreviousStation".equals(stateId) ||
                "NextStation".equals(stateId) ||
                "StationSelect".equals(stateId) ||
                "MusicVideoPlayer".equals(stateId) ||
                "ShareSong".equals(stateId) ||
                "StationSelectTPO".equals(stateId) ||
                "SongTitle".equals(stateId);
    }

    @Override
    public void onStateReceived(State state) {
        final String stateId = state.getStateId();
        MLog.debug(LOG_TAG, "onStateReceived", "State ID : " + stateId);
        if(TextUtils.equals("AddToMyStation", stateId)) {
            // Adds the current station to my-stations; the callback answers only if the current IA
            // state is still AddToMyStation, so a superseded request gets no reply from here.
            MilkUIWorker.getInstance().addStationToMyStations(getFragmentManager(), new IMilkUIWorker() {
                @Override
                public void onWorkerFinished(boolean success, Bundle bundle) {
                    String responseCode = null;

                    if(IAManager.getInstance().hasState()) {
                        String locationTag = null;
                        String resType = null;

                        if(bundle != null) {
                            locationTag = bundle.getString("LocationTag");
                            resType = bundle.getString("ResType");
                            responseCode = bundle.getString("ResCode");
                        }

                        State state = IAManager.getInstance().getState();
                        if (TextUtils.equals("AddToMyStation", state.getStateId())) {
                            if(success) {
                                MLog.info(LOG_TAG, "onWorkerFinished", "send response SUCCESS " + responseCode +  locationTag + responseCode);
                                IAManager.getInstance().requestNlg(new NlgRequestInfo("AddToMyStation").addScreenParam("WarningPopup", "Exist", "no"),  0);
                                IAManager.getInstance().respondIfCurrent("AddToMyStation", 0);
                            } else {
                                MLog.info(LOG_TAG, "onWorkerFinished", "send response FAILURE");

                                // Failure from the maximum-stations dialog reports
                                // ExceedMaxNumber; any other failure reports that the station
                                // already exists.
                                if(TextUtils.equals(locationTag, "MaximumMyStationsReachedDialog")) {
                                    IAManager.getInstance().requestNlg(new NlgRequestInfo("AddToMyStation").addScreenParam("ExceedMaxNumber", "Valid", "yes"), 0);
                                } else {
                                    IAManager.getInstance().requestNlg(new NlgRequestInfo("AddToMyStation").addScreenParam("WarningPopup", "Exist", "yes"), 0);
                                }

                                IAManager.getInstance().respondIfCurrent("AddToMyStation", 0);
                            }
                        }
                    }
                }

                @Override
                public void showLoadingProgress(boolean show) {
                    showLoading(show);
                }
            },
                    getRadioPlaybackService().getCurrentStation(),
                    null,
                    true);

        } else if(TextUtils.equals("AddToPlaylist", stateId)) {
                // The track's audio URL is forced to null before it is handed to the playlist
                // worker, and the reply is 0 after the worker finishes, whatever its result.
                Track track = getRadioPlaybackService().getCurrentTrack();
                if(track != null) {
                    track.setForceAudioUrlNull();
                    MilkUIWorker.getInstance().addToPlaylist(getFragmentManager(),new IMilkUIWorker() {
                        @Override
                        public void showLoadingProgress(boolean show) {
                        }

                        @Override
                        public void onWorkerFinished(boolean success, Bundle bundle) {
                            IAManager.getInstance().respondIfCurrent("AddToPlaylist",0);

                        }
                    }, track);
                } else {
                    IAManager.getInstance().respondIfCurrent("AddToPlaylist", 1);
                }

        } else if(TextUtils.equals("JustForYou", stateId)) {

            // Allowed smart stations are opened through the banner click path; otherwise the state
            // is answered with 0 here.
            if (isSmartStationEnabled()) {
                mSmartStationBanner.clickBanner();
            } else {
                IAManager.getInstance().respondIfCurrent(stateId, 0);
            }

        } else if("SongTitle".equals(stateId) ||
                "Play".equals(stateId) ||
                "Pause".equals(stateId) ||
                "PlayNextSong".equals(stateId) ||
                "PlayPreviousSong".equals(stateId) ) {
            // Play, pause, skip and song title requests are executed by IARadioPlayerControl
            // against the playback service with the state as given.
            IARadioPlayerControl controller = new IARadioPlayerControl(getRadioPlaybackService(), state);

            controller.execute();

        } else if("ShareStation".equals(stateId)) {
            Station station = getRadioPlaybackService().getCurrentStation();
            Track track = getRadioPlaybackService().getCurrentTrack();

            // Sharing needs a track with an id and a station; smart stations are not shared, and
            // that case reports JustForYouStation "yes".
            if(track != null && track.getTrackId() != null && station != null) {
                if(!station.isSmartStation()) {
                    ShareActivity.shareStation(station, track);
                    MLog.info(LOG_TAG, "onWorkerFinished", "send response SUCCESS");
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("ShareStation").addScreenParam("JustForYouStation", "Valid", "no"), 0);
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                } else {
                    MLog.info(LOG_TAG, "onWorkerFinished", "send response FAILURE");
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("ShareStation").addScreenParam("JustForYouStation", "Valid","yes"), 0);
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                }
            } else {
                MLog.info(LOG_TAG, "onWorkerFinished", "send response FAILURE");
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }
        } else if(TextUtils.equals("Lyrics", stateId)) {
            // Opens the lyrics screen with request code 101, preferring synced lyrics (type 2)
            // over plain lyrics (type 1); a track with neither answers with Lyrics Exist "no".
            Track track = getRadioPlaybackService().getCurrentTrack();

            if(track != null) {
                Intent intent = new Intent(getActivity().getApplicationContext(), RadioLyricActivity.class);
                Station station = RadioPlaybackServiceHelper.getSharedHelper(getActivity()).getCurrentStation();
                if (station != null) {
                    intent.putExtra("station_name", station.getStationName());
                }

                intent.putExtra("track_name", track.getTrackTitle());
                intent.putExtra("artist_name", track.getArtistNames());

                intent.putExtra("station_id", track.getStationId());
                intent.putExtra("track_id", track.getTrackId());

                intent.putExtra("track_type", track.getAudioType());


                if(track.getSyncLyricsUrl() != null && track.getSyncLyricsUrl().length() > 0) {
                    intent.putExtra("lyric_url", track.getSyncLyricsUrl());
                    intent.putExtra("lyric_type", 2);
                    startActivityForResult(intent, 101);
                } else if(track.getLyricsUrl() != null && track.getLyricsUrl().length() > 0) {
                    intent.putExtra("lyric_url", track.getLyricsUrl());
                    intent.putExtra("lyric_type", 1);
                    startActivityForResult(intent, 101);
                } else {
                        MLog.info(LOG_TAG, "onWorkerFinished", "send response SUCCESS");
                        IAManager.getInstance().requestNlg(new NlgRequestInfo("Lyrics").addScreenParam("Lyrics", "Exist","no"), 0);
                        IAManager.getInstance().respondIfCurrent(stateId, 0);
                }
            } else {
                    MLog.info(LOG_TAG, "onWorkerFinished", "send response FAILURE");
                    IAManager.getInstance().respondIfCurrent(stateId, 1);
            }
        } else if("CreateStationFromArtist".equals(stateId)){
            Track track = getRadioPlaybackService().getCurrentTrack();

            if(track != null) {
                // The artist station is created only for a usable seed that is not a celeb track
                // and while the artist-only feature is enabled; any other track reports SeedArtist
                // "no".
                if(track.isSeedUsable() && !track.isCelebTrack() && MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.CreateStationOnlyArtist)) {
                    MilkUIWorker.getInstance().createArtistStation(new IMilkUIWorker() {
                        @Override
                        public void onWorkerFinished(boolean success, Bundle bundle) {
                            String locationTag = null;
                            String resType = null;
                            String responseCode = null;
                            boolean isSubscription = false;
                            if(IAManager.getInstance().hasState()) {
                                if(bundle != null) {
                                    locationTag = bundle.getString("LocationTag");
                                    resType = bundle.getString("ResType");
                                    responseCode = bundle.getString("ResCode");
                                }

                                State state = IAManager.getInstance().getState();
                                if (TextUtils.equals("CreateStationFromArtist", state.getStateId())) {
                                    if(success) {
                                        MLog.info(LOG_TAG, "onWorkerFinished", "send response SUCCESS " + responseCode +  locationTag + responseCode);

                                        // A success flagged as a non-subscription player error
                                        // reports Subscription "no"; any other success reports
                                        // "yes".
                                        if(TextUtils.equals("PLAYER Error", resType) &&
                                                TextUtils.equals("not Subscription User", responseCode)) {
                                            IAManager.getInstance().requestNlg(new NlgRequestInfo("CreateStationFromArtist").addScreenParam("Subscription", "Valid", "no"), 0);
                                            isSubscription =true;
                                        }

                                        if(!isSubscription) {
                                            IAManager.getInstance().requestNlg(new NlgRequestInfo("CreateStationFromArtist").addScreenParam("Subscription", "Valid", "yes"), 0);
                                        }

                                        IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                                    } else {
                                        MLog.info(LOG_TAG, "onWorkerFinished", "send response FAILURE");

                                        // Failures report the maximum-stations case or the
                                        // not-played case; other failures send no NLG before the
                                        // reply.
                                        if(TextUtils.equals(locationTag, "MaximumMyStationsReachedDialog")) {
                                            IAManager.getInstance().requestNlg(new NlgRequestInfo("CreateStationFromArtist").addScreenParam("ExceedMaxNumber", "Valid", "yes"), 0);
                                        } else if(TextUtils.equals("PLAYER Error", resType)&&
                                                TextUtils.equals("not Played", responseCode)){
                                            IAManager.getInstance().requestNlg(new NlgRequestInfo("CreateStationFromArtist").addScreenParam("SucceedPlaying", "Valid","no"), 0);
                                        }

                                        IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                                    }
                                }
                            }
                        }

                        @Override
                        public void showLoadingProgress(boolean show) {

                        }
                    }, getFragmentManager(), track.getArtistList(), true, false);
                } else {
                    MLog.info(LOG_TAG, "onWorkerFinished", "send response SUCCESS");
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("CreateStationFromArtist").addScreenParam("SeedArtist", "Valid", "no"), 0);
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                }
            } else {
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }
        } else if(TextUtils.equals("AlbumPage", stateId)) {
            Track track = getRadioPlaybackService().getCurrentTrack();

            if(track != null) {

                // Opens the store album page for a non-celeb track with an album; celeb tracks and
                // tracks without albums get distinct NLG answers.
                if(!track.isCelebTrack() && track.hasAvailableAlbum()) {
                    StorePageLauncher.moveToPage(getActivity(), StorePageLauncher.StorePageType.ALBUM, track.getAlbumId());
                } else if(track.isCelebTrack()) {
                    MLog.info(LOG_TAG, "onWorkerFinished", "send response FAILURE");
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("AlbumPage").addScreenParam("CelebSong","Valid","yes"), 0);
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                } else {
                    MLog.info(LOG_TAG, "onWorkerFinished", "send response FAILURE");
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("AlbumPage").addScreenParam("AlbumInformation","Exist","no"), 0);
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                }
            } else {
                MLog.info(LOG_TAG, "onWorkerFinished", "send response FAILURE");
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }
        } else if(TextUtils.equals("ArtistPage", stateId)) {
            Track track = getRadioPlaybackService().getCurrentTrack();
            if (track != null) {
                // Same decision as the album page, using the artist id and the artist availability
                // check.
                if(!track.isCelebTrack() && track.hasAvailableArtist()){
                StorePageLauncher.moveToPage(getActivity(), StorePageLauncher.StorePageType.ARTIST, track.getArtistId());
                } else if(track.isCelebTrack()) {
                    MLog.info(LOG_TAG, "onWorkerFinished", "send response FAILURE");
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("ArtistPage").addScreenParam("CelebSong", "Valid", "yes"), 0);
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                } else {
                    MLog.info(LOG_TAG, "onWorkerFinished", "send response FAILURE");
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("ArtistPage").addScreenParam("ArtistInformation", "Exist", "no"), 0);
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                }
            }  else {
                MLog.info(LOG_TAG, "onWorkerFinished", "send response FAILURE");
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }

        } else if(TextUtils.equals("CreateStationFromSong", stateId)) {
            Track track = getRadioPlaybackService().getCurrentTrack();

            if(track != null) {
                // Mirrors the artist-station branch with the track-only feature; the callback
                // replies 0 on both success and failure.
                if(track.isSeedUsable() && !track.isCelebTrack() && MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.CreateStationOnlyTrack)) {
                    MilkUIWorker.getInstance().createTrackStation(new IMilkUIWorker() {
                        @Override
                        public void showLoadingProgress(boolean show) {

                        }

                        @Override
                        public void onWorkerFinished(boolean success, Bundle bundle) {
                            String locationTag = null;
                            String resType = null;
                            String responseCode = null;
                            boolean isSubscription = false;

                            if(IAManager.getInstance().hasState()) {
                                if(bundle != null) {
                                    locationTag = bundle.getString("LocationTag");
                                    resType = bundle.getString("ResType");
                                    responseCode = bundle.getString("ResCode");
                                }
                                State state = IAManager.getInstance().getState();

                                if (TextUtils.equals("CreateStationFromSong", state.getStateId())) {

                                    if(success) {
                                        MLog.info(LOG_TAG, "onWorkerFinished", "send response SUCCESS " + responseCode +  locationTag + responseCode);

                                        if(TextUtils.equals("PLAYER Error", resType) &&
                                                TextUtils.equals("not Subscription User", responseCode)) {
                                            IAManager.getInstance().requestNlg(new NlgRequestInfo("CreateStationFromSong").addScreenParam("Subscription", "Valid", "no"), 0);
                                            isSubscription = true;
                                        }

                                        if(!isSubscription) {
                                            IAManager.getInstance().requestNlg(new NlgRequestInfo("CreateStationFromSong").addScreenParam("Subscription", "Valid", "yes"), 0);
                                        }

                                        IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                                    } else {
                                        MLog.info(LOG_TAG, "onWorkerFinished", "send response FAILURE");

                                        if(TextUtils.equals(locationTag, "MaximumMyStationsReachedDialog")) {
                                            IAManager.getInstance().requestNlg(new NlgRequestInfo("CreateStationFromSong").addScreenParam("ExceedMaxNumber", "Valid", "yes"), 0);
                                        } else if(TextUtils.equals("PLAYER Error", resType)&&
                                                TextUtils.equals("not Played", responseCode)){
                                            IAManager.getInstance().requestNlg(new NlgRequestInfo("CreateStationFromSong").addScreenParam("SucceedPlaying", "Valid", "no"), 0);
                                        }

                                        IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                                    }
                                }
                            }
                        }
                    }, getFragmentManager(), track.getTrackId(), track.getTrackTitle(), track.getArtistList(), true, false, track.isExplicit());
                } else {
                    // Reached for an unusable seed, a celeb track or a disabled feature; all
                    // report CelebSong "yes".
                    MLog.info(LOG_TAG, "onWorkerFinished", "send response FAILURE");
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("CreateStationFromSong").addScreenParam("CelebSong", "Valid", "yes"), 0);
                    IAManager.getInstance().respondIfCurrent(stateId, 0);
                }
            } else {
                MLog.info(LOG_TAG, "onWorkerFinished", "send response FAILURE");
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }
        } else if(TextUtils.equals("DownloadBasket", stateId)) {
            // Download needs the option handler and a current track; ads, interruptions and celeb
            // tracks report CelebSong "yes" instead of downloading.
            if(mDialOptionMenuBtn != null) {
                // Without a current track the command is answered as a failure.
                Track track = getRadioPlaybackService().getCurrentTrack();

                if (track == null) {
                    IAManager.getInstance().respondIfCurrent(stateId, 1);
                } else if(!track.isAdsOrInterruption() && !track.isCelebTrack()) {
                    mDialOptionMenuBtn.handleDownloadBixby();
                } else {
                    IAManager.getInstance().requestNlg(new NlgRequestInfo("DownloadBasket").addScreenParam("CelebSong", "Valid","yes"), 0);
                    IAManager.getInstance().respondIfCurrent(stateId, 0);

                }
            } else {
                MLog.info(LOG_TAG, "onWorkerFinished", "send response FAILURE");
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }
        } else if (TextUtils.equals("Favourite", stateId)) {
            if(mDialOptionMenuBtn != null) {
                // The option handler performs the favorite toggle and is left to answer the state.
                mDialOptionMenuBtn.handleFavoriteBixby();
            } else {
                MLog.info(LOG_TAG, "onWorkerFinished", "send response FAILURE");
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }
        } else if(TextUtils.equals("BlockSong", stateId)) {
            if(mDialOptionMenuBtn != null) {
                // The option handler performs the block and is left to answer the state.
                mDialOptionMenuBtn.handleBlockSongBixby();
            } else {
                MLog.info(LOG_TAG, "onWorkerFinished", "send response FAILURE");
                IAManager.getInstance().respondIfCurrent(stateId, 1);
            }
        } else if(TextUtils.equals("PreviousStation", stateId)) {
            // Only starts the skip; the reply is sent from onMetaChanged once metadata for the new
            // station arrives.
            RadioPlaybackServiceHelper radioPlaybackServiceHelper = RadioPlaybackServiceHelper.getSharedHelper(getActivity());
            radioPlaybackServiceHelper.skipToPreviousStation();

        } else if(TextUtils.equals("NextStation", stateId)) {
            RadioPlaybackServiceHelper radioPlaybackServiceHelper = RadioPlaybackServiceHelper.getSharedHelper(getActivity());
            radioPlaybackServiceHelper.skipToNextStation();

        } else if(TextUtils.equals("StationSelectTPO", stateId)) {
            // Adds a station by the state's rule id; replies are sent only when the current state
            // is the last state of the request.
            MilkUIWorker.getInstance().addTpoStationByRuleId(new IMilkUIWorker() {
                @Override
                public void showLoadingProgress(boolean show) {
                }

                @Override
                public void onWorkerFinished(boolean success, Bundle bundle) {
                    if(success) {
                        if(IAManager.getInstance().hasState()) {
                            State state = IAManager.getInstance().getState();

                            if(state != null && state.isLastState()) {
                                try {
                                    IAManager.getInstance().requestNlg(new NlgRequestInfo("StationSelectTPO").addScreenParam("SucceedPlaying", "Valid", "yes"), 0);
                                    IAManager.getInstance().respondIfCurrent(state.getStateId(), 0);
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {

                        String resType = null;
                        String responseCode = null;
                        if(bundle != null) {
                            resType = bundle.getString("ResType");
                            responseCode = bundle.getString("ResCode");
                        }

                        if(IAManager.getInstance().hasState()) {
                            State state = IAManager.getInstance().getState();

                            if(state != null && state.isLastState()) {

                                // A NOT_DEFINE parameter error reports the TPO name as missing;
                                // other failures report that playing did not succeed.
                                if(TextUtils.equals("NOT_DEFINE", resType) && TextUtils.equals("Parameter Error", responseCode)) {
                                    IAManager.getInstance().requestNlg(new NlgRequestInfo("StationSelectTPO").addScreenParam("TPOName","Exist", "no"), 0);
                                } else {
                                        IAManager.getInstance().requestNlg(new NlgRequestInfo("StationSelectTPO").addScreenParam("SucceedPlaying", "Valid", "no"), 0);
                                }
                                IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                            }
                        }
                    }
                }
            },getFragmentManager(), state.getRuleId());

        } else if(TextUtils.equals("StationSelect", stateId)) {
            // Takes the slot value of the first parameter named TPOName; a missing or empty name
            // answers with 1 without calling the worker.
            String tpoName = null;
           List<Parameter> list = state.getParameters();

           if(list != null && list.size() > 0) {

               for(Parameter parameter : list) {
                   if(TextUtils.equals(parameter.getParameterName(), "TPOName")) {
                       tpoName = parameter.getSlotValue();
                       break;
                   }
               }

               if (!TextUtils.isEmpty(tpoName)) {
                   MilkUIWorker.getInstance().addTpoStation(new IMilkUIWorker() {
                       @Override
                       public void showLoadingProgress(boolean show) {

                       }

                       @Override
                       public void onWorkerFinished(boolean success, Bundle bundle) {
                           if(success) {
                               IAManager.getInstance().requestNlg(new NlgRequestInfo("StationSelect").addScreenParam("SucceedPlaying", "Valid", "yes"), 0);
                               IAManager.getInstance().respondIfCurrent(stateId, 0);
                           } else {
                               String resType = null;
                               String responseCode = null;
                               if(bundle != null) {
                                   resType = bundle.getString("ResType");
                                   responseCode = bundle.getString("ResCode");
                               }

                               if(TextUtils.equals("NOT_DEFINE", resType) && TextUtils.equals("Parameter Error", responseCode)) {
                                   IAManager.getInstance().requestNlg(new NlgRequestInfo("StationSelect").addScreenParam("TPOName", "Exist", "no"), 0);
                               } else {
                                   IAManager.getInstance().requestNlg(new NlgRequestInfo("StationSelect").addScreenParam("SucceedPlaying", "Valid", "no"), 0);
                               }

                               IAManager.getInstance().respondIfCurrent(stateId, 1);
                           }
                       }
                   }, getFragmentManager(), tpoName);
               } else {
                   IAManager.getInstance().requestNlg(new NlgRequestInfo("StationSelect").addScreenParam("TPOName", "Exist", "no"), 0);
                   IAManager.getInstance().respondIfCurrent(stateId, 1);
               }
           } else {
               IAManager.getInstance().respondIfCurrent(stateId, 1);
           }

        } else if(TextUtils.equals("ShareSong", stateId)) {
            // Song sharing and the music video player are not performed on this screen; both
            // answer with CheckRadio "yes" and 0.
            IAManager.getInstance().requestNlg(new NlgRequestInfo("ShareSong").addScreenParam("CheckRadio", "Valid", "yes"), 0);
            IAManager.getInstance().respondIfCurrent(stateId, 0);
        } else if(TextUtils.equals("MusicVideoPlayer", stateId)) {
            IAManager.getInstance().requestNlg(new NlgRequestInfo("MusicVideoPlayer").addScreenParam("CheckRadio", "Valid", "yes"), 0);
            IAManager.getInstance().respondIfCurrent(stateId, 0);
        }
        else {
            // Unreachable for ids accepted by canExecuteBixbyState; any other id answers with 1.
            MLog.info(LOG_TAG, "onWorkerFinished", "send response FAILURE");
            IAManager.getInstance().respondIfCurrent(stateId, 1);
        }
    }

    @Override
    public java.util.LinkedHashSet<String> onScreenStatesRequested() {
        // A new set is built on each call, holding only "RadioTab".
        LinkedHashSet<String> list = new LinkedHashSet<>();
        list.add("RadioTab");

        return list;
    }
    //endregion

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        MLog.debug(LOG_TAG, "onConfigurationChanged", "newConfig: " + newConfig);

        // Recomputes the keyboard flag with the same reflection checks as onCreateView; resetting
        // first means a missing field reads as not covered.
        mKeyboardOn = false;

        if (PlatformUtils.isSamsungExperience(mContext)) {
            MLog.debug(LOG_TAG, "onCreateView", "isSemDevice is true ");
            MLog.debug(LOG_TAG, "onCreateView", "semMobileKeyboardCovered :  " + ReflectUtils.getIntField(newConfig, "semMobileKeyboardCovered"));
            mKeyboardOn = (ReflectUtils.getIntField(newConfig, "semMobileKeyboardCovered") == 1);
        } else {
            MLog.debug(LOG_TAG, "onCreateView", "isSemDevice is false ");

            try {
                Class<? extends  Configuration> confClass = newConfig.getClass();

                if (confClass.getField("MOBILEKEYBOARD_COVERED_YES").getInt(confClass) ==
                        confClass.getField("mobileKeyboardCovered").getInt(newConfig)) {
                    mKeyboardOn = true;
                }
            } catch (NoSuchFieldException e) {

            } catch (IllegalAccessException e) {

            } catch (IllegalArgumentException e) {

            }
        }

        // The dial is hidden with INVISIBLE, so it keeps its space in the layout.
        if (mKeyboardOn) {
            mDialContainerView.setVisibility(View.INVISIBLE);
        } else {
            mDialContainerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Listens for API 6 results registered in onCreateView; a non-zero response code swaps the
     * controls for the empty layout on the UI thread.
     */
    OnApiHandleCallback onApiHandleCallback = new OnApiHandleCallback() {
        @Override
        public void onApiCalled(int apiId, int requestId) {


        }

        @Override
        public void onApiHandled(int requestId, int api, int responseCode, Object result, final Object[] arguments) {

            switch (api) {
                case 6:
                    // Only failures change views; a response code of 0 leaves the screen as it is.
                    if(responseCode != 0){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mControlsContent.setVisibility(View.GONE);
                                mEmptyLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    break;
            }
        }
    };

    /**
     * False when the service or its user is null or the user type equals "-1"; any other user type
     * counts as logged in.
     */
    private boolean isLoginUser() {
        boolean isLogined = false;

        if(getRadioService() != null) {
            UserInfo userInfo = getRadioService().getUser();
            if(userInfo != null) {
                final String tokenStr = userInfo.getUserType();
                if(!tokenStr.equals("-1")) {
                    isLogined = true;
                }
            }
        }

        return isLogined;
    }

    /**
     * Only the mobile_data key matters; the refresh runs on the UI thread because setFeatures
     * touches views.
     */
    private ISettingObserver mSettingObserver = new ISettingObserver() {
        @Override
        public void onSettingChanged(String key, String value) {
            if("mobile_data".equals(key)) {
                MLog.debug(LOG_TAG, "onSettingChanged", "mobile data is changed");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setFeatures();
                    }
                });
            }
        }
    };

    /**
     * Created in onCreateView and held until the fragment is destroyed; several callers check it
     * for null because some callbacks can arrive before views exist.
     */
    private RequestSpinnerView mSpinnerView;
    private ViewGroup mSpinnerContainer;
    /**
     * Shown in place of mControlsContent after an API 6 failure or while there is no connection;
     * setFeatures and the network broadcast restore the controls.
     */
    private ViewGroup mEmptyLayout;
    private TextView mEmptyPromptTxt;
    private TextView mEmptyBtn;
}
