package com.samsung.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.deeplink.DeepLinkManager;
import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.model.Popup;
import com.samsung.common.service.playback.PlaybackService;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.activity.BaseBlurActivity;

import java.util.Calendar;

/**
 * A {@link android.app.Activity} Activity class that displays web contents.
 * @see android.app.Activity
 */
public class WebViewActivity extends BaseBlurActivity implements DeepLinkConstant {

    private static final String TAG = WebViewActivity.class.getSimpleName();

    protected WebView webView;
    protected View loadingView;
    protected View customView;

    /**
     * Main-looper handler used only for the load timer, so removeCallbacksAndMessages(null) here
     * cancels just that pending runnable.
     */
    protected Handler handler;
    FullscreenableChromeClient chromeClient;
    /**
     * Flipped by every DO_NOT_SHOW deep link; a period-based hide time is computed only while it
     * is true after the flip.
     */
    protected boolean doNotShow = false;
    /**
     * isModServiceConnected saves this popup's doNotShowTime only when its id is non-null and the
     * time is non-zero.
     */
    protected Popup popup = new Popup();

    /**
     * Set by the first timer expiry and cleared nowhere in this class, so there is at most one
     * automatic reload for the life of the activity.
     */
    private boolean loadRetried = false;
    /**
     * Last URL reported by onPageStarted; the timer reloads it on its first expiry.
     */
    private String pendingUrl = null;
    /**
     * Static, so shared by all instances; a key-down sends a command only while this is false, and
     * any non-down event clears it, so repeated downs while a key is held send one command.
     */
    private static boolean keyHandled = false;

