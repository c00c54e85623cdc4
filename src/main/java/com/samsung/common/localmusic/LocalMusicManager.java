/*
 * Scans MediaStore for external MP3 music on a background thread and hands the resulting cursor to
 * LocalMusicWorker, which writes it into the local tables. It also offers read queries over those
 * tables through LocalMusicResolver. At most one scan thread runs at a time. A startSync call made
 * during a scan only sets syncPending. When the scan finishes, the main-thread handler clears
 * syncThread and starts one more scan if any request came in meanwhile.
 */
package com.samsung.common.localmusic;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.localmusic.LocalMusic;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.LocalMusicDAO;
import com.samsung.common.provider.resolver.LocalMusicResolver;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.util.ArrayList;

public class LocalMusicManager
{
	private static LocalMusicManager instance;
	private Context context;
	/**
	 * Non-null while a scan thread exists; only the handler clears it, after the thread reports
	 * completion.
	 */
	private MediaSyncThread syncThread = null;
	/**
	 * Set by any startSync call made during a scan; any number of such calls yields a single
	 * follow-up scan.
	 */
	private boolean syncPending = false;

	public interface ListTrackCallback
	{
		void onTracksReady(ArrayList<SimpleTrack> tracks, int requestCursorCode);

		void onTracksChanged(ArrayList<SimpleTrack> beforeLocalMusics, ArrayList<SimpleTrack> nowLocalMusics, int requestCursorCode);
	}

	public interface OnClickCallbackForAdapter
	{
		void onClick(String keyword);
	}

	public static LocalMusicManager getInstance()
	{
		if (instance == null)
		{
			instance = new LocalMusicManager();
		}

		return instance;
	}

	private LocalMusicManager()
	{
		context = MilkApplication.getContext().getApplicationContext();
	}

	/**
	 * Only broadcasts the resync action; whether a scan follows depends on the receivers of that
	 * action.
	 */
	public void requestResync()
	{
		MLog.info("LocalMusicManager", "requestResync", "is called");

		Intent intent = new Intent();
		intent.setAction("com.samsung.ONDEVICE_RESYNC");
		context.sendBroadcast(intent);
	}

	public void startSync()
	{
		MLog.info("LocalMusicManager", "startSync", "is called");
		this.startMediaSyncThread();
	}

	/**
	 * Runs on the main looper after each scan thread finishes, so syncThread is reset before a
	 * pending request restarts the scan.
	 */
	private Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			if (syncThread != null)
				syncThread = null;

