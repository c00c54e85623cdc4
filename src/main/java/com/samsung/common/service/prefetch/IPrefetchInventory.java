package com.samsung.common.service.prefetch;

import java.io.ByteArrayOutputStream;

public interface IPrefetchInventory {

	void savePrefetchInfo(PrefetchInfo info);
	/**
	 * The ready flag is passed through to the stored record. The chunk handler passes true once a
	 * whole file is in memory.
	 */
	boolean savePrefetchData(PrefetchInfo info, ByteArrayOutputStream stream, int offset, int len, boolean ready);
	
	String getQualityName(int bitrate);
	
	/**
	 * Delete selected song
	 * @param stationId
	 * @param trackId
	 * @param bitrate
	 */
	boolean deletePrefetch(String stationId, String trackId, long bitrate);
	
	/**
	 * Delete all disk cache
	 */
	void clear();

	/**
	 * Check that song prefetched or prefetching
	 * @param stationId
	 * @param trackId
	 * @param bitrate
	 */
	boolean isPrefetched(String stationId, String trackId, long bitrate);
	
	/**
	 * Retrieve link to prefetch info
	 * @param stationId
	 * @param trackId
	 * @param bitrate
	 */
	PrefetchInfo getPrefetchInfo(String stationId, String trackId, long bitrate);

	/**
	 * Preview counterpart of savePrefetchData, taking an offset and a byte count into the buffer.
	 */
	boolean savePreviewData(PreviewInfo info, ByteArrayOutputStream fos, int i, int read);
}
