/*
 * A playback buffer that, besides playing, turns a downloaded source file into a cached copy,
 * encrypted when a crypto is loaded, and registers that copy in the prefetch inventory.
 * saveCacheStream decides whether an existing entry can be reused; otherwise it loads the crypto,
 * runs buildCache to encode up to the bytes the buffer has written, and has commitPrefetchInfo
 * store the result with its lengths. writeEncoded keeps one output buffer that is reused across
 * calls. Chunk requests, the minimum-buffer check and stream downloads all size their requests in
 * track time converted to bytes at the track bitrate.
 */
package com.samsung.common.service.playback.buffer;

import android.content.Context;
import android.os.Looper;

import com.samsung.common.model.Track;
import com.samsung.common.service.crypto.CryptoFactory;
import com.samsung.common.service.download.SongDownloadManager;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FullCachePlaybackBuffer extends AbsPlaybackBuffer {
	/**
	 * Crypto output buffer, allocated on the first encrypted write and reused after that.
	 */
	private byte[] codecBuffer = null;

	public FullCachePlaybackBuffer(Context context, Looper looper, IPlayerCallback playerCallback, IPlaybackBufferCallback outerCallback, IBufferCodecHandler codecHandler, boolean isNormalPlayback, Track track, boolean isLpa) {
		super(context, looper, playerCallback, outerCallback, codecHandler, isNormalPlayback, track, isLpa);
	}

	@Override
	protected String getBufferName() {
		return "Full";
	}
	
	@Override
	protected int getMinBufferSize(long bitrate) {
		if(isLpaMode()) {
			// In LPA mode the minimum is capped at the whole track's size, so a track shorter than
			// 55000 needs only its own size.
			return Math.min(MediaUtil.calculateFileSize(track.getDuration(), bitrate), MediaUtil.calculateFileSize(55000L, bitrate));
		} else {
			return super.getMinBufferSize(bitrate);
		}
	}

	@Override
	protected int saveCacheStream(File sourcePath, int mediaType, boolean isBg) {
		int totalWritten = 0;
		
		PrefetchInfo info = prefetchInventory.getPrefetchInfo(getTrack().getStationId(), getTrack().getTrackId(), getTrack().getBitrate());
		boolean cacheEnabled = isCacheEnabled();
		
		if(info != null && info.isCached()) {
			CryptoFactory.Algorithm algorithm = info.getAlgorithm();
			// A cached entry is rebuilt only when its algorithm is INVALID and caching is enabled;
			// in every other case the existing info is saved again and 0 is returned.
			boolean done = (CryptoFactory.Algorithm.INVALID.equals(algorithm) && cacheEnabled);
			
			if (!done) {
				MLog.info(getLogTag(), "saveCacheStream", "already saved full stream");
				prefetchInventory.savePrefetchInfo(info);
				return totalWritten;
			} else {
				MLog.error(getLogTag(), "saveCacheStream", "already saved full stream but crypto type is different");
			}
		}

		FileInputStream sourceStream	= null;
		ByteArrayOutputStream resultStream	= null;
		
		try {
			sourceStream = new FileInputStream(sourcePath);
			resultStream = new ByteArrayOutputStream();

			// The crypto must be loaded before buildCache, because writeEncoded encrypts only when
			// a crypto exists.
			loadCrypto();
			
			buildCache(info, resultStream, sourceStream);
			// The result length is the cached byte count turned into a length at the track
			// bitrate.
			totalWritten = MediaUtil.calculateBitrate(resultStream.size(), getTrack().getBitrate());

			MLog.info(getLogTag(), "saveCacheStream", "cache byte - " + resultStream.size() +  ", length - " + totalWritten + ", startTime - " + getElapsedTime());
			
			info = PrefetchInfo.createInfo(getTrack().getStationId(), getTrack().getTrackId(), getTrack().getBitrate());
			
			boolean stored = commitPrefetchInfo(info, resultStream, totalWritten, isBg);
			// A failed store returns -1, which differs from the 0 returned when an existing entry
			// is reused.
			if (!stored) {
				totalWritten = -1;		//give up saving
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(sourceStream!=null)
				IOUtils.closeQuietly(sourceStream);
			
			if(resultStream!=null)
				IOUtils.closeQuietly(resultStream);
		}
		return totalWritten;
	}

	protected int loadStationInfo() {
		// Chunk size for reads: the crypto's chunk size when one is loaded, otherwise the buffer
		// size.
		return (crypto!=null?crypto.getChunkSize():bufferSize);
	}

	protected void buildCache(PrefetchInfo info, ByteArrayOutputStream bufferStream, InputStream inputStream) throws IOException{
		boolean reset = false;
		
		// Copies at most the bytes the buffer has written so far; e.g. with 250000 written and
		// 102400-byte chunks, the third read brings the count to 307200 and is cut to 45200 bytes,
		// so the loop stops at exactly 250000.
		long previewBytes = getWrittenBytes();
		byte [] buffer = new byte[loadStationInfo()];
		long totalWritten = 0;
		
		long n = -1;
		while(reset == false &&  (n = inputStream.read(buffer)) != -1) {
			totalWritten += n;
			
			if (totalWritten > previewBytes) {
				n -= totalWritten - previewBytes;
				reset = true;
			}
			
			writeEncoded(bufferStream, buffer, (int) n);
		}
		// makeCacheByte runs once after the copy, whether or not the last chunk was cut.
		makeCacheByte();
	}
	
	protected boolean commitPrefetchInfo(PrefetchInfo info, ByteArrayOutputStream bufferStream, int totalLength, boolean isBg) {
		boolean stored = false;
		// Returns false without saving when the info or the stream is null.
		if(info != null && bufferStream != null) {
			if(crypto != null) {
				info.setAlgorithm(crypto.getAlgorithm());
			}
			
			// The entry always starts at position 0, records both the length and the byte size,
			// and is marked cached only if the time calculator is ready.
			info.setStartPositions(0, 0);
			info.setLengths(totalLength, bufferStream.size());
			info.setCached(timeCalculator.isReady());
			
			stored = prefetchInventory.savePrefetchData(info, bufferStream, 0, bufferStream.size(), isBg);
		}
		return stored;
	}
	
	protected void writeEncoded(OutputStream bufferStream, byte [] buffer, int n) throws IOException {
		if(crypto != null) {
			if (codecBuffer == null) {
				// The buffer is sized from the first buffer length it sees and then kept, so later
				// calls must pass buffers no longer than that for the output to fit.
				codecBuffer = new byte[crypto.getOutputSize(buffer.length)];
			}
			// Only n bytes are encrypted, and the size the crypto returns says how many output
			// bytes to write.
			int outputSize = crypto.encrypt(buffer, 0, codecBuffer, n);

			bufferStream.write(codecBuffer, 0, outputSize);
		} else {
			bufferStream.write(buffer, 0, n);
		}
	}
	
	@Override
	protected void requestChunk() {
		SongDownloadManager.SongPriority priority = isReady() ? SongDownloadManager.SongPriority.PRIORITY_CURRENT_SONG : SongDownloadManager.SongPriority.PRIORITY_PREFETCH_NEXTSONG;
	
		int minBytes = 28000;
		// An mp3 in LPA mode needs 80000 and any other track 28000; a track shorter than the
		// chosen minimum requests 0, e.g. a duration of 20000 with the default.
		if (track.getEncoding().equalsIgnoreCase("mp3") && isLpaMode()) {
			minBytes = 80000;
		}
		
		if ((int)track.getDuration() < minBytes) {
			minBytes = 0;
		}
		
		downloader.requestChunkDownload(track, priority, (int)getDownloadedBytes(), MediaUtil.calculateFileSize(minBytes, track.getBitrate()));
	}

	@Override
	protected boolean shouldDownloadStream(int downloadedSize) {
		boolean finish = false;
		
		// The check runs only once something has been downloaded and the time calculator is not
		// yet ready. It returns true while the buffered duration is at or below 23000, or 55000
		// for an mp3 in LPA mode.
		if (downloadedSize > 0 && !this.timeCalculator.isReady()) {
			long threshold = 23000L;
			
			if ((track.getEncoding().equalsIgnoreCase("mp3")) && isLpaMode()) {
				threshold =	55000L;
			}

			finish = getBufferedDuration() <= threshold;
			if (finish) {
				MLog.info(getLogTag(), "hitMinimumAudioBuffer", "hit minimum buffer!!");
			}
		}
		
		return finish;
	}

	@Override
	protected void downloadStream(long toTime) {
		int requiredBytes = 0;
		// A minimum is requested only during the first 23000 of playback: LPA mode asks for the
		// size of 80000, otherwise the size of 28000 less toTime, floored at 0. E.g. a size of
		// 112000 with toTime 50000 gives 62000; later requests carry 0.
		if (getElapsedTime() < 23000) {
			if (isLpaMode()) {
				requiredBytes = MediaUtil.calculateFileSize(80000L, track.getBitrate());
			} else {
				requiredBytes = (int) (MediaUtil.calculateFileSize(28000L, track.getBitrate()) - toTime);
			}
			
			if (requiredBytes < 0) {
				requiredBytes = 0;
			}
		}
		
		// toTime is passed as the byte offset where the download resumes.
		downloader.requestChunkDownload(track, SongDownloadManager.SongPriority.PRIORITY_CURRENT_SONG, (int)toTime, requiredBytes);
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
				return MediaUtil.calculateBitrate(getCurrentBytes(), track.getBitrate()) - getStartOffset();
			}
		};
	}

	@Override
	protected int loadCacheStream(PrefetchInfo info, PreviewInfo previewInfo, long startOffset) {
		int totalWritten = 0;
		InputStream fis = null;	
		if(info != null && info.getUrl() != null){
			MLog.startProfiling(getLogTag() + "loadCacheStream");
			try{
				fis = openPrefetchStream(info);
				byte [] buffer = new byte[crypto!=null?crypto.getChunkSize():4096*25];

				MLog.startProfiling(getLogTag() + "prepare buffer stream");
				// Header handling consumes the start of the stream, and the count it returns seeds
				// the running total.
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
