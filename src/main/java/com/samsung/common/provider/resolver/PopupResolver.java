/*
 * Looks up the do_not_show_time stored for a popup id in the Popups content URI.
 */
package com.samsung.common.provider.resolver;

import android.content.Context;
import android.database.Cursor;

import com.samsung.common.provider.RadioMediaStore;

public class PopupResolver extends RadioMediaStore.Popups {
    private static final String className;

    static {
        className = PopupResolver.class.getSimpleName();
    }

    public static long getDoNotShowTime(Context context, String id) {
        Cursor cursor = null;
        // Long.MIN_VALUE is returned when no row matches or the cursor is null, which marks that
        // no time was stored.
        long doNotShowTime = Long.MIN_VALUE;
        try {
            // String.valueOf turns a null id into the text null rather than throwing; query
            // exceptions are not caught and reach the caller.
            cursor = context.getContentResolver().query(RadioMediaStore.Popups.getContentUri(), null, "popup_id=?", new String[]{String.valueOf(id)}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                doNotShowTime = cursor.getLong(cursor.getColumnIndex("do_not_show_time"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return doNotShowTime;
    }
}
