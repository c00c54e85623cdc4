/*
 * Turns an announcement deep link into a screen or an external browser. The constructor reads the
 * target and link query parameters from the URI. isValid only requires a target. execute maps that
 * target to an announcement list screen, an in-app web page, or a browser.
 */
package com.samsung.common.deeplink.task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.common.activity.AnnouncementsActivity;
import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.my.activity.AnnouncementListActivity;

public class AnnouncementLaunchTask extends DeepLinkTask {

    private static final String TAG = AnnouncementLaunchTask.class.getSimpleName();
    private String target;
    private String link;

    /**
     * The link is read even when the target does not use it; only the webview and browser cases
     * pass it on.
     */
    public AnnouncementLaunchTask(Activity activity, Uri uri) {
        super(activity, uri);

        this.target = DeepLinkUtils.getParameterValue(ParameterType.TARGET, uri);
        this.link = DeepLinkUtils.getParameterValue(ParameterType.LINK, uri);
    }

    @Override
    public boolean isValid() {
        // The link is not checked here, so a webview or browser target can run with an empty or
        // null link.
        return !TextUtils.isEmpty(target);
    }

    @Override
    public void execute() {
        // An unrecognized target yields null, and the whole method then does nothing.
        TargetType mode = TargetType.getTargetType(target);

        if (mode != null) {
            Intent intent = new Intent();
            // The new-task flag lets the start work whatever kind of activity context the task was
            // given.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            switch (mode) {
                case LIST:
                    intent.setClass(activity, AnnouncementListActivity.class);
                    break;
                case WEBVIEW:
                    // The in-app announcement screen receives the URL through the "web_url" extra.
                    intent.putExtra("web_url", link);
                    intent.setClass(activity, AnnouncementsActivity.class);
                    break;

                case BROWSER:
                    NetworkUtils.openUrl(activity, link);
                    // The browser case opens the URL directly, so clearing the intent keeps it
                    // from also starting an activity below.
                    intent = null;
                    break;
                default:
                    break;
            }
            
            if(intent != null){
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
