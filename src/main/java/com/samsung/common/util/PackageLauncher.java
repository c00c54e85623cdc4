package com.samsung.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.samsung.radio.MilkApplication;
import com.samsung.common.dialog.RadioBaseDialog;

public class PackageLauncher {
    private static final String TAG = "PackageLauncher";
    private static final String SAMSUNG_APPS_PACKAGE = "com.sec.android.app.samsungapps";

    /**
     * Flags are 0, so this only tests existence; any package the manager does not know returns
     * false instead of throwing.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(String packageName) {
        return isPackageInstalled(packageName, MilkApplication.getContext().getPackageManager());
    }

    /**
     * A package that is not installed counts as not disabled, so false here does not mean the app
     * can run; pair it with isAppInstalled.
     */
    public static boolean isAppDisabled(String packageName) {
        try {
            ApplicationInfo info = MilkApplication.getContext().getPackageManager().getApplicationInfo(packageName, 0);
            return !info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Intent createAddAccountIntent(String callerPackage) {
        Intent intent = new Intent("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
        intent.putExtra("mypackage", callerPackage);
        return intent;
    }

    public static void addSamsungAccount(Activity activity) {
        startActivity(activity, createAddAccountIntent(activity.getPackageName()));
    }

    public static void launchSamsungApps(Context context, String packageName, String extra) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + packageName));
        // NEW_TASK lets a non-Activity context, such as the application context, start the store
        // screen without the platform rejecting the call.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
    }

    public static void launchGalaxyApps(Activity activity, String packageName, RadioBaseDialog.OnDialogStateListener listener) {
        launchSamsungApps(activity, packageName, null);
    }

    public static void launchGooglePlay(Activity activity, String packageName, RadioBaseDialog.OnDialogStateListener listener, String utmParameters) {
        String uri = "market://details?id=" + packageName;
        if (utmParameters != null) {
            uri += "&referrer=" + utmParameters;
        }
        startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public static void launchAppStore(Activity activity, String packageName, String utmParameters) {
        // The check looks for the store app's own package; when present, its product page is used
        // and utmParameters are not passed on.
        if (isAppInstalled(SAMSUNG_APPS_PACKAGE)) {
            launchSamsungApps(activity, packageName, null);
        } else {
            launchGooglePlay(activity, packageName, null, utmParameters);
        }
    }

    private static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MLog.error(TAG, "startActivity", "no activity for " + intent);
        }
    }
}
