/*
 * Handles menu links that either open search with an optional keyword or start sign-in. isValid
 * requires a non-empty target. execute resolves the target with TargetType.getTargetType and acts
 * only on SEARCH and LOGIN, ignoring every other type. The login branch casts the activity to
 * BaseAppCompatActivity, so login links need a task built with that kind of activity.
 */
package com.samsung.common.deeplink.task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.search.SearchActivity;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

/**
 * The Class MenuLaunchTask.
 */
public class MenuLaunchTask extends DeepLinkTask {

    /** The Constant TAG. */
    private static final String TAG = MenuLaunchTask.class.getSimpleName();

    /** The target. */
    private String target;

    /** The keyword. */
    private String keyword;

    /**
     * Instantiates a new menu launch task.
     *
     * @param activity the activity
     * @param uri the uri
     */
    public MenuLaunchTask(Activity activity, Uri uri) {
        super(activity, uri);

        target = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.TARGET, uri);
        keyword = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.KEYWORD, uri);
    }

    @Override
    public boolean isValid() {

        // Only an empty target is rejected. A non-empty target that does not map still passes, and
        // execute then does nothing.
        return !TextUtils.isEmpty(target);
    }

    @Override
    public void execute() {
        DeepLinkConstant.TargetType targetType = DeepLinkConstant.TargetType.getTargetType(target);

        if (targetType != null) {
            switch (targetType) {
                case SEARCH:
                    // Launch SearchActivity
                    Intent intent = new Intent(activity, SearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // keyword is null when the link omits it. It is stored under the same
                    // parameter name the URI used.
                    intent.putExtra(DeepLinkConstant.ParameterType.KEYWORD.getString(), keyword);
                    activity.startActivity(intent);
                    break;
                case LOGIN:
                    // Start login when user's SA id does not exist.
                    if (MilkUtils.getSamsungAccountName() == null) {
                        ((BaseAppCompatActivity) activity).startLogin();
                    } else {
                        // If an account name already exists, login is skipped and only a debug log
                        // and a short string-resource toast are shown.
                        MLog.debug(TAG, "execute login", "Already SA logged in");
                        Toast.makeText(activity, 2131296716, Toast.LENGTH_SHORT).show();
                    }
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
