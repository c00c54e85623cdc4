/*
 * Routes two kinds of broadcasts. After boot, it asks PpmtDataService to finish incomplete events
 * unless PrefManager reports the deregistered state. For the SDK's own receiver-events action, it
 * reads the "extra_action" string and passes the intent to card click or clear handling,
 * display-result handling, or usage-transaction parsing.
 */
package com.samsung.android.sdk.ppmt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.content.CardActionLauncher;
import com.samsung.android.sdk.ppmt.data.UsageManager;
import com.samsung.android.sdk.ppmt.display.DisplayResultHandler;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

import org.json.JSONObject;

/**
 * A broadcast receiver that handles the boot completed broadcast and internal PPMT receiver
 * events.
 * 
 * @hide
 */
public class PpmtReceiver extends BroadcastReceiver {
    private static final String TAG = PpmtReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null intent, or any action other than these two, is ignored without logging.
        if (intent != null) {
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                // for handling incomplete events after reboot.
                onHandleBootCompleteEvent(context);
            } else if ("com.samsung.android.sdk.ppmt.RECEIVER_EVENTS".equals(intent.getAction())) {
                // A missing "extra_action" gives null, which matches none of the constant-first
                // equals checks in onHandleIntent, so nothing happens.
                onHandleIntent(context, intent, intent.getStringExtra("extra_action"));
            }
        }
    }

    /**
     * Asks the data service to handle incomplete events, unless the device is deregistered.
     * 
     * @param context the receiver's context.
     */
    private void onHandleBootCompleteEvent(Context context) {
        Slog.i(TAG, "boot completed");
        // While the deregistered flag is set, incomplete events are not handed over after a
        // reboot.
        if (PrefManager.getInstance(context).getDeregState()) {
            Slog.d(TAG, "dereg state.");
        } else {
            Intent dataIntent = new Intent(context, PpmtDataService.class);
            dataIntent.setAction("com.samsung.android.sdk.ppmt.DATASERVICE_EVENTS");
            dataIntent.putExtra("extra_action", "handle_incomplete_events");
            // Lets the data service tell this request came from the boot path rather than from
            // another sender of the same action.
            dataIntent.putExtra("boot_comp", true);
            context.startService(dataIntent);
        }
    }

    /**
     * Unrecognized or null actions fall through every branch and are dropped.
     */
    private void onHandleIntent(Context context, Intent intent, String action) {
        if ("card_click".equals(action)) {
            CardActionLauncher.onCardClick(context, intent);
        } else if ("card_clear".equals(action)) {
            CardActionLauncher.onCardClear(context, intent);
        } else if ("handle_display_result".equals(action)) {
            DisplayResultHandler.handleDisplayResult(context, intent.getExtras());
        } else if ("handle_usage".equals(action)) {
            String usagedata = intent.getStringExtra("usagedata");
            // Parsing failures and exceptions from handleUsageTransaction are caught together and
            // only logged, not propagated out of onReceive.
            try {
                UsageManager.handleUsageTransaction(context, new JSONObject(usagedata));
            } catch (Exception e) {
                Slog.e(TAG, "fail to handle usage transaction. " + e.toString());
            }
        }
    }
}
