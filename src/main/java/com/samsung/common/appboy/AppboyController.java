/*
 * Routes analytics, user attributes, push registration and in-app messages to the Appboy SDK, with
 * subclasses supplying only the API key. SDK calls go through appboy(), which configures the SDK
 * on first use and then reuses the stored application context. Lifecycle callbacks come in pairs:
 * start and stop open and close a session, while resume and pause register and unregister in-app
 * messages.
 */
package com.samsung.common.appboy;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.appboy.Appboy;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.samsung.common.preferences.RadioProperties;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class AppboyController implements IAppboyManager {

    private static final String TAG = "AppboyController";

    /**
     * Application context stored by initialize. Null means the SDK has not been configured here
     * yet, which is what appboy() and the flush and refresh guards test.
     */
    private Context context;

    protected abstract String getApiKey();

    protected String getServerType() {
        return RadioProperties.get(MilkApplication.getContext().getResources()).optString("servertype", "dev");
    }

    /**
     * On first use this configures the SDK with the caller's context and getApiKey(). After that
     * the context argument is ignored, and the stored application context selects the instance.
     */
    private Appboy appboy(Context context) {
        if (this.context == null) {
            initialize(context, getApiKey());
        }
        return Appboy.getInstance(this.context);
    }

    @Override
    public void initialize(Context context, String apiKey) {
        this.context = context.getApplicationContext();
        Appboy.configure(this.context, apiKey);
        Appboy.setCustomAppboyNotificationFactory(RadioAppboyNotificationFactory.getInstance());
    }

    @Override
    public void setUserId(Context context, String userId) {
        appboy(context).changeUser(userId);
    }

    /**
     * Unlike the logging methods, this never initializes lazily, so it does nothing before
     * initialize has run.
     */
    @Override
    public void flushData() {
        if (context != null) {
            Appboy.getInstance(context).requestImmediateDataFlush();
        }
    }

    @Override
    public void requestRefresh() {
        if (context != null) {
            Appboy.getInstance(context).requestInAppMessageRefresh();
        }
    }

    /**
     * Codes 4 and 6 set "Premium User" to true and to false. Any other code is logged as a custom
     * event named by its decimal digits, so 12 logs the event "12".
     */
    @Override
    public void logEvent(Context context, int event, Object... value) {
        MLog.debug(TAG, "logEvent", "event - " + event);
        switch (event) {
            case 4:
                appboy(context).getCurrentUser().setCustomUserAttribute("Premium User", true);
                break;
            case 6:
                appboy(context).getCurrentUser().setCustomUserAttribute("Premium User", false);
                break;
            default:
                appboy(context).logCustomEvent(String.valueOf(event));
                break;
        }
    }

    /**
     * Only type 3 has an effect. "Push Notification" becomes true unless the value is null or 30,
     * so 10 gives true and null gives false.
     */
    public void updateSubscription(Context context, int type, Integer value) {
        MLog.debug(TAG, "updateSubscription", "type - " + type + ", value - " + value);
        if (type == 3) {
            appboy(context).getCurrentUser().setCustomUserAttribute("Push Notification", value != null && value != 30);
        }
    }

    public void registerPushToken(Context context, String token) {
        appboy(context).registerAppboyPushMessages(token);
    }

    public void incrementCustomAttribute(Context context, String key) {
        appboy(context).getCurrentUser().incrementCustomUserAttribute(key);
    }

    /**
     * Replaces the "Genres" array with every row's genre_name. Nothing is sent for a type other
     * than 1, a null or empty cursor, or a missing column. The cursor is not closed here and is
     * left past its last row.
     */
    public void processCursor(Activity activity, int type, Cursor cursor) {
        if (type != 1 || cursor == null || !cursor.moveToFirst()) {
            return;
        }
        List<String> genres = new ArrayList<>();
        int column = cursor.getColumnIndex("genre_name");
        if (column < 0) {
            return;
        }
        do {
            genres.add(cursor.getString(column));
        } while (cursor.moveToNext());
        appboy(activity).getCurrentUser().setCustomAttributeArray("Genres", genres.toArray(new String[genres.size()]));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        appboy(activity).openSession(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        appboy(activity).closeSession(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppboyInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(new MusicRadioInAppMessageManagerListener(activity));
        AppboyInAppMessageManager.getInstance().registerInAppMessageManager(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AppboyInAppMessageManager.getInstance().unregisterInAppMessageManager(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public boolean hasInAppMessage(Activity activity) {
        return false;
    }
}
