/*
 * Downloads one purchased track as two parts and joins them into a playable file. start() either
 * runs the task at once or first asks the store for a fresh download URL, then runs it from
 * onApiHandled. The background work fetches the ID3v2 tag file, then the audio into a cache file,
 * resuming at the saved byte count, and writes tag then audio into the music file. onPostExecute
 * turns the integer result into a media scan and database update on success, a paused state on
 * stop, or an error callback. Progress and pause state are written through DownloadItemDAO and
 * shown by a DownloadNotificationAgent.
 */
package com.samsung.common.service.purchase.download;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.samsung.common.model.purchase.DownloadItem;
import com.samsung.common.model.purchase.PurchasedTrack;
import com.samsung.common.model.purchase.PurchasedTrackDownload;
import com.samsung.common.model.purchase.PurchasedTrackDownloadInfo;
import com.samsung.common.provider.dao.DownloadItemDAO;
import com.samsung.common.provider.dao.PurchasedTrackDAO;
import com.samsung.common.service.net.OnApiCallback;
import com.samsung.common.service.net.http.HttpUtils;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.DownloadTransport;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.UpdatePurchasedTrackWorker;
import com.samsung.common.util.ConvertSystemTime;
import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.schedulers.Schedulers;

public class DownloadTask extends AsyncTask<Void, Long, Integer> implements OnApiCallback<PurchasedTrackDownloadInfo>, DownloadConstant  {
    private static final String TAG = "DownloadTask";

    final private DownloadItem item;
    final private IDownloadCallback callback;

    /**
     * Set by stop() and read after each chunk in downloadTrack(); start() clears it.
     */
    private boolean stopped = false;
    private DownloadNotificationAgent notificationAgent;

    /**
     * Percent at which progress was last saved and shown, so onProgressUpdate acts only every ten
     * points.
     */
    int lastPercent = 0;

    public DownloadTask(DownloadItem item, IDownloadCallback callback) {
        this.item = item;
        this.callback = callback;

        notificationAgent = new DownloadNotificationAgent(MilkApplication.getContext(), item);
    }

    /**
     * Only raises the flag: the download loop sees it once its current read returns, then saves
     * the byte count and pauses.
     */
    public void stop() {
        MLog.debug(TAG, "stop", "trackId : " + item.getTrackId() + " title : " + item.trackTitle);
        stopped = true;
    }

