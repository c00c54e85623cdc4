/*
 * Callback that receives an activity result registered under its request code.
 */
package com.samsung.common.activity;

import android.content.Intent;

public interface ActivityResultCallback {
    void handleResult(int requestCode, int resultCode, Intent data);
}
