package com.samsung.common.service.purchase.download;

import com.samsung.common.model.purchase.DownloadItem;

interface IDownloadService {
    int startAll();
    int stopAll();
    int addItems(in List<DownloadItem> items);
    int removeItem(String trackId);
    int stopItem(String trackId);
    int startItem(String trackId);
    boolean isDownloading();
    boolean isSequential();
}
