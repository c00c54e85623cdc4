/*
 * Base activity for the radio's main screen: it admits the user only after the terms are accepted,
 * shows the tutorial, and reacts to UI-update broadcasts from elsewhere in the app. onCreate
 * registers UIUpdatesBroadcastReceiver for ACTION_ATTACH_DATA intents with the UI_UPDATE category
 * and the radio scheme. The receiver maps each data URI through uriMatcher to a ReceiverAction and
 * then shows dialogs, toasts, the no-connection view or the loading spinner. Showing the spinner
 * also arms a delayed errorReportRunnable on handler, so a spinner left up too long reports an
 * error and hides itself. Notices fetched from the remote service queue in notices and are shown
 * one at a time, and onResume picks at most one pending popup, in priority order.
 */
package com.samsung.radio;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import com.samsung.radio.uri.UriParamReader;
import com.samsung.radio.comm.broadcast.BroadcastHelper;
import com.samsung.radio.constant.MusicRadioConstants;
import com.samsung.radio.prefs.Preferences;
import com.samsung.radio.util.DataUsageChecker;
import com.samsung.radio.util.DeviceInfo;
import com.samsung.radio.util.Logger;
import com.samsung.radio.util.PackageLauncher;
import com.samsung.radio.fragment.RadioDialFragment;
import com.samsung.radio.fragment.TermsAndTutorialActivity;
import com.samsung.radio.fragment.dialog.DataConsentDialog;
import com.samsung.radio.fragment.dialog.ErrorDialog;
import com.samsung.radio.fragment.dialog.PlaybackDataUsageDialog;
import com.samsung.radio.fragment.dialog.SignInDialog;
import com.samsung.radio.platform.network.NetworkState;

import java.util.ArrayList;

public abstract class MusicRadioMainUIActivity extends MusicRadioBaseActivity implements MusicRadioConstants {
    private static final String logTag = MusicRadioMainUIActivity.class.getSimpleName();
    /**
     * Set to true outside this class; while it is true, showLoadingWhenReady ignores requests
     * whenever the view exists. It is cleared when the spinner is hidden and by the load timeout.
     */
    public boolean loadingInProgress = false;
    protected View loadingProgressView;
    protected View noConnectionView;
    /**
     * True while errorReportRunnable is posted on handler, so a new start can cancel the earlier
     * timeout before posting again.
     */
    protected boolean pendingLoading = false;
    protected Handler handler;
    protected Runnable errorReportRunnable;
    /**
     * Set when the update popup should appear but has to wait; onResume shows it and clears the
     * flag.
     */
    protected boolean updatePopupPending = false;
    protected boolean updateRequired = false;
    protected String updateUrl = null;
    protected UIUpdatesBroadcastReceiver uiUpdatesReceiver;
    protected boolean firstLaunch = true;
    /**
     * Limits the update dialog for the key sa_essential_update to one showing per activity
     * instance, even after it has been dismissed.
     */
    protected boolean saUpdateShown = false;
    /**
     * Set true in onResume and false in onPause, and it also follows window focus; showNotices
     * launches nothing while it is false.
     */
    protected boolean resumed;
    protected ReceiverAction[] receiverActions;
    protected Context context2;
    /**
     * Raw list of parcelable notices; element 0 is the notice currently on offer. It stays null
     * until a SHOW_NOTICES broadcast fills it, and onCreate requests notices only while it is
     * null.
     */
    protected ArrayList notices;

    protected RadioDialFragment radioDialFragment;
    /**
     * Root code -1 equals UriMatcher.NO_MATCH. Each registered path returns its ReceiverAction
     * ordinal, which the receiver uses as an index into ReceiverAction.values().
     */
    protected static final UriMatcher uriMatcher = new UriMatcher(-1);

