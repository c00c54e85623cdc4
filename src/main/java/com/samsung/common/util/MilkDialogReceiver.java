/*
 * Turns UI-update broadcasts into dialogs, toasts and activity callbacks for one screen. onReceive
 * matches the data URI of each broadcast against a static UriMatcher whose codes are
 * ReceiverAction ordinals, then runs the matching case. Error reports go through
 * handleRadioServerApiError, which picks a toast, a RadioErrorDialog or a
 * StreamingAlreadyUsedDialog from the error number. Helper methods read the Context saved by the
 * latest onReceive, so they work only after a broadcast has arrived. registerReceiver must be
 * paired with unregisterReceiver on the same context.
 */
package com.samsung.common.util;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.radio.R;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.constant.AppConstants;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.model.ServerError;
import com.samsung.common.preferences.Pref;
import com.samsung.common.samsungcast.CastPlayerGuideDialog;
import com.samsung.common.service.playback.ActiveServiceStateManager;
import com.samsung.common.service.playback.PlaybackService;
import com.samsung.my.activity.CertificationAcitivity;
import com.samsung.my.dialog.ExplicitDialog;
import com.samsung.my.dialog.MaximumReachedDialog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.dialog.PlaybackDataUsageWarningDialog;
import com.samsung.radio.dialog.RenewSubscriptionDialog;
import com.samsung.radio.dialog.StreamingAlreadyUsedDialog;
import com.samsung.radio.dialog.base.RadioErrorDialog;
import com.samsung.radio.dialog.base.RadioOKDialog;
import com.samsung.radio.settings.SettingManager;

public class MilkDialogReceiver extends BroadcastReceiver {
    // actions matched from the path of the broadcast URI
    protected enum ReceiverAction {
        UPDATE_PREFETCH_FAILED,
        UPDATE_CONNECTION_STATE_CHANGED,
        SAMSUNG_ACCOUNT_DISABLED,
        ACCOUNT_LOGIN_FAILED,
        SHOW_TOAST,
        SHOW_PROMOTION,
        SHOW_CHANGE_AUDIOQUALITY,
        PREMIUM_EXPIRED_ABROAD,
        SHOW_RENEW_SUBSCRIPTION,
        ACTION_PLAYING_ERROR_REPORT,
        ACTION_RADIO_SERVICE_ERROR_REPORT,
        UPDATE_DORMANCY_DIALOG,
        NOTIFY_MAXIMUM_TRACK_REACHED,
        NOTIFY_TRACK_ADDED_CURRENT_PLAYLIST,
        EXPLICIT_INVALID,
        SMART_VIEW_CONNECTED,
        SMART_VIEW_VOLUME_POPUP
    }

