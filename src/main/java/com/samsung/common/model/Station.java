/*
 * Models a single station and converts it between Gson-mapped JSON fields, database cursor rows
 * and Android Parcels. The createStationObject factories, and the cursor factory built on them,
 * return null when the station id is null. The Parcel constructor and writeToParcel must keep one
 * shared field order. Tracks, banned track ids and seeds live in mutable lists that getters hand
 * out by reference, and getTracks and the seed methods change those lists in place. Yes/no flags
 * such as hidden and the ad flags are kept as "1" or "0" text, and equals and hashCode rest on the
 * station id alone.
 */
package com.samsung.common.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.samsung.common.account.SamsungLogin;

import java.util.ArrayList;
import java.util.List;

public class Station implements Parcelable
{
    /**
     * getSkipCount returns this in place of the stored count when the logged-in user's skip limit
     * is negative. As Integer.MIN_VALUE it cannot collide with the default of -1 or with any
     * non-negative count.
     */
    public static final int UNLIMITED_COUNT = Integer.MIN_VALUE;

    protected static final String TAG = Station.class.getSimpleName();

    /**
     * Rebuilds stations through the protected Parcel constructor; newArray only allocates, leaving
     * every slot null.
     */
    public static final Creator<Station> CREATOR = new Creator<Station>()
    {
        @Override
        public Station createFromParcel(Parcel in)
        {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size)
        {
            return new Station[size];
        }
    };

    public static final int NEED_STATION_UPDATE = 100;

    /**
     * Not written to or read from the Parcel, and nothing in this class assigns it, so it stays
     * null unless a subclass sets it.
     */
    protected String mProviderType;

