/*
 * Enumerates the kinds of search result: all, artist, song or station.
 */
package com.samsung.radio.constant;

public interface SearchConstants {

    public static enum SearchResultType {
        ALL,
        ARTIST,
        SONG,
        STATION
    }
}
