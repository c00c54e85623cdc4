/*
 * Schedules downloads with a limited number in flight, ordered by numeric priority, where a larger
 * getPriority value wins. enqueue does one of three things: it starts a request at once; it
 * preempts an in-flight request of lower priority, cancelling it, moving it to the waiting queue
 * and reporting onPaused; or it parks the new request. Each started request gets an HttpRequest
 * that carries its Range header and is the key that links an asynchronous transport result back to
 * its entry in the ongoing queue. When a response or error is handled, that entry is removed and
 * pickNextWaitingRequest starts the best waiting request. The two queues are therefore the state
 * every path updates, and subclasses decide through setResponseSuccessData how a good response is
 * recorded on the item.
 */
package com.samsung.common.service.download;

import com.samsung.common.model.ServerError;
import com.samsung.common.service.net.http.HttpContentRange;
import com.samsung.common.service.net.http.HttpGetRequest;
import com.samsung.common.service.net.http.HttpRequest;
import com.samsung.common.service.net.http.HttpUtils;
import com.samsung.common.service.net.transport.DownloadTransport;
import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * The response path, the error path and pickNextWaitingRequest change the queues while holding
 * this instance's lock. enqueue takes no lock itself; SongDownloadManager calls it from a
 * synchronized method on the same instance.
 */
public abstract class DownloadManager<T extends Downloadable> implements IDownloadManager<T>
{
    /**
     * Limit on in-flight requests and also the ongoing queue's initial capacity, so it must be at
     * least 1 or the PriorityQueue constructor throws IllegalArgumentException.
     */
    private int maxConcurrentRequests = 0; 
    /**
     * Used only as the waiting queue's initial capacity; the queue grows past it, so it does not
     * limit how many requests wait.
     */
    private final int maxWaitingRequests = 10;
    /**
     * A request enters only after sendHttpRequest returned a non-null HttpRequest for it, which
     * responses are matched against.
     */
    protected PriorityQueue<DownloadRequest<T>> ongoingRequests;
    /**
     * Requests parked because every slot was busy, or moved here when preempted; their httpRequest
     * is null until pickNextWaitingRequest sends them again.
     */
    protected PriorityQueue<DownloadRequest<T>> waitingRequests;
    // set by the subscriber when the request fails before sendHttpRequest returns
    private boolean requestFailed = false;
    private static final String TAG = DownloadManager.class.getSimpleName();

    protected DownloadManager(int maxConcurrent)
    {
        this.maxConcurrentRequests = maxConcurrent;
        // Both queues keep higher priority values at the head, so poll() on the waiting queue
        // returns the highest priority value first.
        this.ongoingRequests = new PriorityQueue<DownloadRequest<T>>(this.maxConcurrentRequests, new PriorityOrder(false));
        this.waitingRequests = new PriorityQueue<DownloadRequest<T>>(this.maxWaitingRequests, new PriorityOrder(false));
    }

