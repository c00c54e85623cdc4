/*
 * Playback buffer that downloads a whole track and stores the complete stream as a single cache
 * entry. A custom time calculator works out remaining time from the player duration for local
 * tracks, or from bytes and bitrate for other tracks. The sizing and download hooks pick chunk
 * sizes from the track encoding, LPA mode and the user's subscription state. saveCacheStream reads
 * the downloaded file through copyStreamToCache, which sends each chunk through writeDecoded into
 * memory. finishCacheSave then stores that memory in the prefetch inventory with zero start
 * positions. loadCacheStream replays a stored entry into the buffer, starting at the codec header.
 */
package com.samsung.common.service.playback.buffer;

import android.content.Context;
import android.os.Looper;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.Track;
import com.samsung.common.model.UserInfo;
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

public class ModFullCachePlaybackBuffer extends AbsPlaybackBuffer
{
  /**
   * Output buffer for encryption, created lazily on the first writeDecoded call and reused after
   * that.
   */
  private byte[] convertBuffer = null;

  public ModFullCachePlaybackBuffer(Context context, Looper looper, IPlayerCallback playerCallback, IPlaybackBufferCallback callback, IBufferCodecHandler codecHandler, boolean lpaMode, Track track, boolean cacheEnabled)
  {
    super(context, looper, playerCallback, callback, codecHandler, lpaMode, track, cacheEnabled);
  }

  @Override
  protected String getBufferName()
  {
    return "ModFull";
  }

  @Override
  protected IMediaTimeCalculator createTimeCalculator()
  {
    return new BaseMediaTimeCalculator()
    {
      @Override
      public int getRemaining()
      {
        // A local track takes its remaining time from the attached player's duration, and gives 0
        // when no player is attached. Any other track converts the current byte count at the track
        // bitrate. Both branches subtract the start offset.
        return this.track.isLocalTrack() ? (ModFullCachePlaybackBuffer.this.player == null ? 0 : (int)ModFullCachePlaybackBuffer.this.player.getDuration() - getStartOffset()) : MediaUtil.calculateBitrate(getCurrentBytes(), this.track.getBitrate()) - getStartOffset();
      }

      @Override
      public long toLocalPosition(long paramLong)
      {
        // Byte positions are used unchanged, because a full-cache stream starts at byte 0 of the
        // track.
        return paramLong;
      }
    };
  }

  @Override
  protected int getMinBufferSize(long paramLong)
  {
    int i;
    // In LPA mode the minimum is the smaller of the sizes for the whole track duration and for
    // 55000, so short tracks need less. Otherwise the size for 28000 at the given bitrate is used.
    if (isLpaMode())
      i = Math.min(MediaUtil.calculateFileSize(this.track.getDuration(), paramLong), MediaUtil.calculateFileSize(55000L, paramLong));
    else
      i = MediaUtil.calculateFileSize(28000L, paramLong);
    return i;
  }

  @Override
  protected boolean shouldDownloadStream(int paramInt)
  {
    boolean flag1 = false;
    long l = 27500L;
    // Returns true only when the argument is positive and the time calculator is not yet ready.
    // Within this branch isReady() is false, so the condition below reduces to "buffered duration
    // above the threshold and station not MOD". A MOD station therefore always reports a hit here.
    if ((paramInt > 0) && (!this.timeCalculator.isReady())) {
      // The threshold starts at 27500 and becomes 55000 for mp3 tracks in LPA mode.
      if ((this.track.getEncoding().equalsIgnoreCase("mp3")) && (isLpaMode()))
        l = 55000L;
      if ((getBufferedDuration() > l) && ((!"MOD".equals(this.track.getStationId())) || (this.timeCalculator.isReady()))) {
        flag1 = false;
      } else {
        MLog.info(getLogTag(), "hitMinimumAudioBuffer", "hit minimum buffer!!");
        flag1 = true;
      }
    }
    return flag1;
  }

  @Override
  protected void downloadStream(long paramLong)
  {
    int j;
    // Extra length is added only while the previous offset is below 27500. Outside LPA mode the
    // requested start offset is subtracted from the size for 28000. For example, a size of 450000
    // with an offset of 500000 gives -50000, which the next check clamps to 0.
    if (getPreviousOffset() < 27500) {
      j = MediaUtil.calculateFileSize(isLpaMode() ? 80000L : 28000L, this.track.getBitrate());
      if (!isLpaMode())
        j = (int)(j - paramLong);
      UserInfo localUserInfo = SamsungLogin.getInstance().getUserInfo();
      // A logged-in user without a subscription always gets a length of 0. A null UserInfo leaves
      // the length unchanged.
      if ((j < 0) || ((localUserInfo != null) && (!(localUserInfo.getIsSubscriptionUser()))))
        j = 0;
    } else {
      j = 0;
    }
    this.downloader.requestChunkDownload(this.track, SongDownloadManager.SongPriority.PRIORITY_CURRENT_SONG, (int)paramLong, j);
  }

