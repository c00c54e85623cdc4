/*
 * Lets the user pick the download quality, high or normal, and stores it as an integer in the
 * quality_when_download setting through SettingManager. The layout has three option rows, and the
 * third is hidden, so only two choices show. Row option1 maps to quality 2 (high) and row option2
 * to quality 1 (normal). onStart reads the stored value, defaulting to 1, and applyQuality checks
 * the matching button and writes the value back. A tap does the same and then closes the dialog.
 */
package com.samsung.radio.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioOKDialog;
import com.samsung.radio.settings.SettingManager;

public class DownloadQualityDialog extends RadioOKDialog {
    private static final String logTag = DownloadQualityDialog.class.getSimpleName();
    private RadioButton radio2;
    private RadioButton radio1;
    private ViewGroup container;
    /**
     * The field names follow the stored value, not the row order: option2View is the first row and
     * stores 2.
     */
    private View option2View, option1View, hiddenOptionView;
    private View.OnClickListener optionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both buttons are cleared here because applyQuality only sets one button to checked
            // and never clears the other.
            radio2.setChecked(false);
            radio1.setChecked(false);

            // A tap on any other view id saves nothing but still dismisses.
            switch (v.getId()) {
                case R.id.option1:
                    applyQuality(2);
                    break;

                case R.id.option2:
                    applyQuality(1);
                    break;
            }

            dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MLog.debug(logTag, "onCreateDialog", "");
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        getTitleText().setText(R.string.download_quality);
        getMessageText().setText(R.string.download_quality_guide);

        View divider = dialog.findViewById(R.id.divider);
        divider.setVisibility(View.GONE);

        container = inflateCustomView(R.layout.layout_option3_desc);
        option2View = container.findViewById(R.id.option1);
        option1View = container.findViewById(R.id.option2);
        hiddenOptionView = container.findViewById(R.id.option3);
        // The shared three-row layout is reused with its third row hidden.
        hiddenOptionView.setVisibility(View.GONE);
        option2View.setOnClickListener(optionClickListener);
        option1View.setOnClickListener(optionClickListener);

        radio2 = (RadioButton)option2View.findViewById(R.id.radio);
        radio1 = (RadioButton)option1View.findViewById(R.id.radio);
        radio2.setButtonDrawable(R.drawable.radio_widget);
        radio1.setButtonDrawable(R.drawable.radio_widget);

        TextView optionText2 = (TextView) option2View.findViewById(R.id.optionText);
        TextView optionText2Desc = (TextView) option2View.findViewById(R.id.optionDescription);
        optionText2.setText(R.string.download_quality_high);
        optionText2Desc.setText(R.string.download_quality_high_desc);

        TextView optionText1 = (TextView)option1View.findViewById(R.id.optionText);
        TextView optionText1Desc = (TextView)option1View.findViewById(R.id.optionDescription);
        optionText1.setText(R.string.download_quality_normal);
        optionText1Desc.setText(R.string.download_quality_normal_desc);

        Button button = getPositiveButton();
        button.setText(R.string.cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        MLog.debug(logTag, "onStart", "");
        loadSettingData();
    }

    /**
     * Reads quality_when_download with a default of 1 (normal) and passes it to applyQuality,
     * which also writes it back.
     */
    private void loadSettingData() {
        MLog.debug(logTag, "setSettingData","");
        SettingManager settingManager = SettingManager.getInstance(MilkApplication.getContext());
        int profile = settingManager.getInt("quality_when_download", 1);
        applyQuality(profile);
    }

    /**
     * Only 1 and 2 check a button; any other value leaves the buttons as they were and is stored
     * unchanged.
     */
    private void applyQuality(int quality) {
        switch (quality) {
            case 2:
                radio2.setChecked(true);
                break;

            case 1:
                radio1.setChecked(true);
                break;
        }

        // The instance is fetched with the application context, so saving does not depend on this
        // fragment still being attached.
        SettingManager settingManager = SettingManager.getInstance(MilkApplication.getContext());
        settingManager.putInt("quality_when_download", quality);
    }
}
