/*
 * Application object that holds the process-wide instance used as a static context, sets up shared
 * libraries at startup, and tracks activity state through its own lifecycle callbacks. onCreate
 * stores the instance before anything else, so the static getters return null until the
 * application has been created. Started activities are counted to tell whether the app is in the
 * foreground, and creating or destroying a LockScreenActivity sets or clears a flag. Start,
 * resume, pause and stop are also forwarded to the AppboyFactory instance.
 */
package com.samsung.radio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.dorretec.android.network.UrlManager;
import com.samsung.common.activity.LockScreenActivity;
import com.samsung.common.appboy.AppboyFactory;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.ppmt.PpmtController;
import com.samsung.common.preferences.RadioProperties;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import java.io.IOException;

public class MilkApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = MilkApplication.class.getSimpleName();

    /**
     * Set once in onCreate; getInstance and getContext both return this object.
     */
    private static MilkApplication instance;

    /**
     * Goes up on each start and down on each stop, so above zero means at least one activity is
     * visible; during a switch the next activity starts before the previous one stops, so the
     * count stays above zero.
     */
    private static int startedActivities = 0;

    /**
     * True from a LockScreenActivity's creation until its destruction.
     */
    private static boolean lockScreenShown = false;

    public static MilkApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static boolean isForeground() {
        return startedActivities > 0;
    }

    public static boolean isShownActivityLockScreen(boolean forced) {
        return lockScreenShown;
    }

    public static boolean isCustomLockScreenWidgetEnabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isPlaying() {
        // True when either the radio playback helper or the mod playback helper reports playing;
        // both are looked up with the application instance.
        return RadioPlaybackServiceHelper.getSharedHelper(instance).isPlaying()
                || ModPlaybackServiceHelper.getInstance(instance).isPlaying();
    }

    public static String getCurrentProcessName() {
        // Application.getProcessName is a static platform method that needs API level 28.
        return getProcessName();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that the initializers below, and anything they call, can use
        // getContext.
        instance = this;
        registerActivityLifecycleCallbacks(this);

        MilkUtils.initAndroidUtils(this);
        // A failure to set up the image loader is only logged, and startup continues.
        try {
            MilkUtils.initImageLoader(this);
        } catch (IOException e) {
            MLog.error(TAG, "onCreate", "image loader - " + e.getMessage());
        }
        PpmtController.initPpmt(this);
        // Replaces UrlManager's static host with the "adserver" property, keeping the current HOST
        // when the property is absent.
        UrlManager.HOST = RadioProperties.get(getResources()).optString("adserver", UrlManager.HOST);
        IAManager.getInstance().registerStartListener();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof LockScreenActivity) {
            lockScreenShown = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        AppboyFactory.getInstance().onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppboyFactory.getInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AppboyFactory.getInstance().onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        AppboyFactory.getInstance().onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof LockScreenActivity) {
            lockScreenShown = false;
        }
    }
}
