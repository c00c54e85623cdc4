/*
 * Queries the Playlist content URI to check for an existing title, to pick the next free default
 * playlist title, and to count playlists. Default titles come from a string resource used as a
 * format template with one %s slot, and getNextPlaylistTitle fills that slot with the lowest
 * unused number. Cursors are closed when non-null, and no exceptions are caught here.
 */
package com.samsung.common.provider.resolver;

import android.content.Context;
import android.database.Cursor;

import com.samsung.common.provider.RadioMediaStore;

public class PlaylistResolver {
    public static boolean hasPlaylist(Context context, String title) {
        // Escape single quotes for the SQL string literal
        if (title.contains("'")) {
            // Doubling each quote keeps the literal intact, so a title like Rock'n becomes Rock''n
            // before it is spliced into the selection.
            title = title.replaceAll("'", "''");
        }
        boolean result = false;
        Cursor cursor = context.getContentResolver().query(RadioMediaStore.Playlist.getContentUri(), null, "playlist_title = '" + title + "'", null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();
        }
        return result;
    }

    public static String getNextPlaylistTitle(Context context) {
        // Strip the default title prefix and keep titles whose remainder is a number
        String replacePlaylistTitle = "replace(playlist_title, '" + context.getString(2131296554).replace("%s", "") + "', '')";
        String totalNumber = "cast(" + replacePlaylistTitle + " as int)";
        // Rows are ordered by title_index ascending, which the gap search below depends on.
        Cursor cursor = context.getContentResolver().query(RadioMediaStore.Playlist.getContentUri(), new String[]{totalNumber + " as title_index"}, replacePlaylistTitle + " = " + totalNumber, null, "title_index");
        int titleIndex = 1;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Find the first free index in the sorted sequence
                do {
                    // Example: stored indices 1, 2, 4 move titleIndex from 1 up to 3, then 4
                    // differs and the loop stops, giving 3; with no matching rows the result stays
                    // 1.
                    if (titleIndex != cursor.getInt(0)) {
                        break;
                    }
                    titleIndex++;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return String.format(context.getString(2131296554), new Object[]{Integer.valueOf(titleIndex)});
    }

    public static int getPlaylistCount(Context context) {
        Cursor cursor = context.getContentResolver().query(RadioMediaStore.Playlist.getContentUri(), null, null, null, null);
        int result = 0;
        if (cursor != null) {
            result = cursor.getCount();
            cursor.close();
        }
        return result;
    }
}
