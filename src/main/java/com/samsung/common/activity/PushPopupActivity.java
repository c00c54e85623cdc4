/*
 * Sets its layout and shows a PushPopupDialog built from all of the launching intent's extras, in
 * a fragment tagged "PushPopupDialog".
 */
package com.samsung.common.activity;

import android.os.Bundle;

import com.samsung.common.dialog.PushPopupDialog;
import com.samsung.radio.R;

public class PushPopupActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_push_popup);
        PushPopupDialog.newInstance(getIntent().getExtras(), true).show(
                getFragmentManager(), "PushPopupDialog");
    }

}
