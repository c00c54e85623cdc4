/*
 * Wraps either a seed search result or a station search result behind one read-only view for the
 * result lists; it holds at most one of them, depending on which constructor ran. Each getter
 * checks the station first and then the seed result. For seeds, seed type "01" reads the artist
 * fields and any other type reads the track fields. A wrapper built from null holds neither, so
 * every getter returns null or false.
 */
package com.samsung.my.fragment.editstation.common;

import android.text.TextUtils;

import com.samsung.common.model.Artist;
import com.samsung.common.model.SearchSeedResult;
import com.samsung.common.model.search.SearchStation;

import java.util.ArrayList;
import java.util.List;

public class SearchResultWrapper {
    private SearchSeedResult seedResult = null;

    private SearchStation station = null;

    public SearchResultWrapper(SearchSeedResult result) {
        this.seedResult = result;
    }

    public SearchResultWrapper(SearchStation station) {
        this.station = station;
    }

    public boolean hasSeedResult() {
        return seedResult != null;
    }

    // return station title, artist name or track name
    public String getTitle() {
        if (this.station != null) {
            return this.station.getStationTitle();
        } else if (this.seedResult != null) {
            if (TextUtils.equals(this.seedResult.getSeedType(), "01")) {
                return this.seedResult.getArtistName();
            }
            return this.seedResult.getTrackName();
        }

        return null;
    }


    // return artist name, empty string or null
    public String getSubtitle() {
        // A station has no subtitle, and an artist seed already shows its name as the title, so
        // both give an empty string rather than null. Only a wrapper holding nothing yields null.
        if (this.station != null) {
            return "";
        } else if (this.seedResult != null) {
            if (TextUtils.equals(this.seedResult.getSeedType(), "01")) {
                return "";
            }
            return this.seedResult.getArtistName();
        }
        return null;
    }

    // return artist id or track id
    public String getSeedId() {
        if (this.station != null) {
            return null;
        } else if (this.seedResult != null) {
            if (TextUtils.equals(this.seedResult.getSeedType(), "01")) {
                return this.seedResult.getArtistId();
            }
            return this.seedResult.getTrackId();
        }

        return null;
    }

    public String getSeedType() {
        if (this.station != null) {
            return null;
        } else if (this.seedResult != null) {
            return this.seedResult.getSeedType();
        }

        return null;
    }

    // return album art url
    public String getCoverArtUrl() {
        // Only seed results carry cover art and the explicit flag; a station wrapper reports null
        // and false.
        if (this.seedResult != null) {
            return this.seedResult.getCoverArtUrl();
        } else {
            return null;
        }
    }

    public boolean isExplicit() {
        if (this.seedResult != null) {
            return this.seedResult.isExplicity();
        } else {
            return false;
        }
    }

    public String getTrackName() {
        if (this.seedResult != null) {
            return this.seedResult.getTrackName();
        } else {
            return null;
        }
    }

    public List<Artist> getArtists() {
        // Builds a one-element list from the seed's artist id and name, whatever the seed type. A
        // station wrapper gets null, not an empty list.
        List<Artist> result = null;
        if (this.seedResult != null) {
            result = new ArrayList<>();
            Artist artist = new Artist(this.seedResult.getArtistId(),
                    this.seedResult.getArtistName());
            result.add(artist);
        }

        return result;
    }
}
