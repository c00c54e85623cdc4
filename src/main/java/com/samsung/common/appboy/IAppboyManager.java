/*
 * Declares what an Appboy wrapper offers: setup with an API key, binding a user id, event logging,
 * flushing and refreshing data, forwarding activity lifecycle calls, and checking for a pending
 * in-app message per activity.
 */
package com.samsung.common.appboy;

import android.app.Activity;
import android.content.Context;

public interface IAppboyManager {
    public void initialize(Context context, String apiKey);
    public void setUserId(Context context, String userId);
    public void flushData();
    public void requestRefresh();
    public void logEvent(Context context, int event, Object... value);
    public String getAppboyId();

    void onActivityStarted(Activity activity);
    void onActivityStopped(Activity activity);
    void onActivityResumed(Activity activity);
    void onActivityPaused(Activity activity);
    void onActivityDestroyed(Activity activity);

    boolean hasInAppMessage(Activity activity);
}
