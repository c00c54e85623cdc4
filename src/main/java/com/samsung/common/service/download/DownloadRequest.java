/*
 * Holds one download's item, priority, byte range, callback and in-flight handle; the manager
 * reads and rewrites these public fields directly. compareTo ranks a larger getPriority value
 * first, the same numeric order the manager's queues use.
 */
package com.samsung.common.service.download;

import com.samsung.common.service.net.http.HttpRequest;

public class DownloadRequest<T extends Downloadable> implements Comparable 
{
    public T item;
    public IDownloadManager.IPriority priority;
    public long startOffset = 0;
    /**
     * A negative startOffset or nBytes means no Range header is sent; nBytes 0 means an open-ended
     * range from startOffset.
     */
    public long nBytes = 0;
    public IDownloadInterfaceCallback<T> callback = null;
    public HttpRequest httpRequest = null;
    
    @Override
    public int compareTo(Object another)
    {
        return comparePriority((DownloadRequest<T>) another);
    }
    
    public DownloadRequest(T item, IDownloadManager.IPriority priority, long startOffset, long nBytes, IDownloadInterfaceCallback<T> callback)
    {
        this.item = item;
        this.priority = priority;
        this.startOffset = startOffset;
        this.nBytes = nBytes;
        this.callback = callback;
    }
    
    public int comparePriority(DownloadRequest<T> another)
    {
        return this.priority.getPriority() < another.priority.getPriority() ? 1 : (this.priority.getPriority() > another.priority.getPriority() ? -1 : 0);
    }
}
