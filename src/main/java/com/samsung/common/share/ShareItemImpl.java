/*
 * Base for share targets: holds the hosting activity, runs init then publish through start, and
 * builds the outgoing text from the edited text plus a link.
 */
package com.samsung.common.share;

import android.app.Activity;
import android.content.Context;

import com.samsung.common.model.share.ShareData;

public abstract class ShareItemImpl implements IShareItem {
    protected Activity activity;
    protected Context context;

    public ShareItemImpl() {
    }

    public ShareItemImpl(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public abstract void publish(ShareData data);

    protected void start(ShareData data, String name) {
        init();
        publish(data);
    }

    protected String buildShareText(ShareData data) {
        String text = data.getEditText();
        // Prefers the short link. For example, text "Hi" with link L gives "Hi L", empty text
        // gives L alone (possibly null), and no link gives the text alone.
        String link = data.getDeeplinkShortenUrl() != null ? data.getDeeplinkShortenUrl() : data.getDeeplinkUrl();
        if (text == null || text.isEmpty()) {
            return link;
        }
        return link == null ? text : text + " " + link;
    }
}
