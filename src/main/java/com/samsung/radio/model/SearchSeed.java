/*
 * Represents one search suggestion parsed from JSON, which may be an artist seed or a track seed.
 * It exposes itself through SearchResult. seedType decides the kind: "01" means artist, any other
 * non-empty code means track, and a null or empty code means none. getId always returns the artist
 * id and getKey the track id, whatever the kind.
 */
package com.samsung.radio.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public class SearchSeed implements Parcelable, SearchResult {

    /**
     * Fields are package-private and set only by fromJson here. Any field missing from the JSON
     * stays null, 0 or 0f.
     */
    String seedType;
    String artistId;
    String artistName;

    String trackId;
    String trackTitle;

    String providerType;
    int trackCount;

    float score;
    String seedUsable;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * A JSON null leaves its field unset. trackCount is read as an int, and score is narrowed
     * from double to float.
     */
    public static SearchSeed fromJson(JsonReader reader) {
        SearchSeed seed = new SearchSeed();

        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();

                if (reader.peek().equals(JsonToken.NULL)) {
                    reader.skipValue();
                } else if (name.equals("seedType")) {
                    seed.seedType = reader.nextString();
                } else if (name.equals("artistId")) {
                    seed.artistId = reader.nextString();
                } else if (name.equals("artistName")) {
                    seed.artistName = reader.nextString();
                } else if(name.equals("trackId")) {
                    seed.trackId = reader.nextString();
                } else if(name.equals("trackTitle")) {
                    seed.trackTitle = reader.nextString();
                } else if (name.equals("trackCount")) {
                    seed.trackCount = reader.nextInt();
                } else if(name.equals("providerType")) {
                    seed.providerType = reader.nextString();
                } else if(name.equals("score")) {
                    seed.score = (float)reader.nextDouble();
                } else if (name.equals("seedUsable")) {
                    seed.seedUsable = reader.nextString();
                } else
                    reader.skipValue();
            }
            reader.endObject();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return seed;
    }

    @Override
    public String getId() {
        return artistId;
    }

    @Override
    public String getTitle() {
        // Returns "" instead of null so callers can show the title directly.
        return trackTitle == null ? "" : trackTitle;
    }

    @Override
    public String getName() {
        // Returns "" instead of null, like getTitle.
        return artistName == null ? "" : artistName;
    }

    @Override
    public String getKey() {
        return trackId;
    }

    @Override
    public String getExtra() {
        return "";
    }

    @Override
    public SearchResult.Type getType() {

        // For example, "01" gives ARTIST, "02" gives TRACK, and both null and "" give NONE.
        if(seedType != null && !seedType.isEmpty()) {
            return "01".equals(seedType) ? SearchResult.Type.ARTIST : SearchResult.Type.TRACK;
        }

        return SearchResult.Type.NONE;
    }

    @Override
    public String getProvider() {
        return providerType;
    }

    public String getSeedUsable() {
        return seedUsable;
    }

    public String toString() {
        // An artist seed shows its artist name and any other seed its track title. Either may be
        // null if the JSON lacked it.
        return "01".equals(seedType) ? artistName : trackTitle;
    }

}
