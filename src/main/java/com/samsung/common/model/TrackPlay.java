/*
 * Records one playback of a track on a station, with its country, start and end dates, settlement
 * data, user tier, order ID, play type, source and a list of adjustment events. The record travels
 * as a Parcelable. Fields are filled through the six-argument constructor and setters.
 * writeToParcel writes them and the parcel constructor restores them in the same order.
 * TrackPlayList parcels lists of these through this class's CREATOR.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TrackPlay implements Parcelable {

    private String trackId;
    private String stationId;
    private String settlementExt;
    private String country;
    private String startDate;
    private String endDate;
    /**
     * Can stay null, since neither constructor sets it. writeTypedList and createTypedArrayList
     * carry a null list across as null.
     */
    private ArrayList<AdjustmentEvent> events;
    private String userTier;
    private String playedFromType;
    private String orderId;
    private String playType;

    public TrackPlay() {}

    /**
     * Takes startDate and endDate before country, which differs from the parcel order. The other
     * five fields stay null until their setters run.
     */
    public TrackPlay(String trackId, String stationId, String settlementExt, String startDate, String endDate,
            String country) {
        this.trackId = trackId;
        this.stationId = stationId;
        this.settlementExt = settlementExt;
        this.startDate = startDate;
        this.endDate = endDate;
        this.country = country;
    }

    /**
     * Reads country before the dates, and the four later strings before events. This order must
     * stay identical to writeToParcel, or values land in the wrong fields.
     */
    protected TrackPlay(Parcel in) {
        trackId = in.readString();
        stationId = in.readString();
        settlementExt = in.readString();
        country = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        playedFromType = in.readString();
        playType = in.readString();
        userTier = in.readString();
        orderId = in.readString();
        events = in.createTypedArrayList(AdjustmentEvent.CREATOR);
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getSettlementExt() {
        return settlementExt;
    }

    public void setSettlementExt(String settlementExt) {
        this.settlementExt = settlementExt;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public ArrayList<AdjustmentEvent> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<AdjustmentEvent> events) {
        this.events = events;
    }

    public void setUserTier(String userTier) {
        this.userTier = userTier;
    }

    public String getUserTier() {
        return userTier;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public String getPlayType() {
        return playType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setPlayedFromType(String playedFromType) {
        this.playedFromType = playedFromType;
    }

    public String getPlayedFromType() {
        return playedFromType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the strings in the order trackId, stationId, settlementExt, country, startDate,
     * endDate, playedFromType, playType, userTier, orderId, then the events list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trackId);
        dest.writeString(stationId);
        dest.writeString(settlementExt);
        dest.writeString(country);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(playedFromType);
        dest.writeString(playType);
        dest.writeString(userTier);
        dest.writeString(orderId);
        dest.writeTypedList(events);
    }

    public static final Creator<TrackPlay> CREATOR = new Creator<TrackPlay>() {
        @Override
        public TrackPlay createFromParcel(Parcel in) {
            return new TrackPlay(in);
        }

        @Override
        public TrackPlay[] newArray(int size) {
            return new TrackPlay[size];
        }
    };
}
