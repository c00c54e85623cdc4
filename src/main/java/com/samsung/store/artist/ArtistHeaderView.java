/*
 * Callbacks through which the artist header receives the loaded artist or an error.
 */
package com.samsung.store.artist;

import com.samsung.common.model.artistdetail.ArtistInfo;

public interface ArtistHeaderView {
    void showArtistInfo(ArtistInfo artistInfo);

    void showError(int errorType, int errorCode, String errorMessage);
}
