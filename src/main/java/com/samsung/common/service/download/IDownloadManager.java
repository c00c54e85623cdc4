package com.samsung.common.service.download;

public interface IDownloadManager<T extends Downloadable>
{
    void startDownload(T item, IPriority priority, IDownloadInterfaceCallback<T> callback);

    /**
     * Priority of a download request, used to order requests.
     */
    interface IPriority
    {
        /**
         * Returns priority of the download request..
        */
        public int getPriority();
    }
}
