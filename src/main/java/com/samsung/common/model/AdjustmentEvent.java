/*
 * Parcelable record of one reported event: a type code, a date string and an elapsed time in
 * milliseconds. The fields are filled through setters after the no-argument constructor, and the
 * record is carried between processes through a Parcel. Writing and reading use the same order:
 * two strings, then a long.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Event to be reported
 */
public class AdjustmentEvent implements Parcelable {

	/*
	 * Event type codes
	 */
	public interface EventType {
		/**
		 * When playback is completed
		 */
		public static final String COMPLETED = "01";
		/**
		 * When playback is skipped
		 */
		public static final String SKIPPED = "02";
		/**
		 * Settlement codes share the two-character string form. setEventType accepts any string,
		 * so nothing checks a value against these constants.
		 */
		public static final String MOD_SETTLEMENT = "08";
		public static final String RADIO_SETTLEMENT = "09";
	}

	/**
	 * Type of event to be reported
	 */
	private String eventType;

	/**
	 * When did the event happen
	 */
	private String eventDate;

	/**
	 * How many milliseconds elapsed
	 */
	private long millisElapsed;

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getEventDate() {
		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public long getMillisElapsed() {
		return millisElapsed;
	}

	public void setMillisElapsed(long millisElapsed) {
		this.millisElapsed = millisElapsed;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(eventType);
		dest.writeString(eventDate);
		dest.writeLong(millisElapsed);
	}

	public static final Creator<AdjustmentEvent> CREATOR = new Creator<AdjustmentEvent>() {
		@Override
		public AdjustmentEvent createFromParcel(Parcel in) {
			return new AdjustmentEvent(in);
		}

		@Override
		public AdjustmentEvent[] newArray(int size) {
			return new AdjustmentEvent[size];
		}
	};

	/**
	 * Reads must mirror writeToParcel exactly: string, string, long. Reordering either side shifts
	 * every field.
	 */
	protected AdjustmentEvent(Parcel in) {
		eventType = in.readString();
		eventDate = in.readString();
		millisElapsed = in.readLong();
	}

	/**
	 * Leaves both strings null and millisElapsed at 0 until the setters run.
	 */
	public AdjustmentEvent() {
		super();
	}

}
