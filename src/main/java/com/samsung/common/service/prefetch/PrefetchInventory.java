/*
 * Manages the audio files kept on disk for prefetched tracks, previews and streams, and keeps them
 * in line with the prefetch and preview tables reached through their DAOs. getInstance creates one
 * shared instance, which sets up four directories and empties the streams directory. Each save
 * writes the buffered bytes to a path built from station, track and bitrate, after deleting any
 * older file and checking space on the chosen storage, and writes the DAO row only when the file
 * write succeeds. getPrefetchInfo drops a row whose file is gone. clear starts a background scan
 * that removes expired rows, rows without files and files without rows.
 */
package com.samsung.common.service.prefetch;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.common.model.Track;
import com.samsung.common.model.TrackBaseInfo;
import com.samsung.common.provider.dao.PrefetchInfoDAO;
import com.samsung.common.provider.dao.PreviewTrackInfoDAO;
import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PrefetchInventory implements IPrefetchInventory {
    private static final String TAG              = PrefetchInventory.class.getSimpleName();
    private static PrefetchInventory instance    = null;
    private String                 songsDir      = null;
    /**
     * Receives prefetch files saved with isMainFSK false; the scan checks them against rows that
     * are neither current nor offline.
     */
    private String                 cacheDir      = null; // not a permanent
    private String                 previewsDir   = null;
    private String                 streamsDir    = null;
    private Context                context       = null;

    /**
     * Space checks for main prefetch files and for every preview go to primaryStorage; other
     * prefetch files go to secondaryStorage.
     */
    private IStorage primaryStorage = PrefetchFactory.getPrefetchStorage();
    private IStorage secondaryStorage = PrefetchFactory.getSmallPrefetchStorage();

    /**
     * Read and replaced only inside clear, under the class lock, so at most one scan is started at
     * a time through this instance.
     */
    private InventoryScanThread scanThread = null;

    private PrefetchInventory(Context c) {
        // Keeps the application context, so the shared instance does not hold on to the caller's
        // own context.
        context = c.getApplicationContext();

        songsDir = this.context.getFilesDir() + "/songs/";
        cacheDir = this.context.getCacheDir() + "/";
        streamsDir = this.context.getFilesDir() + "/streams/";
        previewsDir = this.context.getFilesDir() + "/previews/";

        File songsDirectory = new File(songsDir);
        if (!songsDirectory.exists()) {
            songsDirectory.mkdirs();
        }
        File cacheDirectory = new File(cacheDir);
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        File previewDirectory = new File(previewsDir);
        if (!previewDirectory.exists()) {
            previewDirectory.mkdirs();
        }
        File streamsDirectory = new File(streamsDir);
        if (!streamsDirectory.exists()) {
            streamsDirectory.mkdirs();
        } else {
            File[] tempfiles = streamsDirectory.listFiles();
            if (tempfiles != null) {
                MLog.info(TAG, "PrefetchInventory", "try to clear temp stream files. cnt - " + tempfiles.length);
                for (File file : tempfiles) {
                    file.delete();
                }
            }
        }
    }

    /**
     * The context passed on the first call is the one used; later calls ignore their argument.
     */
    public static synchronized PrefetchInventory getInstance(Context c) {
        if (instance == null) {
            instance = new PrefetchInventory(c);
        }
        return instance;
    }

    @Override
    public String getQualityName(int audioType) {
        String dir = null;
        // 1: preview, 2: prefetch, 3: long stream
        switch (audioType) {
        case 3 :
            dir = streamsDir;
            break;
        case 2 :
            dir = songsDir;
            break;
        case 1 :
            dir = previewsDir;
            break;
        }
        return dir;
    }

    @Override
    public boolean deletePrefetch(String stationId, String trackId, long patternId) {
        if (!isIdsValid(stationId, trackId)) {
            MLog.error(TAG, "deletePrefetchedClip", "info is invalid!!");
            return false;
        }

        if (PrefetchInfoDAO.getInstance().deleteByTrack(stationId, trackId, patternId) > 0) {
            return true;
        }
        return false;
    }

    @Override
    public PrefetchInfo getPrefetchInfo(String stationId, String trackId, long patternId) {
        if (!isIdsValid(stationId, trackId)) {
            MLog.error(TAG, "getPrefetchInfo", "info is invalid!!");
            return null;
        }

        PrefetchInfo gotInfo = PrefetchInfoDAO.getInstance().findPrefetchInfo(stationId, trackId, patternId);

        // The stale row is deleted here so the next lookup and isPrefetched both report the track
        // as absent.
        if (gotInfo != null && gotInfo.getUrl() != null && !new File(gotInfo.getUrl()).exists()) {
            MLog.error(TAG, "getPrefetchInfo", "file not exist. so remove prefetch info.");
            PrefetchInfoDAO.getInstance().deleteByTrack(stationId, trackId, patternId);

            return null;
        } else {
            return gotInfo;
        }
    }

    @Override
    public boolean savePrefetchData(PrefetchInfo preInfo, ByteArrayOutputStream outString, int off, int len, boolean isMainFSK) {
        if (!isTrackInfoValid(preInfo)) {
            MLog.error(TAG, "updatePrefetchInfo", "info is invalid!!");
            return false;
        }
        String delPath = preInfo.getUrl();
        if (delPath != null) {
            File delFile = new File (delPath);
            if (delFile.exists()) {
                boolean isSuccess = delFile.delete();
                MLog.info(TAG, "updatePrefetchInfo", "delete before save. del - " + isSuccess);
            }
        }
        PrefetchInfoDAO.getInstance().deleteModel(preInfo);

        String path = buildPrefetchPath(preInfo.getStationId(), preInfo.getTrackId(), preInfo.getBitrate(), isMainFSK);
        preInfo.setUrl(path);
        IStorage storage = primaryStorage;
        if (!isMainFSK) {
            storage = secondaryStorage;
        }
        boolean isSaved = saveFile(storage, preInfo.getUrl(), outString, off, len);
        if (isSaved) {
            MLog.info(TAG, "updatePrefetchInfo", "file saved. so update prefetch info");
            // A row without a byte length takes the written size, e.g. getLenBytes 0 and len
            // 524288 gives setLengths(getLen(), 524288).
            if (preInfo.getLenBytes() <= 0) {
                MLog.info(TAG, "updatePrefetchInfo", "length is not defined. so update length with write byte size.");
                preInfo.setLengths(preInfo.getLen(), len);
            }
            PrefetchInfoDAO.getInstance().insertOrUpdate(preInfo);
        } else {
            MLog.error(TAG, "updatePrefetchInfo", "file save failed. so do not update prefetch info");
        }
        return isSaved;
    }

    @Override
    public boolean savePreviewData(PreviewInfo preInfo, ByteArrayOutputStream outString, int off, int len) {
        if (!isTrackInfoValid(preInfo)) {
            MLog.error(TAG, "updatePreviewInfo", "info is invalid!!");
            return false;
        }
        String path = buildPreviewPath(preInfo.getStationId(), preInfo.getTrackId(), preInfo.getBitrate());
        preInfo.setPath(path); // overwrite
        boolean isSaved = saveFile(primaryStorage, preInfo.getPath(), outString, off, len); // previews are always here
        if (isSaved) {
            MLog.info(TAG, "updatePreviewInfo", "file saved. so update preview info");
            PreviewTrackInfoDAO.getInstance().insertOrUpdate(preInfo);
        } else {
            MLog.error(TAG, "updatePreviewInfo", "file save failed. so do not update prefetch info");
        }
        return isSaved;
    }

    @Override
    public void savePrefetchInfo(final PrefetchInfo prefetchInfo) {
           PrefetchInfoDAO.getInstance().touch(prefetchInfo);
    }

    /**
     * Writes the whole buffer to filepath, replacing any existing file, with len sizing the space
     * check. Example: available 1000, len 1500 asks the storage for 500 more; the write proceeds
     * only if the two together reach 1500.
     */
    private boolean saveFile(IStorage storage, String filepath, ByteArrayOutputStream outString, int off, int len) {
        boolean isSaved = false;
        FileOutputStream fos = null;
        File regFile = new File(filepath);
        if (regFile.exists()) {
            boolean isSuccess = regFile.delete();
            MLog.info(TAG, "saveFiles", "delete before save. del - " + isSuccess);
        }
        long availableSpace = storage.getAvailableSpace(context);
        if (availableSpace < len) {
            availableSpace += storage.getRequiredSpace(context, len - availableSpace);
        }
        if (availableSpace >= len) {
            try {
                fos = new FileOutputStream(regFile, false);
                outString.writeTo(fos);
                fos.flush();
                isSaved = true;
                // The finally block still closes the stream before this return takes effect.
                return isSaved;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(fos);
            }
        }
        // Also reached after an exception while writing, so this message can appear even when
        // space was sufficient.
        MLog.error(TAG, "saveFiles", "available size is lower than needs. available - " + availableSpace + ", len - " + len);
        return isSaved;
    }

    /**
     * Example: station s1, track t9, bitrate 128 on main storage gives songsDir + "s1___t9___128";
     * the "___" separator is what the scan uses to recognise files it manages.
     */
    private String buildPrefetchPath(String stationId, String trackId, long bitrate, boolean isMainFSK) {
        return (isMainFSK?songsDir:cacheDir) + stationId + "___" + trackId
                + "___" + bitrate;
    }

    /**
     * this can check common fields
     */
    private boolean isTrackInfoValid(TrackBaseInfo info) {
        if (info == null) {
            MLog.error(TAG, "isPrefetchInfoValid", "prefetch info is not valid");
            return false;
        } else {
            return isIdsValid(info.getStationId(), info.getTrackId());
        }
    }

    /**
     * TextUtils.isEmpty also rejects null; the separate null check only gives a different log
     * message.
     */
    private boolean isIdsValid(String stationId, String trackId) {
        if (stationId == null || trackId == null) {
            MLog.error(TAG, "isPrefetchInfoValid", "prefetch info is not valid");
            return false;
        }
        if (TextUtils.isEmpty(stationId) || TextUtils.isEmpty(trackId)) {
            MLog.error(TAG, "isPrefetchInfoValid", "track or station is empty");
            return false;
        }
        return true;
    }

    private String buildPreviewPath(String stationId, String trackId, long bitrate) {
        String path = previewsDir + stationId + "___" + trackId + "___" + bitrate;
        return path;
    }

    @Override
    public void clear() {
        synchronized (PrefetchInventory.class) {
            if (scanThread == null || !scanThread.isRunning()) {
                // scan for consistency
                scanThread = new InventoryScanThread(context, songsDir, cacheDir, previewsDir);
                scanThread.start();
            }
        }
    }

    /**
     * The track bitrate is passed as the patternId of the lookup.
     */
    public PrefetchInfo getPrefetchInfoForTrack(Track track) {
        if (track == null) {
            return null;
        }
        return getPrefetchInfo(track.getStationId(), track.getTrackId(), track.getBitrate());
    }

    @Override
    public boolean isPrefetched(String stationId, String trackId, long patternId) {
        if (!isIdsValid(stationId, trackId)) {
            MLog.error(TAG, "deletePreviewClip", "info is invalid!!");
            return false;
        }

        // Only the prefetch table is checked here, not the preview table.
        return PrefetchInfoDAO.getInstance().findPrefetchInfo(stationId, trackId, patternId) != null;
    }

    /**
     * Runs one consistency pass over the three file directories; holds copies of the directory
     * paths so it needs no reference to the outer instance.
     */
    private static class InventoryScanThread extends Thread {
        private static final String TAG =
                InventoryScanThread.class.getSimpleName();
        final private String songsDir;
        final private String previewsDir;
        final private String cacheDir;

        /**
         * Starts as true so a thread that is created but not yet running already counts as busy in
         * clear.
         */
        private boolean running = true;

        InventoryScanThread(Context c, String songsDir, String cacheDir, String previewsDir) {
            this.songsDir = songsDir;
            this.cacheDir = cacheDir;
            this.previewsDir = previewsDir;
        }

        @Override
        public void run() {
            super.run();
            running = true;
            MLog.startProfiling("InventoryScanThread");
            int expiredCnt = PrefetchInfoDAO.getInstance().deleteStale(7 * 24 * 60 * 60); // 7days
            MLog.info(TAG, "run", "clean up expired cache - " + expiredCnt);

            MLog.info(TAG, "run", "start to scan");
            ArrayList<String> targetList = scanPrefetchDatabase(true);
            scanFileSystem(songsDir, targetList);
            // songsDir ends with a slash, so these are subdirectories songs/1 through songs/49,
            // each checked against the same list.
            for (int i = 1; i < 50; i++) {
                String mySongsDir = songsDir + String.valueOf(i);
                scanFileSystem(mySongsDir, targetList);
            }

            targetList = scanPrefetchDatabase(false);
            scanFileSystem(cacheDir, targetList);
            targetList = scanPreviewDatabase();
            scanFileSystem(previewsDir, targetList);
            MLog.endProfiling("InventoryScanThread", "done");
            try {
                // Keeps running true for one more second, so a call to clear right after a scan
                // does not start another one.
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            MLog.info(TAG, "run", "scan done");
            running = false;
        }

        public boolean isRunning() {
            return running;
        }

        /**
         * Deletes each row whose url names a missing file and returns the urls of the rest; rows
         * with a null url stay in the table but are left out of the list.
         */
        private ArrayList<String> scanPrefetchDatabase(boolean currentOnly) {
            String cond = null;
            if (currentOnly) {
                // The two conditions split the table: current, MOD or offline rows for the songs
                // directories, and all other rows for the cache directory.
                cond = "is_current_track=1 OR station_id='MOD' OR is_offline_track=1";
            } else {
                cond = "(is_current_track is null OR is_current_track=0) AND is_offline_track=0";
            }
            ArrayList<PrefetchInfo> prefetchRecords = PrefetchInfoDAO.getInstance().loadList(cond, new ArrayList());
            ArrayList<String> existFileList = new ArrayList<String>();
            MLog.info(TAG, "scanPrefetchDatabase", "current only - " + currentOnly + ", prefetches - " + prefetchRecords.size());
            for (PrefetchInfo info : prefetchRecords) {
                if (info.getUrl() != null && !new File(info.getUrl()).exists()) {
                    MLog.error(TAG, "scanPrefetchDatabase", "no file is there. so removed from prefetch inventory. file path - " + info.getUrl());
                    PrefetchInfoDAO.getInstance().deleteModel(info);
                } else if (info.getUrl() != null) {
                    existFileList.add(info.getUrl());
                }
            }
            MLog.info(TAG, "scanPrefetchDatabase", "exist file list - " + existFileList.size());
            return existFileList;
        }

        private ArrayList<String> scanPreviewDatabase() {
            // A null condition loads every preview row.
            ArrayList<PreviewInfo> previewRecords = PreviewTrackInfoDAO.getInstance().loadList((String) null, new ArrayList());
            ArrayList<String> existFileList = new ArrayList<String>();
            for (PreviewInfo info : previewRecords) {
                if (info.getPath() != null && !new File(info.getPath()).exists()) {
                    MLog.error(TAG, "scanPreviewDatabase", "no file is there. so removed from prefetch inventory. file path - " + info.getPath());
                    PreviewTrackInfoDAO.getInstance().deleteModel(info);
                } else if (info.getPath() != null) {
                    existFileList.add(info.getPath());
                }
            }
            MLog.info(TAG, "scanPreviewDatabase", "exist file list - " + existFileList.size());
            return existFileList;
        }

        /**
         * Deletes each direct child whose trimmed name contains "___" and matches no listed path;
         * other files are kept, and a missing or unreadable directory is skipped.
         */
        private void scanFileSystem(String target, ArrayList<String> targetList) {
            if (target == null) {
                MLog.error(TAG, "scanFileSystem", "root is null");
                return;
            }
            File root = new File(target);
            if (root.exists()) {
                File[] realFiles = root.listFiles();
                if (realFiles != null) {
                    for (File fileRecord : realFiles) {
                        String fileName = fileRecord.getName().trim();
                        if (!listContains(targetList, fileName)
                                && fileName.contains("___")) {
                            MLog.error(TAG, "scanPrefetchFileSystem", "this file is not exist in database");
                            MLog.debug(TAG, "scanPrefetchFileSystem", "file - " + fileName);
                            fileRecord.delete();
                        }
                    }
                }
            }
        }

        /**
         * Matches when any path contains the name as a substring, e.g. "s1___t9___128" matches
         * ".../songs/s1___t9___128"; an empty list matches nothing, so every managed file in that
         * directory is deleted.
         */
        private boolean listContains(ArrayList<String> fileList,
                String targetFile) {
            for (String filePath : fileList) {
                if (filePath.contains(targetFile)) {
                    return true;
                }
            }
            return false;
        }
    }
}
