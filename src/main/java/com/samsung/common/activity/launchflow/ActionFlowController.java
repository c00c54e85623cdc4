/*
 * Runs the launch flows one at a time in a fixed order and passes their outcomes to one outer
 * listener. setup builds the order and the flows, then starts the first. Every flow reports back
 * to this controller: a completion or skip from the current flow advances to the next, while
 * cancel and pending are only passed through. Once the order is empty, the outer listener gets
 * onActionCompleted(-1).
 */
package com.samsung.common.activity.launchflow;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;

import com.samsung.common.util.MLog;

import java.util.ArrayList;

public class ActionFlowController implements OnActionFlowStateListener {

    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
     */
    private static volatile ActionFlowController instance;
    private static Object lock = new Object();
    /**
     * Types still to run, taken from the front; null before setup and after release.
     */
    private ArrayList<Integer> requestOrder;
    private SparseArray<BaseActionFlow> flows = new SparseArray<>();
    private BaseActionFlow currentFlow;
    private OnActionFlowStateListener listener;

    public static ActionFlowController getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ActionFlowController();
                }
            }
        }
        return instance;
    }

    /**
     * initRequestOrder and createFlows must both run before runNextAction. A flow that calls
     * complete inside run recurses straight into the next flow, so several flows may finish before
     * this returns; call setListener first so those results are heard.
     */
    public void setup(Activity activity) {
        MLog.debug("ActionFlowController", "setup", "is called");
        initRequestOrder();
        createFlows(activity);
        runNextAction();
    }

    /**
     * Type 8 runs before 7, so the run order is not numeric order.
     */
    private void initRequestOrder() {
        requestOrder = new ArrayList<>();
        requestOrder.add(0);
        requestOrder.add(1);
        requestOrder.add(8);
        requestOrder.add(7);
        requestOrder.add(3);
        requestOrder.add(4);
        requestOrder.add(5);
        requestOrder.add(6);
    }

    private void createFlows(Activity activity) {
        flows.clear();

        flows.put(0, new PermissionFlow(activity, this));
        flows.put(1, new MobileNetworkFlow(activity, this));
        flows.put(7, new RootingDetectFlow(activity, this));
        flows.put(3, new EmergencyFlow(activity, this));
        flows.put(4, new HelpIntroFlow(activity, this));
        flows.put(5, new LegalInformationFlow(activity, this));
        flows.put(6, new AppUpdateFlow(activity, this));
        flows.put(8, new BatteryOptimizationFlow(activity, this));
    }

    private void runNextAction() {
        if (requestOrder != null && requestOrder.size() > 0) {
            int type = requestOrder.remove(0);
            currentFlow = flows.get(type);

            if (currentFlow != null) {
                // State 4 was set earlier, either by a constructor check or by a skip reported
                // before this flow's turn, so the flow is passed over without running.
                if (currentFlow.getCurrentState() == 4) {
                    onActionSkipped(currentFlow.getType());
                } else {
                    currentFlow.start();
                }
            } else {
                MLog.debug("ActionFlowController", "runNextAction", "mRequestOrder is not null, mCurrentAction is null(finishing)");
            }
        } else {
            currentFlow = null;

            if (listener != null) {
                // all action finished
                listener.onActionCompleted(-1);
            }
        }
    }

    public void release() {
        for (int i = 0; i < flows.size(); i++) {
            BaseActionFlow flow = flows.get(flows.keyAt(i));
            if (flow != null) {
                flow.release();
            }
        }

        flows.clear();

        if (requestOrder != null) {
            requestOrder.clear();
            requestOrder = null;
        }
        listener = null;

        MLog.debug("ActionFlowController", "release", "");
    }

    /**
     * Also true while the last flow is still running, since its type was already removed; false
     * before setup and after release.
     */
    public boolean isFinished() {
        return requestOrder != null && requestOrder.size() == 0;
    }

    @Override
    public void onActionCompleted(int type) {
        if (currentFlow != null) {
            MLog.debug("ActionFlowController", "onActionCompleted", "type : " + ActionFlow.getFlowName(type) + "(" + type + ") current : " + currentFlow.getType());

            // A report from any other flow is kept as state 3, so start completes that flow at
            // once when its turn comes.
            if (currentFlow.getType() == type) {
                if (listener != null) {
                    listener.onActionCompleted(type);
                }

                runNextAction();

            } else {
                BaseActionFlow flow = getFlow(type);
                if (flow != null) {
                    flow.setCurrentState(3);
                }
            }
        } else {
            MLog.debug("ActionFlowController", "onActionCompleted", "type : " + type + " all action finished");
        }
    }

    /**
     * A skip is not forwarded to the outer listener; a skip from a non-current flow is stored as
     * state 4 for runNextAction.
     */
    public void onActionSkipped(int type) {
        if (currentFlow != null) {
            if (currentFlow.getType() == type) {
                MLog.debug("ActionFlowController", "onActionSkipped", "type : " + ActionFlow.getFlowName(type) + "(" + type + ")");

                runNextAction();
            } else {
                BaseActionFlow flow = getFlow(type);
                if (flow != null) {
                    flow.setCurrentState(4);
                }
            }
        } else {
            MLog.debug("ActionFlowController", "onActionSkipped", "type : " + type + " all action finished");
        }
    }

    @Override
    public void onActionCanceled(int type) {
        MLog.debug("ActionFlowController", "onActionCanceled", "type : " + ActionFlow.getFlowName(type) + "(" + type + ")");

        // The order does not advance on cancel, so later flows stay unstarted.
        if (listener != null) {
            listener.onActionCanceled(type);
        }
    }

    @Override
    public void onActionPending(int type) {
        MLog.debug("ActionFlowController", "onActionPending", "type : " + ActionFlow.getFlowName(type) + "(" + type + ")");

        if (listener != null) {
            listener.onActionPending(type);
        }
    }

    public void setListener(OnActionFlowStateListener listener) {
        this.listener = listener;
    }

    public void startFlow(int type) {
        notifyFlow(type, null);
    }

    /**
     * A waiting flow (state 2) runs with the bundle as its extras; a flow still in state 1 is
     * reset to 0 so start runs it directly. For example, notifyFlow(6, bundle) after the app
     * update flow went pending opens its dialog.
     */
    public void notifyFlow(int type, Bundle bundle) {
        BaseActionFlow selectedFlow = getFlow(type);
        if (selectedFlow != null)
            selectedFlow.notifyStateChanged(bundle);
    }

    public BaseActionFlow getFlow(int id) {
        return flows != null ? flows.get(id) : null;
    }
}
