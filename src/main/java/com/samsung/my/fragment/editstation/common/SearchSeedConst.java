/*
 * Names the result filters a seed search offers: all, artists, songs, stations.
 */
package com.samsung.my.fragment.editstation.common;

public interface SearchSeedConst {
    enum SearchResultType {
        ALL, ARTIST, SONG, STATION
    }
}
