/*
 * Collects a voucher code from a text field and passes the trimmed, non-empty code to an
 * OnInputVoucherListener. The code can be submitted from the button or from the keyboard's Done or
 * Next action. All wiring happens in onFinishInflate, so the layout must already contain the
 * button and input_edit_text views, and the listener should be set before the user can submit. A
 * text watcher caps input at 50 characters and keeps the button dimmed while the field is blank.
 * The keyboard stays hidden when the window opens and is hidden again when the field loses focus.
 */
package com.samsung.common.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.radio.R;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;

public class InputVoucherCodeView extends LinearLayout {

    /**
     * Set only by the two- and three-argument constructors. The 50-character check, the editor
     * action, showKeypad and the soft-input setup all read it, and the soft-input setup casts it
     * to Activity.
     */
    private Context context;

    public InputVoucherCodeView(Context context) {
        super(context);
    }

    public InputVoucherCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public InputVoucherCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Receives the code already trimmed; neither submit path calls it for an empty or
     * whitespace-only field.
     */
    public interface OnInputVoucherListener {
        void onVoucherCodeEntered(String voucherCode);
    }

    private OnInputVoucherListener voucherListener;
    private EditText mEditText;
    private Button mButton;

    public void setInputVoucherListener(OnInputVoucherListener listener) {
        this.voucherListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The click handler reads mEditText, which is assigned a few steps later; this works
        // because clicks can only arrive after inflation has finished.
        mButton = (Button) findViewById(R.id.button);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String voucherCode = mEditText.getText().toString().trim();
                MLog.debug("InputVoucherCodeView", "setOnClickListener", " voucher code is " + voucherCode);
                if (!TextUtils.isEmpty(voucherCode)) {
                    MLog.debug("InputVoucherCodeView", "setOnEditorActionListener", " voucher code is " + voucherCode);
                    voucherListener.onVoucherCodeEntered(voucherCode);
                }
            }
        });

        mEditText = (EditText) findViewById(com.samsung.radio.R.id.input_edit_text);

        // The hint is a format string whose placeholder is filled with the app's name.
        mEditText.setHint(String.format(getContext().getString(com.samsung.radio.R.string.edittext_voucher_hint),
                getContext().getString(com.samsung.radio.R.string.app_name)));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String editText = editable.toString();

                // At 50 or more characters a toast reports the limit and everything past index 50
                // is cut, so pasting 60 characters keeps the first 50. In this branch the button's
                // clickable state is left as it was.
                if (editText.length() >= 50 && context != null) {
                    String msg = String.format(context.getString(com.samsung.radio.R.string.common_enter_past_max_characters),
                            50);
                    MilkToast.makeToastFromText(context, msg, Toast.LENGTH_SHORT).show();
                    editable.delete(50, editable.length());
                } else {
                    // Whitespace-only text counts as empty, matching the trim() done on submit.
                    if (editText.trim().length() == 0) {
                        setEnableButton(false);
                    } else {
                        setEnableButton(true);
                    }
                }
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Done and Next both hide the keyboard and submit. Returning true consumes the
                // action, while any other action returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    String voucherCode = mEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(voucherCode)) {
                        MLog.debug("InputVoucherCodeView", "setOnEditorActionListener", " voucher code is " + voucherCode);
                        voucherListener.onVoucherCodeEntered(voucherCode);
                    }

                    handled = true;
                }

                return handled;
            }
        });

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    showKeypad(false);
                }
            }
        });

        // Forces capital letters and, through the visible-password variation, keeps the keyboard
        // from offering suggestions.
        mEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // Keyboard-specific option string that asks the input method to start in English mode.
        mEditText.setPrivateImeOptions("defaultInputmode=english;");

        // Requires the context to be an Activity. ALWAYS_HIDDEN stops the keyboard from opening on
        // its own when the window gains focus.
        Activity activity = (Activity) context;
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The field starts empty, so the button starts dimmed and not clickable until the watcher
        // sees text.
        setEnableButton(false);
    }

    public void showKeypad(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        MLog.debug("InputVoucherCodeView", "showKeypad", "show : " + isShow);
        if (imm != null) {
            if (isShow) {
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
            } else {
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Ignored before inflation. Afterwards, setText runs the text watcher, so the button state
     * follows the new code.
     */
    public void setVoucherCode(String voucherCode) {
        if (mEditText != null) {
            mEditText.setText(voucherCode);
        }
    }

    /**
     * Dims the button to 40% alpha and turns off clickability rather than calling setEnabled; a
     * button that is not clickable ignores taps.
     */
    private void setEnableButton(boolean enable) {
        if (mButton == null) {
            MLog.error("InputVoucherCodeView", "setEnableButton", "mButton is null");
        } else {
            if (enable) {
                mButton.setClickable(true);
                mButton.setAlpha(1f);
            } else {
                mButton.setClickable(false);
                mButton.setAlpha(0.40f);
            }
        }
    }
}
