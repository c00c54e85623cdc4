/*
 * Yes/no dialog that, on attach, takes the general service helper and the playback service helper
 * from the hosting activity so subclasses can call those services. The host must be a
 * BaseAppCompatActivity, or the casts fail with a ClassCastException.
 */
package com.samsung.radio.dialog.base;

import android.app.Activity;

import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;

public class MilkServiceYesNoDialog extends RadioYesNoDialog{
	protected MilkServiceHelper milkServiceHelper;
	protected ModPlaybackServiceHelper modPlaybackServiceHelper;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		milkServiceHelper = ((BaseAppCompatActivity)activity).getMilkServiceHelper();
		modPlaybackServiceHelper = ((BaseAppCompatActivity)activity).getModPlaybackServiceHelper();
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
}
