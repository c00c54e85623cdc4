/*
 * Holds one playable track, its streaming, radio-station, lyrics and settlement data, on top of
 * SimpleTrack. It is filled from Gson JSON through the SerializedName keys, from Android Cursor
 * rows of several tables through the static factories, from a Parcel, or by the constructors and
 * setters. Several getters normalize lazily and write back: getBitrate stores 64 for an empty or
 * zero bitrate and getEncoding swaps the "default" codec for "AAC", so reading can change state.
 * The Parcel constructor and writeToParcel must stay in the same field order. Equality, hashing
 * and the radio/MOD checks all turn on the track id, station id and audio type strings.
 */
package com.samsung.common.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.samsung.common.util.ConvertSystemTime;
import com.samsung.common.util.DateTimeUtil;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Implements Parcelable through writeToParcel, the protected Parcel constructor and the public
 * CREATOR, each chaining to SimpleTrack first so the superclass fields come before the ones
 * written here.
 */
public class Track extends SimpleTrack implements Parcelable {
    protected static final String TAG = Track.class.getSimpleName();

    /**
     * Sentinel codec value; the first getEncoding call replaces it with "AAC", so a track with no
     * codec from JSON reports "aac".
     */
    private static final String DEFAULT_CODEC = "default";

    /**
     * StringTokenizer treats every character of this string as a delimiter, so "a|sTime:30|b"
     * yields the tokens "a", "sTime:30" and "b".
     */
    private static final String DELIMETER_SETTLE_ADJUSTMENT = "|";
    /**
     * Prefix of the settlement token that carries a threshold in seconds, which setSettlementExt
     * turns into milliseconds in mAdjustmentThreshold.
     */
    private static final String PARAM_THRESHOLD_TIME = "sTime:";

    public static final String BUFFERING_TRACK_ID = "buffering";

    /**
     * Default for mSkippable and the value getIsSkippable returns when mSkippable is null.
     */
    public static final String SKIPPABLE_TRACK = "1";

    private static final String ARTIST_SEPERATOR = ",";

    /**
     * Current and previous playback offsets; getClone and copyTrack carry the previous one over,
     * but the Parcel round trip keeps only mOffset.
     */
    protected long mOffset;
    protected long mPreviousOffset;

    protected String mPerformance_id;

    @SerializedName(value = "providerType")
    protected String mProviderType;

    @SerializedName(value = "premiumOnlyYn")
    protected String mPremiumOnlyYn = "0";

    /**
     * Only returned as stored for radio tracks; getADAIYn reports "0" for every other track.
     */
    protected String mADAIYn = "0";
    @SerializedName(value = "songPurchasable")
    protected String mTrackPurchasable;

    @SerializedName(value = "individualOnly")
    private String mIndividualOnly = "0";

    @SerializedName(value = "previewSongOnly")
    private String mPreviewSongOnly = "0";

    @SerializedName(value = "stationId")
    protected String mStationId;

    @SerializedName(value = "sequence")
    protected String mTrackSequence;

    @SerializedName(value = "skippable")
    protected String mSkippable = SKIPPABLE_TRACK;

    @SerializedName(value = "length")
    protected String mLength;

    @SerializedName(value = "bitrate")
    protected String mBitrate;

    @SerializedName(value = "codec")
    protected String mCodec = DEFAULT_CODEC;

    @SerializedName(value = "audioExpiredTime")
    protected String mUrlExp;

    /**
     * -1 until set by the full constructor, the Parcel or setTrackExp.
     */
    protected long mTrackExp = -1L;
    protected boolean mIsExpired = false;

    /**
     * Download state copied from the "download_state" cursor column; it is not written to the
     * Parcel.
     */
    protected int mIsDownloaded;

    @SerializedName(value = "seedUsable")
    private String mSeedUsable;

    @SerializedName(value = "settlementExt")
    private String mSettlementExt;

    @SerializedName(value = "cpEventId")
    private String mCpEventId;

    @SerializedName(value = "favoriteYn")
    private String mFavoriteYn;

    /**
     * Set from the "stationtrack_adjustmented" column or by copyTrack, and not parceled, so it
     * returns to 0 after a Parcel round trip.
     */
    private int mAdjustmented = 0;

    /**
     * Cache for getArtistJson, built from the artist list on first read; setArtistJson replaces
     * it, and setting null makes the next read rebuild it.
     */
    private String mArtistsJson;

    public Track() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding or moving a field in one method
     * without the other shifts every later value. The provider type, performance id, threshold,
     * download state, record id and playlist sequence are not read back and keep their defaults.
     */
    protected Track(Parcel in) {
        super(in);
        mStationId = in.readString();
        mSkippable = in.readString();
        mLength = in.readString();
        mOffset = in.readLong();
        mBitrate = in.readString();
        mCodec = in.readString();
        mTrackSequence = in.readString();
        mUrlExp = in.readString();
        mTrackExp = in.readLong();
        // The flag is carried as one byte, 1 for true and anything else for false.
        mIsExpired = (in.readByte() == 1) ? true : false;

        mSeedUsable = in.readString();

        // Assigned directly rather than through setSettlementExt, so mAdjustmentThreshold is not
        // recomputed and stays 0 on the unparceled track.
        mSettlementExt = in.readString();
        // Assigned directly, bypassing the check in setLyricsUrl that ignores the text "null".
        mLyricsUrl = in.readString();
        mSyncLyricsUrl = in.readString();
        mSongSequenceId = in.readString();

        mPremiumOnlyYn = in.readString();
        mADAIYn = in.readString();
        mFavoriteYn = in.readString();
        mPreviewSongOnly = in.readString();
        mIndividualOnly = in.readString();
        mTrackPurchasable = in.readString();
    }

