/*
 * Opens one of the "me" screens, chosen by the link's target parameter. The constructor captures
 * target plus the premium-only tab, voucher, activateCode and activateId values. execute maps
 * target through TargetType.getTargetType, builds an explicit Intent for the matching activity and
 * starts it. Contact-us may show SendErrorReportDialog instead, and a target that does not map
 * falls back to a showToast call with a launch action string.
 */
package com.samsung.common.deeplink.task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MilkUtils;
import com.samsung.my.activity.MyPremiumActivity;
import com.samsung.my.activity.PlaylistActivity;
import com.samsung.my.activity.PurchasedTrackActivity;
import com.samsung.my.activity.RadioPlayHistoryActivity;
import com.samsung.my.activity.SettingsActivity;
import com.samsung.my.dialog.SendErrorReportDialog;
import com.samsung.my.favorite.activity.FavoritesActivity;
import com.samsung.my.ondevice.activity.OnDeviceActivity;
import com.samsung.radio.activity.MyStationsActivity;

/**
 * The Class MeLaunchTask.
 */
public class MeLaunchTask extends DeepLinkTask {

    /** The Constant TAG. */
    private static final String TAG = MeLaunchTask.class.getSimpleName();

    /** The target. */
    private String target;

    /** The tab. */
    private String tab;

    /** The voucher. */
    private String voucher;

    /** The activateCode. */
    private String activateCode;

    /** The activateId. */
    private String activateId;

    /**
     * Instantiates a new me launch task.
     *
     * @param activity the activity
     * @param uri the uri
     */
    public MeLaunchTask(Activity activity, Uri uri) {
        super(activity, uri);

        target = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.TARGET, uri);
        tab = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.TAB, uri);
        voucher = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.VOUCHER, uri);
        activateCode = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.ACTIVATE_CODE, uri);
        activateId = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.ACTIVATE_ID, uri);
    }

    @Override
    public boolean isValid() {
        // No parameter is required, because an empty or unmapped target is handled inside execute
        // by the toast branch.
        return true;
    }

    @Override
    public void execute() {
        DeepLinkConstant.TargetType type = DeepLinkConstant.TargetType.getTargetType(target);
        if (type != null) {
            Intent intent = new Intent();

            // NEW_TASK and CLEAR_TOP are distinct bits, so adding them gives the same value as
            // OR-ing them. CLEAR_TOP removes activities above an existing instance of the target,
            // so the link lands on that instance instead of stacking a copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP);

            switch (type) {
                case SETTINGS:
                    intent.setClass(activity, SettingsActivity.class);
                    break;
                case CONTACT_US:
                    // When isVocAppUpToDate is true, SettingsActivity opens with an extra keyed by
                    // CONTACT_US's string that holds the raw target. Otherwise the report dialog
                    // is shown directly, and intent is nulled so nothing is started below.
                    if (MilkUtils.isVocAppUpToDate()) {
                        intent.putExtra(DeepLinkConstant.TargetType.CONTACT_US.getString(), target);
                        intent.setClass(activity, SettingsActivity.class);
                    } else {
                        // SendErrorReportDialog will be launched
                        intent = null;
                        new SendErrorReportDialog().show(activity.getFragmentManager(), "sendErrorReport");
                    }
                    break;
                case PURCHASED:
                    intent.setClass(activity, PurchasedTrackActivity.class);
                    break;
                case FAVORITES:
                    intent.setClass(activity, FavoritesActivity.class);
                    break;
                case ON_DEVICE:
                    intent.setClass(activity, OnDeviceActivity.class);
                    break;
                case PLAYLISTS:
                    intent.setClass(activity, PlaylistActivity.class);
                    break;
                case MY_STATIONS:
                    intent.setClass(activity, MyStationsActivity.class);
                    break;
                case HISTORY:
                    intent.setClass(activity, RadioPlayHistoryActivity.class);
                    break;
                case PREMIUM:
                    intent.setClass(activity, MyPremiumActivity.class);
                    // Only the premium screen receives these extras. Each one may be null when the
                    // link omits it, and each is stored under the same parameter name the URI
                    // used.
                    intent.putExtra(DeepLinkConstant.ParameterType.TAB.getString(), tab);
                    intent.putExtra(DeepLinkConstant.ParameterType.VOUCHER.getString(), voucher);
                    intent.putExtra(DeepLinkConstant.ParameterType.ACTIVATE_CODE.getString(), activateCode);
                    intent.putExtra(DeepLinkConstant.ParameterType.ACTIVATE_ID.getString(), activateId);
                    break;
                // Types that map but have no screen here null the intent, so startActivity is
                // skipped.
                default:
                    intent = null;
                    break;
            }

            if (intent != null) {
                activity.startActivity(intent);
            }
        } else {
            // Reached when getTargetType returns null, including when the link has no target
            // parameter at all.
            MilkUIWorker.getInstance().showToast("com.samsung.radio.intent.action.LAUNCH_MY");
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

}
