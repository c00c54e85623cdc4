/*
 * Runs a radio-screen banner that finds or creates a personal station and animates the result.
 * `enable()` shows the banner and an optional guide tip, and starts a looping glow unless the
 * banner was already clicked today. A banner click checks the user, the seed list and the pay
 * packages, then either jumps to a known station or sends a server request. While the request is
 * pending, a chain of animator sets plays: click, then a repeating loading cycle, then loaded,
 * then a move to screen centre, then a final pulse. `resultReceived`, `mPlstId` and `mImageUrl`
 * pass the request result into that chain. The click listener is removed while the chain runs and
 * restored when the final set ends.
 */
package com.samsung.radio.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.deeplink.DeepLinkManager;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.UserInfo;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.resolver.SmartStationSeedResolver;
import com.samsung.common.provider.resolver.StationResolver;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.DateTimeUtil;
import com.samsung.common.util.InterpolatorUtil;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.R;
import com.samsung.radio.dialog.LoginForSmartStationDialog;
import com.samsung.radio.dialog.NotEnoughSmartStationSeedDialog;
import com.samsung.radio.dialog.RedirectSamsungPayInstallDialog;
import com.samsung.radio.dialog.base.RadioOKDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Smart station banner
 */
public class SmartStationBanner {
    static final String TAG = SmartStationBanner.class.getSimpleName();
    /**
     * Receives the jump request with the station id and image url. It may be null, in which case
     * the jump is skipped in both the click handler and the transition end.
     */
    SmartStationBannerListener listener;
    private Activity activity;

