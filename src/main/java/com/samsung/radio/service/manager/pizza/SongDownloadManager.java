/*
 * Queues ranged song downloads on a shared worker pool and records, from each response's
 * Content-Range header, where the received chunk ends and whether it is the last. A
 * SongDownloadRequest is built from a Track and a byte range and passed to startDownload, which
 * wraps it with its priority, bounds and callback in a DownloadTask and adds it to the base
 * manager's queue. setResponseData, given the same request with the HTTP response headers, writes
 * the chunk info into that request object. The generic overrides cast to SongDownloadRequest, so
 * any other request type fails with ClassCastException.
 */
package com.samsung.radio.service.manager.pizza;

import com.samsung.radio.logging.Logger;
import com.samsung.radio.model.Track;
import com.samsung.radio.platform.download.BaseDownloadManager;
import com.samsung.radio.platform.download.DownloadCallback;
import com.samsung.radio.platform.download.DownloadRequest;
import com.samsung.radio.platform.download.DownloadTask;
import com.samsung.radio.platform.download.IDownloadManager;
import com.samsung.radio.platform.net.HttpContentRange;
import com.samsung.radio.platform.net.HttpRequest;
import com.samsung.radio.platform.net.HttpUtils;

import java.io.InputStream;
import java.util.Map;

public class SongDownloadManager extends BaseDownloadManager {
    private static final String TAG = SongDownloadManager.class.getSimpleName();
    /**
     * Created lazily by getInstance with 10 workers; the synchronized accessor keeps concurrent
     * first calls from building two managers.
     */
    private static IDownloadManager instance = null;


    public static class SongDownloadRequest extends DownloadRequest {
        private String trackId;
        private String url;
        private int startByte;
        private int endByte;

        /**
         * Integer.MIN_VALUE marks chunk fields not yet set by a response, and is also stored when
         * a response has no Content-Range.
         */
        private int lastByteIndex = Integer.MIN_VALUE;

        private int serverLength = Integer.MIN_VALUE;

        private boolean lastChunk = false;

        public SongDownloadRequest(String url, String trackId, int startByte,
                int endByte) {
            this.url = url;
            this.trackId = trackId;
            this.startByte = startByte;
            this.endByte = endByte;
        }

        public static SongDownloadRequest createFromTrack(Track track,
                int startByte, int endByte) {
            // A null track yields null, which startDownload then ignores.
            if (track == null) {
                return null;
            } else {
                return new SongDownloadRequest(track.getAudioUrl(),
                        track.getTrackId(), startByte, endByte);
            }
        }

        @Override
        public String getUrl() {
            return url;
        }

        public void setChunkInfo(int lastByteIndex, int serverLength,
                boolean lastChunk) {
            this.lastByteIndex = lastByteIndex;
            this.serverLength = serverLength;
            this.lastChunk = lastChunk;
        }

        public int getStartByte() {
            return this.startByte;
        }

        public int getEndByte() {
            return this.endByte;
        }

        public int getServerLength() {
            return serverLength;
        }

        public boolean isLastChunk() {
            return lastChunk;
        }
    }

    public enum SongPriority implements IDownloadManager.Priority {
        /**
         * All four values are non-negative, so every SongPriority passes startDownload's priority
         * check.
         */
        PRIORITY_CURRENT_SONG(0), PRIORITY_PREFETCH_NEXTSONG(1), PRIORITY_PREFETCH_OTHER_SONG(
                2), PRIORITY_PURCHASED_SONG(3);

        private int val = -1;

        SongPriority(int val) {
            this.val = val;
        }

        @Override
        public int getPriority() {
            return val;
        }
    }

    public static synchronized IDownloadManager getInstance() {
        if (instance == null) {
            instance = new SongDownloadManager(10);
        }
        return instance;
    }

    protected SongDownloadManager(int numWorker) {
        super(numWorker);
    }

    @Override
    public void startDownload(DownloadRequest request,
            IDownloadManager.Priority priority, DownloadCallback callback) {
        startDownload((SongDownloadRequest) request, priority, callback);
    }

    public synchronized void startDownload(SongDownloadRequest songRequest,
            IDownloadManager.Priority priority, DownloadCallback callback) {
        Logger.debug(TAG, "startDownload", " called");
        // Null requests and negative priorities are dropped without queuing a task or calling the
        // callback.
        if ((songRequest != null) && (priority.getPriority() >= 0)) {
            DownloadTask downloadRequest = new DownloadTask(songRequest, priority,
                    songRequest.getStartByte(), songRequest.getEndByte(),
                    callback);
            addTask(downloadRequest);
        }
    }

    @Override
    public void setResponseData(DownloadRequest request, InputStream in,
            int responseCode, Map headerFields, HttpRequest httpRequest) {
        setResponseData((SongDownloadRequest) request, in, responseCode,
                headerFields, httpRequest);
    }

    public void setResponseData(SongDownloadRequest songRequest,
            InputStream in, int responseCode, Map headerFields, HttpRequest httpRequest) {

        HttpContentRange contentRange = HttpUtils
                .getContentRangeBytesResponse(headerFields);

        if (contentRange != null) {
            // firstIndex is only logged; the request keeps lastIndex as the end of the chunk.
            int firstIndex = contentRange.getFirstByteIndex();
            int lastIndex = contentRange.getLastByteIndex();
            // A chunk is last when it reaches the final byte of the resource, or when either
            // requested bound was negative. Example: with serverLength 3000000, a response for
            // 2000000–2999999 is last because 2999999 == 3000000 − 1, while 0–1048575 is not
            // unless the request had a negative bound.
            boolean lastChunk = lastIndex == contentRange.getServerLength() - 1
                    || songRequest.getStartByte() < 0
                    || songRequest.getEndByte() < 0;
            Logger.debug(TAG, "setResponseSuccessData", "firstIndex - "
                    + firstIndex + ", lastIndex - " + lastIndex
                    + ", serverLength - " + contentRange.getServerLength()
                    + ", lastChunk - " + lastChunk);
            songRequest.setChunkInfo(lastIndex, contentRange.getServerLength(),
                    lastChunk);
        } else {
            // Both size fields go back to the Integer.MIN_VALUE sentinel, so getServerLength gives
            // no usable length after such a response.
            Logger.debug(
                    TAG,
                    "setResponseSuccessData",
                    "Content-Range header is null!! so we think this as last chunk");
            // we think it is not Content-Range request and this is that last
            // chunk
            songRequest.setChunkInfo(Integer.MIN_VALUE, Integer.MIN_VALUE,
                    true);
        }
    }

}
