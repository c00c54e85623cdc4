/*
 * Web view screen for a promotion page whose address comes from the "web_url" extra. onStart
 * finishes the screen when that extra is empty. Once the named service connects, the address gets
 * uid, access token and optional type query parameters and is loaded. The load happens only if the
 * web view has nothing loaded yet, so a later reconnect does not reload the page.
 */
package com.samsung.common.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.samsung.common.ppmt.PpmtController;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

/**
 * Webview activity for promotion
 */
public class PromotionActivity extends WebViewActivity {
    private static final String TAG = PromotionActivity.class.getSimpleName();

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        String url = intent.getStringExtra("web_url");
        if (TextUtils.isEmpty(url)) {
            MLog.error(TAG, "onStart", "Promotion url is null.");
            finish();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        // Only the connection of this service class triggers the page load; other connections are
        // handled by the superclass alone.
        if (!name.getClassName().equals("com.samsung.common.service.MilkService")) {
            return;
        }

        Intent intent = getIntent();
        String url = intent.getStringExtra("web_url");
        String typeString = intent.getStringExtra("type");

        String loadedUrl = webView.getUrl();
        MLog.debug(TAG, "onServiceConnected", "Loaded url : " + loadedUrl);

        // The query string always starts with "?", so an address P with type T becomes
        // P?uid=<id>&access_token=<token>&type=T, and without a type the &type part is left off.
        if (TextUtils.isEmpty(loadedUrl)) {
            StringBuilder builder = new StringBuilder();
            builder.append(url);
            builder.append("?uid=");
            builder.append(MilkUtils.getUniqueId());
            builder.append("&access_token=");
            builder.append(getMilkServiceHelper().getAccessToken());

            if (!TextUtils.isEmpty(typeString)) {
                builder.append("&type=");
                builder.append(typeString);
            }

            url = builder.toString();
            webView.loadUrl(url);
            PpmtController.moveToPage(getApplicationContext(), 10);
        } else {
            MLog.debug(TAG, "onServiceConnected", "Loaded URL already exist.");
        }
    }
}