    public void start() {
        final long serverTime = ConvertSystemTime.getCurrentServerMillis();
        MLog.debug(TAG, "start", "trackId : " + item.getTrackId() + " title : " + item.trackTitle + " expiredTime : " + item.getExpireTimeLong() + " serverTime : " + serverTime);
        stopped = false;
        boolean bNeedToAcquireDownloadUrl = false;

        // An expire time of 0 counts as no expiry; for example expire 1000 with server time 2000
        // forces a new URL request.
        if (item.getExpireTimeLong() != 0 && item.getExpireTimeLong() < serverTime) {
            bNeedToAcquireDownloadUrl = true;
        }

        // With neither an audio URL nor a tag URL there is nothing to fetch, so the URL is
        // requested as for an expired one.
        if (bNeedToAcquireDownloadUrl || (item.getDownloadUrl() == null && item.getId3v2() == null)) {
            if (bNeedToAcquireDownloadUrl) {
                MLog.info(TAG, "start", "expireTime over, need to get downloadUrl again");
            } else {
                MLog.debug(TAG, "start", "download size 0, request downloadUrl");
            }

            StoreTransport.Proxy.getInstance()
                    .getTrackDownloadUrl(0, item.bitrate, item.fileExt, null, item.getTrackId())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<>(0, 10207, this));
        } else {
            MLog.debug(TAG, "start", "paused item, start immediately");

            // Marked as downloading before the executor runs so stored state matches the running
            // task.
            DownloadItemDAO.getInstance().markDownloading(item.getTrackId());

            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        MLog.debug(TAG, "doInBackground", "started trackId : " + item.getTrackId());

        if (callback != null) {
            callback.onCompleted(item.getTrackId());
        }

        notificationAgent.start(true);

        try {
            // The tag is fetched first and the audio second; both must exist before appendFile
            // joins them.
            File tagFile = downloadTagFile();
            File cacheFile = downloadTrack();

            // a null cache file means the download was stopped
            if (cacheFile == null) {
                // 104 is the stop result that onPostExecute handles as a pause, keeping the
                // partial cache file.
                return 104;
            }

            appendFile(tagFile, cacheFile);
        } catch (DownloadException e) {
            e.printStackTrace();
            // Each DownloadException carries its own result code, which onPostExecute switches on.
            return e.getErrorCode();
        }

        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        MLog.debug(TAG, "onPostExecute", "result : " + result);

        switch (result) {
            case 0:
                // The scan runs on the joined music file; its listener records the local track id
                // it reports.
                DownloadedMediaScannerClient client = new DownloadedMediaScannerClient(MilkApplication.getContext());
                client.setOnScanCompletedListener(new DownloadedMediaScannerClient.OnScanCompletedListener() {
                    @Override
                    public void onTrackScanned(String trackId, int quality,  String path, Uri uri) {
                        MLog.debug(TAG, "onScanCompleted", "localTrackId :" + trackId + " quality : " + quality);
                        if(trackId != null) {
                            updatePurchasedTrackInfo(item.getTrackId(), trackId, quality);
                            DownloadItemDAO.getInstance().deleteByTrackId(item.getTrackId());

                            if (callback != null) {
                                callback.onPathChanged(item.getTrackId(), item.thumbnailUrl);
                            }

                            notificationAgent.showMinimized();
                        } else {
                            MLog.error(TAG, "onScanCompleted", "localTrackId is null");
                            final File curFile = new File(path);
                            curFile.delete();
                            notifyError(107);
                        }
                    }
                });
                final File musicFile = DownloadUtils.makeMusicFile(item);
                client.scan(musicFile, item.getTrackId());
                // Temp files go right away, but the downloaded size is kept, unlike the error
                // branch.
                deleteTempFiles(false);
                break;

            case 101:
            case 102:
            case 103:
            case 105:
                notifyError(result);
                // Resetting the saved size to 0 makes the next attempt fetch the audio from its
                // first byte.
                deleteTempFiles(true);
                break;
            case 104:
                if (callback != null) {
                    callback.onProgress(item.getTrackId(), item.getDownloadedSize(), item.getFileSize());
                }
                // For example 2,500,000 of 5,000,000 bytes shows 50 percent on the paused
                // notification.
                notificationAgent.updatePausedProgress( (int)(((double)item.getDownloadedSize() / item.getFileSize() * 100)));
            // Codes other than 0, 101 to 105 reach here and need no action.
            default:
                break;
        }
    }

    private void deleteTempFiles(boolean bResetDownloadedSize) {
        MLog.debug(TAG, "deleteTempFile", "trackId : " + item.getTrackId());

        final File tag = DownloadUtils.getTagFile(item.getTrackId());
        File cache = DownloadUtils.getCacheFile(item.getTrackId(), item.fileExt);

        if(tag.exists()) {
            tag.delete();
        }

        if(cache.exists()) {
            cache.delete();
        }

        if (bResetDownloadedSize) {
            DownloadItemDAO.getInstance().updateDownloadedSize(item.getTrackId(), 0);
        }
    }

