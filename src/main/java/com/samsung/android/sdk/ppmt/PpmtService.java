/*
 * Handles the SDK's internal service-events intents one at a time on the IntentService worker
 * thread. The "extra_action" extra chooses the work. Cumulative, updated and deregistration data
 * go to DataSender with a retry flag, feedback goes to FeedbackManager, and API-call requests go
 * to CardActionLauncher. Every other action is treated as a card event. Before it acts on a card,
 * the service reads the card's state from the database and drops the event if the card was
 * canceled. It then loads the Card and requests cancel status, downloads resources, displays the
 * card, or dismisses it. Each kind of InternalCardException marks the card as failed with a
 * matching feedback event.
 */
package com.samsung.android.sdk.ppmt;

import android.app.IntentService;
import android.content.Intent;

import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.content.Card;
import com.samsung.android.sdk.ppmt.content.CardActionLauncher;
import com.samsung.android.sdk.ppmt.content.CardState;
import com.samsung.android.sdk.ppmt.data.DataSender;
import com.samsung.android.sdk.ppmt.exception.InternalCardException;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;
import com.samsung.android.sdk.ppmt.feedback.FeedbackManager;
import com.samsung.android.sdk.ppmt.storage.DBHandler;

/**
 * Handles internal purpose actions.
 */
public class PpmtService extends IntentService {
    private static final String TAG = PpmtService.class.getSimpleName();

    /**
     * Default constructor.
     */
    public PpmtService() {
        // IntentService uses this name for its worker thread.
        super("PpmtService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without exactly this action are ignored.
        if (intent != null && "com.samsung.android.sdk.ppmt.SERVICE_EVENTS".equals(intent.getAction())) {
            String action = intent.getStringExtra("extra_action");
            if ("send_collected_data".equals(action)) {
                // "is_retry" defaults to false when the sender omits it; the same holds for the
                // other send actions.
                boolean isRetry = intent.getBooleanExtra("is_retry", false);
                DataSender.sendCumulativeData(this, isRetry);
            } else if ("send_updated_data".equals(action)) {
                boolean isRetry = intent.getBooleanExtra("is_retry", false);
                DataSender.sendUpdatedData(this, isRetry);
            } else if ("send_feedback".equals(action)) {
                String mid = intent.getStringExtra("mid");
                String target = intent.getStringExtra("targetid");
                FeedbackManager.sendFeedback(this, mid, target);
            } else if ("req_call_api".equals(action)) {
                String mid = intent.getStringExtra("mid");
                CardActionLauncher.requestApiCall(this, mid);
            } else if ("send_dereg".equals(action)) {
                boolean isRetry = intent.getBooleanExtra("is_retry", false);
                DataSender.sendDereg(this, isRetry);
            } else {
                // Any other action, including a missing one, reaches card handling, which loads
                // the card even when the action matches none of its cases.
                onHandleCardEvent(intent, action);
            }
        }
    }

    /**
     * Handles the event for the card.
     * 
     * @param intent contains the card message ID.
     * @param action the card event to handle.
     */
    private void onHandleCardEvent(Intent intent, String action) {
        String cardId = intent.getStringExtra("mid");
        String targetId = intent.getStringExtra("targetid");

        // The database is opened only for the state lookup; if it cannot be opened, the event is
        // dropped without marking the card failed.
        DBHandler dbHandler = DBHandler.open(this);
        if (dbHandler == null) {
            Slog.e(TAG, "[" + cardId + "] fail to handle event. dbHandler null");
            return;
        }

        CardState cardState = dbHandler.getCardState(cardId);
        // The handle is closed right after the single read; the card operations below do not use
        // it.
        dbHandler.close();

        // Constant-first equals means a null state (e.g. an unknown card ID) is not treated as
        // canceled and processing continues.
        if (CardState.CANCELED.equals(cardState)) {
            Slog.d(TAG, "[" + cardId + "] the card is canceled. ignore this event");
            return;
        }

        try {
            Card card = Card.getCard(this, cardId);
            if ("req_cancel_status".equals(action)) {
                card.requestCancelApi(this);
            } else if ("download_resource".equals(action)) {
                card.requestDownloadResource(this);
            } else if ("display".equals(action)) {
                // A missing "is_first_display" extra counts as a first display.
                card.displayCard(this, intent.getBooleanExtra("is_first_display", true));
            } else if ("dismiss".equals(action)) {
                card.dismissDisplayedCard(this);
            }
        } catch (InternalCardException.DBException e) {
            // Database errors are the only failure that passes a detail string ("dberror"); the
            // other cases pass null.
            Slog.e(TAG, "[" + cardId + "] fail to handle push message. db error");

            Card.setCardToFail(this, cardId, targetId, FeedbackEvent.CLIENT_INTERNAL_ERROR,
                "dberror");
        } catch (InternalCardException.InvalidArgumentException e) {
            Slog.e(TAG, "[" + cardId + "] fail to handle push message. internal error");

            Card.setCardToFail(this, cardId, targetId, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        } catch (InternalCardException.NotSupportedTypeException e) {
            Slog.e(TAG, "[" + cardId + "] fail to handle push message. not supported type");

            // Unsupported card types and wrong metadata report their own feedback events, while
            // database and argument errors both report CLIENT_INTERNAL_ERROR.
            Card.setCardToFail(this, cardId, targetId, FeedbackEvent.UNSUPPORTED_CARD_TYPE, null);
        } catch (InternalCardException.WrongCardDataException e) {
            Slog.e(TAG, "[" + cardId + "] fail to handle push message. invalid card data");

            Card.setCardToFail(this, cardId, targetId, FeedbackEvent.WRONG_META_DATA, null);
        }
    }
}
