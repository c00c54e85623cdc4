/*
 * Models one track that can be built from Gson JSON, an Android Parcel, a database cursor row or a
 * store content item, and answers display and playback questions about it. Artist data exists in
 * two forms: the artistList of Artist objects and a plain artistNames string, which getArtistNames
 * fills lazily from the list and then keeps. Sentinel values stand for missing data: a rankingChg
 * of Integer.MAX_VALUE hides the rank, an artist id of "0" counts as no id, and a null or empty
 * audio type reads as "0". Equality and hashing use the track id alone, so instances with the same
 * id match in sets and lists.
 */
package com.samsung.common.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.samsung.common.model.store.StoreMainArtistInfo;
import com.samsung.common.model.store.StoreMainContent;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Simple track data model. It has an id, title and album art URL.
 */
public class SimpleTrack implements Parcelable {
    private static final String LOG_TAG = "SimpleTrack";
    /**
     * Splits the names string in setArtistNameArray; nothing is trimmed around it, so a space
     * after a comma stays in the next name.
     */
    private static final String ARTIST_SEPARATOR = ",";
    /**
     * Placeholder id given to artists built from bare names; getArtistId reports it as null, so
     * such artists count as having no id.
     */
    private static final String INVALID_ARTIST_ID = "0";


    String rankingBadge;
    /**
     * Disc and track numbers stay at -1 until a setter or a parcel supplies them.
     */
    private int diskNo = -1;
    private int trackNo = -1;

    public int getTrackNo() {
        return trackNo;
    }

    public int getDiscNo() {
        return diskNo;
    }

    public void setDiscNo(int discNo) {
        this.diskNo = discNo;
    }

    public void setTrackNo(int trackNo) {
        this.trackNo = trackNo;
    }

    /**
     * Copies through the eight-argument constructor, then sets the artist list and explicit flag.
     * The artist list object is shared, not copied. A null or empty audio type arrives as "0"
     * because getAudioType substitutes it. Rank, badge, disc and track numbers, service status,
     * title and celeb flags keep their defaults. Calling getArtistNames may also store the joined
     * names on the source object.
     */
    public static SimpleTrack convertToSimpleTrack(SimpleTrack simpleTrack) {
        SimpleTrack track = new SimpleTrack(simpleTrack.getTrackId(), simpleTrack.getTrackTitle(),
                simpleTrack.getImageUrl(), simpleTrack.getAlbumId(), simpleTrack.getAlbumTitle(),
                simpleTrack.getAudioUrl(), simpleTrack.getAudioType(), simpleTrack.getArtistNames());
        track.setArtistList(simpleTrack.getArtistList());
        track.setExplicit(simpleTrack.getExplicit());
        return track;
    }


    /**
     * Only 1 marks explicit content for isExplicit; any other value, including the default 0,
     * reads as not explicit.
     */
    int explicit;

    String titleYn;

    /**
     * Integer.MAX_VALUE is the no-rank sentinel that makes isRankVisible false; store content or a
     * parcel can replace it.
     */
    int rankingChg = Integer.MAX_VALUE;

    /**
     * Gson fills this from the celebYn key; only the exact string "1" makes isCelebTrack true, so
     * the default "0" and null both read as false.
     */
    @SerializedName(value = "celebYn")
    protected String mCelebTrack = "0";

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field in
     * one method without the other shifts every later value.
     */
    protected SimpleTrack(Parcel in) {
        audioType = in.readString();
        trackId = in.readString();
        trackTitle = in.readString();
        albumArtUrl = in.readString();
        albumId = in.readString();
        albumTitle = in.readString();
        audioUrl = in.readString();
        explicit = in.readInt();
        serviceStat = in.readString();
        titleYn = in.readString();
        artistList = in.createTypedArrayList(Artist.CREATOR);
        rankingChg = in.readInt();
        rankingBadge = in.readString();
        diskNo = in.readInt();
        trackNo = in.readInt();
        mCelebTrack = in.readString();
        artistNames = in.readString();
    }

    public SimpleTrack() {
    }

    /**
     * Wraps the single artist name in a one-element artist list with a null id.
     */
    @Deprecated
    public SimpleTrack(String trackTitle, String artistName, String albumArtUrl) {
        super();
        this.trackTitle = trackTitle;
        artistList = new ArrayList<Artist>();
        artistList.add(new Artist(null, artistName));
        this.albumArtUrl = albumArtUrl;
    }

