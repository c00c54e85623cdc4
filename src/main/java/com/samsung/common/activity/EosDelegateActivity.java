/*
 * Pass-through screen that forwards its intent's data URI to MainActivity and closes itself. With
 * CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task is reused and gets the data through
 * onNewIntent instead of a new instance being made.
 */
package com.samsung.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.radio.activity.MainActivity;

public class EosDelegateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setData(getIntent().getData());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
