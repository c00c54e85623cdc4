/*
 * Builds an image confirmation popup from a raw Dialog, loading the image named by the
 * "key_image_url" argument with a stub placeholder, and offers a do-not-show checkbox with confirm
 * and cancel buttons. The optional OnPopupCallback hears onShown when the dialog is built,
 * onConfirm with the checkbox state or onCancel from the buttons, and onDismiss on every close.
 * The callback is a plain field set through setPopupCallback, so a fragment the system recreates
 * has none.
 */
package com.samsung.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.common.util.MLog;
import com.samsung.radio.view.common.InclusiveDelayButton;

public class BixbyEventConfirmDialog extends DialogFragment {
    private static final String TAG = BixbyEventConfirmDialog.class.getSimpleName();
    private ImageView imageView;

    private CheckBox checkBox;

    private InclusiveDelayButton confirmButton;
    private InclusiveDelayButton cancelButton;

    private OnPopupCallback popupCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MLog.debug(TAG, "onCreateDialog", "");

        // Arguments must be set before the dialog is shown, because they are read here without a
        // null check.
        String imageUrl  = getArguments().getString("key_image_url");
        Dialog dialog = new Dialog(getActivity(), 2131427886);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2130968654);
        imageView = (ImageView) dialog.findViewById(2131755347);
        checkBox = (CheckBox) dialog.findViewById(2131755350);
        confirmButton = (InclusiveDelayButton) dialog.findViewById(2131755351);
        cancelButton = (InclusiveDelayButton) dialog.findViewById(2131755352);
        DisplayImageOptions options = ImageUtil.createOptionsWithStub(2130838083);
        ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
        // The image gets the shared listener too, but its id matches no case there, so tapping it
        // does nothing.
        imageView.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        setRetainInstance(false);

        // onShown fires as the dialog is created, before it is on screen, and again whenever
        // onCreateDialog runs.
        if (popupCallback != null) {
            popupCallback.onShown();
        }

        return dialog;
    }

    /**
     * onDismiss is reported on every dismissal, including back-key cancel, in addition to
     * onConfirm or onCancel.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (popupCallback != null) {
            popupCallback.onDismiss();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case 2131755351 :
                // The callback runs before dismiss, so on either button path onConfirm or onCancel
                // comes before onDismiss.
                if (popupCallback != null) {
                    popupCallback.onConfirm(checkBox.isChecked());
                }
                dismiss();
                break;
            case 2131755352 :
                if (popupCallback != null) {
                    popupCallback.onCancel();
                }
                dismiss();
                break;
            }
        }
    };

    public void setPopupCallback(OnPopupCallback popupCallback) {
        this.popupCallback = popupCallback;
    }

    /**
     * onDismiss is inherited from IDialogCallback.
     */
    public interface OnPopupCallback extends IDialogCallback {
        void onShown();
        void onConfirm(boolean doNotShow);
        void onCancel();
    }
}
