/*
 * Builds the file locations a download uses: the cache-directory tag and audio files keyed by
 * track id, and a music file under external storage whose name comes from the item's artist, track
 * number, title, bitrate and extension. Names are cleaned of characters that file names reject,
 * and the music directory is created on demand.
 */
package com.samsung.common.service.purchase.download;

import android.os.Environment;
import android.text.TextUtils;

import com.samsung.common.model.purchase.DownloadItem;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.io.File;
import java.util.Locale;
import java.util.StringTokenizer;

public class DownloadUtils {
    private static final String TAG = "DownloadUtils";

    public static File makeMusicFile(DownloadItem item) {
        String artistName = sanitizeFileName(getFirstArtist(item.artistName));
        String trackName = sanitizeFileName(item.trackTitle);
        // Titles over 80 characters are cut to their first 50; one of 70 characters stays whole.
        if(trackName.length() > 80) {
            trackName = trackName.substring(0, 50);
        }
        // For example artist Alpha, track 3, title Song, bitrate 320 and extension mp3 give
        // Alpha_3_Song_320.mp3.
        final String fileName = String.format(Locale.US, "%s_%d_%s_%s.%s",
                artistName,item.trackNumber,
                trackName,item.bitrate,
                item.fileExt);
        final File file = new File(getMusicDirectory(), fileName);

        MLog.info(TAG, "makeMusicFile", "file name : " +file.getName());

        return file;
    }

    private static String sanitizeFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Each of ? / < > | * : " { \ } becomes a space; null or empty input gives an empty
        // string.
        return name.replaceAll("[?/<>|*:\\\"{\\\\}]", " ");
    }

    private static String getFirstArtist(String artist){
    	String result = artist;
    	if (TextUtils.isEmpty(artist)) {
    		result = "";
    	} else {
    		// Both comma and space split tokens, so "Alpha Beta, Gamma" yields "Alpha".
    		final StringTokenizer token = new StringTokenizer(artist,", ");
    		if(token.countTokens()>0)
    			result = token.nextToken();
    	}
    	return result;
    }

    private static File getMusicDirectory() {
        return getMilkPath("MILK/music");
    }

    public static File getMilkPath(String path) {
        File baseDirectory = Environment.getExternalStorageDirectory();
        File milkPath = new File(baseDirectory, path);

        if (!milkPath.exists()) {
            // If the directory cannot be made, the external storage root is returned instead.
            if (milkPath.mkdirs() || milkPath.isDirectory()) {
               baseDirectory = milkPath;
            } else {
                MLog.error(TAG, "getMilkPath", "Failed to get milkMusicDirectory!");
            }
        } else {
            baseDirectory = milkPath;
        }
        return baseDirectory;
    }

    public static File getCacheFile(String trackId, String ext) {
        File cacheDirectory = MilkApplication.getContext().getCacheDir();
        return new File(cacheDirectory, String.format("%s.%s", trackId, ext));
    }

    public static File getTagFile(String trackId) {
        File cacheDirectory = MilkApplication.getContext().getCacheDir();
        return new File(cacheDirectory, String.format("%s.tag", trackId));
    }

}
