/*
 * Extends the full-cache buffer for tracks that start partway in. Playback can begin from the
 * track's previous offset, and saving a track with a positive offset also keeps about five seconds
 * from that offset as preview data. Its cache build first copies an existing prefetch file and
 * then appends newly downloaded bytes, skipping the part the buffer already holds. Loading reads
 * the prefetch file straight from disk, optionally past a byte offset and the codec header. Seeks
 * always force the seek flag, and pokePlay jumps to the previous offset on the first play request.
 */
package com.samsung.common.service.playback.buffer;

import android.content.Context;
import android.os.Looper;

import com.samsung.common.model.Track;
import com.samsung.common.service.playback.buffer.codec.IBufferCodecHandler;
import com.samsung.common.service.playback.player.IPlayerCallback;
import com.samsung.common.service.prefetch.PrefetchInfo;
import com.samsung.common.service.prefetch.PreviewInfo;
import com.samsung.common.service.utils.MediaUtil;
import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FullCachePartialLoadPlaybackBuffer extends FullCachePlaybackBuffer {
	private static final String TAG = FullCachePartialLoadPlaybackBuffer.class.getSimpleName();

	public FullCachePartialLoadPlaybackBuffer(Context context, Looper looper, IPlayerCallback playerCallback, IPlaybackBufferCallback outerCallback, IBufferCodecHandler codecHandler, boolean isNormalPlayback, Track track, boolean isLpa) {
		super(context, looper, playerCallback, outerCallback, codecHandler, isNormalPlayback, track, isLpa);
	}
	
	@Override
	protected String getBufferName() {
		return TAG;
	}
	
	@Override
	protected IMediaTimeCalculator createTimeCalculator() {
		return new BaseMediaTimeCalculator() {
			@Override
			public long toLocalPosition(long byteSize) {
				// Local positions are not derived from bytes here; every byte count maps to 0.
				return 0;
			}
			
			@Override
			public int getRemaining() {
				// Remaining time comes from the buffered time rather than the current byte count,
				// less the start offset.
				return MediaUtil.calculateBitrate(getBufferedTime(), track.getBitrate()) - getStartOffset();
			}
			
			@Override
			public void initFromPrefetch(PrefetchInfo prefetchInfo, PreviewInfo previewInfo) {
				super.initFromPrefetch(prefetchInfo, previewInfo);
				// After the base setup, the start time is taken from the track's offset, so time
				// counts from where the partial track begins.
				startTime = (int) track.getOffset();
			}
		};
	}

	@Override
	protected void buildCache(PrefetchInfo prefetchInfo, ByteArrayOutputStream bufferStream, InputStream inputStream) throws IOException {
		if(prefetchInfo != null){
			if(prefetchInfo.getUrl() != null){
				InputStream fis = null;	
				try{
					// An existing prefetch file is copied byte for byte into the output, without
					// encoding, before any new data is appended.
					fis = openPrefetchStream(prefetchInfo);
					
					byte [] buffer = new byte[loadStationInfo()];
					if(fis != null) {
						int n = -1;
						while( (n = fis.read(buffer)) != -1){
							bufferStream.write(buffer, 0, n);
						}
					}					
				}catch(Exception e){
					// A failed copy is only printed, and the method goes on to append from the
					// input stream.
					e.printStackTrace();
				}finally{
					if (fis != null) 
						IOUtils.closeQuietly(fis);
				}

			}else{
				// Prefetch info without a path fails the whole build; with no prefetch info at
				// all, only the input stream is used.
				throw new FileNotFoundException("prefetch path is null");
			}
		}
		
		long previewBytes = getWrittenBytes();
		// Bytes the buffer has written but the downloader has not supplied are skipped in the
		// input; e.g. 300000 written and 100000 downloaded skips 200000. The skip result is only
		// logged.
		int required = (int) (previewBytes - getDownloadedBytes());		
		long skipped = inputStream.skip(required);

		byte [] buffer = new byte[loadStationInfo()];
		int written = 0;
		int n = -1;
		boolean reset = false;
		
		MLog.info(getLogTag(), "makeCacheStream", "skip request - " + required + ", result - " + skipped);

		while(reset == false &&  (n = inputStream.read(buffer)) != -1){
			written += n;
			
			// Once the running count passes the written total, the last chunk is cut so this loop
			// adds no more than previewBytes bytes, and the loop then stops.
			if (written > previewBytes) {
				n -= written - previewBytes;
				reset = true;
			}
			
			writeEncoded(bufferStream, buffer, n);
		}
	}
	
	@Override
	protected void dispatchCacheStream(boolean fromPause, boolean removeCache) {
		// The inventory is queried for this track's station, id and bitrate before the parent
		// dispatch runs.
		reportCachedTrack(track);
		super.dispatchCacheStream(fromPause, removeCache);
	}
	
	@Override
	protected void onSaveCacheStream(File sourcePath, Track track, boolean isBg) {
		super.onSaveCacheStream(sourcePath, track, isBg);
		
		long startTime = track.getOffset();
		// A preview is saved only for a track that starts past 0, and it is taken from that start
		// time.
		if (startTime > 0) {
			savePreviewStream(sourcePath, startTime);
		}
	}
	
	private void reportCachedTrack(Track track) {
		if (prefetchInventory != null) {
			prefetchInventory.isPrefetched(track.getStationId(), track.getTrackId(), track.getBitrate());
		}
	}
	
	@Override
	protected int loadCacheStream(PrefetchInfo info, PreviewInfo previewInfo, long startOffset) {
		// Reads the prefetch file from its first byte with header handling; the preview info is
		// not used.
		return loadPrefetchStream(info, startOffset, true);
	}
	
	@Override
	public boolean seekToFirst() {
		boolean seekToBegin = true;
		
		// With no previous offset the parent behaviour applies; otherwise the track offset is
		// cleared and a seek to 0 with play is issued, and true is returned.
		if (getTrack().getPreviousOffset() == 0) {
			MLog.info(getLogTag(), "seekToFirst", "previous offset is 0. so just use seekTo(0)");
			seekToBegin = super.seekToFirst();
		} else {
			getTrack().setOffset(0);
			seekTo2(true, 0, true, true);
		}
		return seekToBegin;
	}
	
	@Override
	synchronized public void seekTo2(boolean toOffset, int seekTime, boolean needSeek, boolean needPlay) {
		// The needSeek argument is replaced by true, so every seek through this buffer performs
		// the seek.
		super.seekTo2(toOffset, seekTime, true, needPlay);
	}
	
	@Override
	public void pokePlay(boolean flush) {
		// The first play once the buffer is ready starts at the track's previous offset; clearing
		// the request sends later pokes to the parent path.
		if(readyToPlay && playRequested) {
			long startOffset = getTrack().getPreviousOffset();
			MLog.info(getLogTag(), "pokePlay", "start with " + startOffset);
			
			seekToOffset(true, startOffset, false);
			playRequested = false;
		} else {
			super.pokePlay(flush);
		}
	}
	
	/**
	 * Loads the prefetched file into the buffer, skipping startOffset bytes first.
	 * 
	 * @param info prefetched file info
	 * @param startOffset number of bytes to skip
	 * @param hasWaveInfo whether the codec header has to be handled first
	 * @return number of bytes written
	 */
	protected int loadPrefetchStream(PrefetchInfo info, long startOffset, boolean hasWaveInfo) {
		int totalWritten = 0;
		InputStream fis = null;	
		if(info != null && info.getUrl() != null){
			MLog.startProfiling(getLogTag() + "loadPrefetchStream");
			try{
				// The file is opened directly, not through openPrefetchStream.
				fis = new FileInputStream(info.getUrl());
		
				// The offset is skipped before the codec header is handled, so startOffset counts
				// from the file's first byte.
				if (startOffset > 0) {
					long skip = fis.skip(startOffset);
					
					MLog.info(getLogTag(), "loadPrefetchStream", skip + " bytes are skipped.");
				}
				byte [] buffer = new byte[crypto!=null?crypto.getChunkSize():4096*25];
				
				if (hasWaveInfo) {
					codecHandler.skipToHeader(fis, this);
				}
				
				int n = -1;
				while( (n = fis.read(buffer)) != -1){
					// If the buffer is no longer alive, reading stops and the partial total is
					// returned; the finally block still closes the file.
					if (isAlive()) {
						if (n > 0) {
						    write(buffer, 0, n, false);
						}
						
						totalWritten += n;
						MLog.info(getLogTag(), "loadPrefetchStream", "totalWritten - " + totalWritten);
					} else {
						MLog.error(getLogTag(), "loadPrefetchStream", "not available!!");
						return totalWritten;
					}
				}
			} catch(Exception e) {
				// Failures are only printed, and the total read so far is returned.
				e.printStackTrace();
			} finally {
				if (fis != null) {
					IOUtils.closeQuietly(fis);
				}
			}
			MLog.endProfiling(getLogTag() + "loadPrefetchStream", "done");
		}	
		return totalWritten;
	}
	
	protected void savePreviewStream(File sourcePath, long startTime) {
		FileInputStream fis = null;
		ByteArrayOutputStream audioByte = null;
		MLog.startProfiling(getLogTag() + "savePreviewStream");
		try {
			fis = new FileInputStream(sourcePath);
			
			audioByte = new ByteArrayOutputStream();
			// The skip covers startTime less the previous offset, converted to bytes at the track
			// bitrate; e.g. a start time of 60000 with a previous offset of 20000 skips the size
			// of 40000.
			long savedTime = startTime - track.getPreviousOffset();
			long savedByte = MediaUtil.calculateFileSize(savedTime, track.getBitrate());
			
			MLog.info(getLogTag(), "savePreviewStream", "start time - " + startTime + ", offset - " + track.getPreviousOffset());
			MLog.info(getLogTag(), "savePreviewStream", "skip time - " + savedTime + ", byte - " + savedByte);
			
			long skipped = fis.skip(savedByte);
			
			MLog.info(getLogTag(), "savePreviewStream", "skipped byte - " + skipped);
			
			if (skipped < 0) {
				MLog.error(TAG, "savePreviewStream", "skip error. so does not save preview stream");
			} else {
				
				int reserved = MediaUtil.calculateFileSize(5000L, track.getBitrate()); /* 5sec */
				byte [] buf = new byte[4096];
				int n = 0;
				
				// Each read is capped by the bytes still reserved, so the copy stops at the
				// reserved amount or at the end of the file, whichever comes first.
				while((n = fis.read(buf)) != -1) {
					if (n > reserved) {
						n = reserved;
					}
					
					reserved -= n;
					
					audioByte.write(buf, 0, n);
					
					if (reserved <= 0) {
						break;
					}
				}
				
				// The preview records the start time, its byte position from the track start, the
				// copied length and byte size, and the bitrate.
				PreviewInfo info = PreviewInfo.create(track.getStationId(), track.getTrackId(), startTime, MediaUtil.calculateFileSize(startTime, track.getBitrate()), MediaUtil.calculateBitrate(audioByte.size(), track.getBitrate()), audioByte.size(), track.getBitrate());
				
				prefetchInventory.savePreviewData(info, audioByte, 0, audioByte.size());
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(fis!=null)
				IOUtils.closeQuietly(fis);
			if(audioByte!=null)
				IOUtils.closeQuietly(audioByte);
		}
		MLog.endProfiling(getLogTag() + "savePreviewStream", "done");
	}
}
