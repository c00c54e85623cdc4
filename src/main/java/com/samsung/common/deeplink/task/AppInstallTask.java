/*
 * Offers to install the music app, or launch it, from a deep link. execute runs only when forced
 * or when the target names the music app. If hasMusicAppUpdate reports the app missing or too old,
 * a dialog offers a download through the apps download service and falls back to the app store.
 * Otherwise the app is opened directly. The download path shares progressDialog and a main-thread
 * MainHandler. The handler arms an 8-second timeout that opens the store if no progress arrives.
 * Observer events are funnelled through DownloadServiceObserverAdapter into one success, progress
 * or failure callback.
 */
package com.samsung.common.deeplink.task;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.samsung.common.billing.appsdownload.DownloadServiceAPI;
import com.samsung.common.deeplink.DeepLinkUtils;
import com.samsung.common.dialog.AppInstallDialog;
import com.samsung.common.dialog.BillingUpdateProgress;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.PackageLauncher;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.dialog.base.RadioOKDialog;

public class AppInstallTask extends DeepLinkTask {

    private static final String TAG = AppInstallTask.class.getSimpleName();
    private String target;
    /**
     * When true, execute skips the target check and always runs the install-or-launch flow.
     */
    private boolean force;

    /**
     * Created in the constructor and shared by the dialog callback, the download observer and
     * MainHandler's timeout runnable.
     */
    private BillingUpdateProgress progressDialog;
    private MainHandler handler;

    public AppInstallTask(Activity activity, Uri uri, boolean force) {
        super(activity, uri);
        progressDialog = new BillingUpdateProgress(activity);
        this.target = DeepLinkUtils.getParameterValue(ParameterType.TARGET, uri);
        // Bound to the main looper, so the timeout and the delayed launch run on the UI thread
        // whatever thread the download callbacks come from.
        handler = new MainHandler(Looper.getMainLooper());
        this.force = force;
    }

    public AppInstallTask(Activity activity, Uri uri) {
        this(activity, uri, false);
    }

    @Override
    public boolean isValid() {
        // Always valid, because execute itself decides whether the target applies.
        return true;
    }

