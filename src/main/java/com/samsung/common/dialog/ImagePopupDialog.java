/*
 * Shows the Popup passed in the "popup" argument as an image, loaded with a stub placeholder, with
 * a do-not-show checkbox and a confirm button. Taps are routed by view id: confirm reports
 * onConfirm with the checkbox state and the Popup, and the surrounding frame just closes. The
 * image opens the popup's link as a deep link or as a web page, depending on its popup type. The
 * optional callback hears onDismiss after every close.
 */
package com.samsung.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.samsung.common.activity.PromotionActivity;
import com.samsung.common.deeplink.DeepLinkManager;
import com.samsung.common.model.Popup;
import com.samsung.common.notice.MilkPopupUIManager;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.view.common.InclusiveDelayButton;

public class ImagePopupDialog extends DialogFragment {
    private static final String TAG = ImagePopupDialog.class.getSimpleName();
    private ImageView imageView;

    private CheckBox checkBox;
    private FrameLayout container;

    private InclusiveDelayButton confirmButton;
    private Popup popup;

    private OnPopupCallback popupCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MLog.debug(TAG, "onCreateDialog", "");

        Bundle bundle = getArguments();
        // Both the arguments and the "popup" parcelable must be present, since neither is checked
        // before the image URL is read.
        popup = bundle.getParcelable("popup");

        Dialog dialog = new Dialog(getActivity(), 2131427886);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2130968755);
        container = (FrameLayout) dialog.findViewById(2131755348);
        imageView = (ImageView) dialog.findViewById(2131755347);
        checkBox = (CheckBox) dialog.findViewById(2131755350);
        confirmButton = (InclusiveDelayButton) dialog.findViewById(2131755352);

        DisplayImageOptions options = ImageUtil.createOptionsWithStub(2130838083);
        ImageLoader.getInstance().displayImage(popup.getImageUrl(), imageView, options);
        imageView.setOnClickListener(clickListener);
        container.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        // The fragment is not retained across activity recreation, and the callback field is not
        // restored on a recreated instance either.
        setRetainInstance(false);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (popupCallback != null) {
            popupCallback.onDismiss();
        }
    }
    /**
     * Shared by the frame, the image and the confirm button, which are told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case 2131755352 :
                if (popupCallback != null) {
                    // The callback runs before dismiss, so onConfirm comes before onDismiss.
                    popupCallback.onConfirm(checkBox.isChecked(), popup);
                }
                dismiss();
                break;
            case 2131755348 :
                dismiss();
                break;
            case 2131755347 :
                // A type that is null or is neither link type leaves the dialog open with nothing
                // launched.
                final MilkPopupUIManager.PopupType type = MilkPopupUIManager.PopupType.getTypeByValue(popup.getPopupType());
                if (type != null) {
                    switch (type) {
                    case IMAGE_DEEPLINK:
                        // The link URL is wrapped in a browsable VIEW intent and handed to
                        // DeepLinkManager rather than started directly.
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(popup.getPopupLinkUrl()));
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setAction("android.intent.action.VIEW");
                        DeepLinkManager.getInstance().handleDeepLink(getActivity(), intent);
                        dismiss();
                        break;
                    case IMAGE_WEBLINK:
                        intent = new Intent();
                        // NEW_TASK is required because the activity is started from the
                        // application context, not from an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("web_url", popup.getPopupLinkUrl());
                        intent.setClass(MilkApplication.getContext(), PromotionActivity.class);
                        MilkApplication.getContext().startActivity(intent);
                        dismiss();
                        break;
                    }
                }
                break;
            }
        }
    };

    public void setPopupCallback(OnPopupCallback popupCallback) {
        this.popupCallback = popupCallback;
    }

    /**
     * Adds onConfirm to the inherited onDismiss; doNotShow carries the checkbox state.
     */
    public interface OnPopupCallback  extends IDialogCallback {
        void onConfirm(boolean doNotShow, Popup popup);
    }
}
