/*
 * Hands a shared link to ShareActivity.shareEvent as a single ShareItem, together with an optional
 * message and image URL from the deep link. All three values are read in the constructor and
 * passed on unchanged. Only the link is required.
 */
package com.samsung.common.deeplink.task;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.common.activity.ShareActivity;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.model.share.ShareItem;

/**
 * The Class MenuShareTask.
 */
public class MenuShareTask extends DeepLinkTask {

    /** The Constant TAG. */
    private static final String TAG = MenuShareTask.class.getSimpleName();

    /** The link. */
    private String link;

    /** The image url. */
    private String imageUrl;

    /** The message. */
    private String message;

    /**
     * Instantiates a new menu share task.
     *
     * @param activity the activity
     * @param uri the uri
     */
    public MenuShareTask(Activity activity, Uri uri) {
        super(activity, uri);

        link = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.LINK, uri);
        imageUrl = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.IMAGE_URL, uri);
        message = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.MESSAGE, uri);
    }

    @Override
    public boolean isValid() {

        // Message and image URL are optional, so an empty link is the only reason to reject the
        // share.
        return !TextUtils.isEmpty(link);
    }

    @Override
    public void execute() {
        // create takes link, message, imageUrl in that order, which differs from the order the
        // fields are read.
        ShareActivity.shareEvent(ShareItem.create(link, message, imageUrl));
    }


    @Override
    public String getTag() {
        return TAG;
    }

}
