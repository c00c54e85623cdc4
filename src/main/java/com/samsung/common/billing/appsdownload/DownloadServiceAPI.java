/*
 * Starts a remote download of an app package through a bound download service and reports the
 * outcome to one observer. download asks the connection manager for the service. Once it is bound,
 * startDownload uses the binder captured in the constructor's callback to call
 * downloadByPackageName with a result callback. Each result callback is posted to the handler, so
 * progress and result notifications reach the observer on the handler's thread rather than on a
 * binder thread. Every notify method skips the call when no observer is set. Binding failures and
 * failed remote calls both arrive as onServiceError.
 */
package com.samsung.common.billing.appsdownload;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.sec.android.app.samsungapps.downloadservice.aidl.IDownloadResultCallback;
import com.sec.android.app.samsungapps.downloadservice.aidl.IDownloadService;

public class DownloadServiceAPI
{
    /**
     * Progress and result methods arrive through the handler, while onServiceError is called
     * directly from the binding path.
     */
    public interface IDownloadServiceAPIObserver
    {

        void onDownloadFailed2();

        void onDownloadCanceled2();

        void onServiceError();

        void onProgress2(long progress, long size);

        void onInstallFailed2(String packageName);

        void onDownloadSuccess2();

    }

    protected ServiceConnectionManager connectionManager;
    private IDownloadServiceAPIObserver observer;
    private IDownloadService downloadService;
    /**
     * The Handler binds to the looper of the thread that builds this object, so construction must
     * happen on a thread that has one, such as the main thread.
     */
    Handler handler = new Handler();

    public DownloadServiceAPI(Context context)
    {
        connectionManager = new ServiceConnectionManager(context,
                "com.sec.android.app.samsungapps.downloadservice.SamsungAppsDownloadService")
        {

            @Override
            protected void onBinderReceived(IBinder service)
            {
                // This runs before the manager enters its prepared state, so downloadService is
                // set by the time any onReady callback reaches startDownload.
                downloadService = IDownloadService.Stub.asInterface(service);
            }
        };
    }

    /**
     * Only one observer is kept: a new call replaces the previous one, and null silences every
     * notification.
     */
    public void setObserver(IDownloadServiceAPIObserver observer)
    {
        this.observer = observer;

    }

    public void download(final String packageName)
    {
        // The callback may run at once when the service is already bound, or later when binding
        // completes or fails.
        connectionManager.requireService(new ServiceConnectionManager.IServiceBinderResult()
        {
            @Override
            public void onReady()
            {
                try
                {
                    startDownload(packageName);
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                    // A failed remote call is reported to the observer the same way as a failed
                    // bind.
                    notifyServiceError();
                }

            }

            @Override
            public void onFailed()
            {
                notifyServiceError();
            }
        });
    }

    private void startDownload(final String packageName) throws RemoteException
    {
        // Calls on this stub come in on binder threads, and each one is reposted to the handler so
        // the observer receives them one at a time, in posting order.
        downloadService.downloadByPackageName(packageName, new IDownloadResultCallback.Stub()
        {
            @Override
            public void onProgress(final long progress, final long size) throws RemoteException
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        notifyProgress(progress, size);
                    }
                });
            }

            @Override
            public void onInstallFailed(final String packageName) throws RemoteException
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        notifyInstallFailed(packageName);
                    }
                });
            }

            @Override
            public void onDownloadSuccess() throws RemoteException
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        notifyDownloadSuccess();
                    }
                });
            }

            @Override
            public void onDownloadFailed() throws RemoteException
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        notifyDownloadFailed();
                    }
                });
            }

            @Override
            public void onDownloadCanceled() throws RemoteException
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        notifyDownloadCanceled();
                    }
                });
            }
        });
    }

    private void notifyProgress(long progress, long size)
    {
        if (observer != null)
        {
            observer.onProgress2(progress, size);
        }
    }

    private void notifyInstallFailed(String packageName)
    {
        if (observer != null)
        {
            observer.onInstallFailed2(packageName);
        }
    }

    private void notifyDownloadSuccess()
    {
        if (observer != null)
        {
            observer.onDownloadSuccess2();
        }
    }

    private void notifyDownloadFailed()
    {
        if (observer != null)
        {
            observer.onDownloadFailed2();
        }
    }

    private void notifyDownloadCanceled()
    {
        if (observer != null)
        {
            observer.onDownloadCanceled2();
        }
    }

    private void notifyServiceError()
    {
        if (observer != null)
        {
            observer.onServiceError();
        }
    }
}