    /**
     * Backs getClone and the long createTrackObject factory; numeric duration and bitrate are
     * stored as decimal strings, which getDuration and getBitrate parse again.
     */
    protected Track(String trackId, String stationId, String audioType, long offset,
            String audioUrl, String urlExp, long trackExp, long duration, long bitrate,
            String codec, String trackTitle, String artistName, String albumTitle,
            String coverartUrl, String isSkipAllowed, String albumId, int isExplict,
            String trackSeq, String artistId, boolean isExpired, String seedUsable,
            String lyricsUrl, String syncLyricsUrl, String celebTrack) {
        super();

        this.trackId = trackId;
        mStationId = stationId;
        this.audioType = audioType;
        mOffset = offset;
        this.audioUrl = audioUrl;
        mUrlExp = urlExp;
        mTrackExp = trackExp;
        // For example a duration of 215000 is stored as "215000"; getDuration turns it back into a
        // long.
        mLength = duration + "";
        mBitrate = bitrate + "";

        mCodec = codec;
        this.trackTitle = trackTitle;
        this.albumTitle = albumTitle;
        this.albumArtUrl = coverartUrl;
        mIsExpired = isExpired;

        // The artist list is built from the separate id and name strings; callers that also have
        // an artist JSON column overwrite it afterwards.
        setArtistList(Artist.createArtists(artistId, artistName));
        mSkippable = isSkipAllowed;
        this.albumId = albumId;
        this.explicit = isExplict;
        mTrackSequence = trackSeq;
        mSeedUsable = seedUsable;
        mLyricsUrl = lyricsUrl;
        mSyncLyricsUrl = syncLyricsUrl;
        mCelebTrack = celebTrack;
    }

    public void setPerformanceId(String performanceId) {
        mPerformance_id = performanceId;
    }

