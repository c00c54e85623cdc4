/*
 * Opens a notice link according to target: inside PromotionActivity as an in-app web page, or
 * through NetworkUtils.openUrl. isValid requires both target and link. A target that does not map,
 * or maps to another type, passes validation, but execute then does nothing.
 */
package com.samsung.common.deeplink.task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.common.activity.PromotionActivity;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.util.NetworkUtils;

/**
 * The Class NoticeLaunchTask.
 */
public class NoticeLaunchTask extends DeepLinkTask {

    /** The Constant TAG. */
    private static final String TAG = NoticeLaunchTask.class.getSimpleName();

    /** The target. */
    private String target;

    /** The link. */
    private String link;

    /**
     * Instantiates a new notice launch task.
     *
     * @param activity the activity
     * @param uri the uri
     */
    public NoticeLaunchTask(Activity activity, Uri uri) {
        super(activity, uri);

        target = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.TARGET, uri);
        link = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.LINK, uri);
    }

    @Override
    public boolean isValid() {

        // Both parameters must be non-empty, because each branch in execute uses link and the
        // choice between them depends on target.
        return !TextUtils.isEmpty(target) && !TextUtils.isEmpty(link);
    }

    @Override
    public void execute() {
        DeepLinkConstant.TargetType targetType = DeepLinkConstant.TargetType.getTargetType(target);
        if (targetType != null) {
            switch (targetType) {
                case WEBVIEW:
                    Intent intent = new Intent();
                    // NEW_TASK is added so the activity can be started from this task's context
                    // outside the normal task stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The URL is passed as the "web_url" extra rather than as the intent's data.
                    intent.putExtra("web_url", link);
                    intent.setClass(activity, PromotionActivity.class);
                    activity.startActivity(intent);
                    break;
                case BROWSER:
                    // The browser path hands the same link to openUrl without building an intent
                    // here.
                    NetworkUtils.openUrl(activity, link);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

}