    static {
        uriMatcher.addURI("com.samsung.mdl.radio.main-page", "prefetch-failed",
                ReceiverAction.UPDATE_PREFETCH_FAILED.ordinal());
        uriMatcher.addURI("com.samsung.mdl.radio.main-page", "exit-app", ReceiverAction.UPDATE_EXIT_APP.ordinal());
        uriMatcher.addURI("com.samsung.mdl.radio.main-page", "dormancy-dialog-uri/*", ReceiverAction.UPDATE_DORMANCY_DIALOG.ordinal());
        uriMatcher.addURI("com.samsung.mdl.radio.main-page", "connection-state-changed/*",
                ReceiverAction.UPDATE_NO_CONNECTION_VIEW.ordinal());
        uriMatcher.addURI("com.samsung.mdl.radio.main-page", "samsung-account-disabled",
                ReceiverAction.SAMSUNG_ACCOUNT_DISABLED.ordinal());
        uriMatcher.addURI("com.samsung.mdl.radio.main-page", "server-busy", ReceiverAction.SERVER_BUSY.ordinal());
        uriMatcher.addURI("com.samsung.mdl.radio.main-page", "login-failed", ReceiverAction.ACCOUNT_LOGIN_FAILED.ordinal());
        uriMatcher.addURI("com.samsung.mdl.radio.main-page", "toast-uri-path/*", ReceiverAction.SHOW_TOAST.ordinal());
        uriMatcher.addURI("com.samsung.mdl.radio.main-page", "show_notices", ReceiverAction.SHOW_NOTICES.ordinal());
        uriMatcher.addURI("com.samsung.mdl.radio.main-page", "sa_essential_update",
                ReceiverAction.REQUEST_SA_ESSENTIAL_UPDATE.ordinal());
    }

    /**
     * Subclasses supply the layout. It must contain mr_loading_progress,
     * mr_radio_no_connection_layout and the mr_radio_dial_content fragment, because this class
     * looks them up by id.
     */
    public abstract int getContentLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(logTag, "onCreate", "onCreate");
        firstLaunch = true;
        // Debug logging follows the manifest's debuggable flag and is set before super.onCreate,
        // so logging done during base-class creation already uses it.
        Logger.setDebugMode((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        super.onCreate(savedInstanceState);

        boolean isTermsAccepted = Preferences.getBoolean(
                "com.samsung.radio.service.terms_conditions_accepted", false);

        // Without accepted terms, the splash screen takes over and this instance finishes before
        // any view, handler or receiver is set up. onDestroy checks the same preference before it
        // unregisters.
        if (!isTermsAccepted) {
            startActivity(new Intent(MusicRadioMainUIActivity.this, MusicRadioSplash.class));
            finish();
        } else {
            // The tutorial is launched only on a fresh start; a recreated activity (saved state
            // present) does not launch it again. Request code 1001 sends the result back to
            // onActivityResult, which re-checks connectivity.
            if (savedInstanceState == null) {
                if (!Preferences.getBoolean("com.samsung.radio.fragment.tutorial_dont_show", false)) {
                    // start tutorial activity
                    Intent intent = new Intent(MusicRadioMainUIActivity.this, TermsAndTutorialActivity.class);
                    intent.putExtra("hide_dont_show_layout", true);
                    startActivityForResult(intent, 1001);
                }
            }
            setContentView(getContentLayoutId());

            // context2 is the context used by the timeout runnable, the data-usage check, toasts
            // and the notice intent.
            context2 = this;
            loadingProgressView = findViewById(R.id.mr_loading_progress);
            noConnectionView = findViewById(R.id.mr_radio_no_connection_layout);
            handler = new Handler();

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_ATTACH_DATA);
            filter.addCategory("com.samsung.mdl.radio.category.UI_UPDATE");
            filter.addDataScheme("radio");
            uiUpdatesReceiver = new UIUpdatesBroadcastReceiver();
            // Registered on the application context and removed in onDestroy, only in this
            // terms-accepted branch.
            BroadcastHelper.registerReceiver(getApplicationContext(), filter, uiUpdatesReceiver);

            // Runs when the loading timeout expires: it broadcasts a service error report with
            // errorNo 0 and then clears the loading state. setLoading(false) also removes this
            // runnable from handler and resets pendingLoading.
            errorReportRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("com.samsung.radio.service.error_report");
                    intent.putExtra("com.samsung.radio.service.errorNo", 0);
                    if (context2 != null) {
                        BroadcastHelper.sendBroadcast(context2, intent);
                    }
                    loadingInProgress = false;
                    setLoading(false);
                }
            };