    /**
     * The code for each pattern is the ordinal of its ReceiverAction, so onReceive can turn a
     * match straight back into the constant with values()[index]. UriMatcher.NO_MATCH is -1, which
     * is what onReceive tests for. Only the authority and path are matched; the "radio" scheme is
     * enforced by the IntentFilter instead.
     */
    protected static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    // URI paths under the main-page authority
    static {
        uriMatcher.addURI("com.samsung.radio.main-page", "prefetch-failed", ReceiverAction.UPDATE_PREFETCH_FAILED.ordinal());
        // "*" stands for exactly one path segment, so a bare "connection-state-changed" path does
        // not match; the segment becomes the sub-action read in onReceive.
        uriMatcher.addURI("com.samsung.radio.main-page", "connection-state-changed/*", ReceiverAction.UPDATE_CONNECTION_STATE_CHANGED.ordinal());
        uriMatcher.addURI("com.samsung.radio.main-page", "samsung-account-disabled", ReceiverAction.SAMSUNG_ACCOUNT_DISABLED.ordinal());
        uriMatcher.addURI("com.samsung.radio.main-page", "login-failed", ReceiverAction.ACCOUNT_LOGIN_FAILED.ordinal());
        uriMatcher.addURI("com.samsung.radio.main-page", "toast-uri-path/*", ReceiverAction.SHOW_TOAST.ordinal());
        uriMatcher.addURI("com.samsung.radio.main-page", "show_promotion", ReceiverAction.SHOW_PROMOTION.ordinal());
        uriMatcher.addURI("com.samsung.radio.main-page", "change_audioquality", ReceiverAction.SHOW_CHANGE_AUDIOQUALITY.ordinal());
        uriMatcher.addURI("com.samsung.radio.main-page", "show-premium-expired-abroad-dialog", ReceiverAction.PREMIUM_EXPIRED_ABROAD.ordinal());
        uriMatcher.addURI("com.samsung.radio.main-page", "show_renew_subscription", ReceiverAction.SHOW_RENEW_SUBSCRIPTION.ordinal());
        uriMatcher.addURI("com.samsung.radio.main-page", "com.samsung.common.service.playback.error_report", ReceiverAction.ACTION_PLAYING_ERROR_REPORT.ordinal());
        uriMatcher.addURI("com.samsung.radio.main-page", "com.samsung.common.service.error_report", ReceiverAction.ACTION_RADIO_SERVICE_ERROR_REPORT.ordinal());
        uriMatcher.addURI("com.samsung.radio.main-page", "dormancy-dialog-uri", ReceiverAction.UPDATE_DORMANCY_DIALOG.ordinal());
        // Both the bare path and the one-segment form map to the same action; onReceive tells them
        // apart by the last path segment.
        uriMatcher.addURI("com.samsung.radio.main-page", "dormancy-dialog-uri/*", ReceiverAction.UPDATE_DORMANCY_DIALOG.ordinal());
        uriMatcher.addURI("com.samsung.radio.main-page", "notify_maximum_track_reached", ReceiverAction.NOTIFY_MAXIMUM_TRACK_REACHED.ordinal());
        uriMatcher.addURI("com.samsung.radio.main-page", "notify_current_playlist_added", ReceiverAction.NOTIFY_TRACK_ADDED_CURRENT_PLAYLIST.ordinal());
        uriMatcher.addURI("com.samsung.radio.main-page", "explicit_invalid/*", ReceiverAction.EXPLICIT_INVALID.ordinal());
        uriMatcher.addURI("com.samsung.radio.main-page", "smart_view_connected", ReceiverAction.SMART_VIEW_CONNECTED.ordinal());
        uriMatcher.addURI("com.samsung.radio.main-page", "smart_view_volume_popup", ReceiverAction.SMART_VIEW_VOLUME_POPUP.ordinal());
    }

    /**
     * Set after the audio-quality dialog is shown and cleared in its dismiss listener, so repeated
     * SHOW_CHANGE_AUDIOQUALITY broadcasts open at most one such dialog. It is per receiver
     * instance, not shared.
     */
    protected boolean audioQualityDialogShowing = false;

    private BaseAppCompatActivity activity;
    private FragmentManager fragmentManager;
    /**
     * Overwritten on every onReceive; the helper methods and listeners below use it, and it stays
     * null until the first broadcast is received.
     */
    private Context context;
    /**
     * Last toast made by showToast, kept so the next call can cancel it before showing a new one.
     */
    private Toast toast;

