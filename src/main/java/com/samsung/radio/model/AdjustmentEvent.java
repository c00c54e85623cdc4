/*
 * Holds one adjustment event, filled through setters, and writes it as a JSON object with the keys
 * event_type, event_date and millisElapsed.
 */
package com.samsung.radio.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import java.io.IOException;

public class AdjustmentEvent implements Parcelable {

	// adjustment details
	private String eventType;
	private String eventDate;
	private long millisElapsed; // elapsed time in milliseconds
	
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	
	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}
	
	public void setMillisElapsed(long millisElapsed) {
		this.millisElapsed = millisElapsed;
	}
	
	/**
	 * Emits exactly one object, so the writer must be at a point where a value is allowed, such as
	 * inside an array. Null strings are written as JSON null.
	 */
	public void toJson(JsonWriter writer) throws IOException {
		writer.beginObject();
		writer.name("event_type").value(eventType);
		writer.name("event_date").value(eventDate);
		writer.name("millisElapsed").value(millisElapsed);
		writer.endObject();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
	}
}
