// Stand-in for the in-app message SDK's default push notification factory (not served): no push service delivers here, so it makes no notification.
package com.appboy.push;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import com.appboy.IAppboyNotificationFactory;
import com.appboy.configuration.XmlAppConfigurationProvider;

public class AppboyNotificationFactory implements IAppboyNotificationFactory {
    private static final AppboyNotificationFactory INSTANCE = new AppboyNotificationFactory();

    public static AppboyNotificationFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Notification createNotification(XmlAppConfigurationProvider appConfigurationProvider, Context context,
            Bundle notificationExtras, Bundle appboyExtras) {
        return null;
    }
}
