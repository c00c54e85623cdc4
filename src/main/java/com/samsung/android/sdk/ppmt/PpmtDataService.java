/*
 * Runs the SDK's background work: an intent with the DATASERVICE_EVENTS action carries an
 * "extra_action" string that picks one handler in CardManager, DataHandler, DataManager or
 * FeedbackManager, and the handler's inputs come from other extras. A null intent, another action
 * or an unknown extra_action is dropped. As an IntentService, it handles intents one at a time on
 * a worker thread.
 */
package com.samsung.android.sdk.ppmt;

import android.app.IntentService;
import android.content.Intent;

import com.samsung.android.sdk.ppmt.content.CardManager;
import com.samsung.android.sdk.ppmt.data.DataHandler;
import com.samsung.android.sdk.ppmt.data.DataManager;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;
import com.samsung.android.sdk.ppmt.feedback.FeedbackManager;
import com.samsung.android.sdk.ppmt.storage.DBHandler;

/**
 *
 * <p>
 * IntentService for PDA.
 * </p>
 *
 * @hide
 */
public class PpmtDataService extends IntentService {

    public PpmtDataService() {
        super("PpmtDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (!"com.samsung.android.sdk.ppmt.DATASERVICE_EVENTS".equals(action)) {
            return;
        }

        String event = intent.getStringExtra("extra_action");
        if ("handle_push".equals(event)) {
            CardManager.handlePushMessage(
                    this,
                    intent.getStringExtra("appdata"),
                    intent.getStringExtra("push_type"));

        } else if ("handle_incomplete_events".equals(event)) {
            // A missing "boot_comp" extra counts as false; incomplete card events are requested
            // before incomplete feedback events.
            CardManager.requestIncompleteEvents(this,
                    intent.getBooleanExtra("boot_comp", false));
            FeedbackManager.requestIncompleteEvents(this);

        } else if ("handle_app_update".equals(event)) {
            CardManager.handleUpdateEvent(this);

        } else if ("add_cumulative_data".equals(event)) {
            DataHandler.addCumulativeData(this, intent);

        } else if ("upsert_custom_data".equals(event)) {
            DataHandler.upsertCustomData(this, intent);

        } else if ("upsert_basic_data".equals(event)) {
            // A missing "send_imm" extra counts as false.
            DataHandler.upsertBasicData(this,
                    intent.getBooleanExtra("send_imm", false));

        } else if ("upsert_dau".equals(event)) {
            // Without a "dau_ts" extra, the time at handling is used, which may be later than when
            // the intent was sent.
            DataHandler.upsertDAUData(this,
                    intent.getLongExtra("dau_ts", System.currentTimeMillis()));

        } else if ("send_dereg".equals(event)) {
            // Local data is deleted before the deregistration is sent; "delete_dereg" below does
            // only the deletion.
            DataHandler.deleteDbData(this);
            DataManager.sendDereg(this);

        } else if ("delete_dereg".equals(event)) {
            DataHandler.deleteDbData(this);

        } else if ("custom_fb".equals(event)) {
            String mid = intent.getStringExtra("mid");
            String feedbackEvent = intent.getStringExtra("event");
            String targetId = null;
            // If the database cannot be opened, targetId stays null and the feedback is still
            // recorded without a target.
            DBHandler dbHandler = DBHandler.open(this);
            if (dbHandler != null) {
              targetId = dbHandler.getCardTargetId(mid);
              dbHandler.close();
            }
            FeedbackManager.addFeedback(this, mid, targetId,
                            FeedbackEvent.CUSTOM_FEEDBACK,
                            feedbackEvent);
        }
    }
}
