package com.samsung.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.deeplink.DeepLinkManager;
import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.model.Popup;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.playback.PlaybackService;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

import java.util.Calendar;

/**
 * DeepLinkConstant is implemented so its nested types (SchemeType, HostType, ActionType,
 * ParameterType) can be used unqualified.
 */
public class WebViewDialog extends DialogFragment implements DialogInterface.OnKeyListener, DeepLinkConstant {
    private static final String TAG = "WebViewDialog";

    private WebView webView;
    protected View loadingView;
    private IDialogCallback callback;
    /**
     * Flipped by every DO_NOT_SHOW link, so a first tap turns it on and a second turns it off.
     */
    protected boolean doNotShow = false;
    /**
     * Holds only the popup id and the chosen do-not-show time. This is the copy that closePopup
     * passes to updateDoNotShowTime, separate from the argument popup.
     */
    protected Popup popup = new Popup();
    private MilkServiceHelper serviceHelper;
    /**
     * Never reset, so the one allowed reload is spent for the whole life of the dialog, not per
     * page.
     */
    private boolean reloadAttempted = false;
    /**
     * URL of the most recent page start. The load timer reloads this URL, not the original link.
     */
    private String currentUrl = null;

    protected Handler handler;

    /**
     * Static, so all instances share it. It is set on the first ACTION_DOWN and cleared by any
     * other action, so a held key sends one player command per press.
     */
    static private boolean keyHandled = false;

