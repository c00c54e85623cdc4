// Stand-in for the cloud messaging listener service (not served): the push service starts it with a RECEIVE intent per message, and each message's data (its sender under "from") is handed to onMessageReceived.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String messageType = data.getString("message_type");
            // Other message types are dropped here, while the library's service passes deleted,
            // sent and send-error messages to their own callbacks.
            if (messageType == null || "gcm".equals(messageType)) {
                String from = data.getString("from");
                data.remove("from");
                data.remove("message_type");
                onMessageReceived(from, data);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
