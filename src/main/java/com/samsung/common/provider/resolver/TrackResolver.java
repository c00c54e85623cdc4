/*
 * Reads track data from the tracks content URI by track_id, taking only the first matching row.
 * Depending on the method, it returns the lyrics URL, the synced-lyrics URL, or a SimpleTrack
 * filled from five columns. A null trackId returns null without any query. The cursor is closed in
 * a finally block, but there is no catch, so an exception from the query or a column read reaches
 * the caller.
 */
package com.samsung.common.provider.resolver;

import android.content.Context;
import android.database.Cursor;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.provider.RadioMediaStore;

public final class TrackResolver extends RadioMediaStore.Tracks {

	/**
	 * Returns null when trackId is null, when no row matches, or when the stored column value
	 * itself is null.
	 */
	public static String getTrackLyricsUrl(Context ctx, String trackId) {
		String lyricsUrl = null;
		Cursor cursor = null;

		if (trackId != null) {
			cursor = ctx.getContentResolver().query(RadioMediaStore.Tracks.getContentUri(),
					new String[] { "track_lyrics_url" }, "track_id = ?",
					new String[] { trackId }, null);

			try {
				// Checking getCount() > 0 first means moveToFirst always lands on a real row
				// before any column is read.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst(); // get first track
					// The column is located by name with getColumnIndex rather than by position in
					// the projection.
					lyricsUrl = cursor.getString(cursor.getColumnIndex("track_lyrics_url")); // lyricsUrl
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return lyricsUrl;
	}

	public static String getTrackSyncLyricsUrl(Context ctx, String trackId) {
		String trackSynclyricsUrl = null;
		Cursor cursor = null;

		if (trackId != null) {
			cursor = ctx.getContentResolver().query(RadioMediaStore.Tracks.getContentUri(),
					new String[] { "track_synclyrics_url" }, "track_id = ?",
					new String[] { trackId }, null);

			try {
				if (cursor != null && cursor.getCount() > 0) {
					// get first track
					cursor.moveToFirst();
					trackSynclyricsUrl = cursor.getString(cursor
									.getColumnIndex("track_synclyrics_url"));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return trackSynclyricsUrl;
	}

	/**
	 * The null projection fetches every column, yet only five are copied into the SimpleTrack.
	 * track_artists is passed as a single string to setArtistNameArray, and any columns not copied
	 * are dropped.
	 */
	public static SimpleTrack getTrack(Context ctx, String trackId) {
		SimpleTrack track = null;
		Cursor cursor = null;

		if (trackId != null) {
			cursor = ctx.getContentResolver().query(RadioMediaStore.Tracks.getContentUri(), null,
					"track_id = ?", new String[] { trackId }, null);
			try {
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst(); // get first track
					track = new SimpleTrack();
					track.setTrackId(cursor.getString(cursor
							.getColumnIndex("track_id"))); // TrackID
					track.setTrackTitle(cursor.getString(cursor
							.getColumnIndex("track_track_title"))); // TrackTitle
					track.setArtistNameArray(cursor.getString(cursor
							.getColumnIndex("track_artists"))); // Artist name list
					track.setAudioType(cursor.getString(cursor
							.getColumnIndex("track_type"))); // AudioType
					track.setImageUrl(cursor.getString(cursor
							.getColumnIndex("track_coverart_url"))); // ImageUri
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return track;
	}
}
