/*
 * Opens the "uri" string carried in an intent's extras as a view intent limited to this app, and
 * renders bundles as text for logging.
 */
package com.samsung.common.appboy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.common.util.MLog;

public class AppboyDeeplinkChecker {

    private static final String TAG = "AppboyDeeplinkChecker";

    /**
     * Every entry is followed by ", ", so a bundle holding a=1 renders as "{a=1, }", and null
     * renders as "null".
     */
    public static String toLogString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            sb.append(key).append('=').append(bundle.get(key)).append(", ");
        }
        return sb.append('}').toString();
    }

    public static void openDeeplink(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        // A nested "bundle" extra takes precedence, and the intent's own extras are used only when
        // it is absent.
        Bundle extras = intent.getBundleExtra("bundle");
        if (extras == null) {
            extras = intent.getExtras();
        }
        String uri = extras != null ? extras.getString("uri") : null;
        MLog.debug(TAG, "openDeeplink", "uri - " + uri);
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Limiting the intent to our package means only this app's activities can handle the link.
        // A failure to start is logged and never thrown.
        view.setPackage(activity.getPackageName());
        try {
            activity.startActivity(view);
        } catch (Exception e) {
            MLog.error(TAG, "openDeeplink", "cannot open - " + e);
        }
    }
}
