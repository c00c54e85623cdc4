/*
 * Runs an account name check inside a WebView. onCreate builds a query URL from a base address,
 * fixed country, language and age-check values, and the user's SSO id, then loads it with
 * JavaScript enabled. A custom WebViewClient watches each navigation. When a URL on the base
 * address's scheme and host contains "NameCheckSuccess", the activity returns result 1001 with the
 * boolean extra "N" and finishes. Back moves through the page history before it closes the screen.
 */
package com.samsung.my.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.radio.R;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.util.MLog;

public class CertificationAcitivity extends BaseAppCompatActivity {
    private static final String TAG = CertificationAcitivity.class.getSimpleName();
    /**
     * These fields are static, so they are shared by every instance. onCreate overwrites them each
     * time, and isAccountServerUrl reads baseUrl from here.
     */
    private static String baseUrl = "";
    private static String countryCode = null;
    private static String languageCode = null;
    private static String tokenValue = null;
    private static String checkAge = null;
    private static WebView webView;
    private static boolean nameCheckSuccess = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        webView = (WebView) findViewById(R.id.webView);
        String token = getMilkServiceHelper().getUser().getSsoId();

        baseUrl = "https://account.example/mobile/account/check.do";
        countryCode = "KR";
        languageCode = "ko";
        // A null or empty SSO id is sent as an empty tokenValue parameter rather than the text
        // "null".
        tokenValue = TextUtils.isEmpty(token) ? "" : token;
        checkAge = "Y";

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(baseUrl).append("?");
        stringBuilder.append("actionID=NameCheckOAuth2");
        stringBuilder.append("&serviceID=YOUR_SERVICE_ID");
        stringBuilder.append("&countryCode=" + countryCode);
        stringBuilder.append("&languageCode=" + languageCode);
        stringBuilder.append("&tokenValue=" + tokenValue);
        stringBuilder.append("&checkAge=" + checkAge);
        String url = stringBuilder.toString();

        webView.setWebViewClient(new CertificationWebViewClient());
        // The token is left out of the logged link
        MLog.debug(TAG, "onCreate", "Certification link : " + baseUrl);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        Log.d(TAG, baseUrl);
    }

    private class CertificationWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MLog.debug(TAG, "shouldOverrideUrlLoading", "url = " + url);
            // Both checks are needed: the success marker alone could appear in a URL on another
            // host, so the host and scheme must also match the base address.
            if (isAccountServerUrl(url) && url.contains("NameCheckSuccess")) {
                Intent intent = new Intent();
                nameCheckSuccess = true;

                intent.putExtra("N", nameCheckSuccess);
                // The caller receives result code 1001 and extra "N" set to true; finish only
                // schedules closing, so the method still returns below.
                setResult(1001, intent);
                finish();

            }
            // Returning the superclass result lets the WebView carry on loading the URL normally,
            // whether or not the success branch ran.
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Compares only scheme and host, ignoring case, so path, port and query do not matter. A
         * null URL, or a base address without a scheme or host, gives false, and http against
         * https also gives false.
         */
        private boolean isAccountServerUrl(String url) {
            if (url == null) {
                return false;
            }
            Uri uri = Uri.parse(url);
            Uri base = Uri.parse(baseUrl);
            return base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme())
                    && base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history, and the activity closes only when
        // there is no earlier page.
        if (webView.canGoBack() == true) {
            MLog.debug(TAG, "onBackPressed", "Go back.");
            webView.goBack();
        } else {
            MLog.debug(TAG, "onBackPressed", "Close notice.");
            finish();
        }
    }
}
