/*
 * Lets the user choose a streaming quality separately for mobile and Wi-Fi networks. Each network
 * block holds high, middle and low option rows. setupOptionView labels the rows and tags each one
 * with its network type, so one click listener can tell which block was tapped. getViewPager loads
 * the saved integers from SettingManager, maps them to QualityType and checks the matching radio.
 * A click saves the new integer, updates the cached field and redraws the radios and accessibility
 * text of that block only.
 */
package com.samsung.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.activity.BaseBlurActivity;
import com.samsung.radio.settings.SettingManager;

public class AudioQualityActivity extends BaseBlurActivity {
    private static final String TAG = AudioQualityActivity.class.getSimpleName();

    private View mobileOption;
    private View wifiOption;

    private QualityType mobileQuality;
    private QualityType wifiQuality;

    /**
     * The integers 0, 1 and 2 are the values stored in settings; saved values and enum constants
     * map to each other only through intType.
     */
    private enum QualityType {
        LOW   (0),
        MIDDLE(1),
        HIGH  (2);

        private int intType;

        QualityType(int intType) {
            this.intType = intType;
        }

        private int getIntType() {
            return intType;
        }

        /**
         * Scans every constant for a matching code. An unknown value such as 5 or -1 falls back to
         * MIDDLE, while the settings default of 0 maps to LOW.
         */
        public static QualityType getQualityType(int initialQuality) {
            QualityType qualityType = MIDDLE;

            for (QualityType quality : QualityType.values()) {
                if (quality.getIntType() == initialQuality) {
                    qualityType = quality;
                }
            }

            return qualityType;
        }
    }

    private enum NetworkType {
        MOBILE,
        WIFI
    }

    /**
     * The row's tag supplies the network and the row's id supplies the quality, so the same three
     * ids serve both network blocks. A view without a NetworkType tag is ignored.
     */
    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NetworkType networkType = (NetworkType) view.getTag();

            if (networkType != null) {
                switch (view.getId()) {
                    case R.id.option_high:
                        selectQuality(networkType, QualityType.HIGH);
                        break;

                    case R.id.option_middle:
                        selectQuality(networkType, QualityType.MIDDLE);
                        break;

                    case R.id.option_low:
                        selectQuality(networkType, QualityType.LOW);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.set_audio_quality);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_audio_quality);

        mobileOption = findViewById(R.id.audio_quality_when_mobile_network);
        wifiOption = findViewById(R.id.audio_quality_when_wifi_network);

        // Setup for mobile network option
        setupOptionView(mobileOption, NetworkType.MOBILE);

        // Setup for wifi network option
        setupOptionView(wifiOption, NetworkType.WIFI);