    /**
     * Starts PlaybackService with the given action through the application context, not this
     * activity.
     */
    private static void sendPlaybackCommand(String intentCommand) {
        MLog.info(TAG, "startServiceCommand", "intentCommand: " + intentCommand);

        Intent intent = new Intent(MilkApplication.getContext().getApplicationContext(), PlaybackService.class);
        intent.setAction(intentCommand);
        MilkApplication.getContext().getApplicationContext().startService(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is the normal state; onShowCustomView switches to sensor orientation and
        // onHideCustomView restores portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Register a receiver that gets locale changes and headset plug events.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(actionReceiver, filter);
        setContentView(R.layout.web_view_activity_content);

        webView = (WebView) findViewById(R.id.web_view);
        loadingView = findViewById(R.id.web_loading_view);
        webView.setHorizontalScrollBarEnabled(false);
        // Fixes text zoom at 100 percent, so the page's text size does not follow the system font
        // scale.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.WHITE);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Handle app deep links and intent:// URLs ourselves
                if (null != url) {
                    if (url.startsWith("radio://")) {
                        return handleDeepLink(url);
                    } else if (url.startsWith("intent://")) {
                        try {
                            // Clearing component and selector and adding BROWSABLE leaves the
                            // parsed package, action and data to choose the target; any exception
                            // from parsing or launching is printed and the URL falls through to
                            // super.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            // The package counts as installed when it has a launch intent;
                            // otherwise the market details URI for that package id is opened
                            // instead.
                            if (getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                                startActivity(intent);
                                return true;
                            } else {
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                                startActivity(marketIntent);
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                MLog.info(TAG, "onPageStarted", "Loading web page is started.");
                MLog.debug(TAG, "onPageStarted", "URL : " + url);

                // Each page start, redirects included, replaces any pending timer with a fresh
                // 40-second one.
                pendingUrl = url;
                handler.removeCallbacksAndMessages(null);
                startLoadTimer();
                loadingView.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                // A finished load cancels the timer, so the stall handling never runs for this
                // page.
                handler.removeCallbacksAndMessages(null);
                loadingView.setVisibility(View.GONE);
                super.onPageFinished(view, url);
                MLog.info(TAG, "onPageFinished", "Loading web page is finished.");
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                MLog.info(TAG, "shouldOverrideKeyEvent", "Keyevent get WebView");

                int keyCode = event.getKeyCode();

                // Media keys map to playback service actions on the first down only; the flag is
                // reset by the matching up event.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!keyHandled) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                                sendPlaybackCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PLAY");
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            case KeyEvent.KEYCODE_MEDIA_STOP:
                                sendPlaybackCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PAUSE");
                                break;
                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                                sendPlaybackCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NEXT");
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                sendPlaybackCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PREV");
                                break;
                            case KeyEvent.KEYCODE_MEDIA_REWIND:
                                sendPlaybackCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PREV_STATION");
                                break;
                            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                                sendPlaybackCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NEXT_STATION");
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                sendPlaybackCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_TOGGLE_PLAY");
                                break;
                            // Volume keys are logged only and send no command.
                            case KeyEvent.KEYCODE_VOLUME_UP:
                            case KeyEvent.KEYCODE_VOLUME_DOWN:
                            case KeyEvent.KEYCODE_VOLUME_MUTE:
                                MLog.info(TAG, "onReceive", "key code volume");
                                break;
                            default:
                                break;
                        }
                        keyHandled = true;
                    }
                } else {
                    keyHandled = false;
                }

                // The super result is returned regardless, so the key is not consumed here and the
                // WebView still receives it.
                return super.shouldOverrideKeyEvent(view, event);
            }
        });
        chromeClient = new FullscreenableChromeClient();
        webView.setWebChromeClient(chromeClient);
        handler = new Handler(Looper.getMainLooper());
    }

    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the WebView's pause and resume state in step with the activity lifecycle.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides a showing custom view first so its callback is told before the activity goes away.
        if (customView != null) {
            chromeClient.onHideCustomView();
        }
        unregisterReceiver(actionReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home closes the notice the same way back does when there is no history; other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            getBottomView();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: a full-screen custom view is dismissed first, then web history is walked,
        // and only then is the notice closed.
        if (customView != null) {
            chromeClient.onHideCustomView();
        } else if (webView.canGoBack()) {
            MLog.debug(TAG, "onBackPressed", "Go back.");
            webView.goBack();
        } else {
            MLog.debug(TAG, "onBackPressed", "Close notice.");
            isModServiceConnected();
        }
    }

    private void getBottomView() {
        MLog.debug(TAG, "onHomeKeyPressed", "Close notice.");
        isModServiceConnected();
    }

    /**
     * Cancels the load timer so it cannot fire after closing, then sets a canceled result. It
     * persists the hide time when the service is available and the popup has an id and a non-zero
     * time, then finishes.
     */
    private void isModServiceConnected() {
        handler.removeCallbacksAndMessages(null);
        setResult(RESULT_CANCELED, new Intent());
        if (getServiceHelper().isServiceAvailable() && popup.getPopupId() != null && popup.getDoNotShowTime() != 0) {
            getServiceHelper().updateDoNotShowTime(popup);
        }
        finish();
    }

    /**
     * Returns true whenever scheme, host and action all parse, even if no branch acts. It returns
     * false when any of them is null, or when the period is not a number.
     */
    protected boolean handleDeepLink(String deepLinkUrl) {
        MLog.debug(TAG, "handleDeepLink", "URL : " + deepLinkUrl);
        boolean result = false;
        Uri uri = Uri.parse(deepLinkUrl);
        SchemeType schemeType = DeepLinkUtils.parseSchemeType(uri);
        HostType hostType = DeepLinkUtils.parseHostType(uri);
        ActionType actionType = DeepLinkUtils.parseActionType(uri);
        if ((schemeType != null) && (hostType != null) && (actionType != null)) {
            result = true;
            switch (schemeType) {
                case RADIO:
                    switch (hostType) {
                        case NOTICE:
                            switch (actionType) {
                                case CLOSE_AND_LAUNCH:
                                case LAUNCH:
                                    // Only the "browser" and "application" targets open the link,
                                    // with ACTION_VIEW in a new task; other targets or a missing
                                    // link launch nothing.
                                    String targetType = DeepLinkUtils.getParameterValue(ParameterType.TARGET, uri);
                                    try {
                                        if ("browser".equals(targetType) || "application".equals(targetType)) {
                                            String link = DeepLinkUtils.getParameterValue(ParameterType.LINK, uri);
                                            if (link != null) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        }
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                        // If nothing can handle the link, the break skips the
                                        // close below, so a CLOSE_AND_LAUNCH leaves the notice
                                        // open.
                                        break;
                                    }
                                    // LAUNCH keeps the notice open; CLOSE_AND_LAUNCH closes it
                                    // after starting the link.
                                    if (actionType == ActionType.CLOSE_AND_LAUNCH) {
                                        isModServiceConnected();
                                    }
                                    break;
                                case DO_NOT_SHOW:
                                    // The flip happens before the time is computed, so the first
                                    // DO_NOT_SHOW link computes a time and the second leaves the
                                    // default.
                                    toggleDoNotShow();
                                    String period = DeepLinkUtils.getParameterValue(ParameterType.PERIOD, uri);
                                    String unit = DeepLinkUtils.getParameterValue(ParameterType.UNIT, uri);
                                    // When doNotShow is false after the flip and the period is not
                                    // "never", this value stays Long.MIN_VALUE, which is non-zero
                                    // and so still passes the save check in isModServiceConnected.
                                    long doNotShowTime = Long.MIN_VALUE;
                                    if ("never".equals(period)) {
                                        doNotShowTime = Long.MAX_VALUE;
                                    } else if ((period != null) && (unit != null) && (doNotShow)) {
                                        try {
                                            Calendar calendar = Calendar.getInstance();
                                            // Starts from today's local midnight; for example,
                                            // period "3" with unit "day" gives midnight three days
                                            // ahead, and a unit other than "day" or "month" leaves
                                            // today's midnight.
                                            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                                    calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                                            if ("day".equals(unit)) {
                                                calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(period));
                                            } else if ("month".equals(unit)) {
                                                calendar.add(Calendar.MONTH, Integer.parseInt(period));
                                            }
                                            MLog.debug(TAG, "handleDeepLink", "Popup will not show until "
                                                    + calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH));
                                            doNotShowTime = calendar.getTimeInMillis();
                                        } catch (NumberFormatException e) {
                                            isModServiceConnected();
                                            return false;
                                        }
                                    }
                                    popup.setDoNotShowTime(doNotShowTime);
                                    break;
                                case CLOSE:
                                    isModServiceConnected();
                                    break;
                                case BACK:
                                    // BACK follows onBackPressed's order: custom view, then
                                    // history, then close.
                                    onBackPressed();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            // For hosts other than NOTICE, a SHARE link without a LINK parameter
                            // gets the current page URL appended as its link.
                            if (actionType == ActionType.SHARE) {
                                if (DeepLinkUtils.getParameterValue(ParameterType.LINK, uri) == null) {
                                    uri = DeepLinkUtils.appendParameter(ParameterType.LINK, webView.getUrl(), uri);
                                }
                            }

                            Intent intent = new Intent();
                            intent.setData(uri);
                            // The possibly rewritten URI goes to DeepLinkManager as intent data;
                            // the notice then closes unless the OPTION parameter equals the STAY
                            // target string.
                            DeepLinkManager.getInstance().handleDeepLink(this, intent);
                            String option = DeepLinkUtils.getParameterValue(ParameterType.OPTION, uri);
                            if (!TargetType.STAY.getString().equals(option)) {
                                isModServiceConnected();
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    private void toggleDoNotShow() {
        if (doNotShow) {
            doNotShow = false;
        } else {
            doNotShow = true;
        }
    }

    /**
     * Posts a 40000 ms stall check. On its first expiry with a known URL it stops, reloads and
     * re-arms; on any later expiry, or with no URL, it logs and closes. For example, a page that
     * never finishes is reloaded at about 40 s and the notice closes about 40 s after that.
     */
    private void startLoadTimer() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Retry loading once before giving up
                if (!loadRetried) {
                    loadRetried = true;
                    if (pendingUrl != null) {
                        webView.stopLoading();
                        webView.loadUrl(pendingUrl);
                        startLoadTimer();
                        return;
                    }
                }

                MLog.error(TAG, "runLoadTimer", "Failed to load web page.");
                isModServiceConnected();
            }
        }, 40000);
    }


    /**
     * Black full-screen container whose onTouchEvent returns true, so touches that its child does
     * not take are consumed here and do not reach views underneath.
     */
    private static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    public class FullscreenableChromeClient extends WebChromeClient {

        private Activity activity = WebViewActivity.this;
        /**
         * One MATCH_PARENT params object is used both for the child inside the holder and for the
         * holder inside the decor view.
         */
        private final FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        private CustomViewCallback customViewCallback;
        private FrameLayout customViewHolder;

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(WebViewActivity.this)
                    .setMessage(message)
                    .setNeutralButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .show();
            result.cancel();
            return true;

        }

        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is shown at a time; a second request is refused by telling its
            // callback it was hidden.
            if (customView != null) {
                callback.onCustomViewHidden();
            } else {
                MLog.debug(TAG, "onShowCustomView", "Show custom view");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();

                customViewHolder = new FullscreenHolder(MilkApplication.getContext().getApplicationContext());
                customViewHolder.addView(view, fullscreenParams);
                decorView.addView(customViewHolder, fullscreenParams);
                // The outer customView field is what onBackPressed and onDestroy check to decide
                // whether a custom view is showing.
                customView = view;
                setFullscreen(true);
                customViewCallback = callback;
                super.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (customView != null) {
                MLog.debug(TAG, "onHideCustomView", "Hide custom view");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setFullscreen(false);

                FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                // Removes the holder and clears both fields before notifying the callback, so a
                // repeated call finds customView null and does nothing.
                decorView.removeView(customViewHolder);
                customViewHolder = null;
                customView = null;
                customViewCallback.onCustomViewHidden();
            }
        }

        /**
         * Logs the requested state only; the window flags are not changed.
         */
        private void setFullscreen(boolean enabled) {
            MLog.debug(TAG, "setFullscreen", "Set full screen : " + enabled);
        }

    }

    // Receiver for locale changes and headset plug events.
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MLog.debug(TAG, "onReceive", "onReceive intent: " + action);
            // A locale change calls finish directly, skipping the canceled result and the
            // hide-time save that isModServiceConnected performs.
            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                //When language change called.
                finish();
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // The "state" extra is 0 for an unplugged headset, and a missing extra also
                // defaults to 0, so both make the WebView pause and resume.
                int headset = intent.getIntExtra("state", 0);
                if (headset == 0) {
                    webView.onPause();
                    webView.onResume();
                }
            }
        }

    };
}