    protected void enqueue(DownloadRequest<T> request)
    {
        // A free slot starts the request at once; latency recording and onStarted happen only when
        // a callback is set.
        if(this.ongoingRequests.size() < this.maxConcurrentRequests)
        {
            HttpRequest httpRequest = sendHttpRequest(request);
            if (httpRequest != null)
            {
                MLog.debug(TAG, "enqueue", "download started");
                // The handle is stored and the request added to the ongoing queue only after
                // sendHttpRequest returns; until both are done, a response for it finds no
                // matching entry.
                request.httpRequest = httpRequest;
                ongoingRequests.add(request);
                if(request.callback!=null){
                    recordRequestTime(request);
                    request.callback.onStarted(request.item);
                }
            }
            else
            {
                MLog.debug(TAG, "enqueue", "Unable to send the Http request");
                if (request.callback != null)
                {
                    // A failed send here is final for this request: it is reported and not queued
                    // for a retry.
                    request.callback.onError(request.item, ServerError.ErrorCodes.REQUEST_PASING_FAIL_ERROR);
                }
            }
        }
        else
        {
            MLog.debug(TAG, "enqueue", "Max concurrent requests reached");
            
            DownloadRequest<T> lowerPriorityRequest = findLowerPriorityRequest(request.priority);
            if(lowerPriorityRequest != null)
            {
                MLog.debug(TAG, "enqueue", "A lower priority request found");
                
                // Once the handle is nulled and the entry removed, any later response or error
                // carrying that HttpRequest finds no ongoing match, so the paused request gets no
                // onCancelled or onError from it.
                if (lowerPriorityRequest.httpRequest != null)
                {
                    lowerPriorityRequest.httpRequest.cancel();
                    lowerPriorityRequest.httpRequest = null;
                }
                
                ongoingRequests.remove(lowerPriorityRequest);
                // The paused request keeps its startOffset and nBytes, so when it is resumed the
                // same byte range is requested again.
                waitingRequests.add(lowerPriorityRequest);
                // Pause callback for interface
                if (lowerPriorityRequest.callback != null)
                {
                    lowerPriorityRequest.callback.onPaused(lowerPriorityRequest.item);
                }
                
                // Example: with every slot busy at priority 0, a request at priority 3 displaces
                // one of them, while a second request at priority 0 finds nothing lower and waits.
                HttpRequest httpRequest = sendHttpRequest(request);
                if (httpRequest != null)
                {
                    request.httpRequest = httpRequest;
                    ongoingRequests.add(request);
                    if (request.callback != null)
                    {
                        recordRequestTime(request);
                        request.callback.onStarted(request.item);
                    }
                    
                    MLog.debug(TAG, "enqueue", "sent current request");
                }
                else
                {
                    MLog.debug(TAG, "enqueue", "Unable to send the Http request");
                    if (request.callback != null)
                    {
                    }
                }
            }
            else
            {
                MLog.debug(TAG, "enqueue", "Queueing current request");
                // Its priority is not above any in-flight request's, so it waits with no callback
                // until a slot frees.
                waitingRequests.add(request);
            }
        }
    }
    
    /**
     * Passes the URL and the current time to MilkUtils.recordLatency; only the two start paths in
     * enqueue call it, and pickNextWaitingRequest does not.
     */
    private void recordRequestTime(DownloadRequest<T> request) {
        MilkUtils.recordLatency(request.item.getUrl(), System.currentTimeMillis());
    }

    /**
     * With reverse false, a larger getPriority value sorts first and reverse flips that; two
     * requests compare equal only when their priority objects are equal. Example: comparing
     * priority 1 against 4 returns 1, so the request at 4 becomes the queue head.
     */
    public final class PriorityOrder implements Comparator {

        private boolean reverseOrder = false;
  
        PriorityOrder(boolean reverse) {
            reverseOrder = reverse;
        }

        @Override
        public int compare(Object x, Object y) {
            return compareRequests((DownloadRequest<T>)x, (DownloadRequest<T>)y);
        }

        public int compareRequests(DownloadRequest<T> x, DownloadRequest<T> y) {

            int returnValue = 0;

            if (x.priority.equals(y.priority)) {
                return 0;
            }
            else if(x.priority.getPriority() < y.priority.getPriority())
            {
                returnValue = reverseOrder? -1 : 1;
            }
            else
            {
                returnValue = reverseOrder? 1: -1;
            }

            return returnValue;
        }
    }

    /**
     * Returns the first in-flight request, in iterator order, whose priority value is strictly
     * smaller. PriorityQueue iteration is not sorted, so this need not be the lowest one; returns
     * null when none is lower.
     */
    private DownloadRequest<T> findLowerPriorityRequest(IPriority priority)
    {
        Iterator<DownloadRequest<T>> ongoingIterator = this.ongoingRequests.iterator();
        
        while (ongoingIterator.hasNext())
        {
            DownloadRequest<T> ongoingRequest = ongoingIterator.next();
            if (ongoingRequest.priority.getPriority() < priority.getPriority())
            {
                return ongoingRequest;
            }
        }
        
        return null;
    }
    
