/*
 * Bound Android service that hands out the binder of a DownloadServiceStub. The stub is built in
 * onCreate with the application context, and the other callbacks only log and defer to the base
 * Service.
 */
package com.samsung.common.service.purchase.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.common.util.MLog;

public class DownloadService extends Service {
    DownloadServiceStub stub;

    @Override
    public void onCreate() {
        MLog.debug("DownloadService", "onCreate", " is called");
        super.onCreate();
        stub = new DownloadServiceStub(getApplicationContext());
    }


    @Override
    public IBinder onBind(Intent intent) {
        // The stub is created in onCreate, which runs before onBind, so it is never null here.
        return this.stub.getBinder();
    }

    @Override
    public void onDestroy() {
        MLog.debug("DownloadService", "onDestroy", " is called");
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        MLog.debug("DownloadService", "onDestroy", " rootIntent : " + rootIntent);
        super.onTaskRemoved(rootIntent);
    }
}
