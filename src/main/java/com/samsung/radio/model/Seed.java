/*
 * Describes one station seed change: its type, id, name, an extra string and an action code. Seeds
 * are built directly, through create, or from JSON, and are written to JSON as add or delete
 * requests. Seeds parsed from JSON are always marked as adds.
 */
package com.samsung.radio.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonWriter;

import java.io.IOException;

public class Seed implements Parcelable {
	private int actionType; // 0 for delete, 1 for add
	private String seedType;
	private String seedId;
	private String seedName;
	private String extra;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Does the same as the public five-argument constructor.
	 */
	public static Seed create(final int actionType, final String seedType,
			final String seedId, final String seedName, final String extra) {
		return new Seed(actionType, seedType, seedId, seedName, extra);
	}

	public Seed(int actionType, String seedType, String seedId, String seedName, String extra) {
		this.actionType = actionType;
		this.seedType = seedType;
		this.seedId = seedId;
		this.seedName = seedName;
		this.extra = extra;
	}
	
	public Seed() { }

	public Seed(Parcel in) {
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
	}

	public String getSeedId() {
		return seedId;
	}

	public String getExtra() {
		return extra;
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * createFromParcel and newArray each delegate to a helper that does the actual construction.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Seed createFromParcel(Parcel in) {
			return createSeed(in);
		}

		public Seed[] newArray(int size) {
			return newSeedArray(size);
		}

		public Seed createSeed(Parcel in) {
			return new Seed(in);
		}

		public Seed[] newSeedArray(int size) {
			return new Seed[size];
		}
	};

	/**
	 * Reads seedType, seedId and seedName and skips other keys, so extra stays null. On an
	 * IOException the stack trace is printed and the partly filled seed is returned.
	 */
	public static Seed fromJson(JsonReader reader) {
	    Seed seed = new Seed();

	    try {
	        reader.beginObject();
	        while (reader.hasNext()) {
	            String name = reader.nextName();

	            if (name.equals("seedType")) {
	                seed.seedType = reader.nextString();
	            } else if (name.equals("seedId")) {
	                seed.seedId = reader.nextString();
	            } else if (name.equals("seedName")) {
	                seed.seedName = reader.nextString();
	            } else {
	                reader.skipValue();
	            }
	        }

			// Set after the loop whatever keys were present, so every parsed seed is an add.
			seed.actionType = 1; // add type

	        reader.endObject();

	    } catch (IOException e) {
	        e.printStackTrace();
	    }

	    return seed;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public int getActionType() {
		return this.actionType;
	}

	public String getSeedName() {
		return this.seedName;
	}

	public void setSeedType(String seedType) {
		this.seedType = seedType;
	}

	public String getSeedType() {
		return this.seedType;
	}


	/**
	 * actionType 1 writes "add" and 0 writes "delete". Any other value leaves out the type key
	 * entirely. extra is never written, and null fields are written as JSON null.
	 */
	public void toJson(JsonWriter writer) throws IOException {

		writer.beginObject();

		if (this.actionType == 1) {
			writer.name("type").value("add");
		} else if (this.actionType == 0) {
			writer.name("type").value("delete");
		}

		writer.name("seedType").value(this.seedType);
		writer.name("seedId").value(this.seedId);
		writer.name("seedName").value(this.seedName);

		writer.endObject();
	}

    public String toString() {
        // Returns the seed name, which may be null.
        return getSeedName();
    }
}