			if (syncPending)
				startMediaSyncThread();
		}
	};

	private void startMediaSyncThread()
	{
		MLog.debug("LocalMusicManager", "startMediaSyncThread", "is called");
		if (syncThread == null)
		{
			syncThread = new MediaSyncThread(handler);
			syncThread.start();
			syncPending = false;
		}
		else
		{
			syncPending = true;
		}
	}

	private class MediaSyncThread extends Thread
	{
		private Handler handler;

		public MediaSyncThread(Handler handler)
		{
			this.handler = handler;
		}

		@Override
		public void run()
		{
			MLog.info("LocalMusicManager", "getMediaCursor", "MediaSyncThread run start");
			try
			{
				// The selection argument is the MIME type the platform maps to the mp3 extension,
				// so only music rows of that type are read.
				String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3");

				String where = MediaStore.Audio.Media.IS_MUSIC + " = 1 AND " + MediaStore.Audio.Media.MIME_TYPE + "=?";

				String[] selectionArgs = { mime };
				Cursor mediaCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, LocalMusicConstant.mediaColumns, where, selectionArgs, null);

				if (mediaCursor == null)
				{
					MLog.info("LocalMusicManager", "getMediaCursor", "mediaCursor is null.");
				}
				else
				{
					MLog.debug("LocalMusicManager", "getMediaCursor", "mediaCursor isn't null.");
					
					// stored data exists but no change was ever recorded: start from an empty table
					if (LocalMusicDAO.getInstance().countAll() > 0 && !Pref.getBoolean("com.samsung.radio.LOCALMUSIC_CHANGED", false))
					{
						LocalMusicDAO.getInstance().clearLocalMusic();
					}
					
					// A non-empty cursor passes to the worker, which closes it after syncing or
					// when a newer cursor supersedes it; an empty result is closed here and the
					// table cleared, since no matching music remains.
					if (mediaCursor != null && mediaCursor.getCount() > 0)
					{
						LocalMusicWorker.getInstance().enqueue(mediaCursor);
					}
					else
					{
						if (mediaCursor != null && !mediaCursor.isClosed())
							mediaCursor.close();
						
						LocalMusicDAO.getInstance().clearLocalMusic();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				MLog.info("LocalMusicManager", "getMediaCursor", "MediaSyncThread run finish");
				
				// Sent from finally so syncThread is reset even when the query or a DAO call
				// throws; without it every later startSync would only set syncPending.
				handler.sendEmptyMessage(0);
			}
		}
	}

	public Cursor queryTracksCursor(int sort, int filter, String filterKeyword)
	{
		// sort 1 lists the most recently modified first; any other value, e.g. 0, sorts by title
		// ascending with localized collation.
		String order = (sort == 1) ? "media_last_modified DESC" : "media_title COLLATE LOCALIZED ASC";
		Cursor cursor = LocalMusicResolver.queryTracks(context, order, filter, filterKeyword);

		MLog.debug("LocalMusicManager", "getSongsList", "cursor :" + cursor);
		MLog.debug("LocalMusicManager", "getSongsList", "size :" + cursor.getCount());

		return cursor;
	}
	
	/**
	 * These wrappers fix the filter code sent to the resolver (2, 1 and 3) while the caller still
	 * chooses the sort.
	 */
	public Cursor queryTracksByTitle(int sort, String filterKeyword){
		return this.queryTracksCursor(sort, 2, filterKeyword);
	}

	public Cursor queryTracksByModified(int sort, String filterKeyword){
		return this.queryTracksCursor(sort, 1, filterKeyword);
	}

	public Cursor queryTracksBySort(int sort, String filterKeyword){
		return this.queryTracksCursor(sort, 3, filterKeyword);
	}

	public ArrayList<LocalMusic> getTracksSortedByArtist()
	{
		String order = "media_artist COLLATE LOCALIZED ASC";
		return LocalMusicResolver.getArtistList(context, order);
	}

	/**
	 * The int is forwarded to getAlbumList with the keyword; rows are always ordered by album
	 * name.
	 */
	public ArrayList<LocalMusic> getTracksByAlbum(String filterKeyword){
		return this.queryAlbumTracks(1, filterKeyword);
	}	

	public ArrayList<LocalMusic> getAllAlbumTracks(){
		return this.queryAlbumTracks(0, null);
	}	

	public ArrayList<LocalMusic> queryAlbumTracks(int sort, String filterKeyword)
	{
		String order = "media_album COLLATE LOCALIZED ASC";
		return LocalMusicResolver.getAlbumList(context, order, sort, filterKeyword);
	}

	public ArrayList<LocalMusic> getTracksSortedByFolder()
	{
		String order = "media_folder_name COLLATE LOCALIZED ASC";
		return LocalMusicResolver.getFolderList(context, order);
	}

	public Uri getAlbumArtUri(long albumId)
	{
		Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
		return ContentUris.withAppendedId(sArtworkUri, albumId);
	}

	/**
	 * Asks the resolver for the first album id matching the key, using selector 1 for a data path;
	 * the next method uses 3 for an audio URL.
	 */
	public long getIdByDataPath(String dataPath)
	{
		return LocalMusicResolver.getFirstAlbumId(context, 1, dataPath);
	}

	public long getIdByAudioUrl(String audioUrl)
	{
		return LocalMusicResolver.getFirstAlbumId(context, 3, audioUrl);
	}

	/**
	 * The id reaches the resolver as its decimal string, e.g. 42 becomes "42", as in the next two
	 * methods.
	 */
	public String getAudioUrlById(long albumId)
	{
		return LocalMusicResolver.getArtistNameByAlbumId(context, String.valueOf(albumId));
	}

	public int getRowCountById(long albumId)
	{
		return LocalMusicResolver.getRecordYearByAlbumId(context, String.valueOf(albumId));
	}

	public String getFolderNameById(long albumId)
	{
		return LocalMusicResolver.getAlbumTitleByAlbumId(context, String.valueOf(albumId));
	}

	public int getTotalCount()
	{
		return LocalMusicResolver.getLocalMusicCount(context); 
	}
}
