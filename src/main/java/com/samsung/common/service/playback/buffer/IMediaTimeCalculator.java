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

    long toLocalPosition(long paramLong);

    void initFromPrefetch(PrefetchInfo paramPrefetchInfo, PreviewInfo paramPreviewInfo);

    void setBaseOffset(int paramInt);

    void setBytesBase(int paramInt);

    void setCompleted(boolean paramBoolean);

    void setLimit(int paramInt);

    void setPosition(long paramLong);

    void setTrack(Track paramTrack);
}
