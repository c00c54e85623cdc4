/*
 * Web page screen that loads the URL passed in the "web_url" extra and closes itself at once when
 * that extra is missing or empty.
 */
package com.samsung.common.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.common.util.MLog;

public class AnnouncementsActivity extends WebViewActivity {

    private static final String TAG = AnnouncementsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("web_url");
        if (TextUtils.isEmpty(url)) {
            MLog.error(TAG, "onCreate", "Announcement url is null.");
            finish();
            // Returning here keeps loadUrl from running on a finishing screen.
            return;
        }
        webView.loadUrl(url);
    }
}
