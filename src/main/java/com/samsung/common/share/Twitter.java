/*
 * Shares a plain-text message to one fixed app package. share checks that the package is installed
 * and, if so, runs the shared start sequence that ends in publish; otherwise it opens the store
 * listing for that package. Launch failures in either path are logged rather than thrown.
 */
package com.samsung.common.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.samsung.common.model.share.ShareData;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

public class Twitter extends ShareItemImpl {
    private static final String TAG = Twitter.class.getSimpleName();
    private static final String PACKAGE_NAME = "com.twitter.android";

    public Twitter(Activity context) {
        super(context);
    }

    @Override
    public void init() {
    }

    public void share(ShareData sharedData) {
        if (MilkUtils.isPackageInstalled(PACKAGE_NAME)) {
            start(sharedData, getName());
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME)));
            } catch (ActivityNotFoundException e) {
                MLog.error(TAG, "share", "No Activity found to handle Intent", e);
            }
        }
    }

    @Override
    public int getType() {
        return 1001;
    }

    @Override
    public void publish(ShareData data) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Setting the package limits the send intent to that app, so no other app receives it; if
        // the app has no matching activity, the catch below logs it.
        intent.setPackage(PACKAGE_NAME);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText(data));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MLog.error(TAG, "publish", "No Activity found to handle Intent", e);
        }
    }

    public static String getName() {
        return "Twitter";
    }

    /**
     * Loads through the application context, so it can be called without an activity.
     */
    public static Drawable getIcon() {
        return MilkApplication.getContext().getResources().getDrawable(R.drawable.icon_share_twitter);
    }
}
