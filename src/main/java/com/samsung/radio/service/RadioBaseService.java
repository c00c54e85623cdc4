/*
 * Abstract Service base that only forwards onCreate and declares a Listener for command, event and
 * result callbacks carrying Intents.
 */
package com.samsung.radio.service;

import android.app.Service;
import android.content.Intent;

abstract public class RadioBaseService extends Service {

    public interface Listener {
        public void onCommand(int command, Intent intent);
        public void onEvent(int event, Intent intent);
        public int  onResult(int command, int requestId, int result, Intent intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }
}
