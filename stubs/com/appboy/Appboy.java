// Stand-in for the in-app message SDK's client (not served): sessions, events, user attributes and push tokens are accepted and kept nowhere.
package com.appboy;

import android.app.Activity;
import android.content.Context;

public class Appboy {
    private static Appboy instance;
    private static IAppboyNotificationFactory notificationFactory;

    private final AppboyUser currentUser = new AppboyUser();

    private Appboy() {
    }

    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy();
        }
        return instance;
    }

    public static boolean configure(Context context, String apiKey) {
        return true;
    }

    public static void setCustomAppboyNotificationFactory(IAppboyNotificationFactory factory) {
        notificationFactory = factory;
    }

    /**
     * This stub leaves the method empty, so getCurrentUser always returns the same user, whereas
     * Appboy's changeUser switches the current user to that id.
     */
    public void changeUser(String userId) {
    }

    public AppboyUser getCurrentUser() {
        return currentUser;
    }

    public void logCustomEvent(String eventName) {
    }

    public void registerAppboyPushMessages(String registrationId) {
    }

    public boolean openSession(Activity activity) {
        return true;
    }

    public boolean closeSession(Activity activity) {
        return true;
    }

    public void requestImmediateDataFlush() {
    }

    public void requestInAppMessageRefresh() {
    }
}
