/*
 * Keeps the play queue in the current_playlist table, where each row's sequence_id is its
 * position, and defines current_playlist_view, which joins purchase state, local music files and
 * track data onto each queued row. getTableName names the table and getQueryTableName names the
 * view. Inserting a block assigns descending sequence ids, deletions are followed by
 * resetSequenceIds to close the gaps, and reordering either swaps two ids or rewrites a run of
 * them in a transaction. The instance and the sortOrder field are static and shared by every
 * caller.
 */
package com.samsung.common.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.common.model.CurrentPlaylistTrack;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Track;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CurrentPlaylistDAO extends BaseDAO
{
    /**
     * Same content Uri as notifyUris; it is notified explicitly after bulk deletes and after
     * updateSequenceIds.
     */
    private static final Uri                        uri                 = RadioMediaStore.CurrentPlaylist
                                                                                .getContentUri();
    private static final Uri[]                      notifyUris          = 
    {
        RadioMediaStore.CurrentPlaylist.getContentUri() };

    public static CurrentPlaylistDAO    instance            = new CurrentPlaylistDAO();
    /**
     * Shared by all callers: setSortOrder replaces it for everyone, and getTracks falls back to
     * MilkUtils.getPlaylistSortOrder only when it has been set to null.
     */
    public static String                sortOrder           = "sequence_id"
                                                                    + " COLLATE LOCALIZED ASC";

    @Override
    public ContentValues toContentValues(Object model)
    {
        return toContentValues((CurrentPlaylistTrack) model);
    }

    @Override
    protected Object fromCursor(Cursor cursor)
    {
        return readTrack(cursor);
    }

    @Override
    public String getWhereClause(Object model)
    {
        return getWhereClause((CurrentPlaylistTrack) model);
    }

    public static CurrentPlaylistDAO getInstance()
    {
        return instance;
    }

    private CurrentPlaylistDAO()
    {
        notifyChange("com.samsung.common.provider",
        		RadioMediaStore.CurrentPlaylist.getTableName());
    }

    @Override
    public void onDrop(SQLiteDatabase db, boolean ifExists)
    {
        // With ifExists true the statement becomes CREATE TABLE IF NOT EXISTS, so an existing
        // current_playlist table is left as it is.
        String existence = ifExists ? "IF NOT EXISTS " : "";
        // Neither track_id nor sequence_id is unique, so a track may be queued more than once and
        // positions stay consistent only through the methods below.
        db.execSQL("CREATE TABLE "
                + existence
                + "current_playlist"
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", " + "track_id"
                + " TEXT"
                + "," + "track_type"
                + " TEXT"
                + ", " + "track_track_title"
                + " TEXT"
                + ", " + "track_artist_name"
                + " TEXT"
                + ", " + "track_coverart_url"
                + " TEXT"
                + ", " + "audio_url"
                + " TEXT"
                + ", " + "track_is_explicit"
                + " INTEGER DEFAULT 0"
                + ", " + "track_album_id"
                + " TEXT"
                + ", " + "track_album_title"
                + " TEXT"
                + ", " + "regist_date"
                + " INTEGER"
                + ", " + "sequence_id" + " INTEGER" + "  " + ") ");

    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        StringBuilder buffer = new StringBuilder(512);
        buffer.append("CREATE VIEW ").append("current_playlist_view");
        buffer.append(" AS SELECT CP.*, PT.download_state, LM.*, T.*");
        buffer.append("  FROM current_playlist AS CP");
        buffer.append(" LEFT JOIN purchased_track_view AS PT ON PT.track_id = CP.track_id");
        // A local_music row attaches only when its media_track_id equals the queued track id and
        // its media_data equals the queued audio_url, so a local copy stored at another path does
        // not join.
        buffer.append(" LEFT JOIN local_music AS LM ON LM.media_track_id = CP.track_id AND LM.media_data = CP.audio_url");
        buffer.append(" LEFT JOIN track AS T ON T.track_id = CP.track_id");
        db.execSQL(buffer.toString());

    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {

    }

    @Override
    public void onPostCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        for (int version = oldVersion + 1; version <= newVersion; version++)
        {
            switch (version)
            {
            case 72:

                // At version 72 the table is dropped and rebuilt with the current columns,
                // discarding the queued rows.
                dropTable(db, true);
                onDrop(db, true);
                break;

            default:
                break;
            }
        }
    }

    @Override
    public String getTableName()
    {
        return "current_playlist";
    }

    @Override
    public String getQueryTableName()
    {
        // Reading through the view supplies the joined columns, such as download_state and
        // media_data, that the count filters below refer to.
        return "current_playlist_view";
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    public ContentValues toContentValues(CurrentPlaylistTrack track)
    {
        ContentValues values = new ContentValues();

        values.put("track_id", track.getTrackId());
        values.put("track_type", track.getAudioType());
        values.put("track_track_title", track.getTrackTitle());
        values.put("track_artist_name", track.getArtistNames());
        values.put("track_coverart_url", track.getImageUrl());
        values.put("audio_url", track.getAudioUrl());
        values.put("track_is_explicit", Integer.valueOf(track.getExplicit()));
        values.put("track_album_id", track.getAlbumId());
        values.put("track_album_title", track.getAlbumTitle());
        values.put("regist_date", Long.valueOf(track.getRegisteredTime()));
        values.put("sequence_id", Integer.valueOf(track.getSequenceId()));

        return values;
    }

    protected CurrentPlaylistTrack readTrack(Cursor cursor)
    {
    	return CurrentPlaylistTrack.createSimpleTrackFromCursor(cursor);
    }

    public String getWhereClause(CurrentPlaylistTrack track)
    {
        // Matches on both track id and position because one track can be queued several times; the
        // position is written as a text literal such as '4', which SQLite converts to an integer
        // when comparing with the INTEGER column.
        return "track_id" + " == " + quote(track.getTrackId()) + " AND "
                + "sequence_id" + " == '" + track.getSequenceId()
                + "'";
    }

    @Override
    public Uri[] getNotifyUris(OperationType optype)
    {
        return CurrentPlaylistDAO.notifyUris;
    }

    private static String quote(String value)
    {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Each id is escaped and quoted; an empty list yields an empty string, leaving nothing inside
     * the IN parentheses.
     */
    private String joinIds(List<String> ids)
    {
        StringBuffer idString = new StringBuffer();
        int index = 0;
        for (String id : ids)
        {
            if (index++ != 0)
                idString.append(", ");
            idString.append(quote(id));
        }
        return idString.toString();
    }

    private String joinQuotedIds(List<String> ids)
    {
        StringBuffer idString = new StringBuffer();
        int index = 0;
        for (String id : ids)
        {
            if (index++ != 0)
                idString.append(", ");
            idString.append(quote(id));
        }
        // For an empty list a lone '' is written, so the IN clause still holds one element and
        // remains well-formed.
        if (index == 0)
            idString.append("''");
        return idString.toString();
    }

    /**
     * Appends one Track per view row, in sortOrder, to the list passed in and returns that same
     * list; an exception is printed and swallowed, so the list may hold only the rows read before
     * the failure.
     */
    public ArrayList<Track> getTracks(String selection, ArrayList<Track> trackList)
    {
        Cursor cursor = null;
        try
        {
            MLog.startProfiling("getCurrentPlayListTracks");

            if (sortOrder == null)
                sortOrder = MilkUtils.getPlaylistSortOrder();

            cursor = queryOrdered(selection, sortOrder);
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                    do
                        trackList.add(Track.createTrackObjectFromCurrentPlaylistDAOCursor(cursor));
                    while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            MLog.endProfiling("getCurrentPlayListTracks", "done");
        }
        return trackList;
    }

    public int insertOnPosition(Collection<SimpleTrack> tracks, int sequenceId)
    {
        if (tracks != null && tracks.isEmpty() == false)
        {
            int overall = 0;
            // Positions run downward from the top of the block: three tracks inserted at
            // sequenceId 10 get 12, 11 and 10 in iteration order. Rows already holding those
            // positions are not moved here.
            int counter = tracks.size() + sequenceId - 1;
            MLog.startProfiling("CurrentPlaylistDAO.insertOnPosition");
            ArrayList<CurrentPlaylistTrack> playlistTracks = new ArrayList<CurrentPlaylistTrack>();

            Iterator<SimpleTrack> iter = tracks.iterator();
            while (iter.hasNext())
            {
                SimpleTrack t = iter.next();
                CurrentPlaylistTrack cpt = new CurrentPlaylistTrack(t);

                // Types null, 1 and 2 are all stored as 0, so these rows are the ones counted by
                // countNonStreamingTracks.
                if (cpt.getAudioType() == null || "2".equals(cpt.getAudioType())
                        || "1".equals(cpt.getAudioType()))
                {
                    MLog.debug(tag, "insertOnPosition", "getAudioType is null");
                    cpt.setAudioType("0");
                }

                // The counter drops even for a track skipped below for having no id, so such a
                // track leaves a hole in the numbering.
                cpt.setSequenceId(counter--);
                cpt.setRegisteredTime(System.currentTimeMillis());

                if (cpt.getTrackId() != null)
                    playlistTracks.add(cpt);
            }
            overall = insertAllInTx((Collection) playlistTracks);
            MLog.endProfiling("CurrentPlaylistDAO.insertOnPosition", "done");
            return overall;
        }

        return 0;
    }

    /**
     * Renumbers all rows 0, 1, 2 and so on in the given order and returns the new position of the
     * first row whose old id is at least currentID. Example: old ids 0, 2, 5 with currentID 3
     * become 0, 1, 2 and the method returns 2. If no row qualifies or the table is empty, 0 is
     * returned.
     */
    public int resetSequenceIds(String sortOrder, int currentID)
    {
        MLog.startProfiling(tag + "resetSequenseId");
        Cursor cursor = null;
        int newCurrentID = -1;
        try
        {
            DaoMaster.getInstance().beginTransaction();
            int newID = 0;
            cursor = queryColumns(new String[]
            { "sequence_id" }, null, null, sortOrder);
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    int oldID = cursor.getInt(0);
                    if (currentID <= oldID && newCurrentID == -1)
                        newCurrentID = newID;
                    ContentValues values = new ContentValues();
                    values.put("sequence_id", Integer.valueOf(newID++));
                    // With ascending order and distinct non-negative ids, each new id is no larger
                    // than the old one, so a renumbered row never takes an id that a later
                    // iteration still selects by; two rows sharing an old id would both take the
                    // same new id.
                    updateWhere(values, "sequence_id" + " == " + oldID);
                }
                while (cursor.moveToNext());
            }
            DaoMaster.getInstance().setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // endTransaction runs even after an exception. setTransactionSuccessful is then
            // skipped, and with SQLite-style transactions the renumbering rolls back.
            DaoMaster.getInstance().endTransaction();
            if (cursor != null)
                cursor.close();
        }
        MLog.endProfiling(tag + "resetSequenseId", "done");

        if (newCurrentID == -1)
            newCurrentID = 0;
        MLog.debug(tag, "resetSequenseId", "newCurrentID: " + newCurrentID);
        return newCurrentID;
    }

    /**
     * Adds byoffset to every sequence_id at or above fromSeq in one UPDATE: fromSeq 4 and byoffset
     * 2 turn 4 and 5 into 6 and 7 and leave 3, while a negative offset moves rows down.
     */
    public void shiftSequenceIds(String sortOrder, int fromSeq, int byoffset)
    {
        MLog.startProfiling("CurrentPlaylistDAO.updateSequenseId");

        try
        {
            DaoMaster.getInstance().beginTransaction();
            StringBuilder aSql = new StringBuilder(256);
            aSql.append("update ");
            aSql.append(getTableName());
            aSql.append(" set ");
            aSql.append("sequence_id");
            aSql.append(" = ");
            aSql.append("sequence_id");
            aSql.append(" + ");
            aSql.append(byoffset);
            aSql.append(" where ");
            aSql.append("sequence_id");
            aSql.append(" >= ");
            aSql.append(fromSeq);

            execRawSql(aSql.toString());

            DaoMaster.getInstance().setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            DaoMaster.getInstance().endTransaction();
        }
        MLog.endProfiling("CurrentPlaylistDAO.updateSequenseId", "done");
    }

    /**
     * Gives the rows whose old positions are listed in updatedList the consecutive ids
     * startOffset, startOffset + 1 and so on in list order, and returns the new id of the row
     * whose old id was toPosition, or -1. Example: list 7, 3 with startOffset 2 and toPosition 3
     * sets 7 to 2 and 3 to 3 and returns 3.
     */
    public int updateSequenceIds(ArrayList<String> updatedList, int startOffset, int toPosition)
    {
        int seqId = -1;

        MLog.startProfiling("CurrentPlaylistDAO.updateSequenseId");
        int seq = startOffset;
        ArrayList<CurrentPlaylistTrack> tracks = new ArrayList<CurrentPlaylistTrack>();
        try
        {
            DaoMaster.getInstance().beginTransaction();

            // Every row is looked up before any update, so no lookup is confused by an id this
            // loop has already rewritten.
            for (String value : updatedList)
            {
                // A non-numeric entry throws NumberFormatException, which the catch swallows, and
                // the transaction then ends without being marked successful.
                tracks.add(findBySequenceId(Integer.parseInt(value)));
            }

            for (CurrentPlaylistTrack track : tracks)
            {
                ContentValues values = new ContentValues();
                values.put("sequence_id", Integer.valueOf(seq));
                updateByModel(values, track);
                // The model still carries its old id here, because only the stored row received
                // the new value.
                if (track.getSequenceId() == toPosition)
                {
                    seqId = seq;
                }
                seq++;
            }

            DaoMaster.getInstance().setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            DaoMaster.getInstance().endTransaction();
            // Listeners are notified in the finally block, so they hear about the change even when
            // the transaction did not succeed.
            notifyUri(uri);
        }

        MLog.endProfiling("CurrentPlaylistDAO.updateSequenseId", "done");

        return seqId;
    }

    /**
     * Swaps the positions of the rows at from and to with two separate updates, without opening a
     * transaction here.
     */
    public void updateReorderedSequenceId(int from, int to)
    {
        MLog.debug(tag, "updateReorderedSequnseId", "from:" + from + " to:" + to);

        CurrentPlaylistTrack fromTrack = findBySequenceId(from);

        CurrentPlaylistTrack toTrack = findBySequenceId(to);

        if (fromTrack != null && toTrack != null && fromTrack.getTrackId() != null
                && fromTrack.getTrackId().equals(toTrack.getTrackId()))
        {
            MLog.error(tag, "updateReorderedSequnseId", "not to swap with same tracks");
            return;
        }
        ContentValues values = new ContentValues();

        values.put("sequence_id", Integer.valueOf(to));
        updateByModel(values, fromTrack);

        values = new ContentValues();
        values.put("sequence_id", Integer.valueOf(from));
        updateByModel(values, toTrack);
    }

    public CurrentPlaylistTrack findBySequenceId(int sequenceId)
    {
        return (CurrentPlaylistTrack) findFirstWhere("sequence_id" + " = '"
                + sequenceId + "'");
    }

    public int getSequenceIdByTrackId(String trackId)
    {
        CurrentPlaylistTrack track = (CurrentPlaylistTrack) findFirstWhere("track_id"
                + " = " + quote(trackId));
        // Returns 0 both when the track is not queued and when it sits at position 0; if it is
        // queued more than once, findFirstWhere decides which copy's position is used.
        if (track == null)
            return 0;
        return track.getSequenceId();
    }

    /**
     * Removes every queued copy of each listed track but, unlike deleteTracksByIds, neither
     * notifies nor renumbers, so gaps remain in sequence_id.
     */
    public int deleteByTrackIds(List<String> trackIds)
    {
        String whereClause = "track_id" + " in ("
                + joinQuotedIds(trackIds) + ")";

        // Delete the matching rows.
        return deleteWhere(whereClause);
    }

    /**
     * Deletes, notifies listeners, then renumbers the remaining rows contiguously and returns the
     * position resetSequenceIds derives from sequanseId; the deleted count is only logged.
     */
    public int deleteTracksByIds(List<String> trackIds, int sequanseId)
    {
        String whereClause = "track_id" + " in ("
                + joinQuotedIds(trackIds) + ")";

        int count = deleteWhere(whereClause);

        notifyUri(uri);

        MLog.debug(tag, "deleteTracksByIds", "count =" + count);

        return resetSequenceIds("sequence_id COLLATE LOCALIZED ASC", sequanseId);
    }

    public int deleteTracksBySequenceIds(List<String> sequenceIds, int sequanseId)
    {
        String whereClause = "sequence_id" + " in ("
                + joinIds(sequenceIds) + ")";

        int count = deleteWhere(whereClause);

        notifyUri(uri);

        MLog.debug(tag, "deleteTracks", "count =" + count);

        return resetSequenceIds("sequence_id COLLATE LOCALIZED ASC", sequanseId);
    }

    /**
     * Returns the media_track_id of the first local_music row, in descending media_track_id order,
     * whose media_track_id or media_orginal_track_id equals trackId, or null when nothing matches
     * or the query throws.
     */
    public String getMediaTrackId(String trackId)
    {
        Cursor cursor = null;
        String mediaTrackId = null;
        String whereQuery = "media_track_id = " + quote(trackId) + " OR media_orginal_track_id "
                + "= " + quote(trackId);
        try
        {
            cursor = LocalMusicDAO.getInstance().queryOrdered(whereQuery,
                    "media_track_id" + " COLLATE LOCALIZED DESC");

            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                mediaTrackId = cursor.getString(cursor.getColumnIndex("media_track_id"));
            }
        }
        catch (Exception e)
        {
            e.getStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return mediaTrackId;
    }

    public int countStreamingTracks()
    {
        return countWhere("track_type" + "='" + "3" + "'");
    }

    /**
     * media_data is non-null only when the view's join found a local file, so this counts type 3
     * rows that have a matching local copy.
     */
    public int countDownloadedTracks()
    {
        return countWhere("track_type" + "='" + "3"
                + "' AND " + "media_data" + " IS NOT NULL");
    }

    /**
     * A row counts if its purchase has download_state 3, or if it is type 3 with a joined local
     * file; a row meeting both conditions counts once.
     */
    public int countPlayableTracks()
    {
        return countWhere(

        // Downloaded
        "download_state" + "='"
                + "3" + "' OR (" +

                // Streaming
                "track_type" + "='" + "3" + "' AND "

                // Downloaded
                + "media_data"
                + " IS NOT NULL)");
    }

    public int countNonStreamingTracks()
    {
        return countWhere("track_type" + "='" + "0"
                + "'");
    }

    public void setSortOrder(String newSortOrder)
    {
        sortOrder = newSortOrder;
    }

    /**
     * Appends to idList, as strings, the sequence ids of the count oldest rows by regist_date with
     * _id breaking ties, in that order; the strings suit deleteTracksBySequenceIds. Errors are
     * printed and swallowed.
     */
    public ArrayList<String> getOldTrackIds(int count, ArrayList<String> idList, int sequenceId)
    {

        Cursor playlistCursor = null;

        String limit = Integer.toString(count);

        try
        {
            MLog.startProfiling("getOldTrackList");

            playlistCursor = queryWithLimit(null, null, null, "regist_date"
                    + " ASC, " + "_id" + " COLLATE LOCALIZED ASC", limit);

            if (playlistCursor != null)
            {
                if (playlistCursor.moveToFirst())
                    do
                    {
                        int seq = playlistCursor.getInt(playlistCursor
                                .getColumnIndex("sequence_id"));

                        idList.add(Integer.toString(seq));
                    }
                    while (playlistCursor.moveToNext());
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (playlistCursor != null)
            {
                playlistCursor.close();
            }
            MLog.endProfiling("getOldTrackList", "done");
        }

        return idList;
    }

}
