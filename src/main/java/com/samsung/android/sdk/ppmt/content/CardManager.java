/*
 * Takes a push payload through validation, storage and scheduling, and keeps stored cards in step
 * with their files, alarms and on-screen UI. handlePushMessage parses the payload, inserts a DB
 * row, records delivery feedback and arms the cancel-status alarm; once the SDK is initialized,
 * every push, valid or not, ends with a sweep of expired cards and orphaned resource directories.
 * A card is keyed by its mid in the DB, in the directory from CardData.getCardDirectory and in
 * alarm names, and clearAllRelatedCardDataWithMid removes all of these together.
 * requestIncompleteEvents and handleUpdateEvent resume or redraw cards according to their stored
 * CardState. Each method that needs the DB opens its own DBHandler rather than sharing one.
 */
package com.samsung.android.sdk.ppmt.content;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.PpmtService;
import com.samsung.android.sdk.ppmt.common.CommonAlarmManager;
import com.samsung.android.sdk.ppmt.common.FileIOUtils;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.display.DisplayManager;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.DBException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.InvalidArgumentException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.NotAllowedToInsertDBException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.NotSupportedTypeException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.WrongCardDataException;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;
import com.samsung.android.sdk.ppmt.feedback.FeedbackManager;
import com.samsung.android.sdk.ppmt.storage.DBHandler;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

import java.io.File;
import java.util.ArrayList;
import java.util.TimeZone;

public class CardManager {

	protected static final String TAG = CardManager.class.getSimpleName();

	/**
	 * Drops the push when the SDK has no stored AID, PID or PType; that return comes before the
	 * try, so neither feedback nor the cleanup sweep runs in that case.
	 */
	public static void handlePushMessage(Context context, String payloadData, String pType) {
		Slog.d(TAG, payloadData);

		if (context == null) {
			Slog.e(TAG, "Error at handle push msg. ctx null");
			return;
		}

		// Check whether PPMT is initialized
		PrefManager prefMgr = PrefManager.getInstance(context);
		if (TextUtils.isEmpty(prefMgr.getAID()) || TextUtils.isEmpty(prefMgr.getPID())
				|| TextUtils.isEmpty(prefMgr.getPType())) {
			Slog.w(TAG, "not init sdk");
			return;
		}

		// Parse push
		CardAppData appData;
		try {
			// A null result from parseAppData ends handling without feedback; the finally block
			// still runs, including when parsing throws.
			appData = CardParser.parseAppData(payloadData);
			
			if (appData != null) {
				handlePushMessage(context, appData.getMid(), appData.getMsgType(), appData.getUserdata(),
					appData.getTargetId(), pType);
			}
		} finally {
			// deleteOverDatedCards removes expired rows first, and deleteUnusedResources then
			// deletes any directory under /ppmt whose name no longer has a row.
			deleteOverDatedCards(context);
			deleteUnusedResources(context);
		}
	}

