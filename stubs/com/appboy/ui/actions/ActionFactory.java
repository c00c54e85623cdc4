// Stand-in for the in-app message SDK's action factory (not served): a URI action opens the link with an ACTION_VIEW intent.
package com.appboy.ui.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ActionFactory {
    public static IAction createUriAction(Context context, final String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        final Uri uri = Uri.parse(url);
        return new IAction() {
            @Override
            public void execute(Context context) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public String toString() {
                return "UriAction{" + uri + "}";
            }
        };
    }
}
