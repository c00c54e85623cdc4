/*
 * Hosts the radio screen. It reads the box id from the launching intent, enables the up arrow, and
 * places a MilkRadioFragment built with that id into the fragment content container.
 */
package com.samsung.store.milkradio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.samsung.radio.R;
import com.samsung.radio.activity.BaseBlurActivity;

public class MilkRadioActivity extends BaseBlurActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_milk_radio);

        // Stays empty when there is no intent. A missing extra yields null, which the fragment's
        // getString with an empty default turns back into an empty id.
        String radioBoxId = "";

        Intent intent = getIntent();
        if (intent != null) {
            radioBoxId = intent.getStringExtra("radioBoxId");
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setTitle(getResources().getString(R.string.milk_radios));

        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_content,
                        MilkRadioFragment.newInstance(radioBoxId)).commitAllowingStateLoss();
    }

    @Override public boolean onSupportNavigateUp() {
        // Up navigation just closes this activity.
        finish();
        return true;
    }
}