    /**
     * Holds the six clones that make up one glow cycle, played one after another by `glowAnimSet`.
     */
    private ArrayList<Animator> glowAnimators;
    /**
     * Repeating glow shown before the banner is clicked; it restarts itself from its own end
     * listener until `stopGlowAnimation` removes that listener.
     */
    AnimatorSet glowAnimSet;
    private ValueAnimator glowScaleAnimator;
    /**
     * Shared by every animator that drives the glow image's scale, so the glow, click, loading and
     * loaded sets all write the same two properties and must not run at the same time.
     */
    private ValueAnimator.AnimatorUpdateListener glowScaleListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            mGlowImage.setScaleX((Float)animation.getAnimatedValue());
            mGlowImage.setScaleY((Float)animation.getAnimatedValue());
        }
    };

    /**
     * Short click bounce that scales the banner up and back while expanding the glow; its end
     * starts the loading cycle.
     */
    private AnimatorSet clickAnimSet;
    private ValueAnimator scaleUpAnimator;
    private ValueAnimator.AnimatorUpdateListener bannerScaleListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            mBannerLayout.setScaleX((Float)animation.getAnimatedValue());
            mBannerLayout.setScaleY((Float)animation.getAnimatedValue());
        }
    };

    private ValueAnimator glowAlphaAnimator;
    private ValueAnimator scaleDownAnimator;
    private ValueAnimator glowFadeAnimator;

    /**
     * One 3000 ms loading cycle that replays itself until `resultReceived` becomes true, then
     * hands over to `mLoadedAniSet`.
     */
    AnimatorSet mLoadingAniSet;
    private ValueAnimator rotateAnimator;
    private ValueAnimator pulseAnimator;
    private ArrayList<Animator> loadingAnimators;

    /**
     * Fades the banner icon in and shrinks the glow away; `backgroundFadeAnimator`'s end listener,
     * not this set's end, decides the next step.
     */
    AnimatorSet mLoadedAniSet;
    private ValueAnimator backgroundAnimator;
    private ValueAnimator backgroundFadeAnimator;
    private ArrayList<Animator> loadedAnimators;

    /**
     * Moves the banner from its corner position toward screen centre while fading it out, just
     * before the jump to the station.
     */
    AnimatorSet mBannerTranistionAniSet;
    private ValueAnimator moveXAnimator;
    private ValueAnimator moveYAnimator;
    private ValueAnimator moveFadeAnimator;
    /**
     * Start and end pixel positions for the move, computed once from the display size in
     * `initTransitionAnimation`; the banner is put back at `startX`/`startY` after the move.
     */
    int startX;
    int startY;
    private int endX;
    private int endY;

    /**
     * Last step of every click chain, whether the request succeeded or not; its end restores the
     * click listener and resets the alpha and rotation values left by the earlier sets.
     */
    AnimatorSet mFinalAniSet;
    private ValueAnimator shakeAnimator;

    private RelativeLayout tipLayout;
    private TextView tipText;
    private ImageView tipCloseButton;

    RelativeLayout mBannerLayout;
    ImageView mBannerIcon;
    ImageView mGlowImage;
    FrameLayout mRotatingFrame;
    private ImageView mPulseImage;

    /**
     * Set to true by the request callback whatever the outcome, which lets the loading cycle stop;
     * nothing shown here sets it back to false.
     */
    boolean resultReceived;
    /**
     * Decides whether a click jumps straight to the station or sends a new request; set by
     * `enable()` from stored preferences and by a successful request.
     */
    private boolean smartStationExists;
    /**
     * Station id to jump to; a null or empty value makes the loaded fade skip the move and the
     * jump.
     */
    String mPlstId;
    String mImageUrl;

    /**
     * The listener notifies smart station banner related events
     */
    public interface SmartStationBannerListener {
        /**
         * Called with the station id and image url, either directly from a click when a station
         * exists or at the end of the move animation.
         */
        void jumpToSmartStation(String id, String url);
    }

    /**
     * Wires the views under `parent` and builds every animator set before any click can arrive.
     * The click and animation listeners reference each other's sets, so all of them must exist by
     * the time the listeners are attached.
     */
    public SmartStationBanner(Activity activity, View parent, SmartStationBannerListener listener) {
        this.activity = activity;
        this.listener = listener;
        resultReceived = false;
        smartStationExists = false;
        // Seeds the id from stored stations so that `enable()` can treat an existing station as
        // already created.
        mPlstId = StationResolver.getFirstNonMyStationId(this.activity);
        mImageUrl = null;

        // A hardware layer on the parent lets the frequent scale, alpha and rotation updates on
        // its children render without redrawing the whole view tree each frame.
        parent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        tipLayout = (RelativeLayout) parent.findViewById(R.id.tip_layout);
        tipText = (TextView) parent.findViewById(R.id.tip_text);
        tipCloseButton = (ImageView) parent.findViewById(R.id.tip_close_button);
        mBannerLayout = (RelativeLayout) parent.findViewById(R.id.smart_station_banner);
        mBannerIcon = (ImageView) parent.findViewById(R.id.banner_icon);
        mGlowImage = (ImageView) parent.findViewById(R.id.glow);
        mRotatingFrame = (FrameLayout) parent.findViewById(R.id.frame_rotating);
        mPulseImage = (ImageView) parent.findViewById(R.id.pulse);

        // init animations
        initGlowAnimation();
        // Order among these init calls is free, since each only builds animators; they only meet
        // when listeners start one set from another at run time.
        initScaleAnimation();
        initLoadingAnimation();
        initTransitionAnimation();
        initShakeAnimation();

        // init tip
        String tipStr = this.activity.getString(R.string.smart_station_tip);
        // Underline and bold span the whole tip string (0 to length), so the tip reads as a link.
        SpannableString spannedText = new SpannableString(tipStr);
        spannedText.setSpan(new UnderlineSpan(), 0, spannedText.length(), 0);
        spannedText.setSpan(new StyleSpan(Typeface.BOLD), 0, spannedText.length(), 0);
        tipText.setText(spannedText);

        // One shared listener serves all four views and dispatches on view id; the banner entry is
        // removed and re-added around the animation chain.
        tipLayout.setOnClickListener(clickListener);
        tipText.setOnClickListener(clickListener);
        tipCloseButton.setOnClickListener(clickListener);
        mBannerLayout.setOnClickListener(clickListener);
    }

    /**
     * For the banner, the checks run in a fixed order: account user, then seed list, then pay
     * packages when `paytype` is 1, then existing station, then server request. Each failed check
     * shows a dialog, stops the glow and sends a "no" screen parameter.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.smart_station_banner:
                    // Storing today's date here is what keeps `startGlowAnimation` from glowing
                    // again on the same day, since it only glows when the stored day is before
                    // today.
                    Pref.putInt("com.samsung.radio.date_of_click_banner_for_smart_station", DateTimeUtil
                            .getToday());

                    // Demo builds force `paytype` 0, which skips the pay-package check below;
                    // otherwise the stored support type is used, defaulting to 2.
                    int paytype = MilkUIFeature.getInstance().isSmartStationDemoVersion() ? 0 : Pref.getInt("com.samsung.radio.smart_station_support_type", 2);

                    // user type check
                    final UserInfo info = ((BaseAppCompatActivity) activity).getMilkServiceHelper().getUser();
                    // A null user or a user type of "-1" counts as not signed in and goes to the
                    // login dialog branch at the end.
                    if (info != null && !"-1".equals(info.getUserType())) {
                        // seed check
                        if (!SmartStationSeedResolver.hasAvailableSeedList(activity)) {
                            // An empty seed list blocks creation: the glow stops and the assistant
                            // is told that no fixed seed exists.
                            MLog.debug(TAG, "onClick", "Not available seed exist.");
                            showNotEnoughSeedDialog();
                            stopGlowAnimation();
                            IAManager.getInstance().requestNlg(new NlgRequestInfo("JustForYou")
                                    .addScreenParam("FixedListSeed", "Exist", "no"), 0);
                            IAManager.getInstance().sendResponse("JustForYou", 0);
                        } else if (paytype == 1 && !MilkUtils.isPackageInstalled("com.samsung.android.spaylite") && (!MilkUtils.isPackageInstalled("com.samsung.android.spay") && MilkUtils.isPackageInstalled("com.samsung.android.spayfw") || MilkUtils.isPackageInstalled("com.samsung.android.spay") && MilkUtils.isSamsungPayNotReady(activity))){
                            // Reached only when `paytype` is 1, the lite package is absent, and
                            // either the framework package is present without the main package or
                            // the main package is present but not ready. The redirect dialog's
                            // positive button tests the same cases in turn.
                            MLog.info(TAG, "onClick", "Pay not installed.");
                            showRedirectPayDialog();
                            stopGlowAnimation();
                            IAManager.getInstance().requestNlg(new NlgRequestInfo("RadioTab")
                                    .addScreenParam("InstalledSamsungPay", "Valid", "no"), 0);
                            IAManager.getInstance().sendResponse("JustForYou", 0);
                        } else {
                            // A known station skips the server round trip and the whole animation
                            // chain, jumping right away when a listener is set.
                            if (smartStationExists) {
                                MLog.debug(TAG, "onClick", "Smart station already exist.");
                                if (listener != null) {
                                    listener.jumpToSmartStation(mPlstId, mImageUrl);
                                    IAManager.getInstance().requestNlg(new NlgRequestInfo("JustForYou")
                                            .addScreenParam("FixedListSeed", "Exist", "yes"), 0);
                                    IAManager.getInstance().sendResponse("JustForYou", 0);
                                }
                            } else {
                                // request to server
                                MLog.debug(TAG, "onClick", "Smart station not exist, request to server.");
                                // After this request is queued, the banner's click listener is
                                // cleared so repeated taps cannot start a second request or
                                // restart the chain, then the click animation begins. The request
                                // callback only writes state; the running animations read it when
                                // the current loading cycle ends.
                                MilkUIWorker.getInstance().requestSmartStation(new IMilkUIWorker() {
                                    @Override
                                    public void onWorkerFinished(boolean result, Bundle resultMsg) {
                                        MLog.debug(TAG, "onWorkerFinished", "Request succeeded : "
                                                + result + ", " + resultMsg);
                                        // Set before the result branch, so even a failed request
                                        // ends the loading loop after at most one more 3000 ms
                                        // cycle.
                                        resultReceived = true;
                                        // A true result with a null bundle is handled as a
                                        // failure.
                                        if (result && resultMsg != null) {
                                            smartStationExists = true;
                                            // The station id and image url are read from the
                                            // bundle under the keys "ResType" and "ResCode" as
                                            // written here; the transition end later passes both
                                            // to the listener.
                                            mPlstId = (String) resultMsg
                                                    .get("ResType");
                                            mImageUrl = (String) resultMsg
                                                    .get("ResCode");
                                            MLog.debug(TAG, "onWorkerFinished", "Smart station id : "
                                                    + mPlstId);
                                            IAManager.getInstance().requestNlg(new NlgRequestInfo("JustForYou")
                                                    .addScreenParam("FixedListSeed", "Exist", "yes"), 0);
                                            IAManager.getInstance().sendResponse("JustForYou", 0);
                                        } else {
                                            IAManager.getInstance().requestNlg(new NlgRequestInfo("JustForYou")
                                                    .addScreenParam("FixedListSeed", "Exist", "no"), 0);
                                            IAManager.getInstance().sendResponse("JustForYou", 0);
                                            // Clearing the id on failure makes the loaded fade
                                            // skip the move animation and the jump. It then runs
                                            // mFinalAniSet directly, which puts the click
                                            // listener back.
                                            mPlstId = null;
                                        }
                                    }

                                    @Override
                                    public void showLoadingProgress(boolean show) {
                                        /* no impl */
                                    }
                                }, activity.getFragmentManager(), false);
                                // release button clicked
                                mBannerLayout.setOnClickListener(null);
                                // start animations
                                startClickAnimation();
                                // Only records a click event through `SubmitLog`; any exception it
                                // throws is printed and swallowed so the animations already
                                // started keep running.
                                startLoginCheck();
                            }
                        }
                    } else {
                        MLog.debug(TAG, "onClick", "Not account user : " + info);
                        // The glow is stopped for good, since `stopGlowAnimation` drops its repeat
                        // listener.
                        showLoginDialog();
                        stopGlowAnimation();
                        IAManager.getInstance().requestNlg(new NlgRequestInfo("JustForYou")
                                .addScreenParam("FixedListSeed", "Exist", "no"), 0);
                        IAManager.getInstance().sendResponse("JustForYou", 0);
                    }
                    break;
                case R.id.tip_text:
                    // The stored guide url is appended unencoded to the deep link; `showGuideTips`
                    // only makes this tip visible when that url is non-empty.
                    String url = "radio://announcement?action=launch&target=webview&link="
                            + Pref.getString("com.samsung.radio.smart_station_guide_url", null);
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    DeepLinkManager.getInstance().handleDeepLink(activity, intent);
                    MLog.debug(TAG, "onClick", "Tip message clicked, url : " + url);
                    // Every tip-related click hides the tip for the rest of this screen; the show
                    // count itself is only raised in `showGuideTips`.
                    tipLayout.setVisibility(View.GONE);
                    break;
                case R.id.tip_close_button:
                    MLog.debug(TAG, "onClick", "Tip close button clicked");
                    tipLayout.setVisibility(View.GONE);
                    break;
                case R.id.tip_layout:
                    MLog.debug(TAG, "onClick", "Tip blank space clicked");
                    tipLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds one glow cycle by reconfiguring a single template animator and cloning it after each
     * change. Each clone keeps the values, duration, interpolator and update listener it had at
     * cloning time. The cycle runs 0 to 1.5 (400 ms), three 600 ms swings between 1.5 and 0.6,
     * then 0.6 to 1.4 (600 ms) and 1.4 to 0 (350 ms), 3150 ms in all.
     */
    private void initGlowAnimation() {
        // init glow animation - scale
        glowAnimators = new ArrayList<>();
        glowScaleAnimator = ValueAnimator.ofFloat(0f, 1.5f);
        glowScaleAnimator.setDuration(400);
        glowScaleAnimator.setInterpolator(InterpolatorUtil.createPathInterpolator(0.59f, 0, 0.74f, 1));
        glowScaleAnimator.addUpdateListener(glowScaleListener);
        // The clone must be taken before the template is changed again; adding the template itself
        // would make every entry share its final settings.
        glowAnimators.add(glowScaleAnimator.clone());
        // Keeps the 600 ms duration and default interpolator for the next three clones, which only
        // change their start and end values.
        glowScaleAnimator.setFloatValues(1.5f, 0.6f);
        glowScaleAnimator.setDuration(600);
        glowScaleAnimator.setInterpolator(InterpolatorUtil.getDefaultInterpolator());
        glowAnimators.add(glowScaleAnimator.clone());
        glowScaleAnimator.setFloatValues(0.6f, 1.5f);
        glowAnimators.add(glowScaleAnimator.clone());
        glowScaleAnimator.setFloatValues(1.5f, 0.6f);
        glowAnimators.add(glowScaleAnimator.clone());
        glowScaleAnimator.setFloatValues(0.6f, 1.4f);
        glowScaleAnimator.setInterpolator(InterpolatorUtil.createPathInterpolator(0.33f, 0, 0.74f, 1));
        glowAnimators.add(glowScaleAnimator.clone());
        glowScaleAnimator.setFloatValues(1.4f, 0f);
        glowScaleAnimator.setDuration(350);
        glowScaleAnimator.setInterpolator(InterpolatorUtil.createPathInterpolator(0.73f, 0.04f, 0.67f, 1));
        glowAnimators.add(glowScaleAnimator.clone());
        // `playSequentially` chains the clones, so each one starts when the previous one ends, and
        // the set ends with the glow back at scale 0.
        glowAnimSet = new AnimatorSet();
        glowAnimSet.playSequentially(glowAnimators);
        // Restarting from the end listener makes the glow loop forever. The 2000 ms start delay
        // set in `startGlowAnimation` stays on the set, so each loop also waits before replaying.
        glowAnimSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                glowAnimSet.start();
            }
        });
    }

    /**
     * Builds a 334 ms bounce from two 167 ms halves played together, the second half using a 167
     * ms start delay. Banner scale goes 1 to 1.07 and back to 1. Glow scale goes 0 to 1.4, then
     * settles at 0.65, which is where the loading pulse starts.
     */
    private void initScaleAnimation() {
        // init banner scale animation and glow scale animation
        scaleUpAnimator = ValueAnimator.ofFloat(1f, 1.07f);
        scaleUpAnimator.setDuration(167);
        scaleUpAnimator.setInterpolator(InterpolatorUtil.getDefaultInterpolator());
        scaleUpAnimator.addUpdateListener(bannerScaleListener);

        // Despite its name, this animator drives the glow's scale through `glowScaleListener`, not
        // its alpha.
        glowAlphaAnimator = ValueAnimator.ofFloat(0f, 1.4f);
        glowAlphaAnimator.setDuration(167);
        glowAlphaAnimator.setInterpolator(InterpolatorUtil.getDefaultInterpolator());
        glowAlphaAnimator.addUpdateListener(glowScaleListener);

        // The start delay equal to the first half's duration turns `playTogether` into a
        // back-to-back sequence without a second set.
        scaleDownAnimator = ValueAnimator.ofFloat(1.07f, 1f);
        scaleDownAnimator.setDuration(167);
        scaleDownAnimator.setStartDelay(167);
        scaleDownAnimator.setInterpolator(InterpolatorUtil.getDefaultInterpolator());
        scaleDownAnimator.addUpdateListener(bannerScaleListener);

        // Ends at 0.65 so the first loading pulse, which starts at 0.65, picks up without a jump
        // in glow size.
        glowFadeAnimator = ValueAnimator.ofFloat(1.4f,0.65f);
        glowFadeAnimator.setDuration(167);
        glowFadeAnimator.setStartDelay(167);
        glowFadeAnimator.setInterpolator(InterpolatorUtil.getDefaultInterpolator());
        glowFadeAnimator.addUpdateListener(glowScaleListener);

        // The glow is made visible at start because `stopGlowAnimation` just hid it.
        clickAnimSet = new AnimatorSet();
        clickAnimSet.playTogether(scaleUpAnimator, scaleDownAnimator, glowAlphaAnimator, glowFadeAnimator);
        clickAnimSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mGlowImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Chaining from the click end means loading always follows the bounce, whether or
                // not the request has already returned.
                mLoadingAniSet.start();
            }
        });
    }

    /**
     * One loading cycle lasts 3000 ms. The frame turns a full 360 degrees while the glow grows
     * from 0.65 to 1.2 (800 to 1800 ms) and shrinks back to 0.65 (1800 to 3000 ms). Both end where
     * they began, so a repeat shows no jump.
     */
    private void initLoadingAnimation() {
        // init loading animation - rotation, glow scale
        loadingAnimators = new ArrayList<>();
        // Integer degrees; `rotationListener` subtracts 45, so the frame goes from -45 to 315,
        // matching the -45 set in `startClickAnimation`.
        rotateAnimator = ValueAnimator.ofInt(0, 360);
        rotateAnimator.setDuration(3000);
        rotateAnimator.addUpdateListener(rotationListener);
        rotateAnimator.setInterpolator(InterpolatorUtil.createPathInterpolator(0.7f, 0.2f, 0.3f, 0.8f));
        loadingAnimators.add(rotateAnimator);
        // The first pulse starts after an 800 ms delay, leaving the glow at the 0.65 reached by
        // the click bounce until then.
        pulseAnimator = ValueAnimator.ofFloat(0.65f, 1.2f);
        pulseAnimator.setDuration(1000);
        pulseAnimator.setStartDelay(800);
        pulseAnimator.addUpdateListener(glowScaleListener);
        pulseAnimator.setInterpolator(InterpolatorUtil.createPathInterpolator(0.35f, 0.19f, 0.7f, 1));
        loadingAnimators.add(pulseAnimator.clone());
        // The template already has `glowScaleListener` attached, so this second call leaves the
        // template, and the clone taken next, with that listener registered twice.
        pulseAnimator.setFloatValues(1.2f, 0.65f);
        pulseAnimator.setDuration(1200);
        pulseAnimator.setStartDelay(1800);
        pulseAnimator.addUpdateListener(glowScaleListener);
        pulseAnimator.setInterpolator(InterpolatorUtil.getDefaultInterpolator());
        loadingAnimators.add(pulseAnimator.clone());

        mLoadingAniSet = new AnimatorSet();
        mLoadingAniSet.playTogether(loadingAnimators);
        // Waiting for the end of a whole cycle before checking the result keeps the rotation and
        // pulse from stopping mid-swing.
        mLoadingAniSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is written by the request callback; if it never arrives, this loop
                // keeps restarting with the banner click disabled.
                if (resultReceived) {
                    MLog.debug(TAG, "mLoadingAniSet end", "Result received.");
                    mLoadedAniSet.start();
                } else {
                    MLog.debug(TAG, "mLoadingAniSet end", "Result not received, repeat.");
                    mLoadingAniSet.start();
                }
            }
        });

        // init loaded animation - rotation, icon fade, glow scale
        loadedAnimators = new ArrayList<>();
        // The same `rotateAnimator` instance is also in the loading set, so the frame keeps
        // turning through the loaded phase.
        loadedAnimators.add(rotateAnimator);
        // Fades the banner icon from alpha 0 to 1 between 600 and 1200 ms; the icon's alpha is
        // reset to 0 at the end of `mFinalAniSet` so the next run starts hidden.
        backgroundFadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        backgroundFadeAnimator.setStartDelay(600);
        backgroundFadeAnimator.setDuration(600);
        backgroundFadeAnimator.addUpdateListener(glowImageAlphaListener);
        backgroundFadeAnimator.setInterpolator(new LinearInterpolator());
        backgroundFadeAnimator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // An empty id, for example after a failed request, skips the transition and jump
                // and goes straight to mFinalAniSet.
                if (!TextUtils.isEmpty(mPlstId)) {
                    MLog.debug(TAG, "mLoadedBackgroundAni end", "Station id : " + mPlstId);
                    // start translation animation
                    mBannerTranistionAniSet.start();
                } else {
                    mFinalAniSet.start();
                }
            }
        });
        loadedAnimators.add(backgroundFadeAnimator);
        // Glow shrink in three clones: 0.65 to 0.58 (0 to 333 ms), 0.58 to 0.49 (333 to 630 ms),
        // then 0.49 to 0 (630 to 1200 ms). The glow vanishes exactly as the icon becomes fully
        // visible.
        backgroundAnimator = ValueAnimator.ofFloat(0.65f, 0.58f);
        backgroundAnimator.setDuration(333);
        backgroundAnimator.addUpdateListener(glowScaleListener);
        backgroundAnimator.setInterpolator(InterpolatorUtil.createPathInterpolator(0.33f, 0, 0.67f, 0.41f));
        loadedAnimators.add(backgroundAnimator.clone());
        // The start delay equals the previous clone's duration so the steps run one after another
        // inside `playTogether`.
        backgroundAnimator.setFloatValues(0.58f, 0.49f);
        backgroundAnimator.setStartDelay(333);
        backgroundAnimator.setDuration(297);
        backgroundAnimator.setInterpolator(InterpolatorUtil.createPathInterpolator(0.33f, 1.21f, 0.67f, -1.87f));
        loadedAnimators.add(backgroundAnimator.clone());
        // Delay 630 is 333 plus 297, the end of the previous step.
        backgroundAnimator.setFloatValues(0.49f, 0f);
        backgroundAnimator.setStartDelay(630);
        backgroundAnimator.setDuration(570);
        backgroundAnimator.setInterpolator(InterpolatorUtil.getDefaultInterpolator());
        loadedAnimators.add(backgroundAnimator.clone());

        // The next step is started from `backgroundFadeAnimator`'s end at 1200 ms, so the move
        // begins while the 3000 ms rotation is still running.
        mLoadedAniSet = new AnimatorSet();
        mLoadedAniSet.playTogether(loadedAnimators);
    }

    /**
     * Derives the move path from the display size. Example: a 1080-pixel-wide screen, a final
     * width of 200 and an end margin of 40 give `startX` = 1080 - 200 - 40 = 840 and `endX` = 540
     * - 100 = 440.
     */
    private void initTransitionAnimation() {
        // screen size
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);

        // The large margin stands in as the tip's height in the vertical end position, so the
        // banner stops above true centre.
        int tipSize = activity.getResources().getDimensionPixelSize(R.dimen.views_margin_large);
        int marginSmall = activity.getResources().getDimensionPixelSize(R.dimen.views_margin_small_2);
        int mFinalWidth = activity.getResources().getDimensionPixelSize(R.dimen.smart_station_transition_final_width);
        int mFinalHeight = activity.getResources().getDimensionPixelSize(R.dimen.smart_station_transition_final_height);
        int startMarginEnd = activity.getResources().getDimensionPixelSize(R.dimen.smart_station_banner_start_margin_end);
        int startMarginTop = activity.getResources().getDimensionPixelSize(R.dimen.smart_station_banner_start_margin_top);
        // Start is the banner's top-right resting spot: right edge inset by the end margin, top
        // inset by the top margin.
        startX = size.x - mFinalWidth - startMarginEnd;
        startY = startMarginTop;
        endX = size.x/2 - mFinalWidth/2;
        // Example: screen height 1920, final height 200, tip size 48 and small margin 16 give 960
        // - 100 - 48 - 16 = 796.
        endY = size.y/2 - mFinalHeight/2 - tipSize - marginSmall;

        // X and Y use different interpolators, so the banner travels along a curve rather than a
        // straight line.
        moveXAnimator = ValueAnimator.ofInt(startX, endX);
        moveXAnimator.setDuration(500);
        moveXAnimator.setInterpolator(InterpolatorUtil.getDefaultInterpolator());
        moveXAnimator.addUpdateListener(bannerXListener);
        moveYAnimator = ValueAnimator.ofInt(startY, endY);
        moveYAnimator.setDuration(500);
        moveYAnimator.setInterpolator(InterpolatorUtil.getVerticalMoveInterpolator());
        moveYAnimator.addUpdateListener(bannerYListener);
        // The fade runs from 100 to 500 ms, so the banner is fully transparent exactly when the
        // move ends.
        moveFadeAnimator = ValueAnimator.ofFloat(1, 0);
        moveFadeAnimator.setDuration(400);
        moveFadeAnimator.setStartDelay(100);
        moveFadeAnimator.setInterpolator(InterpolatorUtil.getDefaultInterpolator());
        moveFadeAnimator.addUpdateListener(bannerAlphaListener);

        mBannerTranistionAniSet = new AnimatorSet();
        mBannerTranistionAniSet.playTogether(moveXAnimator, moveYAnimator, moveFadeAnimator);
        // Jumps first, then starts the final pulse. The banner is put back at its start spot while
        // still transparent; its alpha returns to 1 only when `mFinalAniSet` ends.
        mBannerTranistionAniSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                MLog.debug(TAG, "mBannerTrasitionAniSet end", "Station id : " + mPlstId);
                // Checks the id again because the listener may be null; an empty id here still
                // runs the final set and resets the position.
                if (!TextUtils.isEmpty(mPlstId) && listener != null) {
                    listener.jumpToSmartStation(mPlstId, mImageUrl);
                }
                mFinalAniSet.start();
                mBannerLayout.setX(startX);
                mBannerLayout.setY(startY);
            }
        });
    }

    /**
     * Builds the closing pulse: the pulse image's alpha goes 0 to 0.5 over 200 ms, then reverses
     * once, 400 ms in all, ending back at 0.
     */
    private void initShakeAnimation() {
        // init final animation - pulse, setOnClickListener
        shakeAnimator = ValueAnimator.ofFloat(0f, 0.5f);
        shakeAnimator.setDuration(200);
        // `REVERSE` with a repeat count of 1 plays the forward pass and then one backward pass.
        shakeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        shakeAnimator.setRepeatCount(1);
        shakeAnimator.setInterpolator(InterpolatorUtil.createPathInterpolator(0.61f, 0, 0.67f, 1));
        shakeAnimator.addUpdateListener(pulseAlphaListener);

        mFinalAniSet = new AnimatorSet();
        mFinalAniSet.playTogether(shakeAnimator);
        // Every click chain ends here, so this is the single place that makes the banner clickable
        // again and clears the leftover view state.
        mFinalAniSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the listener removed when the request was sent; until this runs,
                // `clickBanner()` and taps do nothing.
                mBannerLayout.setOnClickListener(clickListener);

                // reset alpha after transition animation
                mBannerLayout.setAlpha(1f);
                // reset rotation for loadingAnimator
                mRotatingFrame.setRotation(0f);
                // reset icon alpha for loaded animation
                mBannerIcon.setAlpha(0f);
            }
        });
    }

    /**
     * Shows the smart station banner and its guide tip, starts the glow animation
     * and checks whether a smart station already exists
     */
    public void enable() {

        // Calling `enable()` again while visible neither re-counts the tip nor restarts the glow
        // or the existence check.
        if (mBannerLayout.getVisibility() == View.VISIBLE) {
            MLog.debug(TAG, "enableSmartStationBanner", "Already enabled");
        } else {
            mBannerLayout.setVisibility(View.VISIBLE);
            showGuideTips();
            // play glow animation
            startGlowAnimation();
            // check if smart station exists
            int today = DateTimeUtil.getToday();
            // The creation day defaults to 0, which fails the check below whenever today's value
            // is positive.
            int createdDay = Pref.getInt("com.samsung.radio.date_of_latest_create_smart_station", 0);
            MLog.debug(TAG, "enableSmartStationBanner", "Station id : " + mPlstId
                    + ", Created day : " + createdDay + ", Today : " + today);
            // A stored station counts only if an id is known and it was created today or later;
            // otherwise a click will request a new one.
            if (!TextUtils.isEmpty(mPlstId) && createdDay >= today) {
                smartStationExists = true;
            } else {
                smartStationExists = false;
            }
        }
    }

    /**
     * Shows the tip on at most three `enable()` calls overall, and only while a guide url is
     * stored, since the tip's link depends on it.
     */
    private void showGuideTips() {
        int showCount = Pref.getInt("com.samsung.radio.smart_station_guide_show", 0);
        String url = Pref.getString("com.samsung.radio.smart_station_guide_url", null);
        MLog.debug(TAG, "Banner Tips", "Showing count : " + showCount + ", link url : " + url);
        // Example: a count of 2 with a url shows the tip and stores 3; the next call finds 3 and
        // hides it.
        if (showCount < 3 && !TextUtils.isEmpty(url)) {
            showCount += 1;
            Pref.putInt("com.samsung.radio.smart_station_guide_show", showCount);
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Glows only when the stored click day is before today, so a banner clicked today stays still.
     */
    private void startGlowAnimation() {
        int today = DateTimeUtil.getToday();
        int clicked = Pref.getInt("com.samsung.radio.date_of_click_banner_for_smart_station", 0);
        MLog.debug(TAG, "startGlowAnimation", "Banner clicked : " + clicked + ", today : " + today);
        // first glow animation start, will repeat after animation end
        if (clicked < today) {
            // Guards against a second `start()` restarting a set that is already running or
            // waiting in its start delay.
            if (!glowAnimSet.isRunning() && !glowAnimSet.isStarted()) {
                glowAnimSet.setStartDelay(2000);
                glowAnimSet.start();
            } else {
                MLog.debug(TAG, "startGlowAnimation", "LightGlowAniSet is already running");
            }
        }
    }

    /**
     * Listeners are removed before `end()` because `end()` fires `onAnimationEnd`, which would
     * otherwise restart the loop. The repeat listener is not re-added anywhere shown, so a later
     * `startGlowAnimation` plays one cycle without looping.
     */
    private void stopGlowAnimation() {
        if (glowAnimSet != null) {
            glowAnimSet.removeAllListeners();
            glowAnimSet.end();
            mGlowImage.setVisibility(View.GONE);
        }
    }

    /**
     * The frame is set to -45 first so the loading rotation, which starts at 0 minus 45, begins
     * without a visible snap.
     */
    private void startClickAnimation() {
        // stop glow animation
        stopGlowAnimation();
        // set start position
        mRotatingFrame.setRotation(-45f);
        // start scale animation
        clickAnimSet.start();
    }

    /**
     * Offsets the rotation by -45 degrees, so values 0 to 360 map to -45 to 315.
     */
    private ValueAnimator.AnimatorUpdateListener rotationListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated value is an `Integer` from `ofInt`, unboxed to int before the float
            // subtraction.
            mRotatingFrame.setRotation((int)animation.getAnimatedValue()-45f);
        }
    };

    /**
     * The positive button asks the hosting activity to start login; this cast assumes the activity
     * is a `BaseAppCompatActivity`, as the click handler also does.
     */
    private void showLoginDialog() {
        LoginForSmartStationDialog loginDialog = new LoginForSmartStationDialog();
        loginDialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
            @Override
            public void onNegativeClick() {
                // do nothing
            }

            @Override
            public void onPositiveClick() {
                ((BaseAppCompatActivity) activity).startLogin();
            }
        });

        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.add(loginDialog, LoginForSmartStationDialog.class.getSimpleName());
        // `commitAllowingStateLoss` avoids the exception a normal commit throws after the activity
        // has saved its state, at the cost of the dialog not being restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Information only: both buttons just dismiss, with no retry.
     */
    private void showNotEnoughSeedDialog() {
        NotEnoughSmartStationSeedDialog notEnoughSmartStationSeedDialog = new NotEnoughSmartStationSeedDialog();
        notEnoughSmartStationSeedDialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
            @Override
            public void onNegativeClick() {
                // do nothing
            }

            @Override
            public void onPositiveClick() {
                // do nothing
            }
        });

        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.add(notEnoughSmartStationSeedDialog, NotEnoughSmartStationSeedDialog.class.getSimpleName());
        ft.commitAllowingStateLoss();
    }


    /**
     * The positive button re-tests the same package cases as the click check, in order, and takes
     * the first that matches.
     */
    private void showRedirectPayDialog() {
        RedirectSamsungPayInstallDialog redirectSamsungPayInstallDialog = new RedirectSamsungPayInstallDialog();
        redirectSamsungPayInstallDialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
            @Override
            public void onNegativeClick() {
                // do nothing
            }

            @Override
            public void onPositiveClick() {
                // The lite package being present means the pay check should not have failed, so
                // there is nothing to launch and only an error is logged.
                if (MilkUtils.isPackageInstalled("com.samsung.android.spaylite")) {
                    MLog.error(TAG, "onPositiveButtonClicked", "Mini is already installed!!");
                } else if (MilkUtils.isPackageInstalled("com.samsung.android.spay") && MilkUtils.isSamsungPayNotReady(activity)) {
                    // Opens the installed but not-ready main package so it can finish setup.
                    // `NEW_TASK` starts it in its own task, and a null launch intent is skipped.
                    Intent i = activity.getPackageManager().getLaunchIntentForPackage("com.samsung.android.spay");
                    if (i != null) {
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(i);
                    }
                } else if (!MilkUtils.isPackageInstalled("com.samsung.android.spay") && MilkUtils.isPackageInstalled("com.samsung.android.spayfw")) {
                    try {
                        Intent intent2 = new Intent("android.intent.action.VIEW");
                        intent2.setData(Uri.parse("market://details?id=com.samsung.android.spay"));
                        activity.startActivity(intent2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    MLog.error(TAG, "onPositiveButtonClicked", "Can not execute Action");
                }
            }
        });

        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.add(redirectSamsungPayInstallDialog, RedirectSamsungPayInstallDialog.class.getSimpleName());
        ft.commitAllowingStateLoss();
    }

    /**
     * Despite the name, this only sends one click log entry with fixed screen and event codes and
     * an empty extras map.
     */
    private void startLoginCheck() {
        try {
            // Logging failures are printed and swallowed so they cannot break the click flow.
            SubmitLog.getInstance(activity.getApplication()).logClickEvent(
                    "1010", "2150", new HashMap<String, String>());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Listeners for animation
    private ValueAnimator.AnimatorUpdateListener glowImageAlphaListener = new ValueAnimator.AnimatorUpdateListener() {
        // Sets the banner icon's alpha during the loaded phase; the icon rests at 0 between runs.
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            mBannerIcon.setAlpha((Float) animation.getAnimatedValue());
        }
    };

    /**
     * Values come from `ofInt`, so they are unboxed to int before being passed to `setX` and
     * `setY`.
     */
    private ValueAnimator.AnimatorUpdateListener bannerXListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            mBannerLayout.setX((int)animation.getAnimatedValue());
        }
    };

    private ValueAnimator.AnimatorUpdateListener bannerYListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            mBannerLayout.setY((int)animation.getAnimatedValue());
        }
    };

    /**
     * Fades the whole banner during the move; only the end of `mFinalAniSet` puts it back to 1.
     */
    private ValueAnimator.AnimatorUpdateListener bannerAlphaListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            mBannerLayout.setAlpha((Float) animation.getAnimatedValue());
        }
    };

    /**
     * Drives the pulse image's alpha for the final shake, which goes up to 0.5 and back to 0.
     */
    private ValueAnimator.AnimatorUpdateListener pulseAlphaListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            mPulseImage.setAlpha((Float)animation.getAnimatedValue());
        }
    };

    /**
     * Triggers the same path as a tap through the banner's click listener. While the chain runs
     * that listener is null, so the call does nothing until `mFinalAniSet` ends.
     */
    public void clickBanner() {
        mBannerLayout.callOnClick();
    }

    /**
     * Leaves only `onAnimationEnd` abstract, so each anonymous subclass must supply it and may
     * override `onAnimationStart`, as the click set does.
     */
    abstract class AnimatorEndListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            // do nothing
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // do nothing
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // do nothing
        }
    }
}
