/*
 * Web page screen that loads the contact page URL from the app's radio properties, falling back to
 * a built-in address when none is configured.
 */
package com.samsung.common.activity;

import android.os.Bundle;

import com.samsung.common.preferences.RadioProperties;

public class ContactUsWebViewActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.loadUrl(RadioProperties.get(getResources()).optString("contactUsUrl", "http://cdn.radio-app.example/static/kor/contactus.html"));
    }
}
