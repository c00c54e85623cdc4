/*
 * Shows an EmergencyNoticeDialog built from the link's title, message and type. On either button
 * it sends the playback exit broadcast action. The positive button first opens the optional link
 * with NetworkUtils.openUrl. isValid needs title and message, while type and link may be missing.
 */
package com.samsung.common.deeplink.task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.dialog.EmergencyNoticeDialog;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.dialog.base.RadioOKDialog;

/**
 * The Class NoticeEmergencyTask.
 */
public class NoticeEmergencyTask extends DeepLinkTask {

    /** The Constant TAG. */
    private static final String TAG = NoticeEmergencyTask.class.getSimpleName();

    /** The title. */
    private String title;

    /** The message. */
    private String message;

    /** The type. */
    private String type;

    /** The link. */
    private String link;

    /**
     * Instantiates a new notice emergency task.
     *
     * @param activity the activity
     * @param uri the uri
     */
    public NoticeEmergencyTask(Activity activity, Uri uri) {
        super(activity, uri);

        title = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.TITLE, uri);
        message = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.MESSAGE, uri);
        type = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.TYPE, uri);
        link = DeepLinkUtils.getParameterValue(DeepLinkConstant.ParameterType.LINK, uri);
    }

    @Override
    public boolean isValid() {

        // type and link are optional, so only title and message decide validity.
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(message);
    }

    @Override
    public void execute() {

        EmergencyNoticeDialog noticeDialog = new EmergencyNoticeDialog();
        // The argument keys reuse the URI parameter names, so the dialog sees the same names the
        // link used.
        Bundle argBundle = new Bundle();
        argBundle.putString(DeepLinkConstant.ParameterType.TITLE.getString(), title);
        argBundle.putString(DeepLinkConstant.ParameterType.MESSAGE.getString(), message);
        argBundle.putString(DeepLinkConstant.ParameterType.TYPE.getString(), type);

        noticeDialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {

            @Override
            public void onPositiveClick() {
                // An empty link skips opening, but the exit broadcast below still fires.
                if (!TextUtils.isEmpty(link)) {
                    // Open web link
                    NetworkUtils.openUrl(activity, link);
                }
                Intent intent = new Intent("com.samsung.common.service.playback.exit");
                BroadcastCompat.sendBroadcastIncludingStopped(activity, intent);
            }

            @Override
            public void onNegativeClick() {
                // Both buttons broadcast the identical exit action, so declining the notice has
                // the same broadcast effect as accepting it, minus the link.
                Intent intent = new Intent("com.samsung.common.service.playback.exit");
                BroadcastCompat.sendBroadcastIncludingStopped(activity, intent);
            }

        });

        // Arguments are attached before show, so they are in place when the dialog is created. The
        // fragment tag is this class's TAG.
        noticeDialog.setArguments(argBundle);
        noticeDialog.show(activity.getFragmentManager(), TAG);
    }


    @Override
    public String getTag() {
        return TAG;
    }

}
