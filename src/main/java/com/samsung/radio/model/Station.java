/*
 * Holds one radio station's identity, genre, track position, seeds and banned track ids, and moves
 * it between four forms: JSON from a server (fromJson, fromJsonBasic), JSON sent back
 * (writeSummary, writeUpdateJson, writeSyncJson), a database Cursor row (fromCursor) and an
 * Android Parcel. The Parcel constructor and writeToParcel must keep the same field order, since
 * the Parcel carries no field names. Equality and hashing follow stationId when it is set, so two
 * instances with the same id are interchangeable in sets and maps. Seed types are normalized to
 * two-digit strings whenever seeds are added one at a time.
 */
package com.samsung.radio.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Station implements Parcelable {
    protected static final String logTag = Station.class.getSimpleName();

    protected String stationId = null;
    protected String currentTrackId;

    protected boolean isTurned;
    protected String prevTrackId;
    protected String nextTrackId;

    /**
     * Raw list holding Track objects, filled by fromJson and the Parcel constructor; the last
     * non-null entry decides currentTrackId after JSON parsing.
     */
    protected ArrayList tracks = new ArrayList(); //ArrayList <Track>
    /**
     * Raw list of track id strings, kept free of null and duplicates by addBanSong and written out
     * by writeBanSongList.
     */
    protected ArrayList banSongs = new ArrayList();
    protected String stationTitle;
    protected String genreName;
    /**
     * Defaults to the text of Integer.MAX_VALUE until JSON "genreId" or a Parcel replaces it.
     */
    protected String genreId = String.valueOf(Integer.MAX_VALUE);
    protected String genreType;
    protected String description;
    protected String stationType; // 01, 02
    protected int stationNumber;
    /**
     * Stays at Integer.MAX_VALUE unless setSortOrder or a Parcel supplies a value.
     */
    protected int sortOrder = Integer.MAX_VALUE;

    private int myStationFlag = 0;
    private String updateDate;
    protected String providerType;

    /**
     * Raw list holding Seed objects; getArtists and writeUpdateJson cast each entry to Seed.
     */
    private ArrayList seeds = new ArrayList(); //ArrayList <Seed>
    private String ownerId;

    protected Station() {

    }

    private Station(
            String stationId,
            String currentTrackId,
            String nextTrackId,
            String stationTitle, String genreName,
            String description, String stationType, int stationNumber) {

        this.stationId = stationId;
        this.currentTrackId = currentTrackId;
        this.nextTrackId = nextTrackId;
        this.stationTitle = stationTitle;
        this.genreName = genreName;
        this.stationType = stationType;
        this.stationNumber = stationNumber;
        this.description = description;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the typed lists are appended to
     * the already-empty tracks and seeds lists.
     */
    protected Station(Parcel parcel) {
        stationId = parcel.readString();
        stationTitle = parcel.readString();
        stationType = parcel.readString();
        myStationFlag = parcel.readInt();

        currentTrackId = parcel.readString();
        genreId = parcel.readString();
        prevTrackId = parcel.readString();
        nextTrackId = parcel.readString();
        genreName = parcel.readString();
        stationNumber = parcel.readInt();
        genreType = parcel.readString();
        sortOrder = parcel.readInt();
        description = parcel.readString();
        updateDate = parcel.readString();

        parcel.readTypedList(tracks, Track.CREATOR);
        parcel.readTypedList(seeds, Seed.CREATOR);
    }

    /**
     * Parses one station object; keys with JSON null values are skipped, so those fields keep
     * their defaults. Returns null if the reader throws IOException. Tracks are given the
     * stationId known at the moment they are read, so a "trackList" appearing before "stationId"
     * in the object yields tracks built with a null id.
     */
    public static Station fromJson(JsonReader reader) {
        Station station = new Station();

        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (reader.peek().equals(JsonToken.NULL)) {
                    reader.skipValue();
                } else if (name.equals("stationId")) {
                    station.stationId = reader.nextString();
                } else if (name.equals("stationTitle")) {
                    station.stationTitle = reader.nextString();
                } else if (name.equals("genre")) {
                    station.genreName = reader.nextString();
                } else if (name.equals("genreId")) {
                    station.genreId = reader.nextString();
                } else if (name.equals("stationNumber")) {
                    station.stationNumber = reader.nextInt();
                } else if (name.equals("description")) {
                    station.description = reader.nextString();
                } else if (name.equals("providerType")) {
                    station.providerType = reader.nextString();
                } else if (name.equals("lastUpdated")) {
                    station.updateDate = reader.nextString();
                } else if (name.equals("trackInfo")) {
                    // A single "trackInfo" object and a "trackList" array both append to the same
                    // list, so both may appear in one station.
                    Track track = Track.parseTrackForStation(reader, station.stationId);
                    station.tracks.add(track);
                } else if (name.equals("trackList")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Track track = Track.parseTrackForStation(reader, station.stationId);
                        station.tracks.add(track);
                    }
                    reader.endArray();
                } else if (name.equals("seedList")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Seed seed = Seed.fromJson(reader);
                        station.seeds.add(seed);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }

            reader.endObject();

            // Type is derived from the genre: "PERSONAL" in any case or "My Station" in any case
            // gives "02", which isPersonal reports as personal; anything else, including a missing
            // genre, gives "01".
            String type = "01";
            if (station.genreName != null) {
                if (station.genreName.equals("PERSONAL") || station.genreName.equalsIgnoreCase("PERSONAL") || station.genreName.equalsIgnoreCase("My Station")) {
                    type = "02";
                }
            }
            station.setStationType(type);

            // the last parsed track becomes the current one
            for (Object t : station.tracks) {
                Track track = (Track) t;
                if (track != null) {
                    station.setCurrentTrackId(track.getTrackId());
                }
            }
            // The next track is always cleared after parsing, whatever the JSON contained.
            station.setNextTrackId((String) null);

            // Seeds get their station id after the whole object is read, so unlike tracks they do
            // not depend on key order.
            for (Object o : station.seeds) {
                Seed seed = (Seed) o;
                seed.setStationId(station.getStationId());
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return station;
    }

    /**
     * Reads only id, title, type and number. Unlike fromJson it returns the partly filled station
     * rather than null when IOException occurs.
     */
    public static Station fromJsonBasic(JsonReader reader) {
        Station station = new Station();

        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();

                if (reader.peek().equals(JsonToken.NULL)) {
                    reader.skipValue();
                } else if (name.equals("stationId")) {
                    station.stationId = reader.nextString();
                } else if (name.equals("stationTitle")) {
                    station.stationTitle = reader.nextString();
                } else if (name.equals("stationType")) {
                    station.stationType = reader.nextString();
                } else if (name.equals("stationNumber")) {
                    station.stationNumber = reader.nextInt();
                } else {
                    reader.skipValue();
                }
            }

            reader.endObject();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return station;
    }

    public void writeSummary(JsonWriter writer) {
        try {
            writer.beginObject();

            writer.name("stationId").value(stationId);
            writer.name("stationTitle").value(stationTitle);
            writer.name("stationType").value(stationType);
            writer.name("stationNumber").value(stationNumber);

            writer.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * When providerType is null or empty, a fixed provider string is written in its place. Seeds
     * are written in list order, followed by the banned track list.
     */
    public void writeUpdateJson(JsonWriter writer) throws IOException {
        String provider = "soribada";

        if (providerType != null && !providerType.isEmpty())
            provider = providerType;

        writer.beginObject();

        writer.name("stationId").value(stationId);
        writer.name("providerType").value(provider);
        writer.name("type").value("update"); // station update
        writer.name("stationTitle").value(stationTitle);
        writer.name("stationDesc").value(description);
        writer.name("stationGenre").value(genreName);

        writer.name("seedList");
        writer.beginArray();

        for (Object o : seeds) {
            Seed seed = (Seed) o;
            seed.writeJson(writer);
        }

        writer.endArray();

        writeBanSongList(writer);
        writer.endObject();
    }

    /**
     * Unlike writeUpdateJson, providerType is written as is, even when null.
     */
    public void writeSyncJson(JsonWriter writer) throws IOException {

        writer.beginObject();
        writer.name("stationId").value(stationId);
        writer.name("providerType").value(providerType);

        writeBanSongList(writer);
        writer.endObject();
    }

    /**
     * Writes a "banSongList" key whose array holds one {"trackId": id} object per banned id; the
     * caller must already be inside an open object.
     */
    private void writeBanSongList(JsonWriter writer) throws IOException {
        writer.name("banSongList");
        writer.beginArray();

        for (Object t : banSongs) {
            String trackId = (String) t;

            writer.beginObject();
            writer.name("trackId").value(trackId);
            writer.endObject();
        }

        writer.endArray();
    }

    public String getStationId() {
        return stationId;
    }

    public String getCurrentTrackId() {
        return currentTrackId;
    }

    public ArrayList getTracks() {
        return tracks;
    }

    public String getPrevTrackId() {
        return prevTrackId;
    }

    public String getNextTrackId() {
        return nextTrackId;
    }

    public String getStationTitle() {
        return stationTitle;
    }

    public String getGenreName() {
        return genreName;
    }

    public String getGenreId() {
        return genreId;
    }

    public String getGenreType() {
        return genreType;
    }

    public void setGenreType(String genreType) {
        this.genreType = genreType;
    }

    public int getStationNumber() {
        return stationNumber;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPrevTrackId(String prevTrackId) {
        this.prevTrackId = prevTrackId;
    }

    public void setCurrentTrackId(String currentTrackId) {
        this.currentTrackId = currentTrackId;
    }

    public void setNextTrackId(String nextTrackId) {
        this.nextTrackId = nextTrackId;
    }

    public void setStationTitle(String stationTitle) {
        this.stationTitle = stationTitle;
    }

    public void setStationType(String type) {
        this.stationType = type;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean isSkippable() {
        return true;
    }

    /**
     * Depends on stationType being set; fromJson always sets it to "01" or "02".
     */
    public boolean isPersonal() {
        return stationType.equals("02");
    }

    public String getStationType() {
        return this.stationType;
    }

    public ArrayList getBanSongs() {
        return banSongs;
    }

    /**
     * Ignores null ids and ids already present, so the list never holds duplicates.
     */
    public void addBanSong(String id) {
        if (banSongs == null) {
            banSongs = new ArrayList();
        }

        if (id != null && !banSongs.contains(id)) {
            banSongs.add(id);
        }
    }

    public void removeBanSong(String id) {
        if (banSongs != null && id != null) {
            if (banSongs.contains(id)) {
                banSongs.remove(id);
            }
        }
    }

    public static Station fromBasicInfo(String stationId, String type, String title, int number) {
        Station station = new Station();
        station.stationId = stationId;
        station.stationType = type;
        station.stationTitle = title;
        station.stationNumber = number;

        return station;
    }


    /**
     * Returns null when id is null, which fromCursor relies on to reject rows without a station
     * id.
     */
    public static Station create(
            String id,
            String trackId,
            String nextTrackId,
            String title,
            String genreName,
            String description,
            String type,
            int number) {
        if (id == null) {
            return null;
        }

        return new Station(id, trackId, nextTrackId, title, genreName, description, type, number);
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public void setMyStationFlag(int flag) {
        this.myStationFlag = flag;
    }

    public int getMyStationFlag() {
        return myStationFlag;
    }

    public void setTurned(boolean turned) {
        this.isTurned = turned;
    }

    public boolean isTurned() {
        return isTurned;
    }

    /**
     * Required columns are passed straight to create; the optional ones are read only when
     * getColumnIndex finds them (index 0 or more). Returns null when station_id is null or when
     * IllegalArgumentException is raised.
     */
    public static Station fromCursor(Cursor c) {
        try {
            Station station = Station.create(
                    c.getString(c.getColumnIndex("station_id")),
                    c.getString(c.getColumnIndex("station_track_id")),
                    c.getString(c.getColumnIndex("station_nexttrack_id")),
                    c.getString(c.getColumnIndex("station_station_name")),
                    c.getString(c.getColumnIndex("genre_name")),
                    c.getString(c.getColumnIndex("station_description")),
                    c.getString(c.getColumnIndex("station_type")),
                    c.getInt(c.getColumnIndex("station_ordinal")));

            if (station != null) {
                int columnIndex = c.getColumnIndex("station_prevtrack_id");
                if (columnIndex >= 0) {
                    station.setPrevTrackId(c.getString(columnIndex));
                }

                int isTurnedIndex = c.getColumnIndex("station_is_turned");
                if (isTurnedIndex >= 0) {
                    // Only the stored value 1 counts as turned; 0 or any other number gives false.
                    station.setTurned(c.getInt(isTurnedIndex)==1?true:false);
                }

                int updateDateIndex = c.getColumnIndex("station_update_date");
                if (updateDateIndex >= 0)
                    station.setUpdateDate(c.getString(updateDateIndex));

                int genreTypeIndex = c.getColumnIndex("genre_type");
                if (genreTypeIndex >= 0)
                    station.setGenreType(c.getString(genreTypeIndex));

                int myStationFlagIndex = c.getColumnIndex("is_mystation");
                if (myStationFlagIndex >= 0)
                    station.setMyStationFlag(c.getInt(myStationFlagIndex));

                return station;
            }
        } catch (IllegalArgumentException e) {
            return null;
        }

        return null;
    }

    public Station toStation() {
        return this;
    }

    /**
     * Builds a new list with one Artist per seed, in seed order, using each seed's id and name
     * whatever its type.
     */
    public List getArtists() {
        List artists = new ArrayList();
        for (Object o : seeds) {
            Seed seed = (Seed) o;
            artists.add(new Artist(seed.getSeedId(), seed.getSeedName()));
        }
        return artists;
    }


    public ArrayList getSeeds() {
        return seeds;
    }

    public void setSeeds(ArrayList arrayList) {
        this.seeds = arrayList;
    }

    /**
     * Numerically equal types are rewritten to their two-digit form: "1" parses to 1, equal to
     * "01", so it becomes "01"; "002" becomes "02". A type that is not a number makes
     * Integer.parseInt throw NumberFormatException.
     */
    public void addSeed(Object seedItem) {
        Seed seed = (Seed) seedItem;

        // normalize numerically equal seed types to their canonical two-digit form
        if (!seed.getSeedType().equals("01") && Integer.parseInt("01") == Integer.parseInt(seed.getSeedType()))
            seed.setSeedType("01");
        else if (!seed.getSeedType().equals("02") && Integer.parseInt("02") == Integer.parseInt(seed.getSeedType()))
            seed.setSeedType("02");

        seeds.add(seed);
    }

    public void clearSeeds() {
        if (seeds != null && seeds.size() > 0)
            seeds.clear();
    }

    /**
     * If a seed with the same id is already present, only that existing seed's order is reset to 0
     * and the argument is dropped. Otherwise the new seed's type is normalized as in addSeed, its
     * order is set to 0 and it is appended.
     */
    public void addUniqueSeed(Seed seedItem) {
        if (seeds == null)
            seeds = new ArrayList();

        Seed seed;
        for (Object s : seeds) {
            seed = (Seed) s;

            if (seed.getSeedId().equals(seedItem.getSeedId())) {
                seed.setSeedOrder(0);
                return;
            }
        }

        if (!seedItem.getSeedType().equals("01") && Integer.parseInt("01") == Integer.parseInt(seedItem.getSeedType()))
            seedItem.setSeedType("01");
        else if (!seedItem.getSeedType().equals("02") && Integer.parseInt("02") == Integer.parseInt(seedItem.getSeedType()))
            seedItem.setSeedType("02");
        seedItem.setSeedOrder(0);
        seeds.add(seedItem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(stationId);
        parcel.writeString(stationTitle);
        parcel.writeString(stationType);
        parcel.writeInt(myStationFlag);

        parcel.writeString(currentTrackId);
        parcel.writeString(genreId);
        parcel.writeString(prevTrackId);
        parcel.writeString(nextTrackId);
        parcel.writeString(genreName);
        parcel.writeInt(stationNumber);
        parcel.writeString(genreType);
        parcel.writeInt(sortOrder);
        parcel.writeString(description);
        parcel.writeString(updateDate);

        parcel.writeTypedList(tracks);
        parcel.writeTypedList(seeds);
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor; newArray returns a Station
     * array of the requested size.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newStationArray(size);
        }

        public Station fromParcel(Parcel parcel) {
            return new Station(parcel);
        }

        public Station[] newStationArray(int size) {
            return new Station[size];
        }
    };

    @Override
    public String toString() {
        // The bracketed number is hashCode, which equals stationId's hash when an id is set.
        return "Station [" + hashCode() + "] " + getStationTitle() + ", " + getStationId() + ", " + getMyStationFlag();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Station && stationId != null
                && stationId.equals(((Station) o).getStationId())) {
            return true;
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Matches equals: the hash comes from stationId when it is set and from identity
        // otherwise.
        return stationId == null ? super.hashCode() : stationId.hashCode();
    }
}
