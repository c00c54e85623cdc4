/*
 * A playback buffer that plays a track from its prefetched file without building a cache of its
 * own: saving returns 0, the stream-download hooks do nothing, and loadCacheStream feeds the file
 * into the buffer through the inherited write path. Chunk requests to the download manager carry a
 * fixed minimum, given in track time and converted to bytes at the track bitrate. The time
 * calculator maps byte positions to local positions one to one.
 */
package com.samsung.common.service.playback.buffer;

import android.content.Context;
import android.os.Looper;

import com.samsung.common.model.Track;
import com.samsung.common.service.download.SongDownloadManager;
import com.samsung.common.service.playback.buffer.codec.IBufferCodecHandler;
import com.samsung.common.service.playback.player.IPlayerCallback;
import com.samsung.common.service.prefetch.PrefetchInfo;
import com.samsung.common.service.prefetch.PreviewInfo;
import com.samsung.common.service.utils.MediaUtil;
import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;

import java.io.File;
import java.io.InputStream;

public class FullCacheCryptoPlaybackBuffer extends AbsPlaybackBuffer {

	public FullCacheCryptoPlaybackBuffer(Context context, Looper looper, IPlayerCallback playerCallback, IPlaybackBufferCallback outerCallback, IBufferCodecHandler codecHandler, boolean isNormalPlayback, Track track, boolean isLpa) {
		super(context, looper, playerCallback, outerCallback, codecHandler, isNormalPlayback, track, isLpa);
	}
	
	@Override
	protected String getBufferName() {
		return "FullCrypto";
	}
	
	@Override
	protected int getMinBufferSize(long bitrate) {
		// In LPA mode the minimum is the smaller of the whole track's size and the size of 55000
		// duration units at this bitrate, so a short track never needs more bytes than it has;
		// e.g. a duration of 30000 gives the size of 30000.
		if(isLpaMode()) {
			return Math.min(MediaUtil.calculateFileSize(track.getDuration(), bitrate), MediaUtil.calculateFileSize(55000L, bitrate));
		} else {
			return super.getMinBufferSize(bitrate);
		}
	}

	@Override
	protected int saveCacheStream(File sourcePath, int mediaType, boolean isBg) {
		return 0;
	}
	
	@Override
	protected void requestChunk() {
		// A buffer that is already ready asks at current-song priority; one that is still filling
		// asks as the next prefetched song.
		SongDownloadManager.SongPriority priority = isReady() ? SongDownloadManager.SongPriority.PRIORITY_CURRENT_SONG : SongDownloadManager.SongPriority.PRIORITY_PREFETCH_NEXTSONG;
		
		int minBytes = 38000;
		if(track.getEncoding().equalsIgnoreCase("mp3")) {
			if(isLpaMode())
				minBytes = 80000;
			else
				minBytes = 38000;
		} else {
			minBytes = 38000;
		}
			
		// A track with a duration under 38000 drops the minimum to 0, so the request asks for no
		// fixed amount.
		if((int)track.getDuration()<38000) minBytes = 0;
		// The download resumes at the bytes already downloaded, and the minimum is converted from
		// track time to bytes at the track bitrate.
		downloader.requestChunkDownload(track, priority, (int)getDownloadedBytes(), MediaUtil.calculateFileSize(minBytes, track.getBitrate()));
	}
	
	@Override
	protected boolean shouldDownloadStream(int downloadedSize) {
		return false;
	}
	
	@Override
	protected void downloadStream(long toTime) {
		//no op
	}

	@Override
	protected IMediaTimeCalculator createTimeCalculator() {
		return new BaseMediaTimeCalculator() {
			@Override
			public long toLocalPosition(long byteSize) {
				return byteSize;
			}
			
			@Override
			public int getRemaining() {
				// Remaining time is the current byte count turned into a length at the track
				// bitrate, less the start offset.
				return MediaUtil.calculateBitrate(getCurrentBytes(), track.getBitrate()) - getStartOffset();
			}
		};
	}

	@Override
	protected int loadCacheStream(PrefetchInfo info, PreviewInfo preview, long startOffset) {
		int totalWritten = 0;
		InputStream fis = null;	
		if(info != null && info.getUrl() != null){
			MLog.startProfiling(getLogTag() + "loadCacheStream");
			try{
				fis = openPrefetchStream(info);
				
				// Reads in the crypto's chunk size when a crypto is loaded, otherwise in
				// 102400-byte pieces.
				byte [] buffer = new byte[crypto!=null?crypto.getChunkSize():4096*25];

				MLog.startProfiling(getLogTag() + "prepare buffer stream");
				// Header handling consumes the leading part of the stream, and the count it
				// returns starts the running total.
				totalWritten = codecHandler.skipToHeader(fis, this);
				MLog.endProfiling(getLogTag() + "prepare buffer stream", "totalWritten - " + totalWritten);
				
				MLog.startProfiling(getLogTag() + "read/write");
				int n = -1;
				while( (n = fis.read(buffer)) != -1){
					if (n > 0) {
					    write(buffer, 0, n, false);
					}
					
					totalWritten += n;
					MLog.info(getLogTag(), "loadCacheStream", "totalWritten - " + totalWritten);
				}
				MLog.endProfiling(getLogTag() + "read/write", "done. totalWritte - " + totalWritten);
			}catch(Exception e){
				// A failure is only printed, and the total written up to that point is still
				// returned.
				e.printStackTrace();
			}finally{
				if (fis != null) 
					IOUtils.closeQuietly(fis);
			}
			MLog.endProfiling(getLogTag() + "loadCacheStream", "done");
		}else{
			MLog.error(getLogTag(), "loadCacheStream", "no prefetch file!!");
		}
		return totalWritten;
	}
}