  @Override
  protected void requestChunk()
  {
    int i = 28000;
    // The current-song priority is used once the buffer is ready; before that the request goes at
    // the prefetch priority.
    SongDownloadManager.SongPriority localSongPriority = isReady() ? SongDownloadManager.SongPriority.PRIORITY_CURRENT_SONG : SongDownloadManager.SongPriority.PRIORITY_PREFETCH_NEXTSONG;
    if ((this.track.getEncoding().equalsIgnoreCase("mp3")) && (isLpaMode()))
      i = 80000;
    UserInfo localUserInfo = SamsungLogin.getInstance().getUserInfo();
    int j = i;
    // The length becomes 0 when the track's nonzero duration is shorter than the cap, or when the
    // user is logged in without a subscription. A duration of 0 keeps the cap. The request always
    // starts at the bytes already downloaded.
    if ((((int)this.track.getDuration() < j) && ((int)this.track.getDuration() != 0)) || ((localUserInfo != null) && (!(localUserInfo.getIsSubscriptionUser()))))
      j = 0;
    this.downloader.requestChunkDownload(this.track, localSongPriority, (int)getDownloadedBytes(), MediaUtil.calculateFileSize(j, this.track.getBitrate()));
  }

  /**
   * Copies at most getWrittenBytes() bytes from the input into the output through writeDecoded.
   * The prefetch info argument is not read here. makeCacheByte runs after the copy, including when
   * the limit was reached early.
   */
  protected void copyStreamToCache(PrefetchInfo paramPrefetchInfo, ByteArrayOutputStream paramByteArrayOutputStream, InputStream paramInputStream)
    throws IOException
  {
    boolean i = false;
    long l = getWrittenBytes();
    byte[] arrayOfByte = new byte[getReadBufferSize()];
    long total = 0L;
    long j;
    while ((!(i)) && ((j = paramInputStream.read(arrayOfByte)) != -1))
    {
      total += j;
      // The chunk that crosses the limit is cut back so the total written equals the limit
      // exactly. For example, with a limit of 250 and 100-byte reads, the third read brings the
      // total to 300, so j becomes 100 - 50 = 50 and copying stops.
      if (total > l)
      {
        j -= total - l;
        i = true;
      }
      writeDecoded(paramByteArrayOutputStream, arrayOfByte, (int)j);
    }
    makeCacheByte();
  }

  /**
   * Returns false without saving when the info or the stream is null. Otherwise it records the
   * crypto algorithm, the zero start positions and the given length alongside the stored byte
   * count, and returns the inventory's result.
   */
  protected boolean finishCacheSave(PrefetchInfo paramPrefetchInfo, ByteArrayOutputStream paramByteArrayOutputStream, int paramInt, boolean paramBoolean)
  {
    boolean i = false;
    if ((paramPrefetchInfo != null) && (paramByteArrayOutputStream != null))
    {
      if (this.crypto != null)
        paramPrefetchInfo.setAlgorithm(this.crypto.getAlgorithm());
      paramPrefetchInfo.setStartPositions(0L, 0L);
      paramPrefetchInfo.setLengths(paramInt, paramByteArrayOutputStream.size());
      // The entry is marked cached only if the time calculator is ready at save time.
      paramPrefetchInfo.setCached(this.timeCalculator.isReady());
      i = this.prefetchInventory.savePrefetchData(paramPrefetchInfo, paramByteArrayOutputStream, 0, paramByteArrayOutputStream.size(), paramBoolean);
    }
    return i;
  }

  /**
   * Despite the name, this encrypts each chunk when a crypto instance is present and writes plain
   * bytes otherwise.
   */
  protected void writeDecoded(OutputStream paramOutputStream, byte[] paramArrayOfByte, int paramInt)
    throws IOException
  {
    int i;
    if (this.crypto != null)
    {
      if (this.convertBuffer == null)
        this.convertBuffer = new byte[this.crypto.getOutputSize(paramArrayOfByte.length)];
      i = this.crypto.encrypt(paramArrayOfByte, 0, this.convertBuffer, paramInt);
      paramOutputStream.write(this.convertBuffer, 0, i);
    }
    else
    {
      paramOutputStream.write(paramArrayOfByte, 0, paramInt);
    }
  }