            // While the tutorial is still going to appear, the no-connection view stays hidden
            // here; onActivityResult for request 1001 shows it once the tutorial returns offline.
            if (Preferences.getBoolean("com.samsung.radio.fragment.tutorial_dont_show", false)) {
                if (!NetworkState.isConnected())
                    noConnectionView.setVisibility(View.VISIBLE);
            }

            if (null == notices) {
                remoteService.requestNotices(callbackId);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            final String action = intent.getAction();
            // A sign-in notification tap reaches an existing instance here and is forwarded to the
            // remote service with this activity's callbackId.
            if (null != action && action.equals("com.samsung.radio.ACTION_SIGNIN_NOTIFICATION")) {
                remoteService.handleSignInNotification(callbackId);
            }

            // setIntent makes later getIntent calls, such as the one in onPause, see this newer
            // intent instead of the launch intent.
            setIntent(intent);
            // The no-connection view is hidden so it is not left behind the tutorial; the 1001
            // result shows it again if the device is still offline.
            if (!Preferences.getBoolean("com.samsung.radio.fragment.tutorial_dont_show", false)) {
                // hide connection layout
                noConnectionView.setVisibility(View.GONE);
                // start tutorial activity
                intent = new Intent(MusicRadioMainUIActivity.this, TermsAndTutorialActivity.class);
                intent.putExtra("hide_dont_show_layout", true);
                startActivityForResult(intent, 1001);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Only one popup is chosen per resume, in this order: pending update popup, then queued
        // notices, then the data-usage dialog when isEasterEggAllowed, else the update dialog when
        // isEasterEggEnabled.
        if (updatePopupPending) {
            Logger.debug(logTag, "onResume", "launch update popup");
            showUpdatePopup();
            updatePopupPending = false;
        } else if (notices != null && !notices.isEmpty()) {
            showNotices();
        } else {
            if (MusicRadioApp.isEasterEggAllowed()) {
                showDataUsageWarningDialog();
            } else if (MusicRadioApp.isEasterEggEnabled()) {
                showSaEssentialUpdateDialog();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        Intent intent = getIntent();
        if (intent != null) {
            // Resets wherefrom to an empty string on pause, so a later read of this intent no
            // longer sees the value from the earlier entry.
            intent.removeExtra("wherefrom");
            intent.putExtra("wherefrom", "");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // resumed also drops to false when the window loses focus, which keeps showNotices from
        // stacking a notice over whatever took focus.
        resumed = hasFocus;
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered only when the terms were accepted, so the same check guards
        // unregistering it.
        if (Preferences.getBoolean("com.samsung.radio.service.terms_conditions_accepted", false)) {
            BroadcastHelper.unregisterReceiver(getApplicationContext(), uiUpdatesReceiver);
            MusicRadioApp.disabledByUser = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // 1001 is the tutorial request and 54321 the notice request, matching the codes passed to
        // startActivityForResult in this class.
        if (request == 1001) {
            if (!NetworkState.isConnected()) {
                noConnectionView.setVisibility(View.VISIBLE);
            }
        } else if (request == 54321 && data != null) {
            // The notice result is handed to UriParamReader together with the dial fragment, which
            // may be null if the fragment is not in the layout.
            UriParamReader.getInstance().handleResult(data, getRadioDialFragment());

            boolean promotion = data.getBooleanExtra("promotion_event", false);
            // Unless the notice reports a promotion event, the notice just shown (element 0) is
            // removed, so the next showNotices offers the following one.
            if (!promotion) {
                if (!notices.isEmpty()) {
                    notices.remove(0);
                }
            }
        }
    }

    /**
     * Uses a 25000 ms timeout, so a spinner still up after 25 seconds fires errorReportRunnable.
     */
    protected void setLoading(boolean isVisible) {
        setLoadingVisible(isVisible, 25000);
    }

    protected void setLoadingVisible(boolean isVisible, long delay) {
        // The spinner appears only while the network is connected. A show request made offline
        // takes the else branch, which hides the spinner, clears loadingInProgress and cancels any
        // pending timeout.
        if (isVisible && NetworkState.isConnected()) {
            loadingProgressView.setVisibility(View.VISIBLE);
            scheduleLoadingTimeout(true, delay);
        } else {
            loadingInProgress = false;
            loadingProgressView.setVisibility(View.GONE);
            scheduleLoadingTimeout(false, delay);
        }
    }

    protected void showDataUsageWarningDialog() {
        boolean isTermsAccepted = Preferences.getBoolean(
                "com.samsung.radio.service.terms_conditions_accepted", false);
        if (isTermsAccepted) {
            // The dialog appears only if the terms are accepted, DataUsageChecker says a warning
            // is needed, and neither the consent dialog nor the playback dialog is already in the
            // fragment manager.
            if (DataUsageChecker.isDataUsageWarningNeeded(context2)) {
                Logger.debug(logTag, "showDataUsageWarningDialog", "data usage popup start");
                DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag(DataConsentDialog.TAG);
                DialogFragment playbackFragment = (DialogFragment) getFragmentManager().findFragmentByTag(
                        PlaybackDataUsageDialog.TAG);
                if (null == fragment && null == playbackFragment) {
                    // Do not show data usage warning dialogs twice
                    final DataConsentDialog dialog = new DataConsentDialog(this);
                    // Accepting stores the data setting as true and then chains to the update
                    // dialog, so both prompts can appear one after the other.
                    dialog.setOnAcceptListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Preferences.putBoolean("com.samsung.radio.settings.data", true);
                            dialog.dismiss();
                            showSaEssentialUpdateDialog();
                        }
                    });
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.add(dialog, DataConsentDialog.TAG);
                    // commitAllowingStateLoss lets the dialog be added even after the activity
                    // state is saved, which can happen when this runs from a broadcast.
                    ft.commitAllowingStateLoss();
                    Logger.debug(logTag, "showDataUsageWarningDialog", "data usage popup end");
                }
            }
        }
    }

    protected void showPlaybackDataUsageWarningDialog() {
        boolean isTermsAccepted = Preferences.getBoolean("com.samsung.radio.service.terms_conditions_accepted", false);
        if (isTermsAccepted) {
            Logger.debug(logTag, "showDataUsageWarningDialog", "data usage popup for playback start");
            final DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag(
                    PlaybackDataUsageDialog.TAG);
            // Only an existing playback dialog blocks this one; an open consent dialog does not.
            if (null == dialog) {
                // Do not show data usage warning dialogs twice
                final PlaybackDataUsageDialog playbackDialog = new PlaybackDataUsageDialog();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(playbackDialog, PlaybackDataUsageDialog.TAG);
                ft.commitAllowingStateLoss();
                Logger.debug(logTag, "showDataUsageWarningDialog", "data usage popup for playback start");
            }
        }
    }

    protected void showUpdatePopup() {
        // An open consent dialog is dismissed first, so it does not remain on top when
        // PackageLauncher opens the update target.
        DialogFragment dataConsentDialog = (DialogFragment) getFragmentManager().findFragmentByTag(DataConsentDialog.TAG);
        if (null != dataConsentDialog) {
            dataConsentDialog.dismiss();
        }
        // Passes updateUrl and updateRequired as they are; both are set outside this class.
        PackageLauncher.launch(this, updateUrl, updateRequired);
    }

    protected void showSaEssentialUpdateDialog() {
        // Two guards apply: saUpdateShown stops a repeat within this instance, and the tag lookup
        // stops a second copy when one is already attached.
        if (!saUpdateShown) {
            DialogFragment savingsNagDialog = (DialogFragment) getFragmentManager().findFragmentByTag(
                    "sa_essential_update");
            if (null == savingsNagDialog) {
                // SA essential update nag not shown yet
                ErrorDialog dialog = new ErrorDialog();
                Bundle args = new Bundle();
                args.putInt("ERROR_TITLE_RES_ID_KEY", R.string.mr_update_samsung_account_title);
                args.putInt("ERROR_MESSAGE_RES_ID_KEY", R.string.mr_update_samsung_account_msg);
                dialog.setArguments(args);
                dialog.setListener(new ErrorDialog.Listener() {
                    @Override
                    public void onConfirmed(ErrorDialog dialog) {
                        // Confirming the dialog shows the logged-out toast.
                        DeviceInfo.showToast(context2, R.string.mr_logged_out_msg, Toast.LENGTH_LONG);
                    }
                });

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(dialog, "sa_essential_update");
                ft.commitAllowingStateLoss();
                saUpdateShown = true;
                Logger.debug(logTag, "showSAUpdateNoticePopup", "Show popup.");
            }
        }
    }

    /**
     * Reports the view's current visibility and does not look at loadingInProgress.
     */
    public boolean isLoadingVisible() {
        return loadingProgressView.getVisibility() == View.VISIBLE;
    }

    protected class UIUpdatesBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri intentUri = intent.getData();
            int itemId = uriMatcher.match(intentUri);

            // A URI outside the registered paths is logged and otherwise ignored.
            if (itemId == UriMatcher.NO_MATCH) {
                Logger.warning(logTag, "onReceive", "no match");
            } else {
                // The match code is the enum ordinal, so indexing values() gives back the action
                // registered for this path.
                final ReceiverAction action = getReceiverActions()[itemId];

                switch (action) {
                // Prefetch failure shows a dialog that cannot be cancelled, and its only way out
                // is exitApp.
                case UPDATE_PREFETCH_FAILED:
                    Bundle args = new Bundle();
                    args.putInt("ERROR_TITLE_RES_ID_KEY", R.string.mr_app_name);
                    args.putInt("ERROR_MESSAGE_RES_ID_KEY", R.string.mr_server_error_try_later);
                    args.putBoolean("DIALOG_CANCELABLE_KEY", false);
                    ErrorDialog.Listener listener = new ErrorDialog.Listener() {
                        @Override
                        public void onConfirmed(ErrorDialog dialog) {
                            exitApp();
                        }
                    };
                    ErrorDialog.show(args, getFragmentManager(), listener);
                    break;
                case UPDATE_EXIT_APP:
                    args = new Bundle();
                    args.putInt("ERROR_TITLE_RES_ID_KEY", R.string.mr_account_removed_title);
                    // The message is built from the mr_exiting_app format string with the app name
                    // filled in.
                    args.putString("ERROR_MESSAGE_STRING_KEY",
                            String.format(getString(R.string.mr_exiting_app), getString(R.string.mr_app_name)));
                    args.putBoolean("DIALOG_CANCELABLE_KEY", false);
                    listener = new ErrorDialog.Listener() {
                        @Override
                        public void onConfirmed(ErrorDialog dialog) {
                            exitApp();
                        }
                    };
                    ErrorDialog.show(args, getFragmentManager(), listener);
                    showLoadingIndicator(false);
                    break;
                case UPDATE_DORMANCY_DIALOG:
                    // The last path segment picks the action: dismiss-dormancy-dialog dismisses,
                    // and any other segment shows the dormancy dialog.
                    if ("dismiss-dormancy-dialog".equalsIgnoreCase(intentUri.getLastPathSegment())) {
                        dismissDormancyDialog();
                    } else {
                        showDormancyDialog();
                    }
                    break;
                case UPDATE_NO_CONNECTION_VIEW:
                    String connStateUpdateType = intentUri.getLastPathSegment();
                    if ("network-connected".equalsIgnoreCase(connStateUpdateType)) {
                        if (noConnectionView != null)
                            noConnectionView.setVisibility(View.GONE);
                        // A prefetch that failed earlier is retried on reconnection only when the
                        // service is bound. The flag is cleared only if requestPrefetch returns a
                        // non-negative value, so a refused request leaves it set for the next
                        // reconnection.
                        if (remoteService.isServiceConnected()
                                && Preferences.getBoolean("com.samsung.radio.prefetch.manager.prefetch_failed", false)) {
                            if (remoteService.requestPrefetch(-1) >= 0)
                                Preferences.putBoolean("com.samsung.radio.prefetch.manager.prefetch_failed", false);
                        }
                    } else if ("network-disconnected".equalsIgnoreCase(connStateUpdateType)) {
                        if (noConnectionView != null) {
                            noConnectionView.setVisibility(View.VISIBLE);
                        }
                    } else if ("network-data-usage-warning".equalsIgnoreCase(connStateUpdateType)) {
                        showDataUsageWarningDialog();
                    } else if ("network-data-usage-warning-for-playback".equalsIgnoreCase(connStateUpdateType)) {
                        showPlaybackDataUsageWarningDialog();
                    }
                    break;
                case SAMSUNG_ACCOUNT_DISABLED:
                    // Opens the sign-in dialog with the sign-in package name and hides the
                    // spinner.
                    SignInDialog signInDialog = new SignInDialog(context2, "com.osp.app.signin");
                    signInDialog.show(getFragmentManager(), null);
                    showLoadingIndicator(false);
                    break;
                case SERVER_BUSY:
                    args = new Bundle();
                    args.putInt("ERROR_TITLE_RES_ID_KEY", R.string.mr_app_name);
                    args.putString("ERROR_MESSAGE_STRING_KEY",
                            String.format(getString(R.string.mr_service_busy), 5));
                    args.putBoolean("DIALOG_CANCELABLE_KEY", false);
                    listener = new ErrorDialog.Listener() {
                        @Override
                        public void onConfirmed(ErrorDialog dialog) {
                            exitApp();
                        }
                    };
                    ErrorDialog.show(args, getFragmentManager(), listener);
                    showLoadingIndicator(false);
                    break;
                case ACCOUNT_LOGIN_FAILED:
                    DeviceInfo.showToast(context2, R.string.mr_failed_to_sign_in, Toast.LENGTH_LONG);
                    break;
                case SHOW_TOAST:
                    connStateUpdateType = intentUri.getLastPathSegment();

                    // The last segment is the toast type. Any segment other than those listed
                    // shows the generic failure toast and hides the spinner.
                    if ("toast-success".equalsIgnoreCase(connStateUpdateType)) {
                        DeviceInfo.showToast(MusicRadioApp.getAppContext(), R.string.mr_success, Toast.LENGTH_LONG);
                        showLoadingIndicator(false);
                    } else if ("show-loading-uri".equalsIgnoreCase(connStateUpdateType)) {
                        showLoadingIndicator(true);
                    } else if ("hide-loading-uri".equalsIgnoreCase(connStateUpdateType)) {
                        // loadingInProgress is cleared before hiding, because showLoadingIndicator
                        // ignores requests while it is true.
                        loadingInProgress = false;
                        showLoadingIndicator(false);
                    } else if ("toast-no-logs".equalsIgnoreCase(connStateUpdateType)) {
                        DeviceInfo.showToast(MusicRadioApp.getAppContext(), R.string.mr_no_logs, Toast.LENGTH_LONG);
                        showLoadingIndicator(false);
                    } else {
                        DeviceInfo.showToast(MusicRadioApp.getAppContext(), R.string.mr_fail, Toast.LENGTH_LONG);
                        showLoadingIndicator(false);
                    }
                    break;
                case SHOW_NOTICES:
                    Logger.warning(logTag, "onReceive", "Receive broadcast for showing notice");
                    // Replaces the whole queue with the broadcast list. If the activity is not
                    // resumed now, onResume shows the first notice later.
                    notices = intent.getParcelableArrayListExtra("notice_lists");
                    showNotices();
                    break;
                case REQUEST_SA_ESSENTIAL_UPDATE:
                    showSaEssentialUpdateDialog();
                    break;
                // Every enum value has a case above, so this branch runs only if a value is added
                // to ReceiverAction without a matching case.
                default:
                    throw new IllegalArgumentException("Invalid content URI: " + intentUri);
                }
            }
        }
    }