    /**
     * Leaves every field at its initializer default: empty track, ban and seed lists, genre id
     * "2147483647", my-station ordinal Integer.MAX_VALUE and skip count -1.
     */
    protected Station()
    {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel data carries no field
     * names, so adding, removing or reordering a field on one side only misaligns every later
     * read. The three lists are filled into the instances created by the field initializers, which
     * run before this body, so readTypedList and readStringList get a non-null target.
     */
    protected Station(final Parcel in)
    {
        mStationId = in.readString();
        mStationName = in.readString();
        mStationType = in.readString();
        mIsMyStation = in.readInt();
        mTrackId = in.readString();
        mGenreId = in.readString();
        mPrevTrackId = in.readString();
        mNextTrackId = in.readString();

        // Uses Track's class loader so the nested Parcelable class can be resolved; the result is
        // null when writeParcelable was given a null track.
        mTrackInfo = in.readParcelable(Track.class.getClassLoader());

        mGenreName = in.readString();
        mOrdinal = in.readInt();
        mGenreType = in.readString();
        mMyStationOrdinal = in.readInt();

        mDescription = in.readString();
        mLastUpdated = in.readString();
        in.readTypedList(mTracks, Track.CREATOR);
        in.readStringList(mBannedIds);
        in.readTypedList(mSeeds, Seed.CREATOR);
        mSkipCount = in.readInt();

        mTag = in.readString();

        mStationSubType = in.readString();

        hiddenYn = in.readString();

        mAudioAdYn = in.readString();
        mVideoAdYn = in.readString();
        mImageAdYn = in.readString();

        // mGenreVisible, mIsTurned, mStayingTime, mOfflineSyncState, mOfflineLastSyncedTime and
        // mGenreLastUpdated are not in the Parcel, so a station rebuilt here holds their defaults.
        mNeedUpdateStation = in.readInt();
    }

    /**
     * Used by both createStationObject factories. The hidden flag arrives as an int and is kept as
     * its decimal string, so 1 becomes "1" and makes isHiddenStation true, while 0 or 2 do not.
     */
    @SuppressWarnings("unused")
    private Station(final String stationId, final String trackId, final String nextTrackId, final String stationName,
                    final String genre, final String description, final String stationType,
                    final String lastUpdated, final int stationOrdinal, final int hidden,
                    final String audioAdYn, final String videoAdYn, final String imageAdYn)
    {
        mStationId = stationId;
        mTrackId = trackId;
        mNextTrackId = nextTrackId;
        mStationName = stationName;
        mGenreName = genre;
        mStationType = stationType;
        mOrdinal = stationOrdinal;
        mDescription = description;
        mLastUpdated = lastUpdated;
        hiddenYn = String.valueOf(hidden);
        mAudioAdYn = audioAdYn;
        mVideoAdYn = videoAdYn;
        mImageAdYn = imageAdYn;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Must mirror the Parcel constructor field for field; any change here needs the same change,
     * at the same position, on the reading side.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeString(mStationId);
        dest.writeString(mStationName);
        dest.writeString(mStationType);
        dest.writeInt(mIsMyStation);
        dest.writeString(mTrackId);
        dest.writeString(mGenreId);
        dest.writeString(mPrevTrackId);
        dest.writeString(mNextTrackId);

        dest.writeParcelable(mTrackInfo, 0);

        dest.writeString(mGenreName);
        dest.writeInt(mOrdinal);
        dest.writeString(mGenreType);
        dest.writeInt(mMyStationOrdinal);

        dest.writeString(mDescription);
        dest.writeString(mLastUpdated);
        dest.writeTypedList(mTracks);
        dest.writeStringList(mBannedIds);
        dest.writeTypedList(mSeeds);
        dest.writeInt(mSkipCount);

        dest.writeString(mTag);
        dest.writeString(mStationSubType);

        dest.writeString(hiddenYn);

        dest.writeString(mAudioAdYn);
        dest.writeString(mVideoAdYn);
        dest.writeString(mImageAdYn);

        dest.writeInt(mNeedUpdateStation);
    }

    /**
     * String codes for mTag, held as text because the tag arrives as a string from the "tag" JSON
     * key and the station_tag cursor column.
     */
    public static final class Tag
    {
        public static final String NEW = "1";

        public static final String NORMAL = "0";

        public static final String UPDATE = "2";
    }

    /**
     * Gson fills this from the JSON key "stationId"; it is also the only field that equals and
     * hashCode consult.
     */
    @SerializedName(value = "stationId")
    protected String mStationId = null;

    public String getStationId()
    {
        return mStationId;
    }

    public void setStationId(final String stationId)
    {
        this.mStationId = stationId;
    }

    protected String mTrackId;

    public String getTrackId()
    {
        return mTrackId;
    }

    /**
     * Returns the live list after making sure the current track is in it. When mTrackInfo has a
     * non-empty id that no listed track shares, it is tagged with this station's id and appended.
     * Because the append changes mTracks itself, a second call finds the track and adds nothing.
     * Matching is by track id only, so a listed track with the same id but other data stays and
     * mTrackInfo is not added.
     */
    public ArrayList<Track> getTracks()
    {
        // Make sure the current track info is part of the track list
        do
        {
            if (mTrackInfo == null || TextUtils.isEmpty(mTrackInfo.getTrackId()))
            {
                break;
            }

            boolean isExistTrack = false;

            if (mTracks != null)
            {
                for (Track track : mTracks)
                {
                    if (TextUtils.equals(mTrackInfo.getTrackId(), track.getTrackId()))
                    {
                        isExistTrack = true;
                        break;
                    }
                }
            }

            if (!isExistTrack)
            {
                mTrackInfo.setStationId(mStationId);
                mTracks.add(mTrackInfo);
            }
        }
        while (false);

        return mTracks;
    }

    /**
     * Replaces the list reference; later getTracks calls append to whatever list this holds.
     */
    public void setTracks(final ArrayList<Track> tracks)
    {
        mTracks = tracks;
    }

    /**
     * Public and Gson-mapped from "trackInfo"; getTracks merges it into mTracks on demand rather
     * than when it is set.
     */
    @SerializedName(value = "trackInfo")
    public Track mTrackInfo;

    protected ArrayList<Track> mTracks = new ArrayList<>();

    public void setSkipCount(int skipCount)
    {
        mSkipCount = skipCount;
    }

    /**
     * Overrides the stored count without changing it. For example, a stored 3 with a user skip
     * limit of -1 returns Integer.MIN_VALUE, while a limit of 0 or more, or no user info at all,
     * returns 3. The login instance is asked on every call.
     */
    public int getSkipCount()
    {
        int skipCount = mSkipCount;

        UserInfo userInfo = SamsungLogin.getInstance().getUserInfo();

        if (userInfo != null && userInfo.getSkipLimited() < 0)
        {
            skipCount = UNLIMITED_COUNT;
        }

        return skipCount;
    }

    public String getPrevTrackId()
    {
        return mPrevTrackId;
    }

    public String getNextTrackId()
    {
        return mNextTrackId;
    }

    public String getStationName()
    {
        return mStationName;
    }

    /**
     * Deserialization accepts either "genre" or "genreName"; Gson writes the field back out under
     * "genre".
     */
    @SerializedName(value = "genre", alternate = "genreName")
    protected String mGenreName;

    /**
     * Defaults to "2147483647", the decimal text of Integer.MAX_VALUE, until JSON, setGenreId or
     * the station_genre_id column replaces it.
     */
    @SerializedName(value = "genreId")
    protected String mGenreId = String.valueOf(Integer.MAX_VALUE);

    /**
     * Defaults to 1; setGenreVisible and the genre_is_visible cursor column change it, and
     * getGenreVisible ignores it for my-stations.
     */
    protected int mGenreVisible = 1;

    protected int mMyStationOrdinal = Integer.MAX_VALUE;

    public String getGenre()
    {
        return mGenreName;
    }

    public String getGenreId() {return mGenreId;}

    public void setGenreId(final String genreId)
    {
        mGenreId = genreId;
    }

    protected String mGenreType;

    public String getGenreType()
    {
        return mGenreType;
    }

    public void setGenreType(final String genreType)
    {
        mGenreType = genreType;
    }

    /**
     * A station whose my-station flag is exactly 1 reports 1; any other flag value, such as 0 or
     * 2, falls through to the stored value.
     */
    public int getGenreVisible()
    {
        if (getIsMyStation() == 1)
        {
            return 1;
        }

        return mGenreVisible;
    }

    public void setGenreVisible(final int genreVisible)
    {
        mGenreVisible = genreVisible;
    }

    public void setStationOrdinal(final int stationOrdinal)
    {
        mOrdinal = stationOrdinal;
    }

    /**
     * Gson reads this from "stationNumber"; the cursor factories fill it from station_ordinal or
     * playhistory_station_ordinal.
     */
    @SerializedName(value = "stationNumber")
    protected int mOrdinal;

    public int getStationOrdinal()
    {
        return mOrdinal;
    }

    public int getMyStationOrdinal()
    {
        return mMyStationOrdinal;
    }

    public void setMyStationOrdinal(final int ordinal)
    {
        mMyStationOrdinal = ordinal;
    }

    protected String mPrevTrackId;

    protected String mNextTrackId;

    public void setPrevTrackId(final String prevTrackId)
    {
        mPrevTrackId = prevTrackId;
    }

    public void setTrackId(final String trackId)
    {
        mTrackId = trackId;
    }

    public void setNextTrackId(final String nextTrackId)
    {
        mNextTrackId = nextTrackId;
    }

    public void setStationName(final String stationName)
    {
        mStationName = stationName;
    }

    public void setGenre(final String Genre)
    {
        mGenreName = Genre;
    }

    public void setStationType(final String stationType)
    {
        mStationType = stationType;
    }

    public void setStationSubType(final String subType)
    {
        mStationSubType = subType;
    }

    /**
     * Stored as given with no range check and carried through the Parcel as an int.
     */
    public void setNeedUpdateStationInfo(int isUpdate)
    {
        mNeedUpdateStation = isUpdate;
    }

    public int getNeedUpdateStationInfo()
    {
        return mNeedUpdateStation;
    }

    protected String mStationSubType;

    public String getStationSubType() {return mStationSubType;}

    @SerializedName(value = "description")
    protected String mDescription;

    @SerializedName(value = "stationTitle")
    protected String mStationName;

    public String getDescription()
    {
        return mDescription;
    }

    public void setDescription(final String description)
    {
        mDescription = description;
    }

    @SerializedName(value = "stationType")
    protected String mStationType;

    /**
     * Each type check puts the literal code first, so a null mStationType yields false instead of
     * throwing.
     */
    public boolean isGenreStation()
    {
        return "01".equals(mStationType);
    }

    /**
     * Needs both the "01" type and a my-station flag of exactly 1.
     */
    public boolean isFavoriteGenreStation()
    {
        return "01".equals(mStationType) && mIsMyStation == 1;
    }

    public boolean isPersonalStation()
    {
        return "02".equals(mStationType);
    }

    public boolean isPlaylistStation()
    {
        return "03".equals(mStationType);
    }

    public boolean isOfflineStation()
    {
        return "04".equals(mStationType);
    }

    /**
     * True only for the string "1"; TextUtils.equals also returns false when hiddenYn is null.
     */
    public boolean isHiddenStation()
    {
        return TextUtils.equals(hiddenYn, "1");
    }

    public boolean isSmartStation()
    {
        return "05".equals(mStationType);
    }

    /**
     * Stores "1" or "0", the same text that isHiddenStation tests and the Parcel carries.
     */
    public void setisHiddenStation(boolean bHidden) {
        if (bHidden) {
            hiddenYn = "1";
        } else {
            hiddenYn = "0";
        }
    }

    public String getStationType()
    {
        return mStationType;
    }

    /**
     * getBanSongList and setBannedPIDs return and replace this by reference, so callers share and
     * can change it. setBannedPIDs(null) leaves it null until addBanSongList recreates it.
     */
    protected ArrayList<String> mBannedIds = new ArrayList<>();

    public ArrayList<String> getBanSongList()
    {
        return mBannedIds;
    }

    public void setBannedPIDs(final ArrayList<String> pids)
    {
        mBannedIds = pids;
    }

    /**
     * The list is created before the null check, so even a null id leaves a non-null empty list.
     * Ids already present are skipped, so adding "t1" twice keeps one entry.
     */
    public void addBanSongList(final String trackId)
    {
        if (mBannedIds == null)
        {
            mBannedIds = new ArrayList<>();
        }

        if (trackId == null)
        {
            return;
        }

        if (!mBannedIds.contains(trackId))
        {
            mBannedIds.add(trackId);
        }
    }

    /**
     * Removes the first equal entry only, so a list set through setBannedPIDs with "t1" twice
     * still holds one "t1" afterwards. A null list or a null id returns without change.
     */
    public void removeBanSongList(final String trackId)
    {
        if (mBannedIds == null)
        {
            return;
        }

        if (trackId == null)
        {
            return;
        }

        if (mBannedIds.contains(trackId))
        {
            mBannedIds.remove(trackId);
        }
    }

    @SerializedName(value = "lastUpdated")
    private String mLastUpdated;

    /**
     * The offline sync fields are filled from the sync_state and last_sync_time cursor columns
     * when present, and they are not carried in the Parcel.
     */
    private long mOfflineLastSyncedTime;

    private int mOfflineSyncState;

    private String mGenreLastUpdated;

    /**
     * isFavoriteGenreStation and getGenreVisible compare this against exactly 1; it is filled from
     * the is_mystation cursor column when present.
     */
    private int mIsMyStation = 0;

    protected boolean mIsTurned;

    /**
     * Stays -1 until set; getSkipCount may report UNLIMITED_COUNT instead of this value without
     * changing it.
     */
    private int mSkipCount = -1; // default value

    /**
     * Holds "1" or "0" from setisHiddenStation, or the decimal form of the hidden int given to the
     * constructor.
     */
    private String hiddenYn;

    @SerializedName(value = "audioAdYn")
    private String mAudioAdYn;

    @SerializedName(value = "videoAdYn")
    private String mVideoAdYn;

    @SerializedName(value = "imageAdYn")
    private String mImageAdYn;

    private int mNeedUpdateStation;

    /**
     * Sets only the id, type, name and ordinal; every other field keeps the no-argument
     * constructor's defaults. Unlike createStationObject, it accepts a null id.
     */
    public static Station createSimpleStationObject(final String stationId, final String stationType,
                                                    final String stationName, final int stationOrdinal)
    {
        Station station = new Station();

        station.mStationId = stationId;
        station.mStationType = stationType;
        station.mStationName = stationName;
        station.mOrdinal = stationOrdinal;

        return station;
    }

    /**
     * Returns null for a null station id and otherwise builds through the private 13-argument
     * constructor; the overload below also takes a sub-type.
     */
    public static Station createStationObject(final String stationId, final String trackId, final String nextTrackId,
                                              final String stationName, final String genre, final String description,
                                              final String stationType, final String lastUpdated,
                                              final int stationOrdinal, final int hidden,
                                              final String audioAdYn, final String videoAdYn, final String imageAdYn)
    {
        Station station = null;

        if (stationId == null)
        {
            return station;
        }

        station = new Station(stationId, trackId, nextTrackId, stationName, genre,
                description, stationType, lastUpdated, stationOrdinal, hidden, audioAdYn, videoAdYn, imageAdYn);

        return station;
    }

    public static Station createStationObject(final String stationId, final String trackId, final String nextTrackId,
                                              final String stationName, final String genre, final String description,
                                              final String stationType, final String lastUpdated,
                                              final int stationOrdinal, final String stationSubType, final int hidden,
                                              final String audioAdYn, final String videoAdYn, final String imageAdYn)
    {
        Station station = null;

        if (stationId == null)
        {
            return station;
        }

        station = new Station(stationId, trackId, nextTrackId, stationName, genre,
                description, stationType, lastUpdated, stationOrdinal, stationSubType, hidden, audioAdYn, videoAdYn, imageAdYn);

        return station;
    }

    /**
     * Chains to the 13-argument constructor first and then sets the sub-type, so the shared
     * assignments live in one place.
     */
    @SuppressWarnings("unused")
    private Station(final String stationId, final String trackId, final String nextTrackId, final String stationName,
                    final String genre, final String description, final String stationType,
                    final String lastUpdated, final int stationOrdinal, final String stationSubType,
                    final int hidden, final String audioAdYn, final String videoAdYn, final String imageAdYn)
    {
        this(stationId, trackId, nextTrackId, stationName, genre, description, stationType, lastUpdated, stationOrdinal,
                hidden, audioAdYn, videoAdYn, imageAdYn);
        this.mStationSubType = stationSubType;
    }

    public void setArtistSeeds(final Object artistList)
    {

    }

    /**
     * Ad flags are stored as "1" or "0" text, the form the matching is...Yn checks test and the
     * Parcel carries.
     */
    public void setisAudioAdYn(boolean bAudioAd) {
        if (bAudioAd) {
            mAudioAdYn = "1";
        } else {
            mAudioAdYn = "0";
        }
    }

    /**
     * True only for exactly "1"; null, empty, "0" or "Y" all give false. The video and image
     * checks below follow the same rule.
     */
    public boolean isAudioAdYn() {

        if (mAudioAdYn != null && !mAudioAdYn.isEmpty())
        {
            if (mAudioAdYn.equals("1"))
            {
                return true;
            }
        }

        return false;
    }

    public void setisVideoAdYn(boolean bVideoAd) {
        if (bVideoAd) {
            mVideoAdYn = "1";
        } else {
            mVideoAdYn = "0";
        }
    }

    public boolean isVideoAdYn() {

        if (mVideoAdYn != null && !mVideoAdYn.isEmpty())
        {
            if (mVideoAdYn.equals("1"))
            {
                return true;
            }
        }

        return false;
    }

    public void setisImageAdYn(boolean bImageAd) {
        if (bImageAd) {
            mImageAdYn = "1";
        } else {
            mImageAdYn = "0";
        }
    }

    public boolean isImageAdYn() {

        if (mImageAdYn != null && !mImageAdYn.isEmpty())
        {
            if (mImageAdYn.equals("1"))
            {
                return true;
            }
        }

        return false;
    }

    public void setLastUpdated(final String lastUpdated)
    {
        mLastUpdated = lastUpdated;
    }

    public String getLastUpdated()
    {
        return mLastUpdated;
    }

    public void setOfflineLastSyncTime(final long lastSyncTime)
    {
        mOfflineLastSyncedTime = lastSyncTime;
    }

    public long getOfflineLastSyncTime()
    {
        return mOfflineLastSyncedTime;
    }

    public void setOfflineSyncState(final int offlineSyncState)
    {
        mOfflineSyncState = offlineSyncState;
    }

    public int getOfflineSyncState()
    {
        return mOfflineSyncState;
    }

    public void setGenreLastUpdated(final String timeStamp)
    {
        mGenreLastUpdated = timeStamp;
    }

    public String getGenreLastUpdated()
    {
        return mGenreLastUpdated;
    }

    public void setIsMyStation(final int isMyStation)
    {
        mIsMyStation = isMyStation;
    }

    public int getIsMyStation()
    {
        return mIsMyStation;
    }

    public void setIsTurned(final boolean value)
    {
        mIsTurned = value;
    }

    public boolean getIsTurned()
    {
        return mIsTurned;
    }

    /**
     * Builds a station from the cursor's current row without moving the cursor. The thirteen core
     * columns go through createStationObject, so a row whose station_id is null yields null. Each
     * optional column after that is read only when getColumnIndex finds it (index 0 or more), so a
     * query that omits a column leaves that field at its default. An IllegalArgumentException
     * raised while reading makes the whole row return null rather than a partial station.
     */
    public static Station createStationFromCursor(final Cursor cursor)
    {
        Station station = null;

        try
        {
            station = createStationObject(cursor.getString(cursor.getColumnIndex("station_id")),
                    cursor.getString(cursor.getColumnIndex("station_track_id")),
                    cursor.getString(cursor.getColumnIndex("station_nexttrack_id")),
                    cursor.getString(cursor.getColumnIndex("station_station_name")),
                    cursor.getString(cursor.getColumnIndex("genre_name")),
                    cursor.getString(cursor.getColumnIndex("station_description")),
                    cursor.getString(cursor.getColumnIndex("station_type")),
                    cursor.getString(cursor.getColumnIndex("station_update_date")),
                    cursor.getInt(cursor.getColumnIndex("station_ordinal")),
                    cursor.getInt(cursor.getColumnIndex("station_is_hidden")),
                    cursor.getString(cursor.getColumnIndex("station_is_audioAdYn")),
                    cursor.getString(cursor.getColumnIndex("station_is_videoAdYn")),
                    cursor.getString(cursor.getColumnIndex("station_is_imageAdYn")));

            if (station == null)
            {
                return station;
            }

            // The do-while(false) is a plain block that runs once; each optional column is checked
            // on its own.
            do
            {
                int index = cursor.getColumnIndex("station_prevtrack_id");

                if (index >= 0)
                {
                    station.setPrevTrackId(cursor.getString(index));
                }

                index = cursor.getColumnIndex("station_is_turned");

                if (index >= 0)
                {
                    // The row holds an int; only 1 counts as turned, so 0 or 2 both give false.
                    station.setIsTurned(cursor.getInt(index) == 1);
                }

                index = cursor.getColumnIndex("genre_type");

                if (index >= 0)
                {
                    station.setGenreType(cursor.getString(index));
                }

                index = cursor.getColumnIndex("is_mystation");

                if (index >= 0)
                {
                    station.setIsMyStation(cursor.getInt(index));
                }

                index = cursor.getColumnIndex("station_tag");

                if (index >= 0)
                {
                    station.setTag(cursor.getString(index));
                }

                index = cursor.getColumnIndex("station_staying_time");

                if (index >= 0)
                {
                    station.setStayingTime(cursor.getInt(index));
                }

                index = cursor.getColumnIndex("genre_is_visible");

                if (index >= 0)
                {
                    station.setGenreVisible(cursor.getInt(index));
                }

                index = cursor.getColumnIndex("station_sub_type");

                if (index >= 0)
                {
                    station.setStationSubType(cursor.getString(index));
                }

                index = cursor.getColumnIndex("station_genre_id");

                if (index >= 0)
                {
                    station.setGenreId(cursor.getString(index));
                }

                index = cursor.getColumnIndex("sync_state");

                if (index >= 0)
                {
                    station.setOfflineSyncState(cursor.getInt(index));
                }

                index = cursor.getColumnIndex("last_sync_time");

                if (index >= 0)
                {
                    station.setOfflineLastSyncTime(cursor.getLong(index));
                }

                index = cursor.getColumnIndex("mystation_ordinal");

                if (index >= 0)
                {
                    station.setMyStationOrdinal(cursor.getInt(index));
                }
            }
            while (false);
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }

        return station;
    }

    /**
     * Reads from the row after the cursor's current position to the end, so a fresh cursor at
     * position -1 yields every row. Rows for which createStationFromCursor returns null are still
     * added as null entries. The cursor ends past its last row and is not closed here.
     */
    public static ArrayList<Station> createStationsFromCursor(final Cursor cursor)
    {
        ArrayList<Station> stationList = new ArrayList<>();

        while (cursor.moveToNext())
        {
            Station station = Station.createStationFromCursor(cursor);

            stationList.add(station);
        }

        return stationList;
    }

    /**
     * Reads five columns straight from the current row. Unlike createStationFromCursor, it has no
     * optional columns, no null-id return and no exception handling, so every other field keeps
     * its default.
     */
    public static Station createStationObjectFromPlayhistoryDAOCursor(final Cursor cursor)
    {
        Station station = new Station();

        station.setStationId(cursor.getString(cursor.getColumnIndex("playhistory_station_id")));
        station.setStationName(cursor.getString(cursor.getColumnIndex("playhistory_station_name")));
        station.setStationType(cursor.getString(cursor.getColumnIndex(
                "playhistory_station_type")));
        station.mOrdinal = cursor.getInt(cursor.getColumnIndex("playhistory_station_ordinal"));
        station.setGenreType(cursor.getString(cursor.getColumnIndex("genre_type")));

        return station;
    }

    /**
     * Returns this same instance, not a copy.
     */
    public Station getStation()
    {
        return this;
    }

    /**
     * Builds a new Artist list on each call from each seed's id and name. Seed state is not
     * consulted, so seeds that removeSeed marked with 0 are included.
     */
    public List<Artist> getSeeds()
    {
        ArrayList<Artist> seeds = new ArrayList<>();

        for (Seed seed : mSeeds)
        {
            seeds.add(new Artist(seed.getSeedId(), seed.getSeedName()));
        }

        return seeds;
    }

    /**
     * Gson fills this from "seedList", and it travels through the Parcel as typed Seed objects.
     */
    @SerializedName(value = "seedList")
    private ArrayList<Seed> mSeeds = new ArrayList<>();

    public ArrayList<Seed> getSeedList()
    {
        return mSeeds;
    }

    public void setSeedList(ArrayList<Seed> seeds)
    {
        mSeeds = seeds;
    }

    @SerializedName(value = "tag")
    private String mTag;

    public void setTag(final String tag)
    {
        mTag = tag;
    }

    public String getTag()
    {
        return mTag;
    }

    private int mStayingTime;

    public void setStayingTime(final int stayingTime)
    {
        mStayingTime = stayingTime;
    }

    public int getStayingTime()
    {
        return mStayingTime;
    }

    /**
     * Normalizes the seed type before appending. A type that is not already "01" but parses to 1,
     * such as "1" or "001", becomes "01"; one that parses to 2 becomes "02"; other numeric types
     * stay as they are. A non-numeric type makes Integer.parseInt throw NumberFormatException.
     * Unlike addSeed, this leaves the seed state untouched.
     */
    public void addSeeds(final Object seed)
    {
        Seed aSeed = (Seed) seed;

        if (!aSeed.getSeedType().equals("01")
                && Integer.parseInt("01") ==
                Integer.parseInt(aSeed.getSeedType()))
        {
            aSeed.setSeedType("01");
        }
        else if (!aSeed.getSeedType().equals("02")
                && Integer.parseInt("02") ==
                Integer.parseInt(aSeed.getSeedType()))
        {
            aSeed.setSeedType("02");
        }

        mSeeds.add(aSeed);
    }

    /**
     * Empties the existing list in place, so lists obtained earlier from getSeedList are also
     * empty now; a null list stays null.
     */
    public void clearSeeds()
    {
        if (mSeeds != null && mSeeds.size() > 0)
        {
            mSeeds.clear();
        }
    }

    /**
     * After the same type normalization as addSeeds, the call below resolves to removeSeed(Seed),
     * because aSeed's static type is Seed, so this method does not call itself.
     */
    public void removeSeed(final Object seed)
    {
        Seed aSeed = (Seed) seed;

        if (!aSeed.getSeedType().equals("01")
                && Integer.parseInt("01") ==
                Integer.parseInt(aSeed.getSeedType()))
        {
            aSeed.setSeedType("01");
        }
        else if (!aSeed.getSeedType().equals("02")
                && Integer.parseInt("02") ==
                Integer.parseInt(aSeed.getSeedType()))
        {
            aSeed.setSeedType("02");
        }

        removeSeed(aSeed);
    }

    /**
     * Normalizes the type, marks the seed active with state 1 and appends it, creating the list if
     * it is null. An id already present is appended again, not merged.
     */
    public void addSeed(final Seed aSeed)
    {
        if (mSeeds == null)
        {
            mSeeds = new ArrayList<>();
        }

        if (!aSeed.getSeedType().equals("01")
                && Integer.parseInt("01") ==
                Integer.parseInt(aSeed.getSeedType()))
        {
            aSeed.setSeedType("01");
        }
        else if (!aSeed.getSeedType().equals("02")
                && Integer.parseInt("02") ==
                Integer.parseInt(aSeed.getSeedType()))
        {
            aSeed.setSeedType("02");
        }

        aSeed.setSeedState(1);
        mSeeds.add(aSeed);
    }

    /**
     * Marks rather than deletes: the first listed seed with the same id gets state 0, and the
     * method returns. If no id matches, the given seed is type-normalized, set to state 0 and
     * appended, so the list also records removals of seeds it never held.
     */
    public void removeSeed(final Seed aSeed)
    {
        if (mSeeds == null)
        {
            mSeeds = new ArrayList<Seed>();
        }

        for (Seed seed : mSeeds)
        {
            if (seed.getSeedId().equals(aSeed.getSeedId()))
            {
                seed.setSeedState(0);
                return;
            }
        }

        if (!aSeed.getSeedType().equals("01")
                && Integer.parseInt("01")
                == Integer.parseInt(aSeed.getSeedType()))
        {
            aSeed.setSeedType("01");
        }
        else if (!aSeed.getSeedType().equals("02")
                && Integer.parseInt("02")
                == Integer.parseInt(aSeed.getSeedType()))
        {
            aSeed.setSeedType("02");
        }

        aSeed.setSeedState(0);
        mSeeds.add(aSeed);
    }

    /**
     * Includes hashCode, which depends only on the station id, so two stations with the same id
     * print the same bracketed number.
     */
    public String toString()
    {
        return "Station [" + hashCode() + "] " + getStationName() + ", "
                + getStationId() + ", " + getGenre() + "[" + getGenreId() + "], "
                + getIsMyStation() + ", " + getSkipCount() + ", " + getStationType();
    }

    /**
     * Two stations are equal when this one's id is non-null and equals the other's id; instances
     * of subclasses count too. When this id is null, Object.equals makes only the same object
     * equal.
     */
    @Override
    public boolean equals(final Object o)
    {
        if (o == this)
        {
            return true;
        }

        if (o instanceof Station && mStationId != null && mStationId.equals(((Station) o).getStationId()))
        {
            return true;
        }

        return super.equals(o);
    }

    /**
     * Hashes only the id, as equals requires: 17 * 31 is 527, plus the id's hash, so every station
     * with a null id hashes to 527.
     */
    @Override
    public int hashCode()
    {
        return 17 * 31 + (mStationId == null ? 0 : mStationId.hashCode());
    }
}
