/*
 * Frees space in the prefetch cache by working from PrefetchInfo records rather than scanning the
 * files on disk. getFreeSpace and getEvictionSize delete whole cached tracks at once, and a
 * PrefetchCleanupStrategy decides which records qualify. getRequiredSpace instead starts a
 * PrefetchResizeThread. That thread shortens older prefetched files to a short playable head, and
 * when cleanMore is set it may then delete the files outright. Each deletion or truncation updates
 * the PrefetchInfo, Track or StationTrack rows, so the metadata keeps matching the files.
 */
package com.samsung.common.service.prefetch;

import android.content.Context;
import android.content.Intent;

import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.model.Station;
import com.samsung.common.provider.dao.PrefetchInfoDAO;
import com.samsung.common.provider.dao.StationDAO;
import com.samsung.common.provider.dao.StationTrackDAO;
import com.samsung.common.provider.dao.TrackDAO;
import com.samsung.common.service.crypto.CryptoFactory;
import com.samsung.common.service.utils.MediaUtil;
import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;

import java.io.File;
import java.util.ArrayList;

/** PrefetchInfo 메타데이터를 기반으로 하는 캐시용 스토리지 */
public class PrefetchStorageAdvanced extends BaseStorage {
    private static final String logTag = PrefetchStorageAdvanced.class.getSimpleName();

    /**
     * Picks which resize behaviour the thread gets: a longer kept play time (38000 instead of
     * 10000), plus the second pass that deletes whole files when truncation alone does not free
     * enough.
     */
    private boolean cleanMore;

    public PrefetchStorageAdvanced(String selection, int maxSize, boolean cleanMore) {
        super(selection, maxSize);
        this.cleanMore = cleanMore;
    }

    /**
     * Hands the work to a background PrefetchResizeThread and returns at once. The selection from
     * BaseStorage limits which records are considered. The sort order puts records by
     * genre_is_visible first and then by oldest last_access_time, so those are truncated before
     * others.
     */
    @Override
    public long getRequiredSpace(Context ctx, long neededBytes) {
        MLog.info(logTag, "cleanupStorage", "need bytes - " + neededBytes);
        PrefetchResizeThread resizeThread = new PrefetchResizeThread(ctx, neededBytes, getSelection(),
                "genre_is_visible ASC, last_access_time ASC",
                cleanMore);
        resizeThread.start();
        // The value returned is the amount that was asked for, not the amount freed. The thread
        // may still be running, or may free less, when the caller gets it.
        return neededBytes;
    }

    /**
     * MOD 곡 캐시 지움
     */
    @Override
    public long getFreeSpace(Context ctx, long neededBytes) {
        long removedSize = 0L;
        // No sort order is passed, so MOD records are removed in whatever order the DAO returns
        // them.
        ArrayList<PrefetchInfo> trackIds = PrefetchInfoDAO.getInstance().loadList(
                "station_id = 'MOD'", new ArrayList());
        removedSize = cleanupTracks(trackIds, neededBytes, new CleanupModTrackStrategy());
        return removedSize;
    }

    /**
     * MOD 곡을 제외한 곡 중 장르 스테이션이 아닌 스테이션의 곡 캐시 지움
     */
    @Override
    public long getEvictionSize(Context ctx, long neededBytes) {
        long removedSize = 0L;
        // Loads every record that is not MOD. CleanupMyStationTrackStrategy then keeps
        // genre-station records and any record whose station no longer exists.
        ArrayList<PrefetchInfo> trackIds = PrefetchInfoDAO.getInstance().loadList(
                "station_id != 'MOD'", new ArrayList());
        removedSize = cleanupTracks(trackIds, neededBytes, new CleanupMyStationTrackStrategy());
        return removedSize;
    }

    /**
     * Filter applied to each record by cleanupTracks. A record is deleted only when accepts
     * returns true.
     */
    public interface PrefetchCleanupStrategy {
        boolean accepts(PrefetchInfo prefetchInfo);
    }

    public static class CleanupModTrackStrategy implements PrefetchCleanupStrategy {
        @Override
        public boolean accepts(PrefetchInfo prefetchInfo) {
            return "MOD".equals(prefetchInfo.getStationId());
        }
    }

