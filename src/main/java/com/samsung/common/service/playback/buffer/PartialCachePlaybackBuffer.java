/*
 * Playback buffer that keeps only part of a track and caches a window of it that starts at the
 * previous offset. Its time calculator shifts positions by the prefetched size, so local positions
 * count from the end of the cached part. While playback runs, pollingInternal overwrites
 * already-played bytes of the buffer file with zeros. saveCacheStream skips to the current
 * position in the downloaded file, and copyStreamToCache copies a bounded window through
 * writeDecoded. finishCacheSave then records that window's start time and byte offset in the
 * prefetch inventory. A failed header search deletes the entry and seeks back to the previous
 * offset.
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

public class PartialCachePlaybackBuffer extends AbsPlaybackBuffer
{
  private byte[] convertBuffer = null;
  private int pendingBytes = 0;
  private String cacheDirectory = null;
  private String tempFilePath = null;
  private int bytesWritten = 0;

  public PartialCachePlaybackBuffer(Context context, Looper looper, IPlayerCallback playerCallback, IPlaybackBufferCallback callback, IBufferCodecHandler codecHandler, boolean live, Track track, boolean cacheEnabled)
  {
    super(context, looper, playerCallback, callback, codecHandler, live, track, cacheEnabled);
    // Cache directory under the app's private files directory.
    this.cacheDirectory = (this.context.getFilesDir() + "/radio/songs/");
  }

  @Override
  protected String getBufferName() {
    return "Partial";
  }

  @Override
  protected IMediaTimeCalculator createTimeCalculator()
  {
    IMediaTimeCalculator localIMediaTimeCalculator = new BaseMediaTimeCalculator()
    {
      @Override
      public void initFromPrefetch(PrefetchInfo info, PreviewInfo prefetchInfo)
      {
        super.initFromPrefetch(info, prefetchInfo);
        // After the base setup, the start time is set to the prefetched buffer size.
        this.startTime = (int)this.bufferSize;
      }

      @Override
      public int getRemaining() {
        // Unlike the full-cache buffer, the current offset is subtracted here rather than the
        // start offset.
        return MediaUtil.calculateBitrate(getCurrentBytes(), PartialCachePlaybackBuffer.this.getTrack().getBitrate()) - getOffset();
      }

      @Override
      public long toLocalPosition(long paramLong)
      {
        // Subtracts the prefetched size and clamps at zero. For example, with a buffered size of
        // 5000, position 3000 maps to 0 and position 8000 maps to 3000.
        long l = paramLong - this.bufferSize;
        return l > 0L ? l : 0L;
      }

      @Override
      public long getBufferedTime()
      {
        // Buffered time counts from the preview offset rather than from zero.
        return this.previewOffset + getElapsedTime();
      }
    };
    return localIMediaTimeCalculator;
  }

  @Override
  protected long getRetryThreshold()
  {
    return 20000L;
  }

  @Override
  protected int getMinBufferSize(long paramLong)
  {
    int i;
    if (isLpaMode())
    {
      // In LPA mode the minimum is the smaller of the sizes for the track duration and for 55000.
      // Otherwise the parent's rule applies.
      i = Math.min(MediaUtil.calculateFileSize(this.track.getDuration(), paramLong), MediaUtil.calculateFileSize(55000L, paramLong));
    }
    else
    {
      i = super.getMinBufferSize(paramLong);
    }
    return i;
  }

  @Override
  protected boolean shouldDownloadStream(int paramInt)
  {
    boolean bool = true;
    // A position of zero or less never triggers a download.
    if (paramInt <= 0)
    {
      bool = false;
      MLog.error(getLogTag(), "hitMinimumAudioBuffer", "position is under 0. so return false");
    }
    else
    {
      // The threshold is 22000, or 55000 for mp3 in LPA mode. Unlike the full-cache buffer,
      // readiness is not checked, so any positive position with buffered duration at or below the
      // threshold returns true.
      long l = 22000L;
      if ((this.track.getEncoding().equalsIgnoreCase("mp3")) && (isLpaMode()))
        l = 55000L;

      if (getBufferedDuration() <= l) {
        bool = true;
        MLog.info(getLogTag(), "hitMinimumAudioBuffer", "hit minimum buffer!!");
      } else {
        bool = false;
      }
    }
    return bool;
  }

  @Override
  protected void requestChunk()
  {
    SongDownloadManager.SongPriority localSongPriority = isReady() ? SongDownloadManager.SongPriority.PRIORITY_CURRENT_SONG : SongDownloadManager.SongPriority.PRIORITY_PREFETCH_NEXTSONG;
    // The cap is 20000, or 80000 for mp3 in LPA mode. The zero check below always compares against
    // 20000, so an mp3 LPA track of 50000 still asks for the size of 80000.
    int i = 20000;
    if (this.track.getEncoding().equalsIgnoreCase("mp3"))
      if (isLpaMode())
        i = 80000;
    int j = i;
    if ((int)this.track.getDuration() < 20000)
      j = 0;
    this.downloader.requestChunkDownload(this.track, localSongPriority, (int)getDownloadedBytes(), MediaUtil.calculateFileSize(j, this.track.getBitrate()));
  }

  @Override
  protected boolean pollingInternal()
  {
    // Cleanup runs only when the parent's polling step returns true.
    boolean i = super.pollingInternal();
    if (i)
    {
      int rm = getPosition();
      // Runs when the position falls within the first 500 of each 10000 step. Because the check
      // repeats on every poll, it can run several times in that window. For example, 30200
      // qualifies (200 < 500) but 30600 does not.
      if (rm % 10000 < 500)
      {
        String uri = this.filePath;
        // Zeros from the start of the buffer file up to the byte size for the position minus 3000.
        // For example, at 30200 everything before the size for 27200 is cleared.
        int size = MediaUtil.calculateFileSize(rm - 3000, this.track.getBitrate());
        IOUtils.writeZerosAtOffset(uri, 0, size);
        MLog.info(getLogTag(), "pollingInternal", "clean up previous offset");
      }
    }
    return i;
  }

  @Override
  protected void downloadStream(long paramLong)
  {
    // Every on-demand download asks for the byte size of 30000 at the track bitrate, starting from
    // the given offset.
    this.downloader.requestChunkDownload(this.track, SongDownloadManager.SongPriority.PRIORITY_CURRENT_SONG, (int)paramLong, MediaUtil.calculateFileSize(30000L, this.track.getBitrate()));
  }

  @Override
  protected int loadCacheStream(PrefetchInfo paramPrefetchInfo, PreviewInfo paramPreviewInfo, long paramLong)
  {
    return loadOnlineCacheStream(paramPrefetchInfo, paramPreviewInfo, paramLong);
  }

  /**
   * Same flow as the full-cache load. It also resets bytesWritten, and it returns the header-skip
   * count plus all bytes read, or 0 when the info or URL is missing.
   */
  protected int loadOnlineCacheStream(PrefetchInfo paramPrefetchInfo, PreviewInfo paramPreviewInfo, long paramLong)
  {
    InputStream localInputStream;
    int l;
    int i = 0;
    if ((paramPrefetchInfo != null) && (paramPrefetchInfo.getUrl() != null))
    {
      this.bytesWritten = 0;
      localInputStream = null;
      MLog.startProfiling(getLogTag() + "loadOnlineCacheStream");
      try
      {
        localInputStream = openPrefetchStream(paramPrefetchInfo);
        byte[] arrayOfByte = new byte[(this.crypto == null) ? 102400 : this.crypto.getChunkSize()];
        i = this.codecHandler.skipToHeader(localInputStream, this);
        while (true)
        {
          l = localInputStream.read(arrayOfByte);
          if (l == -1)
            break;
          if (l > 0)
            write(arrayOfByte, 0, l, false);
          i += l;
          MLog.info(getLogTag(), "loadOnlineCacheStream", "totalWritten - " + i);
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        if (localInputStream != null)
          IOUtils.closeQuietly(localInputStream);
      }
      MLog.endProfiling(getLogTag() + "loadOnlineCacheStream", "done");
    }
    else
    {
      MLog.error(getLogTag(), "loadOnlineCacheStream", "no prefetch file!!");
    }
    return i;
  }

  @Override
  protected boolean fillPaddingToFile(String path, Track track)
  {
    // Zero-fills the file to the size for the track duration plus 20000. The size comes from this
    // buffer's track, not from the track argument.
    int i = MediaUtil.calculateFileSize((int)this.track.getDuration() + 20000, (int)this.track.getBitrate());
    boolean bool = IOUtils.zeroOutFile(path, i);
    MLog.info(getLogTag(), "fillPaddingToFile", "file zeroed out!");
    return bool;
  }

  @Override
  public boolean isCacheEnabled()
  {
    // Always false. Because of this, saveCacheStream returns early for any existing cached entry.
    return false;
  }

  @Override
  protected void onSaveCacheStream(File file, Track track, boolean paramBoolean)
  {
    // Saves only when there is no previous offset or the flag is set. Otherwise the stored entry
    // for this track is deleted, so no partial cache is left behind.
    if ((getPreviousOffset() <= 0L) || (paramBoolean))
      super.onSaveCacheStream(file, track, paramBoolean);
    else {
      MLog.info(getLogTag(), "onSaveCacheStream", "do not save cache. ");
      if (this.prefetchInventory != null)
        this.prefetchInventory.deletePrefetch(this.track.getStationId(), this.track.getTrackId(), this.track.getBitrate());
    }
  }

  /**
   * Expects a non-null info and stream, since neither is checked. The start positions record the
   * previous offset as a time and as a byte size at the track bitrate.
   */
  protected boolean finishCacheSave(PrefetchInfo paramPrefetchInfo, ByteArrayOutputStream paramByteArrayOutputStream, int paramInt, boolean paramBoolean)
  {
    if (this.crypto != null)
      paramPrefetchInfo.setAlgorithm(this.crypto.getAlgorithm());
    int i = MediaUtil.calculateFileSize(getPreviousOffset(), getTrack().getBitrate());
    paramPrefetchInfo.setStartPositions(getPreviousOffset(), i);
    paramPrefetchInfo.setLengths(paramInt, paramByteArrayOutputStream.size());
    paramPrefetchInfo.setCached(this.timeCalculator.isReady());
    return this.prefetchInventory.savePrefetchData(paramPrefetchInfo, paramByteArrayOutputStream, 0, paramByteArrayOutputStream.size(), paramBoolean);
  }

  @Override
  protected int saveCacheStream(File file, int totalBytes, boolean b) {
    int j;
    ByteArrayOutputStream localByteArrayOutputStream = null;
    InputStream localInputStream = null;
    int i = 0;
    PrefetchInfo localPrefetchInfo = this.prefetchInventory.getPrefetchInfo(getTrack().getStationId(), getTrack().getTrackId(), getTrack().getBitrate());
    boolean bool = isCacheEnabled();
    if (localPrefetchInfo != null && localPrefetchInfo.isCached()) {
      CryptoFactory.Algorithm localAlgorithm = localPrefetchInfo.getAlgorithm();
      // With caching disabled, j is always 0 here, so any cached entry only has its info saved
      // again.
      if ((CryptoFactory.Algorithm.INVALID.equals(localAlgorithm)) && (bool))
        j = 1;
      else {
        j = 0;
      }
      if (j == 0)
      {
        MLog.info(getLogTag(), "saveCacheStream", "already saved full stream");
        this.prefetchInventory.savePrefetchInfo(localPrefetchInfo);
        return i;
      }
      MLog.error(getLogTag(), "saveCacheStream", "already saved full stream but crypto type is different");
    }
    boolean saved = false;
    try
    {
      localInputStream =  new FileInputStream(file);
      localByteArrayOutputStream = new ByteArrayOutputStream();

      loadCrypto();
      // When no entry exists yet, a new info is created so that copyStreamToCache, which returns
      // early on null info, still copies.
      if (localPrefetchInfo == null)
      {
        localPrefetchInfo = PrefetchInfo.createInfo(this.track.getStationId(), this.track.getTrackId(), this.track.getBitrate());
        MLog.info(getLogTag(), "saveCacheStream", "not saved yet. so create info");
      }

      copyStreamToCache(localPrefetchInfo, localByteArrayOutputStream, localInputStream);
      totalBytes = MediaUtil.calculateBitrate(localByteArrayOutputStream.size(), getTrack().getBitrate());
      MLog.info(getLogTag(), "saveCacheStream", "cache byte - " + localByteArrayOutputStream.size() + ", length - " + totalBytes + ", startTime - " + getPreviousOffset());
      saved = finishCacheSave(localPrefetchInfo, localByteArrayOutputStream, totalBytes, b);
      if (!saved)
        i = -1;
    } catch (Exception localException) {
      localException.printStackTrace();
    }
    finally
    {
      if (localInputStream != null)
        IOUtils.closeQuietly(localInputStream);
      if (localByteArrayOutputStream != null)
        IOUtils.closeQuietly(localByteArrayOutputStream);
    }
    return i;
  }

  protected void copyStreamToCache(PrefetchInfo info, ByteArrayOutputStream os, InputStream is)
    throws IOException
  {
    if ((info == null) || (os == null) || (is == null))
      return;
    // Skips the input to the byte size of the current playback position, so only data from the
    // play head onward is cached.
    int i = MediaUtil.calculateFileSize(getPosition(), getTrack().getBitrate());
    MLog.info(getLogTag(), "makeCacheStream", "available - " + is.available());

    if (is.skip(i) < 0L)
    {
      throw new IOException("end of stream reached");
    }

    long j = getDownloadedBytes();
    // Bytes available past the skip point are capped at the size for 38000. Any excess is dropped
    // from the start of the window, and the info offset is moved back by the dropped amount. For
    // example, with 1000 written, 200 skipped and a cap of 500, 300 bytes are dropped and the
    // offset becomes the downloaded count minus 300.
    int k = (int)getWrittenBytes() - i;
    int l = 0;
    int maxByteAmount = MediaUtil.calculateFileSize(38000L, this.track.getBitrate());
    if (k > maxByteAmount)
    {
      l = k - maxByteAmount;
      MLog.info(getLogTag(), "makeCacheStream", "throw out " + l + " bytes");
      k = maxByteAmount;
    }

    info.setOffset(j - l);

    boolean bMax = false;
    byte[] arrayOfByte = new byte[this.bufferSize];
    int m  = 0;
    int n = 0;
    while (((n = is.read(arrayOfByte)) != -1) && (!(bMax)))
    {
      m += n;
      // The crossing read is cut back to end exactly at the window size, and the loop stops on the
      // next check.
      if (m >= k)
      {
        n -= (m - k);
        bMax = true;
      }

      writeDecoded(os, arrayOfByte, n);
    }
    makeCacheByte();
  }

  /**
   * Encrypts each chunk into the shared output buffer when crypto is present. That buffer is sized
   * from the first array passed in, so later arrays must fit it.
   */
  protected void writeDecoded(OutputStream os, byte[] paramArrayOfByte, int length)
    throws IOException
  {
    int i;
    if (this.crypto != null)
    {
      if (this.convertBuffer == null)
        this.convertBuffer = new byte[this.crypto.getOutputSize(paramArrayOfByte.length)];
      i = this.crypto.encrypt(paramArrayOfByte, 0, this.convertBuffer, length);
      os.write(this.convertBuffer, 0, i);
    }
    else
    {
      os.write(paramArrayOfByte, 0, length);
    }
  }

  @Override
  public synchronized void seekTo2(boolean paramBoolean1, int paramInt, boolean paramBoolean2, boolean paramBoolean3)
  {
    // Always passes true as the third argument, whatever the caller gave.
    super.seekTo2(paramBoolean1, paramInt, true, paramBoolean3);
  }

  @Override
  public void onProgress(int paramInt1, int paramInt2, boolean paramBoolean)
  {
    super.onProgress(paramInt1, paramInt2, paramBoolean);
  }


  @Override
  public void onHeaderNotFound()
  {
    super.onHeaderNotFound();
    MLog.error(getLogTag(), "onHeaderFindError", "header find failed.");
    // At log level 5 and above, the prefetch file, the database and a logcat dump are copied to
    // the external cache directory under the track ID.
    if (MLog.isLoggable(5))
    {
      if (this.prefetchInventory != null)
      {
        PrefetchInfo localPrefetchInfo = this.prefetchInventory.getPrefetchInfo(this.track.getStationId(), this.track.getTrackId(), this.track.getBitrate());
        MLog.error(getLogTag(), "onHeaderFindError", "copy debug file");
        if (localPrefetchInfo != null)
        {
          IOUtils.copyFile(localPrefetchInfo.getUrl(), this.context.getExternalCacheDir().getAbsolutePath() + "/" + this.track.getTrackId() + "_header_find");
          IOUtils.copyFile(this.context.getDatabasePath("samsung.radio.pizza.db").getAbsolutePath(), this.context.getExternalCacheDir().getAbsolutePath() + "/" + this.track.getTrackId() + "_header_find.db");
        } else {
          MLog.error(getLogTag(), "onHeaderFindError", "info is null");
        }
      }
      IOUtils.dumpLogcatWithName(this.context, this.context.getExternalCacheDir().getAbsolutePath() + "/logs/", this.track.getTrackId() + "_header_find");
    }
    // The stored entry is deleted, and playback then seeks again from the previous offset.
    if (this.prefetchInventory != null)
      this.prefetchInventory.deletePrefetch(this.track.getStationId(), this.track.getTrackId(), this.track.getBitrate());
    seekTo2(false, (int)getPreviousOffset(), true, true);
  }
}
