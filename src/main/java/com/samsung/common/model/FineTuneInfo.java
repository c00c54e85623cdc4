/*
 * Plain mutable holder for a station id, three string levels named popular, new and favorite, and
 * an integer boost count; unlike the neighbouring models it is not a Parcelable.
 */
package com.samsung.common.model;

public class FineTuneInfo {
    private String mStationId;
    private String mPopular;
    private String mNew;
    private String mFavorite;
    private int mBoostCount;

    protected FineTuneInfo(String id, String popular, String newone, String fav, int count) {
        mStationId = id;
        mPopular = popular;
        mNew = newone;
        mFavorite = fav;

        mBoostCount = count;
    }

    /**
     * Static factory and the only public way to build one; it forwards the five arguments
     * unchanged to the protected constructor, which subclasses and classes in this package can
     * also call.
     */
    public static FineTuneInfo createFineTuneInfo(String id, String popular, String newone, String fav, int count) {
        return new FineTuneInfo(id, popular, newone, fav, count);
    }

    public String getStationId() {
        return mStationId;
    }

    public void setStationId(String id) {
        mStationId = id;
    }

    public String getPopular() {
        return mPopular;
    }

    public void setPopular(String level) {
        mPopular = level;
    }

    public String getNew() {
        return mNew;
    }

    public void setNew(String level) {
        mNew = level;
    }

    public String getFavorite() {
        return mFavorite;
    }

    public void setFavorite(String level) {
        mFavorite = level;
    }

    public int getCountForBoost() {
        return mBoostCount;
    }

    public void setCountForBoost(int count) {
        mBoostCount = count;
    }

}
