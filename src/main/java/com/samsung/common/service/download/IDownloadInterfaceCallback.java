/*
 * Receives lifecycle events for each download; the manager closes onDataReceived's stream once
 * that method returns.
 */
package com.samsung.common.service.download;

import java.io.InputStream;

public interface IDownloadInterfaceCallback<T extends Downloadable>
{
    void onStarted(T item);

    void onError(T item, int errorCode);

    void onDataReceived(T item, InputStream in) throws Exception;

    void onCancelled(T item);
    
    void onPaused(T item);
}
