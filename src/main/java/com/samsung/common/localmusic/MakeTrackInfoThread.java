/*
 * Turns each row of a local music cursor into a SimpleTrack on a background thread, then passes
 * the whole list to the callback's onTracksReady with request code 0. Each track gets its title,
 * album, artist, data path and an album art URI built from the row's album id.
 */
package com.samsung.common.localmusic;

import android.database.Cursor;
import android.text.TextUtils;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.util.MLog;

import java.util.ArrayList;

public class MakeTrackInfoThread extends Thread
{
	private Cursor cursor;
	private LocalMusicManager.ListTrackCallback callback;
	private ArrayList<SimpleTrack> tracks = new ArrayList<SimpleTrack>();

	public MakeTrackInfoThread(LocalMusicManager.ListTrackCallback callback, Cursor cursor)
	{
		this.cursor = cursor;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		// A null or empty cursor produces no callback; the cursor is never closed here, so the
		// caller keeps ownership.
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();

			do
			{
				String trackId, title, artUri, albumId, albumName, audioUrl, streamType, artistName;

				String modifiedId = cursor.getString(cursor.getColumnIndex("media_orginal_track_id"));

				MLog.debug("MakeTrackInfo", "run", "modId : " + modifiedId);

				// tracks without an original id are played from the media db
				if (TextUtils.isEmpty(modifiedId))
				{
					trackId = cursor.getString(cursor.getColumnIndex("media_track_id"));
					streamType = "3";
				}
				else
				{
					trackId = modifiedId;
					streamType = "0";
				}

				title = cursor.getString(cursor.getColumnIndex("media_title"));
				// The album id goes through a string: 42 becomes "42", is parsed back, and gives
				// an art URI ending in /albumart/42.
				albumId = String.valueOf(cursor.getLong(cursor.getColumnIndex("media_album_id")));
				artUri = String.valueOf(LocalMusicManager.getInstance().getAlbumArtUri(Long.valueOf(albumId)));
				albumName = cursor.getString(cursor.getColumnIndex("media_album"));
				artistName = cursor.getString(cursor.getColumnIndex("media_artist"));
				audioUrl = cursor.getString(cursor.getColumnIndex("media_data"));

				SimpleTrack track = new SimpleTrack(trackId, title, artUri, albumId, albumName, audioUrl, streamType, artistName);
				track.setArtistNameArray(artistName);
				track.setExplicit(0);
				
				tracks.add(track);

				MLog.debug("MakeTrackInfo", "run", "track : " + track.toString());

			}
			while (cursor.moveToNext());

			// Called on this background thread, not the main one, so any UI work must be handed
			// off by the callback.
			callback.onTracksReady(tracks, 0);
		}

		MLog.debug("MakeTrackInfo", "run", "MakeTrack finish");
	}
}
