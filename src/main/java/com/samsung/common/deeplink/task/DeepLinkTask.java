/*
 * Base type for deep-link actions. A subclass parses its URI in the constructor, reports through
 * isValid whether the needed parameters are present, and does its work in execute. It gets the
 * parameter and target enums through DeepLinkConstant.
 */
package com.samsung.common.deeplink.task;

import android.app.Activity;
import android.net.Uri;

import com.samsung.common.deeplink.DeepLinkConstant;

public abstract class DeepLinkTask implements DeepLinkConstant {

    /**
     * The activity is the context every subclass uses to start screens, show dialogs or query
     * content.
     */
    protected Activity activity;
    protected Uri uri;

    public DeepLinkTask(Activity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    public abstract boolean isValid();

    public abstract void execute();

    public abstract String getTag();
}