    public SimpleTrack(String trackId, String trackTitle, String albumArtUrl, String artistName) {
        super();
        this.trackId = trackId;
        this.trackTitle = trackTitle;
        artistList = new ArrayList<Artist>();
        artistList.add(new Artist(null, artistName));
        this.albumArtUrl = albumArtUrl;
    }

    /**
     * Leaves artistList null, so getArtistId and getArtistName return null, while getArtistNames
     * returns the string given here.
     */
    public SimpleTrack(String trackId, String trackTitle, String albumId, String albumTitle, String audioUrl, String artistNames) {
        super();
        this.trackId = trackId;
        this.trackTitle = trackTitle;
        this.albumId = albumId;
        this.albumTitle = albumTitle;
        this.audioUrl = audioUrl;
        this.artistNames = artistNames;
    }

    public SimpleTrack(String trackId, String trackTitle, String albumArtUrl, String albumId, String albumTitle, String audioUrl,
                       String audioType, String artistNames) {
        super();
        this.trackId = trackId;
        this.trackTitle = trackTitle;
        this.albumArtUrl = albumArtUrl;
        this.albumId = albumId;
        this.albumTitle = albumTitle;
        this.audioUrl = audioUrl;
        this.audioType = audioType;
        this.artistNames = artistNames;
    }

