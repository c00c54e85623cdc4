/*
 * Callbacks that flows and the controller use to report a type's outcome.
 */
package com.samsung.common.activity.launchflow;

public interface OnActionFlowStateListener {
    void onActionCompleted(int id);
    void onActionCanceled(int id);
    void onActionPending(int id);
}
