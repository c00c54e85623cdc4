/*
 * Adds and removes NetworkConnection listeners for network state changes.
 */
package com.samsung.common.util;

public interface NetworkStateController {
    void registerNetworkConnection(NetworkConnection connection);

    void unregisterNetworkConnection(NetworkConnection connection);
}
