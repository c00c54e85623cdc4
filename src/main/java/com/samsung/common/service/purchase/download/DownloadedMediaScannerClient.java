/*
 * Scans one downloaded file into the media store and reports the outcome. scan stores the file and
 * connects, and onMediaScannerConnected scans that file. onScanCompleted disconnects, resolves the
 * local track id from the returned uri, parses the quality from the file name and notifies the
 * listener. When a uri came back, it also asks LocalMusicManager to resync.
 */
package com.samsung.common.service.purchase.download;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.samsung.common.localmusic.LocalMusicConstant;
import com.samsung.common.localmusic.LocalMusicManager;
import com.samsung.common.model.localmusic.LocalMusic;

import java.io.File;

public class DownloadedMediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
    private final Context context;
    private final MediaScannerConnection connection;
    private OnScanCompletedListener listener;
    private File file;

    public interface OnScanCompletedListener {
        void onTrackScanned(String localTrackId, int quality, String path, Uri uri);
    }

    public DownloadedMediaScannerClient(Context context) {
        this.context = context;
        connection = new MediaScannerConnection(context, this);
    }

    public void setOnScanCompletedListener(OnScanCompletedListener listener) {
        this.listener = listener;
    }

    /**
     * The file field is shared with the callbacks, so a scan must complete before the next scan
     * call. Otherwise the later file replaces the earlier one.
     */
    public void scan(File file, String trackId) {
        this.file = file;
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
        if (listener != null) {
            listener.onTrackScanned(getLocalTrackId(uri), getQuality(file.getName()), path, uri);
        }
        // A null uri means the scan produced no media entry. The listener still hears of it, with
        // a null track id, but no resync is requested.
        if (uri != null) {
            LocalMusicManager.getInstance().requestResync();
        }
    }

    /** The id the local music tables give the scanned song (LocalMusic: track@size@duration); null when nothing was scanned. */
    private String getLocalTrackId(Uri uri) {
        String localTrackId = null;
        Cursor cursor = uri != null ? context.getContentResolver().query(uri, LocalMusicConstant.mediaColumns, null, null, null) : null;
        if (cursor != null) {
            // Only the first row of the query is turned into a LocalMusic.
            if (cursor.moveToFirst()) {
                LocalMusic music = LocalMusic.createLocalMusicObjcetFromMediaDBCusor(cursor, null, false);
                localTrackId = music != null ? music.getTrackId() : null;
            }
            cursor.close();
        }
        return localTrackId;
    }

    private static int getQuality(String fileName) {
        // Quality is the text between the last underscore and the last dot, so song_320.mp3 gives
        // 320. A name with no dot, or with a non-number there, gives 0.
        int start = fileName.lastIndexOf('_');
        int end = fileName.lastIndexOf('.');
        try {
            return Integer.parseInt(fileName.substring(start + 1, end));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
