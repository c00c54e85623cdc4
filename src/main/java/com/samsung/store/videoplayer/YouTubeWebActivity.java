/*
 * Opens the "youtube_url" extra in a WebView with JavaScript enabled, and finishes at once if the
 * extra is missing.
 */
package com.samsung.store.videoplayer;

import com.samsung.radio.R;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.samsung.common.activity.BaseAppCompatActivity;

public class YouTubeWebActivity extends BaseAppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_tube_web);

        Intent intent = getIntent();
        // The WebView is only looked up when there is a URL, so webView stays null when the
        // activity finishes.
        if (intent != null && intent.hasExtra("youtube_url")) {
            webView = (WebView) findViewById(R.id.youtubeWebView);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.loadUrl(intent.getStringExtra("youtube_url"));
        } else {
            finish();
        }
    }
}