    /**
     * Arguments are required: onCreateDialog reads "popup" from them with no null check.
     */
    public static WebViewDialog createWithPopup(Popup popup) {
        WebViewDialog dialog = new WebViewDialog();

        Bundle arguments = new Bundle();
        arguments.putParcelable("popup", popup);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // serviceHelper stays null for any other activity type, and closePopup calls it without a
        // check.
        if (activity instanceof BaseAppCompatActivity) {
            BaseAppCompatActivity appCompatActivity = (BaseAppCompatActivity) activity;
            this.serviceHelper = appCompatActivity.getMilkServiceHelper();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // Register receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // Pairs with unregisterReceiver in onDismiss. Each onCreateDialog call registers the
        // receiver again.
        getActivity().registerReceiver(systemReceiver, filter);

        Bundle arguments = getArguments();
        final Popup popup = (Popup) arguments.getParcelable("popup");

        // Create a link URL with the uid and the access token.
        String linkUrl = popup.getPopupLinkUrl();
        String accessToken = MilkServiceHelper.getInstance(getActivity()).getAccessToken();
        // Starts a query with '?', so a link of /notice becomes
        // /notice?uid=<id>&access_token=<token>.
        linkUrl += "?uid=" + MilkUtils.getUniqueId() + "&access_token=" + accessToken;

        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.webview_dialog);

        dialog.getWindow().setWindowAnimations(R.style.AppBaseTheme_Dialog_Noti_Popup_Animation);
        dialog.setOnKeyListener(this);

        // Only the id is copied. The do-not-show time is set later by handleDeepLink.
        this.popup.setPopupId(popup.getPopupId());

        loadingView = dialog.findViewById(R.id.clientProgressLayout);
        webView = (WebView) dialog.findViewById(R.id.webViewDialog);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        webView.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("radio://")) {
                    return handleDeepLink(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                MLog.info(TAG, "onPageStarted", "Loading web page is started.");
                MLog.debug(TAG, "onPageStarted", "URL : " + stripQuery(url));
                // Clearing the handler removes any earlier load timer, so each page start gets a
                // fresh 40-second window. The reveal in showWebViewDelayed uses its own Handler
                // and is not affected.
                currentUrl = url;
                handler.removeCallbacksAndMessages(null);
                startLoadTimer();
                loadingView.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                // A finished page stops the timer. The WebView stays invisible until
                // showWebViewDelayed reveals it 200 ms later.
                handler.removeCallbacksAndMessages(null);
                loadingView.setVisibility(View.GONE);
                super.onPageFinished(view, url);
                showWebViewDelayed();
                MLog.info(TAG, "onPageFinished", "Loading web page is finished.");
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                MLog.info(TAG, "shouldOverrideKeyEvent", "Keyevent get WebView");
                int keyCode = event.getKeyCode();

                // Only the first down event of a press is acted on. Any non-down event re-arms
                // keyHandled for the next press.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyHandled == false) {
                        switch (keyCode) {
                            // Volume keys are only logged, so the event continues through the
                            // default WebViewClient handling below.
                            case KeyEvent.KEYCODE_VOLUME_UP: //fall through
                            case KeyEvent.KEYCODE_VOLUME_DOWN:
                            case KeyEvent.KEYCODE_VOLUME_MUTE:
                                MLog.info(TAG, "onReceive", "key code volume");
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                sendPlayerCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_TOGGLE_PLAY");
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                                sendPlayerCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PLAY");
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            case KeyEvent.KEYCODE_MEDIA_STOP:
                                sendPlayerCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PAUSE");
                                break;
                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                                sendPlayerCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NEXT");
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                sendPlayerCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PREV");
                                break;
                            case KeyEvent.KEYCODE_MEDIA_REWIND:
                                sendPlayerCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PREV_STATION");
                                break;
                            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                                sendPlayerCommand("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NEXT_STATION");
                                break;
                            default:
                                break;
                        }
                        keyHandled = true;
                    }
                } else {
                    keyHandled = false;
                }
                // The media command is sent in addition to, not instead of, the default handling
                // of the event.
                return super.shouldOverrideKeyEvent(view, event);
            }
        });
        // Hidden while loading so only the loading view shows until the first page has finished.
        webView.setVisibility(View.INVISIBLE);
        webView.loadUrl(linkUrl);

        chromeClient = new FullscreenableChromeClient(getActivity());
        webView.setWebChromeClient(chromeClient);

        // Created after loadUrl. The page callbacks that use it run later on the main thread, once
        // onCreateDialog has returned.
        handler = new Handler(Looper.getMainLooper());

        return dialog;
    }

    FullscreenableChromeClient chromeClient;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Removes a full-screen video holder from the activity's decor view, which outlives this
        // dialog.
        if (customView != null) {
            chromeClient.onHideCustomView();
        }

        // When the fragment is already detached the receiver is not unregistered.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(systemReceiver);
        }

        if (callback != null) {
            callback.onDismiss();
        }
    }

    private void showWebViewDelayed() {
        // A separate Handler, so clearing the shared handler on the next page start or in
        // closePopup never cancels this reveal.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.VISIBLE);
            }
        }, 200);

    }

    // Drops the query, which may carry the access token, from a URL before it is logged.
    private static String stripQuery(String url) {
        // For "/notice?uid=7&access_token=t" the result is "/notice". A URL without '?' is
        // returned unchanged, and null stays null.
        if (url == null) {
            return null;
        }
        int queryStart = url.indexOf('?');
        return queryStart >= 0 ? url.substring(0, queryStart) : url;
    }

    protected View customView;

    /**
     * Black backdrop for full-screen web content. It consumes every touch so nothing beneath it
     * reacts.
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

        private Activity activity;
        private FrameLayout customViewHolder;
        private CustomViewCallback customViewCallback;

        private final FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        public FullscreenableChromeClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
            // Shows the page's alert natively, then cancels the JsResult right away, so the
            // script's alert() returns without waiting for the tap.
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setNeutralButton(getString(R.string.yes),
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

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view at a time. A second request is refused at once by reporting it
            // as hidden.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            MLog.debug(TAG, "onShowCustomView", "Show custom view");
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            customViewHolder = new FullscreenHolder(MilkApplication.getContext().getApplicationContext());
            customViewHolder.addView(view, fullscreenParams);
            // The holder goes into the activity's decor view rather than the dialog's window.
            // onHideCustomView removes it from there.
            decorView.addView(customViewHolder, fullscreenParams);

            customView = view;
            setFullscreen(true);
            customViewCallback = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // Returns early when nothing is shown, so the calls from onDismiss and goBack do
            // nothing on repeat.
            if (customView == null) {
                return;
            }
            MLog.debug(TAG, "onHideCustomView", "Hide custom view");
            setFullscreen(false);
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            decorView.removeView(customViewHolder);
            customViewHolder = null;
            customView = null;
            // The WebView is told the view is gone only after the holder has been removed and the
            // fields cleared.
            customViewCallback.onCustomViewHidden();
        }

        /**
         * Only logs. No window flags are changed.
         */
        private void setFullscreen(boolean enabled) {
            MLog.debug(TAG, "setFullscreen", "Set full screen : " + enabled);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager != null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    private boolean handleDeepLink(String deepLink) {
        MLog.debug(TAG, "handleDeepLink", "URL : " + deepLink);

        // A link counts as handled only when scheme, host and action all parse. The returned value
        // tells shouldOverrideUrlLoading whether the link was consumed.
        boolean isHandled = false;
        Uri uri = Uri.parse(deepLink);
        SchemeType schemeType = DeepLinkUtils.parseSchemeType(uri);
        HostType hostType = DeepLinkUtils.parseHostType(uri);
        ActionType actionType = DeepLinkUtils.parseActionType(uri);

        if (schemeType != null && hostType != null && actionType != null) {
            isHandled = true;
        }

        if (isHandled) {

            switch (schemeType) {
                case RADIO:
                    switch (hostType) {
                        case NOTICE:
                            switch (actionType) {
                                case DO_NOT_SHOW:
                                    // The time defaults to Long.MIN_VALUE, which covers a toggle
                                    // back to off or missing parameters. "never" gives
                                    // Long.MAX_VALUE. Otherwise the time is midnight today plus
                                    // the period. For example, period=7&unit=day gives midnight
                                    // seven days ahead. Any unit other than day or month leaves
                                    // midnight today.
                                    toggleDoNotShow();
                                    String period = DeepLinkUtils.getParameterValue(ParameterType.PERIOD, uri);
                                    String unit = DeepLinkUtils.getParameterValue(ParameterType.UNIT, uri);
                                    long doNotShowTime = Long.MIN_VALUE;

                                    if ("never".equals(period) && doNotShow) {
                                        doNotShowTime = Long.MAX_VALUE;
                                    } else if (period != null && unit != null && doNotShow) {
                                        try {
                                            Calendar cal = Calendar.getInstance();
                                            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                                            if ("day".equals(unit)) {
                                                cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(period));
                                            } else if ("month".equals(unit)) {
                                                cal.add(Calendar.MONTH, Integer.parseInt(period));
                                            }
                                            MLog.debug(TAG, "handleDeepLink", "Popup will not show until " + cal.get(Calendar.YEAR) + "." + (cal.get(Calendar.MONTH) + 1) + "."
                                                    + cal.get(Calendar.DAY_OF_MONTH));
                                            doNotShowTime = cal.getTimeInMillis();
                                        } catch (NumberFormatException ex) {
                                            closePopup();
                                            return false;
                                        }
                                    }
                                    // Stored only in this.popup; closePopup later passes it to the
                                    // service.
                                    this.popup.setDoNotShowTime(doNotShowTime);
                                    break;
                                case LAUNCH:
                                case CLOSE_AND_LAUNCH:
                                    String target = DeepLinkUtils.getParameterValue(ParameterType.TARGET, uri);
                                    try {
                                        // Only the browser and application targets open LINK with
                                        // ACTION_VIEW in a new task. Other targets skip the launch
                                        // but still close for CLOSE_AND_LAUNCH.
                                        if ("browser".equals(target) || "application".equals(target)) {
                                            String strLink = DeepLinkUtils.getParameterValue(ParameterType.LINK, uri);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    } catch (ActivityNotFoundException ex) {
                                        ex.printStackTrace();
                                        // When no activity can open the link, the method returns
                                        // early, so even CLOSE_AND_LAUNCH leaves the popup open.
                                        return true;
                                    }

                                    if (actionType == ActionType.CLOSE_AND_LAUNCH) {
                                        closePopup();
                                    }
                                    break;
                                case CLOSE:
                                    closePopup();
                                    break;

                                case BACK:
                                    goBack();
                                    break;

                            }

                            break;

                        default:
                            // For any host other than NOTICE, a SHARE link without a link
                            // parameter gets the current page URL with its query stripped, so the
                            // access token is not passed on.
                            if (actionType == ActionType.SHARE) {
                                String link = DeepLinkUtils.getParameterValue(ParameterType.LINK, uri);
                                if (link == null) {
                                    uri = uri.buildUpon().appendQueryParameter(ParameterType.LINK.getString(), stripQuery(webView.getUrl())).build();
                                }
                            }

                            Intent newIntent = new Intent();
                            newIntent.setData(uri);
                            DeepLinkManager.getInstance().handleDeepLink(getActivity(), newIntent);

                            String option = DeepLinkUtils.getParameterValue(ParameterType.OPTION, uri);
                            // The popup closes after the hand-off unless the option parameter
                            // equals the STAY target.
                            if (!DeepLinkConstant.TargetType.STAY.getString().equals(option)) {
                                closePopup();
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        return isHandled;
    }

    /**
     * Flips doNotShow on each call.
     */
    private void toggleDoNotShow() {
        if (doNotShow) {
            doNotShow = false;
        } else {
            doNotShow = true;
        }
    }

    /**
     * Close popup.
     */
    private void closePopup() {
        // Stops the load timer so it cannot dismiss again. The do-not-show time is saved only when
        // the service is available, the popup has an id and the time is non-zero.
        handler.removeCallbacksAndMessages(null);
        if (serviceHelper.isServiceAvailable() && popup.getPopupId() != null && popup.getDoNotShowTime() != 0) {
            serviceHelper.updateDoNotShowTime(popup);
        }
        dismissAllowingStateLoss();
    }

    /**
     * Static and built on the application context, so a media key is forwarded even when the
     * fragment has no activity.
     */
    private static void sendPlayerCommand(final String intentCommand) {
        MLog.info(TAG, "startServiceCommand", "intentCommand: " + intentCommand);
        Context context = MilkApplication.getContext();
        Intent intent = new Intent(context.getApplicationContext(), PlaybackService.class);
        intent.setAction(intentCommand);
        context.getApplicationContext().startService(intent);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Handle home and back key presses.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_HOME) {
                closeOnHomeKey();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                goBack();
                return true;
            }
        }
        return false;
    }

    /**
     * Hides the custom view, goes back in the web view history, or closes the popup.
     */
    public void goBack() {
        // Checks in order: leave full-screen video first, then step back in page history, and
        // close the popup only when there is no history left.
        if (customView != null) {
            chromeClient.onHideCustomView();
        } else if (webView.canGoBack()) {
            MLog.debug(TAG, "onBackPressed", "Go back.");
            webView.goBack();
        } else {
            MLog.debug(TAG, "onBackPressed", "Close notice.");
            closePopup();
        }
    }

    private void closeOnHomeKey() {
        MLog.debug(TAG, "onHomeKeyPressed", "Close notice.");
        closePopup();
    }

    /**
     * A locale change dismisses the popup at once. A headset event whose state is 0, or that has
     * no state extra, pauses and resumes the WebView.
     */
    private BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MLog.debug(TAG, "onReceive", "onReceive intent: " + action);

            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                dismissAllowingStateLoss();
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // A state of 0 means the headset was unplugged.
                int headset = intent.getIntExtra("state", 0);
                if (headset == 0) {
                    webView.onPause();
                    webView.onResume();
                }
            }
        }
    };

    /**
     * If no page start or finish clears the handler first, the first expiry reloads currentUrl and
     * re-arms the timer. The reload's own onPageStarted also restarts it. Because reloadAttempted
     * stays true, the next expiry dismisses, so a stuck page closes after about 80 seconds.
     * Without a currentUrl it dismisses at the first expiry.
     */
    private void startLoadTimer() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!reloadAttempted) {
                    reloadAttempted = true;
                    if (currentUrl != null) {
                        webView.stopLoading();
                        webView.loadUrl(currentUrl);
                        startLoadTimer(); // retry just once
                        return;
                    }
                }
                MLog.error(TAG, "runLoadTimer", "Failed to load web page.");
                dismissAllowingStateLoss();
            }
        }, 40000); //40 seconds
    }

    /**
     * The callback is told when the dialog is dismissed. It may be left null, and onDismiss checks
     * for that.
     */
    public void setCallback(IDialogCallback callback) {
        this.callback = callback;
    }

}
