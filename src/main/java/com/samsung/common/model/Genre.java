/*
 * Describes a genre by id, name, type and display name, and holds the stations that belong to it
 * plus a visibility value, a hidden flag and a last-update time kept as a string. Stations are
 * added one by one with addStation or replaced wholesale with setStationList. Two genres with the
 * same non-null id are equal, and the hash is derived from the id alone.
 */
package com.samsung.common.model;

import java.util.ArrayList;
import java.util.Collection;

public class Genre {
    private String genreId;
    private String genreName;
    private String genreDisplayName;
    private String genreType;

    private Collection<Station> mStations;
    private int visible = 0;
    private boolean mIsHiddenGnere;
    private String lastUpdateTime;

    /**
     * Starts with an empty station list and not hidden; the display name stays null until it is
     * set.
     */
    protected Genre(String id, String name, String gtype) {
        genreId = id;
        genreName = name;
        genreType = gtype;

        mStations = new ArrayList<Station>();
        mIsHiddenGnere = false;
    }

    public static Genre createGenre(String id, String name, String gtype) {
        return new Genre(id, name, gtype);
    }

    public String getGenreId() {
        return genreId;
    }

    public String getGenreName() {
        return genreName;
    }

    public String getGenreDisplayName() {
        return genreDisplayName;
    }

    public boolean isHiddenGenre() {
        return mIsHiddenGnere;
    }

    /**
     * Stores the name in upper case using the default locale, so "rock" becomes "ROCK"; a null
     * argument leaves the previous value in place.
     */
    public void setGenreDisplayName(String genreDisplayName) {
        if (genreDisplayName != null) {
            this.genreDisplayName = genreDisplayName.toUpperCase();
        }
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public void resetVisible() {
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setHiddenGenre(boolean isHiddenGenre) {
        mIsHiddenGnere = isHiddenGenre;
    }

    public String setGenreType() {
        return genreType;
    }

    public String getGenreType() {
        return genreType;
    }

    public void addStation(Station p) {
        mStations.add(p);
    }

    public void setStationList(Collection<Station> stationList) {
        mStations = stationList;
    }

    public Collection<Station> getStationList() {
        return mStations;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof Genre)) {
            return super.equals(o);
        }
        // Matching ids make two genres equal; any other case falls back to identity comparison
        // from Object.
        if (genreId != null && genreId.equals(((Genre) o).getGenreId())) {
            return true;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Only the id feeds the hash, consistent with equals: a null id gives 31 * 17 + 0 = 527.
        int hash;
        hash = 17;
        hash = 31 * hash + (genreId == null ? 0 : genreId.hashCode());

        return hash;
    }

}
