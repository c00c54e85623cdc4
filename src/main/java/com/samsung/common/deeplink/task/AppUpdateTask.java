/*
 * Shows an app update dialog from a deep link. The constructor reads title, message and target
 * from the URI. isValid requires all three. execute passes them to AppUpdateDialog as fragment
 * arguments and shows it on the activity's fragment manager.
 */
package com.samsung.common.deeplink.task;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.dialog.AppUpdateDialog;

public class AppUpdateTask extends DeepLinkTask {

    private static final String TAG = AppUpdateTask.class.getSimpleName();
    private String title;
    private String message;
    private String target;

    public AppUpdateTask(Activity activity, Uri uri) {
        super(activity, uri);
        this.title = DeepLinkUtils.getParameterValue(ParameterType.TITLE, uri);
        this.message = DeepLinkUtils.getParameterValue(ParameterType.MESSAGE, uri);
        this.target = DeepLinkUtils.getParameterValue(ParameterType.TARGET, uri);
    }

    @Override
    public boolean isValid() {
        // All three values must be non-empty, so the dialog never receives a missing argument.
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(message) && !TextUtils.isEmpty(target);
    }

    @Override
    public void execute() {
        AppUpdateDialog dialog = new AppUpdateDialog();
        Bundle arguments = new Bundle();
        // The argument keys are each ParameterType's getString() value, so the dialog must read
        // the same keys.
        arguments.putString(ParameterType.TITLE.getString(), title);
        arguments.putString(ParameterType.MESSAGE.getString(), message);
        arguments.putString(ParameterType.TARGET.getString(), target);
        dialog.setArguments(arguments);
        // TAG is also the fragment tag under which the dialog is added.
        dialog.show(activity.getFragmentManager(), TAG);
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