    public static class CleanupMyStationTrackStrategy implements PrefetchCleanupStrategy {
        @Override
        public boolean accepts(PrefetchInfo prefetchInfo) {
            // A station id with no matching Station row gives null, and that record is not
            // accepted, so it is never deleted by this pass.
            Station stationInfo = StationDAO.getInstance().getStation(prefetchInfo.getStationId());
            return stationInfo != null && !stationInfo.isGenreStation();
        }
    }

    /**
     * Walks the list in order and returns the number of bytes actually freed from disk. For
     * example, with neededBytes = 5 MB and accepted files of 3 MB and 4 MB, the total reaches 7 MB
     * on the second file and the loop stops there. Records that are not accepted are left
     * untouched.
     */
    private long cleanupTracks(ArrayList<PrefetchInfo> list, long neededBytes, PrefetchCleanupStrategy strategy) {
        long removedSize = 0;

        for (PrefetchInfo prefetchInfo : list) {
            if (!strategy.accepts(prefetchInfo)) {
                continue;
            }

            // The Track row is deleted before the URL is checked, so a record with a null URL
            // still loses its Track row.
            TrackDAO.getInstance().deleteByTrackId(prefetchInfo.getTrackId());

            if (prefetchInfo.getUrl() != null) {
                File prefetchedFile = new File(prefetchInfo.getUrl());
                if (prefetchedFile.exists()) {
                    removedSize += prefetchedFile.length();
                    prefetchedFile.delete();
                }
                // Once enough is freed the loop ends here, after deleteModel runs for this
                // record.
                if (removedSize >= neededBytes) {
                    PrefetchInfoDAO.getInstance().deleteModel(prefetchInfo);
                    break;
                }
            } else {
                // A null URL adds nothing to removedSize and does not end the loop, but the
                // PrefetchInfo row is still deleted below.
                MLog.error(logTag, "cleanup", "getPrefetchedPath is null!!");
            }
            PrefetchInfoDAO.getInstance().deleteModel(prefetchInfo);
        }

        MLog.info(logTag, "cleanup", "remove size - " + removedSize + ". strategy - "
                + strategy.getClass().getSimpleName());
        return removedSize;
    }


    /**
     * Truncates, and optionally deletes, prefetched files on its own thread until targetSize bytes
     * have been freed. At the end it broadcasts that the cache popup can close.
     */
    public static class PrefetchResizeThread extends Thread {
        private Context context;
        private long targetSize;
        private String selection;
        private String sortOrder;
        private boolean cleanMore = false;

        PrefetchResizeThread(Context context, long targetSize, String selection, String sortOrder, boolean cleanMore) {
            this.selection = selection;
            this.sortOrder = sortOrder;
            this.context = context;
            this.targetSize = targetSize;
            this.cleanMore = cleanMore;
        }

        @Override
        public void run() {
            super.run();

            // Locking on the class object makes concurrent resize threads run one after another,
            // so two runs never truncate the same files at once.
            synchronized (PrefetchResizeThread.class) {
                MLog.info(logTag, "cleanupStorage", "start to resize.");
                // 장르 노출 여부, 마지막 접근 시간 순으로 조회
                ArrayList<PrefetchInfo> trackIds = PrefetchInfoDAO.getInstance().loadList(
                        selection, new ArrayList(), sortOrder);

                // cleanMore 일 때 더 긴 재생 시간만큼 남긴다.
                int maxPlayTime = cleanMore ? 38000 : 10000;

                long removeSize = 0L;
                // Truncation stops as soon as the running total covers targetSize. Later records
                // in the sort order keep their full files.
                for (PrefetchInfo prefetchInfo : trackIds) {
                    removeSize += resizeFile(context, prefetchInfo, maxPlayTime);
                    if (removeSize >= targetSize) {
                        break;
                    }
                }

                // 전부 줄여도 사이즈가 부족하다면 다 지운다.
                if (cleanMore && removeSize < targetSize) {
                    MLog.info(logTag, "cleanupStorage", "should clean up more space. removedSize - " + removeSize);

                    // 전부 지우도록 동작.
                    for (PrefetchInfo prefetchInfo : trackIds) {
                        // This pass keeps adding to the total from the truncation pass. For
                        // example, with targetSize = 10 MB and 4 MB freed by truncation, files are
                        // deleted until at least 6 MB more is freed. A file already truncated in
                        // the first pass can be deleted here too.
                        removeSize += deletePrefetchFile(context, prefetchInfo);
                        if (removeSize >= targetSize) {
                            break;
                        }
                    }
                }

                MLog.info(logTag, "cleanupStorage", "end to resize. removeSize - " + removeSize);
            }

            // Sent after the lock is released on every run, even when nothing was freed.
            Intent intent = new Intent("dissmiss_delete_cache_popup");
            BroadcastCompat.sendBroadcastIncludingStopped(context, intent);
        }

