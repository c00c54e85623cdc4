/*
 * Shows the help page in the inherited web view, taking its address from the "helpUrl" property
 * and using the built-in address when the property is absent.
 */
package com.samsung.my.activity;

import android.os.Bundle;

import com.samsung.common.activity.WebViewActivity;
import com.samsung.common.preferences.RadioProperties;

public class HelpActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.loadUrl(RadioProperties.get(getResources()).optString("helpUrl", "http://cdn.radio-app.example/static/kor/help.html"));
    }
}
