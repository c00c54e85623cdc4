/*
 * Defines how a playback buffer converts between downloaded bytes and playback time. It is set up
 * with a track, offsets, a limit, a position and prefetch data, then reports elapsed, buffered and
 * remaining values and whether it is ready.
 */
package com.samsung.common.service.playback.buffer;

import com.samsung.common.model.Track;
import com.samsung.common.service.prefetch.PrefetchInfo;
import com.samsung.common.service.prefetch.PreviewInfo;

public interface IMediaTimeCalculator {
    long getElapsedTime();

    long getBufferedTime();

    long getCurrentBytes();

    int getOffset();

    int getRemaining();

    int getStartOffset();

    boolean isReady();

    long toLocalPosition(long byteSize);

    void initFromPrefetch(PrefetchInfo prefetchInfo, PreviewInfo previewInfo);

    void setBaseOffset(int offset);

    void setBytesBase(int base);

    void setCompleted(boolean isCached);

    void setLimit(int limit);

    void setPosition(long newPosition);

    void setTrack(Track track);
}
