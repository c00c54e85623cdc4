/*
 * Shows a yes/no style dialog with an editable text field, an image loaded from a URL, a message
 * and an optional subtitle. Callers set the title, initial text and positive listener before the
 * dialog is created, because setupDialog reads them at that point. They read the typed text with
 * getInputText afterwards. The soft keyboard is shown after creation and hidden on pause if it was
 * up. On resume it is shown again when it had been up or the field shows a cursor.
 */
package com.samsung.common.fragment.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.samsung.common.util.MLog;
import com.samsung.radio.dialog.base.RadioYesNoDialog;

public class EditDialogFragment extends RadioYesNoDialog {
    private static final String TAG = EditDialogFragment.class.getSimpleName();

    private int dialogType;
    private String title, message, subtitle, imageUrl;
    private TextView titleView;
    private EditText inputField;
    private ImageView imageView;
    private String initialText;
    private Context context;
    private boolean keyboardVisible;

    /**
     * Stays null unless it is set, in which case the positive button gets a null listener.
     */
    private View.OnClickListener positiveListener = null;
    /**
     * When this is null, the confirm button just cancels the dialog.
     */
    private View.OnClickListener confirmListener = null;

    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            MLog.debug(TAG, "ImageLoadingListener",  "Loading started.");
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            MLog.debug(TAG, "ImageLoadingListener", "Loading failed.");
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            MLog.debug(TAG, "ImageLoadingListener", "Loading complete.");
            // The loader is given no target view, so the bitmap is set here by hand once loading
            // completes.
            imageView.setImageBitmap(loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            MLog.debug(TAG, "ImageLoadingListener", "Loading cancelled.");
        }
    };

    public EditDialogFragment() {
    }

    /**
     * Dialog type 1001 limits input to 92 characters; other types have no limit.
     */
    public EditDialogFragment(int dialogType, String message, String subtitle, String imageUrl) {
        this.dialogType = dialogType;
        this.message = message;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for toggleKeyboard, which runs from onCreateDialog and needs a context to reach the
        // input method service.
        this.context = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        // Both the back key and a tap outside the dialog cancel it.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        // Hide Message body, only use for Title
        getMessageText().setVisibility(View.GONE);

        // Hide divider
        getDivider().setVisibility(View.GONE);

        setupDialog(mDialog);

        // Requested after setupDialog so that inputField exists; the actual show is posted 100 ms
        // later.
        toggleKeyboard(true);
        // The fragment instance is kept across configuration changes, so its fields, including the
        // listeners, survive them.
        setRetainInstance(true);

        return mDialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        // Remembered so that onResume can bring the keyboard back.
        keyboardVisible = isInputMethodShown();
        if (keyboardVisible) {
            toggleKeyboard(false);
        }
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // Check if the dialog does not have focus when it started.
        if (inputField != null && (hasVisibaleCursor() || keyboardVisible) && !isInputMethodShown()) {
            toggleKeyboard(true);
        }
    }

    private void setupDialog(final Dialog dialog) {
        titleView = getTitleText();
        ViewGroup layout = inflateCustomView(2130968759);
        inputField = (EditText) layout.findViewById(2131755715);

        // Title and initial text are applied only here, so changes made after creation do not
        // show.
        titleView.setText(title);

        applyMaxLength();

        inputField.setText(initialText);
        // Places the cursor after the initial text.
        inputField.setSelection(inputField.getText().length());

        imageView = (ImageView) layout.findViewById(2131755717);
        int imageSize = getResources().getDimensionPixelSize(2131362165);
        // Loads asynchronously at a square size taken from a dimension resource.
        ImageLoader.getInstance().loadImage(imageUrl, new ImageSize(imageSize, imageSize), imageLoadingListener);

        TextView messageView = (TextView) layout.findViewById(2131755718);
        messageView.setText(message);

        // Unless a subtitle is given, the subtitle view keeps the visibility the layout defines.
        if (subtitle != null) {
            TextView subtitleView = (TextView) layout.findViewById(2131755719);
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        }

        Button confirmBtn = getConfirmButton();
        confirmBtn.setText(2131296654);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so setConfirmListener still takes effect after the dialog is
                // built.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                } else {
                    dialog.cancel();
                }
            }
        });

        Button positiveBtn = getPositiveButton();
        positiveBtn.setText(2131296865);
        // Read once here, so setPositiveListener must be called before the dialog is created.
        positiveBtn.setOnClickListener(positiveListener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    public String getInputText() {
        // Valid only after the dialog has been created; before that, inputField is null.
        return inputField.getText().toString();
    }

    private void applyMaxLength() {
        if (dialogType == 1001) {
            inputField.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(92)
            });
        }
    }

    /**
     * To check the InputMethod is shoen or not.
     * @return boolean true - Shown.
     */
    private boolean isInputMethodShown() {
        boolean result = false;

        try {
            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // isActive is taken as meaning that the keyboard is shown; a NoSuchMethodError leaves
            // the result false.
            result = mgr.isActive();
        } catch (NoSuchMethodError e) {
            MLog.debug("Search", "isInputMethodShown", "Exception is happened isShown(" + result + ")");
        }

        return result;
    }

    /**
     * To hide or show the InputMethod.
     * @param shown boolean - shown or not.
     */
    private void toggleKeyboard(boolean shown) {
        final InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMgr != null) {
            if (shown) {
                // Posted with a 100 ms delay on a Handler bound to the calling thread's looper;
                // inputField is read when the runnable runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputMgr.showSoftInput(inputField, 0);
                    }
                }, 100);
            } else {
                inputMgr.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            }
        }
    }

    /**
     * To check whether the EditText shows a cursor.
     * @return boolean true - has a visible cursor.
     */
    private boolean hasVisibaleCursor() {
        // isCursorVisible exists only from API 16, so older versions report no visible cursor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }
        if (inputField.isCursorVisible()) {
            return inputField.isCursorVisible();
        }
        return false;
    }
}