    /**
     * The activity is used for network, dormancy, explicit-content, login and cast-volume
     * callbacks; the fragment manager hosts every dialog shown here. The error-report paths fall
     * back to toasts when the fragment manager is null.
     */
    public MilkDialogReceiver(FragmentManager fragmentManager, BaseAppCompatActivity activity) {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    /**
     * A broadcast reaches this receiver only with action ACTION_ATTACH_DATA and a data URI in the
     * "radio" scheme; categories it carries must be among those in the filter. Registration goes
     * through BroadcastCompat with this receiver as the target.
     */
    public void registerReceiver(Context context) {
        final IntentFilter intentFilter = new IntentFilter();
        // register action:
        intentFilter.addAction(Intent.ACTION_ATTACH_DATA);

        intentFilter.addCategory("com.samsung.radio.category.UI_UPDATE");
        // set scheme part:
        intentFilter.addDataScheme("radio");
        // register this receiver:
        BroadcastCompat.registerReceiver(context, intentFilter, this);
    }

    /**
     * Unregister the broadcast receiver from this context
     *
     * @param context App Context
     */
    public void unregisterReceiver(Context context) {
        // Must use the context passed to registerReceiver, since the registration belongs to that
        // context.
        BroadcastCompat.unregisterReceiver(context, this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Saved before any dispatch so the helper methods and the callbacks of dialogs opened here
        // use the context of this broadcast.
        this.context = context;
        final Uri uriFromIntent = intent.getData();
        String lastPath = uriFromIntent.getLastPathSegment();
        int index = uriMatcher.match(uriFromIntent);
        if (index == -1) {
            MLog.info("MilkDialogReceiver", "onReceive", "no match");
            return;
        }

        // If the uri had matched a pattern.
        MLog.info("MilkDialogReceiver", "onReceive", "match ordinal - " + index);

        // Dispatch on the matched action.
        switch (ReceiverAction.values()[index]) {
            // action for notification prefetch-failed
            case UPDATE_PREFETCH_FAILED: {
                // Non-cancelable error dialog whose listener does nothing on dismiss, so the user
                // can only acknowledge it.
                Bundle dialogBundle = new Bundle();
                dialogBundle.putInt("ERROR_TITLE_RES_ID_KEY", R.string.app_name);
                dialogBundle.putInt("ERROR_MESSAGE_RES_ID_KEY", 2131296730);
                dialogBundle.putBoolean("DIALOG_CANCELABLE_KEY", false);

                RadioErrorDialog.ErrorDialogListener listener = new RadioErrorDialog.ErrorDialogListener() {

                    @Override
                    public void onErrorDismissed(RadioErrorDialog dialog) {
                    }
                };
                RadioErrorDialog.showErrorDialog(dialogBundle, fragmentManager, listener);
                break;
            }

            // action for notification: connection-state-changed/network-connected
            // action for notification: connection-state-changed/network-disconnected
            case UPDATE_CONNECTION_STATE_CHANGED: {
                // Only the four known segments do anything; any other segment under this path is
                // logged and ignored.
                String action = uriFromIntent.getLastPathSegment();
                MLog.debug("MilkDialogReceiver", "onReceive", "UPDATE_CONNECTION_STATE_CHANGED, LastSeg : " + action);
                if ("network-connected".equalsIgnoreCase(action)) {
                    if (activity != null) {
                        activity.notifyNetworkState(true);
                    }
                } else if ("network-disconnected".equalsIgnoreCase(action)) {
                    if (activity != null) {
                        activity.notifyNetworkState(false);
                    }
                } else if ("network-data-usage-warning".equalsIgnoreCase(action)) {
                    // The network state is pushed to the activity only when one is attached; the
                    // two data-usage warnings do not need the activity.
                    showDataUsageWarningDialog(context);
                } else if ("network-data-usage-warning-for-playback".equalsIgnoreCase(action)) {
                    showPlaybackDataUsageWarningDialog();
                }
                break;
            }

            // action for notification samsung account-related log-in failure
            case ACCOUNT_LOGIN_FAILED: {
                Bundle dialogBundle = new Bundle();
                dialogBundle.putInt("ERROR_TITLE_RES_ID_KEY", 2131296825);
                dialogBundle.putInt("ERROR_MESSAGE_RES_ID_KEY", 2131296824);
                // The string passed last is the dialog tag, unlike the prefetch case, which passes
                // a listener instead.
                RadioErrorDialog.showErrorDialog(dialogBundle, fragmentManager, "samsung_login_failed");
                break;
            }


            // These actions are matched by the URI table but handled with no action here.
            case SAMSUNG_ACCOUNT_DISABLED:
            case SHOW_TOAST:
            case SHOW_PROMOTION:
            case PREMIUM_EXPIRED_ABROAD:
                break;

            // ask to reset the listening audio quality to the lowest one
            case SHOW_CHANGE_AUDIOQUALITY:
                MLog.error("MilkDialogReceiver", "onReceive", "SHOW_CHANGE_AUDIOQUALITY is called");

                SettingManager settingManager = SettingManager.getInstance(MilkApplication.getContext());
                // A stored value of 0 means the quality is already index 0 of
                // AppConstants.audioQualities, the one the dismiss listener switches to, so no
                // dialog is needed.
                int qualityWhenListen = settingManager.getInt("quality_when_listen", 0);

                // Example: a stored quality of 2 with no dialog open shows the dialog; a second
                // broadcast before it is dismissed takes the else branch and is only logged.
                if (qualityWhenListen != 0 && !audioQualityDialogShowing) {  // only one dialog at a time
                    Bundle dialogBundle = new Bundle();
                    dialogBundle.putInt("ERROR_TITLE_RES_ID_KEY", 2131296526);
                    dialogBundle.putInt("ERROR_MESSAGE_RES_ID_KEY", 2131296525);
                    dialogBundle.putBoolean("DIALOG_CANCELABLE_KEY", false);

                    RadioErrorDialog.ErrorDialogListener listener = new RadioErrorDialog.ErrorDialogListener() {
                        @Override
                        public void onErrorDismissed(RadioErrorDialog dialog) {
                            SettingManager settingManager = SettingManager.getInstance(MilkApplication.getContext());
                            // On dismiss the setting is forced to 0, the user is told the new
                            // bitrate of audioQualities[0], and other components are notified
                            // through the changed-audio-quality broadcast.
                            settingManager.putInt("quality_when_listen", 0);

                            String noticeMessage = String.format(
                                    MilkApplication.getContext().getApplicationContext().getString(2131296749),
                                    AppConstants.audioQualities[0].getBitrateShort());
                            MilkToast.makeToastFromText(MilkApplication.getContext().getApplicationContext(), noticeMessage, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent("com.samsung.radio.action_changed_audio_quality");
                            BroadcastCompat.sendBroadcastIncludingStopped(MilkApplication.getContext(), intent);
                            // Cleared only here, so the guard above stays up until the user
                            // dismisses the dialog.
                            audioQualityDialogShowing = false;
                        }
                    };
                    RadioErrorDialog.showErrorDialog(dialogBundle, fragmentManager, listener);
                    // Set after showErrorDialog returns; a broadcast arriving in between still
                    // sees false.
                    audioQualityDialogShowing = true;
                } else {
                    MLog.error("MilkDialogReceiver", "onReceive", "SHOW_CHANGE_AUDIOQUALITY not set");
                }

                break;

            case SHOW_RENEW_SUBSCRIPTION: {
                MLog.info("MilkDialogReceiver", "showRenewSubscriptionDialog", "is called");

                // The dialog is final so its own click listener can dismiss it;
                // dismissAllowingStateLoss avoids an exception when the click comes after the
                // activity saved its state.
                final RenewSubscriptionDialog dialog = new RenewSubscriptionDialog();
                dialog.setRenewListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismissAllowingStateLoss();
                    }
                });
                dialog.show(fragmentManager, "RenewSubscriptionDialog");
                break;
            }
            case ACTION_PLAYING_ERROR_REPORT: {
                // Playback error reports carry no separate error code, so 0 is passed; missing
                // extras become 0 and a null message.
                int errorNumber = intent.getIntExtra("ext_error_reportno", 0);
                String errorMessage = intent.getStringExtra("ext_error_msg");
                handleRadioServerApiError(errorNumber, errorMessage, 0);
                break;
            }
            case ACTION_RADIO_SERVICE_ERROR_REPORT: {
                // Service error reports carry number, message and code; each missing int extra
                // defaults to 0.
                int errorNumber = intent.getIntExtra("com.samsung.common.service.errorNo", 0);
                String errorMessage = intent.getStringExtra("com.samsung.common.service.errorMsg");
                int errorCode = intent.getIntExtra("com.samsung.common.service.errorCode", 0);

                handleRadioServerApiError(errorNumber, errorMessage, errorCode);
                break;
            }
            case UPDATE_DORMANCY_DIALOG: {
                String action = uriFromIntent.getLastPathSegment();
                // When the DormancyTimer feature is on, only a toast is shown and the dismiss
                // action does nothing. When it is off, every path other than
                // "dismiss-dormancy-dialog" shows the dialog. A bare "dormancy-dialog-uri" path has
                // that as its last segment, so the show branch is taken.
                if (MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.DormancyTimer)) {
                    if ("show-dormancy-dialog".equalsIgnoreCase(action)) {
                        // With the feature on, both "dismiss-dormancy-dialog" and a bare path do
                        // nothing, and "show-dormancy-dialog" shows a long toast.
                        MilkToast.makeToastFromResId(activity, 2131296827
                                , Toast.LENGTH_LONG).show();
                    }
                } else {
                    if ("dismiss-dormancy-dialog".equalsIgnoreCase(action)) {
                        activity.dismissDormancyDialog();
                    } else {
                        activity.showDormancyDialog();
                    }
                }
                break;
            }

            case NOTIFY_MAXIMUM_TRACK_REACHED: {
                MLog.debug("MilkDialogReceiver", "showNotifyMaxmumTrackReached", "is called");
                showMaximumReachedDialog();
                break;
            }
            case NOTIFY_TRACK_ADDED_CURRENT_PLAYLIST: {
                MLog.info("MilkDialogReceiver", "NOTIFY_TRACK_ADDED_CURRENT_PLAYLIST", "is called");
                // Both counts default to -1 when the extra is missing; a deleted count of 0 or
                // less selects the message with no deleted number.
                int deletedTrackCount = intent.getIntExtra("deletedTrackCount", -1);
                int addedTrackCount = intent.getIntExtra("addedTrackCount", -1);
                MLog.info("MilkDialogReceiver", "NOTIFY_TRACK_ADDED_CURRENT_PLAYLIST", "deletedTrackCount:" + deletedTrackCount + " addedTrackCount:" + addedTrackCount);

                String strToaseMsg = "";
                if (deletedTrackCount > 0) {
                    // The preference decides which of two format strings is used when tracks were
                    // deleted; an unset preference counts as 70 and takes the first.
                    if (Pref.getInt("com.samsung.radio.settings.deleteduplicatetrack", 70) == 70) {
                        strToaseMsg = String.format(context.getString(2131296986), deletedTrackCount
                                , addedTrackCount, context.getResources().getText(2131296401).toString());
                    } else {
                        strToaseMsg = String.format(context.getString(2131296998), deletedTrackCount
                                , addedTrackCount, context.getResources().getText(2131296401).toString());
                    }
                } else {  // 전부 신곡인 상태..
                    strToaseMsg = String.format(context.getString(2131297016), addedTrackCount
                            , context.getResources().getText(2131296401).toString());
                }

                // The spans color the resource text appended to the message and the numbers in it,
                // all in the same color.
                SpannableString stringWithColor = new SpannableString(strToaseMsg);
                int defaultColor = ContextCompat.getColor(context, 2131689714);
                // The position is found by searching the formatted message for the same resource
                // text, so the span covers where that text landed after formatting.
                int startColorIndex = strToaseMsg.indexOf(context.getResources().getText(2131296401).toString());
                stringWithColor.setSpan(
                        new ForegroundColorSpan(defaultColor), startColorIndex, startColorIndex + context.getResources().getText(2131296401).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (deletedTrackCount > 0) {
                    // First occurrence of the deleted count, since the formats place it before the
                    // added count.
                    int firstStartColorIndex = strToaseMsg.indexOf(Integer.toString(deletedTrackCount));
                    stringWithColor.setSpan(new ForegroundColorSpan(defaultColor), firstStartColorIndex, firstStartColorIndex + Integer.toString(deletedTrackCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // lastIndexOf keeps the two spans apart when the counts are equal: for 2 deleted
                // and 2 added, the deleted span takes the first "2" and this one the last.
                int secondStartColorIndex = strToaseMsg.lastIndexOf(Integer.toString(addedTrackCount));
                stringWithColor.setSpan(new ForegroundColorSpan(defaultColor), secondStartColorIndex, secondStartColorIndex + Integer.toString(addedTrackCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The styled text is shown in the custom toast layout through MilkToast.
                MilkToast.makeToastWithView(context, 2130968835, stringWithColor, Toast.LENGTH_SHORT).show();
                break;
            }
            case EXPLICIT_INVALID: {
                // Nothing is shown while the activity is not resumed; the broadcast is dropped,
                // not queued.
                if (!activity.isResumed()) {
                    break;
                }
                MLog.debug("MilkDialogReceiver", "onReceive", "EXPLICIT_INVALID, type : " + lastPath);
                // Checking the tag first keeps one ExplicitDialog at a time; a different dialog
                // under the same tag does not block a new one.
                Fragment fragment = fragmentManager.findFragmentByTag("DIALOG_FRAGMENT_TAG");
                if (fragment != null && fragment instanceof ExplicitDialog) {
                    MLog.error("MilkDialogReceiver", "showDialog", "Already showing");
                    break;
                }

                // The last path segment must be a decimal integer; anything else makes
                // Integer.valueOf throw NumberFormatException inside onReceive.
                final int explicitType = Integer.valueOf(lastPath);
                final ExplicitDialog mExplicitDialog = new ExplicitDialog(explicitType);
                mExplicitDialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {

                    @Override
                    public void onPositiveClick() {
                        // empty
                    }

                    @Override
                    public void onNegativeClick() {
                        MLog.debug("MilkDialogReceiver", "onPositiveButtonClicked", "Click positive button on ExplicitDialog : " + explicitType);
                        // Types 5 and 6 start CertificationAcitivity for a result with request
                        // code 30001, type 1 starts login, type 7 enables explicit content, and
                        // any other type just closes. Only the negative button acts; the positive
                        // one is empty.
                        switch (explicitType) {
                            case 5:
                            case 6:
                                Intent intent = new Intent(activity, CertificationAcitivity.class);
                                activity.startActivityForResult(intent, 30001);
                                break;
                            case 1:
                                activity.startLogin();
                                break;
                            case 7:
                                activity.enableExplicitContent();
                                break;
                            default:
                                break;
                        }
                    }
                });

                // Shown under the same tag that the duplicate check above looks for.
                mExplicitDialog.show(fragmentManager, "DIALOG_FRAGMENT_TAG");
                break;
            }
            case SMART_VIEW_CONNECTED: {
                // The guide is shown while the preference is true, including when it has never
                // been set.
                if (Pref.getBoolean("com.samsung.radio.SHOW_SMARTVIEW_GUIDE_POPUP", true)) {
                    CastPlayerGuideDialog dialog = new CastPlayerGuideDialog();
                    dialog.show(fragmentManager, "CastPlayerGuideDialog");
                }
                break;
            }

            case SMART_VIEW_VOLUME_POPUP: {
                // The extra key is read as written; a missing volume becomes -1 and a missing mute
                // state false.
                String serviceName = intent.getStringExtra("servieName");
                int volumeProgress = intent.getIntExtra("volumeProgress", -1);
                boolean isMute = intent.getBooleanExtra("muteState", false);
                activity.showCastVolumeDialog(serviceName, volumeProgress, isMute);
                break;
            }

            default:
                throw new IllegalArgumentException("Invalid content URI: " + uriFromIntent);
        }
    }

    /**
     * Shown only after the legal agreement flag is set; the true argument to showForced marks the
     * playback variant, and showDataUsageWarningDialog passes false.
     */
    protected void showPlaybackDataUsageWarningDialog() {
        SettingManager settingManager = SettingManager.getInstance(context);
        boolean init = settingManager.getBoolean("legal_agreed", false);
        if (init) {
            MLog.info("MilkDialogReceiver", "showPlaybackDataUsageWarningDialog", "show");
            PlaybackDataUsageWarningDialog myScheduleDialog = new PlaybackDataUsageWarningDialog();
            myScheduleDialog.showForced(fragmentManager, true);
        }
    }

    protected void showDataUsageWarningDialog(Context context) {
        // Reads settings through the context saved by onReceive; the parameter is not used.
        SettingManager settingManager = SettingManager.getInstance(this.context);
        boolean init = settingManager.getBoolean("legal_agreed", false);
        if (init) {
            MLog.info("MilkDialogReceiver", "showDataUsageWarningDialog", "show");
            PlaybackDataUsageWarningDialog myScheduleDialog = new PlaybackDataUsageWarningDialog();
            myScheduleDialog.showForced(fragmentManager, false);
        }
    }

    protected void closeStreamingAlreadyUsedDialog() {
        // Looks the dialog up by the tag used when handleRadioServerApiError adds it, so it can be
        // closed from its own button listeners.
        DialogFragment streamingAlreadyUsedDialog = (DialogFragment) fragmentManager.findFragmentByTag("STREAMING_ALREADY_USED_DIALOG_FRAGMENT_TAG");
        if (streamingAlreadyUsedDialog != null) {
            // dismiss commits a fragment transaction, which throws IllegalStateException once the
            // activity has saved its state; the exception is logged and the dialog stays.
            try {
                streamingAlreadyUsedDialog.dismiss();
            } catch (IllegalStateException e) {
                MLog.error("MilkDialogReceiver", "closeStreamingAlreadyUsedDialog", e.getMessage(), e);
            }
        }
    }

    /**
     * Picks the response by error number: timeout and CP errors get an error dialog via
     * showRadioErrorDialog, a response timeout gets a toast, a streaming-URL refusal gets the
     * StreamingAlreadyUsedDialog, two cases get a toast via showToast, and all others get a
     * generic RadioErrorDialog. Paths that need dialogs fall back to toasts when there is no
     * fragment manager.
     */
    private void handleRadioServerApiError(int radioServerApiErrorNumber, String radioServerApiErrorMessage, int radioServerApiErrorCode) {
        Bundle dialogBundle = new Bundle();
        dialogBundle.putInt("com.samsung.common.service.errorNo", radioServerApiErrorNumber);
        // The generic message differs by whether the network is usable; it is used only by the
        // default branch.
        int messageId = (NetworkUtils.isNetworkUsable()) ? 2131296864 : 2131296655;

        // Broadcast before the streaming and generic dialogs so listeners of this action can react
        // before the dialog appears; the toast-only branches never send it.
        Intent intent = new Intent("com.samsung.radio.action_finish_lyrics");
        MLog.info("MilkDialogReceiver", "handleRadioServerAPIError", "ErrorCode : " + radioServerApiErrorNumber);
        switch (radioServerApiErrorNumber) {
            case ServerError.ErrorCodes.TIMEOUT_ERROR:
                showRadioErrorDialog(2131296864, radioServerApiErrorNumber, radioServerApiErrorCode);
                break;
            case ServerError.ErrorCodes.SERVER_RESPONSE_TIMEOUT_ERROR: {
                String toastMessage = context.getString(2131296592);
                if (MilkUIFeature.getInstance().isServerApiErrorCodeVisible()) {
                    toastMessage = context.getString(2131296592) + " (" + radioServerApiErrorCode + ")";
                }
                MilkToast.makeToastFromText(context, toastMessage, Toast.LENGTH_SHORT).show();
                break;
            }
            case ServerError.ErrorCodes.CP_SERVER_ERROR:
                showRadioErrorDialog(2131296730, radioServerApiErrorNumber, radioServerApiErrorCode);
                break;
            case ServerError.ErrorCodes.CANNOT_ISSUE_STREAMING_URL_ERROR:
                // Without a fragment manager the refusal becomes a toast; the error number, not
                // the code, is appended when codes are visible.
                if (fragmentManager == null) {
                    String toastMessage = context.getString(2131296835);
                    if (MilkUIFeature.getInstance().isServerApiErrorCodeVisible()) {
                        toastMessage = context.getString(2131296835) + " (" + radioServerApiErrorNumber + ")";
                    }
                    MilkToast.makeToastFromText(context, toastMessage, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog is added only if none is showing under its tag and the app is in the
                // foreground; otherwise the error is dropped with no message.
                if (fragmentManager.findFragmentByTag("STREAMING_ALREADY_USED_DIALOG_FRAGMENT_TAG") == null
                        && MilkApplication.isForeground()) {
                    BroadcastCompat.sendBroadcastIncludingStopped(context, intent);

                    StreamingAlreadyUsedDialog streamingAlreadyUsedDialog = new StreamingAlreadyUsedDialog();
                    streamingAlreadyUsedDialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {

                        @Override
                        public void onPositiveClick() {
                            MLog.debug("MilkDialogReceiver", "onPositiveButtonClicked", "stay pause");
                            closeStreamingAlreadyUsedDialog();
                        }

                        @Override
                        public void onNegativeClick() {
                            MLog.debug("MilkDialogReceiver", "onPositiveButtonClicked", "request play and authority");

                            Intent intent = new Intent(context, PlaybackService.class);
                            // Sends a play command to PlaybackService for whichever service
                            // ActiveServiceStateManager reports as active: value 1 selects the MOD
                            // player action, any other the radio player action. The activity then
                            // detaches from the radio service before the dialog is closed.
                            if (ActiveServiceStateManager.getInstance().getActiveService() == 1) {
                                intent.setAction("com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PLAY");
                            } else {
                                intent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PLAY");
                            }
                            context.startService(intent);
                            if (activity != null) {
                                activity.detachFromRadioService();
                            }
                            closeStreamingAlreadyUsedDialog();
                        }
                    });

                    // Added through a transaction with commitAllowingStateLoss instead of show, so
                    // an error reported after the activity saved its state does not throw.
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.add(streamingAlreadyUsedDialog, "STREAMING_ALREADY_USED_DIALOG_FRAGMENT_TAG");
                    ft.commitAllowingStateLoss();

                    MLog.info("MilkDialogReceiver", "ServerError", "CANNOT_ISSUE_STREAMING_URL_ERROR pop-up");
                }
                break;
            case ServerError.ErrorCodes.AUDIO_URL_ISNOT_PROVIDED:
                // The server message is inserted into the format string; a null message is
                // formatted as "null".
                showToast(String.format(context.getString(2131296534), radioServerApiErrorMessage));
                break;
            case ServerError.ErrorCodes.INSUFFICIENT_TRACKS:
                showToast(context.getString(2131296853));
                break;
            default:
                // all other errors show a generic error dialog
                if (fragmentManager == null) {
                    String toastMessage = context.getString(messageId);
                    if (MilkUIFeature.getInstance().isServerApiErrorCodeVisible()) {
                        toastMessage = context.getString(messageId) + " (" + radioServerApiErrorCode + ")";
                    }
                    MilkToast.makeToastFromText(context, toastMessage, Toast.LENGTH_SHORT).show();
                    return;
                }
                dialogBundle.putInt("ERROR_MESSAGE_RES_ID_KEY", messageId);

                // When codes are visible the dialog shows the code and is tagged with it;
                // otherwise the code is replaced by the error number for the tag. Example: number
                // 1001, code 0, codes hidden gives tag "1001".
                if (MilkUIFeature.getInstance().isServerApiErrorCodeVisible()) {
                    dialogBundle.putInt("ERROR_MESSAGE_CODE", radioServerApiErrorCode);
                } else {
                    radioServerApiErrorCode = radioServerApiErrorNumber;
                }

                BroadcastCompat.sendBroadcastIncludingStopped(context, intent);
                RadioErrorDialog.showErrorDialog(dialogBundle, fragmentManager, String.valueOf(radioServerApiErrorCode));
                break;
        }
    }

    /**
     * Shows messageId as a RadioErrorDialog tagged with the error number, or a toast when there is
     * no fragment manager. The error number always goes into the bundle under the service key.
     */
    private void showRadioErrorDialog(int messageId, int radioServerApiErrorNumber, int radioServerApiErrorCode) {
        Bundle dialogBundle = new Bundle();
        dialogBundle.putInt("com.samsung.common.service.errorNo", radioServerApiErrorNumber);

        if (fragmentManager == null) {
            String toastMessage = context.getString(messageId);
            if (MilkUIFeature.getInstance().isServerApiErrorCodeVisible()) {
                // When codes are visible and the number is 0, a non-zero code stands in for it.
                // Example: number 0 and code 404 give the toast suffix " (404)"; with codes hidden
                // the number stays 0.
                if (radioServerApiErrorNumber == 0 && radioServerApiErrorCode != 0) {
                    radioServerApiErrorNumber = radioServerApiErrorCode;
                }
                toastMessage = context.getString(messageId) + " (" + radioServerApiErrorNumber + ")";
            }
            MilkToast.makeToastFromText(context, toastMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        dialogBundle.putInt("ERROR_MESSAGE_RES_ID_KEY", messageId);

        if (MilkUIFeature.getInstance().isServerApiErrorCodeVisible()) {
            if (radioServerApiErrorNumber == 0 && radioServerApiErrorCode != 0) {
                radioServerApiErrorNumber = radioServerApiErrorCode;
            }
            dialogBundle.putInt("ERROR_MESSAGE_CODE", radioServerApiErrorNumber);
        }
        // Sent only on the dialog path, after the bundle is complete and just before the dialog is
        // shown.
        Intent intent = new Intent("com.samsung.radio.action_finish_lyrics");
        BroadcastCompat.sendBroadcastIncludingStopped(context, intent);
        RadioErrorDialog.showErrorDialog(dialogBundle, fragmentManager, String.valueOf(radioServerApiErrorNumber));
    }


    @SuppressLint("InflateParams")
    private void showToast(String message) {
        // Cancelling the previous toast stops messages from queuing up; only toasts made by this
        // method are tracked.
        if (toast != null) {
            toast.cancel();
        }
        View toastLayout = LayoutInflater.from(context).inflate(2130968835, null);
        // The inflated root may be the text view itself or a parent holding it; either way the
        // cast below needs the view with that id to be a TextView.
        if (toastLayout.getId() != R.id.layout_text_toast_view_id) {
            toastLayout = toastLayout.findViewById(R.id.layout_text_toast_view_id);
        }
        TextView textView = (TextView)toastLayout;
        textView.setText(message);
        toast = new Toast(context);
        // Placed at the bottom center, raised by a dimension resource, and shown for LENGTH_LONG
        // whatever the caller's case.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, context.getResources().getDimensionPixelSize(2131362224));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();
    }

    private void showMaximumReachedDialog() {
        MaximumReachedDialog dialog = MaximumReachedDialog.newInstance(5, 1000);
        dialog.show3(fragmentManager);
    }
}
