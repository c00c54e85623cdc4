/*
 * Reads a prefetch description from JSON: a segment URL, an update date, a genre type code and a
 * list of stations. Each station is parsed by Station.fromJson.
 */
package com.samsung.radio.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public class PrefetchData implements Parcelable {
	public String segmentUrl;
	public String fileUpdatedDate;
	public String genreTypeCode;
	/**
	 * Starts out empty, so a response without stationList gives an empty list rather than null.
	 */
	public ArrayList stations = new ArrayList();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
	
	/**
	 * JSON nulls and unknown keys are skipped. On an IOException the stack trace is printed and
	 * the partly filled data is returned.
	 */
	public static PrefetchData fromJson(JsonReader reader) {

		PrefetchData data = new PrefetchData();
		
		try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();

                if (reader.peek().equals(JsonToken.NULL)) {
                    reader.skipValue();
                } else {
                    if (name.equals("segmentUrl")) {
                        data.segmentUrl = reader.nextString();
                    } else if (name.equals("fileUpdatedDate")) {
                        data.fileUpdatedDate = reader.nextString();
                    } else if (name.equals("genreTypeCode")) {
                        data.genreTypeCode = reader.nextString();
                    } else if (name.equals("stationList")) {
                    	// The loop relies on Station.fromJson consuming exactly one array element
                    	// per call. Otherwise hasNext would go out of step with the array.
                    	reader.beginArray();
                    	while (reader.hasNext()) {
                    		data.stations.add(Station.fromJson(reader));
                    	}
                    	reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                }
            }
            reader.endObject();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
	}
}
