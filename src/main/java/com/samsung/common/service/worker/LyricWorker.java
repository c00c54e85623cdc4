/*
 * Downloads a track's lyrics from lyricUrl through the download transport and caches them as the
 * only row of the lyrics table. doWork2 just starts the download. onApiHandled builds a LyricInfo
 * from the decoded text, the track id and the URL, and replaces the stored lyrics with it. It then
 * forwards the raw response to the caller.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.lyric.SyncLyricManager;
import com.samsung.common.model.lyric.LyricInfo;
import com.samsung.common.model.lyric.LyricResponse;
import com.samsung.common.provider.dao.LyricsDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.DownloadTransport;
import com.samsung.common.util.MLog;

/**
 * lyric 받아오는 worker
 */
public class LyricWorker extends BaseWorker<LyricResponse> {

    private String lyricUrl, trackId;
    /**
     * Only the value 2 makes onApiHandled test the text for sync support; any other value stores
     * the lyrics as unsynced.
     */
    private int lyricType;

    public LyricWorker(Context context, int ownerId, int requestId, String trackId, String lyricUrl, int lyricType, RadioServiceInterface apiRequestor) {
        super(context, ownerId, requestId, 109, apiRequestor);
        this.trackId = trackId;
        this.lyricUrl = lyricUrl;
        this.lyricType = lyricType;
    }

    @Override
    public void doWork2() {
        DownloadTransport.Proxy.getInstance().requestLyric(lyricUrl)
                .subscribeOn(getScheduler())
                .subscribe(new BaseSubscriber<>(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return "LyricWorker";
    }

    @Override
    public void onApiHandled(int owner, int requestId, int result, LyricResponse successResult, int errorCode) {
        super.onApiHandled(owner, requestId, result, successResult, errorCode);

        if (result == 0) {
            MLog.debug("LyricWorker", "onApiHandled", "successResult.getLyrics() : " + successResult.getLyrics());
            String lyricData = successResult.getDecodedLyrics();
            LyricInfo li = new LyricInfo();

            if (lyricType == 2) {
                // Sync support is judged from the decoded lyric text itself, not from lyricType
                // alone.
                if (SyncLyricManager.getInstance().isSyncSupported(lyricData)) {
                    li.setSupportSync(true);
                } else {
                    li.setSupportSync(false);
                }
                li.setTrackId(trackId);
                li.setLyrics(lyricData);
                li.setLyricUrl(lyricUrl);
            } else {
                li.setTrackId(trackId);
                li.setLyrics(lyricData);
                li.setLyricUrl(lyricUrl);
                li.setSupportSync(false);
            }
            MLog.debug("LyricWorker", "onApiHandled", "lyricData : " + lyricData);

            // 일단 한곡에 대해서만 처리함.
            LyricsDAO.getInstance().deleteAll();
            // Runs after deleteAll, so the table ends up holding only this track's lyrics.
            LyricsDAO.getInstance().insertNotify(li);
        }

        // Also called on failure, in which case the stored lyrics are left as they were.
        sendResponse(result, successResult);

    }

}
