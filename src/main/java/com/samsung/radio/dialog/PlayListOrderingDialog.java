/*
 * Lets the user choose the playlist order (random, artist or song), stored in preferences as 60,
 * 61 or 62 under the playlistorder key. onCreateDialog inflates three option rows and connects
 * them to one listener, and onStart loads the stored order, defaulting to 60, and shows it.
 * applyOrder is the shared path for both loading and tapping: it clears all buttons, checks the
 * matching one and writes the order back. Tapping a row saves and closes at once, and the button
 * relabelled Cancel just dismisses.
 */
package com.samsung.radio.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.common.preferences.Pref;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioOKDialog;

public class PlayListOrderingDialog extends RadioOKDialog {
    private static final String logTag = PlayListOrderingDialog.class.getSimpleName();
    private RadioButton radio60;
    private RadioButton radio61;
    private RadioButton radio62;
    private ViewGroup container;
    private View order60View;
    private View order61View;
    private View order62View;
    /**
     * Row option1 maps to 60, option2 to 61 and option3 to 62; any other id saves nothing but
     * still dismisses.
     */
    private View.OnClickListener optionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.option1:
                applyOrder(60);
                break;
            case R.id.option2:
                applyOrder(61);
                break;
            case R.id.option3:
                applyOrder(62);
                break;
            }
            dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        getTitleText().setText(R.string.play_list_order_title);
        getMessageText().setText(R.string.play_list_order_guide);

        View divider = dialog.findViewById(R.id.divider);
        divider.setVisibility(View.GONE);

        container = inflateCustomView(R.layout.layout_option3);
        order60View = container.findViewById(R.id.option1);
        order61View = container.findViewById(R.id.option2);
        order62View = container.findViewById(R.id.option3);
        order60View.setOnClickListener(optionClickListener);
        order61View.setOnClickListener(optionClickListener);
        order62View.setOnClickListener(optionClickListener);


        radio60 = (RadioButton)order60View.findViewById(R.id.radio);
        radio61 = (RadioButton)order61View.findViewById(R.id.radio);
        radio62 = (RadioButton)order62View.findViewById(R.id.radio);
        radio60.setButtonDrawable(R.drawable.radio_widget);
        radio61.setButtonDrawable(R.drawable.radio_widget);
        radio62.setButtonDrawable(R.drawable.radio_widget);

        TextView optionText60 = (TextView)order60View.findViewById(R.id.optionText);
        TextView optionText61 = (TextView)order61View.findViewById(R.id.optionText);
        TextView optionText62 = (TextView)order62View.findViewById(R.id.optionText);
        // These labels give each code its meaning: 60 is random, 61 is artist and 62 is song.
        optionText60.setText(R.string.random);
        optionText61.setText(R.string.artist);
        optionText62.setText(R.string.song);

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
        MLog.debug(logTag, "onStart","");
        loadSettingData();
    }

    /**
     * With no stored order, 60 is used, so the random row starts checked.
     */
    private void loadSettingData() {
        MLog.debug(logTag, "setSettingData","");
        int order = Pref.getInt("com.samsung.radio.settings.playlistorder", 60);
        applyOrder(order);
    }

    /**
     * There is no default branch here: a value such as 63 leaves all three buttons unchecked and
     * is stored as 63.
     */
    private void applyOrder(int order) {
        // Clearing all three first leaves at most one checked afterwards.
        radio60.setChecked(false);
        radio61.setChecked(false);
        radio62.setChecked(false);
        switch (order) {
            case 60:
                radio60.setChecked(true);
                break;
            case 61:
                radio61.setChecked(true);
                break;
            case 62:
                radio62.setChecked(true);
                break;
        }
        Pref.putInt("com.samsung.radio.settings.playlistorder", order);
    }


}
