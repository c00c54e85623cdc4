/*
 * Decides for each in-app message whether Appboy shows or drops it, and turns a "deep_link" extra
 * into a URI action. onInAppMessageReceived reads the "display_option" extra and stores its
 * verdict in displayOperation. beforeInAppMessageDisplayed returns that stored verdict, so for a
 * given message the receive call must come before the display call. A discarded message still runs
 * its deep link at once, while a clicked message runs it after being closed without animation; if
 * the weakly held activity has been cleared, no deep link runs.
 */
package com.samsung.common.appboy;

import android.app.Activity;

import com.appboy.models.IInAppMessage;
import com.appboy.models.MessageButton;
import com.appboy.ui.actions.ActionFactory;
import com.appboy.ui.actions.IAction;
import com.appboy.ui.inappmessage.InAppMessageCloser;
import com.appboy.ui.inappmessage.InAppMessageOperation;
import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.samsung.common.util.MLog;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MusicRadioInAppMessageManagerListener implements IInAppMessageManagerListener {
	private final WeakReference<Activity> activityRef;
	private static final String TAG = MusicRadioInAppMessageManagerListener.class.getSimpleName();
	/**
	 * Shared by the receive and display callbacks; it starts as DISPLAY_NOW, so a display check
	 * with no earlier receive shows the message.
	 */
	private InAppMessageOperation displayOperation = InAppMessageOperation.DISPLAY_NOW;

	MusicRadioInAppMessageManagerListener(Activity activity) {
		activityRef = new WeakReference<Activity>(activity);
	}

	@Override
	public boolean onInAppMessageReceived(IInAppMessage inAppMessage) {
		if (!shouldDisplay(inAppMessage)) {
			displayOperation = InAppMessageOperation.DISCARD;
			handleExtras(inAppMessage, null, false);
		} else {
			displayOperation = InAppMessageOperation.DISPLAY_NOW;
		}

		// Returning false tells the SDK to keep handling the message itself, which leads on to
		// beforeInAppMessageDisplayed.
		return false;
	}

	@Override
	public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage) { MLog.debug(TAG, "beforeInAppMessageDisplayed", String.valueOf(displayOperation)); return displayOperation; }

	@Override
	public boolean onInAppMessageClicked(IInAppMessage inAppMessage, InAppMessageCloser inAppMessageCloser) {
		return handleExtras(inAppMessage, inAppMessageCloser, true);
	}

	@Override
	public boolean onInAppMessageButtonClicked(MessageButton messageButton, InAppMessageCloser inAppMessageCloser) {
		// Returning false leaves button clicks to the SDK's default handling.
		return false;
	}

	@Override
	public void onInAppMessageDismissed(IInAppMessage inAppMessage) {

	}

	/**
	 * 메시지 extra 처리할 부분 처리.
	 * @param inAppMessageCloser slideup 객체
	 * @param isActionRelated action 과 관련된 처리 일경우
	 */

	private boolean handleExtras(IInAppMessage inAppMessage, InAppMessageCloser inAppMessageCloser, boolean isActionRelated) {
		Map<String, String> extras = inAppMessage.getExtras();

		if (extras != null && !extras.isEmpty()) {
			MLog.debug(TAG, "processExtras", extras.toString());

			if (extras.containsKey("deep_link")) {
				String deepLink = extras.get("deep_link");
				Activity activity = activityRef.get();
				if (activity == null) {
					MLog.debug(TAG, "processExtras", "activity is null");
					return false;
				}

				IAction action = ActionFactory.createUriAction(activity, deepLink);

				if (action != null) {
					// Only click paths close the message first, without animation, so that the
					// deep link target is not left under it; the discard path passes no closer.
					if(isActionRelated && inAppMessageCloser != null) {
						inAppMessage.setAnimateOut(false);
						inAppMessageCloser.close(false);
						MLog.debug(TAG, "processExtras", "closed slideup");
					}
					MLog.debug(TAG, "processExtras action ", action.toString());
					action.execute(activity);
					return true;
				} else {
					MLog.debug(TAG, "processExtras", "action is null");
				}
			}
		}

		return false;
	}

	/**
	 * 메시지 보여주어야 하는지 체크 한다.
	 */
	private boolean shouldDisplay(IInAppMessage inAppMessage) {
		Map<String, String> extras = inAppMessage.getExtras();

		if (extras != null && !extras.isEmpty() && extras.containsKey("display_option")) {
			String displayOption = extras.get("display_option");
			MLog.debug(TAG, "isDisplay", displayOption);
			// Only the exact value "discard" hides the message; a missing key or any other value
			// shows it.
			if ("discard".equals(displayOption)) {
				return false;
			}
		}

		return true;
	}
}