    /**
     * Starts the transfer asynchronously and returns the HttpRequest that identifies it. Returns
     * null when the URL is malformed or when a failure was delivered before subscribe returned.
     */
    private HttpRequest sendHttpRequest(final DownloadRequest<T> downloadRequest)
    {
        HttpRequest sentRequest = null;
        // Reset so that a failure left over from an earlier call is not read as this one's.
        requestFailed = false;
        try {
            final HttpRequest httpRequest = new HttpGetRequest(new URL(downloadRequest.item.getUrl()));
            // A Range header is sent only when both values are non-negative; otherwise the whole
            // resource is requested.
            if (downloadRequest.startOffset >=0 && downloadRequest.nBytes >= 0) {
                MLog.info(TAG, "sendHttpRequest", "startOffset = " + downloadRequest.startOffset + " nBytes = "
                        + downloadRequest.nBytes);
                if (downloadRequest.nBytes == 0) {
                    HttpUtils.setOpenRangeHeader(httpRequest, (int) downloadRequest.startOffset);
                } else {
                    MLog.info(TAG, "sendHttpRequest", "start offset = " + (int) downloadRequest.startOffset + " end offset = "
                            + (int) (downloadRequest.startOffset + downloadRequest.nBytes - 1));
                    // The range is inclusive, so the end is startOffset + nBytes - 1: offset 1000
                    // with 500 bytes asks for bytes 1000 through 1499.
                    HttpUtils.setRangeHeader(httpRequest, (int) downloadRequest.startOffset, (int) (downloadRequest.startOffset
                            + downloadRequest.nBytes - 1));
                }
            }

            // The transport receives only the URL and the Range value read back from httpRequest;
            // the HttpGetRequest object itself is the key the callbacks below pass to the
            // handlers.
            DownloadTransport.Proxy.getInstance()
                    .download(downloadRequest.item.getUrl(),
                            httpRequest.getHeader("Range"))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Response<ResponseBody>>() {
                        @Override
                        public void onCompleted() {
                            MLog.error(TAG, "sendHttpRequest", "onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            MLog.error(TAG, "sendHttpRequest", "onError  " + e.getMessage());
                            // Failures arriving after the method returned are reported through
                            // this call; the flag matters only for a failure delivered before the
                            // check below.
                            handleHttpResponseException((Exception) e, httpRequest);
                            requestFailed = true;
                        }

                        @Override
                        public void onNext(Response<ResponseBody> response) {
                            MLog.error(TAG, "sendHttpRequest", "onNext");
                            try {
                                // Error responses hand over their error body, so
                                // handleHttpResponse judges success by status code alone. Anything
                                // it throws, including an exception from the callback's
                                // onDataReceived, is turned into an error report.
                                handleHttpResponse((response.isSuccessful() ? response.body() : response.errorBody()).byteStream(), response.code(), response.headers().toMultimap(), httpRequest);
                            } catch (Exception e) {
                                handleHttpResponseException(e, httpRequest);
                            }
                        }

                    });
            // True only if onError ran before this point. Its handleHttpResponseException call
            // then found no ongoing match, so null is returned and the caller reports the failure
            // itself.
            if (requestFailed) {
                requestFailed = false;
            } else {
                sentRequest = httpRequest;
            }
        } catch (MalformedURLException e) {
            // A malformed URL also yields null, which callers report as REQUEST_PASING_FAIL_ERROR.
            e.printStackTrace();
        }

        return sentRequest;
    }
    
    /**
     * Scans the ongoing queue under this instance's lock for the entry whose httpRequest equals
     * the given one. Returns null when that entry was already removed, was paused, or has not been
     * added yet.
     */
    private synchronized DownloadRequest<T> getOngoingDownloadRequest(HttpRequest request)
    {
        DownloadRequest<T> ongoingRequest = null;
        
        Iterator<DownloadRequest<T>> ongoingIterator = this.ongoingRequests.iterator();
        MLog.debug(TAG, "getOngoingDownloadRequest", "after getting iterator");
        
        while (ongoingIterator.hasNext())
        {
            ongoingRequest = ongoingIterator.next();
            
            if (ongoingRequest.httpRequest.equals(request))
            {
                MLog.debug(TAG, "getOngoingDownloadRequest", "Got a matching download request");
                break;
            }
            
            // Cleared so that a scan ending without a match returns null rather than the last
            // entry visited.
            ongoingRequest = null;
        }
        
        return ongoingRequest;
    }

