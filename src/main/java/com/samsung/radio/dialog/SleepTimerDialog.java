/*
 * Shows the sleep timer choices as five radio rows and saves the chosen duration, in milliseconds,
 * to the preferences. onCreateDialog builds the rows and points them all at one click listener,
 * and onStart then checks the row that matches the saved value through applySavedSetting. A tap
 * clears every radio, selectDuration checks the tapped row and writes its duration, logSelection
 * records the choice, and the dialog closes. The sleeptimer_cancel flag is set to true each time
 * the saved value is applied and set to false only when the user taps a row.
 */
package com.samsung.radio.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.common.preferences.Pref;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.radio.dialog.base.RadioOKDialog;

import java.util.HashMap;

/**
 * Dialog for choosing the sleep timer duration.
 */
public class SleepTimerDialog extends RadioOKDialog
{

    private static final String logTag = SleepTimerDialog.class.getSimpleName();

    /**
     * Holds the inflated custom layout; the five rows are looked up inside it.
     */
    private ViewGroup container;
    /**
     * Row views found by the ids option1 to option5; option1 is stored in fourHourOption and shows
     * the FOREVER heading.
     */
    private View thirtyMinuteOption;
    private View oneHourOption;
    private View ninetyMinuteOption;
    private View twoHourOption;
    private View fourHourOption;

    /**
     * Each row's radio has the same id, radio, so each one is found through its own row and not
     * through the container.
     */
    private RadioButton thirtyMinuteRadio;
    private RadioButton oneHourRadio;
    private RadioButton ninetyMinuteRadio;
    private RadioButton twoHourRadio;
    private RadioButton fourHourRadio;

    /**
     * One listener serves all five rows, and the view id picks the duration: option4 gives 5400000
     * ms, which is 90 × 60000, and logs 90.
     */
    private View.OnClickListener optionClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // All five radios are unchecked first so that only the one selectDuration checks stays
            // checked.
            fourHourRadio.setChecked(false);
            thirtyMinuteRadio.setChecked(false);
            oneHourRadio.setChecked(false);
            ninetyMinuteRadio.setChecked(false);
            twoHourRadio.setChecked(false);
            switch (view.getId())
            {
                case R.id.option1:
                {
                    // option1 saves 14400000 ms, which is 240 minutes, but logs 0 instead of a
                    // minute count.
                    selectDuration(14400000);
                    // Log for SleepTimer
                    logSelection(0);
                    break;
                }
                case R.id.option2:
                {
                    selectDuration(1800000);
                    // Log for SleepTimer
                    logSelection(30);
                    break;
                }
                case R.id.option3:
                {
                    selectDuration(3600000);
                    // Log for SleepTimer
                    logSelection(60);
                    break;
                }
                case R.id.option4:
                {
                    selectDuration(5400000);
                    // Log for SleepTimer
                    logSelection(90);
                    break;
                }
                case R.id.option5:
                {
                    selectDuration(7200000);
                    // Log for SleepTimer
                    logSelection(120);
                    break;
                }

            }

