/*
 * Hands a Bixby state to the fragment registered under a given tag, but only if that fragment
 * implements IStateExecute and agrees to run the state. A missing FragmentManager, a missing or
 * unsuitable fragment, or a refusal each report result 1 to IAManager through respondIfCurrent.
 * When the fragment accepts the state, this class reports nothing, so any response is up to the
 * fragment's onStateReceived.
 */
package com.samsung.common.intelligence.item;

import android.app.Fragment;
import android.app.FragmentManager;

import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.intelligence.IStateExecute;
import com.samsung.common.intelligence.base.InteligenceItem;
import com.samsung.common.util.MLog;

/**
 * This class is to control the opened Fragment of state item
 */
public class IADialogFragmentControl implements InteligenceItem {

    // Debug
    private static final String TAG = IADialogFragmentControl.class.getSimpleName();

    // Structures
    private FragmentManager fragmentManager;
    private String fragmentTag;
    private State state;

    public IADialogFragmentControl(
            FragmentManager fragmentManager, String fragmentTag, State state) {
        this.fragmentManager = fragmentManager;
        this.fragmentTag = fragmentTag;
        this.state = state;
    }

    @Override
    public void execute() {
        // This check comes first because findFragmentByTag below would otherwise be called on
        // null.
        if (fragmentManager == null) {
            MLog.debug(TAG, "execute", "FragmentManager is null");
            // result 1: failure
            IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
            return;
        }

        Fragment tempFragment = fragmentManager.findFragmentByTag(fragmentTag);
        // instanceof is false for null, so a missing fragment and a fragment of another type both
        // go to the else branch.
        if (tempFragment != null && tempFragment instanceof IStateExecute) {
            IStateExecute target = (IStateExecute) tempFragment;

            // can not execute state. Sends failure data
            if (!target.canExecuteBixbyState(state)) {
                MLog.debug(TAG, "execute", "Fragment found but can not execute state");
                IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
                return;
            }

            target.onStateReceived(state);

        } else { // can not execute state. Sends failure data
            MLog.debug(TAG, "execute", "Fragment not found by tag");
            IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
            return;
        }
    }
}
