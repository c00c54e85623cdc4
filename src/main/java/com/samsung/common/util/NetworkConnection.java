/*
 * Receives connection state changes: true when connected, false otherwise.
 */
package com.samsung.common.util;

public interface NetworkConnection {
    void onNetworkStateChanged(boolean connected);
}
