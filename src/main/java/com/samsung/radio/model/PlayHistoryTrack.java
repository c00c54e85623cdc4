package com.samsung.radio.model;

/**
 * The class is used as 1 track item in the Play History. This class is derived from Track.
 * see: static public PlayHistoryTrack create(...) for parameters usage
 */
public class PlayHistoryTrack extends Track {

    /**
     * Set only by create; otherwise stays 0.
     */
    private long playedAt;

    /**
     * Holds additional details of a track
     */
    public TrackDetails details = null;

    /**
     * Additional details of a history entry
     */
    public static class TrackDetails {
        private String id;
        private String artwork;
        private String subtitle;
        private int count;

        public TrackDetails(String id, String artwork, String subtitle, int count) {
            super();
            this.id = id;
            this.artwork = artwork;
            this.subtitle = subtitle;
            this.count = count;
        }

        public boolean hasSubtitle() {
            return subtitle != null;
        }

        public boolean hasArtwork() {
            return artwork != null;
        }

        public boolean hasId() {
            return id != null;
        }

        /**
         * Any nonzero count counts as present, negatives included.
         */
        public boolean hasCount() {
            return count != 0;
        }
    }

    /**
     * Default constructor
     */
    protected PlayHistoryTrack() {
        // NOP
    }

    /**
     * Copy Constructor
     * @param trackToCopy Track to copy
     */
    protected PlayHistoryTrack(Track trackToCopy) {
        super(trackToCopy);
    }

    public long getPlayedAt() {
        return playedAt;
    }

    /**
     * Assigned only in create.
     */
    private Station station;
    public Station getStation() {
        return station;
    }

    public TrackDetails getDetails() {
        return details;
    }

    /**
     * Creates a History Track
     * @param songTrack Parent Track
     * @param ID id
     * @param artwork artwork url
     * @param subtitle subtitle
     * @param count count
     * @return PlayHistoryTrack the new history track
     */
    public static PlayHistoryTrack create( Track songTrack,
                                           Station station,
                                           long playedAt,
                                           String ID,
                                           String artwork,
                                           String subtitle,
                                           int count) {

        // The copy constructor takes the song fields from songTrack; create then adds the station,
        // the time and the details.
        PlayHistoryTrack theTrack = new PlayHistoryTrack(songTrack);
        theTrack.station = station;
        theTrack.playedAt = playedAt;
        theTrack.details = new TrackDetails(ID, artwork, subtitle, count);

        return theTrack;
    }
}
