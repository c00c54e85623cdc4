/*
 * Parcelable snapshot of the last played content in two groups: a track with title, artist,
 * album-art URL and deep link (the mod fields), and a radio track that adds the station name to
 * the same four values. All nine fields are strings set through individual setters, written to a
 * Parcel in one fixed order and read back by the protected constructor in that same order.
 * toString renders both groups as one line.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LastPlayInfo implements Parcelable{

    private String modTrackTitle;
    private String modArtistName;
    private String modAlbumartUrl;
    private String modDeeplinkUrl;

    private String radioStationName;
    private String radiodTrackTitle;
    private String radioArtistName;
    private String radioAlbumartUrl;
    private String radioDeeplinkUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here, four mod fields then the station name and four radio fields, is the
     * wire format; the Parcel constructor must stay in step with it, or values land in the wrong
     * fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.modTrackTitle);
        dest.writeString(this.modArtistName);
        dest.writeString(this.modAlbumartUrl);
        dest.writeString(this.modDeeplinkUrl);
        dest.writeString(this.radioStationName);
        dest.writeString(this.radiodTrackTitle);
        dest.writeString(this.radioArtistName);
        dest.writeString(this.radioAlbumartUrl);
        dest.writeString(this.radioDeeplinkUrl);
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public LastPlayInfo() {
    }

    /**
     * Reads the nine strings in exactly the order writeToParcel wrote them.
     */
    protected LastPlayInfo(Parcel in) {
        this.modTrackTitle = in.readString();
        this.modArtistName = in.readString();
        this.modAlbumartUrl = in.readString();
        this.modDeeplinkUrl = in.readString();
        this.radioStationName = in.readString();
        this.radiodTrackTitle = in.readString();
        this.radioArtistName = in.readString();
        this.radioAlbumartUrl = in.readString();
        this.radioDeeplinkUrl = in.readString();
    }

    /**
     * Lets the framework rebuild instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<LastPlayInfo> CREATOR = new Creator<LastPlayInfo>() {
        @Override
        public LastPlayInfo createFromParcel(Parcel source) {
            return new LastPlayInfo(source);
        }

        @Override
        public LastPlayInfo[] newArray(int size) {
            return new LastPlayInfo[size];
        }
    };

    /**
     * The getters and setters below are plain field access with no validation.
     */
    public String getModTrackTitle() {
        return modTrackTitle;
    }

    public void setModTrackTitle(String modTrackTitle) {
        this.modTrackTitle = modTrackTitle;
    }

    public String getModArtistName() {
        return modArtistName;
    }

    public void setModArtistName(String modArtistName) {
        this.modArtistName = modArtistName;
    }

    public String getModAlbumartUrl() {
        return modAlbumartUrl;
    }

    public void setModAlbumartUrl(String modAlbumartUrl) {
        this.modAlbumartUrl = modAlbumartUrl;
    }

    public String getModDeeplinkUrl() {
        return modDeeplinkUrl;
    }

    public void setModDeeplinkUrl(String modDeeplinkUrl) {
        this.modDeeplinkUrl = modDeeplinkUrl;
    }

    public String getRadioStationName() {
        return radioStationName;
    }

    public void setRadioStationName(String radioStationName) {
        this.radioStationName = radioStationName;
    }

    public String getRadiodTrackTitle() {
        return radiodTrackTitle;
    }

    public void setRadiodTrackTitle(String radiodTrackTitle) {
        this.radiodTrackTitle = radiodTrackTitle;
    }

    public String getRadioArtistName() {
        return radioArtistName;
    }

    public void setRadioArtistName(String radioArtistName) {
        this.radioArtistName = radioArtistName;
    }

    public String getRadioAlbumartUrl() {
        return radioAlbumartUrl;
    }

    public void setRadioAlbumartUrl(String radioAlbumartUrl) {
        this.radioAlbumartUrl = radioAlbumartUrl;
    }

    public String getRadioDeeplinkUrl() {
        return radioDeeplinkUrl;
    }

    public void setRadioDeeplinkUrl(String radioDeeplinkUrl) {
        this.radioDeeplinkUrl = radioDeeplinkUrl;
    }

    /**
     * Builds a two-section summary through the getters; for example, with only the mod title
     * "Song" set it yields ModTrack [Song, null, null, null], RadioTrack [null, null, null, null,
     * null], since StringBuffer appends a null String as the text null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ModTrack [");
        sb.append(getModTrackTitle()).append(", ");
        sb.append(getModArtistName()).append(", ");
        sb.append(getModAlbumartUrl()).append(", ");
        sb.append(getModDeeplinkUrl());
        sb.append("], ");
        sb.append("RadioTrack [");
        sb.append(getRadioStationName()).append(", ");
        sb.append(getRadiodTrackTitle()).append(", ");
        sb.append(getRadioArtistName()).append(", ");
        sb.append(getRadioAlbumartUrl()).append(", ");
        sb.append(getRadioDeeplinkUrl());
        sb.append("]");
        return sb.toString();
    }
}
