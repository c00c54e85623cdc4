// Stand-in for the in-app message SDK's push notification factory interface (not served).
package com.appboy;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import com.appboy.configuration.XmlAppConfigurationProvider;

public interface IAppboyNotificationFactory {
    Notification createNotification(XmlAppConfigurationProvider appConfigurationProvider, Context context,
            Bundle notificationExtras, Bundle appboyExtras);
}
