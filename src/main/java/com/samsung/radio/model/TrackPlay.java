/*
 * Holds one track play record whose string fields and event list are filled through setters, and
 * writeJson emits them as a single JSON object ending with an events array in which each event
 * writes its own object.
 */
package com.samsung.radio.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The type Track play.
 */
public class TrackPlay implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	private String trackId;
	
	private String settlementExt;
	
	private String country;
	
	private String startDate;
	
	private String endDate;
	
    private String playedFromType;
    
	private ArrayList events;


	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}


	public void setSettlementExt(String settlementExt) {
		this.settlementExt = settlementExt;
	}


	public void setCountry(String country) {
		this.country = country;
	}


	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}


	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}


	public void setEvents(ArrayList events) {
		this.events = events;
	}
	
	/**
	 * Method writes this {@link TrackPlay} in Json format
	 *
	 * @param out the stream to write to
	 */
	public void writeJson(JsonWriter out)  throws IOException {
		out.beginObject();
		
		// JsonWriter.value(String) writes a JSON null for any of these fields left unset, so the
		// keys always appear.
		out.name("trackId").value(this.trackId);
		out.name("settlementExt").value(this.settlementExt);
		out.name("country").value(this.country);
		out.name("startDate").value(this.startDate);
		out.name("endDate").value(this.endDate);
		out.name("playedFromType").value(this.playedFromType);
        out.name("events");
        out.beginArray();
        // setEvents must have been called first, since a null list throws NullPointerException
        // here; each element is cast to AdjustmentEvent, so any other element type throws
        // ClassCastException.
        for (AdjustmentEvent event : (ArrayList<AdjustmentEvent>) this.events) {
        	event.writeJson(out);
        }
        out.endArray();
        
		out.endObject();
	}

}
