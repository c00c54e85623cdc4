/*
 * Shared constants for local music sync: the MediaStore audio columns that the sync thread
 * queries, and the external storage directory, which is resolved once when the interface is
 * initialized.
 */
package com.samsung.common.localmusic;

import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public interface LocalMusicConstant {
	public static final String[] mediaColumns = { MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM,
			MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.DISPLAY_NAME,
			MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.YEAR,
			"bucket_display_name" };

	public static final File externalStorageDir = Environment
			.getExternalStorageDirectory();
}
