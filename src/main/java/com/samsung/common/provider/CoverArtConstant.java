/*
 * Holds one constant content URI for the coverart provider authority.
 */
package com.samsung.common.provider;

import android.net.Uri;

public interface CoverArtConstant {
    static final Uri coverArtUri = Uri.parse("content://com.samsung.radio.providers.coverart");
}