	private static void handlePushMessage(Context context, String mid, String msgType, String userdata,
			String targetId, String pushPlatformType) {

		// A test message gets a fresh target id, "test" followed by the current milliseconds, so
		// each test push is stored and reported under its own id.
		if (Card.isTestMsg(mid, msgType)) {
			targetId = "test" + System.currentTimeMillis();
		}

		int dbId;
		try {
			// insertCardDataToDB throws NotAllowedToInsertDBException for a null context, an
			// invalid mid, a DB open failure or an existing card; that exception is caught below
			// and ends handling with no feedback and no log.
			dbId = insertCardDataToDB(context, mid, msgType, userdata, targetId);
			// An id of zero or above counts as inserted; a negative id is only logged, with no
			// feedback sent.
			if (dbId >= 0) {
				String pType = PrefManager.getInstance(context).getPType();
				// A null stored platform counts as a match; on a mismatch the row stays in the DB
				// but the card is marked failed with WRONG_PUSH_PLATFORM.
				if (pType == null || pType.equals(pushPlatformType)) {

					// send feedback
					FeedbackManager.addFeedback(context, mid, targetId, FeedbackEvent.DELIVER, null);
					Card card = Card.getCard(context, mid);
					card.setAlarmForGetCancelStatusApi(context);
				} else {
					Slog.w(TAG, String.format("[%s] push platform changed. push ignored.", mid));
					Card.setCardToFail(context, mid, targetId, FeedbackEvent.WRONG_PUSH_PLATFORM, null);
				}
			} else {
				Slog.e(TAG, String.format("[%s] Error at insert card. id:%d", mid, dbId));
			}
		} catch (NotAllowedToInsertDBException e) {
			// do nothing
		} catch (DBException e) {
			// Each remaining failure marks the card failed with its own feedback event; only the
			// DB case adds the "dberror" detail.
			Slog.e(TAG, String.format("[%s] fail to handle push. db error", mid));
			Card.setCardToFail(context, mid, targetId, FeedbackEvent.CLIENT_INTERNAL_ERROR, "dberror");
		} catch (InvalidArgumentException e) {
			Slog.e(TAG, String.format("[%s] fail to handle push. internal error", mid));
			Card.setCardToFail(context, mid, targetId, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
		} catch (NotSupportedTypeException e) {
			Slog.e(TAG, String.format("[%s] fail to handle push. not supported type", mid));
			Card.setCardToFail(context, mid, targetId, FeedbackEvent.UNSUPPORTED_CARD_TYPE, null);
		} catch (WrongCardDataException e) {
			Slog.e(TAG, String.format("[%s] fail to handle push. invalid card data", mid));
			Card.setCardToFail(context, mid, targetId, FeedbackEvent.WRONG_META_DATA, null);
		}
	}

	private static int insertCardDataToDB(Context context, String mid, String msgType,
			String userdata, String targetId) throws WrongCardDataException, NotAllowedToInsertDBException {
		
		if (context == null) {
			Slog.e(TAG, String.format("[%s] fail to insert db. ctx null.", mid));
			throw new NotAllowedToInsertDBException();
		}

		// A mid passes only if it is 1 to 32 bytes long and names a direct child of the resource
		// directory, so no card is stored under a mid that has no valid resource directory.
		if (!isValidParams(mid) || CardData.getCardDirectory(context, mid) == null) {
			Slog.e(TAG, "fail to insert db. invalid mid");
			throw new NotAllowedToInsertDBException();
		}

		DBHandler dbHandler = DBHandler.open(context);
		if (dbHandler == null) {
			Slog.e(TAG, String.format("[%s] fail to insert db. db null.", mid));
			throw new NotAllowedToInsertDBException();
		}

		try {
			// For event and test messages any earlier card with the same mid is fully cleared
			// first, so the new push replaces it, and a failed clear refuses the push; other types
			// keep the first card and refuse later duplicates at the isCardExist check.
			if (CardData.EVENT_MSG.equals(msgType) || Card.isTestMsg(mid, msgType)) {
				boolean isOldCardCleared = clearAllRelatedCardDataWithMid(context, mid);
				if (!isOldCardCleared) {
					Slog.e(TAG, String.format("[%s] fail to insert db. cannot delete previous card", mid));
					throw new NotAllowedToInsertDBException();
				}
			}

			if (dbHandler.isCardExist(mid)) {
				Slog.w(TAG, String.format("[%s] already have the same card", mid));
				throw new NotAllowedToInsertDBException();
			}

			if (!isValidParams(msgType, userdata, targetId)) {
				// Storing a row with only the mid records it before failing, so a repeat push of
				// that mid fails isCardExist as a duplicate, while the caller reports
				// WRONG_META_DATA.
				dbHandler.addCardData(mid, null, null, null);
				throw new WrongCardDataException();
			}

			return dbHandler.addCardData(mid, userdata, msgType, targetId);
		} finally {
			// The finally block closes the handler on the return and on every throw.
			dbHandler.close();
		}
	}

	/**
	 * Clears every stored card in turn; each per-card result is discarded, so a card that fails to
	 * clear simply stays.
	 */
	public static void clearAllCard(Context context) {
		DBHandler dbHandler = DBHandler.open(context);
		if (dbHandler != null) {
			ArrayList<String> mids = dbHandler.getAllCardList();

			for (String mid : mids) {
				clearAllRelatedCardDataWithMid(context, mid);
			}
			
			dbHandler.close();
		}
	}

	/**
	 * Returns true when the mid has no card or everything was removed, and false for null
	 * arguments, a DB open failure, or any exception while dismissing a displayed card, in which
	 * case files, row and alarms are all kept.
	 */
	private static boolean clearAllRelatedCardDataWithMid(Context context, String mid) {
		boolean result = false;

		if (context == null || mid == null) {
			Slog.e(TAG, String.format("[%s] fail to clear all : invalid params", mid));
			return result;
		}

		DBHandler dbHandler = DBHandler.open(context);
		if (dbHandler == null) {
			Slog.e(TAG, String.format("[%s] fail to clear all : db open fail", mid));
			return result;
		}

		if (dbHandler.isCardExist(mid)) {
			CardState state = dbHandler.getCardState(mid);
			// Only a DISPLAYED card has on-screen UI; the display manager chosen by marketing type
			// clears it by its stored display id, and an id of 0 or below is taken to mean nothing
			// is shown.
			if (CardState.DISPLAYED.equals(state)) {
				try {
					Card card = Card.getCard(context, mid);
					DisplayManager manager = DisplayManager.getDisplayManager(card.getMarketingType());

					int displayId = dbHandler.getCardDisplayId(mid);
					if (manager != null && displayId > 0) {
						manager.clear(context, displayId);
					}
				} catch (Exception e) {
					Slog.e(TAG, String.format("[%s] fail to clear all : %s", mid, e.getClass().getSimpleName()));
					dbHandler.close();
					return result;
				}
			}

			// Removal order is files, then the DB row, then the three alarms whose names embed
			// this mid ("card_", "card_dismiss_" and "fbtimer:").
			String cardDir = CardData.getCardDirectory(context, mid);
			if (cardDir != null) {
				FileIOUtils.deleteFiles(cardDir);
			}

			dbHandler.deleteCardData(mid);

			CommonAlarmManager.cancelEvent(context, "card_" + mid);
			CommonAlarmManager.cancelEvent(context, "card_dismiss_" + mid);
			CommonAlarmManager.cancelEvent(context, "fbtimer:" + mid);

			Slog.d(TAG, String.format("[%s] successfully delete all related data", mid));
		}

		dbHandler.close();
		result = true;
		
		return result;
	}

	private static boolean isValidParams(String mid) {
		// Length is measured in default-charset bytes: "abc" is 3 bytes and passes, while a
		// 33-byte mid fails.
		return !TextUtils.isEmpty(mid) && mid.getBytes().length <= CardData.MID_MAX_LENGTH;
	}

	private static boolean isValidParams(String msgType, String userdata, String targetId) {
		// msgType (at most 20 bytes) and userdata (at most 10240 bytes) are always required;
		// targetId is required, at most 32 bytes, only for EVENT_MSG, so a marketing message with
		// a null targetId still passes.
		return !TextUtils.isEmpty(msgType)
				&& msgType.getBytes().length <= CardData.MSGTYPE_MAX_LENGTH
				&& !TextUtils.isEmpty(userdata)
				&& userdata.getBytes().length <= CardData.USERDATA_MAX_LENGTH
				&& (!CardData.EVENT_MSG.equals(msgType) || (!TextUtils.isEmpty(targetId) && targetId.getBytes().length <= CardData.TARGETID_MAX_LENGTH));
	}

	/**
	 * Walks every card and acts by state when one has expired: displayed cards are dismissed,
	 * incomplete ones are failed with CONSUME_FAIL, and both are kept for one more day by moving
	 * their received time back; any other state is cleared at once.
	 */
	private static void deleteOverDatedCards(Context context) {
		DBHandler dbHandler = DBHandler.open(context);
		if (dbHandler == null) {
			return;
		}

		ArrayList<String> mids = dbHandler.getAllCardList();
		for (int i = 0; mids != null && i < mids.size(); i++) {
			String mid = mids.get(i);

			try {
				if (isCardOverDated(mid, dbHandler)) {
					CardState cardState = dbHandler.getCardState(mid);
					if (CardState.DISPLAYED.equals(cardState)) {
						Card card;
						try {
							card = Card.getCard(context, mid);
						} catch (Exception e) {
							// A displayed card that cannot be loaded is skipped, neither dismissed
							// nor deleted, and is checked again on the next sweep.
							continue;
						}
						Slog.d(TAG, String.format("[%s] overdated but delete later to send feedback", mid));
						card.dismissDisplayedCard(context);
						// The new received time is now minus 6 days (604,800,000 − 86,400,000 ms),
						// so with the 7-day save time the card expires one day later unless its
						// parsed TTL start is later than that.
						dbHandler.updateCardReceivedTime(mid, System.currentTimeMillis() - 60 * 60 * 1000
								* 24 * 7 + 60 * 60 * 1000 * 24); // becomes overdated again one day from now
					} else if (CardState.INCOMP_CANCEL_API.equals(cardState)
							|| CardState.INCOMP_RESOURCE.equals(cardState)
							|| CardState.INCOMP_DISPLAY.equals(cardState)) {

						Slog.d(TAG, String.format("[%s] overdated but delete later to send feedback", mid));
						Card.setCardToFail(context, mid, dbHandler.getCardTargetId(mid), FeedbackEvent.CONSUME_FAIL, null);
						dbHandler.updateCardReceivedTime(mid, System.currentTimeMillis() - 60 * 60 * 1000
								* 24 * 7 + 60 * 60 * 1000 * 24); // becomes overdated again one day from now
					} else {
						clearAllRelatedCardDataWithMid(context, mid);
					}
				}
			} catch (InvalidArgumentException e) {
				// A card whose arguments or received time are invalid is logged and left in place,
				// and the loop moves on to the next mid.
				Slog.e(TAG, String.format("[%s] fail to delete overdated cards:%s", mid, e.getMessage()));
			}
		}

		dbHandler.close();
	}

	/**
	 * Expiry is max(ttlFrom − raw zone offset, receivedTime) + CARD_SAVE_TIME_MILLIS; a card
	 * received at R whose ttlFrom is earlier expires at R + 7 days, and a ttlFrom 2 days after R
	 * gives R + 9 days.
	 */
	private static boolean isCardOverDated(String mid, DBHandler handler) throws InvalidArgumentException {
		if (mid == null || handler == null) {
			Slog.e(TAG, String.format("[%s] isCardOverDated. invalid params", mid));
			throw new InvalidArgumentException();
		}

		long receivedTime = handler.getCardReceivedTime(mid);
		if (receivedTime < 0) {
			Slog.e(TAG, String.format("[%s] isCardOverDated. fail to get received time", mid));
			throw new InvalidArgumentException();
		}

		long ttlTime = receivedTime;
		try {
			String userdata = handler.getCardUserdata(mid);
			String msgType = handler.getCardMsgType(mid);
			String targetId = handler.getCardTargetId(mid);
			int displayId = handler.getCardDisplayId(mid);

			// The card is rebuilt from its stored fields only to read its TTL start; any exception
			// here, such as a parse failure, leaves ttlTime at receivedTime, so a corrupt card
			// still expires 7 days after receipt.
			Card appData = CardParser.parseAppData(mid, msgType, userdata, displayId, targetId);
			// getRawOffset leaves out daylight saving, so the shift is the zone's standard offset
			// even while DST is in effect.
			ttlTime = appData.getTtlFrom() - TimeZone.getDefault().getRawOffset();
			if (ttlTime <= receivedTime) {
				ttlTime = receivedTime;
			}
		} catch (Exception e) {
			// fall back to the received time
		}

		long cardSaveTime = ttlTime + CardData.CARD_SAVE_TIME_MILLIS; // 1week
		return System.currentTimeMillis() >= cardSaveTime;
	}

	/**
	 * Treats each child of <filesDir>/ppmt as a card directory named by its mid, and deletes every
	 * child whose name has no DB row.
	 */
	private static void deleteUnusedResources(Context context) {
		if (context == null) {
			return;
		}

		String path = context.getApplicationContext().getFilesDir().getPath();

		File ppmtDir = new File(path + CardData.RESOURCE_PATH);
		if (ppmtDir.exists()) {
			File[] children = ppmtDir.listFiles();

			// listFiles returns null when the path is not a directory or on an I/O error, and
			// nothing is deleted then.
			if (children == null) {
				return;
			}

			DBHandler dbHandler = DBHandler.open(context);
			if (dbHandler == null) {
				return;
			}

			for (File child : children) {
				String mid = child.getName();
				if (!dbHandler.isCardExist(mid)) {
					Slog.d(TAG, String.format("delete unused resource[%s]", child.getPath()));
					FileIOUtils.deleteFiles(path + CardData.RESOURCE_PATH + "/" + mid);
				}
			}

			dbHandler.close();
		}
	}

	/**
	 * Redraws every DISPLAYED card with displayCard(ctx, false); a failure on one card is logged
	 * and the others still run.
	 */
	public static void handleUpdateEvent(Context ctx) {
		Slog.d(TAG, "handle update event");

		if (ctx == null) {
			Slog.e(TAG, "fail to handle update event. ctx null");
			return;
		}

		DBHandler dbHandler = DBHandler.open(ctx);
		if (dbHandler == null) {
			Slog.e(TAG, "fail to handle update event. dbhandler null");
			return;
		}

		ArrayList<String> currentlyDisplayedCardList = dbHandler.getCardList(CardState.DISPLAYED);
		if (currentlyDisplayedCardList != null) {
			for (String mid : currentlyDisplayedCardList) {
				try {
					Card card = Card.getCard(ctx, mid);
					card.displayCard(ctx, false);
				} catch (Exception e) {
					Slog.e(TAG, String.format("[%s] fail to handle update event. %s", mid, e.getClass().getSimpleName()));
				}
			}
		}

		dbHandler.close();
	}

	/**
	 * Resumes each card from its stored state: a pending cancel-status check re-arms its alarm,
	 * pending resources start PpmtService with "download_resource", a pending display re-arms the
	 * display alarm, and INCOMP_API starts the service with "req_call_api". When isTestMsgHandled
	 * is true, pending cards first recompute their expected display time, and DISPLAYED cards are
	 * redisplayed through the service with is_first_display false. Cards in any other state are
	 * skipped.
	 */
	public static void requestIncompleteEvents(Context context, boolean isTestMsgHandled) {

		if (context == null) {
			Slog.e(TAG, "fail to request incomplete events. ctx null");
			return;
		}

		DBHandler dbHandler = DBHandler.open(context);
		if (dbHandler == null) {
			Slog.e(TAG, "fail to request incomplete events. dbHandler null.");
			return;
		}

		ArrayList<String> cardList = dbHandler.getAllCardList();
		if (cardList != null) {
			for (String mid : cardList) {

				CardState cardState = dbHandler.getCardState(mid);
				String targetId = dbHandler.getCardTargetId(mid);

				if (CardState.INCOMP_CANCEL_API.equals(cardState)
						|| CardState.INCOMP_RESOURCE.equals(cardState)
						|| CardState.INCOMP_DISPLAY.equals(cardState)) {
					Card card;
					try {
						// A failure while loading or rescheduling a pending card marks it failed
						// with the matching feedback event instead of resuming it.
						card = Card.getCard(context, mid);
						if (isTestMsgHandled) {
							card.updateExpectedDisplayTime(context);
						}

						if(CardState.INCOMP_CANCEL_API.equals(cardState)) {
							card.setAlarmForGetCancelStatusApi(context);
						} else if(CardState.INCOMP_RESOURCE.equals(cardState)) {
							Intent serviceIntent = new Intent(context, PpmtService.class);
							serviceIntent.setAction("com.samsung.android.sdk.ppmt.SERVICE_EVENTS");
							serviceIntent.putExtra("mid", mid);
							serviceIntent.putExtra("targetid", targetId);
							serviceIntent.putExtra("extra_action", "download_resource");
							context.startService(serviceIntent);
						} else {
							card.setAlarmForDisplay(context);
						}
					} catch (InvalidArgumentException e) {
						Slog.e(TAG, String.format("[%s] fail to request incomplete events. internal error", mid));
						Card.setCardToFail(context, mid, targetId, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
					} catch (DBException e) {
						Slog.e(TAG, String.format("[%s] fail to request incomplete events. db error", mid));
						Card.setCardToFail(context, mid, targetId, FeedbackEvent.CLIENT_INTERNAL_ERROR, "dberror");
					} catch (NotSupportedTypeException e) {
						Slog.e(TAG, String.format("[%s] fail to request incomplete events. unsupported type", mid));
						Card.setCardToFail(context, mid, targetId, FeedbackEvent.UNSUPPORTED_CARD_TYPE, null);
					} catch (WrongCardDataException e) {
						Slog.e(TAG, String.format("[%s] fail to request incomplete events. invalid card data.", mid));
						Card.setCardToFail(context, mid, targetId, FeedbackEvent.WRONG_META_DATA, null);
					}
				} else if (CardState.INCOMP_API.equals(cardState)) {
					// INCOMP_API goes to the service without loading the card and without a
					// targetid extra, unlike the resource case.
					Intent serviceIntent = new Intent(context, PpmtService.class);
					serviceIntent.setAction("com.samsung.android.sdk.ppmt.SERVICE_EVENTS");
					serviceIntent.putExtra("mid", mid);
					serviceIntent.putExtra("extra_action", "req_call_api");
					context.startService(serviceIntent);
				} else if(CardState.DISPLAYED.equals(cardState)) {
					if (isTestMsgHandled) {
						Intent serviceIntent = new Intent(context, PpmtService.class);
						serviceIntent.setAction("com.samsung.android.sdk.ppmt.SERVICE_EVENTS");
						serviceIntent.putExtra("mid", mid);
						serviceIntent.putExtra("targetid", targetId);
						serviceIntent.putExtra("is_first_display", false);
						serviceIntent.putExtra("extra_action", "display");
						context.startService(serviceIntent);
					}
				}
			}
		}

		dbHandler.close();
	}
}
