/*
 * Web view screen for a popup notice passed as the "popup" parcelable extra. onCreate copies the
 * popup id into the inherited popup object and loads the popup's link with a uid query parameter
 * appended. It finishes at once when the extra is missing.
 */
package com.samsung.common.activity;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.common.model.Popup;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

/**
 * WebPopupActivity is activity for popup notices.
 */

public class WebPopupActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Popup popup = intent.getParcelableExtra("popup");
        if (popup != null) {
            // The local popup shadows the inherited field, so this.popup is needed to reach the
            // base class's object.
            this.popup.setPopupId(popup.getPopupId());
            String url = popup.getPopupLinkUrl();
            StringBuilder builder = new StringBuilder();
            builder.append(url);
            builder.append("?uid=");
            builder.append(MilkUtils.getUniqueId());
            String loadUrl = builder.toString();
            webView.loadUrl(loadUrl);
            MLog.debug("NoticeActivity", "onCreate", "Show notice" + popup.getPopupId());
        } else {
            MLog.error("NoticeActivity", "onCreate", "Parcelable extra data of notice is null.");
            finish();
        }

    }

}
