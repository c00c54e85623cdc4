/*
 * Maps an error code to a user message: null for code 0, otherwise a no-network text when the
 * network is unusable, and a try-later server error text when it is usable.
 */
package com.samsung.store.common.widget;

import android.content.Context;

import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.R;

public class ServerErrorType {

    /**
     * Every non-zero code yields the same messages; the code's value matters only in being zero or
     * not.
     */
    public static String toString(Context context, int errorCode) {
        if (errorCode == 0) {
            return null;
        }
        if (!NetworkUtils.isNetworkUsable()) {
            return context.getString(R.string.network_not_available);
        }
        return context.getString(R.string.mr_server_error_try_later);
    }
}
