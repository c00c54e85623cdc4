/*
 * Shows a three-choice dialog for the cache size in megabytes and stores the choice in preferences
 * under the cachesize key. onCreateDialog inflates the option layout and wires each row to one
 * shared click listener, and onStart then reads the stored size and checks the matching button.
 * Both paths go through applyCacheSize, which clears all three buttons, checks one and writes the
 * size back. The view fields are therefore set in onCreateDialog before onStart or any click uses
 * them. Picking a row saves at once and closes the dialog, and the only button just dismisses.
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

public class CachingDataDialog extends RadioOKDialog{
    private static final String logTag = CachingDataDialog.class.getSimpleName();
    private RadioButton radio100;
    private RadioButton radio500;
    private RadioButton radio1024;
    private ViewGroup container;
    private View option100View;
    private View option500View;
    private View option1024View;
    /**
     * Maps the tapped row's id to a size in megabytes; an id outside the three options saves
     * nothing but still dismisses the dialog.
     */
    private View.OnClickListener optionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.option1:
                applyCacheSize(100);
                break;
            case R.id.option2:
                applyCacheSize(500);
                break;
            case R.id.option3:
                applyCacheSize(1024);
                break;
            }
            dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        getTitleText().setText(R.string.caching_data);
        getMessageText().setText(R.string.caching_data_guide);

        View divider = dialog.findViewById(R.id.divider);
        divider.setVisibility(View.GONE);

        container = inflateCustomView(R.layout.layout_option3);
        option100View = container.findViewById(R.id.option1);
        option500View = container.findViewById(R.id.option2);
        option1024View = container.findViewById(R.id.option3);
        option100View.setOnClickListener(optionClickListener);
        option500View.setOnClickListener(optionClickListener);
        option1024View.setOnClickListener(optionClickListener);

        radio100 = (RadioButton)option100View.findViewById(R.id.radio);
        radio500 = (RadioButton)option500View.findViewById(R.id.radio);
        radio1024 = (RadioButton)option1024View.findViewById(R.id.radio);
        radio100.setButtonDrawable(R.drawable.radio_widget);
        radio500.setButtonDrawable(R.drawable.radio_widget);
        radio1024.setButtonDrawable(R.drawable.radio_widget);

        TextView optionText100 = (TextView)option100View.findViewById(R.id.optionText);
        TextView optionText500 = (TextView)option500View.findViewById(R.id.optionText);
        TextView optionText1024 = (TextView)option1024View.findViewById(R.id.optionText);
        optionText100.setText(R.string.cache_100mb);
        optionText500.setText(R.string.cache_500mb);
        optionText1024.setText(R.string.cache_1024mb);

        // The positive button is relabelled as Cancel and only dismisses, so nothing is saved
        // through it.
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
     * Uses 500 when nothing is stored; the value read goes through applyCacheSize, so it is
     * written back even when it has not changed.
     */
    private void loadSettingData() {
        MLog.debug(logTag, "setSettingData","");
        int cacheSize = Pref.getInt("com.samsung.radio.settings.cachesize", 500);
        applyCacheSize(cacheSize);
    }

    /**
     * Accepts 100, 500 or 1024. Any other value, say 256, falls to the default branch: size
     * becomes 500, the 500 button is checked and 500 is stored, so the preference ends up holding
     * one of the three sizes.
     */
    private void applyCacheSize(int size) {
        // Clearing all three first leaves exactly one checked afterwards, whatever was checked
        // before.
        radio100.setChecked(false);
        radio500.setChecked(false);
        radio1024.setChecked(false);
        switch (size) {
            case 100:
                radio100.setChecked(true);
                break;
            case 500:
                radio500.setChecked(true);
                break;
            case 1024:
                radio1024.setChecked(true);
                break;
            default:
                size = 500;
                radio500.setChecked(true);
                break;
        }
        Pref.putInt("com.samsung.radio.settings.cachesize", size);
    }
}