    /**
     * Checks a response against its request and, if it is valid, passes the stream to the subclass
     * and then to the callback. The finally block closes the stream when this returns, so
     * onDataReceived must finish reading it before returning.
     */
    public void handleHttpResponse(InputStream in, int statusCode, Map<String, List<String>> response, HttpRequest uhttpClientRequest)
            throws Exception
    {
        MLog.debug(TAG, "handleHttpResponse", " called" + " code " + statusCode + " available bytes " + in.available());
        boolean invalidresponse = false;
        try
        {
            
            DownloadRequest<T> downloadRequest = getOngoingDownloadRequest(uhttpClientRequest);

            if (downloadRequest != null)
            {
                MLog.debug(TAG, "handleHttpResponse", " found matching download request" + " startoffset = " + downloadRequest.startOffset
                        + " bytes = " + downloadRequest.nBytes);
                boolean full = statusCode == HttpURLConnection.HTTP_OK;
                boolean partial = statusCode == HttpURLConnection.HTTP_PARTIAL;
                boolean nonAuthoritative = statusCode == HttpURLConnection.HTTP_NOT_AUTHORITATIVE;
                
                // Only 200, 203 and 206 are accepted; any other code, such as 404 or 416, is
                // reported as an error.
                if(!full && (!partial & !nonAuthoritative))
                {
                    MLog.debug(TAG, "handleHttpResponse", "Received not supported status code");
                    invalidresponse = true;
                }
                else
                {
                    // Ranges are checked only for requests that sent a Range header; a response
                    // without a Content-Range header is accepted as it is.
                    if (downloadRequest.startOffset >=0 && downloadRequest.nBytes >= 0)
                    {
                        boolean lastChunk = false;
                        HttpContentRange range = HttpUtils.parseContentRangeMap(response);
    
                        if (range != null)
                        {
                            int firstIndex = range.getFirstBytePos();
                            int lastIndex = range.getLastBytePos();
                            MLog.debug(TAG, "handleHttpResponse", "Content-Range header found" + "firstIndex = " + firstIndex + " lastIndex = "
                                    + lastIndex + " total = " + range.getEntityLength());
    
                            if (lastIndex == range.getEntityLength() - 1)
                            {
                                lastChunk = true;
                            }
                            
                            // For startOffset 1000 and nBytes 500, a returned range of 1000-1499
                            // or a shorter 1000-1199 passes, while 1000-1500 or 999-1499 fails.
                            if (downloadRequest.nBytes > 0)
                            {
                                // First byte position must match what was sent, last byte position
                                // must not go beyond the requested end
                                if (firstIndex != downloadRequest.startOffset
                                        || (lastIndex >  downloadRequest.startOffset + downloadRequest.nBytes - 1))
                                {
                                    MLog.debug(TAG, "handleHttpResponse", "Received invalid range header");
                                    invalidresponse = true;
                                }
                            }
                            else
                            {
                                // 0 case, last byte could be random even for not last chunk
                                // Only first byte should match
                                if (firstIndex != downloadRequest.startOffset)
                                {
                                    MLog.debug(TAG, "handleHttpResponse", "Received invalid range header");
                                    invalidresponse = true;
                                }
                            }
                        }
                    }
                    else
                    {
                        MLog.debug(TAG, "handleHttpResponse", "last chunk is " + true);
                    }
                }
                    
                // With no callback set, nothing is reported and setResponseSuccessData is not
                // called, but the request is still removed below.
                if (downloadRequest.callback != null)
                {
                    if (invalidresponse){
                        downloadRequest.callback.onError(downloadRequest.item, -33007);
                    }
                    else{
                        // The subclass records range details on the item before the callback sees
                        // the data.
                        setResponseSuccessData(downloadRequest.item, in, statusCode, response, uhttpClientRequest);
                        // If onDataReceived throws, the removal below is skipped. The exception
                        // reaches onNext's catch, and handleHttpResponseException then reports
                        // onError and removes the request.
                        downloadRequest.callback.onDataReceived(downloadRequest.item, in);
                    }
                }
                
                // Removal and the start of the next waiting request happen under the instance
                // lock, so completions on different threads do not interleave their queue changes.
                synchronized (this)
                {
                    this.ongoingRequests.remove(downloadRequest);
                    pickNextWaitingRequest();
                }
            }
            else
            {
                MLog.debug(TAG, "handleHttpResponse", "handleHttpResponse : No matching request");
            }
        }
        finally
        {
            IOUtils.closeQuietly(in);
        }

    }
    