            // Records that a duration was chosen, replacing the true value that applySavedSetting
            // wrote when the dialog started.
            Pref.putBoolean("com.samsung.radio.settings.sleeptimer_cancel", false);
            dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        getTitleText().setText(R.string.SLEEP_TIMER);
        getMessageText().setText(R.string.STREAM_AND_DOWNLOAD);
        // getColor(int, Theme) exists only from API 23 (M), so older versions use the
        // single-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            getMessageText().setTextColor(getResources().getColor(R.color.color_999999, null));
        }
        else
        {
            getMessageText().setTextColor(getResources().getColor(R.color.color_999999));
        }
        container = inflateCustomView(R.layout.fragment_dialog_timer);

        // Ids and fields do not match by name: option1 is the four-hour row, and option2 to
        // option5 run from 30 to 120 minutes.
        fourHourOption = container.findViewById(R.id.option1);
        thirtyMinuteOption = container.findViewById(R.id.option2);
        oneHourOption = container.findViewById(R.id.option3);
        ninetyMinuteOption = container.findViewById(R.id.option4);
        twoHourOption = container.findViewById(R.id.option5);

        fourHourOption.setOnClickListener(optionClickListener);
        thirtyMinuteOption.setOnClickListener(optionClickListener);
        oneHourOption.setOnClickListener(optionClickListener);
        ninetyMinuteOption.setOnClickListener(optionClickListener);
        twoHourOption.setOnClickListener(optionClickListener);

        // Every row reuses the same child ids, so each radio and heading must be looked up inside
        // its own row.
        fourHourRadio = (RadioButton) fourHourOption.findViewById(R.id.radio);
        thirtyMinuteRadio = (RadioButton) thirtyMinuteOption.findViewById(R.id.radio);
        oneHourRadio = (RadioButton) oneHourOption.findViewById(R.id.radio);
        ninetyMinuteRadio = (RadioButton) ninetyMinuteOption.findViewById(R.id.radio);
        twoHourRadio = (RadioButton) twoHourOption.findViewById(R.id.radio);

        fourHourRadio.setButtonDrawable(R.drawable.radio_filter_circle);
        thirtyMinuteRadio.setButtonDrawable(R.drawable.radio_filter_circle);
        oneHourRadio.setButtonDrawable(R.drawable.radio_filter_circle);
        ninetyMinuteRadio.setButtonDrawable(R.drawable.radio_filter_circle);
        twoHourRadio.setButtonDrawable(R.drawable.radio_filter_circle);


        // option1's heading uses the FOREVER string; the other rows format TIMER_MINUTES with
        // their minute count, for example 90 for option4.
        TextView heading = (TextView) fourHourOption.findViewById(R.id.heading);
        heading.setText(R.string.FOREVER);

        heading = (TextView) thirtyMinuteOption.findViewById(R.id.heading);
        heading.setText(String.format(getString(R.string.TIMER_MINUTES), 30));

        heading = (TextView) oneHourOption.findViewById(R.id.heading);
        heading.setText(String.format(getString(R.string.TIMER_MINUTES), 60));

        heading = (TextView) ninetyMinuteOption.findViewById(R.id.heading);
        heading.setText(String.format(getString(R.string.TIMER_MINUTES), 90));

        heading = (TextView) twoHourOption.findViewById(R.id.heading);
        heading.setText(String.format(getString(R.string.TIMER_MINUTES), 120));

        Button positive = getPositiveButton();
        positive.setText(R.string.OK);

        // The selection is already saved when a row is tapped, so OK only closes the dialog and
        // leaves the cancel flag as applySavedSetting set it.
        positive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onStart()
    {
        // The views built in onCreateDialog exist by this point, so applySavedSetting can use the
        // radio fields.
        super.onStart();
        MLog.debug(logTag, "onStart", "");
        applySavedSetting();
    }

    /**
     * Clears every radio and then reapplies the saved value; the radio fields are null until
     * onCreateDialog has run, so call this only after that.
     */
    public void resetSelection()
    {
        fourHourRadio.setChecked(false);
        thirtyMinuteRadio.setChecked(false);
        oneHourRadio.setChecked(false);
        ninetyMinuteRadio.setChecked(false);
        twoHourRadio.setChecked(false);

        applySavedSetting();
    }

    private void applySavedSetting()
    {
        MLog.debug(logTag, "setSettingData", "");

        // Reads the saved duration, or 14400000 when none is stored, and selectDuration writes it
        // back in its normalized form.
        selectDuration(Pref.getInt("com.samsung.radio.settings.sleeptimer", 14400000));
        Pref.putBoolean("com.samsung.radio.settings.sleeptimer_cancel", true);
    }

    /**
     * Log SleepTimer for SubmitLog
     * 
     * @param userData user's selection value
     */
    private void logSelection(int userData) {

        // The value is stored as a string, so 90 becomes "90"; getActivity() must be non-null, so
        // this works only while the fragment is attached.
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("UserSettingType", "SleepTimer");
        values.put("UserValues", "" + userData);
		SubmitLog.getInstance(getActivity().getApplicationContext()).logClickEvent("1116",
				"2116", values);
    }

    /**
     * Checks the radio for a known duration and always saves the duration; it never unchecks the
     * others, so callers clear them first.
     */
    private void selectDuration(int duration)
    {
        switch (duration)
        {
            case 1800000:
            {
                thirtyMinuteRadio.setChecked(true);
                break;
            }

            case 3600000:
            {
                oneHourRadio.setChecked(true);
                break;
            }

            case 5400000:
            {
                ninetyMinuteRadio.setChecked(true);
                break;
            }

            case 7200000:
            {
                twoHourRadio.setChecked(true);
                break;
            }

            case 14400000:
            {
                fourHourRadio.setChecked(true);
                break;
            }
            // Any other value is replaced by 14400000 before it is saved, so the stored preference
            // always ends up as one of the five known durations.
            default:
            {
                duration = 14400000;
                thirtyMinuteRadio.setChecked(true);
                break;
            }
        }

        Pref.putInt("com.samsung.radio.settings.sleeptimer", duration);
    }
}
