/*
 * Song downloads run through a lazily created singleton manager with ten concurrent slots.
 * startDownload drops null items and negative priorities, then builds a request from the track's
 * own offset and length and enqueues it. After each accepted response, setResponseSuccessData
 * records the Content-Range outcome on the track. Because the base queues favour larger priority
 * numbers, PRIORITY_OFFLINE_STATION_SONG (4) outranks PRIORITY_CURRENT_SONG (0).
 */
package com.samsung.common.service.download;

import com.samsung.common.model.Track;
import com.samsung.common.service.net.http.HttpContentRange;
import com.samsung.common.service.net.http.HttpRequest;
import com.samsung.common.service.net.http.HttpUtils;
import com.samsung.common.util.MLog;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class SongDownloadManager extends DownloadManager<SongDownloadManager.DownloadTrack> {

    private static final String TAG = SongDownloadManager.class.getSimpleName();

    private static IDownloadManager<DownloadTrack> instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized IDownloadManager<DownloadTrack> getInstance() {
        if (null == instance) {
            instance = new SongDownloadManager(10);
        }
        return instance;
    }
    
    protected SongDownloadManager(int maxConcurrent) {
        super(maxConcurrent);
    }

    /**
     * getPriority returns the number given here. Example: a PRIORITY_PURCHASED_SONG (3) request
     * arriving while all ten slots hold PRIORITY_CURRENT_SONG (0) requests pauses one of them.
     */
    public enum SongPriority implements IPriority {

        PRIORITY_CURRENT_SONG(0), PRIORITY_PREFETCH_NEXTSONG(1), PRIORITY_PREFETCH_OTHER_SONG(2), PRIORITY_PURCHASED_SONG(3), PRIORITY_OFFLINE_STATION_SONG(4);

        private int val;

        SongPriority(int value) {
            val = value;
        }

        @Override
        public int getPriority() {
            return val;
        }
    }
    
    /**
     * Being synchronized on the singleton, this shares its lock with the base class's synchronized
     * methods, so enqueue's queue changes do not interleave with completion handling.
     */
    @Override
    public synchronized void startDownload(DownloadTrack item, IPriority priority,
            IDownloadInterfaceCallback<DownloadTrack> callback) {
        MLog.debug(TAG, "startDownload", " called");

        // A null item or a negative priority is ignored silently, and no callback fires.
        if (item != null && priority.getPriority() >= 0) {
            // The track's int offset and length are widened to long; negative values make the
            // request fetch the whole resource.
            super.enqueue(new DownloadRequest<DownloadTrack>(item, priority, item.getStartOffset(), item.getNBytes(), callback));
        }
    }

    
    
    /* 
     * Handling all successfull response in this method.
     * Based on content range in response, last chunk will be computed 
     */
    @Override
    public void setResponseSuccessData(DownloadTrack item, InputStream in, int statusCode, Map<String, List<String>> response,
            HttpRequest uhttpClientRequest)
    {
        HttpContentRange range = HttpUtils. parseContentRangeMap(response);
        if (range != null) {
            int firstIndex = range.getFirstBytePos();
            int lastIndex = range.getLastBytePos();
            // The chunk counts as last when the range ends on the entity's final byte or when the
            // track was requested without a range. Example: bytes 0-499 of 2000 is not last, while
            // 1500-1999 of 2000 is.
            boolean chunkLast = lastIndex == range.getEntityLength() - 1 || item.getStartOffset() < 0 || item.getNBytes() < 0;
            MLog.debug(TAG, "setResponseSuccessData", "firstIndex - " + firstIndex + ", lastIndex - "
                    + lastIndex + ", serverLength - " + range.getEntityLength() + ", lastChunk - " + chunkLast);

            item.updateRange(lastIndex, range.getEntityLength(), chunkLast);
        } else {
            MLog.debug(TAG, "setResponseSuccessData", "Content-Range header is null!! so we think this as last chunk");
            // Integer.MIN_VALUE is the same value the fields start with, meaning no range was
            // reported.
            item.updateRange(Integer.MIN_VALUE, Integer.MIN_VALUE, true);
        }
    }

    /**
     * Besides its request parameters, the track stores the outcome of its latest accepted
     * response, written by updateRange on the thread delivering the response and read through
     * getServerLength and isLastChunk.
     */
    public static class DownloadTrack extends Downloadable {

        private String audioUrl;
        private String trackId;
        private int startOffset;
        private int nBytes;

        
        /**
         * Integer.MIN_VALUE here means no range has been recorded yet.
         */
        private int lastIndex = Integer.MIN_VALUE; 
        private int serverLength = Integer.MIN_VALUE;
        private boolean lastChunk = false;
        
        public DownloadTrack(String audioUrl, String trackId, int startOffset, int nBytes) {
            this.audioUrl = audioUrl;
            this.trackId = trackId;
            this.startOffset = startOffset;
            this.nBytes = nBytes;

        }

        /**
         * Returns null for a null track, which startDownload then ignores.
         */
        public static DownloadTrack fromTrack(Track track,
                int startOffset, int nBytes) {

            return (track == null) ? null : new DownloadTrack(track.getAudioUrl(),
                    track.getTrackId(), startOffset, nBytes);
        }

        @Override
        public String getUrl() {
            return audioUrl;
        }
        
        public void updateRange(int lastIndex, int serverLength, boolean lastChunk)
        {
            this.lastIndex = lastIndex;
            this.serverLength = serverLength;
            this.lastChunk = lastChunk;
        }

        public int getStartOffset()
        {
            return startOffset;
        }

        public int getNBytes()
        {
            return nBytes;
        }
        
        public int getServerLength(){
            return serverLength;
        }
        
        public boolean isLastChunk(){
            return lastChunk;
        }

    }
}
