/*
 * Opens the contact-us web view screen from the given activity.
 */
package com.samsung.common.util;

import android.app.Activity;
import android.content.Intent;

import com.samsung.common.activity.ContactUsWebViewActivity;

public class NSupport {

    public static void openSupport(Activity activity, int type) {
        activity.startActivity(new Intent(activity, ContactUsWebViewActivity.class));
    }
}
