/*
 * Writes and reads lyrics in the lyrics provider table. The insert-or-update writer always targets
 * the row with _id 1, so it keeps a single current lyric rather than one per track. The readers
 * look that data up by track id and return 0 or null when no row carries the asked-for track.
 * deleteAllLyrics clears the table.
 */
package com.samsung.common.provider.resolver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

public class LyricResolver extends RadioMediaStore.LyricsInfos {
    /**
     * One URI shared by every write, read and delete in this class.
     */
    private static final Uri lyricsUri = RadioMediaStore.LyricsInfos.getContentUri();


    /**
     * insert the lyric data into row 1, or update that row when the insert fails
     * @param context
     * @param lyricsTrackId : track_id
     * @param lyricsURL : lyric url
     * @param lyricsData : lyric contents
     * @param lyricsSyncSupport : whether the lyric supports synced display
     */
    public static void insertOrUpdateLyric(Context context, String lyricsTrackId, String lyricsURL, String lyricsData, boolean lyricsSyncSupport) {
        ContentValues values = new ContentValues();
        // A fixed id makes every call aim at the same row, replacing whatever lyric was stored
        // before.
        values.put("_id", "1");
        values.put("lyrics_track_id", lyricsTrackId);
        values.put("lyrics_url", lyricsURL);
        values.put("lyrics_lyrics", lyricsData);
        // Stored as 1 or 0; getLyricSyncSupport returns this integer as read.
        values.put("lyrics_sync_support", lyricsSyncSupport ? 1 : 0);

        Uri rowCount = context.getContentResolver().insert(lyricsUri, values);

        MLog.debug("LyricResolver", "insertOrUpdate", "rowid: " + rowCount );

        // A null insert result means no row was created, so the existing row 1 is overwritten with
        // the same four fields instead.
        if(rowCount == null){
            MLog.debug("LyricResolver", "insertOrUpdate", "update call");
            ContentValues upValues = new ContentValues();
            upValues.put("lyrics_track_id", lyricsTrackId);
            upValues.put("lyrics_url", lyricsURL);
            upValues.put("lyrics_lyrics", lyricsData);
            upValues.put("lyrics_sync_support", lyricsSyncSupport ? 1 : 0);

            context.getContentResolver().update(lyricsUri, upValues, "_id" + " = ?", new String[]{"1"});

        }

    }


    /**
     * Returns the sync flag of the first row for trackId; returns 0 both when no row exists and
     * when the query fails, so "unsupported" and "absent" look alike.
     */
    public static int getLyricSyncSupport(Context context, String trackId){
        Uri uri = lyricsUri;
        Cursor c = null;
        String[] cols = {"_id", "lyrics_sync_support"};
        String selection = "lyrics_track_id" + "= ?";
        String[] selectionArgs = new String[] { trackId };
        try{
            c = context.getContentResolver().query(uri, cols, selection, selectionArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
            if(c != null){
                c.close();
                c = null;
            }
        }
        if(c == null) {
            MLog.debug("LyricResolver", "getSyncLyricInfo", "cursor is null");
            return 0;
        } else if(c.getCount() == 0) {
            c.close();
            MLog.debug("LyricResolver", "getSyncLyricInfo", "curso count 0");
            return 0;
        }
        else
        {
            int result = 0;
            c.moveToFirst();
            result = c.getInt(c.getColumnIndex("lyrics_sync_support"));
            c.close();

            MLog.debug("LyricResolver", "getSyncLyricInfo", "syncSupport : " + result);
            return result;
        }
    }

    /**
     * Returns the lyric text of the first row for trackId, or null when none is found or the query
     * fails.
     */
    public static String getLyricData(Context context, String trackId){

        Uri uri = lyricsUri;
        Cursor c = null;
        String[] cols = {"_id", "lyrics_lyrics"};
        String selection = "lyrics_track_id" + "= ?";
        String[] selectionArgs = new String[] { trackId };
        try{
            c = context.getContentResolver().query(uri, cols, selection, selectionArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
            if(c != null){
                c.close();
                c = null;
            }
        }
        if(c == null) {
            MLog.debug("LyricResolver", "getLyricData", "cursor is null");
            return null;
        } else if(c.getCount() == 0) {
            c.close();
            MLog.debug("LyricResolver", "getLyricData", "cursor count 0");
            return null;
        }
        else
        {
            String result = "";
            c.moveToFirst();
            result = c.getString(c.getColumnIndex("lyrics_lyrics"));
            c.close();
            MLog.debug("LyricResolver", "getLyricData", "lyricData : " + result);
            return result;
        }

    }

    public static void deleteAllLyrics(Context context) {
        // Returns without action for a null context or resolver; otherwise the null selection
        // deletes every row.
        if ((context == null) || (context.getContentResolver() == null)) {
            return;
        }
        context.getContentResolver().delete(lyricsUri, null, null);
    }
}
