package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import com.google.gson.annotations.SerializedName;
import com.samsung.common.util.MLog;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class is used to handle the Artist objects.
 */
public class Artist implements Parcelable {
    protected static final String TAG = Artist.class.getSimpleName();
    private static final String DELIMETER_ARTIST = ",";
    /**
     * Compared case-insensitively, so "VA" and "Va" also mark a various-artist entry.
     */
    private static final String VARIOUS_ARTIST_ID = "va";

    @SerializedName(value = "artistId")
    public String mArtistId;
    @SerializedName(value = "artistName")
    public String mArtistName;

    /**
     * Gson fills imageUrl from any of these JSON keys, so different responses can share this
     * model.
     */
    @SerializedName(value = "imageUrl", alternate = { "artistImageUrl", "thumbImgUrl",
            "artistImgUrl" })
    private String imageUrl;

    private String seedUsable;

    public Artist() {
    }

    public boolean isVariousArtist() {
        return VARIOUS_ARTIST_ID.equalsIgnoreCase(getArtistID());
    }

    @Deprecated
    public static Artist create(String mArtistId, String mArtistName, String imageUrl) {
        Artist artist = new Artist(mArtistId, mArtistName);
        artist.imageUrl = imageUrl;
        return artist;
    }

    /**
     * Constructor of Artist object
     */

    public Artist(String artistID, String artistName) {
        mArtistId = artistID;
        mArtistName = artistName;
    }

    public Artist(String artistID, String artistName, String imageUrl) {
        mArtistId = artistID;
        mArtistName = artistName;
        this.imageUrl = imageUrl;
    }

    public Artist(String artistID, String artistName, String imageUrl, String seedUsable) {
        mArtistId = artistID;
        mArtistName = artistName;
        this.imageUrl = imageUrl;
        this.seedUsable = seedUsable;
    }

    /*
     * Creates an Artist object from the parcel.
     * <p>
     * @param in : Parcel object
     */
    protected Artist(Parcel in) {
        // Java evaluates arguments left to right, so the id is read before the name, matching the
        // write order in writeToParcel.
        this(in.readString(), in.readString());
        imageUrl = in.readString();
        seedUsable = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * Writes the object of this class to the parcel.
     * <p> Artist id, artist name, image url and seed usable flag are written
     * @param dest : Parcel object to be written
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, name, image URL and the seed flag; the Parcel constructor must read them back
        // in this same order.
        dest.writeString(mArtistId);
        dest.writeString(mArtistName);
        dest.writeString(imageUrl);
        dest.writeString(seedUsable);
    }

