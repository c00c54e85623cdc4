/*
 * Callbacks for deleting, stopping or starting one download item by id.
 */
package com.samsung.store.download.view;

public interface DownloadQueueItemListener {
    void deleteItem(String itemId);
    void cancelItem(String itemId);
    void startItem(String itemId);
}
