/*
 * Runs the app's launch sequence through the shared ActionFlowController and then hands off to the
 * main screen. onPostCreate registers this activity as the flow listener and sets up the flows.
 * Completing flow 8 binds services; when MilkService connects, the activity requests store data
 * and starts prefetching. The store reply (request 9) triggers an app-market update check, whose
 * result goes back to flow 6 as a forceUpdate flag or a skip. When the whole sequence completes
 * (type -1), the next activity starts with the launch intent's data and this one finishes.
 */
package com.samsung.common.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.samsung.common.activity.launchflow.ActionFlowController;
import com.samsung.common.activity.launchflow.OnActionFlowStateListener;
import com.samsung.common.activity.launchflow.PermissionFlow;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.ppmt.PpmtController;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.ExceptionHandler;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.update.IAppMarketUpdateChecker;
import com.samsung.common.update.SingleAppMarketUpdateChecker;
import com.samsung.common.util.BadgeUtils;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.activity.BaseBlurActivity;
import com.samsung.radio.settings.SettingManager;

public class EosSplashActivity extends BaseBlurActivity implements OnActionFlowStateListener {

    private static final String TAG = EosSplashActivity.class.getSimpleName();

    /**
     * Registered in onCreate and unregistered in onDestroy. A START_CLIENT broadcast starts flow 7
     * and then flow 2, in that order.
     */
    BroadcastReceiver startClientReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MLog.debug(TAG, "onReceive()", "action : " + intent.getAction());

            if (intent.getAction().equals("com.samsung.radio.ACTION.START_CLIENT")) {
                ActionFlowController.getInstance().startFlow(7);
                ActionFlowController.getInstance().startFlow(2);
            }

        }
    };

    private final IAppMarketUpdateChecker.OnRequestResultListener appUpdateCheckListener = new IAppMarketUpdateChecker.OnRequestResultListener() {
        @Override
        public void onRequestResult(int resultCode, int deployedCode, String verName) {

            MLog.debug(TAG, "mAppUpdateCheckListener"
                    , "Have got update status : " + resultCode
                            + "  deployedCode : " + deployedCode
                            + " versionName : " + verName);

            boolean bForceUpdate = false;

            // Only resultCode 1 notifies flow 6. Any other code skips flow 6 and clears the stored
            // version name.
            if (1 == resultCode) {
                // Compare latest AppVersion and server version
                String serverVersion = Pref.getString("com.samsung.radio.start_client.force_update_version", "");
                // An empty stored server version means no forced update, and the version
                // comparison is not done.
                bForceUpdate = (!TextUtils.isEmpty(serverVersion));

                if (bForceUpdate) {
                    String curVersion = MilkUtils.getPackageVersionName(getPackageName());

                    if(curVersion == null){
                        MLog.error(TAG, "mAppUpdateCheckListener", " curVersion is null");
                        return;
                    }

                    // Dots are removed and the digits are compared as longs. For example, a server
                    // version "1.2.4" becomes 124 and a current version "1.2.3" becomes 123; 124 >
                    // 123 keeps the forced update.
                    String serverVersionNumberOnly = serverVersion.replaceAll("\\.", "");
                    String curVersionNumberOnly = curVersion.replaceAll("\\.", "");

                    long serverAppVersion = Long.parseLong(serverVersionNumberOnly);
                    long curAppVersion = Long.parseLong(curVersionNumberOnly);

                    if (serverAppVersion > curAppVersion) {
                        MLog.debug(TAG, "mAppUpdateCheckListener", "force update");
                    } else {
                        bForceUpdate = false;
                    }
                }

                Bundle b = new Bundle();
                b.putBoolean("forceUpdate", bForceUpdate);
                ActionFlowController.getInstance().notifyFlow(6, b);

                Pref.putString("com.samsung.radio.app_update.last_radio_app_version", verName);
            } else {

                ActionFlowController.getInstance().onActionSkipped(6);

                Pref.putString("com.samsung.radio.app_update.last_radio_app_version", null);
            }
            // Written on both paths, so a non-1 resultCode always stores false.
            Pref.putBoolean("com.samsung.radio.milk.update.force", bForceUpdate);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingManager settings = SettingManager.getInstance(EosSplashActivity.this);
        settings.putInt("album_art_start_color", Color.parseColor("#0e89c2"));
        settings.putInt("album_art_end_color", Color.parseColor("#d31284"));
        setContentView(2130968657);
        setUseCustomTitle(false);
        setTitle("");

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.radio.ACTION.START_CLIENT");

        // Binding is held back here; it happens in onActionCompleted once flow 8 completes.
        setBindOnCreate(false);

        BroadcastCompat.registerReceiver(this, filter, startClientReceiver);

        BadgeUtils.clearBadge(getApplicationContext());
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        ActionFlowController flowController = ActionFlowController.getInstance();
        flowController.setListener(this);
        // The listener is set before setup so callbacks raised during setup already reach this
        // activity.
        flowController.setup(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        if (name.getClassName().equals("com.samsung.common.service.MilkService")) {
            // The reply comes back to onApiHandled as request 9, which starts the update check.
            getMilkServiceHelper().getStoreData((OnApiHandleCallback) this);
            getMilkServiceHelper().startPrefetch();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MLog.debug(TAG, "onRequestPermissionsResult", "requestCode : " + requestCode);
        // Permission results are passed on only when flow 0 is a PermissionFlow.
        if (ActionFlowController.getInstance().getFlow(0) instanceof PermissionFlow) {
            PermissionFlow flow = (PermissionFlow) ActionFlowController.getInstance().getFlow(0);
            if (flow != null) {
                flow.onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onApiHandled(int id, int reqId, int result, Object data, Object[] params) {
        super.onApiHandled(id, reqId, result, data, params);

        if (reqId == 9) {
            // On failure, flow 6 is skipped so the sequence does not wait for an update check that
            // never runs.
            if (result == 0) {
                // Call AppMarket API
                SingleAppMarketUpdateChecker appUpdateChecker = SingleAppMarketUpdateChecker.getInstance(this);
                appUpdateChecker.checkUpdate(appUpdateCheckListener, true, getPackageName());
            } else {
                ActionFlowController.getInstance().onActionSkipped(6);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared controller so it no longer holds this activity as its listener.
        ActionFlowController.getInstance().release();
        BroadcastCompat.unregisterReceiver(this, startClientReceiver);
    }

    @Override
    public void onActionCompleted(int type) {
        switch (type) {
            case 8:
                bindServices();
                break;
            case -1:
                PpmtController.startPpmt(this);
                // Before Lollipop the minimized screen opens; from Lollipop on,
                // EosDelegateActivity opens with a custom transition. Both receive the launch
                // intent's data URI.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(new Intent(this, EosMinimizeActivity.class).setData(getIntent().getData()));
                } else {
                    startActivity(new Intent(this, EosDelegateActivity.class).setData(getIntent().getData()));
                    overridePendingTransition(2131034132, 2131034133);
                }

                finish();
                break;
            default:
        }
    }

    @Override
    public void onActionPending(int type) {
    }

    @Override
    public void onActionCanceled(int type) {
        // Flows 0, 1 and 5 close the splash. Flows 2 and 6 only stop the playback service and
        // leave the activity open. Other types are ignored.
        switch (type) {
            case 0:
            case 1:
            case 5:
                finish();
                break;
            case 2:
            case 6:
                ExceptionHandler.stopPlaybackService(EosSplashActivity.this);
                break;
        }
    }
}
