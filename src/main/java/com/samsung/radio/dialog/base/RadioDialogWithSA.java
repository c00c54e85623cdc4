/*
 * Yes/no dialog that closes itself when a feature-change message carries user information matching
 * a condition a subclass switched on. It registers with the MilkUIFeature singleton when the
 * dialog is created and unregisters when the view is destroyed, so messages arrive only in
 * between.
 */
package com.samsung.radio.dialog.base;

import android.app.Dialog;
import android.os.Bundle;

import com.samsung.common.feature.IFeatureChangedListener;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.model.UserInfo;

public class RadioDialogWithSA extends MilkServiceYesNoDialog implements IFeatureChangedListener {
	private boolean dismissOnEmail = false;
	private boolean dismissOnUserType = false;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		MilkUIFeature.getInstance().addListener(this);
		
		return dialog;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MilkUIFeature.getInstance().removeListener(this);
	}
	
	protected void setDismissOnEmail(boolean value) {
		dismissOnEmail = value;
	}
	
	protected void setDismissOnUserType(boolean value) {
		dismissOnUserType = value;
	}

	@Override
	public void onFeatureChanged(Bundle message) {
		// A message without user_info gives null and dismisses nothing. A non-null email dismisses
		// only if dismissOnEmail is set, and user type "-1" only if dismissOnUserType is set.
		UserInfo userInfo = (UserInfo) message.getParcelable("user_info");
	
		if (userInfo != null && userInfo.getEmail() != null && dismissOnEmail) {
			dismissAllowingStateLoss();
		} else if (userInfo != null && "-1".equals(userInfo.getUserType()) && dismissOnUserType) {
			dismissAllowingStateLoss();	
		}
	}
}
