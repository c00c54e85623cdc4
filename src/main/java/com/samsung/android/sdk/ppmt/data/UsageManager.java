/*
 * Collects one usage flow as a JSON object mapping millisecond timestamps to event keys. send
 * appends an END marker, broadcasts the flow to PpmtReceiver for "handle_usage" and drops it. The
 * next save starts a new flow.
 */
package com.samsung.android.sdk.ppmt.data;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.ppmt.PpmtReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class UsageManager {
    private static UsageManager sUsageBuilder = null;
    /**
     * Keys are millisecond timestamps, so two events in the same millisecond leave only the later
     * one.
     */
    private JSONObject mUsageFlow = new JSONObject();

    private final String VALUE_TRANSACTION_END = "END";

    private UsageManager() {
        //make constructor private for singleton.
    }

    public synchronized static UsageManager getInstance() {
        if (sUsageBuilder == null) {
            sUsageBuilder = new UsageManager();
        }
        return sUsageBuilder;
    }

    public void save(String key) {
        // send leaves the flow null, so the first save after a send recreates it.
        if(mUsageFlow == null) {
            mUsageFlow = new JSONObject();
        }

        try {
            mUsageFlow.put(Long.toString(System.currentTimeMillis()), key);
        } catch (JSONException je) {

        }
    }

    /**
     * With a null context nothing is broadcast, but the flow is still discarded.
     */
    public void send(Context context) {
        if (mUsageFlow != null && context != null) {
            try {
                mUsageFlow.put(Long.toString(System.currentTimeMillis()),
                        VALUE_TRANSACTION_END);
            }catch (JSONException je) {

            }

            Intent intent = new Intent(context, PpmtReceiver.class);
            intent.setAction("com.samsung.android.sdk.ppmt.RECEIVER_EVENTS");
            intent.putExtra("extra_action", "handle_usage");
            intent.putExtra("usagedata", mUsageFlow.toString());
            context.sendBroadcast(intent);
        }


        mUsageFlow = null;
    }

    public static void handleUsageTransaction(Context context, JSONObject usageAnalysis) {
        DataManager.save(context, usageAnalysis);
    }


}
