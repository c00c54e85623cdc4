/*
 * Represents an artist search result made of an id and a name. It can be carried in a Parcel and
 * read from or written to JSON with the keys artistId and artistName. As a SearchResult it reports
 * type ARTIST and returns empty strings for title, key, extra and provider.
 */
package com.samsung.radio.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonWriter;

import java.io.IOException;

public class Artist implements Parcelable, SearchResult {
    protected final static String TAG = Artist.class.getSimpleName();

    public String artistId;
    public String artistName;

    public int describeContents() {
        return 0;
    }

    /**
     * The write order, id then name, must match the read order in Artist(Parcel).
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(artistId);
        out.writeString(artistName);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };

    public Artist(String id, String name) {
        artistId = id;
        artistName = name;
    }

    public Artist() {
    }

    protected Artist(Parcel in) {
        // Java evaluates arguments left to right, so the first string read becomes the id and the
        // second the name.
        this(in.readString(), in.readString());
    }

    /**
     * Unknown keys are skipped, and keys that are missing leave their field null. On an
     * IOException this returns null rather than a partly filled artist.
     */
    public static Artist fromJson(JsonReader reader) {

        Artist newArtist = new Artist();

        try {
            reader.beginObject();
            while(reader.hasNext()) {
                String name = reader.nextName();

                if(name.equals("artistId")) {
                    newArtist.artistId = reader.nextString();
                } else if(name.equals("artistName")) {
                    newArtist.artistName = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return newArtist;
    }

    public void toJson(JsonWriter writer) throws IOException {

        writer.beginObject();

        writer.name("artistId").value(artistId);
        writer.name("artistName").value(artistName);

        writer.endObject();
    }

    public String toString() {
        return artistName;
    }

    @Override
    public String getId() {
        return artistId;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getName() {
        return artistName;
    }

    @Override
    public SearchResult.Type getType() {
        return SearchResult.Type.ARTIST;
    }

    @Override
    public String getKey() {
        return "";
    }

    @Override
    public String getExtra() {
        return "";
    }

    @Override
    public String getProvider() {
        return "";
    }

}