    /**
     * Writes the tag bytes first and the audio after them, so the tag sits at the start of the
     * music file.
     */
    private void appendFile(File tagFile, File trackFile) throws DownloadException {
        MLog.debug(TAG, "appendFile", "trackId : " + item.getTrackId());

        // A missing tag or audio file means a download step did not leave its output, reported as
        // incomplete.
        if (tagFile== null || !tagFile.exists() || !trackFile.exists()) {
            throw new DownloadedFileIncompletedError();
        }

        final File musicFile = DownloadUtils.makeMusicFile(item);
        // A file of the same name from an earlier download is removed so it is replaced, not
        // appended to.
        if (musicFile.exists()) {
           MLog.debug(TAG, "appendFile", "trackId : " + item.getTrackId() + " already existed. delete prev file");
            musicFile.delete();
        }

        BufferedInputStream bisTag = null;
        BufferedInputStream bisTrack = null;

        BufferedOutputStream bos = null;

        try {
            bisTag = new BufferedInputStream(new FileInputStream(tagFile));
            bisTrack = new BufferedInputStream(new FileInputStream(trackFile));

            bos = new BufferedOutputStream(new FileOutputStream(musicFile), 10240);

            byte[] data = new byte[10240];
            int len;
            while ((len = bisTag.read(data)) != -1) {
                 bos.write(data, 0, len);
            }

            while ((len = bisTrack.read(data)) != -1) {
                 bos.write(data, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or write failure while joining becomes an Id3TagTrackAppendError.
            throw new Id3TagTrackAppendError();
        } finally {
            try {
                if (bisTag != null)	bisTag.close();
                if (bisTrack != null) bisTrack.close();

                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        if (callback != null) {
            // For example 520,000 of 5,000,000 bytes gives 10; with lastPercent 0 that passes, and
            // the next save needs 20.
            int percent = (int)(((double)values[0] / item.getFileSize()) * 100);
            if (percent >= lastPercent + 10) {
                MLog.debug(TAG, "onProgressUpdate", "percent : " + percent + " values : " + values[0] + " fileSize : " + item.getFileSize());
                // The byte count is saved only at these steps, so a resume after a crash can
                // restart from the last saved point.
                DownloadItemDAO.getInstance().updateDownloadedSize(item.getTrackId(), values[0]);
                callback.onSpeedUpdate(item.getTrackId(), values[0], item.getFileSize());

                lastPercent = percent;
                notificationAgent.updateProgress(lastPercent);
            }
        }
    }


    @SuppressWarnings("resource") // to suppress warning about, "Resource leak: 'fos' is not closed"
    private File downloadTagFile() throws DownloadException {
        MLog.debug(TAG, "downloadTag", "trackId : " + item.getTrackId());

        File tagFile = DownloadUtils.getTagFile(item.getTrackId());

        // A tag file already on disk is reused only when its length equals the stored tag size;
        // otherwise it is fetched again.
        if (tagFile.exists()) {
            if (tagFile.length() == item.getId3v2FileSize()) {
                return tagFile;
            }
            tagFile.delete();
        }

        InputStream is = null;
        FileOutputStream fos = null;

        try {
            final Response<ResponseBody> response = DownloadTransport.Proxy.getInstance()
                    .downloadSync(item.getId3v2(), "")
                    .execute();

            // Read before the success check so the size can be stored while the body is streamed.
            final String contentLength = response.headers().get("Content-Length");

            if (!response.isSuccessful() || response.body() == null) {
                throw new Id3TagDownloadError();
            }

            is = response.body().byteStream();
            fos = new FileOutputStream(tagFile);

            // The tag size is saved before writing, as -1 when the server sends no Content-Length,
            // for the reuse check above.
            DownloadItemDAO.getInstance().updateId3v2FileSize(item.getTrackId(), contentLength != null ? Long.parseLong(contentLength) : -1);

            int len;
            byte[] data = new byte[4096];

            while ((len = is.read(data)) != -1) {
                fos.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new Id3TagDownloadError();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    MLog.error(TAG, "downloadTag()", "Failed to close is");
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    MLog.error(TAG, "downloadTag()", "Failed to close fos");
                }
            }
        }

        return tagFile;
    }

    public File downloadTrack() throws DownloadException {
        MLog.debug(TAG, "downloadTrack", "trackId : " + item.getTrackId() + " downloadedSize : " + item.getDownloadedSize());

        File cache = DownloadUtils.getCacheFile(item.getTrackId(), item.fileExt);

        // if cache file was completed, just return this file
        if (cache.exists() && item.getFileSize() == item.getDownloadedSize()) {
            return cache;
        }

        InputStream is = null;
        OutputStream os = null;

        // The same downloadedSize sets both the request range and the write offset below, so they
        // must stay in step for a resume to line up.
        String range = HttpUtils.buildOpenRangeValue((int) item.getDownloadedSize());
        is = openUrlStream(item.getDownloadUrl(), range);

        try {
			int len;
            byte[] data = new byte[10240];

            os = IOUtils.openOutputStreamAtOffset(cache.getAbsolutePath(), item.getDownloadedSize());

            while ((len = is.read(data)) != -1) {
                os.write(data, 0, len);
                // The in-memory count grows with each chunk; it is saved to the database only by
                // the progress throttle or on stop.
                item.downloadedSize += len;
			    publishProgress(item.downloadedSize);

                if (stopped) {
                    MLog.debug(TAG, "downloadTrack", "bNeedStop true. download stopped. downloadedSize : " + item.downloadedSize);
                    // Saves the exact byte count reached so the next start resumes from it.
                    DownloadItemDAO.getInstance().pauseDownload(item.getTrackId(), item.getDownloadedSize());
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new TrackDownloadError();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return cache;
    }

    /**
     * Sets the given Range header and returns the response stream, or null after logging a bad URL
     * or I/O error.
     */
    private InputStream openUrlStream(String url, String range) {
        InputStream is = null;
        try {
            final URL trackUrl = new URL(url);
            final URLConnection conn = trackUrl.openConnection();
            conn.setRequestProperty("Range", range);

            is = conn.getInputStream(); // data stream
        } catch (MalformedURLException e) {
            MLog.error(TAG, "openUrlStream", "Error! MalformedURLException : " + e.getMessage());
        } catch (IOException e) {
            MLog.error(TAG, "openUrlStream", "Error! IOException : " + e.getMessage());
        }

        return is;
    }

    public DownloadItem getItem() {
        return item;
    }

    private void updatePurchasedTrackInfo(String trackId, String localTrackId, int bitRate) {
        MLog.info(TAG, "updatePurchasedTrackInfo", "trackId = " + trackId + ", localTrackId = " + localTrackId);
        String orderId = null;
        // Single quotes in the id are doubled so the value stays inside the quoted SQL literal.
        Cursor cursor = PurchasedTrackDAO.getInstance().queryWhere("track_id = '" + String.valueOf(trackId).replace("'", "''") + "'" );
        if(cursor != null) {
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                orderId = cursor.getString(cursor.getColumnIndex("orderId"));
            }
            cursor.close();
        }

        // Without a matching purchase row there is no order id, and nothing is updated.
        if(orderId != null) {
            PurchasedTrack track = new PurchasedTrack();
            track.setTrackId(trackId);
            track.setOrderId(orderId);

            // A 320 kbps download fills the 320k local id field; any other rate fills the standard
            // one.
            if (bitRate == 320) {
                track.setLocalTrackExt320k(localTrackId);
            } else {
                track.setLocalTrackExt(localTrackId);
            }

            UpdatePurchasedTrackWorker worker = new UpdatePurchasedTrackWorker(MilkApplication.getContext(), 0, 0, null, track);
            worker.doWork2();
        }
    }

    @Override
    public void onApiCalled(int requestId, int requestType) {
        MLog.debug(TAG, "onApiCalled", "requestId : " + requestId + " requestType : " + requestType);
    }

    @Override
    public void onApiHandled(int requestId, int requestType, int responseType, PurchasedTrackDownloadInfo result, int timeDiff) {
        MLog.debug(TAG, "onApiHandled", "requestId : " + requestId + " requestType : " + requestType + " responseType : " + responseType);

        // Only the download URL request made in start() is handled; other request types are
        // ignored.
        if (requestType == 10207) {
            if (responseType == 0) {
                final List<PurchasedTrackDownload> downloadList = result.getPurchasedTrackDownloadList();

                if (downloadList != null && downloadList.size() > 0) {
                    final PurchasedTrackDownload track = downloadList.get(0);

                    // The first entry's download details are merged into the item and saved before
                    // the task runs with them.
                    item.mergeDownloadInfo(track);
                    item.setDownloading(true);

                    DownloadItemDAO.getInstance().updateModel(item);

                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    notifyError(106);
                }
            } else if (timeDiff == 8641) {
                notifyError(108);
            } else {
                notifyError(106);
            }
        }
    }

    /**
     * Reports the code, then marks the item paused with a saved size of 0 and updates the
     * notification.
     */
    private void notifyError(int errorCode) {
        if (callback != null) {
            callback.onError(item.getTrackId(), errorCode);
        }

        // Update item status as pause
        DownloadItemDAO.getInstance().pauseDownload(item.getTrackId(), 0);
        notificationAgent.showCompleted();
    }
}
