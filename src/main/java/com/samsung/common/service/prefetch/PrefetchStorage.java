/*
 * Implements the BaseStorage space queries. Only getRequiredSpace acts, deleting cached files of
 * its selection until the requested byte count is reached.
 */
package com.samsung.common.service.prefetch;

import android.content.Context;

import com.samsung.common.provider.dao.PrefetchInfoDAO;
import com.samsung.common.util.IOUtils;
import com.samsung.common.util.MLog;

import java.util.ArrayList;

/** Prefetch storage that deletes the least recently used cached tracks of its selection. */
public class PrefetchStorage extends BaseStorage {
    private static final String logTag = PrefetchStorage.class.getSimpleName();

    public PrefetchStorage(String selection, int maxSize) {
        super(selection, maxSize);
    }

    @Override
    public long getRequiredSpace(Context ctx, long neededBytes) {
        ArrayList<PrefetchInfo> infos = PrefetchInfoDAO.getInstance().loadList(getSelection(), new ArrayList(),
                "last_access_time ASC");
        long removedSize = 0L;
        for (PrefetchInfo prefetchInfo : infos) {
            // Stops once enough is freed, so the result can overshoot. Needing 100 with files of
            // 60, 50 and 30 deletes two files and returns 110. Less comes back when the files run
            // out.
            if (removedSize >= neededBytes) {
                break;
            }
            long deleted = IOUtils.deleteFile(prefetchInfo.getUrl());
            // A row is dropped only when deleting its file reported bytes. Otherwise the row stays
            // and adds nothing to the total.
            if (deleted > 0) {
                removedSize += deleted;
                PrefetchInfoDAO.getInstance().deleteModel(prefetchInfo);
            }
        }
        MLog.info(logTag, "getRequiredSpace", "need bytes - " + neededBytes + ", removed - " + removedSize);
        return removedSize;
    }

    @Override
    public long getFreeSpace(Context ctx, long neededBytes) {
        return 0L;
    }

    @Override
    public long getEvictionSize(Context ctx, long neededBytes) {
        return 0L;
    }
}
