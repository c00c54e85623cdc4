/*
 * Describes one event and carries it through parcels: id, title, registration date, start and end
 * dates, summary, link type, link URL and image URL, all strings. createEventInfo is a static
 * factory that passes its nine arguments straight to the public constructor in the same order.
 * EventListInfo rebuilds lists of these through CREATOR.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EventInfo extends ResponseModel {
    private String eventId;
    private String eventTitle;
    private String regDate;
    private String startDate;
    private String endDate;
    private String summary;
    private String linkType;
    private String linkUrl;
    private String imageUrl;

    /**
     * Parameter order must match the constructor's. Since all nine are strings, swapping two would
     * still compile and mix up the values.
     */
    public static EventInfo createEventInfo(String eventId, String eventTitle, String regDate, String startDate, String endDate,
                                            String summary, String linkType, String linkUrl, String imageUrl) {
        return new EventInfo(eventId, eventTitle, regDate, startDate, endDate,
                summary, linkType, linkUrl, imageUrl);

    }

    public EventInfo(String eventId, String eventTitle, String regDate, String startDate, String endDate,
                     String summary, String linkType, String linkUrl, String imageUrl) {
        this.eventId = eventId;
        this.eventTitle = eventTitle;
        this.regDate = regDate;
        this.startDate = startDate;
        this.endDate = endDate;
        this.summary = summary;
        this.linkType = linkType;
        this.linkUrl = linkUrl;
        this.imageUrl = imageUrl;
    }

    /**
     * Reads the nine strings in writeToParcel's order. It does not call super(in), so
     * writeToParcel must not write parent data either.
     */
    public EventInfo(Parcel in) {
        eventId = in.readString();
        eventTitle = in.readString();
        regDate = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        summary = in.readString();
        linkType = in.readString();
        linkUrl = in.readString();
        imageUrl = in.readString();
    }

    /**
     * Writes only this class's fields, mirroring the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventId);
        dest.writeString(eventTitle);
        dest.writeString(regDate);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(summary);
        dest.writeString(linkType);
        dest.writeString(linkUrl);
        dest.writeString(imageUrl);
    }

    /**
     * EventListInfo also uses this through createTypedArrayList to rebuild each event.
     */
    public static final Parcelable.Creator<EventInfo> CREATOR = new Parcelable.Creator<EventInfo>() {
        @Override
        public EventInfo createFromParcel(Parcel source) {
            return new EventInfo(source);
        }

        @Override
        public EventInfo[] newArray(int size) {
            return new EventInfo[size];
        }
    };

    public String getEventId() {
        return eventId;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getRegDate() {
        return regDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getSummary() {
        return summary;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
