package com.samsung.radio.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import com.samsung.radio.log.Logger;
import com.samsung.radio.service.util.TimeFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Simple data class to hold track information
 */
public class Track implements Parcelable, SearchResult {

    /**
     * The constant LOG_TAG.
     */
    protected final static String LOG_TAG = Track.class.getSimpleName();

    /**
     * ID of the track: track_id
     */
    protected String trackId;

    /**
     * Related Station: stationtrack_station_id
     */
    protected String stationId = null;

    /**
     * Type of the track (audio/feed/rewind/video): track_type
     */
    protected String trackType;

    /**
     * Maximum allowable time to rewind: stationtrack_track_exp
     */
    protected long timeOffset = -1L;

    /**
     * Track content's expiration time (in ms): stationtrack_url_exp
     */
    protected String audioExpiredTime;

    /**
     * Track content's expiration time (in ms): stationtrack_offset
     */
    protected long trackExpiry;

    /**
     * Playable audio URL: stationtrack_url
     */
    protected String audioUrl;

    /**
     * Length of track (in ms): stationtrack_duration
     */
    protected long length;

    /**
     * Title of track: track_track_title
     */
    protected String title;

    /**
     * Hypertext link to album art:: track_coverart_url
     */
    protected String albumArtUrl;

    /**
     * Primary artist id as read from a parcel
     */
    protected String artistId;

    /**
     * artist list
     */
    protected ArrayList artists = new ArrayList();

    protected String extra = null;

    /**
     * Title of album: track_album_title
     */
    protected String albumTitle;

    /**
     * Media codec in audio URL: stationtrack_encoding
     */
    protected String codec = "default";

    /**
     * Media bitrate of audio URL: stationtrack_bitrate
     */
    protected long bitrate;

    /**
     * Able to skip the track or not (true|false): stationtrack_is_skippable
     */
    protected String skippable;

    /**
     * 음원 구매가능 정보: stationtrack_is_purchasable
     */
    protected String songPurchasable;

    /**
     * The Album id.
     */
    protected String albumId;

    /**
     * 0: no, 1: explicit, 2: edited explicit: track_is_explicit
     */
    protected int explicit;

    /**
     * The Sequence.
     */
    protected String sequence;

    /**
     * activated track are playing currently: stationtrack_is_expired
     */
    protected boolean isActive = false;

    /**
     * 곡의 Provider Type
     */
    protected String providerType;

    protected long playTime;

    private String seedUsable;

    private String settlementExt;

    private int settlementThreshold;

    /**
     * 정산 시점
     */
    private String timestamp;

    private int index = 0;


    /**
     * This class implements an special parcelable creator for this class
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
         */
        public Track createTrack (Parcel source) {
            return new Track(source);
        }


        /*
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#newArray(int)
         */
        public Track[] createTrackArray (int size) {
            return new Track[size];
        }


        /**
         * Create a {@link Track} from a parcel {@inheritDoc}
         */
        @Override
        public Object createFromParcel (Parcel source) {
            return createTrack(source);
        }