    /**
     * Creates a json string with the artist list.
     * <p>
     * 
     * @param listArtist
     * @return String
     */
    public static String makeJsonString(ArrayList<Artist> listArtist) {
        StringWriter sw = new StringWriter();
        JsonWriter json = new JsonWriter(sw);
        String jsonString = null;
        try {
            // Throws NullPointerException when the list is null; only IOException is caught, and
            // it makes the method return null.
            Artist.toJson(json, listArtist);
            jsonString = sw.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                json.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                sw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return jsonString;
    }

    /**
     * Writes the artist list as a json array to the writer.
     * <p>
     * 
     * @param writer
     * @param listArtist
     */
    public static void toJson(JsonWriter writer, ArrayList<Artist> listArtist)
            throws IOException {
        writer.beginArray();

        for (Artist artist : listArtist) {
            artist.toJson(writer);
        }

        writer.endArray();
    }

    /**
     * Writes this artist as a json object to the writer.
     * <p>
     * 
     * @param writer
     */
    public void toJson(JsonWriter writer) throws IOException {

        writer.beginObject();

        // Only id and name are serialized, so imageUrl and seedUsable are lost after a JSON round
        // trip.
        writer.name("artistId").value(mArtistId);
        writer.name("artistName").value(mArtistName);

        writer.endObject();
    }

    /**
     * Creates an artist list from a json string. Returns null if string is
     * null or can't be parsed
     * <p>
     * 
     * @param data
     * @return list of Artist
     */
    public static ArrayList<Artist> createArtists(String data) {
        ArrayList<Artist> listArtist = null;

        if (data == null) {
            MLog.error(TAG, "createArtists", "json is null");
        } else {
            ArrayList<Artist> destListArtist = new ArrayList<Artist>();

            StringReader sr = new StringReader(data);
            JsonReader json = new JsonReader(sr);

            try {
                // On IOException listArtist stays null, so a malformed array gives null rather
                // than a partial list.
                listArtist = Artist.parseArtistsJson(destListArtist, json);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    json.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return listArtist;
    }

    /**
     * Parses a json array of artists from the reader into the source list.
     * <p>
     * 
     * @param source
     * @param reader
     * @return
     * @throws IOException
     */
    public static ArrayList<Artist> parseArtistsJson(ArrayList<Artist> source, JsonReader reader) throws IOException {
        ArrayList<Artist> listArtist = source;
        if (listArtist == null)
            listArtist = new ArrayList<Artist>();

        // Any existing entries in the given list are removed, so the result holds only the parsed
        // artists.
        listArtist.clear();

        reader.beginArray();

        while (reader.hasNext()) {
            // parseArtistJson returns null on a parse error, so the list can contain null entries.
            listArtist.add(parseArtistJson(reader));
        }
        reader.endArray();

        return listArtist;
    }

    /**
     * Parses a json object of an artist from the reader. Returns null on error.
     * <p>
     * 
     * @param reader
     * @return
     */
    public static Artist parseArtistJson(JsonReader reader) {
        Artist artist = new Artist();

        try {

            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();
                if (reader.peek() == JsonToken.NULL) {
                    // A JSON null value leaves the matching field null.
                    reader.nextNull();
                } else if (name.equals("artistId")) {
                    artist.mArtistId = reader.nextString();
                } else if (name.equals("artistName")) {
                    artist.mArtistName = reader.nextString();
                } else {
                    // Unknown keys are skipped so that extra fields in the JSON do not break
                    // parsing.
                    reader.skipValue();
                }
            }
            
            reader.endObject();
        } catch (IOException e) {
            e.printStackTrace();
            artist = null;
        }

        return artist;
    }

    /**
     * Creates a artist object from the artist Ids and names
     * <p>
     * 
     * @param ids
     * @param names
     * @return Artist
     */
    public static ArrayList<Artist> createArtists(String ids, String names) {

        ArrayList<Artist> listArtist = null;

        if (ids != null && names != null) {
            listArtist = new ArrayList<Artist>();

            // StringTokenizer skips empty tokens, so "a,,b" yields two ids, and the input is not
            // trimmed, so spaces stay in the values.
            StringTokenizer token_id = new StringTokenizer(ids, DELIMETER_ARTIST);
            StringTokenizer token_name = new StringTokenizer(names, DELIMETER_ARTIST);

            // Pairing stops at the shorter list, so for ids "1,2,3" and names "A,B" only two
            // artists are created.
            while (token_id.hasMoreTokens() && token_name.hasMoreTokens()) {
                String artistId = token_id.nextToken();
                String artistName = token_name.nextToken();
                listArtist.add(new Artist(artistId, artistName));
            }
        }

        return listArtist;
    }

    /**
     * Track ID; always empty for an artist
     * 
     * @return String
     */
    public String getTrackID() {
        return "";
    }

    /**
     * 
     * Artist ID for the parsed track
     * 
     * @return String
     */
    public String getArtistID() {
        return mArtistId;
    }

    /**
     * 
     * Name of the artist
     * 
     * @return String
     */
    public String getArtistName() {
        return mArtistName;
    }

    /**
     * @return Image Url from artist object
     */
    public String getImageUrl() {
        return imageUrl;
    }
    
	public void setImageUrl(String imgUrl) {
		this.imageUrl = imgUrl;
	}

    /**
     * Performance ID; always empty for an artist
     * 
     * @return String
     */
    public String getPerformanceID() {
        return "";
    }

    @Override
    public String toString() {
        return mArtistName;
    }

    public boolean isSeedUsable() {
        // Only the exact string "1" enables the seed; null or any other value means it is not
        // usable.
        return "1".equals(seedUsable);
    }

    public static final Parcelable.Creator<Artist> CREATOR = new Creator<Artist>() {
        public Artist createFromParcel(Parcel source) {
            return new Artist(source);
        }

        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };

}