    /**
     * Match codes come from ordinal() both here and in the static block, so a value added here
     * also needs a path registered and a case in the receiver.
     */
    protected enum ReceiverAction {
        UPDATE_PREFETCH_FAILED, UPDATE_EXIT_APP, UPDATE_DORMANCY_DIALOG, UPDATE_NO_CONNECTION_VIEW,
        SAMSUNG_ACCOUNT_DISABLED, SERVER_BUSY, ACCOUNT_LOGIN_FAILED, SHOW_TOAST, SHOW_NOTICES,
        REQUEST_SA_ESSENTIAL_UPDATE
    }

    /**
     * values() returns a new array on each call, so the array is built once and kept in
     * receiverActions.
     */
    private synchronized ReceiverAction[] getReceiverActions() {
        if (receiverActions == null) {
            receiverActions = ReceiverAction.values();
        }
        return receiverActions;
    }

    /**
     * A start posts errorReportRunnable after delay milliseconds and first removes any earlier
     * post, so only the latest start counts; a stop removes it. pendingLoading records which of
     * the two happened last.
     */
    public void scheduleLoadingTimeout(boolean isStart, long delay) {
        if (isStart) {
            if (pendingLoading) {
                handler.removeCallbacks(errorReportRunnable);
            }
            handler.postDelayed(errorReportRunnable, delay);
        } else {
            handler.removeCallbacks(errorReportRunnable);
        }
        pendingLoading = isStart;
    }