        /**
         * Create an array of {@link Track} {@inheritDoc}
         */
        @Override
        public Object[] newArray (int size) {
            return createTrackArray(size);
        }
    };


    /**
     * Empty Constructor
     */
    public Track() {}


    /**
     * A predefined set of track
     *
     * @param trackId
     *            track id
     * @param stationId
     *            station id
     * @param trackType
     *            track type
     * @param audioUrl
     *            track url
     * @param audioExpiredTime
     *            expire time of the url
     * @param trackExpiry
     *            expire time of the track
     * @param timeOffset
     *            timeOffset of track rewinding
     * @param length
     *            playing length of the track
     * @param bitrate
     *            bitrate of track url
     * @param codec
     *            codec of track url
     * @param title
     *            track title
     * @param artistName
     *            track's artist
     * @param albumTitle
     *            the albumTitle info of track
     * @param albumArtUrl
     *            the albumArt url address of track
     * @param skippable
     *            seekable
     * @param albumId
     *            id of album
     * @param explicit
     *            explicity. 0 | 1 : , 2 : edited
     * @param sequence
     *            sequence of track
     * @param artistId
     *            artist id
     * @param isActive
     *            activated
     * @param seedUsable
     *            seed usable
     */
    private Track(String trackId, String stationId, 
            String trackType, long trackExpiry, String audioUrl,
            String audioExpiredTime, long timeOffset, long length, 
            long bitrate, String codec, String title,
            String artistName, String albumTitle, String albumArtUrl, 
            boolean skippable, String albumId, 
            int explicit, String sequence, String artistId,
            boolean isActive, String seedUsable) {
        this.trackId = trackId;
        this.stationId = stationId;
        this.trackType = trackType;
        this.trackExpiry = trackExpiry;
        this.audioUrl = audioUrl;
        this.audioExpiredTime = audioExpiredTime;
        this.timeOffset = timeOffset;
        this.length = length;
        this.bitrate = bitrate;
        this.codec = codec;
        this.title = title;
        this.albumTitle = albumTitle;
        this.albumArtUrl = albumArtUrl;
        this.isActive = isActive;
        // The artist id and name become the single primary artist at index 0, which getArtistId,
        // getArtistName and getPrimaryArtistName read.
        this.artists.add(new Artist(artistId, artistName));
        // Skippable is stored as the text "true" or "false" so it round-trips through the parcel
        // and JSON as a string; isSkippable parses it back.
        this.skippable = String.valueOf(skippable);
        this.albumId = albumId;
        this.explicit = explicit;
        this.sequence = sequence;
        this.seedUsable = seedUsable;
    }


    /**
     * Fills a {@link Track} from parcel
     *
     * @param in
     *            parcel with track data
     */
    protected Track(Parcel in) {
        trackId = in.readString();
        title = in.readString();
        albumArtUrl = in.readString();
        artistId = in.readString();
        stationId = in.readString();
        skippable = in.readString();
        length = in.readLong();
        trackExpiry = in.readLong();
        audioUrl = in.readString();
        bitrate = in.readLong();
        codec = in.readString();
        albumId = in.readString();
        albumTitle = in.readString();
        sequence = in.readString();
        trackType = in.readString();
        audioExpiredTime = in.readString();
        timeOffset = in.readLong();
        explicit = in.readInt();
        isActive = in.readByte() == 1;
        seedUsable = in.readString();

        // Artists are written as a parcelable array after the scalar fields, so this read must
        // come after seedUsable and before settlementExt. A null or empty array leaves the list
        // empty.
        Artist[] myArtists = (Artist[])in.readParcelableArray(Artist.class.getClassLoader());

        if (myArtists != null && myArtists.length > 0) {
            for (Artist artistIter : myArtists) {
                this.artists.add(artistIter);
            }
        }

        // This assigns the raw string directly, so settlementThreshold is not parsed for a
        // parcelled track and stays 0 until setSettlementExt is called.
        this.settlementExt = in.readString();
    }


    /**
     * Copy Constructor
     *
     * @param pTrack
     *            track to copy
     */
    public Track(Track pTrack) {
        // Each value goes through its public setter, so the setters' rejections apply. An empty or
        // blank station id, audio URL, album art URL, codec or track type leaves this copy's
        // default in place instead of the source value.
        setTrackId(pTrack.getTrackId());
        setTitle(pTrack.getTitle());
        setAlbumArtUrl(pTrack.getAlbumArtUrl());
        // The artist list is shared by reference, not copied, so adding an artist to either track
        // changes both.
        setArtists(pTrack.getArtists());
        setStationId(pTrack.getStationId());
        setSkippable(pTrack.isSkippable());
        setLength(pTrack.getLength());
        setTrackExpiry(pTrack.getTrackExpiry());
        setAudioUrl(pTrack.getAudioUrl());
        setAudioExpiredTime(pTrack.getAudioExpiredTime());
        setBitrate(pTrack.getBitrate());
        setCodec(pTrack.getCodec());
        setAlbumId(pTrack.getAlbumId());
        setSequence(pTrack.getSequence());
        setTrackType(pTrack.getTrackType());
        setExplicit(pTrack.getExplicit());
        setActive(pTrack.isActive());
        setSongPurchasable(pTrack.getSongPurchasable());
        setSeedUsable(pTrack.getSeedUsable());
        // Going through setSettlementExt here also recomputes settlementThreshold from the copied
        // string.
        setSettlementExt(pTrack.getSettlementExt());
    }


    /**
     * Sets track id.
     *
     * @param track
     *            the track
     */
    public void setTrackId (String track) {
        this.trackId = track;
    }


    /**
     * Sets title.
     *
     * @param title
     *            the title
     * @return boolean
     */
    public boolean setTitle (String title) {
        this.title = title;
        // Always returns false, whether or not the title changed.
        return false;
    }


    /**
     * Adds an artist.
     *
     * @param artist
     *            the artist
     */
    public void addArtist (Artist artist) {
        this.artists.add(artist);
    }


    /**
     * Sets extra.
     *
     * @param extra
     *            the extra
     */
    public void setExtra (String extra) {
        this.extra = extra;
    }

    /**
     * 정산 관련
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }


    public void setProviderType (String providerType) {
        this.providerType = providerType;
    }
    
    public void setSeedUsable(String seedUsable) {
        this.seedUsable = seedUsable;
    }


    @Override
    public String getProviderType () {
        return providerType;
    }

    /**
     * The raw string is kept even when no threshold can be parsed from it.
     */
    public void setSettlementExt(String settlementExt) {
        this.settlementExt = settlementExt;

        // parsing threshold
        if (settlementExt != null) {
            // The value is a '|' separated list of key:value pairs. Only the token containing
            // "sTime:" is used, and its number is taken as seconds. Example: "a:1|sTime:30" sets
            // the threshold to 30000 ms.
            StringTokenizer st = new StringTokenizer(settlementExt, "|");

            while (st.hasMoreTokens()) {
                String keyPair = st.nextToken();

                // If several tokens contain "sTime:", the last one that parses wins. A token that
                // does not parse keeps the previous threshold, and the error is only printed.
                if (keyPair.contains("sTime:")) {
                    String timeStr = keyPair.replace("sTime:", "");
                    try {
                        // An int overflows for sTime values above 2147483 seconds.
                        this.settlementThreshold = Integer.parseInt(timeStr) * 1000;
                        Logger.info(LOG_TAG, "setSettlementExt", "threshold - " + this.settlementThreshold);

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public String getSettlementExt() {
        return settlementExt;
    }

    public int getSettlementThreshold() {
        return settlementThreshold;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents () {
        return 0;
    }


    /**
     * * {@inheritDoc}
     */
    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeString(trackId);
        dest.writeString(title);
        dest.writeString(albumArtUrl);
        dest.writeString(getArtistId());
        dest.writeString(stationId);
        dest.writeString(skippable);
        dest.writeLong(length);
        dest.writeLong(trackExpiry);
        dest.writeString(audioUrl);
        dest.writeLong(bitrate);
        dest.writeString(codec);
        dest.writeString(albumId);
        dest.writeString(albumTitle);
        dest.writeString(sequence);
        dest.writeString(trackType);
        dest.writeString(audioExpiredTime);
        dest.writeLong(timeOffset);
        dest.writeInt(explicit);
        dest.writeByte((byte)(isActive ? 1 : 0));
        dest.writeString(seedUsable);
        dest.writeParcelableArray((Artist[])artists.toArray(new Artist[artists.size()]), Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(this.settlementExt);
    }


    /**
     * Gets track id.
     *
     * @return the track id
     */
    public String getTrackId () {
        return this.trackId;
    }


    /**
     * Gets title.
     *
     * @return the title
     */
    @Override
    public String getTitle () {
        return this.title;
    }


    /**
     * Gets station id.
     *
     * @return the station id
     */
    public String getStationId () {
        return this.stationId;
    }


    /**
     * Sets station id.
     *
     * @param stationId
     *            the station id
     * @return the boolean
     */
    public boolean setStationId (String stationId) {
        // Null or blank ids are rejected with false and leave the current station id untouched.
        // The same rule holds for the audio URL, expiry time, codec, album art URL and track type
        // setters below.
        if (null == stationId || stationId.trim().equals("")) {
            return false;
        }

        this.stationId = stationId;
        return true;
    }


    /**
     * Gets bitrate.
     *
     * @return the bitrate
     */
    public long getBitrate () {
        // An MP3 track with no bitrate is given 192 and stored, so this getter changes the field.
        if ("MP3".equalsIgnoreCase(codec) && this.bitrate == 0) {
            this.bitrate = (long)192;
        }

        // Values above 1000 are treated as bits per second and returned in kbps. Example: 128000
        // returns 128, while 192 is returned unchanged.
        return this.bitrate > 1000 ? this.bitrate / 1000 : this.bitrate;
    }


    /**
     * Sets bitrate.
     *
     * @param bitrate
     *            the bitrate
     * @return the boolean
     */
    public boolean setBitrate (long bitrate) {
        // Negative values are refused; zero is accepted.
        if (bitrate < 0) {
            return false;
        }

        this.bitrate = bitrate;
        return true;
    }


    /**
     * Gets length.
     *
     * @return the length
     */
    public long getLength () {
        return this.length;
    }


    /**
     * Sets length.
     *
     * @param length
     *            the length
     * @return the boolean
     */
    public boolean setLength (long length) {
        // Negative lengths are refused and leave the current length.
        if (length < 0) {
            return false;
        }

        this.length = length;
        return true;
    }


    /**
     * Gets audio url.
     *
     * @return the audio url
     */
    public String getAudioUrl () {
        return this.audioUrl;
    }


    /**
     * Sets audio url.
     *
     * @param audioUrl
     *            the audio url
     * @return the boolean
     */
    public boolean setAudioUrl (String audioUrl) {
        if (null == audioUrl || audioUrl.trim().equals("")) {
            return false;
        }

        this.audioUrl = audioUrl;
        return true;
    }


    /**
     * Gets audio expired time.
     *
     * @return the audio expired time
     */
    public String getAudioExpiredTime () {
        return this.audioExpiredTime;
    }


    /**
     * Sets audio expired time.
     *
     * @param audioExpiredTime
     *            the audio expired time
     */
    public boolean setAudioExpiredTime (String audioExpiredTime) {
        if (null == audioExpiredTime || audioExpiredTime.trim().equals("")) {
            return false;
        }
        this.audioExpiredTime = audioExpiredTime;
        return true;
    }


    /**
     * Gets time offset.
     *
     * @return the time offset
     */
    public long getTimeOffset () {
        return this.timeOffset;
    }


    /**
     * Returns if the track's audio url is expired
     *
     * @return if the track's audio url is expired
     */
    public boolean isExpired () {
        boolean ret = false;
        // A track with no expiry time never counts as expired.
        if (null != this.audioExpiredTime) {
            long exptime = TimeFormat.toMillis(this.audioExpiredTime);
            // end time is in UTC so, to get relative time to client device,
            // client system must be not include timezone & daylight time.
            long current = System.currentTimeMillis() - TimeZone.getDefault().getRawOffset()
                           - TimeZone.getDefault().getDSTSavings();
            if (exptime < current) {
                ret = true;
            }
        }
        return ret;
    }


    /**
     * Gets Active or not
     *
     * @return the is active
     */
    public boolean isActive () {
        return isActive;
    }


    /**
     * Sets active or not
     *
     * @param isActive
     *            the is active
     */
    public void setActive (boolean isActive) {
        this.isActive = isActive;
    }


    /**
     * Gets skippable.
     *
     * @return the skippable
     */
    public boolean isSkippable () {
        // Any text other than a case-insensitive "true", including null, reads as not skippable.
        return Boolean.valueOf(skippable);
    }


    /**
     * 음원구매가능 정보
     * 
     * @return stationtrack_is_purchasable
     */
    public String getSongPurchasable () {
        return this.songPurchasable;
    }

    /**
     * 음원구매가능 정보
     */
    public void setSongPurchasable (String songPurchasable) {
        this.songPurchasable = songPurchasable;
    }


    /**
     * Sets skippable.
     *
     * @param skippable
     *            the skippable
     */
    public void setSkippable (boolean skippable) {
        this.skippable = String.valueOf(skippable);
    }


    /**
     * Gets codec.
     *
     * @return the codec
     */
    public String getCodec () {
        return this.codec;
    }


    /**
     * Gets explicit.
     *
     * @return the explicit
     */
    public int getExplicit () {
        return this.explicit;
    }


    /**
     * Sets explicit.
     *
     * @param explicit
     *            the explicit
     */
    public void setExplicit (int explicit) {
        this.explicit = explicit;
    }


    /**
     * Sets codec.
     *
     * @param codec
     *            the codec
     * @return the boolean
     */
    public boolean setCodec (String codec) {
        if (null == codec || codec.trim().equals("")) {
            return false;
        }

        this.codec = codec;
        return true;
    }


    /**
     * Gets albumArt url.
     *
     * @return the albumArt url
     */
    public String getAlbumArtUrl () {
        return this.albumArtUrl;
    }


    /**
     * Sets albumArt url.
     *
     * @param albumArtUrl
     *            the albumArt url
     * @return the boolean
     */
    public boolean setAlbumArtUrl (String albumArtUrl) {
        if (null == albumArtUrl || albumArtUrl.trim().equals("")) {
            return false;
        }

        this.albumArtUrl = albumArtUrl;
        return true;
    }


    /**
     * Gets artists.
     *
     * @return the artists
     */
    public ArrayList getArtists () {
        return this.artists;
    }


    /**
     * Sets artists.
     *
     * @param artists
     *            the artists
     */
    public void setArtists (ArrayList artists) {
        this.artists = artists;
    }


    /**
     * get primary artist name
     *
     * @return primary Artist
     */
    public String getPrimaryArtistName () {
        // Returns null when there are no artists; the first entry is treated as the primary
        // artist.
        return this.artists.size() > 0 ? ((Artist)this.artists.get(0)).name : null;
    }


    @Override
    public String getArtistId () {
        // Reads the id of the first artist. writeToParcel sends this value, not the artistId
        // field.
        return null != this.artists && this.artists.size() > 0 ? ((Artist)this.artists.get(0)).id : null;
    }
    
    /**
     * Sets playTime
     *
     * @param playTime
     *          the playTime
     */
    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    /**
     * Gets playTime
     *
     * @return playTime
     */
    public long getPlayTime() {
        return playTime;
    }    

    /**
     * Sets trackExpiry.
     *
     * @param trackExpiry
     *            the trackExpiry
     */
    public void setTrackExpiry(long trackExpiry) {
        this.trackExpiry = trackExpiry;
    }


    /**
     * Gets trackExpiry.
     *
     * @return the trackExpiry
     */
    public long getTrackExpiry() {
        return this.trackExpiry;
    }

    /**
     * 앨범 타이틀
     * 
     * @return album title
     */
    public String getAlbumTitle () {
        return this.albumTitle;
    }
    
    /**
     * Sets albumTitle.
     *
     * @param albumTitle
     *            the albumTitle
     */
    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }


    /**
     * Gets album Id.
     *
     * @return the album Id
     */
    public String getAlbumId () {
        return this.albumId;
    }


    /**
     * Sets albumId.
     *
     * @param albumId
     *            the albumId
     */
    public void setAlbumId (String albumId) {
        this.albumId = albumId;
    }


    /**
     * Gets track type.
     *
     * @return the track type
     */
    public String getTrackType () {
        return this.trackType;
    }


    /**
     * Sets sequence.
     *
     * @param sequence
     *            the sequence
     */
    public void setSequence (String sequence) {
        this.sequence = sequence;
    }


    /**
     * Gets sequence.
     *
     * @return the sequence
     */
    public String getSequence () {
        return this.sequence;
    }

    /**
     * Get Seed usable flag
     * @return Seed usable flag 
     */
    public boolean isSeedUsable() {
        // Only "1" or "01" count as usable; null or any other value is false.
        return seedUsable != null && (seedUsable.equals("1") || seedUsable.equals("01"));
    }
    
    /**
     * Get Seed usable flag raw string
     * 
     * @return Seed usable flag string
     */
    public String getSeedUsable() {
        return this.seedUsable;
    }

    /**
     * Sets track type.
     *
     * @param trackType
     *            the track type
     * @return the boolean
     */
    public boolean setTrackType (String trackType) {
        if (null == trackType || trackType.trim().equals("")) {
            return false;
        }

        this.trackType = trackType;
        return true;
    }


    @Override
    public Type getResultType () {
        return Type.TRACK;
    }


    @Override
    public String getArtistName () {
        return this.artists != null && this.artists.size() > 0 ? ((Artist)this.artists.get(0)).name : null;
    }


    @Override
    public String getSubtitle () {
        return "";
    }


    @Override
    public String getTrackKey () {
        return this.trackId;
    }


    /**
     * Method build a track list with Json source
     *
     * @param jrd
     *            {@link JsonReader} with Json data
     * @return {@link ArrayList}: list of creates tracks
     */
    public static ArrayList parseTrackList (final JsonReader jrd) {
        ArrayList trackList = new ArrayList();

        try {
            // Expects an array of objects. Each object may carry stationId, timestamp and
            // trackInfo; any other key is skipped.
            jrd.beginArray();

            while (jrd.hasNext()) {
                jrd.beginObject();

                String stationId = null;
                String timestamp = null;

                while (jrd.hasNext()) {
                    String name = jrd.nextName();

                    // stationId and timestamp only reach the track if they come before trackInfo
                    // within the same object, because the track is built as soon as trackInfo is
                    // read.
                    if (name.equals("stationId")) {
                        stationId = jrd.nextString();
                    } else if (name.equalsIgnoreCase("timestamp")) {
                        timestamp = jrd.nextString();
                    } else if (name.equals("trackInfo")) {
                        trackList.add(parseTrackFromJson(jrd, stationId, timestamp));
                    } else {
                        jrd.skipValue();
                    }
                }

                jrd.endObject();
            }

            jrd.endArray();
        } catch (IOException e) {
            // Any read error discards the whole list, including tracks already parsed, and the
            // method returns null.
            trackList = null;
            e.printStackTrace();
        }

        return trackList;
    }

    /**
     * Method build a track object with Json source
     *
     * @param jrd
     *            {@link JsonReader} with Json data
     * @return {@link Track}: parsed track data
     */
    public static Track parseTrackForStation (final JsonReader jrd, String stationId) {
        return parseTrackFromJson(jrd, stationId, null);
    }


    /**
     * Returns null on an IOException. The station id and timestamp are applied on each key loop,
     * so an object with no keys leaves them unset.
     */
    public static Track parseTrackFromJson (final JsonReader jrd, String stationId, String timestamp) {
        Track trackInfo = new Track();

        try {
            jrd.beginObject();
            while (jrd.hasNext()) {

                trackInfo.stationId = stationId;
                trackInfo.setTimestamp(timestamp);

                String name = jrd.nextName();

                // A JSON null is skipped, so that field keeps its default.
                if (jrd.peek().equals(JsonToken.NULL)) {
                    jrd.skipValue();
                } else {
                    if (name.equals("trackId")) {
                        trackInfo.setTrackId(jrd.nextString());
                    } else if (name.equals("trackTitle")) {
                        trackInfo.setTitle(jrd.nextString());
                    } else if (name.equals("skippable")) {
                        // Assigned directly, bypassing the setter, so the server's text is kept as
                        // is.
                        trackInfo.skippable = jrd.nextString();
                    } else if (name.equals("length")) {
                        String value = jrd.nextString();
                        // The length may arrive as a string or number; empty text and the literal
                        // "null" are ignored. A non-numeric value throws NumberFormatException,
                        // which the IOException handler does not catch.
                        if (value != null && !value.isEmpty() && !value.equals("null")) {
                            trackInfo.length = Long.parseLong(value);
                        }
                    } else if (name.equals("albumArtUrl")) {
                        trackInfo.albumArtUrl = jrd.nextString();
                    } else if (name.equals("audioUrl")) {
                        trackInfo.audioUrl = jrd.nextString();
                    } else if (name.equals("audioExpiredTime")) {
                        trackInfo.audioExpiredTime = jrd.nextString();
                    } else if (name.equals("bitrate")) {
                        String value = jrd.nextString();
                        if (value != null && !value.isEmpty() && !value.equals("null")) {
                            trackInfo.bitrate = Long.parseLong(value);
                        }
                    } else if (name.equals("codec")) {
                        // Assigned directly, so an empty codec from the server replaces the
                        // "default" value, unlike setCodec.
                        trackInfo.codec = jrd.nextString();
                    } else if (name.equals("sequence")) {
                        trackInfo.setSequence(jrd.nextString());
                    } else if (name.equals("providerType")) {
                        trackInfo.setProviderType(jrd.nextString());
                    } else if (name.equals("explicit")) {
                        // This field must be a number in the JSON; 0 means not explicit, 1
                        // explicit and 2 edited explicit.
                        trackInfo.setExplicit(jrd.nextInt());
                    } else if (name.equals("albumId")) {
                        trackInfo.setAlbumId(jrd.nextString());
                    } else if (name.equals("albumTitle")) {
                        trackInfo.setAlbumTitle(jrd.nextString());
                    } else if (name.equals("songPurchasable")) {
                        trackInfo.setSongPurchasable(jrd.nextString());
                    } else if (name.equals("artistList")) {
                        jrd.beginArray();
                        while (jrd.hasNext()) {
                            // Artists are appended in order, so the first entry in the JSON
                            // becomes the primary artist.
                            trackInfo.artists.add(Artist.parseFromJson(jrd));
                        }
                        jrd.endArray();
                    } else if (name.equals("seedUsable")) {
                        trackInfo.setSeedUsable(jrd.nextString());
                    } else if (name.equals("settlementExt")) {
                        // Goes through the setter so settlementThreshold is parsed from the same
                        // string.
                        trackInfo.setSettlementExt(jrd.nextString());
                    } else {
                        jrd.skipValue();
                    }
                }
            }

            jrd.endObject();
        } catch (final IOException e) {
            trackInfo = null;
            e.printStackTrace();
        }

        return trackInfo;
    }


    /**
     * Method writes the track in Json format
     *
     * @param out
     *            the stream to write to
     */
    public void writeJson (JsonWriter out) throws IOException {
        // Only the id, title, explicit flag, provider type and artists are written; playback
        // fields are left out.
        out.beginObject();

        out.name("trackId").value(this.trackId);
        out.name("trackTitle").value(this.title);
        out.name("explicit").value(this.explicit);
        out.name("providerType").value(this.providerType);
        out.name("artistList");
        out.beginArray();
        for (Artist item : (ArrayList<Artist>)this.artists) {
            item.writeJson(out);
        }
        out.endArray();

        out.endObject();
    }


    /**
     * Method writes the track in Json format, without the provider type
     *
     * @param out
     *            the stream to write to
     */
    public void writeCompactJson (JsonWriter out) throws IOException {
        // Same as writeJson but without providerType.
        out.beginObject();

        out.name("trackId").value(this.trackId);
        out.name("trackTitle").value(this.title);
        out.name("explicit").value(this.explicit);
        out.name("artistList");
        out.beginArray();
        for (Artist item : (ArrayList<Artist>)this.artists) {
            item.writeJson(out);
        }
        out.endArray();

        out.endObject();
    }


    /**
     * Method creates a new track with given ids
     *
     * @param tId
     *            track id
     * @param sId
     *            station id
     * @return a new {@link Track}
     */
    public static Track createWithIds (String tId, String sId) {
        Track track = new Track();
        track.setTrackId(tId);
        // A blank station id is rejected by the setter and the station stays null.
        track.setStationId(sId);
        return track;
    }


    /**
     * Method creates a new Track with given data fields
     *
     * @param trackId
     *            track id
     * @param stationId
     *            station id
     * @param title
     *            track title
     * @param artistId
     *            artist id
     * @param artistName
     *            artist name
     * @param timestamp
     *            timestamp
     * @param songPurchasable
     *            song purchasable info
     * @param seedUsable
     *            seed usable flag
     * @return a new {@link Track}
     */
    public static Track createDetailed (String trackId, String stationId, String title, 
            String artistId, String artistName, String timestamp, String songPurchasable, String seedUsable) {
        Track track = new Track();
        track.setTrackId(trackId);
        track.setStationId(stationId);
        track.setTitle(title);
        // Appends the given artist even when the id and name are null, so index 0 always holds
        // this entry.
        track.artists.add(new Artist(artistId, artistName));
        track.setTimestamp(timestamp);
        track.setSongPurchasable(songPurchasable);
        track.setSeedUsable(seedUsable);
        return track;
    }


    /**
     * Creates a new {@link Track} with individual fields
     *
     * @param trackId
     *            track id
     * @param stationId
     *            station this track was generated from
     * @param trackType
     *            audio/feed/audioFeed
     * @param trackExpiry
     *            expire time of track
     * @param audioUrl
     *            URL to play audio
     * @param audioExp
     *            expire of audio URL
     * @param timeOff
     *            offset of track
     * @param length
     *            the complete playable length
     * @param bitrate
     *            bitrate for audio URL
     * @param codec
     *            codec for audio URL
     * @param title
     *            track title
     * @param artistName
     *            name of the artist
     * @param albumTitle
     *            title of album
     * @param albumArtUrl
     *            album Art URL
     * @param skippable
     *            if the track is skippable
     * @param albumId
     *            id of album
     * @param explicit
     *            explicit status of track
     * @param sequence
     *            sequence of track
     * @param artistId
     *            artist id
     * @param isActive
     *            activated
     * @return a new {@link Track}
     */
    public static Track newTrackFromFields (String trackId, String stationId, 
            String trackType, long trackExpiry, String audioUrl,
            String audioExp, long timeOff, long length, long bitrate,
            String codec, String title,
            String artistName, String albumTitle, String albumArtUrl,
            boolean skippable, String albumId,
            int explicit, String sequence, String artistId, boolean isActive, String seedUsable) {
        Track track = new Track(trackId, stationId, trackType, trackExpiry, audioUrl, audioExp, timeOff, length,
                                      bitrate, codec, title, artistName, albumTitle, albumArtUrl, skippable, albumId,
                                      explicit, sequence, artistId, isActive, seedUsable);

        return track;
    }


    /**
     * Instantiates a {@link Track} with a given cursor {@link Track}
     *
     * @param cursor
     *            the cursor containing {@link Track} values
     * @return the {@link Track}
     */
    public static Track fromCursor (Cursor cursor) {
        Track track = null;
        try {
            // Arguments are positional and must follow the private constructor's order.
            // stationtrack_offset fills trackExpiry and stationtrack_track_exp fills timeOffset.
            track = newTrackFromFields(cursor.getString(cursor.getColumnIndex("track_id")),
                                       cursor.getString(cursor.getColumnIndex("stationtrack_station_id")),
                                       cursor.getString(cursor.getColumnIndex("track_type")),
                                       cursor.getLong(cursor.getColumnIndex("stationtrack_offset")),
                                       cursor.getString(cursor.getColumnIndex("stationtrack_url")),
                                       cursor.getString(cursor.getColumnIndex("stationtrack_url_exp")),
                                       cursor.getLong(cursor.getColumnIndex("stationtrack_track_exp")),
                                       cursor.getLong(cursor.getColumnIndex("stationtrack_duration")),
                                       cursor.getLong(cursor.getColumnIndex("stationtrack_bitrate")),
                                       cursor.getString(cursor.getColumnIndex("stationtrack_encoding")),
                                       cursor.getString(cursor.getColumnIndex("track_track_title")),
                                       cursor.getString(cursor.getColumnIndex("track_artist_name")),
                                       cursor.getString(cursor.getColumnIndex("track_album_title")),
                                       cursor.getString(cursor.getColumnIndex("track_coverart_url")),
                                       Boolean.valueOf(cursor.getString(cursor.getColumnIndex("stationtrack_is_skippable"))),
                                       cursor.getString(cursor.getColumnIndex("track_album_id")),
                                       cursor.getInt(cursor.getColumnIndex("track_is_explicit")),
                                       cursor.getString(cursor.getColumnIndex("stationtrack_sequencenumber")),
                                       cursor.getString(cursor.getColumnIndex("track_artist_id")),
                                       Boolean.valueOf(cursor.getString(cursor.getColumnIndex("stationtrack_is_expired"))),
                                       cursor.getString(cursor.getColumnIndex("track_seed_usable")));

            track.setSongPurchasable(cursor.getString(cursor.getColumnIndex("stationtrack_is_purchasable")));
            track.setSettlementExt(cursor.getString(cursor.getColumnIndex("stationtrack_settle_ext")));
            track.setIndex(cursor.getInt(cursor.getColumnIndex("stationtrack_adjustmented")));            
        } catch (IllegalArgumentException e) {
            Logger.error(LOG_TAG, "getTrackObjFromCursor", "Error creating track Object");
            track = null;
        }
        return track;

    }


    /**
     * Creates a basic {@link Track} with a given cursor {@link Track}
     *
     * @param cursor
     *            the cursor containing {@link Track} values
     * @return the track
     */
    public static Track fromCursorBasic (Cursor cursor) {
        Track track = new Track();

        String trackId = cursor.getString(cursor.getColumnIndex("track_id"));
        String trackType = cursor.getString(cursor.getColumnIndex("track_type"));
        String trackTitle = cursor.getString(cursor.getColumnIndex("track_track_title"));
        String albumId = cursor.getString(cursor.getColumnIndex("track_album_id"));
        String albumTitle = cursor.getString(cursor.getColumnIndex("track_album_title"));
        String coverArtUrl = cursor.getString(cursor.getColumnIndex("track_coverart_url"));
        String artistName = cursor.getString(cursor.getColumnIndex("track_artist_name"));
        String artistId = cursor.getString(cursor.getColumnIndex("track_artist_id"));
        int explicit = cursor.getInt(cursor.getColumnIndex("track_is_explicit"));
        String providerType = cursor.getString(cursor.getColumnIndex("track_provider_type"));
        String seedUsable = cursor.getString(cursor.getColumnIndex("track_seed_usable"));

        track.setTrackId(trackId);
        track.setTrackType(trackType);
        track.setTitle(trackTitle);
        track.setAlbumId(albumId);
        track.setAlbumTitle(albumTitle);
        track.setAlbumArtUrl(coverArtUrl);

        ArrayList artistList = new ArrayList();
        artistList.add(new Artist(artistId, artistName));
        track.setArtists(artistList);

        // A basic track always reads as not skippable and has no purchase info.
        track.setSkippable(false);
        track.setExplicit(explicit);
        track.setProviderType(providerType);
        track.setSongPurchasable(null);
        track.setSeedUsable(seedUsable);

        return track;

    }


    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString () {
        // Calling getBitrate here may set an MP3 bitrate of 0 to 192 as a side effect.
        return "Track [" + hashCode() + "] " + getTitle() + ", " + getTrackId() + ", bitrate - " + getBitrate() + ", codec - " + getCodec(); 
    }

}
