/*
 * Holds a server notice made of an id, title, body, type and a long time value. It can be built
 * through create, carried in a Parcel, or read from JSON. The Parcel form writes and reads all
 * five fields in one fixed order. JSON parsing fills only the four string fields.
 */
package com.samsung.radio.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

/**
 * Notice class that contains the notice from server.
 */
public class Notice implements Parcelable {
	private String id; // noticeId
	private String title; // noticeTitle
	private String body; // noticeBody
	private String type; // noticeType
    private long time; // time
	
	/**
	 * Factory method for a fully initialized notice.
	 */
	public static Notice create(final String id, final String title,
			final String body, final String type, final long time) {
		 // Goes through the private constructor, so this factory is the only way from outside to
		 // set all five fields at once.
		 return new Notice(id, title, body, type, time);
	}
	
	public Notice() { }
	
	private Notice(final String id, final String title,
            final String body, final String type, final long time) {
		this.id = id;
		this.title = title;
		this.body = body;
		this.type = type;
        this.time = time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(title);
		out.writeString(body);
		out.writeString(type);
        out.writeLong(time);
	}
	
    /**
     * createFromParcel and newArray each delegate to a helper that does the actual construction.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Notice createFromParcel(Parcel in) {
            return createNotice(in);
        }

        public Notice[] newArray(int size) {
            return newNoticeArray(size);
        }

        public Notice createNotice(Parcel in) {
            return new Notice(in);
        }

        public Notice[] newNoticeArray(int size) {
            return new Notice[size];
        }
    };
	
    /**
     * The read order must match writeToParcel: id, title, body, type, then time.
     */
    protected Notice(Parcel in) {
		id = in.readString();
		title = in.readString();
		body = in.readString();
		type = in.readString();
        time = in.readLong();
    }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getBody() {
		return body;
	}
	
	public void setBody(String body) {
		this.body = body;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Only the four string fields are read here, so time stays 0 unless setTime is called. Unknown
	 * keys are skipped. On an IOException the stack trace is printed and the partly filled notice
	 * is still returned.
	 */
	public static Notice fromJson(JsonReader reader) {

        Notice notice = new Notice();

        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();

                // Null values are skipped before the key is checked, so nextString is never called
                // on a null, and that field keeps its previous value.
                if (reader.peek().equals(JsonToken.NULL)) {
                    reader.skipValue();
                } else {
                	
                    if (name.equals("noticeId")) {
                    	notice.setId(reader.nextString());
                    } else if (name.equals("noticeTitle")) {
                    	notice.setTitle(reader.nextString());
                    } else if (name.equals("noticeBody")) {
                    	notice.setBody(reader.nextString());
                    } else if (name.equals("noticeType")) {
                    	notice.setType(reader.nextString());
                    } else {
                        reader.skipValue();
                    }

                }
            }

            reader.endObject();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return notice;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
