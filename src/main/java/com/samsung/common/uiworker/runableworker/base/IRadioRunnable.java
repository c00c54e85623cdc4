/*
 * Contract that a host implements so the workers in this package can reach the service helpers,
 * remove or post delayed tasks, show toasts and show dialogs without holding an activity or
 * fragment of their own.
 */
package com.samsung.common.uiworker.runableworker.base;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;

public interface IRadioRunnable {
    public ModPlaybackServiceHelper getModPlaybackService();
    public RadioPlaybackServiceHelper getRadioPlaybackService();
    public MilkServiceHelper getMilkService();
    public void removeTask(Runnable action);
    public boolean postDelayed(Runnable action, long delayMillis);
    public void showToast(String strMessage);

    public void showDialog(FragmentManager fm, DialogFragment df, String tag, Bundle args);
}
