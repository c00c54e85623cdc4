package com.samsung.common.service.prefetch;

import com.samsung.common.model.PrefetchData;

import java.util.ArrayList;

/**
 * 
 * Prefetch manager holds strategy of prefetching 
 * 
 */
public interface IPrefetchManager {

	/**
	 * Change genres from where to get playlist
	 * @param genreIds
	 */
	void setGenreIds(ArrayList<String> genreIds); 
	
	/**
	 * Retrieve current set of genres
	 * @return current set of genres
	 */
	ArrayList<String> getGenreIds();
	
	/**
	 * Add data to prefetch
	 * @param data
	 */
	abstract void processPrefetchData(ArrayList<PrefetchData> data);

	ArrayList<String> getDelayedChunkUrls();

	void prefetchDelayedChunks(ArrayList<String> chunkUrls);
	
}
