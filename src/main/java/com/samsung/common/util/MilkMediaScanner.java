/*
 * Asks the media scanner to index one file and reports when it is done. The constructor connects
 * at once, and the file is scanned when the connection is ready. On completion the connection is
 * closed before the optional callback receives the scanned path, so each instance handles exactly
 * one scan.
 */
package com.samsung.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MilkMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private final MediaScannerConnection connection;
    private final File file;
    private final MediaScannerCallback callback;

    public interface MediaScannerCallback {
        void onPathScanned(String path);
    }

    public MilkMediaScanner(Context context, File file, MediaScannerCallback callback) {
        this.file = file;
        this.callback = callback;
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
        if (callback != null) {
            callback.onPathScanned(path);
        }
    }
}
