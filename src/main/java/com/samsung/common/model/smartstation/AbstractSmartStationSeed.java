/*
 * Read-only view of a smart-station seed whose subclasses supply the ID, title, type, origin,
 * count and added time.
 */
package com.samsung.common.model.smartstation;

public abstract class AbstractSmartStationSeed {

    public static final String SEARCH_RESULT_SEED_TYPE_TRACK = "0";
    public static final String SEARCH_RESULT_SEED_TYPE_ARTIST = "1";
    public static final String SEARCH_RESULT_SEED_TYPE_ALBUM = "2";

    public abstract String getSeedId();
    public abstract String getSeedTitle();
    public abstract String getSeedType();
    public abstract String getBelongTo();
    public abstract String getCount();
    public abstract long getAddedTime();

    /**
     * Builds a one-line description from the abstract getters, so it shows each subclass's values,
     * with the added time printed as the long the subclass returns.
     */
    @Override
    public String toString() {
        final String tag = this.getClass().getName() + "@" ;
        return tag
                + "ID (" + getSeedId() + ") "
                + "Title(" + getSeedTitle() + ") "
                + "Type(" + getSeedType() + ") "
                + "Belong(" + getBelongTo() + ") "
                + "Count(" + getCount() + ") "
                + "AddedTime(" + getAddedTime() + ")";
    }
}
