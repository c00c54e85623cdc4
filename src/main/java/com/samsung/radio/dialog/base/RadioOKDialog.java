/*
 * Base one-button dialog. onAttach keeps the activity as context, and onCreateDialog looks up the
 * content area, title, message, divider, OK button and custom container in the layout named by
 * getLayoutId, which subclasses override. The setters store or apply visibility, and the getters
 * hand the views to subclasses. show adds the fragment with a commit that tolerates saved state,
 * and a two-callback button listener is stored for subclasses.
 */
package com.samsung.radio.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.dialog.RadioBaseDialog;
import com.samsung.radio.R;

public class RadioOKDialog extends RadioBaseDialog {

    private RelativeLayout contentLayout;
    private TextView titleText;
    /**
     * Kept so that a visibility set before onCreateDialog is applied once the title view exists.
     */
    private int titleVisibility = View.VISIBLE;
    private TextView messageText;
    private View divider;
    private Button positiveButton;
    private FrameLayout customContainer;
    protected OnDialogBtnClickListener buttonListener;
    /**
     * The attached activity, used for resources, inflation and receivers. It is null before
     * onAttach.
     */
    protected Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        context = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        contentLayout = (RelativeLayout)dialog.findViewById(R.id.main_content);
        titleText = (TextView)dialog.findViewById(R.id.title);
        titleText.setVisibility(titleVisibility);
        messageText = (TextView)dialog.findViewById(R.id.message);
        divider = dialog.findViewById(R.id.divider);
        
        positiveButton = (Button)dialog.findViewById(R.id.ok_button);
        positiveButton.setAllCaps(true);
        customContainer = (FrameLayout)dialog.findViewById(R.id.custom_layout);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
    }


    public void setTitleVisibility(int visibility) {
        this.titleVisibility = visibility;
        if (titleText != null) {
            titleText.setVisibility(visibility);
        }
    }
    
    /**
     * Applied only when the views exist. Unlike the title, a call made before creation is lost.
     */
    public void setContentVisibility(int visibility) {
        if (contentLayout != null)  {
            contentLayout.setVisibility(visibility);
        }
    }

    protected RelativeLayout getContentLayout() {
        return contentLayout;
    }

    protected TextView getTitleText() {
        return titleText;
    }

    /**
     * Also sets the divider to the same visibility. A call made before creation is ignored.
     */
    public void setMessageVisibility(int visibility) {
        if (messageText != null)  {
            messageText.setVisibility(visibility);
            divider.setVisibility(visibility);
        }
    }

    protected TextView getMessageText() {
        return messageText;
    }

    protected View getDivider() {
        return divider;
    }
    
    protected Button getPositiveButton() {
        return positiveButton;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_ok_layout;
    }

    /**
     * The container is shown first. inflate with a root attaches the new views and returns that
     * root, so the container itself is returned.
     */
    protected ViewGroup inflateCustomView(int layoutId) {
        customContainer.setVisibility(View.VISIBLE);
        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup viewGroup = (ViewGroup)vi.inflate(layoutId, customContainer);
        return viewGroup;
    }

    /**
     * Fetching the container also makes it visible.
     */
    protected ViewGroup getCustomContainer() {
        customContainer.setVisibility(View.VISIBLE);
        return customContainer;
    }

    protected OnDialogBtnClickListener getButtonListener() {
        return buttonListener;
    }
    public void setButtonListener(OnDialogBtnClickListener listener) {
        this.buttonListener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the dialog's dismissal
        // during view teardown from dismissing the fragment.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if(manager!=null){
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }
    
    /**
     * A disabled button is drawn at 60% opacity and an enabled one at full opacity.
     */
    protected void setPositiveEnabled(boolean enabled) {
        positiveButton.setEnabled(enabled);
        if (enabled) {
            positiveButton.setAlpha(1.0f);
        } else {
            positiveButton.setAlpha(0.6f);
        }
    }
    
    public interface OnDialogBtnClickListener {
        void onPositiveClick();
        void onNegativeClick();
    }
}