    @Override
    public void execute() {
        MLog.debug(TAG, "execute", "Target : " + target + " Force : " + force);
        if (force || TargetType.SAMSUNG_MUSIC.getString().equals(target)) {
            if(hasMusicAppUpdate()){ 
                // the music app is missing or outdated, offer to install it
                final AppInstallDialog dialog = new AppInstallDialog();
                dialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {

                    @Override
                    public void onPositiveClick() {
                        MLog.debug(TAG, "onNegativeButtonClicked", "is called");
                    }

                    @Override
                    public void onNegativeClick() {
                        // The download button runs this branch; if the download service is
                        // unusable, the app store page opens instead.
                        if(MilkUtils.isAppsDownloadServiceValid()){
                            MLog.debug(TAG, "onPositiveButtonClicked", "startDownloadByPackageName");
                            progressDialog.setMessage(2131297067);
                            progressDialog.show();
                            // Arms the timeout: if no onProgress arrives within 8000 ms,
                            // mCancelRunnable opens the store and dismisses the progress dialog.
                            handler.postCancelableDelayed(8000); //cancel after 8s

                            // start downloading
                            DownloadServiceAPI api = new DownloadServiceAPI(MilkApplication.getContext().getApplicationContext());
                            api.setObserver(new DownloadServiceObserverAdapter(new DownloadServiceCallback() {
                                
                                @Override
                                public void onProgress(long transferred, long status) {
                                    MLog.info(TAG, "startDownloadByPackageName", "onProgress");
                                    // The first progress event disarms the timeout. Later calls
                                    // are no-ops because of the cancelled flag.
                                    handler.cancelPending();
                                    progressDialog.setMessage(2131296407);
                                    // Transferred equal to status is treated as finished. For
                                    // example, 5000 of 5000 switches to the completed message.
                                    if(transferred == status){
                                        // download completed
                                        progressDialog.setMessage(2131296437);
                                    }
                                }
                                
                                @Override
                                public void onDownloadSuccess() {
                                    MLog.info(TAG, "startDownloadByPackageName", "onDownloadSuccess");
                                    // This plain postDelayed is not removed by cancelPending, so
                                    // it always fires 7000 ms after success.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            launchMusicApp();
                                        }
                                    }, 7000); // keep the progress shown for 7 more seconds
                                }
                                
                                @Override
                                public void onDownloadFailed() {
                                    MLog.info(TAG, "startDownloadByPackageName", "onDownloadFailed");
                                    handler.cancelPending();
                                    progressDialog.dismiss();
                                    // Any failure, including cancel, install failure or service
                                    // error as mapped by the adapter, falls back to the store
                                    // page.
                                    PackageLauncher.launchAppStore(activity, "com.sec.android.app.music", null);
                                }
                            }));
                            api.download("com.sec.android.app.music");
                        } else {
                            PackageLauncher.launchAppStore(activity, "com.sec.android.app.music", null);
                        }
                    }
                });
                dialog.show(activity.getFragmentManager(), AppInstallDialog.TAG);
            }else{
                launchMusicApp();
            }
        }
    }
    
    /**
     * Starts the music app's main activity by explicit class name. A new task is needed because it
     * belongs to another package.
     */
    private void launchMusicApp(){
        Intent intent = new Intent();
        intent.setClassName("com.sec.android.app.music", 
                "com.sec.android.app.music.common.activity.MusicMainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public String getTag() {
        return TAG;
    }
    
    /**
     * Returns true when the music app is missing or its versionCode is below 1620517000. For
     * example, 1620516999 needs an update and 1620517000 does not. It reads the package through
     * the application context rather than the activity.
     */
    public boolean hasMusicAppUpdate(){
        // a missing app counts as needing an update
        boolean hasUpdate = true;
        try {
            //get the music app's version code
            int mSamsungMusicVerison = MilkApplication.getContext().getApplicationContext()
                    .getPackageManager().getPackageInfo("com.sec.android.app.music", 0).versionCode;
            if(1620517000 > mSamsungMusicVerison){
                MLog.info(TAG, "hasNorthwindMusicUpdate", "Northwind music needs to update");
            }else{
                hasUpdate = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return hasUpdate;
    }
    
    /**
     * Narrows the download service's observer events to the three outcomes the install flow reacts
     * to.
     */
    static interface DownloadServiceCallback {
        void onDownloadSuccess();
        void onProgress(long transferred, long status);
        void onDownloadFailed();
    }
    
    /**
     * Holds the one cancelable timeout runnable. The cancelled flag makes repeated cancelPending
     * calls remove it only once per arming.
     */
    class MainHandler extends Handler{
        boolean cancelled = false;
        
        public MainHandler(Looper looper) {
            super(looper);
        }
        
        public boolean postCancelableDelayed(long delayMillis){
            MLog.debug("MainHandler", "postDelayed", "delay : " + delayMillis);
            // Re-arming clears the flag so a later cancelPending can remove this new post.
            cancelled = false;
            return postDelayed(mCancelRunnable, delayMillis);
        }
        
        public void cancelPending(){
            MLog.debug("MainHandler", "removeCallbacks", "isCanceled : " + cancelled);
            if(!cancelled){
                cancelled = true;
                removeCallbacks(mCancelRunnable);
            }
        }
        
        Runnable mCancelRunnable = new Runnable() {
            @Override
            public void run() {
                MLog.debug("MainHandler", "mCancelRunnable", "run is called");
                PackageLauncher.launchAppStore(activity, "com.sec.android.app.music", null); // open the store page
                progressDialog.dismiss();
            }
        };
    }
    
    /**
     * Maps every observer event onto DownloadServiceCallback. Service error, cancel, download
     * failure and install failure all become onDownloadFailed. A null callback makes every event a
     * no-op.
     */
    class DownloadServiceObserverAdapter implements DownloadServiceAPI.IDownloadServiceAPIObserver{
        
        private final DownloadServiceCallback callback;

        DownloadServiceObserverAdapter(DownloadServiceCallback callback) {
            super();
            this.callback = callback;
        }
        
        @Override
        public void onServiceError() {
            if(callback != null){
                callback.onDownloadFailed();
            }
        }
        @Override
        public void onDownloadCanceled2() {
            if(callback != null){
                callback.onDownloadFailed();
            }
        }
        @Override
        public void onDownloadFailed2() {
            if(callback != null){
                callback.onDownloadFailed();
            }
        }
        @Override
        public void onDownloadSuccess2() {
            if(callback != null){
                callback.onDownloadSuccess();
            }
        }
        @Override
        public void onInstallFailed2(String sourceFilePath) {
            if(callback != null){
                callback.onDownloadFailed();
            }
        }
        @Override
        public void onProgress2(long transfered, long status) {
            if(callback != null){
                callback.onProgress(transfered, status);
            }
        }
    }
}
