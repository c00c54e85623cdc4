/*
 * Process-wide singleton that binds to DownloadService through SingletonServiceHelper and forwards
 * download commands over the IDownloadService binder. The proxy is set in onServiceBound and
 * cleared in onConnectionLost, and each public call first checks isServiceAvailable. Commands made
 * while unbound are dropped, and RemoteException is printed rather than rethrown. The
 * int-returning methods return 0 in every case, and the boolean queries return false when unbound
 * or on a remote failure.
 */
package com.samsung.common.service.purchase.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.common.model.purchase.DownloadItem;
import com.samsung.common.service.SingletonServiceHelper;

import java.util.List;

public class DownloadServiceHelper extends SingletonServiceHelper {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully constructed helper.
     */
    private static volatile DownloadServiceHelper instance = null;
    private Context appContext = null;
    private ComponentName componentName = null;
    private IDownloadService service;

    private DownloadServiceHelper(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // context.
        this.appContext = context.getApplicationContext();
        this.componentName = new ComponentName(context, "com.samsung.common.service.purchase.download.DownloadService");
    }

    /**
     * The context from the first call builds the instance, and contexts passed later are ignored.
     */
    public static DownloadServiceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadServiceHelper.class) {
                if (instance == null) {
                    instance = new DownloadServiceHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected Context getContext() {
        return this.appContext;
    }

    @Override
    protected void onAllUnbound() {
    }

    @Override
    protected void onServiceBound(IBinder binder) {
        // Wraps the raw binder in the AIDL proxy used by every command method below.
        service = IDownloadService.Stub.asInterface(binder);
    }

    @Override
    protected void onConnectionLost() {
        // Clearing the proxy makes isServiceAvailable false, so later commands become no-ops until
        // a new bind succeeds.
        this.service = null;
    }

    @Override
    protected Intent createBindIntent(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        // The action string matches the AIDL interface name. The explicit class in the intent
        // already targets DownloadService.
        intent.setAction("com.samsung.common.service.aidl.IDownloadService");
        return intent;
    }

    @Override
    public boolean isServiceAvailable() {
        return this.service != null;
    }

    @Override
    protected ComponentName getComponentName() {
        return this.componentName;
    }

    /**
     * Returns 0 whether the call was sent, skipped because the service was unbound, or failed
     * remotely, so callers cannot tell these cases apart from the result.
     */
    public int startAll() {
        try {
            if (this.isServiceAvailable()) {
                this.service.startAll();
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public int stopAll() {
        try {
            if (this.isServiceAvailable()) {
                this.service.stopAll();
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public int addItems(List<DownloadItem> list) {
        try {
            if (this.isServiceAvailable()) {
                this.service.addItems(list);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public int removeItem(String trackId) {
        try {
            if (this.isServiceAvailable()) {
                this.service.removeItem(trackId);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public int stopItem(String trackId) {
        try {
            if (this.isServiceAvailable()) {
                this.service.stopItem(trackId);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public int startItem(String trackId) {
        try {
            if (this.isServiceAvailable()) {
                this.service.startItem(trackId);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * When unbound or after a RemoteException this reports false, the same answer as a service
     * that is bound but idle.
     */
    public boolean isDownloading() {
        try {
            if (this.isServiceAvailable()) {
                return this.service.isDownloading();
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public boolean isSequential() {
        try {
            if (this.isServiceAvailable()) {
                return this.service.isSequential();
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
