/*
 * Shows an app update prompt whose title, message, store target and force flag come from the
 * fragment arguments, with a close button and one or two store icons. Tapping a store icon
 * launches that store for this app's package, reports which icon was tapped to the optional
 * OnMarketClickListener, and dismisses. The launcher is handed dialogStateListener, whose
 * onDismissed shows the dialog again through the FragmentManager that show() recorded, so the
 * prompt can come back after the store step.
 */
package com.samsung.common.dialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.common.deeplink.DeepLinkConstant.ParameterType;
import com.samsung.common.deeplink.DeepLinkConstant.TargetType;
import com.samsung.common.preferences.Pref;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.PackageLauncher;
import com.samsung.radio.MilkApplication;
import com.samsung.common.dialog.RadioBaseDialog;
import com.samsung.radio.dialog.base.RadioOKDialog;

public class AppUpdateDialog extends RadioOKDialog {
    private FragmentManager fragmentManager;

    private OnMarketClickListener marketClickListener;

    private String packageName;
    private String utmParameters;

    private String title;
    private String message;
    private String target;

    /**
     * PackageLauncher receives this on each store launch. If it reports onDismissed, the dialog is
     * shown again under the fixed tag on the saved manager, which is still null if show() was
     * never called on this instance.
     */
    private RadioBaseDialog.OnDialogStateListener dialogStateListener = new RadioBaseDialog.OnDialogStateListener() {
        @Override
        public void onDismissed() {
            MLog.debug("AppUpdateDialog", "onDismissed", "FragmentManager : " + fragmentManager);
            show(fragmentManager, "AppUpdateDialog");
        }

        @Override
        public void onShown() {
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the two store icons use this listener, so the cases match the icon ids looked
            // up in onCreateDialog. The market type passed on is 1 for galaxyAppIcon and 2 for
            // googlePlayIcon.
            switch (v.getId()) {
                case 2131755704:
                    PackageLauncher.launchGalaxyApps(getActivity(), packageName, dialogStateListener);
                    if (marketClickListener != null) {
                        marketClickListener.onMarketClick(1);
                    }
                    break;
                case 2131755707:
                    PackageLauncher.launchGooglePlay(getActivity(), packageName, dialogStateListener, utmParameters);
                    if (marketClickListener != null) {
                        marketClickListener.onMarketClick(2);
                    }
                    break;
            }
            // Dismissal follows the launch in both cases, so the prompt leaves the screen while
            // the store opens.
            dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        packageName = MilkApplication.getContext().getPackageName();
        // A fixed, already encoded parameter string, passed only to the Google Play launch.
        utmParameters = "utm_source%3Dmilk%26utm_medium%3Ddeeplink%26utm_content%3Dmusichub%253A%252F%252Fmilkmusic.co.kr";

        boolean bForceUpdate = false;

        Bundle args = getArguments();
        if (args != null) {
            title = args.getString(ParameterType.TITLE.getString());
            message = args.getString(ParameterType.MESSAGE.getString());
            target = args.getString(ParameterType.TARGET.getString());

            // When this preference is false (it reads as true when unset), the target from the
            // arguments is replaced by "1" whatever it was.
            if (!Pref.getBoolean("GOOGLE_PLAY_STORE_UPLOADED", true)) {
                target = "1";
            }
            bForceUpdate = args.getBoolean("forceUpdate");
        }

        // Only a forced update blocks the back key; outside touches are blocked in every case.
        if (bForceUpdate) {
            setCancelable(false);
        }
        dialog.setCanceledOnTouchOutside(false);

        // Without arguments, title and message are never assigned, so both texts are set to null.
        getTitleText().setText(title);
        getMessageText().setText(message);

        Button btn = getPositiveButton();
        btn.setText(2131296654);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here dismissal comes before the optional positive callback, the reverse of the
                // store-icon path, which reports before dismissing.
                dismiss();
                if (buttonListener != null) {
                    buttonListener.onPositiveClick();
                }
            }
        });

        ViewGroup updateView;
        updateView = inflateCustomView(2130968754);

        View galaxyAppsLayout = updateView.findViewById(2131755703);
        ImageView galaxyAppIcon = (ImageView)updateView.findViewById(2131755704);
        TextView galaxyAppsText = (TextView)updateView.findViewById(2131755705);

        galaxyAppIcon.setImageDrawable(MilkUtils.getSamsungAppsIcon(context));
        galaxyAppIcon.setOnClickListener(clickListener);
        galaxyAppsText.setText(MilkUtils.getSamsungAppsLabel(context));

        View googlePlayLayout = updateView.findViewById(2131755706);
        ImageView googlePlayIcon = (ImageView)updateView.findViewById(2131755707);
        TextView googlePlayText = (TextView)updateView.findViewById(2131755708);

        googlePlayIcon.setImageDrawable(MilkUtils.getPlayStoreIcon(context));
        googlePlayIcon.setOnClickListener(clickListener);
        googlePlayText.setText(MilkUtils.getPlayStoreLabel(context));

        // Show market icon by target (galaxyapps, googleplay, both)
        final TargetType targetType = TargetType.getTargetType(target);
        // A null type leaves both store rows at their layout visibility. Otherwise the type shows
        // the galaxy row only, the Google Play row only, or both.
        if (targetType != null) {
            switch (targetType) {
                case GALAXY_APPS:
                    galaxyAppsLayout.setVisibility(View.VISIBLE);
                    googlePlayLayout.setVisibility(View.GONE);
                    break;
                case GOOGLE_APPS:
                    galaxyAppsLayout.setVisibility(View.GONE);
                    googlePlayLayout.setVisibility(View.VISIBLE);
                    break;
                case BOTH_APPS:
                    galaxyAppsLayout.setVisibility(View.VISIBLE);
                    googlePlayLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);

        // The manager is stored after the super call so that dialogStateListener can show the
        // dialog on it again later.
        this.fragmentManager = manager;
    }

    public void setMarketClickListener(OnMarketClickListener marketClickListener) {
        this.marketClickListener = marketClickListener;
    }

    /**
     * Receives 1 or 2 for the store icon tapped, as set in clickListener.
     */
    public interface OnMarketClickListener {
        public void onMarketClick(int marketType);
    }
}
