/*
 * Callbacks a download reports through, each keyed by track id: progress and speed in bytes, path
 * changes, completion, and error codes.
 */
package com.samsung.common.service.purchase.download;

public interface IDownloadCallback {
    void onCompleted(String trackId);

    void onProgress(String trackId, long downloaded, long fileSize);

    void onPathChanged(String trackId, String filePath);

    void onError(String trackId, int errorCode);

    void onSpeedUpdate(String trackId, long downloaded, long fileSize);
}
