/*
 * Shares a text message to one chosen app activity. share records the target component and runs
 * the shared start sequence, which calls publish to send a plain-text send intent aimed at exactly
 * that component. If that activity cannot be started, the failure is logged and nothing else
 * happens.
 */
package com.samsung.common.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import com.samsung.common.model.share.ShareData;
import com.samsung.common.util.MLog;

public class MoreItem extends ShareItemImpl {
    private static final String TAG = MoreItem.class.getSimpleName();

    /**
     * Set by share and read by publish, so publish must be reached through share; it keeps the
     * last target between calls.
     */
    private ComponentName component;

    public MoreItem(Activity context) {
        super(context);
    }

    @Override
    public void init() {
    }

    public void share(ShareData sharedData, ComponentName component) {
        this.component = component;
        start(sharedData, component.getPackageName());
    }

    @Override
    public int getType() {
        return 1005;
    }

    @Override
    public void publish(ShareData data) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(component);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText(data));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MLog.error(TAG, "publish", "No Activity found to handle Intent", e);
        }
    }
}
