package com.samsung.common.service.worker.mystation;

import android.content.Context;

import com.samsung.common.provider.dao.MyStationDAO;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.worker.BaseWorker;

import java.util.List;

/**
 * Writes the display order of favorite stations into the local DB.
 */
public class UpdateFavoriteStationOrdinalsWorker extends BaseWorker {

    private static final String TAG = UpdateFavoriteStationOrdinalsWorker.class.getSimpleName();

    private List<String> stationIds;

    /**
     * Constructor
     *
     * @param context Context
     * @param ownerId Owner ID
     * @param requestId Request ID (Request ID for response)
     * @param stationIds Station IDs to update
     * @param iface RadioServiceInterface
     */
    public UpdateFavoriteStationOrdinalsWorker(Context context, int ownerId, int requestId, List<String> stationIds, RadioServiceInterface iface) {
        // Request type -1 and no response: the work is DB-only and completes silently.
        super(context, ownerId, requestId, -1, iface);
        this.stationIds = stationIds;
    }

    @Override
    public void doWork2() {
        // Ordinals start at 1 in list order, so ids [a, b, c] get 1, 2, 3.
        int ordinal = 1;
        for (String stationId : stationIds) {
            MyStationDAO.getInstance().updateOrdinal(stationId, ordinal);
            ordinal++;
        }
    }

    @Override
    public String getWorkerName() {
        return TAG;
    }
}
