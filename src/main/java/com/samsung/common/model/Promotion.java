/*
 * Holds a promotion's title and link URL as mutable strings that can be passed between Android
 * components through a Parcel or built from a JSON object. The Parcel constructor and
 * writeToParcel must handle the two strings in the same order, and CREATOR rebuilds instances from
 * that stream. fromJson expects the reader to be positioned at the start of one object.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public class Promotion implements Parcelable {
	private String title;
	private String linkUrl;

	public Promotion() {
	}

	/**
	 * Reads fields in the order writeToParcel writes them, so swapping either side would put the
	 * title into linkUrl.
	 */
	protected Promotion(Parcel in) {
		title = in.readString();
		linkUrl = in.readString();
	}

	public static final Parcelable.Creator<Promotion> CREATOR = new Parcelable.Creator<Promotion>() {
		public Promotion createFromParcel(Parcel in) {
			return new Promotion(in);
		}

		public Promotion[] newArray(int size) {
			return new Promotion[size];
		}
	};
	
	@Override
	public int describeContents() {
		// Returns 0 because only two strings are written and no file descriptors.
		return 0;
	}

	/**
	 * Writes title, then linkUrl.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(title);
		parcel.writeString(linkUrl);
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	
	public String getLinkUrl() {
		return this.linkUrl;
	}
	
	/**
	 * Null values and unknown keys are skipped. On IOException the partly parsed promotion is
	 * still returned.
	 */
	public static Promotion fromJson(JsonReader reader) {
	    Promotion prom = new Promotion();

	    try {
	        reader.beginObject();
	        while (reader.hasNext()) {
	            String name = reader.nextName();

	            // A null token is consumed with skipValue, because nextString would fail on it and
	            // the loop must keep the reader in step.
	            if (reader.peek().equals(JsonToken.NULL)) {
	                reader.skipValue();
	            } else {
	                if (name.equals("title")) {
	                    prom.setTitle(reader.nextString());
	                } else if(name.equals("linkUrl")) {
	                	prom.setLinkUrl(reader.nextString());
	                } else {
	                    reader.skipValue();
	                }
	            }
	        }
	        // Consumes the closing brace so a caller reading an enclosing array or object can
	        // continue past this one.
	        reader.endObject();

	    } catch (IOException e) {
	        e.printStackTrace();
	    }

	    return prom;
	}
}
