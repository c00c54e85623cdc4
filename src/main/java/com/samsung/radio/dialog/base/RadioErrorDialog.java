/*
 * OK-style error dialog whose title, message, button label and error number come from the fragment
 * arguments. Creating the dialog also registers a receiver for a close-request broadcast. When
 * that broadcast arrives or the button is pressed, the listener is told and the dialog is
 * dismissed. onDismiss unregisters the receiver and broadcasts a close indication, with the error
 * number when one was supplied. The static showErrorDialog methods build the fragment, apply
 * cancelability and the first listener, and add it unless a fragment with the same tag is already
 * present.
 */
package com.samsung.radio.dialog.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;

public class RadioErrorDialog extends RadioOKDialog {
	public interface ErrorDialogListener {
		public void onErrorDismissed(RadioErrorDialog dialog);
	}

	/**
	 * -1 means no error number was supplied, and onDismiss then leaves that extra out of its
	 * broadcast.
	 */
	private int errorNo = -1;

	private BroadcastReceiver closeReceiver;

	private ErrorDialogListener listener;
	
	private String tag;
	
	/**
	 * Set when the close broadcast arrives, so that onStart dismisses again if the dialog starts
	 * after that request.
	 */
	private boolean dismissRequested = false;
	
	@SuppressWarnings("deprecation")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		final Button nxtBtn = getPositiveButton();
		TextView titleText = getTitleText();

		Bundle args = getArguments();

		if (args != null) {
			
			// A resource message is shown as HTML with the code appended in parentheses, for
			// example code 403 gives "<text> (403)", and links in it are clickable. A missing
			// ERROR_MESSAGE_CODE reads as 0.
			if( args.containsKey("ERROR_MESSAGE_RES_ID_KEY")){
				TextView messageView = getMessageText();
				int errorCode = args.getInt("ERROR_MESSAGE_CODE");
				CharSequence msg = Html.fromHtml(getString(args.getInt("ERROR_MESSAGE_RES_ID_KEY")) + " (" + errorCode + ")");
				messageView.setText(msg);

				messageView.setMovementMethod(LinkMovementMethod.getInstance());
				messageView.setHighlightColor(Color.GRAY);

			} else if (args.containsKey("ERROR_MESSAGE_FORMAT_MAIN_RES_ID_KEY")) {
				TextView messageView = getMessageText();
				String messageFormat = getString(args.getInt("ERROR_MESSAGE_FORMAT_MAIN_RES_ID_KEY"));
				String message = "";
                if (args.containsKey("ERROR_MESSAGE_FORMAT_ARGUMENT_RES_ID_KEY")) {
                    message = String.format(messageFormat, getString(args.getInt("ERROR_MESSAGE_FORMAT_ARGUMENT_RES_ID_KEY")));
                } else if (args.containsKey("ERROR_MESSAGE_FORMAT_ARGUMENT_INT_KEY")) {
                    message = String.format(messageFormat, args.getInt("ERROR_MESSAGE_FORMAT_ARGUMENT_INT_KEY"));
                }
                messageView.setText(message);
			}

			// Title precedence is resource id, then literal string, then the default error title.
			if (args.containsKey("ERROR_TITLE_RES_ID_KEY")) {
				titleText.setText(args.getInt("ERROR_TITLE_RES_ID_KEY"));
			}
			else if (args.containsKey("ERROR_TITLE_STRING_KEY")) {
				titleText.setText(args.getString("ERROR_TITLE_STRING_KEY"));
			}
			else {
				titleText.setText(R.string.erroe);
			}
			
			if (args.containsKey("ERROR_BUTTON_TEXT_RES_ID_KEY")) {
				nxtBtn.setText(args.getInt("ERROR_BUTTON_TEXT_RES_ID_KEY"));
			} else {
				nxtBtn.setText(android.R.string.ok);
			}
			if (args.containsKey("com.samsung.common.service.errorNo")) {
				errorNo = args.getInt("com.samsung.common.service.errorNo");
			}
			
			
		} else {
			// Without arguments, fixed fallback texts are used and errorNo stays -1.
			titleText.setText(R.string.erroe);
			getMessageText().setText("Error context");
			nxtBtn.setText(android.R.string.ok);
		}

		nxtBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is dismissed first, and only then is the listener, if any, told.
				dialog.dismiss();
				if (listener != null) {
					listener.onErrorDismissed(RadioErrorDialog.this);
				} else if ("RESET_DIAL_DIALOG_FRAGMENT_TAG".equals(tag)) {
				}
			}
		});

		// Unlike the button path, this notifies the listener before dismissing.
		closeReceiver = new BroadcastReceiver() {
			@SuppressWarnings("deprecation")
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("com.samsung.common.service.request_close_error_dialog".equals(intent.getAction())) {
					MLog.info("ErrorDialog", "onReceive", "try to dismiss");
					if (listener != null) {
						listener.onErrorDismissed(RadioErrorDialog.this);
					}
					dismissRequested = true;
					dialog.dismiss();
				}
			}
		};
		// Uses the context stored in RadioOKDialog.onAttach, so the fragment must be attached
		// before the dialog is created. The matching unregister is in onDismiss.
		context.registerReceiver(closeReceiver, new IntentFilter("com.samsung.common.service.request_close_error_dialog"));
		// Not retained, so RadioOKDialog.onDestroyView leaves the dismiss message in place.
		setRetainInstance(false);

		return dialog;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart() {
		super.onStart();
		
		if (dismissRequested) {
			dismiss();
			MLog.info("ErrorDialog", "onStart", "already dismiss requested. so dismiss");
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		super.onDismiss(dialog);
		MLog.info("ErrorDialog", "onDismiss", "dialog dismissed.");
		// Unregistering a receiver that is not registered throws IllegalArgumentException. It is
		// printed, and the finally block still sends the close indication.
		try {
			context.unregisterReceiver(closeReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Other listeners learn of the close through this action, which carries errorNo only
			// when it is not -1.
			Intent intent = new Intent();
			intent.setAction("com.samsung.common.service.indicate_close_error_dialog");
			
			if (errorNo != -1) {
				intent.putExtra("com.samsung.common.service.errorNo", errorNo);
			}
			
			BroadcastCompat.sendBroadcastIncludingStopped(context, intent);
		}
	}

	public void setListener(ErrorDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * args must not be null, since containsKey is called on it directly. Only the first of the
	 * listener varargs is used.
	 */
	public static void showErrorDialog(Bundle args, FragmentManager fragMgr, String tag, ErrorDialogListener... listener) {
		RadioErrorDialog errorDialog = new RadioErrorDialog();
		errorDialog.setTag(null);
		errorDialog.setArguments(args);

		if (args.containsKey("DIALOG_CANCELABLE_KEY")) {
			errorDialog.setCancelable(args.getBoolean("DIALOG_CANCELABLE_KEY"));
		}
		if (listener != null && listener.length > 0) {
			errorDialog.setListener(listener[0]);
		}
		// An IllegalStateException from the fragment transaction is logged and not propagated.
		try {
            boolean show = true;
			// With a tag, any fragment already registered under it suppresses the new one, so
			// repeated errors with one tag show a single dialog. Without a tag, every call adds a
			// dialog.
			if (null != tag) {
				DialogFragment dialogFrag;
				dialogFrag = (DialogFragment) fragMgr.findFragmentByTag(tag);
		        
				if (dialogFrag == null) {
		        	MLog.info("ErrorDialog", "show", "no dialog is there");
		        } else {
		        	MLog.info("ErrorDialog", "show", "same dialog already displayed.");
                    show = false;
		        }
			} 
			
			if (show) {
                FragmentTransaction fragTran = fragMgr.beginTransaction();
                fragTran.add(errorDialog, tag);
                // Allowing state loss lets this run after the activity saved its state, at the
                // cost of the dialog not being restored.
                fragTran.commitAllowingStateLoss();
            }
		} catch (IllegalStateException ise) {
			MLog.error("ErrorDialog", "show", ise.getMessage(), ise);
		}
	}

    /**
     * Untagged overload, so no duplicate check is made.
     */
    public static void showErrorDialog(Bundle args, FragmentManager fragMgr, final ErrorDialogListener... listener){
        showErrorDialog(args, fragMgr, null, listener);
    }
	public void setTag(String tag){
		this.tag = tag;
	}
}