    abstract public void setResponseSuccessData(T item, InputStream in, int statusCode, Map<String, List<String>> response,
            HttpRequest uhttpClientRequest);
    
    /**
     * Turns a transport failure into a callback event: onCancelled when the HttpRequest was
     * cancelled, otherwise onError with a code from getErrorTypeFromException. It then frees the
     * slot the same way a response does.
     */
    public void handleHttpResponseException(Exception exception, HttpRequest uhttpClientRequest) 
    {
        MLog.debug(TAG, "handleHttpResponseException", " exception name =" + exception.getClass().getName());
        exception.printStackTrace();
        
        DownloadRequest<T> downloadRequest = getOngoingDownloadRequest(uhttpClientRequest);
        if(downloadRequest != null)
        {
            if (downloadRequest.callback != null)
            {
                if(uhttpClientRequest.isCancelled())
                {
                    downloadRequest.callback.onCancelled(downloadRequest.item);
                }
                else
                {
                    int errorType = getErrorTypeFromException(exception);
                    downloadRequest.callback.onError(downloadRequest.item, errorType);
                }
            }
            
            synchronized (this)
            {
                ongoingRequests.remove(downloadRequest);
                pickNextWaitingRequest();
            }
        }
        else
        {
            MLog.debug(TAG, "handleHttpResponseException", "handleHttpResponseException : No matching request");
        }
    }
    
    /**
     * Sends the highest-priority waiting request and adds it to the ongoing queue. If sending
     * failed, the request is reported as an error and the next waiting request is tried.
     */
    protected synchronized void pickNextWaitingRequest()
    {
        MLog.debug(TAG, "pickNextWaitingRequest", "start");
        
        // Both callers shown remove an ongoing entry first, and this method does not compare
        // against maxConcurrentRequests itself.
        if(!this.waitingRequests.isEmpty())
        {
            // poll returns the waiting request with the largest priority value.
            DownloadRequest<T> request = this.waitingRequests.poll();
            if(request != null)
            {
                request.httpRequest = sendHttpRequest(request);
                if (request.httpRequest == null)
                {
                    MLog.debug(TAG, "pickNextWaitingRequest", "Unable to send the Http request");
                    if (request.callback != null)
                    {
                        request.callback.onError(request.item, ServerError.ErrorCodes.REQUEST_PASING_FAIL_ERROR);
                    }
                    // A request whose send failed is dropped for good. The recursion tries the
                    // next one, adding one stack frame per consecutive failure, until one starts
                    // or the queue is empty.
                    pickNextWaitingRequest();
                    return;
                }
                this.ongoingRequests.add(request);
                if(request.callback!=null)
                {
                    request.callback.onStarted(request.item);
                }
            }
            else
            {
                MLog.debug(TAG, "pickNextWaitingRequest", "null request");
            }
        }
        else
        {
            MLog.debug(TAG, "pickNextWaitingRequest", "mWaiting queue is empty");
        }
    }
    
    /**
     * The subclass checks come before IOException because UnknownHostException, ConnectException
     * and FileNotFoundException all extend IOException and would otherwise get its code.
     * Exceptions outside IOException get the default code.
     */
    private int getErrorTypeFromException(Exception exception)
    {
        int exceptionType = -33006;
        
        if(exception instanceof UnknownHostException)
        {
            exceptionType = -33002;
        }
        else if(exception instanceof ConnectException)
        {
            exceptionType = -33003;
        }
        else if(exception instanceof FileNotFoundException)
        {
            exceptionType = -33004;
        }
        else if(exception instanceof IOException)
        {
            exceptionType = -33005;
        }
        else
        {
            exceptionType = -33006;
        }
        MLog.debug(TAG, "getErrorTypeFromException", "error type = " + exceptionType);
        
        return exceptionType;
    }
}