  /**
   * Returns the number of bytes counted: the header-skip result plus every byte read afterwards.
   * It returns 0 when the info or its URL is missing. After an exception, the count reached so far
   * is returned and the stream is still closed.
   */
  @Override
  protected int loadCacheStream(PrefetchInfo paramPrefetchInfo, PreviewInfo paramPreviewInfo, long paramLong)
  {
    InputStream localInputStream = null;
    int i = 0;
    if ((paramPrefetchInfo != null) && (paramPrefetchInfo.getUrl() != null))
    {
      MLog.startProfiling(getLogTag() + "loadCacheStream");
      try
      {
        localInputStream = openPrefetchStream(paramPrefetchInfo);
        // Reads match the crypto chunk size when crypto is present and use 102400 bytes otherwise.
        byte[] arrayOfByte = new byte[(this.crypto == null) ? 102400 : this.crypto.getChunkSize()];
        MLog.startProfiling(getLogTag() + "prepare buffer stream");
        // The codec handler consumes the stream up to the header, and its return value starts the
        // byte count.
        i = this.codecHandler.skipToHeader(localInputStream, this);
        MLog.endProfiling(getLogTag() + "prepare buffer stream", "totalWritten - " + i);
        MLog.startProfiling(getLogTag() + "read/write");
        while (true)
        {
          int l = localInputStream.read(arrayOfByte);
          if (l == -1)
            break;
          if (l > 0)
            write(arrayOfByte, 0, l, false);
          i += l;
          MLog.info(getLogTag(), "loadCacheStream", "totalWritten - " + i);
        }
        MLog.endProfiling(getLogTag() + "read/write", "done. totalWritte - " + i);
      }
      catch (Exception localException1)
      {
        localException1.printStackTrace();
      }
      finally
      {
        if (localInputStream != null)
          IOUtils.closeQuietly(localInputStream);
      }
      MLog.endProfiling(getLogTag() + "loadCacheStream", "done");
    }
    else
    {
      MLog.error(getLogTag(), "loadCacheStream", "no prefetch file!!");
    }
    return i;
  }

  /**
   * The read size for copyStreamToCache: the buffer's own size, or the crypto chunk size so that
   * each encrypted chunk matches a whole read.
   */
  protected int getReadBufferSize()
  {
    return (this.crypto == null) ? this.bufferSize : this.crypto.getChunkSize();
  }

  @Override
  protected int saveCacheStream(File file, int cacheSize, boolean paramBoolean)
  {
    int i = 0;
    if (this.track.isLocalTrack()) {
      MLog.info(getLogTag(), "saveCacheStream", "local track do not save");
    } else if (this.writeFailed) {
      MLog.info(getLogTag(), "saveCacheStream", "If download Interrupted, do not save cache");
      // Clearing the flag lets the next save attempt go ahead.
      this.writeFailed = false;
    } else {
      if (this.track.isLocalTrack())
        this.track.setStationId("LOCAL");
      else
        this.track.setStationId("MOD");
      // The lookup uses the station ID that was just set, so an existing entry is found under MOD.
      PrefetchInfo cachedInfo = this.prefetchInventory.getPrefetchInfo(this.track.getStationId(), getTrack().getTrackId(), getTrack().getBitrate());
      boolean cacheEnabled = isCacheEnabled();
      if ((cachedInfo != null) && (cachedInfo.isCached())) {
        CryptoFactory.Algorithm algorithm = cachedInfo.getAlgorithm();
        // An existing entry is kept, and its info saved again, when its algorithm is valid or
        // caching is disabled. Only an INVALID algorithm with caching enabled falls through to a
        // rewrite.
        if ((!(CryptoFactory.Algorithm.INVALID.equals(algorithm))) || (!(cacheEnabled)))
        {
          MLog.info(getLogTag(), "saveCacheStream", "already saved full stream");
          this.prefetchInventory.savePrefetchInfo(cachedInfo);
          return 0;
        }

        MLog.error(getLogTag(), "saveCacheStream", "already saved full stream but crypto type is different");
      }

      boolean bool = false;
      FileInputStream localFileInputStream = null;
      ByteArrayOutputStream localByteArrayOutputStream = null;
      try {
        localFileInputStream = new FileInputStream(file);
        localByteArrayOutputStream = new ByteArrayOutputStream();
        // Loads the crypto instance before copying, so writeDecoded and finishCacheSave see the
        // current algorithm.
        loadCrypto();
        copyStreamToCache(cachedInfo, localByteArrayOutputStream, localFileInputStream);
        // The stored byte count is converted back to a length at the track bitrate. This length is
        // passed to finishCacheSave and returned.
        int length = MediaUtil.calculateBitrate(localByteArrayOutputStream.size(), getTrack().getBitrate());
        if (cachedInfo != null)
          MLog.info(getLogTag(), "saveCacheStream", cachedInfo.toString());
        MLog.info(getLogTag(), "saveCacheStream", "cache byte - " + localByteArrayOutputStream.size() + ", length - " + length + ", startTime - " + getPreviousOffset());
        // A new info object is always used for the save, even when an entry was found above.
        PrefetchInfo localPrefetchInfo = PrefetchInfo.createInfo(getTrack().getStationId(), getTrack().getTrackId(), getTrack().getBitrate());
        // the length is only reported once the save itself has been attempted
        i = length;
        bool = finishCacheSave(localPrefetchInfo, localByteArrayOutputStream, i, true);
        if (!bool) {
          i = -1;
        }
      } catch (Exception localException) {
        localException.printStackTrace();
      }
      finally
      {
        if (localFileInputStream != null)
          IOUtils.closeQuietly(localFileInputStream);
        if (localByteArrayOutputStream != null)
          IOUtils.closeQuietly(localByteArrayOutputStream);
      }
    }
    return i;
  }
}
