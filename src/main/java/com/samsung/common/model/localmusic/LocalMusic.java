/*
 * Models one audio file on the device as a track: it adds file, folder and storage details to the
 * fields SimpleTrack holds, and it can be passed between components as a Parcelable. Three cursor
 * factories create instances. The first reads every column of the app's own table. The second
 * fills only the id, album, artist and title from a song list. The third reads the platform media
 * store and works out the id, folder and storage location from the file path. getSDcardPath
 * separately builds a removable-storage path from the output of the mount command.
 */
package com.samsung.common.model.localmusic;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.localmusic.LocalMusicConstant;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.util.MLog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalMusic extends SimpleTrack implements Parcelable {
	protected static final String	TAG					= "LocalMusic";
	private String					mMediaDisplayName;
	private long					mMediaDuration;
	private int						mMediaTrack;
	private long					mMediaLastModified;
	private String					mFolderName;
	private String					mFolderPath;
	private int						mRecordYear;
	public static final Creator<LocalMusic>		CREATOR				= new Creator<LocalMusic>() {
																		@Override
																		public LocalMusic createFromParcel(Parcel in) {
																			return new LocalMusic(in);
																		}

																		@Override
																		public LocalMusic[] newArray(int size) {
																			return new LocalMusic[size];
																		}
																	};
	/**
	 * Storage code set by the media-store factory: 1 under external storage, 2 under
	 * /storage/Private/, 3 under the SD card path, 0 otherwise; it also travels through the
	 * parcel.
	 */
	private int										savedLocation;
	private String					mModId;

	public LocalMusic() {
		super();
		// Only this constructor sets the audio type; the full and parcel constructors do not call
		// setAudioType.
		setAudioType("3");
	}

	public LocalMusic(String trackId, String audioUrl, long albumId, String albumTitle, String artistName,
			String mediaDisplayName, long mediaDuration, String mediaTitle, int mediaTrack, long mediaLastModified,
			String folderName, String folderPath, int recordYear, int savedLocation) {
		// The numeric album id is kept in SimpleTrack as a string, and getMediaAlbumId parses it
		// back; the same raw artist string also goes to setArtistNameArray below.
		super(trackId, mediaTitle, String.valueOf(albumId), albumTitle, audioUrl, artistName);
		mMediaDisplayName = mediaDisplayName;
		mMediaDuration = mediaDuration;
		mMediaTrack = mediaTrack;
		mMediaLastModified = mediaLastModified;
		mFolderName = folderName;
		mFolderPath = folderPath;
		mRecordYear = recordYear;
		this.savedLocation = savedLocation;
		setArtistNameArray(artistName);
	}

	/**
	 * Reads fields after the superclass part in exactly the order writeToParcel writes them; a
	 * field added to one must be added to the other at the same position, or every later value
	 * lands in the wrong field.
	 */
	protected LocalMusic(Parcel in) {
		super(in);
		mMediaDisplayName = in.readString();
		mMediaDuration = in.readLong();
		mMediaTrack = in.readInt();
		mMediaLastModified = in.readLong();
		mFolderName = in.readString();
		mFolderPath = in.readString();
		mRecordYear = in.readInt();
		savedLocation = in.readInt();
		mModId = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mMediaDisplayName);
		dest.writeLong(mMediaDuration);
		dest.writeInt(mMediaTrack);
		dest.writeLong(mMediaLastModified);
		dest.writeString(mFolderName);
		dest.writeString(mFolderPath);
		dest.writeInt(mRecordYear);
		dest.writeInt(savedLocation);
		dest.writeString(mModId);
	}

	public long getMediaAlbumId() {
		// Long.valueOf throws NumberFormatException when the stored album id is null or not a
		// decimal number.
		return Long.valueOf(super.getAlbumId());
	}

	public void setMediaAlbumId(long mediaAlbumId) {
		super.setAlbumId(String.valueOf(mediaAlbumId));
	}

	public String getMediaDisplayName() {
		return mMediaDisplayName;
	}

	public void setMediaDisplayName(String mediaDisplayName) {
		mMediaDisplayName = mediaDisplayName;
	}

	public long getMediaDuration() {
		return mMediaDuration;
	}

	public void setMediaDuration(long mediaDuration) {
		mMediaDuration = mediaDuration;
	}

	public int getMediaTrack() {
		return mMediaTrack;
	}

	public void setMediaTrack(int mediaTrack) {
		mMediaTrack = mediaTrack;
	}

	public long getMediaLastModified() {
		return mMediaLastModified;
	}

	public void setMediaLastModified(int mediaLastModified) {
		mMediaLastModified = mediaLastModified;
	}

	public String getFolderName() {
		return mFolderName;
	}

	public void setFolderName(String folderName) {
		mFolderName = folderName;
	}

	public String getFolderPath() {
		return mFolderPath;
	}

	public void setFolderPath(String folderPath) {
		this.mFolderPath = folderPath;
	}

	public int getRecordYear() {
		return mRecordYear;
	}

	public void setRecordYear(int recordYear) {
		mRecordYear = recordYear;
	}

	public int getSavedLocation() {
		return savedLocation;
	}

	public void setSavedLocation(int savedLocation) {
		this.savedLocation = savedLocation;
	}

	public String getModId() {
		return mModId;
	}

	public void setModId(String modId) {
		this.mModId = modId;
	}

	/**
	 * Builds a fully populated track from the cursor's current row using the app table's column
	 * names; getColumnIndex returns -1 for a missing column rather than throwing.
	 */
	public static LocalMusic createLocalMusicObjcetFromLocalMusicDAOCusor(Cursor cursor) {
		return new LocalMusic(cursor.getString(cursor.getColumnIndex("media_track_id")),
				cursor.getString(cursor.getColumnIndex("media_data")),
				cursor.getLong(cursor.getColumnIndex("media_album_id")),
				cursor.getString(cursor.getColumnIndex("media_album")),
				cursor.getString(cursor.getColumnIndex("media_artist")),
				cursor.getString(cursor.getColumnIndex("media_display_name")),
				cursor.getLong(cursor.getColumnIndex("media_duration")),
				cursor.getString(cursor.getColumnIndex("media_title")),
				cursor.getInt(cursor.getColumnIndex("media_track")),
				cursor.getLong(cursor.getColumnIndex("media_last_modified")),
				cursor.getString(cursor.getColumnIndex("media_folder_name")),
				cursor.getString(cursor.getColumnIndex("media_folder_path")),
				cursor.getInt(cursor.getColumnIndex("media_record_year")),
                cursor.getInt(cursor.getColumnIndex("media_save_location")));
	}

	/**
	 * Only the track id, album, artist list and title are filled; path, duration, folder fields
	 * and location keep their defaults of null or 0.
	 */
	public static LocalMusic createLocalMusicObjcetFromSongAdapter(Cursor cursor) {
		LocalMusic localMusic = new LocalMusic();
		localMusic.setTrackId(cursor.getString(cursor.getColumnIndex("media_track_id")));
		localMusic.setAlbumTitle(cursor.getString(cursor.getColumnIndex("media_album")));
		localMusic.setArtistNameArray(cursor.getString(cursor.getColumnIndex("media_artist")));
		localMusic.setTrackTitle(cursor.getString(cursor.getColumnIndex("media_title")));

		return localMusic;
	}

	/**
	 * Maps the media-store cursor's current row to a track. It returns null when the cursor is
	 * null, closed, empty or past its last row, and also when any read fails, because every
	 * exception and error is caught.
	 */
	public static LocalMusic createLocalMusicObjcetFromMediaDBCusor(Cursor cursor, String sdcardPath, boolean isSD) {
		LocalMusic localMusic = null;
		try {
			if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0
					&& (cursor.getPosition() < cursor.getCount())) {
				String audioUrl = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
				long albumId = cursor.getLong(cursor.getColumnIndexOrThrow("album_id"));
				String albumTitle = cursor.getString(cursor.getColumnIndexOrThrow("album"));
				String ArtistName = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
				String mediaDisplayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
				long mediaDuration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
				String mediaTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
				int mediaTrack = cursor.getInt(cursor.getColumnIndexOrThrow("track"));
				// lastModified and length come from the disk, not the cursor, and are 0 for a
				// missing file; a null _data value makes the File constructor throw, which ends in
				// a null result.
				File file = new File(audioUrl);
				long mediaLastModified = file.lastModified();
				// mediaTrack + fileSize + duration
				String trackId = mediaTrack + "@" + file.length() + "@" + mediaDuration;
				String folderPath = file.getParent();
				String folderName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
				int recordYear = cursor.getInt(cursor.getColumnIndex("year"));
				int savedLocation = 0;

				// Files sitting directly in the external storage root get the folder name "Device"
				// instead of their bucket name.
				if (folderPath != null) {
					if (folderPath.equals(LocalMusicConstant.externalStorageDir.getPath())) {
						folderName = "Device";
					}
				}
				// where the file is stored: device storage, private folder or SD card
				if (audioUrl != null && audioUrl.contains(LocalMusicConstant.externalStorageDir.getPath())) {
					savedLocation = 1;
				} else if (audioUrl != null && audioUrl.contains("/storage/Private/")) {
					savedLocation = 2;
				} else if (isSD && audioUrl != null && audioUrl.contains(sdcardPath)) {
					savedLocation = 3;
				}

				localMusic = new LocalMusic(trackId, audioUrl, albumId, albumTitle, ArtistName, mediaDisplayName,
						mediaDuration, mediaTitle, mediaTrack, mediaLastModified, folderName, folderPath, recordYear,
						savedLocation);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable t) {
			// other errors are ignored
		}
		return localMusic;
	}

	/**
	 * Keeps writable vold-managed mount lines on common card filesystems and turns the last mount
	 * point found into "/storage/<last segment>/". It returns null when none is found, including
	 * when the command fails.
	 */
	public static String getSDcardPath() {
		List< String > out = new ArrayList< String >();
		StringBuilder sb = new StringBuilder();
		String mSDcardPath = "";

		try {
			final ProcessBuilder builder = new ProcessBuilder().command("mount").redirectErrorStream(true);
			final Process process = builder.start();

			// Output is read only after the process exits; any failure is printed and leaves the
			// buffer empty or partial.
			process.waitFor();

			final InputStream is = process.getInputStream();
			final byte[] buffer = new byte[1024];
			int read;
			while ((read = is.read(buffer)) != -1) {
				sb.append(new String(buffer, 0, read));
			}

			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String sMount = sb.toString();
		String[] sTemp = sMount.split("\n");

		for (String tmp : sTemp) {
			if (!tmp.toLowerCase(Locale.US).contains("asec")) {
				if (tmp.matches(
						"(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4|sdfat).*rw.*")) {
					for (String s : tmp.split(" ")) {
						// Every token that starts with a slash and does not mention vold is
						// collected, so one line can add several paths; only the last one
						// collected is used.
						if (s.startsWith("/") && !s.toLowerCase(Locale.US).contains("vold")) {
							out.add(s);
						}
					}
				}
			}
		}

		MLog.debug(TAG, "getSDcardPath", "out.size() : " + out.size());

		if (out.size() != 0) {
			// Example: a last token "/mnt/media_rw/ABCD-1234" yields "/storage/ABCD-1234/"; split
			// drops trailing empty pieces, so a trailing slash gives the same result.
			String temp = out.get(out.size() - 1);
			String[] str = temp.split("/");
			mSDcardPath = "/storage/" + str[str.length - 1] + "/";

			MLog.info(TAG, "getSDcardPath", "mSDcardPath : " + mSDcardPath);
		} else {
			mSDcardPath = null;
		}

		return mSDcardPath;
	}
}
