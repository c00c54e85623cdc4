/*
 * Starts the sync manager directly, with no network call, and reports success itself.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.manager.SyncManagerImpl;

public class StartSyncWorker extends BaseWorker {
    public StartSyncWorker(Context context, int mainId, RadioServiceInterface radioService) {
        super(context, -1, mainId, 14, radioService);
    }

    @Override
    public void doWork2() {
        SyncManagerImpl.getInstance(context).startSync();
        // Reports request type 14 as handled, with code 0, no data and error -1.
        onApiHandled(serviceId, requestType, 0, null, -1);
    }

    @Override
    public String getWorkerName() {
        return "StartSyncWorker";
    }
}