        /**
         * IOUtils.deleteFile reports the bytes removed. The PrefetchInfo row is dropped only when
         * that count is positive, so a missing or empty file keeps its row.
         */
        private long deletePrefetchFile(Context context, PrefetchInfo prefetchInfo) {
            long deleteSize = IOUtils.deleteFile(prefetchInfo.getUrl());
            if (deleteSize > 0) {
                PrefetchInfoDAO.getInstance().deleteModel(prefetchInfo);
            }
            return deleteSize;
        }

        /**
         * Cuts a file down to the size of maxPlayTime at the track's bitrate. It returns the bytes
         * saved, or 0 when the record is skipped or when truncation or the record update fails.
         */
        private int resizeFile(Context context, PrefetchInfo prefetchInfo, int maxPlayTime) {
            int removeSize = 0;
            boolean updated;
            // For example, getExpires() = 299 gives 4 and the file is skipped, while 360 gives 6
            // and the file goes on to be sized.
            long elpased = prefetchInfo.getExpires() / 60L;

            if (elpased <= 5) {
                MLog.info(logTag, "resizePrefetchFile", "it's new. so do not remove. elpased min - " + elpased);
                return removeSize;
            }

            int minimumSize = MediaUtil.calculateFileSize(maxPlayTime, prefetchInfo.getBitrate());
            long originSize = prefetchInfo.getLenBytes();

            if (originSize > minimumSize) {
                MLog.info(logTag, "resizePrefetchFile", "minimum - " + minimumSize + ", original - " + originSize);
                CryptoFactory.Algorithm algorithm = prefetchInfo.getAlgorithm();
                // Only these algorithm values are truncated in place. Files stored with any other
                // algorithm keep their full length.
                if (CryptoFactory.Algorithm.INVALID.equals(algorithm) || CryptoFactory.Algorithm.XOR.equals(algorithm)
                        || CryptoFactory.Algorithm.ADVANCED_XOR.equals(algorithm)) {
                    boolean truncated = IOUtils.truncateFile(prefetchInfo.getUrl(), minimumSize);
                    if (truncated) {
                        // The record is changed to describe the shortened file: lengths, an offset
                        // at the new end, and cached set to false. This keeps the stored metadata
                        // consistent with the truncated file on disk.
                        prefetchInfo.setLengths(maxPlayTime, minimumSize);
                        prefetchInfo.setOffset(minimumSize);
                        prefetchInfo.setCached(false);
                        updated = PrefetchInfoDAO.getInstance().updateModel(prefetchInfo) > 0;
                        if (updated) {
                            // The station-track offset is reset to 0 only after the PrefetchInfo
                            // update succeeds.
                            StationTrackDAO.getInstance().updateOffset(prefetchInfo.getStationId(), prefetchInfo.getTrackId(),
                                    0L);
                            // For example, originSize = 4,000,000 and minimumSize = 1,200,000 give
                            // 2,800,000 bytes saved.
                            removeSize = (int) (originSize - minimumSize);
                        } else {
                            MLog.error(logTag, "resizePrefetchFile", "do not updated info - " + prefetchInfo);
                        }
                    }
                }
            }
            return removeSize;
        }
    }

}
