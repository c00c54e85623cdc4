/*
 * Reads the local-music table and its word index through the ContentResolver and turns the rows
 * into LocalMusic lists, single values or an open Cursor. Every table query uses the one
 * contentUri captured at class load, while searchMediaData reads the separate indexer table.
 * Grouped lists (artists, albums, folders) place a GROUP BY inside the selection argument. Most
 * helpers close their cursor and return null or 0 when the query fails or finds no rows.
 * queryTracks is the exception: it hands its cursor to the caller. getFolderList reorders its
 * result so the download folder, whose path getCurrentDownloadFolder derives, comes first.
 */
package com.samsung.common.provider.resolver;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.samsung.common.model.localmusic.LocalMusic;
import com.samsung.common.model.localmusic.LocalMusicIndexer;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.util.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class LocalMusicResolver extends RadioMediaStore.LocalMusicInfos{
    /**
     * Resolved once from the inherited getContentUri() and shared by every local-music query in
     * this class.
     */
    private static final Uri contentUri = getContentUri();
	/**
	 * get Track (Song) List, optionally filtered by artist (1), album (2) or folder path (3)
	 */
	public static Cursor queryTracks(Context context, String sortOrder, int searchType, String searchName){
		final String[] cols = {
				"_id", 
				"media_track_id", 
				"media_title", 
				"media_album", 
				"media_album_id", 
				"media_artist", 
				"media_data", 
				"media_record_year", 
				"media_orginal_track_id", 
				};
		
		Uri uri = contentUri;
		Cursor c = null;
		String selectionS = null;
		String[] selectionArgs = null;
		
		// searchType picks the filter column: 1 artist, 2 album, 3 folder path; any other value
		// leaves the selection null so every track is returned. Example: (2, "Blue") gives
		// "media_album = ?" bound to "Blue".
		if(searchType == 1){
			selectionS = "media_artist" + " = ?";
			selectionArgs = new String[] { searchName };
		}else if(searchType == 2){
			selectionS = "media_album" + " = ?";
			selectionArgs = new String[] { searchName };
		}else if(searchType == 3){
			selectionS = "media_folder_path" + " = ?";
			selectionArgs = new String[] { searchName };
		}

		// A failing query is only logged, and the method then returns null; a successful cursor is
		// returned open, so the caller owns closing it.
		try{
			c = context.getContentResolver().query(uri, cols, selectionS, selectionArgs, sortOrder);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Positions on the first row; an empty cursor is still returned, with moveToFirst having
		// returned false.
		if(c != null)
			c.moveToFirst();
		return c;
	}

	/**
	 * get Artist List
	 */
	public static ArrayList<LocalMusic> getArtistList(Context context, String sortOrder){
		// ContentResolver.query has no group-by parameter, so an always-true condition is followed
		// by GROUP BY inside the selection; placed after WHERE it yields one row per distinct
		// artist.
		String groupBy = "(0==0) GROUP BY (" + "media_artist" + ")";
		final String[] cols = {
				"media_artist"
		};

		any: {
			Uri uri = contentUri;
			Cursor c = null;

			ArrayList<LocalMusic> musicList = new ArrayList<LocalMusic>();
			try{
				c = context.getContentResolver().query(uri, cols, groupBy, null, sortOrder);
			}catch(Exception e){
				e.printStackTrace();
				if(c != null){
					c.close();
					c = null;
				}
			}
			// Both a null cursor and zero rows produce null rather than an empty list, so callers
			// must null-check.
			if(c == null){
				musicList = null;
			}else if(c.getCount() == 0){
				c.close();
				musicList = null;
			}else{
				c.moveToFirst();
				do{
					LocalMusic localMusic = new LocalMusic();
					// The same artist column feeds both setters.
					localMusic.setArtistNameArray(c.getString(c.getColumnIndex("media_artist")));
					localMusic.setArtistNames(c.getString(c.getColumnIndex("media_artist")));
					musicList.add(localMusic);

				}while(c.moveToNext());
				c.close();
			}
			return musicList;

		}
	}

	/**
	 * get the Album list, optionally filtered by artist (1)
	 */
	public static ArrayList<LocalMusic> getAlbumList(Context context, String sortOrder, int searchType, String searchName){
		
		// Same always-true GROUP BY technique, giving one row per distinct album.
		String groupBy = "(0==0) GROUP BY (" + "media_album" + ")";
		final String[] cols = {
				"media_album", 
				"media_album_id", 
				"media_artist", 
				"media_record_year", 
				"media_orginal_track_id"
				};
		
		{
			String selectionSub = groupBy;
			String[] selectionArgs = null;
			// For artist filtering, the bound condition replaces the always-true prefix but keeps
			// the GROUP BY, so each album of that artist appears once; other searchType values
			// list every album.
			if(searchType == 1){
				selectionSub = "media_artist" + " = ? " + " GROUP BY (" + "media_album" + ")";
				selectionArgs = new String[] { searchName };
			}

			Uri uri = contentUri;
			Cursor c = null;

			ArrayList<LocalMusic> musicList = new ArrayList<LocalMusic>();
			try{
				c = context.getContentResolver().query(uri, cols, selectionSub, selectionArgs, sortOrder);
			}catch(Exception e){
				e.printStackTrace();
				if(c != null){
					c.close();
					c = null;
				}
			}
			if(c ==  null)
				return null;
			if(c.getCount()==0){
				c.close();
				return null;
			}
			c.moveToFirst();
			do{
				LocalMusic localMusic = new LocalMusic();
				localMusic.setAlbumTitle(c.getString(c.getColumnIndex("media_album")));
				localMusic.setMediaAlbumId(c.getLong(c.getColumnIndex("media_album_id")));
				localMusic.setArtistNames(c.getString(c.getColumnIndex("media_artist")));
				localMusic.setRecordYear(c.getInt(c.getColumnIndex("media_record_year")));
				localMusic.setModId(c.getString(c.getColumnIndex("media_orginal_track_id")));
				musicList.add(localMusic);
				
			}while(c.moveToNext());
			c.close();
			return musicList;
		}
	}

	/**
	 *  get the folder list, with the download folder first when present
	 */
	public static ArrayList<LocalMusic> getFolderList(Context context, String sortOrder){
			String groupBy = "(0==0) GROUP BY (" + "media_folder_path" + ")";
			// Compared by exact string equality with each row's folder path, so a trailing slash
			// or other path spelling would not match.
			String currentDownloadFolder = getCurrentDownloadFolder();
			final String[] cols = {
					"media_album_id", 
					"media_folder_name", 
					"media_folder_path",
					"media_orginal_track_id"
					};

			any: {
				Uri uri = contentUri;
				Cursor c = null;

				ArrayList<LocalMusic> otherMusicFolderList = new ArrayList<LocalMusic>();
				ArrayList<LocalMusic> musicFolderList = new ArrayList<LocalMusic>();
				try{
					c = context.getContentResolver().query(uri, cols, groupBy, null, sortOrder);
				}catch(Exception e){
					e.printStackTrace();
					if(c != null){
						c.close();
						c = null;
					}
				}
				if(c == null){
					musicFolderList = null;
				}else if(c.getCount() == 0){
					c.close();
					musicFolderList = null;
				}else{
					c.moveToFirst();
					boolean isDownloadMusicFolder = false;
					do{
						LocalMusic localMusic = new LocalMusic();
						localMusic.setMediaAlbumId(c.getLong(c.getColumnIndex("media_album_id")));
						localMusic.setFolderName(c.getString(c.getColumnIndex("media_folder_name")));
						localMusic.setFolderPath(c.getString(c.getColumnIndex("media_folder_path")));
						localMusic.setModId(c.getString(c.getColumnIndex("media_orginal_track_id")));
						// Matching rows go to musicFolderList and the rest to
						// otherMusicFolderList; the others are appended afterwards. Example: rows
						// A, D (download), B become D, A, B.
						if(localMusic.getFolderPath().equals(currentDownloadFolder)){
							musicFolderList.add(localMusic);
							isDownloadMusicFolder = true;
						}else{
							otherMusicFolderList.add(localMusic);
						}
					}while(c.moveToNext());
					c.close();
					// When no row matched the download folder, the result is just the other
					// folders in cursor order.
					if(isDownloadMusicFolder == true){
						musicFolderList.addAll(otherMusicFolderList);
					}else{
						musicFolderList.clear();
						musicFolderList.addAll(otherMusicFolderList);
					}
				}
				return musicFolderList;
			}
	}

	/**
	 * Returns the media data entries whose indexed words match every word of the search string.
	 */
	public static ArrayList<String> searchMediaData(Context context, String srcString){
		// Keys are the media data values that matched every word processed so far; the Integer
		// values are unused, so the map acts as a set.
		HashMap<String, Integer> dataMap = new HashMap<String, Integer>();
		// srcString must not be null; it is lowercased and split on single spaces, so repeated
		// spaces give empty keys that are trimmed and still passed to getWords.
		srcString = srcString.toLowerCase();
		String[] selectionArgs = srcString.split(" ");
		// Stays true until the first word's query returns a cursor; that word's matches seed the
		// set, and each later word intersects with it.
		boolean empty = true;
		for(String key : selectionArgs){
			key = key.trim();
			MLog.debug("LocalMusicResolver", "getSongListSearch", "key : "+key);
			for(String word : LocalMusicIndexer.getWords(key)){
				MLog.debug("LocalMusicResolver", "getSongListSearch", "word : "+word);

				final String[] cols = {
						"localmusic_indexer_mediadata",
						"localmusic_indexer_word"
				};
				Cursor c = null;
				try{
					StringBuffer selection = new StringBuffer();
					selection.append("localmusic_indexer_word");
					selection.append(" like ?");
					// Reassigning selectionArgs does not disturb the outer loop, which iterates
					// the split array captured at its start. The trailing % makes this a prefix
					// match, e.g. "lo" matches "love".
					selectionArgs = new String[] { word+"%" };
					c = context.getContentResolver().query(RadioMediaStore.LocalMusicIndexerInfos.getContentUri(), cols, selection.toString(), selectionArgs, null);
				}catch(Exception e){
					e.printStackTrace();
					if(c != null){
						c.close();
						c = null;
					}
				}
				// A null cursor skips the word without touching the set or the empty flag.
				if(c == null)
					continue;
				if(c.moveToFirst()){
					HashMap<String, Integer> tempdataMap = new HashMap<String, Integer>();
					do{
						String mediaData = c.getString(c.getColumnIndex("localmusic_indexer_mediadata"));
						// Trace: word1 matches {a,b,c} so the set becomes {a,b,c}; word2 matches
						// {b,c,d}, temp {b,c} replaces it; word3 matches {d}, temp is empty and
						// the set is cleared.
						if(empty)
							dataMap.put(mediaData, 1);
						else{
							if(dataMap.containsKey(mediaData))
								tempdataMap.put(mediaData,1);
						}
					}while(c.moveToNext());
					if(tempdataMap.size() > 0){
						dataMap.clear();
						dataMap.putAll(tempdataMap);
						
					}else if(!empty && tempdataMap.size() == 0)
						dataMap.clear();
				}else{
					// A later word with no rows empties the result; if the first word has no rows,
					// the set stays empty while empty turns false, so the final result is empty.
					if(!empty)
						dataMap.clear();
				}
				empty = false;
				c.close();
			}
		}
		// Order follows HashMap iteration, not query or relevance order.
		ArrayList<String> mediaDatas = new ArrayList<String>(dataMap.keySet());
		return mediaDatas;
	}

	/**
	 * Returns the album id of the first track in localized title order. searchType 1 filters by
	 * artist and 3 by folder path; any other value, including 2, applies no filter. Returns 0 when
	 * nothing matches or the query fails.
	 */
	public static long getFirstAlbumId(Context context, int searchType, String searchName){
		final String[] cols = {"_id", "media_track_id", "media_title", "media_album",
				"media_album_id", "media_artist", "media_record_year"};
		
		Uri uri = contentUri;
		Cursor c = null;
		String selectionS = null;
		String[] selectionArgs = null;
		
		if(searchType == 1){
			selectionS = "media_artist" + " = ?";
			selectionArgs = new String[] { searchName };
		}else if(searchType == 3){
			selectionS = "media_folder_path" + " = ?";
			selectionArgs = new String[] { searchName };
		}

		// LIMIT 1 is appended to the sort order so the provider returns at most one row.
		String sortOrder = "media_title" + " COLLATE LOCALIZED ASC LIMIT 1";
		try{
			c = context.getContentResolver().query(uri, cols, selectionS, selectionArgs, sortOrder);
		}catch(Exception e){
			e.printStackTrace();
			if(c != null){
				c.close();
				c = null;
			}
		}
		if(c ==  null)
			return 0l;
		else if(c.getCount() == 0){
			c.close();
			return 0l;
		}else{
			c.moveToFirst();
			long albumId = c.getLong(c.getColumnIndex("media_album_id"));
			c.close();
			return albumId;

		}
	}

	/**
	 * Returns the artist of an album id, taken from one grouped row; returns null when no row
	 * exists or the query fails.
	 */
	public static String getArtistNameByAlbumId(Context context, String albumId){
		String groupBy = "media_album_id" + " = ? " + " GROUP BY (" + "media_album_id" + ")";
		final String[] cols = {
				"media_artist"
		};

		{
			Uri uri = contentUri;
			Cursor c = null;

			String[] selectionArgs = { albumId };
			try{
				c = context.getContentResolver().query(uri, cols, groupBy, selectionArgs, null);
			}catch(Exception e){
				e.printStackTrace();
				if(c != null){
					c.close();
					c = null;
				}
			}
			if(c ==  null)
				return null;
			else if(c.getCount()==0){
				c.close();
				return null;
			}else{
				c.moveToFirst();
				String artistName = c.getString(c.getColumnIndex("media_artist"));
				c.close();
				return artistName;

			}
		}
	}
	
	/**
	 * Returns the record year for an album id, using the same grouped selection; returns 0 when
	 * the album is missing or the query fails.
	 */
	public static int getRecordYearByAlbumId(Context context, String albumId){
		String groupBy = "media_album_id" + " = ? " + " GROUP BY (" + "media_album_id" + ")";
		final String[] cols = {
				"media_record_year"
		};

		{
			Uri uri = contentUri;
			Cursor c = null;

			String[] selectionArgs = { albumId };
			try{
				c = context.getContentResolver().query(uri, cols, groupBy, selectionArgs, null);
			}catch(Exception e){
				e.printStackTrace();
				if(c != null){
					c.close();
					c = null;
				}
			}
			if(c ==  null)
				return 0;
			else if(c.getCount()==0){
				c.close();
				return 0;
			}else{
				c.moveToFirst();
				int recordYear = c.getInt(c.getColumnIndex("media_record_year"));
				c.close();
				return recordYear;

			}
		}
	}
	
	/**
	 * Returns the album title for an album id; returns null when none is found or the query fails.
	 */
	public static String getAlbumTitleByAlbumId(Context context, String albumId){
		String groupBy = "media_album_id" + " = ? " + " GROUP BY (" + "media_album_id" + ")";
		final String[] cols = {
				"media_album"
		};

		{
			Uri uri = contentUri;
			Cursor c = null;

			String[] selectionArgs = { albumId };
			try{
				c = context.getContentResolver().query(uri, cols, groupBy, selectionArgs, null);
			}catch(Exception e){
				e.printStackTrace();
				if(c != null){
					c.close();
					c = null;
				}
			}
			if(c ==  null)
				return null;
			else if(c.getCount()==0){
				c.close();
				return null;
			}else{
				c.moveToFirst();
				String artistName = c.getString(c.getColumnIndex("media_album"));
				c.close();
				return artistName;

			}
		}
	}
	
	private static String getCurrentDownloadFolder(){
		// Built from the external storage root plus a fixed relative music subfolder;
		// getFolderList compares this exact string with folder paths.
		File sdcard = Environment.getExternalStorageDirectory();
		
		File milkPath = new File(sdcard, "MILK/music");
		String path = milkPath.getPath();

		MLog.debug("LocalMusicResolver", "getCurrentDownloadFolder", "path : "+path);
		return path;
	}

	
	/**
	 * Counts every row by querying with no projection or filter; a null cursor counts as 0. Query
	 * exceptions are not caught and propagate, but finally still closes any cursor.
	 */
	public static int getLocalMusicCount(Context context){

		int localMusicCount = 0;

		Cursor c = null;
		try{
			Uri uri = contentUri;

			c = context.getContentResolver().query(uri, null, null, null, null);

			if(c == null){
				localMusicCount = 0;
			}else{
				localMusicCount = c.getCount();				
			}
		}finally{
			if(c != null){
				c.close();
			}
		}

		return localMusicCount;
	}
    
    
}
