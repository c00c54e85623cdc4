/*
 * Declares the two calls that start sync; SyncManagerImpl implements both.
 */
package com.samsung.common.service.manager;

public interface SyncManager {
    public void startSync();

    public void startSyncForNewSAUser();
}
