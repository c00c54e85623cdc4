/*
 * Base DialogFragment for the app's dialogs. onCreateDialog builds a Dialog without a title from
 * the subclass's theme and layout, sizes its window through overridable inset, offset and dim
 * hooks, and then calls onDialogReady and the state listener. Between onAttach and onDetach each
 * instance listens for a local dismiss broadcast, and dismissDialog sends one that closes every
 * attached dialog whose simple class name matches. While shown, the dialog also registers with the
 * hosting activity's service connections; it calls onMilkServiceConnected at creation if the
 * service is already available, and again whenever MilkService connects or disconnects.
 */
package com.samsung.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.intelligence.IStateExecute;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;

public abstract class RadioBaseDialog extends DialogFragment implements ServiceConnection, IStateExecute {

    private String className = getClass().getSimpleName();
    /**
     * Static, so it is shared by all subclasses; it goes up in onCreateDialog and down in
     * onDismiss.
     */
    private static int instanceCount = 0;
    private OnDialogStateListener stateListener;
    /**
     * Registered in onAttach and unregistered in onDetach, so a broadcast only reaches dialogs
     * that are attached at that moment.
     */
    private BroadcastReceiver dismissReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                MLog.error(getLogTag(), "onReceive", "intent null");
                return;
            }

            if ("com.samsung.radio.action.dismiss_dialog".equals(intent.getAction())) {
                String className = intent.getStringExtra("extra_class_simple_name");

                MLog.info(getLogTag(), "onReceive", "action dismiss. name - " + className);
                // Matching uses the simple class name, so every attached dialog of that class
                // closes. dismissAllowingStateLoss lets this happen even after the activity has
                // saved its state.
                if (className != null && className.equals(RadioBaseDialog.this.getClass().getSimpleName())) {
                    MLog.info(getLogTag(), "onReceive", "same name");
                    dismissAllowingStateLoss();
                }
            }
        }
    };

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        instanceCount++;

        Dialog dialog = new Dialog(getActivity(), getThemeResId());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getLayoutId is abstract, so every subclass supplies the content layout set here before
        // any hook or subclass code looks up views in it.
        dialog.setContentView(getLayoutId());

        updateWindowAttributes(dialog);

        setRetainInstance(false);

        MLog.debug(getLogTag(), "onCreateDialog", "");

        // Subclasses that override onCreateDialog run their own code after this method returns, so
        // by then onDialogReady and onShown have already fired.
        onDialogReady(dialog);
        if (null != stateListener) {
            stateListener.onShown();
        }
        // This registration is removed again in onDismiss.
        if (getActivity() instanceof BaseAppCompatActivity) {
            ((BaseAppCompatActivity) getActivity()).addServiceConnection(this);
        }

        // Covers the case where the service is already available when the dialog is created, while
        // onServiceConnected handles connections that happen later.
        if (MilkServiceHelper.getInstance(getActivity()).isServiceAvailable()) {
            onMilkServiceConnected();
        }

        return dialog;
    }

    protected void onDialogReady(Dialog dialog) {
    }

    /**
     * A hook returning a negative value leaves the matching attribute untouched. All the base
     * hooks return -1, so by default the window keeps the size and position from its theme.
     */
    protected void updateWindowAttributes(Dialog dialog) {
        Window w = dialog.getWindow();
        WindowManager.LayoutParams attribute = w.getAttributes();

        MLog.debug(getLogTag(), "updateAttribute",
                "before width - " + attribute.width + ", height - " + attribute.height
                + ", y - " + attribute.y + ", gravity - " + attribute.gravity);

        DisplayMetrics dm = new DisplayMetrics();
        w.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The top and bottom insets are summed, and the side inset is subtracted twice, once for
        // each side. For example, a 1080x1920 display with insets of 100 and 50 and a side inset
        // of 40 gives a window 1000 wide and 1770 high.
        float vertInset = getTopInset(w.getContext()) + getBottomInset(w.getContext());
        float sideInset = getSideInset(w.getContext());

        int height = dm.heightPixels;
        int width = dm.widthPixels;

        if (vertInset >= 0) {
            attribute.height = (int) (height - vertInset);
        }

        if (sideInset >= 0) {
            attribute.width = (int) (width - 2 * sideInset);
        }

        // A non-negative offset pins the window at that distance from the top, centred
        // horizontally, replacing the theme's gravity.
        int yOffset = getYOffset(w.getContext());
        if (yOffset >= 0) {
            attribute.y = yOffset;
            attribute.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        }

        // A non-negative dim amount also sets FLAG_DIM_BEHIND, so that the value takes effect.
        if (getDimAmount() >= 0) {
            attribute.dimAmount = getDimAmount();
            attribute.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }

        MLog.debug(getLogTag(), "updateAttribute",
                "after width - " + attribute.width + ", height - "
                        + attribute.height + ", y - " + attribute.y + ", gravity - " + attribute.gravity);
        // None of the changes reach the window until the attributes are written back here.
        w.setAttributes(attribute);
    }

    protected float getDimAmount() {
        return -1;
    }

    protected int getYOffset(Context context) {
        return -1;
    }

    protected int getTopInset(Context context) {
        return -1;
    }

    protected int getBottomInset(Context context) {
        return -1;
    }

    protected int getSideInset(Context context) {
        return -1;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        MLog.debug(getLogTag(), "onViewCreated", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.debug(getLogTag(), "onCreateView", "");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        MLog.debug(getLogTag(), "onAttach", "");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.radio.action.dismiss_dialog");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this process, as
        // dismissDialog does, reach the receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dismissReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MLog.debug(getLogTag(), "onDetach", "");
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dismissReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        MLog.debug(getLogTag(), "onStart", "");
        // Passes this dialog to SubmitLog.logPage each time it starts, not only when it is first
        // shown.
        SubmitLog.getInstance(getActivity().getApplicationContext()).logPage(this, "1");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        MLog.debug(getLogTag(), "onDismiss", "");
        super.onDismiss(dialog);
        if (null != stateListener) {
            stateListener.onDismissed();
        }

        if (getActivity() instanceof BaseAppCompatActivity) {
            ((BaseAppCompatActivity) getActivity()).removeServiceConnection(this);
        }

        instanceCount = instanceCount - 1;
    }

    /**
     * The theme passed to the Dialog constructor; subclasses can override it.
     */
    protected int getThemeResId() {
        return 2131427886;
    }

    protected abstract int getLayoutId();

    public void setOnDialogStateListener(OnDialogStateListener listener) {
        this.stateListener = listener;
    }

    public interface OnDialogStateListener {
        void onDismissed();

        void onShown();
    }

    /**
     * Needs only a context and a class, not the dialog instance, because dialogs are matched by
     * simple class name.
     */
    public static void dismissDialog(Context context, Class<?> clazz) {
        Intent intent = new Intent("com.samsung.radio.action.dismiss_dialog");
        intent.putExtra("extra_class_simple_name", clazz.getSimpleName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        MLog.info("RadioBaseDialog", "dismissDialog", "name - " + clazz);
    }

    protected void onMilkServiceConnected() {
        MLog.debug(getLogTag(), "onMilkServiceConnected", "");
    }

    protected void onMilkServiceDisconnected() {
        MLog.debug(getLogTag(), "onMilkServiceDisconnected", "");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A case-insensitive comparison with the fully qualified MilkService class name ignores
        // any other services that the activity binds.
        if ("com.samsung.common.service.MilkService".equalsIgnoreCase(name.getClassName())) {
            onMilkServiceConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if ("com.samsung.common.service.MilkService".equalsIgnoreCase(name.getClassName())) {
            onMilkServiceDisconnected();
        }
    }

    @Override
    public boolean canExecuteBixbyState(State state) {
        return false;
    }

    @Override
    public void onStateReceived(State state) {
        MLog.debug(getLogTag(), "onStateReceived", "State received in base activity.");
        // Passes the state id and the value 1 to IAManager.respondIfCurrent.
        IAManager.getInstance().respondIfCurrent(state.getStateId(), 1);
    }
}