    /*
        * (non-Javadoc)
        *
        * @see android.os.Parcelable#describeContents()
        */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    String audioType;
    String trackId;
    String trackTitle;
    /**
     * Gson reads this from the albumArtUrl, imageUrl or thumbImgUrl key, whichever the JSON
     * carries, and writes it back as albumArtUrl.
     */
    @SerializedName(value = "albumArtUrl", alternate = {"imageUrl", "thumbImgUrl"})
    String albumArtUrl;
    String albumId;
    String albumTitle;
    String audioUrl;
    /**
     * No setter here assigns this; isPlayable reads it.
     */
    String serviceStat;
    ArrayList<Artist> artistList;
    /**
     * Joined artist names; once non-null, this takes precedence over artistList in getArtistNames.
     */
    String artistNames;

    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(audioType);
        dest.writeString(trackId);
        dest.writeString(trackTitle);
        dest.writeString(albumArtUrl);
        dest.writeString(albumId);
        dest.writeString(albumTitle);
        dest.writeString(audioUrl);
        dest.writeInt(explicit);
        dest.writeString(serviceStat);
        dest.writeString(titleYn);
        // Pairs with createTypedArrayList(Artist.CREATOR) on the read side; a null list is written
        // as null and comes back null.
        dest.writeTypedList(artistList);
        dest.writeInt(rankingChg);
        dest.writeString(rankingBadge);
        dest.writeInt(diskNo);
        dest.writeInt(trackNo);
        dest.writeString(mCelebTrack);
        dest.writeString(artistNames);
    }

    public static final Creator<SimpleTrack> CREATOR = new Parcelable.Creator<SimpleTrack>() {
        public SimpleTrack createFromParcel(Parcel source) {

            return new SimpleTrack(source);
        }

        public SimpleTrack[] newArray(int size) {
            return new SimpleTrack[size];
        }
    };

    public String getTrackId() {
        return trackId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    /**
     * @return the albumArtUrl
     */
    public String getImageUrl() {
        return albumArtUrl;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public boolean isCelebTrack() {
        return TextUtils.equals(mCelebTrack, "1");
    }

    public void setCelebTrack(String isCeleb) {
        mCelebTrack = isCeleb;
    }

    /**
     * @return the explicit
     */
    public boolean isExplicit() {
        return explicit == 1;
    }

    public int getExplicit() {
        return explicit;
    }

    /**
     * Check local track return boolean
     */
    public boolean isLocalTrack() {
        // A track counts as local when its audio type is "3" or its id contains '@'. Because
        // getAudioType maps null to "0", a missing type alone never makes a track local.
        return "3".equals(getAudioType()) || (trackId != null && trackId.contains("@"));
    }

    /**
     * check track serviceStat
     *
     * @return
     */
    public boolean isPlayable() {
        // Only "H" and "F", in any case, make a track unplayable; null, empty, "P" and every other
        // code return true. For example, "h" gives false and "X" gives true.
        return  TextUtils.isEmpty(serviceStat)
                || serviceStat.equalsIgnoreCase("P")
                || (!serviceStat.equalsIgnoreCase("H")
                    && !serviceStat.equalsIgnoreCase("F"));
    }

    /**
     * Check if the track can be shared or not
     *
     * @return
     */
    public boolean isShareable() {
        // Sharing needs only an album art URL; id and title are not checked.
        return !TextUtils.isEmpty(getImageUrl());
    }

    /**
     * check album is valid
     *
     * @return boolean
     */
    public boolean hasAvailableAlbum() {
        return !TextUtils.isEmpty(getAlbumId());
    }

    /**
     * check artist is valid
     *
     * @return boolean
     */
    public boolean hasAvailableArtist() {
        // getArtistId already maps the "0" placeholder to null, so artists created from bare names
        // fail this check. Both tests look only at the first artist.
        return !TextUtils.isEmpty(getArtistId()) && !isVariousArtist();
    }

    /**
     * @return the titleYn
     */
    public boolean isTitle() {
        // Null or any value other than "Y" or "y" means not a title track.
        return "Y".equalsIgnoreCase(titleYn);
    }

    public ArrayList<Artist> getArtistList() {
        return artistList;
    }

    public String[] convertArtistNameListToArray() {
        // A null list gives null and an empty list a zero-length array; names keep list order.
        String[] names = null;
        if(artistList == null) {
            return names;
        }
        names = new String[artistList.size()];
        for(int i = 0; i < artistList.size(); i++) {
            names[i] = artistList.get(i).getArtistName();
        }
        return names;
    }

    public String getDisplayArtistName() {
        String artist = null;
        if(artistList != null && artistList.size() > 0){
            // Joins with a comma and a space on every call; unlike getArtistNames, it neither
            // reads nor updates the stored string.
            artist = TextUtils.join(", ", convertArtistNameListToArray());
        }
        return artist;
    }

    public String getArtistName() {
        // Returns the first artist's name only, or null when the list is null or empty.
        return getArtistList() != null && getArtistList().size() > 0 ? getArtistList().get(0).getArtistName() : null;
    }

    public String getArtistIds() {
        // A null list gives null and an empty list an empty string. Ids are joined with a bare
        // comma, so ids 10 and 20 give "10,20".
        String ids = null;
        if (artistList != null) {
            ids = "";
            Iterator<Artist> iterator = artistList.iterator();
            while (iterator.hasNext()) {
                ids += iterator.next().getArtistID();
                if (iterator.hasNext()) {
                    ids += ",";
                }
            }
        }

        return ids;
    }

    public boolean isRankVisible() {
        return rankingChg != Integer.MAX_VALUE;
    }

    public int getRankingChg() {
        return rankingChg;
    }

    public String getRankingBadge() {
        return rankingBadge;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public void setImageUrl(String albumArtUrl) {
        this.albumArtUrl = albumArtUrl;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setExplicit(int explicit) {
        this.explicit = explicit;
    }

    public void setArtistList(ArrayList<Artist> artistList) {
        this.artistList = artistList;
    }

    public void setArtistNames(String artistNames) {
        this.artistNames = artistNames;
    }

    public String getAudioType() {
        // Null and empty both become "0", so callers never get null here, though the raw field
        // printed by toString may still be null.
        return audioType != null && !TextUtils.isEmpty(audioType) ? audioType : "0";
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public boolean setAudioUrl(String audioUrl) {
        // Null or whitespace-only URLs are refused and the old value is kept, with false returned;
        // setForceAudioUrlNull is the setter that can clear the field.
        if (audioUrl == null || audioUrl.trim().equals("")) {
            return false;
        } else {
            this.audioUrl = audioUrl;
            return true;
        }
    }

    public String getArtistNames() {
        String artistNames;
        // The stored string is returned even if artistList has changed since it was set.
        if(this.artistNames != null) {
            artistNames = this.artistNames;
        } else {
            artistNames = null;
            // With no stored string, names are joined from artistList with ", " and stored, so
            // artists A and B give "A, B". A null list stores null, so the next call tries again.
            // An empty list stores "", which stops any later rebuild.
            if(artistList != null) {
                artistNames = "";
                Iterator<Artist> iterator = artistList.iterator();
                while (iterator.hasNext()) {
                    artistNames += iterator.next().getArtistName();
                    if (iterator.hasNext()) {
                        artistNames += ", ";
                    }
                }
            }

            setArtistNames(artistNames);
        }

        return artistNames;
    }

    public ArrayList<Artist> getArtistNameArray() {
        return artistList;
    }

    public void setArtistNameArray(String artistNameArray) {
        // The list is replaced on every call, so a null argument leaves an empty list rather than
        // the previous artists.
        artistList = new ArrayList<Artist>();

        if(artistNameArray == null) {
            MLog.error(LOG_TAG, "setArtistNameArray", "names null");
        }else {

            // Splitting on a bare comma keeps surrounding spaces, so "A, B" yields "A" and " B".
            // Each name gets the placeholder id, so getArtistId treats these artists as having
            // none.
            String[] names = artistNameArray.split(ARTIST_SEPARATOR);
            Artist artist;

            for (String name : names) {
                artist = new Artist(INVALID_ARTIST_ID, name);
                artistList.add(artist);
            }
        }
    }

    public String getArtistId() {
        String artistId = null;
        if (artistList != null && artistList.size() > 0) {
            artistId = artistList.get(0).getArtistID();
            // Artists built from names carry the placeholder id, which is reported as null.
            if (INVALID_ARTIST_ID.equals(artistId)) {
                artistId = null;
            }
        }
        return artistId;
    }

    public boolean isVariousArtist() {
        // Decided by the first artist alone; a null or empty list gives false.
        return artistList != null && artistList.size() > 0 ? artistList.get(0).isVariousArtist() : false;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Matches equals, which compares only track ids; a null id hashes to 0.
        return trackId == null ? 0 : trackId.hashCode();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object object) {
        // Equality uses the track id alone, so this returns false whenever this object's id is
        // null, whatever the argument is.
        if (object == null || getTrackId() == null)
            return false;
        boolean result = false;
        if (object instanceof Track) {
            result = getTrackId().equals(((SimpleTrack) object).getTrackId());
        } else if (object instanceof SimpleTrack) {
            result = getTrackId().equals(((SimpleTrack) object).getTrackId());
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints the raw audioType, which may be null, but the artist id as getArtistId sees it,
        // so the placeholder shows as null.
        sb.append("id - ").append(trackId).append(", title - ").append(trackTitle).append(", artistList - ")
                .append(artistList).append(", artistId - ").append(getArtistId())
                .append(", audioType - ").append(audioType).append(", albumArtUrl - ").append(albumArtUrl);
        return sb.toString();
    }

    /**
     * The content's track info, album info and artist list are dereferenced directly, so each must
     * be non-null. Audio type, audio URL and service status stay unset, so getAudioType gives "0"
     * and isPlayable gives true. Rank change and badge are copied, so the rank shows unless the
     * content supplies Integer.MAX_VALUE.
     */
    public static SimpleTrack from(StoreMainContent content) {
        SimpleTrack track = new SimpleTrack();
        track.trackId = content.getTrackInfo().getTrackId();
        track.trackTitle = content.getTrackInfo().getTrackTitle();
        track.albumArtUrl = content.getImageUrl();
        track.explicit = content.getExplicit();

        track.albumId = content.getAlbumInfo().getAlbumId();
        track.albumTitle = content.getAlbumInfo().getAlbumTitle();

        track.artistList = new ArrayList<Artist>();

        for(StoreMainArtistInfo storeMainArtistInfo : content.getArtistList()){
            Artist artist = new Artist(storeMainArtistInfo.getArtistId(), storeMainArtistInfo.getArtistName());
            track.artistList.add(artist);
        }

        track.rankingChg = content.getRankingChg();
        track.rankingBadge = content.getRankingBadge();
        return track;
    }

    /**
     * Builds a track from the current row of a track table cursor.
     *
     * @param cursor source cursor
     * @return track instance, or null if a column lookup fails
     */
    public static SimpleTrack createSimpleTrackFromCursor(Cursor cursor) {
        SimpleTrack track;
        try {
            // Expects the cursor to be positioned on a row. A blank media_data value is refused by
            // setAudioUrl and leaves audioUrl null, and an empty track_type later reads as "0".
            track = new SimpleTrack();
            track.setTrackId(cursor.getString(cursor.getColumnIndex("track_id")));
            track.setAudioType(cursor.getString(cursor.getColumnIndex("track_type")));
            track.setTrackTitle(cursor.getString(cursor.getColumnIndex("track_track_title")));
            track.setArtistNames(cursor.getString(cursor.getColumnIndex("track_artist_name")));
            track.setImageUrl(cursor.getString(cursor.getColumnIndex("track_coverart_url")));
            track.setAudioUrl(cursor.getString(cursor.getColumnIndex("media_data")));
            track.setExplicit(cursor.getInt(cursor.getColumnIndex("track_is_explicit")));
        } catch (IllegalArgumentException e) {
            // Callers get null instead of the exception and must check for it.
            track = null;
        }
        return track;
    }

    public void setForceAudioUrlNull(){
        // Skips the blank check in setAudioUrl; it is the setter that can set the URL to null.
        this.audioUrl = null;
    }

}
