/*
 * Joins artist names into one comma-separated string, e.g. A, B and C become "A, B, C"; a null or
 * empty list yields null rather than an empty string.
 */
package com.samsung.store.common.artist;

import com.samsung.common.model.store.StoreMainArtistInfo;

import java.util.List;

public class ArtistUtils {

    public static String joinArtistNames(List<StoreMainArtistInfo> artists) {
        if (artists == null || artists.size() == 0) {
            return null;
        }

        String artistName = "";

        int length = artists.size();
        for (int i = 0; i < length; i++) {
            StoreMainArtistInfo artistInfo = artists.get(i);
            artistName += artistInfo.getArtistName();

            if (i != length - 1) {
                artistName += ", ";
            }
        }

        return artistName;

    }
}
