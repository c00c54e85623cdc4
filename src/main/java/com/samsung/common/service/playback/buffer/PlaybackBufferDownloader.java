/*
 * Connects one playback buffer to the song download manager. requestChunkDownload validates the
 * track and its URL, then either parks the request and asks the callback to hold the player, or
 * starts a download with this object as the download callback. The manager then drives
 * onDataReceived, which streams bytes into the buffer, marks completion, corrects the stored
 * duration and clears the request flags; onError counts failures and either re-requests from the
 * downloaded offset, schedules polling on the buffer, or tells it to play. The
 * mIsDownloadRequested flag keeps at most one download in flight per instance.
 */
package com.samsung.common.service.playback.buffer;

import android.os.SystemClock;

import com.samsung.common.constant.AppConstants;
import com.samsung.common.model.AudioQuality;
import com.samsung.common.model.Track;
import com.samsung.common.provider.dao.StationTrackDAO;
import com.samsung.common.service.download.IDownloadInterfaceCallback;
import com.samsung.common.service.download.IDownloadManager;
import com.samsung.common.service.download.IDownloadManager.IPriority;
import com.samsung.common.service.download.SongDownloadManager;
import com.samsung.common.service.download.SongDownloadManager.DownloadTrack;
import com.samsung.common.service.download.SongDownloadManager.SongPriority;
import com.samsung.common.service.utils.MediaUtil;
import com.samsung.common.util.ConvertSystemTime;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkDialogLauncher;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.settings.SettingManager;

import java.io.IOException;
import java.io.InputStream;

public class PlaybackBufferDownloader implements IDownloadInterfaceCallback<DownloadTrack> {

    /**
     * Set to the SongDownloadManager singleton in the constructor.
     */
    protected IDownloadManager<DownloadTrack> mDownloadManager;
    /**
     * True from startDownload until the stream has been fully read, the download is cancelled, or
     * an error arrives; while it is true, further requests start nothing.
     */
    private boolean mIsDownloadRequested;
    /**
     * Set when the URL is missing or expired, together with the saved priority, offset and length
     * of that request; cleared after a full read or through clearChunkPending.
     */
    private boolean mIsChunkPending;
    private IPriority mPriority;
    private int mOffset;
    private int mLength;
    private AbsPlaybackBuffer buffer = null;
    private IPlaybackBufferCallback callback = null;

    /**
     * Counts errors seen while the network is usable; the third one turns into a hard download
     * error.
     */
    private int mRetryCount = 0;
    /**
     * Length of the current streak of hard errors, used with mFirstErrorTime to decide when
     * onError makes the buffer play instead of polling.
     */
    private int mOldConsecutiveCount = 0;
    private long mFirstErrorTime = 0l;
    /**
     * Once true, requestChunkDownload refuses every request until setDownloadError(false) is
     * called.
     */
    private boolean mIsDownloadError = false;
    private int mLastErrorCode = 0;

    /**
     * Static, so one switch covers all instances; while false, onDataReceived copies data without
     * measuring download speed.
     */
    private static boolean sSpeedCheckEnabled = false;
    /**
     * Once shouldHoldPlayer has answered true, it is not asked again for this instance, because
     * nothing here clears the flag.
     */
    private boolean mIsCallbackNotified = false;
    /**
     * Checked between stream reads so a download in progress stops writing into a released buffer.
     */
    private boolean mReleased = false;

    public PlaybackBufferDownloader(AbsPlaybackBuffer buffer,
            IPlaybackBufferCallback callback) {
        mDownloadManager = SongDownloadManager.getInstance();
        mIsDownloadRequested = false;
        mIsChunkPending = false;
        mPriority = SongPriority.PRIORITY_CURRENT_SONG;
        mOffset = 0;
        mLength = 0;
        mRetryCount = 0;
        mOldConsecutiveCount = 0;
        mFirstErrorTime = 0l;
        mIsDownloadError = false;
        mLastErrorCode = 0;
        this.buffer = buffer;
        this.callback = callback;
    }

