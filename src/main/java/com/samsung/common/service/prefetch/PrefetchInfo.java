/*
 * Describes one prefetched track, identified by station, track and bitrate through TrackBaseInfo.
 * It holds the source URL, a file path, start and length pairs, a write offset, state flags,
 * created and expiry times, the crypto algorithm, genre visibility and track type. Instances come
 * only from the static factories, which return null when either id is null. Every setter stores
 * its value directly except setPath, which ignores blank input.
 */
package com.samsung.common.service.prefetch;

import com.samsung.common.model.TrackBaseInfo;
import com.samsung.common.service.crypto.CryptoFactory;
import com.samsung.common.util.MLog;

public class PrefetchInfo extends TrackBaseInfo {
	private static final String TAG = PrefetchInfo.class.getSimpleName();
	
	private String url = null;
	
	private String path = null;
	
	/**
	 * start and len are kept alongside the byte-based startBytes and lenBytes; toString reports
	 * only the byte pair.
	 */
	private long start = 0;
	private long startBytes = 0;
	private long len = 0;
	private long lenBytes = 0;
	
	private long offset = 0;
	
	private boolean offline = false;
	
	private boolean cached = false;
	
	private long created = 0;
	private long expires = 0;
	
	private boolean ready = false;
	/**
	 * Stays INVALID until setAlgorithm is called.
	 */
	private CryptoFactory.Algorithm algorithm = CryptoFactory.Algorithm.INVALID; 
	private boolean genreVisible = false;
	private String trackType = null;
	
	private PrefetchInfo(String stationId, String trackId, String url, long start, long startBytes, long len, long lenBytes, long bitrate, String fileId) {
		super(stationId, trackId, bitrate);
		
		this.url = url;
		this.start = start;
		this.startBytes = startBytes;
		this.len = len;
		this.lenBytes = lenBytes;
		// The fileId argument becomes the path.
		this.path = fileId;
	}
	
	/**
	 * Create Prefetch Info with minimal obligatory fields filled
	 * @param stationId
	 * @param trackId
	 * @param bitrate
	 * @return PrefetchInfo
	 */
	public static PrefetchInfo createInfo(String stationId, String trackId, long bitrate) {
		// Defaults: no URL, all positions and lengths zero, and path "0".
		return createInfoFull(stationId, trackId, null, 0, 0, 0, 0, bitrate, "0");
	}
	
	/**
	 * Create full PrefetchInfo
	 * @param stationId
	 * @param trackId
	 * @param url
	 * @param start
	 * @param startBytes
	 * @param len
	 * @param lenBytes
	 * @param bitrate
	 * @param fileId
	 * @return PrefetchInfo, or null if station or track id is null
	 */
	public static PrefetchInfo createInfoFull(String stationId, String trackId, String url, long start, long startBytes, long len, long lenBytes, long bitrate, String fileId) {
		PrefetchInfo info = null;
		// A null id gives a null result, so callers must check before use.
		if (stationId == null || trackId == null) {
			MLog.error(TAG, "create", "station or track id is null");
		} else {
			info = new PrefetchInfo(stationId, trackId, url, start, startBytes, len, lenBytes, bitrate, fileId);
		}
		
		return info;
	}
	
	 /**
	  * Offset pointing on position in file (not time)
	  * @param offset
	  */
	public void setGenreVisible(boolean genreVisible) {
		this.genreVisible = genreVisible;
	}

	public void setTrackType(String trackType) {
		this.trackType = trackType;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}
	
	/**
	 * Offset - position in file
	 * @return the offset
	 */
	public long getOffset() {
		return offset;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean setPath(String pathToFile) {
		boolean rv = false;
		// Null, empty or whitespace-only input, such as "  ", returns false and leaves the
		// previous path in place.
		if (pathToFile != null && !pathToFile.trim().equals("")) {
			this.path = pathToFile;
			rv = true;
		}
		return rv;
	}
	
	public String getPath() {
		return path;
	}

	public long getStart() {
		return start;
	}

	public long getStartBytes() {
		return startBytes;
	}

	public long getLen() {
		return len;
	}

	public long getLenBytes() {
		return lenBytes;
	}
	
	public void setStartPositions(long start, long startBytes) {
		this.start = start;
		this.startBytes = startBytes;
	}
	
	public void setLengths(long len, long lenBytes) {
		this.len = len;
		this.lenBytes = lenBytes;
	}
	
	public void setCached(boolean cached) {
		this.cached = cached;
	}
	
	public boolean isCached() {
		return cached;
	}	
	
	public void setCreated(long created) {
		this.created = created;
	}
	
	public long getCreated() {
		return created;
	}	
	
	public void setExpires(long expires) {
		this.expires = expires;
	}
	
	public long getExpires() {
		return expires;
	}	

	public void setOffline(boolean offline) {
		this.offline = offline;
	}
	
	public void setReady(boolean ready) {
		this.ready = ready;
	}
	
	public boolean isReady() {
		return ready;
	}
	
	public void setAlgorithm(CryptoFactory.Algorithm algo) {
		algorithm = algo;
	}
	
	public CryptoFactory.Algorithm getAlgorithm() {
		return algorithm;
	}
	
	/**
	 * Sets both pairs in one call; PrefetchChunkDataCallback passes all zeros for a whole-file
	 * record.
	 */
	public void setStartAndLength(long start, long startBytes, long len, long lenBytes) {
		setStartPositions(start, startBytes);
		setLengths(len, lenBytes);
	}

	@Override
	public String toString() {
		return super.toString() + ", track - " + getTrackId() + ", station - "
				+ getStationId() + ", start - " + getStartBytes() + ", len - " + getLenBytes();
	}	
}