    public void showLoadingIndicator(boolean show) {
        showLoadingWhenReady(show, 25000);
    }

    /**
     * If the spinner view does not exist yet, a LoadingWaiter thread waits for it and reports back
     * through a Handler created here. That ties the handler to the calling thread's Looper, so
     * setLoadingVisible then runs on the calling thread with what 1 meaning show and 0 hide.
     */
    public void showLoadingWhenReady(final boolean show, final long delay) {
        if (loadingProgressView == null) {
            final Handler loadingWaitCallback = new Handler() {
                @Override
                public void handleMessage(Message inputMessage) {
                    setLoadingVisible(inputMessage.what == 1, delay);
                }
            };

            new LoadingWaiter(loadingWaitCallback, show).start();
        } else if (!loadingInProgress) {
            setLoadingVisible(show, delay);
        }
    }

    /**
     * The lookup result is cached only when the fragment is found; a null result is not stored, so
     * the next call searches the fragment manager again.
     */
    public RadioDialFragment getRadioDialFragment() {
        if (radioDialFragment == null) {
            radioDialFragment = (RadioDialFragment) getFragmentManager()
                    .findFragmentById(R.id.mr_radio_dial_content);

            if (radioDialFragment == null) {
                Logger.debug(logTag, "getRadioDialFragment",
                        "Radio dial Fragment could not be found in the main Activity. This should never happen!");
                return null;
            }
        }
        return radioDialFragment;
    }

    protected void showNotices() {
        // Only the head of the queue is sent, and only while resumed; it is removed in
        // onActivityResult for request 54321.
        if (resumed && notices != null && !notices.isEmpty()) {
            Intent intent = new Intent(context2, MusicRadioNoticeActivity.class);
            intent.putExtra("notice_lists", (Parcelable) notices.get(0));
            startActivityForResult(intent, 54321);
        }
    }

    // Polls until the loading view exists, then posts the requested visibility to the callback
    public class LoadingWaiter extends Thread {
        /**
         * Chooses the message sent once the view appears: true sends what 1 (show), false sends
         * what 0 (hide).
         */
        private boolean showOnReady = false;
        Handler callback;

        public LoadingWaiter(Handler callback, boolean show) {
            this.callback = callback;
            showOnReady = show;
        }

        @Override
        public void run() {
            // Checks every 500 ms. An interrupt only prints the stack trace and the loop keeps
            // waiting, so the thread ends only once loadingProgressView is set.
            while (loadingProgressView == null) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            callback.sendEmptyMessage(showOnReady ? 1 : 0);
        }
    }
}
