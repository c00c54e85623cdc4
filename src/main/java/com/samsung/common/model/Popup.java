/*
 * Describes one popup from the server: id, title, type, image and link URLs, domain type, a
 * combination value, and a time stored as againShowTime. An instance is filled either by the full
 * constructor or from a Parcel, and ResPopupList rebuilds a list of them through CREATOR.
 * Parceling writes ResponseModel's fields first, then these eight in declaration order.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Popup extends ResponseModel {

    private String popupId;
    private String popupTitle;
    private String popupType;
    private String imageUrl;
    private String popupLinkUrl;
    private String popupDomainType;
    private String popupCombination;
    /**
     * Read and written only through getDoNotShowTime and setDoNotShowTime; a default-constructed
     * popup holds 0.
     */
    private long againShowTime;

    // Constructor
    public Popup() {
    }

    public Popup(String popupId, String popupTitle, String popupType, String imageUrl,
                 String popupLinkUrl, String popupDomainType, String popupCombination, long againShowTime) {
        this.popupId = popupId;
        this.popupTitle = popupTitle;
        this.popupType = popupType;
        this.imageUrl = imageUrl;
        this.popupLinkUrl = popupLinkUrl;
        this.popupDomainType = popupDomainType;
        this.popupCombination = popupCombination;
        this.againShowTime = againShowTime;
    }

    /**
     * super(in) must come first because writeToParcel writes the ResponseModel part before these
     * fields; the seven strings and then the long follow in that same order.
     */
    public Popup(Parcel in) {
        super(in);
        popupId = in.readString();
        popupTitle = in.readString();
        popupType = in.readString();
        imageUrl = in.readString();
        popupLinkUrl = in.readString();
        popupDomainType = in.readString();
        popupCombination = in.readString();
        againShowTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here needs a matching read at the same position in the Parcel
        // constructor, or every later value lands in the wrong field.
        super.writeToParcel(dest, flags);
        dest.writeString(popupId);
        dest.writeString(popupTitle);
        dest.writeString(popupType);
        dest.writeString(imageUrl);
        dest.writeString(popupLinkUrl);
        dest.writeString(popupDomainType);
        dest.writeString(popupCombination);
        dest.writeLong(againShowTime);
    }

    public static final Parcelable.Creator<Popup> CREATOR = new Parcelable.Creator<Popup>() {
        @Override
        public Popup createFromParcel(Parcel source) {
            return new Popup(source);
        }

        @Override
        public Popup[] newArray(int size) {
            return new Popup[size];
        }
    };

    public String getPopupId() {
        return popupId;
    }

    public void setPopupId(String popupId) {
        this.popupId = popupId;
    }

    public String getPopupTitle() {
        return popupTitle;
    }

    public String getPopupType() {
        return popupType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPopupLinkUrl() {
        return popupLinkUrl;
    }

    public String getPopupDomainType() {
        return popupDomainType;
    }

    public String getPopupCombination() {
        return popupCombination;
    }

    public long getDoNotShowTime() {
        return againShowTime;
    }

    public void setDoNotShowTime(long againShowTime) {
        this.againShowTime = againShowTime;
    }

    public void setPopupLinkUrl(String popupLinkUrl) {
        this.popupLinkUrl = popupLinkUrl;
    }
}