    /**
     * Filled by the short createTrackObject factory from its time argument; no other code in the
     * class reads it.
     */
    private String mTimeStamp;

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        mTimeStamp = timeStamp;
    }

    public void setProviderType(String providerType) {
        mProviderType = providerType;
    }

    public void setSeedUsable(String seedUsable) {
        mSeedUsable = seedUsable;
    }

    public String getProviderType() {
        return mProviderType;
    }

    /**
     * Threshold in milliseconds, written only when setSettlementExt finds a non-empty "sTime:"
     * value; otherwise it keeps its previous value, 0 for a new track.
     */
    private int mAdjustmentThreshold;

    /**
     * Stores the raw settlement string and scans its tokens for the threshold; each matching token
     * overwrites the last, so the final valid one wins. A null string is stored and leaves the
     * threshold alone.
     */
    public void setSettlementExt(String settle) {
        mSettlementExt = settle;
        if (mSettlementExt != null) {
            StringTokenizer t = new StringTokenizer(mSettlementExt, DELIMETER_SETTLE_ADJUSTMENT);
            while (t.hasMoreTokens()) {
                String part = t.nextToken();
                // contains rather than startsWith, so "xsTime:10" also matches, and replace strips
                // every occurrence of the prefix, leaving "x10", which fails to parse.
                if (part.contains(PARAM_THRESHOLD_TIME)) {
                    String value = part.replace(PARAM_THRESHOLD_TIME, "");
                    try {
                        // Covers a token that is just the prefix: "sTime:" leaves "" and is only
                        // logged.
                        if (value == null || TextUtils.isEmpty(value)) {
                            MLog.debug(TAG, "setSettlementExt", "threshold - " + value);
                        } else {
                            // For example "sTime:15" gives 15 * 1000 = 15000 ms; the product is
                            // int arithmetic and wraps for values above 2147483 seconds.
                            mAdjustmentThreshold = Integer.parseInt(value) * 1000;
                            MLog.info(TAG, "setSettlementExt", "threshold - " + mAdjustmentThreshold);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public String getSettlementExt() {
        return mSettlementExt;
    }

    public void setLyricsUrl(String url) {
        // Only the literal text "null" is ignored and keeps the earlier URL; a real null reference
        // is still assigned.
        if (!"null".equals(url)) {
            mLyricsUrl = url;
        }
    }

    public String getLyricsUrl() {
        return mLyricsUrl;
    }

    @SerializedName(value = "lyricsUrl")
    private String mLyricsUrl;

    @SerializedName(value = "synclyricsUrl")
    private String mSyncLyricsUrl;

    public void setCpEventId(String cpEventId) {
        mCpEventId = cpEventId;
    }

    public String getCpEventId() {
        return mCpEventId;
    }

    /**
     * True only for a radio track whose audio type is "2" or "1"; type "0" and non-radio tracks
     * give false.
     */
    public boolean isAdsOrInterruption() {
        return isRadioTrack() && ("2".equals(getAudioType()) || "1"
                .equals(getAudioType()));
    }

    public int getAdjustmentThreshold() {
        return mAdjustmentThreshold;
    }

    public void setAdjustmented(int adjustmented) {
        mAdjustmented = adjustmented;
    }

    public int getAdjustmented() {
        return mAdjustmented;
    }

    public void setStackHistory(boolean stacked) {
        mStackedHistory = stacked;
    }

    public boolean isStackedHistory() {
        return mStackedHistory;
    }

    /**
     * Set by setStackHistory and carried by getClone and copyTrack, but not parceled.
     */
    private boolean mStackedHistory = false;

    private String mSongSequenceId;

    /**
     * Row id from the "_id" column of whichever table the track was read from.
     */
    protected int mRecordId;

    public int getDbRecordId() {
        return mRecordId;
    }

    public void setDbRecordId(int dbRecordId) {
        mRecordId = dbRecordId;
    }

    /**
     * Position from the "sequence_id" column of the current playlist; 0 for tracks built any other
     * way.
     */
    protected int mPlaylistSeqId = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Superclass fields go first, then this class's fields in the order the Parcel constructor
     * reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mStationId);
        dest.writeString(mSkippable);
        dest.writeString(mLength);
        dest.writeLong(mOffset);
        dest.writeString(mBitrate);
        dest.writeString(mCodec);
        dest.writeString(mTrackSequence);
        dest.writeString(mUrlExp);
        dest.writeLong(mTrackExp);
        // The boolean becomes byte 1 or 0 to match the byte read in the Parcel constructor.
        dest.writeByte((byte) (mIsExpired ? 1 : 0));
        dest.writeString(mSeedUsable);
        dest.writeString(mSettlementExt);
        dest.writeString(mLyricsUrl);
        dest.writeString(mSyncLyricsUrl);

        dest.writeString(mSongSequenceId);

        dest.writeString(mPremiumOnlyYn);
        dest.writeString(mADAIYn);
        dest.writeString(mFavoriteYn);
        dest.writeString(mPreviewSongOnly);
        dest.writeString(mIndividualOnly);
        dest.writeString(mTrackPurchasable);
    }

    /**
     * Android finds this public static field by name to rebuild Track objects from a Parcel.
     */
    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    /**
     * Builds the copy through the getters, so it gets normalized values: a bitrate of "128000"
     * comes through as 128, an empty codec field as "aac", a null skippable flag as "1".
     * Settlement data, favorite, preview, individual-only, CP event id, record id and song
     * sequence id are not copied.
     */
    public Track getClone() {
        Track clone = new Track(
                getTrackId(), getStationId(), getAudioType(), getOffset(),
                getAudioUrl(), getUrlExp(), getTrackExp(), getDuration(),
                getBitrate(), getEncoding(), getTrackTitle(), getArtistNames(),
                getAlbumTitle(), getImageUrl(), getIsSkippable(), getAlbumId(),
                getExplicit(), getTrackSequence(), getArtistIds(), getIsExpired(),
                getSeedUsable(),
                getLyricsUrl(), getSyncLyricsUrl(), mCelebTrack
        );
        // The full constructor has no slots for these fields, so they are copied by setters
        // straight from this object's fields.
        clone.setPreviousOffset(mPreviousOffset);

        clone.setTrackSequence(mTrackSequence);
        clone.setTrackExp(mTrackExp);
        clone.setPerformanceId(mPerformance_id);
        clone.setIsPurchasable(mTrackPurchasable);
        clone.setProviderType(mProviderType);
        clone.setPremiumOnlyYn(mPremiumOnlyYn);
        // Reads the field rather than getADAIYn, so the clone keeps the stored flag even when this
        // track is not a radio track.
        clone.setADAIYn(mADAIYn);
        clone.setIsDownloaded(mIsDownloaded);
        clone.setStackHistory(mStackedHistory);
        clone.setCurrentPlaylistSeqId(mPlaylistSeqId);

        return clone;
    }

    public String getStationId() {
        return mStationId;
    }

    /**
     * Rejects null and blank ids and returns false, keeping the earlier station id; the factories
     * ignore that result, so a blank id leaves the station null.
     */
    public boolean setStationId(String stationId) {
        if (stationId == null || stationId.trim().equals("")) {
            return false;
        } else {
            mStationId = stationId;
            return true;
        }
    }

    /**
     * Parses the stored string and falls back to 64. For example an empty string gives 0, then 64,
     * and "64" is written back; "abc" returns 64 but keeps "abc" stored; "128000" returns 128.
     */
    public long getBitrate() {
        long bit = 0L;

        if (!TextUtils.isEmpty(mBitrate)) {
            try {
                bit = Long.parseLong(mBitrate);
            } catch (NumberFormatException e) {
                bit = 64;
                MLog.debug(TAG, "getBitrate", "NumberFormatException - set" + bit);
            }
        }

        if (bit == 0) {
            bit = 64;
            mBitrate = bit + "";
            MLog.debug(TAG, "getBitrate", "bitrate is 0. so add default bitrate. bitrate - " + mBitrate);
        }

        // Integer division by 1000 only above 1000: 128000 becomes 128 and 1500 becomes 1, while
        // 1000 and 320 come back unchanged.
        long ret = (bit > 1000L ? (bit / 1000L) : bit);
        return ret;
    }

    /**
     * Negative values are refused with false; 0 is accepted, and getBitrate later turns it into
     * 64.
     */
    public boolean setBitrate(long bitrate) {
        if (bitrate < 0) {
            return false;
        } else {
            mBitrate = bitrate + "";
            return true;
        }
    }

    /**
     * An empty length gives 0; a non-numeric length makes Long.parseLong throw
     * NumberFormatException, which reaches the caller.
     */
    public long getDuration() {
        return TextUtils.isEmpty(mLength) ? 0 : Long.parseLong(mLength);
    }

    public boolean setDuration(long length) {
        if (length < 0) {
            return false;
        } else {
            mLength = length + "";
            return true;
        }
    }

    public String getUrlExp() {
        return mUrlExp;
    }

    /**
     * Null or blank values are refused with false and the earlier expiry string is kept.
     */
    public boolean setUrlExp(String urlExp) {
        if (urlExp == null || urlExp.trim().equals("")) {
            return false;
        } else {
            mUrlExp = urlExp;
            return true;
        }
    }

    public long getTrackExp() {
        return mTrackExp;
    }

    public void setTrackExp(long trackExp) {
        mTrackExp = trackExp;
    }

    /**
     * Checks the stored expiry against two clocks, the device clock and ConvertSystemTime's server
     * time text. It returns true only when both report expiry and false when no expiry string is
     * set.
     */
    public boolean isUrlExpired() {
        boolean ret = true;
        if (mUrlExp != null) {
            long expUrlTime = DateTimeUtil.parseGmtMillis(mUrlExp);

            long baseTime = System.currentTimeMillis();
            // The default zone's raw offset and DST savings are both subtracted, the latter
            // whether or not daylight time is in effect. For example, a zone at +9 hours without
            // DST moves the device time back by 32400000 ms.
            TimeZone tz = TimeZone.getDefault();
            baseTime -= tz.getRawOffset();
            baseTime -= tz.getDSTSavings();

            long serverTime = DateTimeUtil.parseGmtMillis(ConvertSystemTime.getCurrentServerTimeText());

            boolean isCompareDeviceTime/*expired device time*/ = (expUrlTime < baseTime);
            boolean isCompareServerTime/*expired server time*/ = (expUrlTime < serverTime);

            // Logs when either clock has passed the expiry, including the case where only one of
            // them has.
            if ((isCompareDeviceTime || isCompareServerTime)) {
                MLog.info(TAG, "isUrlExpired", "device - " + baseTime + ", server - " + serverTime + ", exp - " + expUrlTime);
                MLog.debug(TAG, "isUrlExpired",
                        "device - " + DateTimeUtil.formatMillis(baseTime)
                                + ", server - " + DateTimeUtil.formatMillis(serverTime)
                                + ", exp - " + DateTimeUtil.formatMillis(expUrlTime));
            }

            // For example, if the device clock is past the expiry but the server time is not, the
            // result is false and the URL is still treated as valid.
            ret = isCompareDeviceTime && isCompareServerTime;
        } else {
            MLog.error(TAG, "isUrlExpired", "url expired is null");
            ret = false;
        }
        return ret;
    }

    public boolean getIsExpired() {
        return mIsExpired;
    }

    public void setIsExpired(boolean isExpired) {
        mIsExpired = isExpired;
    }

    /**
     * A null flag, which the constructors can store, reads as "1".
     */
    public String getIsSkippable() {
        return mSkippable == null ? SKIPPABLE_TRACK : mSkippable;
    }

    public String getIsPurhchasable() {
        return mTrackPurchasable;
    }

    public void setIsPurchasable(String purchable) {
        mTrackPurchasable = purchable;
    }

    public String getIndividualOnly() {
        return mIndividualOnly;
    }

    public void setIndividualOnly(String individualOnly) {
        mIndividualOnly = individualOnly;
    }

    public String getPreviewSongOnly() {
        return mPreviewSongOnly;
    }

    public void setPreviewSongOnly(String previewSongOnly) {
        mPreviewSongOnly = previewSongOnly;
    }

    public void setIsSkippable(String isSkippable) {
        mSkippable = isSkippable;
    }

    /**
     * Mutates the field on the first call when it still holds the sentinel, then always returns
     * lower case; a null codec, which the full constructor can store, makes toLowerCase throw
     * NullPointerException.
     */
    public String getEncoding() {
        if (DEFAULT_CODEC.equals(mCodec)) {
            mCodec = "AAC";
            MLog.debug(TAG, "getEncoding", "codec does not set. so return default codec. codec - " + mCodec);
        }
        return mCodec.toLowerCase();
    }

    /**
     * Blank or null codecs are refused with false so the sentinel or earlier codec survives.
     */
    public boolean setEncoding(String codec) {
        if (codec == null || codec.trim().equals("")) {
            return false;
        } else {
            mCodec = codec;
            return true;
        }
    }

    public void setPreviousOffset(long offset) {
        mPreviousOffset = offset;
    }

    public long getPreviousOffset() {
        return mPreviousOffset;
    }

    public void setOffset(long offset) {
        mOffset = offset;
    }

    public long getOffset() {
        return mOffset;
    }

    public void setIsDownloaded(int downloadState) {
        mIsDownloaded = downloadState;
    }

    public int getIsDownloaded() {
        return mIsDownloaded;
    }

    public void setTrackSequence(String trackSequence) {
        mTrackSequence = trackSequence;
    }

    public String getTrackSequence() {
        return mTrackSequence;
    }

    public final void setSongSequneceId(String sequenceId) {
        mSongSequenceId = sequenceId;
    }

    public String getSongSequenceId() {
        return mSongSequenceId;
    }

    /**
     * Accepts both "1" and "01"; null and any other text mean not usable.
     */
    public boolean isSeedUsable() {
        return (mSeedUsable != null && (mSeedUsable.equals("1") || mSeedUsable.equals("01")));
    }

    public String getSeedUsable() {
        return mSeedUsable;
    }

    /**
     * Builds the JSON only when the cache is empty and the artist list has entries; later changes
     * to the artist list do not refresh an already built string.
     */
    public String getArtistJson() {
        ArrayList<Artist> list = new ArrayList<>(getArtistList());

        if (mArtistsJson == null && list != null && list.size() > 0) {
            mArtistsJson = Artist.makeJsonString(list);
        }

        return mArtistsJson;
    }

    public void setArtistJson(String json) {
        mArtistsJson = json;
    }

    /**
     * Converts a length string to milliseconds. "m:s" input such as "3:25" gives 3 * 60 + 25 =
     * 205, and since 205 / 1000 is 0 it becomes 205000. Plain "215000" stays as is; empty, "null"
     * or unparsable text gives 0.
     */
    private static long getTimeValue(String time) {
        long value = 0;
        if (!TextUtils.isEmpty(time)) {
            boolean isNull = time.equals("null");

            try {
                if (!isNull) {
                    if (time.contains(":")) {
                        String[] seperate = time.split(":");
                        value = (Long.parseLong(seperate[0]) * 60) + Long.parseLong(seperate[1]);
                    } else {
                        value = Long.parseLong(time);
                    }

                    // Any value under 1000, including 0 and negatives, is taken to be in seconds
                    // and scaled by 1000, so "-5" becomes -5000.
                    if ((value / 1000) <= 0L) {
                        value = (value * 1000);
                        MLog.info(TAG, "parseTrackJson", "length is under 1000");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    public int getCurrentPlaylistSeqId() {
        return mPlaylistSeqId;
    }

    public void setCurrentPlaylistSeqId(int sequenceId) {
        mPlaylistSeqId = sequenceId;
    }

    /**
     * setUrlExp refuses a blank expiry, so such a track keeps a null expiry, which isUrlExpired
     * treats as not expired.
     */
    public static Track createSimpleTrackObject(String trackId, String trackType, String title,
            String artistName, String imageUrl, String audioUrl, String urlExp) {
        Track track = new Track();
        track.setTrackId(trackId);
        track.setAudioType(trackType);
        track.setTrackTitle(title);
        track.setArtistNames(artistName);
        track.setImageUrl(imageUrl);
        track.setAudioUrl(audioUrl);
        track.setUrlExp(urlExp);
        return track;
    }

    /**
     * Minimal track for list rows; a non-null artist JSON takes priority over the separate id and
     * name strings.
     */
    public static Track createTrackObject(String trackId, String stationId, String title,
            String artistId, String artistName, String artistJson, String time,
            String isPurchaseable, String seeduseable) {
        Track track = new Track();
        track.setTrackId(trackId);
        track.setStationId(stationId);
        track.setTrackTitle(title);

        if (artistJson != null) {
            track.setArtistList(Artist.createArtists(artistJson));
        } else {
            track.setArtistList(Artist.createArtists(artistId, artistName));
        }

        track.setTimeStamp(time);
        track.setIsPurchasable(isPurchaseable);
        track.setSeedUsable(seeduseable);

        return track;
    }

    /**
     * The arguments pass straight through to the full constructor by position, so the argument
     * named title fills the constructor's artistName slot.
     */
    public static Track createTrackObject(String trackId, String stationId, String trackType,
            long offset, String audioUrl, String urlExp, long trackExp, long duration,
            long bitrate, String codec, String trackTitle, String title,
            String albumTitle, String imageUrl,
            String isSkippable, String albumId, int isExplicit, String trackSequence,
            String artistId, boolean isExpiredUrl, String seedUseable,
            String lyricsUrl, String syncLyricsUrl, String celebTrack) {
        Track track = new Track(trackId, stationId, trackType, offset, audioUrl, urlExp, trackExp,
                duration, bitrate, codec, trackTitle, title,
                albumTitle, imageUrl,
                isSkippable, albumId, isExplicit, trackSequence, artistId, isExpiredUrl,
                seedUseable, lyricsUrl, syncLyricsUrl, celebTrack);
        return track;
    }

    /**
     * Reads one joined station-track row. If an IllegalArgumentException is thrown while reading,
     * it logs and returns null instead of a partly built track.
     */
    public static Track createStationTrackObjFromCursor(Cursor cursor) {
        Track track = null;
        try {
            track = Track.createTrackObject(
                    cursor.getString(cursor.getColumnIndex("track_id")),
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
                    cursor.getString(cursor.getColumnIndex("stationtrack_is_skippable")),
                    cursor.getString(cursor.getColumnIndex("track_album_id")),
                    cursor.getInt(cursor.getColumnIndex("track_is_explicit")),
                    cursor.getString(cursor.getColumnIndex("stationtrack_sequencenumber")),
                    cursor.getString(cursor.getColumnIndex("track_artist_id")),
                    Boolean.valueOf(cursor.getString(cursor.getColumnIndex("stationtrack_is_expired"))),
                    cursor.getString(cursor.getColumnIndex("track_seed_usable")),
                    cursor.getString(cursor.getColumnIndex("stationtrack_lyrics_url")),
                    cursor.getString(cursor.getColumnIndex("track_synclyrics_url")),
                    cursor.getString(cursor.getColumnIndex("track_is_celeb_track"))
            );

            // The artist JSON column, when present, replaces the list the constructor built from
            // the separate id and name columns, and is also kept as the JSON cache.
            String json = cursor.getString(cursor.getColumnIndex("track_artists"));
            track.setArtistJson(json);
            if (json != null) {
                track.setArtistList(Artist.createArtists(json));
            }

            track.setIsPurchasable(cursor.getString(cursor.getColumnIndex("stationtrack_is_purchasable")));
            // Goes through setSettlementExt so the threshold is parsed from the stored string
            // again.
            track.setSettlementExt(cursor.getString(cursor.getColumnIndex("stationtrack_settle_ext")));
            track.setAdjustmented(cursor.getInt(cursor.getColumnIndex("stationtrack_adjustmented")));

            track.setDbRecordId(cursor.getInt(cursor.getColumnIndex("_id")));

        } catch (java.lang.IllegalArgumentException iae) {
            MLog.error(TAG, "getTrackObjFromCursor", "Error creating track Object");
            track = null;
        }
        return track;
    }

    /**
     * Reads a row from the track table; purchasable is forced to null. A null duration column
     * makes Long.valueOf throw NumberFormatException, which is not caught here.
     */
    public static Track createTrackObjectFromTrackDAOCursor(Cursor cursor) {
        Track track = new Track();
        String trackId = cursor.getString(cursor.getColumnIndex("track_id"));
        String trackType = cursor.getString(cursor.getColumnIndex("track_type"));
        String trackTitle = cursor.getString(cursor.getColumnIndex("track_track_title"));
        String albumId = cursor.getString(cursor.getColumnIndex("track_album_id"));
        String albumTitle = cursor.getString(cursor.getColumnIndex("track_album_title"));
        String imgUrl = cursor.getString(cursor.getColumnIndex("track_coverart_url"));
        String artistName = cursor.getString(cursor.getColumnIndex("track_artist_name"));
        String artistId = cursor.getString(cursor.getColumnIndex("track_artist_id"));
        String artists = cursor.getString(cursor.getColumnIndex("track_artists"));
        int isExplicit = cursor.getInt(cursor.getColumnIndex("track_is_explicit"));
        String providerType = cursor.getString(cursor.getColumnIndex("track_provider_type"));
        String seedUseable = cursor.getString(cursor.getColumnIndex("track_seed_usable"));
        track.setTrackId(trackId);
        track.setAudioType(trackType);
        track.setTrackTitle(trackTitle);
        track.setAlbumId(albumId);
        track.setAlbumTitle(albumTitle);
        track.setImageUrl(imgUrl);
        // The cached JSON is set before the list so that getArtistJson returns the stored text
        // rather than rebuilding it.
        track.setArtistJson(artists);

        if (artists != null) {
            track.setArtistList(Artist.createArtists(artists));
        } else {
            track.setArtistList(Artist.createArtists(artistId, artistName));
        }
        track.setExplicit(isExplicit);
        track.setProviderType(providerType);
        track.setIsPurchasable(null);
        track.setSeedUsable(seedUseable);
        track.setDbRecordId(cursor.getInt(cursor.getColumnIndex("_id")));

        track.setPremiumOnlyYn(cursor.getString(cursor.getColumnIndex("track_preminum_only_yn")));
        track.setDuration(Long.valueOf(cursor.getString(cursor.getColumnIndex("track_duration"))));
        track.setAudioUrl(cursor.getString(cursor.getColumnIndex("track_audio_url")));
        track.setUrlExp(cursor.getString(cursor.getColumnIndex("track_audio_url_exp")));
        track.setLyricsUrl(cursor.getString(cursor.getColumnIndex("track_lyrics_url")));
        track.setSyncLyricsUrl(cursor.getString(cursor.getColumnIndex("track_synclyrics_url")));
        track.setCelebTrack(cursor.getString(cursor.getColumnIndex("track_is_celeb_track")));
        return track;
    }

    /**
     * Only the fields shown in history lists are read; duration, URL, codec and the other playback
     * fields keep their defaults.
     */
    public static Track createTrackObjectFromPlayhistoryTrackDAOCursor(Cursor cursor) {
        Track track = new Track();
        track.setTrackId(cursor.getString(cursor.getColumnIndex("playhistory_track_id")));
        track.setStationId(cursor.getString(cursor.getColumnIndex("playhistory_station_id")));
        track.setTrackTitle(cursor.getString(cursor.getColumnIndex("playhistory_track_title")));
        String artists = cursor.getString(cursor.getColumnIndex("playhistory_artists"));
        if (artists != null) {
            track.setArtistList(Artist.createArtists(artists));
        } else {
            track.setArtistList(Artist.createArtists(cursor.getString(cursor.getColumnIndex("playhistory_artist_id")), cursor.getString(cursor.getColumnIndex("playhistory_artist_name"))));
        }
        track.setIsPurchasable(cursor.getString(cursor.getColumnIndex("playhistory_purchasable")));
        track.setSeedUsable(cursor.getString(cursor.getColumnIndex("playhistory_seed_usable")));

        return track;
    }

    /**
     * Picks one of three row shapes by which id column is non-null, checked in this order: the
     * ":1" suffixed track columns, then a local media row, then a plain track row. A row with both
     * ids takes the first branch.
     */
    public static Track createTrackObjectFromCurrentPlaylistDAOCursor(Cursor cursor) {
        String trackId = cursor.getString(cursor.getColumnIndex("track_id"));
        String mediaTrackId = cursor.getString(cursor.getColumnIndex("media_track_id"));
        String modTrackId = cursor.getString(cursor.getColumnIndex("track_id:1"));
        Track track = new Track();
        track.setDbRecordId(cursor.getInt(cursor.getColumnIndex("_id")));

        if (modTrackId != null) {
            track.setCurrentPlaylistSeqId(cursor.getInt(cursor.getColumnIndex("sequence_id")));
            track.setTrackId(modTrackId);
            track.setAudioType(cursor.getString(cursor.getColumnIndex("track_type:1")));
            track.setTrackTitle(cursor.getString(cursor.getColumnIndex("track_track_title:1")));
            track.setAlbumId(cursor.getString(cursor.getColumnIndex("track_album_id:1")));
            track.setAlbumTitle(cursor.getString(cursor.getColumnIndex("track_album_title:1")));
            track.setImageUrl(cursor.getString(cursor.getColumnIndex("track_coverart_url:1")));

            String artists = cursor.getString(cursor.getColumnIndex("track_artists"));
            String artistName = cursor.getString(cursor.getColumnIndex("track_artist_name:1"));
            String artistId = cursor.getString(cursor.getColumnIndex("track_artist_id"));
            track.setArtistJson(artists);
            if (artists != null) {
                track.setArtistList(Artist.createArtists(artists));
            } else {
                track.setArtistList(Artist.createArtists(artistId, artistName));
            }
            track.setExplicit(cursor.getInt(cursor.getColumnIndex("track_is_explicit:1")));
            track.setProviderType(cursor.getString(cursor.getColumnIndex("track_provider_type")));
            track.setIsPurchasable(null);
            track.setSeedUsable(cursor.getString(cursor.getColumnIndex("track_seed_usable")));
            track.setDbRecordId(cursor.getInt(cursor.getColumnIndex("_id")));

            track.setPremiumOnlyYn(cursor.getString(cursor.getColumnIndex("track_preminum_only_yn")));
            track.setDuration(Long.valueOf(cursor.getString(cursor.getColumnIndex("track_duration"))));
            track.setAudioUrl(cursor.getString(cursor.getColumnIndex("track_audio_url")));
            track.setUrlExp(cursor.getString(cursor.getColumnIndex("track_audio_url_exp")));
            track.setLyricsUrl(cursor.getString(cursor.getColumnIndex("track_lyrics_url")));
            track.setSyncLyricsUrl(cursor.getString(cursor.getColumnIndex("track_synclyrics_url")));
            track.setCelebTrack(cursor.getString(cursor.getColumnIndex("track_is_celeb_track")));

            track.setIsDownloaded(cursor.getInt(cursor.getColumnIndex("download_state")));
        } else if (mediaTrackId != null) {
            track.setCurrentPlaylistSeqId(cursor.getInt(cursor.getColumnIndex("sequence_id")));
            track.setTrackId(mediaTrackId);
            // Local media rows get the station id "LOCAL" and audio type "3".
            track.setStationId("LOCAL");
            track.setAudioType("3");
            track.setTrackTitle(cursor.getString(cursor.getColumnIndex("media_title")));
            track.setArtistNameArray(cursor.getString(cursor.getColumnIndex("media_artist")));
            track.setImageUrl(cursor.getString(cursor.getColumnIndex("track_coverart_url")));
            track.setAudioUrl(cursor.getString(cursor.getColumnIndex("media_data")));
            track.setExplicit(0);
            track.setAlbumId(cursor.getString(cursor.getColumnIndex("media_album_id")));
            track.setAlbumTitle(cursor.getString(cursor.getColumnIndex("media_album")));
            track.setDuration(Long.valueOf(cursor.getString(cursor.getColumnIndex("media_duration"))));
            track.setIsDownloaded(cursor.getInt(cursor.getColumnIndex("download_state")));
        } else {
            String audioType = cursor.getString(cursor.getColumnIndex("track_type"));
            track.setCurrentPlaylistSeqId(cursor.getInt(cursor.getColumnIndex("sequence_id")));
            track.setTrackId(trackId);
            // Rows with neither joined id become MOD tracks; isModTrack matches this station id.
            track.setStationId("MOD");
            track.setAudioType(audioType);
            track.setTrackTitle(cursor.getString(cursor.getColumnIndex("track_track_title")));
            track.setArtistNameArray(cursor.getString(cursor.getColumnIndex("track_artist_name")));
            // Audio type "3" takes its audio path from the media column, any other type from
            // "audio_url".
            if ("3".equals(audioType)) {
                track.setAudioUrl(cursor.getString(cursor.getColumnIndex("media_data")));
            } else {
                track.setAudioUrl(cursor.getString(cursor.getColumnIndex("audio_url")));
            }
            track.setExplicit(cursor.getInt(cursor.getColumnIndex("track_is_explicit")));
            track.setAlbumId(cursor.getString(cursor.getColumnIndex("track_album_id")));
            track.setIsDownloaded(cursor.getInt(cursor.getColumnIndex("download_state")));
        }
        return track;
    }

    /**
     * Reads mBitrate and mCodec directly so printing does not trigger the write-back in getBitrate
     * and getEncoding; getDuration still parses the length.
     */
    @Override
    public String toString() {
        StringBuffer sBuff = new StringBuffer();
        sBuff.append("Track [");
        // Uses this class's hashCode, so two tracks with the same id and station print the same
        // number.
        sBuff.append(hashCode());
        sBuff.append("] ");
        sBuff.append(getStationId());
        sBuff.append(", ");
        sBuff.append(getTrackTitle());
        sBuff.append(", ");
        sBuff.append(getTrackId());
        sBuff.append(", bitrate - ");
        sBuff.append(mBitrate);
        sBuff.append(", codec - ");
        sBuff.append(mCodec);
        sBuff.append(", duration - ");
        sBuff.append(getDuration());
        sBuff.append(", sequence - ");
        sBuff.append(getSongSequenceId());
        sBuff.append(", type - ");
        sBuff.append(getAudioType());

        return sBuff.toString();
    }

    /**
     * Copies playback state from another instance of the same track into this one and returns this
     * for chaining.
     */
    public Track copyTrack(Track track) {
        setAdjustmented(track.getAdjustmented());
        setOffset(track.getOffset());
        setPreviousOffset(track.getPreviousOffset());
        // getADAIYn returns "0" when the source is not a radio track, so that is what gets copied.
        setADAIYn(track.getADAIYn());
        setAudioType(track.getAudioType());
        setIsDownloaded(track.getIsDownloaded());
        setStackHistory(track.mStackedHistory);
        return this;
    }

    /**
     * Only the argument's fields decide whether the station is compared. For example, this track
     * with station "A" equals an argument with id "x" and a null station when the ids match, but
     * with the two swapped the station check runs and fails.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else {
            if (o instanceof Track) {
                Track temp = (Track) o;
                if (temp.getTrackId() != null) {
                    // Audio type "3" or a missing station on the argument reduces the check to the
                    // track id alone.
                    if (temp.getAudioType().equals("3") || temp.getStationId() == null) {
                        result = temp.getTrackId().equals(getTrackId());
                    } else {
                        result = temp.getTrackId().equals(getTrackId()) && temp.getStationId().equals(getStationId());
                    }
                }
            } else {
                // Non-Track objects fall back to SimpleTrack's equality.
                result = super.equals(o);
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // The usual 17/31 combination of track id and station id, with null counting as 0.
        int hash = 17;
        hash = 31 * hash + (getTrackId() == null ? 0 : this.getTrackId().hashCode());
        hash = 31 * hash + (getStationId() == null ? 0 : this.getStationId().hashCode());
        return hash;
    }

    public String getPremiumOnlyYn() {
        return mPremiumOnlyYn;
    }

    public void setPremiumOnlyYn(String premiumOnlyYn) {
        this.mPremiumOnlyYn = premiumOnlyYn;
    }

    /**
     * Radio check first, so every non-radio track reports "0" whatever was stored.
     */
    public String getADAIYn() {
        return isRadioTrack() ? mADAIYn : "0";
    }

    public void setADAIYn(String ADAIYn) {
        this.mADAIYn = ADAIYn;
    }

    public String getFavoriteYn() {
        return mFavoriteYn;
    }

    public void setFavoriteYn(String favoriteYn) {
        this.mFavoriteYn = favoriteYn;
    }

    public String getSyncLyricsUrl() {
        return mSyncLyricsUrl;
    }

    public void setSyncLyricsUrl(String lyricsUrl) {
        this.mSyncLyricsUrl = lyricsUrl;
    }

    /**
     * A null station counts as MOD as well as "MOD" itself; local tracks are excluded.
     */
    public boolean isModTrack() {
        return ("MOD".equals(getStationId()) || getStationId() == null) && !isLocalTrack();
    }

    /**
     * Requires a station other than "MOD", an audio type of "0", "1" or "2", and a track that is
     * not local.
     */
    public boolean isRadioTrack() {
        return getStationId() != null && !"MOD".equals(getStationId())
                && ("0".equals(getAudioType()) || "2"
                .equals(getAudioType()) || "1".equals(getAudioType())) && !isLocalTrack();
    }

    /**
     * && binds tighter than ||, so this is true when either the plain or the synced URL is
     * non-null and non-empty.
     */
    public boolean hasLyrics() {
        return ((getLyricsUrl() != null && !getLyricsUrl().isEmpty())
                || (getSyncLyricsUrl() != null) && !getSyncLyricsUrl().isEmpty());
    }

    /**
     * Copies the detail fields into a new track; the station id stays null, and the lyrics URL
     * goes through setLyricsUrl, so the text "null" is dropped.
     */
    public static Track createTrackFromTrackDetailinfo(TrackDetail trackInfo) {
        Track track = new Track();
        track.setLyricsUrl(trackInfo.getLyricsUrl());
        track.setTrackId(trackInfo.getTrackId());
        track.setTrackTitle(trackInfo.getTrackTitle());
        track.setImageUrl(trackInfo.getImageUrl());
        track.setAlbumId(trackInfo.getAlbumId());
        track.setAlbumTitle(trackInfo.getAlbumTitle());
        track.setAudioUrl(trackInfo.getAudioUrl());
        track.setAudioType(trackInfo.getAudioType());
        track.setExplicit(trackInfo.getExplicit());
        track.setArtistList(trackInfo.getArtistList());

        // Runs after setArtistList, so any artist data setArtistNames writes comes after the list
        // copied just before.
        track.setArtistNames(trackInfo.getArtistNames());
        track.setIsPurchasable(trackInfo.getSongPurchasable());
        track.setSeedUsable(trackInfo.getSeedUsable());
        track.setFavoriteYn(trackInfo.getFavoriteYn());

        return track;
    }
}
