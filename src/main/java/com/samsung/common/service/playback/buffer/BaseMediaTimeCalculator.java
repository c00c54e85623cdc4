/*
 * Keeps the timing and byte counters for one track behind IMediaTimeCalculator: prefetch
 * information fills them once, and additive setters move them after that. The constructor zeroes
 * every counter, so setBaseOffset and setLimit build running totals in cachedTime and remainTime,
 * which the elapsed, buffered and current-bytes getters return directly. initFromPrefetch reads
 * the track's duration, so setTrack must be called first whenever prefetch information is
 * supplied. Readiness is the prefetched flag, which initFromPrefetch or setCompleted sets and
 * isReady reports.
 */
package com.samsung.common.service.playback.buffer;

import com.samsung.common.model.Track;
import com.samsung.common.service.prefetch.PrefetchInfo;
import com.samsung.common.service.prefetch.PreviewInfo;

/**
 * Base media time calculator.
 */
abstract public class BaseMediaTimeCalculator implements IMediaTimeCalculator {
	protected Track track;
	protected int startTime;
	protected long baseTime;

	protected long totalTime;
	protected long bufferSize;
	protected long prefetchSize;
	protected long cachedTime;
	protected int position;
	protected long previewOffset;
	protected long remainTime;
	protected long prefetchOffset;
	protected boolean prefetched;

	public BaseMediaTimeCalculator() {
		startTime = 0;
		baseTime = 0;
		prefetchOffset = 0;
		previewOffset = 0;
		totalTime = 0;
		bufferSize = 0;
		remainTime = 0;
		cachedTime = 0;
		position = 0;
		prefetched = false;
		prefetchSize = 0;
	}

	@Override
	public void setTrack(Track track) {
		this.track = track;
	}

	/**
	 * Initializes the offsets and the cached state from the prefetch information.
	 */
	@Override
	public void initFromPrefetch(PrefetchInfo prefetchInfo, PreviewInfo previewInfo) {
		if (prefetchInfo != null) {
			prefetchOffset = prefetchInfo.getLen();
			baseTime = prefetchInfo.getLenBytes();
			bufferSize = prefetchInfo.getStart();
			prefetchSize = prefetchInfo.getStartBytes();
			previewOffset = prefetchInfo.getOffset();

			// A track whose known duration exceeds the prefetched length by more than 30 s is
			// never marked ready, whatever the cache says. For example, duration 200000 and
			// prefetchOffset 60000 leave 140000 > 30000, so the track is not ready. A zero
			// duration falls through to isCached.
			if (track.getDuration() != 0 && track.getDuration() - prefetchOffset > 30000L) {
				setCompleted(false);
			} else {
				setCompleted(prefetchInfo.isCached());
			}
		}
	}

	@Override
	public void setBaseOffset(int offset) {
		// This adds instead of assigning, so calls with 1000 and then 500 leave cachedTime at
		// 1500.
		cachedTime += offset;
	}

	@Override
	public void setLimit(int limit) {
		remainTime += limit;
	}

	@Override
	public long getBufferedTime() {
		// The prefetched bytes (baseTime) are already in the elapsed stream bytes: prepare adds
		// them when it loads the cache, so they are not counted twice.
		return getElapsedTime();
	}

	@Override
	public long getCurrentBytes() {
		return remainTime;
	}

	@Override
	public long getElapsedTime() {
		return cachedTime;
	}

	@Override
	public void setCompleted(boolean isCached) {
		prefetched = isCached;
	}

	@Override
	public boolean isReady() {
		return prefetched;
	}

	@Override
	public int getOffset() {
		return position;
	}

	@Override
	public int getStartOffset() {
		// Nothing in this class sets startTime to anything but zero, so this equals position
		// unless a subclass assigns startTime.
		return startTime + getOffset();
	}

	@Override
	public void setPosition(long newPosition) {
		totalTime = newPosition;
	}

	@Override
	public void setBytesBase(int base) {
		position = base;
	}

	@Override
	public String toString() {
		return "startTime - " + startTime + ", remainTime - " + getRemaining() + ", currentTime - " + getStartOffset() + ", totalTime - "
				+ totalTime;
	}
	
}
