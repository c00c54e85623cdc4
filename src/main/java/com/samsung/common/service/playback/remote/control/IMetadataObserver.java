/*
 * Callbacks through which playback clients report network, metadata and cover-art changes, plus an
 * isEnabled query that implementers answer.
 */
package com.samsung.common.service.playback.remote.control;

import android.net.NetworkInfo;

import com.samsung.common.service.playback.IPlaybackClient;

public interface IMetadataObserver {

    void onNetworkStateChanged(NetworkInfo info, NetworkInfo.State state);

    void onCoverArtChanged(IPlaybackClient p, MetaInfo newInfo);

    void onMetadataChanged(IPlaybackClient p, MetaInfo newInfo, boolean isCoverArtChanged);

    boolean isEnabled();
}
