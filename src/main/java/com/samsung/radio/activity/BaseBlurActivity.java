/*
 * An app-compat base activity that only adds a blur flag, true by default and changed through
 * setBlurEnabled.
 */
package com.samsung.radio.activity;

import com.samsung.common.activity.BaseAppCompatActivity;

public class BaseBlurActivity extends BaseAppCompatActivity {

    private boolean blurEnabled = true;

    public void setBlurEnabled(boolean enabled) {
        blurEnabled = enabled;
    }
}
