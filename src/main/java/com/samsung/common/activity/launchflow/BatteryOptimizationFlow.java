/*
 * On API level 23, asks the user to leave battery saver when it is on and the app is not exempt
 * from battery optimizations. A dialog either lets the launch continue or opens the battery saver
 * settings through the activity's result callback, and the returning result completes the flow.
 * Each choice is recorded as a generic event through SubmitLog.
 */
package com.samsung.common.activity.launchflow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.samsung.common.activity.ActivityResultCallback;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.dialog.PowerSavingDialog;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.radio.dialog.base.RadioOKDialog;

import java.util.HashMap;

public class BatteryOptimizationFlow extends BaseActionFlow implements ActivityResultCallback {

    public BatteryOptimizationFlow(Activity activity, OnActionFlowStateListener listener) {
        super(activity, listener, 0, 8);
    }

    @Override
    public void run() {
        MLog.debug(getName(), "run", "sdk : " + Build.VERSION.SDK_INT);

        // This is an equality test, not a lower bound: any other SDK level, including later ones,
        // completes at once.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            requestIgnoreBatteryOptimization();
        } else {
            complete();
        }
    }

    @TargetApi(23)
    private void requestIgnoreBatteryOptimization() {
        Intent intent = new Intent();

        String packageName = context.getPackageName();
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        boolean poserSave = powerManager.isPowerSaveMode();
        boolean ignoreBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(packageName);

        MLog.debug(getName(), "requestIgnoreBatteryOptimization", "isPoserSaveMode : " + poserSave + ", isIgnoringBatteryOptimizations : " + ignoreBatteryOptimizations);

        // The dialog shows only if both conditions hold; for example, saver on but the app already
        // exempt logs PowerSavingMode "0" and completes.
        if (poserSave && !ignoreBatteryOptimizations) {
            setPowerSavingMode(true);

            PowerSavingDialog dialog = new PowerSavingDialog();
            dialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {

                @Override
                public void onPositiveClick() {
                    // Continuing without changing settings logs PowerSavingAction "0".
                    setPowerSavingAction(false);
                    complete();
                }

                @Override
                public void onNegativeClick() {
                    // Logs "1", then the flow stays open until handleResult receives request code
                    // 20003 from the settings screen.
                    setPowerSavingAction(true);

                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_BATTERY_SAVER_SETTINGS);
                    ((BaseAppCompatActivity)activity).startActivityForResultWithCallback(intent, 20003, BatteryOptimizationFlow.this);
                }
            });
            dialog.show(getFragmentManager(), "powerSaving");

        } else {
            setPowerSavingMode(false);
            complete();
        }
    }

    @Override
    public String getName() {
        return "BatteryOptimizationFlow";
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Dispatches by request code; any other code is ignored and leaves the flow open.
        switch (requestCode) {
            case 20002:
                HashMap<String, String> logData = new HashMap<>();
                // A cancelled result shows the power saving dialog again and logs BatteryOptimize
                // "0"; any other result completes and logs "1".
                if (resultCode == Activity.RESULT_CANCELED) {
                    PowerSavingDialog dialog = new PowerSavingDialog();
                    dialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
                        @Override
                        public void onPositiveClick() {
                            complete();
                        }

                        @Override
                        public void onNegativeClick() {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_BATTERY_SAVER_SETTINGS);
                            ((BaseAppCompatActivity) activity).startActivityForResultWithCallback(intent, 20003, BatteryOptimizationFlow.this);
                        }
                    });
                    dialog.show(getFragmentManager(), "powerSaving");

                    logData.put("BatteryOptimize", "0");

                } else {
                    complete();

                    logData.put("BatteryOptimize", "1");
                }

                SubmitLog.getInstance(context).logGenericEvent("BatteryEvent", logData);
                break;

            case 20003:
                // Completes whatever the settings screen returned; the resultCode is not checked.
                complete();
                break;
        }
    }

    /**
     * Only logs the mode as "1" or "0"; it changes no setting.
     */
    private void setPowerSavingMode(boolean enabled) {
        HashMap<String, String> logData = new HashMap<>();
        logData.put("PowerSavingMode", enabled ? "1" : "0");
        SubmitLog.getInstance(context).logGenericEvent("PowerSavingModeEvent", logData);
    }

    /**
     * Logging only, like setPowerSavingMode.
     */
    private void setPowerSavingAction(boolean enabled) {
        HashMap<String, String> logData = new HashMap<>();
        logData.put("PowerSavingAction", enabled ? "1" : "0");
        SubmitLog.getInstance(context).logGenericEvent("PowerSavingActioncEvent", logData);
    }
}
