/*
 * Plays a local audio file named by a deep-link URI in the full player. A content URI under
 * external or internal audio is first resolved to a file path through the MediaStore DATA column.
 * An existing file is then run through MilkMediaScanner. Once scanned, the file is looked up in
 * LocalMusicDAO, first by path and then by a built local track id. The match is turned into a
 * SimpleTrack, added to the playlist, and FullPlayerActivity is opened when the worker finishes.
 */
package com.samsung.common.deeplink.task;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.samsung.common.activity.FullPlayerActivity;
import com.samsung.common.localmusic.LocalMusicManager;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.localmusic.LocalMusic;
import com.samsung.common.provider.dao.LocalMusicDAO;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkMediaScanner;

import java.io.File;
import java.util.Locale;

public class FilePlayTask extends DeepLinkTask {

    private static final String TAG = FilePlayTask.class.getSimpleName();
    private String filePath;
    /**
     * Queried in the constructor and read only by execute. It is closed there only when a row and
     * the DATA column were found.
     */
    private Cursor cursor;

    public FilePlayTask(Activity activity, Uri uri) {
        super(activity, uri);

        // For a MediaStore content URI this is the content path, not a file path, until execute
        // replaces it.
        this.filePath = uri.getPath();
        this.cursor = activity.getContentResolver().query(uri, null, null, null, null);
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(filePath);
    }

    @Override
    public void execute() {
        int columnIndex = -1;

        // Only audio content paths are resolved through the DATA column. Any other URI path is
        // used as a file path directly.
        if (cursor != null && (filePath.startsWith("/external/audio") || filePath.startsWith("/internal/audio"))) {
            columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
        }
        if (cursor != null && cursor.moveToFirst() == true && columnIndex != -1) {
            // Replaces the URI path with the real file path. handleScannedFile later looks the
            // song up by this value.
            filePath = cursor.getString(columnIndex);
            cursor.close();
        }
        try {
            File file = new File(filePath);
            // A missing file ends the task silently; nothing is scanned or played.
            if (file.exists()) {
                new MilkMediaScanner(activity, file, new MilkMediaScanner.MediaScannerCallback() {
                    @Override
                    public void onPathScanned(String path) {
                        MLog.debug(TAG, "onScanCompleted", "path : " + path);
                        File scannedFile = new File(path);
                        handleScannedFile(scannedFile);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleScannedFile(File scannedFile) {
        LocalMusicDAO localMusicDAO = LocalMusicDAO.getInstance();
        // Looks up by filePath, as resolved in execute, rather than by the scanned path. The track
        // id lookup is the fallback.
        LocalMusic localMusic = localMusicDAO.getByPath(filePath);
        if (localMusic == null) {
            localMusic = localMusicDAO.getByTrackId(getLocalTrackId(scannedFile));
        }

        if (localMusic != null) {
            final String trackId = localMusic.getTrackId();
            final String trackTitle = localMusic.getTrackTitle();

            final long albumId = localMusic.getMediaAlbumId();
            final String albumName = localMusic.getAlbumTitle();
            final String artistName = localMusic.getArtistNames();
            // The album art URI is built from the media album id, and its string form becomes the
            // track's image URL.
            final String imageUrl = String.valueOf(LocalMusicManager.getInstance().getAlbumArtUri(albumId));
            final String audioPath = localMusic.getAudioUrl();
            final SimpleTrack track = new SimpleTrack(trackId, trackTitle, imageUrl, String.valueOf(albumId),
                    albumName, audioPath, "3", artistName);

            track.setArtistNameArray(artistName);
            track.setExplicit(0);

            // for playing the file with full player
            MilkUIWorker.getInstance().addLocalSongToPlaylist(new IMilkUIWorker() {
                @Override
                public void onWorkerFinished(boolean result, Bundle bnd) {
                    //Start full player
                    MLog.debug(TAG, "onWorkerFinished", "Start full player");
                    Intent intent = new Intent(activity, FullPlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }

                @Override
                public void showLoadingProgress(boolean bShow) {
                }
            }, track, true);
        }
    }

    /**
     * Builds the local track id as track, size and duration joined by '@', for example
     * "3@4096000@180000". It reads the first MediaStore row whose DATA equals the file's absolute
     * path. It returns null when there is no row, when moveToFirst fails, or on any exception.
     */
    private String getLocalTrackId(File file) {
        String[] projection = { MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DURATION };
        String selection = MediaStore.Audio.Media.DATA + " = ?";
        String[] selectionArgs = new String[] { file.getAbsolutePath() };
        Cursor cursor = null;
        String localTrackId = null;

        try {
            cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor == null || cursor.getCount() == 0) {
                MLog.error(TAG, "getLocalTrackId", "Cursor is null.");
            } else {
                // Several rows for one path are only logged; the first row is used.
                if (cursor.getCount() > 1) {
                    MLog.warn(TAG, "getLocalTrackId", "Cursor should not bigger than 1!");
                }
                if (true == cursor.moveToFirst()) {
                    final String TRACK = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TRACK));
                    final String SIZE = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                    final String DURATION = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));

                    localTrackId = String.format(Locale.US, "%s@%s@%s", TRACK, SIZE, DURATION);
                    MLog.info(TAG, "getLocalTrackId", "localTrackId = " + localTrackId);
                } else {
                    MLog.error(TAG, "getLocalTrackId", "Error! failed to moveToFirst");
                }
            }
        } catch (Exception e) {
            MLog.error(TAG, "getLocalTrackId", "Error! " + e.getMessage());
        } finally {
            // The finally block always closes this query's cursor, including after an exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return localTrackId;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
