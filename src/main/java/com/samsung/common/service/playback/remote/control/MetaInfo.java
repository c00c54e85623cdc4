/*
 * A snapshot of a playback client's track, station and skip/play flags, built only through
 * fromClient because the constructor is private. Equality through isSameAs compares only the four
 * flags plus the station and track ids. Changes in title, artist, art or duration therefore leave
 * two snapshots equal. hashCode sums the same fields to stay consistent with it, and copy returns
 * a shallow clone.
 */
package com.samsung.common.service.playback.remote.control;

import com.samsung.common.service.playback.IPlaybackClient;
import com.samsung.common.util.MLog;

public final class MetaInfo implements Cloneable {
    private static final String TAG = MetaInfo.class.getSimpleName();
    private String stationId;
    private String trackId;
    private String stationName;
    private String title;
    private String artist;
    private String album;
    private String genre;
    private boolean playing = false;
    private boolean skipable = false;
    private boolean backSkipable = false;
    private boolean supportPrevious = false;
    private String coverArtKey;
    private String coverArtUrl;
    private String contentId;
    private String contentType;
    private String sourceName;
    private String sourceType;
    private long duration;
    private boolean hasSong;
    private boolean isValid = false;

    private MetaInfo() {
    }

    /**
     * Each field is read from the client at call time. supportPrevious comes from the client's
     * feature object, and hasSong starts as true.
     */
    public static MetaInfo fromClient(IPlaybackClient client) {
        MetaInfo info = new MetaInfo();
        info.trackId = client.getTrackId();
        info.stationId = client.getStationId();
        info.stationName = client.getStationName();
        info.contentId = client.getContentId();
        info.backSkipable = client.isBackSkipable();
        info.playing = client.isPlaying();
        info.skipable = client.isSkipable();
        info.title = client.getTitle();
        info.artist = client.getArtist();
        info.album = client.getAlbum();
        info.coverArtKey = client.getAlbumId();
        info.supportPrevious = client.getFeature().isSupportPrevious();
        info.hasSong = true;

        info.genre = client.getGenre();
        info.contentType = client.getContentType();
        info.sourceName = client.getSourceName();
        info.sourceType = client.getSourceType();
        info.duration = client.getDuration();

        // Content type "03" with no track id marks the snapshot as having no song. This test runs
        // before the buffering placeholder below, so such an item keeps hasSong false even while
        // buffering.
        if ("03".equals(info.contentType) && info.trackId == null) {
            info.hasSong = false;
        }

        if (client.isBuffering() && info.trackId == null) {
            // A null track id always compares unequal, so the placeholder id lets buffering
            // snapshots be compared. Two buffering snapshots of the same station and flags compare
            // equal.
            info.trackId = "buffering"; // dummy to use state.
            MLog.info(MetaInfo.TAG, "createInfo", "buffering. so add dummy id");
        }

        info.coverArtUrl = client.getCoverArtUrl();

        return info;
    }

    /**
     * This changes a field used by equals and hashCode, so a snapshot held as a hash key must not
     * be changed through it.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public boolean isSkipable() {
        return this.skipable;
    }

    public boolean isBackSkipable() {
        return this.backSkipable;
    }

    public boolean isSupportPrevious() {
        return this.supportPrevious;
    }

    public String getTrackId() {
        return this.trackId;
    }

    public String getStationId() {
        return this.stationId;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getGenre() {
        return genre;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverArtUrl() {
        return coverArtUrl;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Object.clone makes a field-by-field shallow copy. The catch does not run in practice because
     * the class implements Cloneable. clone delegates here, so both return such a copy.
     */
    public MetaInfo copy() {
        try {
            return (MetaInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            throw new AssertionError();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The stationId is printed under the label group.
        builder.append("group").append(" - ").append(this.stationId).append(", ");
        builder.append("track").append(" - ").append(this.trackId).append(", ");
        builder.append("isPlaying").append(" - ").append(this.playing).append(", ");
        builder.append("skipable").append(" - ").append(this.skipable).append(", ");
        builder.append("hasSong").append(" - ").append(this.hasSong);

        return builder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof MetaInfo) {
            return isSameAs((MetaInfo) o);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 527 and adds 1 for each true flag plus the id hash codes. Example: skipable
        // and playing true, the other flags false and both ids null give 529. Equal snapshots
        // share all these inputs, so they hash alike.
        int hash = 17 * 31;

        hash += isSkipable() ? 1 : 0;
        hash += isPlaying() ? 1 : 0;
        hash += isBackSkipable() ? 1 : 0;
        hash += isSupportPrevious() ? 1 : 0;
        hash += this.stationId != null ? this.stationId.hashCode() : 0;
        hash += this.trackId != null ? this.trackId.hashCode() : 0;

        return hash;
    }

    /**
     * Returns true only when all four flags match and both station ids and both track ids are
     * non-null and equal. A null argument or any null id gives false, so two distinct snapshots
     * lacking ids are never equal. The first differing field is logged.
     */
    public boolean isSameAs(MetaInfo compareTo) {
        if (compareTo == null) {
            MLog.error(MetaInfo.TAG, "compare", "info is null");
        } else if ((this.isSkipable() != compareTo.isSkipable())) {
            MLog.info(TAG, "compare", "skipable is different - " + this.isSkipable());
        } else if (this.isPlaying() != compareTo.isPlaying()) {
            MLog.info(TAG, "compare", "isPlaying is different - " + this.isPlaying());
        } else if (this.isBackSkipable() != compareTo.isBackSkipable()) {
            MLog.info(TAG, "compare", "isBackSkipable is different - " + this.isBackSkipable());
        } else if (this.isSupportPrevious() != compareTo.isSupportPrevious()) {
            MLog.info(TAG, "compare", "isSupportPrevious is different - " + this.isSupportPrevious());
        } else {
            if (this.stationId == null || compareTo.getStationId() == null) {
                MLog.info(MetaInfo.TAG, "compare", "station is null");
            } else if (this.trackId == null || compareTo.getTrackId() == null) {
                MLog.info(MetaInfo.TAG, "compare", "track is null");
            } else {
                if (!this.stationId.equals(compareTo.getStationId())) {
                    MLog.info(MetaInfo.TAG, "compare", "station is different. before - " + this.stationId + ", after - " + compareTo.getStationId());
                } else {
                    if (this.trackId.equals(compareTo.getTrackId())) {
                        return true;
                    }
                    MLog.info(MetaInfo.TAG, "compare", "track is different. before - " + this.trackId + ", after - " + compareTo.getTrackId());
                }
            }
        }
        return false;
    }
}