    public String getLogTag() {
        return this.buffer.getLogTag();
    }

    public boolean isDownloadError() {
        return mIsDownloadError;
    }

    /**
     * Also zeroes the retry count, so after a reset the downloader again allows two failures
     * before the third becomes a hard error.
     */
    public void setDownloadError(boolean downloadError) {
        this.mIsDownloadError = downloadError;
        mRetryCount = 0;
    }

    public boolean isDownloadRequested() {
        return mIsDownloadRequested;
    }

    public void resetErrorCount() {
        mRetryCount = 0;
    }

    public int getLastErrorCode() {
        return mLastErrorCode;
    }

    public boolean isChunkPending() {
        return mIsChunkPending;
    }

    public void release() {
        mReleased = true;
    }

    public void clearChunkPending() {
        mIsChunkPending = false;
    }

    /**
     * Returns true only when a download was just started or one is already in flight. It returns
     * false for a null track, the hard-error state, a dead buffer, a missing or expired URL, or a
     * null manager. When a download is already in flight, the new offset and length are dropped,
     * not queued.
     */
    public synchronized boolean requestChunkDownload(Track track, IPriority priority,
            int offset, int length) {
        boolean result = false;
        if (track == null) {
            MLog.error(getLogTag(), "requestChunkDownload","mTrack is null!!! ");
        } else if (mIsDownloadError) {
            MLog.error(getLogTag(), "requestChunkDownload","retry count exceed!!");
        } else if (!this.buffer.isAlive()) {
            MLog.error(getLogTag(), "requestChunkDownload","this instance are already released!");
        } else {
            String result_url = track.getAudioUrl();
            MLog.info(getLogTag(), "requestChunkDownloadExp", "DB  EXP : " + track.getUrlExp());

            // double-check url
            if (result_url == null || track.isUrlExpired()) {
                MLog.error(getLogTag(), "requestChunkDownload","url is null!! or expired!!");
                if (result_url != null && getLogTag() != null) {
                    MLog.trace(getLogTag(), "requestChunkDownload","url - " + result_url);
                }
                // Keeps the request so it can be retried once a valid URL is available.
                mIsChunkPending = true;
                mPriority = priority;
                mOffset = offset;
                mLength = length;
                if (this.callback != null) {
                    if (!mIsCallbackNotified)
                        mIsCallbackNotified = this.callback
                                .shouldHoldPlayer(this.buffer);
                } else {
                    MLog.error(getLogTag(), "requestChunkDownload","no callback!! so can't play it");
                }
            } else {
                // have valid url
                if (mDownloadManager != null) {
                    // Guards against starting a second download while one is in flight; the flag
                    // is cleared by onDataReceived, onCancelled or onError.
                    if (!mIsDownloadRequested) {
                        mIsDownloadRequested = true;
                        mDownloadManager.startDownload(
                                DownloadTrack.fromTrack(track, offset, length),
                                priority, this);
                        MLog.debug(getLogTag(), "requestChunkDownload", "request download. offset - " + offset + ", length - " + length);
                    } else {
                        MLog.debug(getLogTag(), "requestChunkDownload", "maybe some chunk downloading already requested. so waiting for download done");
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public void onStarted(DownloadTrack track) {
        MLog.info(getLogTag(), "onDownloadStarted", "");
    }

    @Override
    public void onDataReceived(DownloadTrack track, InputStream in) throws Exception {
        MLog.info(getLogTag(), "onChunkDownloaded", "start");

        Track buffer_track = this.buffer.getTrack();
        int server_len = track.getServerLength();
        // Expected duration derived from the server length and the track bitrate; it is compared
        // with the stored duration after the read.
        int exp_duration = MediaUtil.calculateBitrate(server_len, buffer_track.getBitrate());
        try {
            // Reads in blocks of 102400 bytes and writes each block to the buffer as it arrives.
            byte[] buffer = new byte[102400];
            int readLen = 0;

            if (!sSpeedCheckEnabled) {
                while ((readLen = in.read(buffer)) != -1 ) {
                    // Returning here skips the completion and flag handling below.
                    if (mReleased || !this.buffer.isAlive()) {
                        MLog.info(getLogTag(), "onChunkDownloaded", "release is called while downloading so stop download!!");
                        return;
                    }
                    this.buffer.write(buffer, 0, readLen, true);

                }   // end of while
            } else {
                int fluctuation = 0, chunkSize = 0, chunkCount = 0, downloadChunkSize = 0;
                long startTime = System.currentTimeMillis(), onGoingTime = 0;

                // Readiness is sampled once before the loop, so the speed check runs only if the
                // buffer was already ready when the download began.
                boolean result = this.buffer.isReady();
                AudioQuality[] preQualityList = AppConstants.audioQualities;
                int selectedIdx = SettingManager.getInstance(MilkApplication.getContext()).getInt(
                        "quality_when_listen", 0);
                while ((readLen = in.read(buffer)) != -1) {
                    if (mReleased || !this.buffer.isAlive()) {
                        MLog.info(getLogTag(), "onChunkDownloaded", "release is called while downloading so stop download!!");
                        return;
                    }
                    this.buffer.write(buffer, 0, readLen, true);
                    chunkSize += readLen;
                    downloadChunkSize = chunkSize;
                    chunkCount++;

                    // The check runs on every 15th read, only when more than one quality exists,
                    // the second quality has a bitrate, and the selected quality's short bitrate
                    // differs from the first entry's.
                    if (preQualityList.length > 1
                            && preQualityList[1].getBitrate() != null
                            // no need to check logic if hd streaming option off
                            && preQualityList[selectedIdx].getBitrateShort() != preQualityList[0]
                                    .getBitrateShort() && (chunkCount % 15) == 0) {
                        if (!result)
                            continue;
                        onGoingTime = System.currentTimeMillis();
                        MLog.info(getLogTag(), "onChunkDownloaded", "downloadChunkSize is " + downloadChunkSize);
                        MLog.info(getLogTag(), "onChunkDownloaded",
                                "startTime is " + startTime + " onGoingTime is " + onGoingTime);
                        // Bytes received divided by elapsed milliseconds since the download
                        // started; for example, 1,536,000 bytes over 12,000 ms gives 128.
                        int average = downloadChunkSize / (int) (onGoingTime - startTime);
                        MLog.info(getLogTag(), "onChunkDownloaded", "download speed is " + average);
                        int prefer_bitrate = preQualityList[selectedIdx].getBitrateShort();

                        // With a preferred bitrate of 320 the bar is 320/8 + 1 = 41, so an average
                        // of 30 shows the dialog; setting fluctuation to 1 limits the dialog to
                        // once per call.
                        if (average < ((prefer_bitrate / 8) + 1) && fluctuation == 0
                                && prefer_bitrate != preQualityList[0].getBitrateShort()) {
                            showAudioQualityDialog();
                            fluctuation = 1;
                        }

                    }
                }
            }
            MLog.info(getLogTag(), "onChunkDownloaded", "last read chunk - " + readLen);
            // Nudges the buffer after the stream ends, so playback can proceed on the new data.
            this.buffer.pokePlay(false);

            MLog.info(
                    getLogTag(),
                    "onChunkDownloaded",
                    "written - " + this.buffer.getDownloadedBytes() + ", total - "
                            + server_len + ", lastChunk - " + track.isLastChunk());
            // Treated as complete when the downloaded bytes reach server_len - 1 or the chunk is
            // marked last; for example, 4999 bytes of a 5000-byte track counts as complete.
            if (this.buffer.getDownloadedBytes() < server_len - 1
                    && !track.isLastChunk()) {
                MLog.info(getLogTag(), "onChunkDownloaded", "track is NOT fully downloaded!!");
            } else {
                this.buffer.getTimeCalculator().setCompleted(true);
                MLog.info(getLogTag(), "onChunkDownloaded", "track is fully downloaded");
            }

            // check diff of calculated duration
            if (exp_duration > 0
                    && Math.abs(buffer_track.getDuration() - exp_duration) > 1000) {
                MLog.info(getLogTag(), "onChunkDownloaded", "exp dudration - " + exp_duration + ", duration - " + buffer_track.getDuration());
                // priority to exp duration
                buffer_track.setDuration(exp_duration);
                StationTrackDAO.getInstance().updateDuration(buffer_track); // update duration.
            }

            // Clearing both flags lets the next requestChunkDownload start a new download.
            mIsDownloadRequested = false;
            mIsChunkPending = false;
            MLog.info(getLogTag(), "onChunkDownloaded", "end");
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private void showAudioQualityDialog() {
        MilkDialogLauncher.launchPage(MilkApplication.getContext().getApplicationContext(),
                "change_audioquality", null);
    }

    @Override
    public void onCancelled(DownloadTrack track) {
        MLog.info(getLogTag(), "onDownloadCancel", "");
        mIsDownloadRequested = false;
    }

    @Override
    public void onPaused(DownloadTrack track) {
        MLog.info(getLogTag(), "onDownloadPaused", "");
    }

    @Override
    public void onError(DownloadTrack track, int errorCode) {
        MLog.error(getLogTag(), "onDownloadError", "error - " + errorCode);
        mLastErrorCode = errorCode;
        if (NetworkUtils.isNetworkUsable()) {
            mRetryCount++;
            if ((mRetryCount > 2)
                    || (this.buffer.getTrack() != null && this.buffer.getTrack()
                            .isAdsOrInterruption())
                    || ("1".equals(this.buffer.getTrack().getADAIYn()))) {
                mIsDownloadError = true;
            }
            mIsDownloadRequested = false;
            if (mIsDownloadError) {
                MLog.error(getLogTag(), "onDownloadError", "in mIsDownloadError");
                // Marks the start time of a new streak of hard errors.
                if (mOldConsecutiveCount == 0) {
                    mFirstErrorTime = ConvertSystemTime.getGmtTimeMillis();
                }
                mOldConsecutiveCount++;

                // Ad and ADAI tracks skip the streak logic, reset the retry count and go straight
                // to polling.
                if (this.buffer.getTrack() != null
                        && (this.buffer.getTrack().isAdsOrInterruption()
                        || "1".equals(this.buffer.getTrack().getADAIYn()))) {
                    MLog.error(getLogTag(), "onDownloadError", "It is ADAI. so notify direct.");
                    mIsDownloadError = true;
                    mIsDownloadRequested = false;
                    mRetryCount = 0;
                    this.buffer.schedulePolling();
                } else {
                    MLog.error(getLogTag(), "onDownloadError", "It is notmal song.");
                    // Evaluates as (streak > 3 and within 30000 ms of the first error) or streak >
                    // 5. For example, a 4th hard error 20 s into the streak makes the buffer play
                    // and resets the streak; at 40 s it polls instead, and the 6th error plays
                    // regardless of time.
                    if (mOldConsecutiveCount > 3
                            && (ConvertSystemTime.getGmtTimeMillis() - mFirstErrorTime) < 30000
                            || mOldConsecutiveCount > 5) {
                        this.buffer.play();
                        mOldConsecutiveCount = 0;
                    } else {
                        this.buffer.schedulePolling();
                    }
                }
            } else {
                MLog.error(getLogTag(), "onDownloadError", "call downloadNextStream");
                // Sleeps on the calling thread, then resumes from the bytes already written, so
                // downloaded data is not fetched again.
                SystemClock.sleep(500);
                this.buffer.downloadStream(this.buffer.getDownloadedBytes());
            }
        } else {
            mIsDownloadError = true;
            mIsDownloadRequested = false;
            mRetryCount = 0;
            this.buffer.schedulePolling();
            MLog.error(getLogTag(), "onDownloadError",
                    "NWSTATUS DownloadError as NW is dropped, need to resume download when NW gets back");
        }
    }
}
