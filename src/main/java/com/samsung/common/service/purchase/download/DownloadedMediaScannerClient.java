package com.samsung.common.service.purchase.download;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class DownloadedMediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
    private final MediaScannerConnection connection;
    private OnScanCompletedListener listener;
    private File file;

    public interface OnScanCompletedListener {
        void onTrackScanned(String localTrackId, int quality, String path, Uri uri);
    }

    public DownloadedMediaScannerClient(Context context) {
        connection = new MediaScannerConnection(context, this);
    }

    public void setOnScanCompletedListener(OnScanCompletedListener listener) {
        this.listener = listener;
    }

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
            String localTrackId = uri != null ? uri.getLastPathSegment() : null;
            listener.onTrackScanned(localTrackId, getQuality(file.getName()), path, uri);
        }
    }

    private static int getQuality(String fileName) {
        int start = fileName.lastIndexOf('_');
        int end = fileName.lastIndexOf('.');
        try {
            return Integer.parseInt(fileName.substring(start + 1, end));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