        // The checked state is applied only after both blocks are labelled and wired, because
        // updateCheckedState reads each row's title and description to build its content
        // description.
        getViewPager();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        MLog.debug(TAG, "onRestoreInstanceState", "");
        // Runs after super restores view state, so the radios end up matching the stored settings
        // rather than whatever the restored views held.
        getViewPager();
    }

    /**
     * The three rows are looked up by fixed ids inside the given block, so the mobile and Wi-Fi
     * layouts must both contain option_high, option_middle and option_low.
     */
    private void setupOptionView(View optionView, NetworkType networkType) {
        // Setup for quality options
        setupQualityOption(optionView.findViewById(R.id.option_high), networkType, QualityType.HIGH);
        setupQualityOption(optionView.findViewById(R.id.option_middle), networkType, QualityType.MIDDLE);
        setupQualityOption(optionView.findViewById(R.id.option_low), networkType, QualityType.LOW);
    }

    private void setupQualityOption(View optionView, NetworkType networkType, QualityType qualityType) {
        RadioButton radio = (RadioButton) optionView.findViewById(R.id.radio);
        TextView title = (TextView) optionView.findViewById(R.id.title);
        TextView description = (TextView) optionView.findViewById(R.id.value);

        radio.setButtonDrawable(R.drawable.selector_radio);

        switch (qualityType) {
            case HIGH:
                title.setText(R.string.high_quality_title_str);
                description.setText(R.string.high_quality_desc_str);
                break;

            case MIDDLE:
                title.setText(R.string.auto_quality_title_str);
                description.setText(R.string.auto_quality_desc_str);
                break;

            case LOW:
                title.setText(R.string.low_quality_title_str);
                description.setText(R.string.low_quality_desc_str);
                break;

            default:
                break;
        }

        // The tag and listener go on the whole row, so tapping anywhere in it selects that
        // quality; the listener depends on this tag to learn the network.
        optionView.setTag(networkType);
        optionView.setOnClickListener(optionClickListener);
    }

    private void getViewPager() {
        mobileQuality = QualityType.getQualityType(getSavedQuality(NetworkType.MOBILE));
        wifiQuality = QualityType.getQualityType(getSavedQuality(NetworkType.WIFI));

        updateCheckedState(mobileOption, mobileQuality);
        updateCheckedState(wifiOption, wifiQuality);
    }

    /**
     * Wi-Fi uses its own key, and any other type, including MOBILE, uses the mobile key. An unset
     * key returns 0, which getQualityType turns into LOW.
     */
    private int getSavedQuality(NetworkType networkType) {
        int quality;
        String key;

        if (NetworkType.WIFI.equals(networkType)) {
            key = "quality_when_listen_wifi";
        } else {
            key = "quality_when_listen";
        }

        quality = SettingManager.getInstance(MilkApplication.getContext()).getInt(key, 0);

        return quality;
    }

    /**
     * The new value is saved before the screen is updated, so a later getViewPager call would show
     * the same choice.
     */
    private void selectQuality(NetworkType networkType, QualityType quality) {
        MLog.debug(TAG, "selectOptionItem", "Network : " + networkType + "Quality : " + quality);

        saveQuality(networkType, quality.getIntType());

        switch (networkType) {
            case MOBILE:
                mobileQuality = quality;
                updateCheckedState(mobileOption, quality);
                break;

            case WIFI:
                wifiQuality = quality;
                updateCheckedState(wifiOption, quality);
                break;

            default:
                break;
        }
    }

    /**
     * Must use the same key choice as getSavedQuality, or a saved value would not be read back for
     * that network.
     */
    private void saveQuality(NetworkType networkType, int selectedQuality) {
        String key;

        if (NetworkType.WIFI.equals(networkType)) {
            key = "quality_when_listen_wifi";
        } else {
            key = "quality_when_listen";
        }

        SettingManager.getInstance(MilkApplication.getContext()).putInt(key, selectedQuality);
    }

    private void updateCheckedState(View optionView, QualityType quality) {
        RadioButton highRadio = (RadioButton) optionView.findViewById(R.id.option_high).findViewById(R.id.radio);
        RadioButton middleRadio = (RadioButton) optionView.findViewById(R.id.option_middle).findViewById(R.id.radio);
        RadioButton lowRadio = (RadioButton) optionView.findViewById(R.id.option_low).findViewById(R.id.radio);

        // All three radios are cleared first so exactly one is checked afterwards, whatever the
        // previous state was.
        highRadio.setChecked(false);
        middleRadio.setChecked(false);
        lowRadio.setChecked(false);

        switch (quality) {
            case HIGH:
                highRadio.setChecked(true);
                break;

            case MIDDLE:
                middleRadio.setChecked(true);
                break;

            case LOW:
                lowRadio.setChecked(true);
                break;
        }

        // The descriptions are rebuilt after every change because each one includes whether its
        // row is currently selected.
        updateContentDescription(optionView.findViewById(R.id.option_high));
        updateContentDescription(optionView.findViewById(R.id.option_middle));
        updateContentDescription(optionView.findViewById(R.id.option_low));
    }

    private void updateContentDescription(View optionView) {
        TextView titleView = (TextView) optionView.findViewById(R.id.title);
        TextView descView = (TextView) optionView.findViewById(R.id.value);
        RadioButton radio = (RadioButton) optionView.findViewById(R.id.radio);
        String selectedStr = (radio.isChecked()) ? getString(R.string.talkback_selected) : getString(R.string.talkback_not_selected);
        // The row is read as its title, its description and then the selected or not-selected
        // phrase, joined with ", ".
        optionView.setContentDescription(titleView.getText().toString() + ", " + descView.getText().toString() + ", " + selectedStr);
    }
}
