/*
 * Bundles four lists into one Parcelable that also carries the state of ResponseModel: search
 * seeds, two track-seed lists and interest-music entries. The constructor only stores the given
 * list references. The parcel form writes the base class first, then the lists in a fixed order
 * that the Parcel constructor reads back.
 */
package com.samsung.common.model.smartstation;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

import java.util.List;

public class CreateSmartStationRequest extends ResponseModel implements Parcelable {

    private List<SmartStationSearchSeed> modSearchList;
    private List<SmartStationSeed> modTrackList;
    private List<SmartStationSeed> radioTrackList;
    private List<SmartStationMusic> interestMusicInfoList;

    public CreateSmartStationRequest(
            final List<SmartStationSearchSeed> modSearchList,
            final List<SmartStationSeed> modTrackList,
            final List<SmartStationSeed> radioTrackList,
            final List<SmartStationMusic> interestMusicInfoList) {
        this.modSearchList = modSearchList;
        this.modTrackList = modTrackList;
        this.radioTrackList = radioTrackList;
        this.interestMusicInfoList = interestMusicInfoList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList delegates each element to its own writeToParcel, so only the fields those
        // classes write survive the trip.
        dest.writeTypedList(modSearchList);
        dest.writeTypedList(modTrackList);
        dest.writeTypedList(radioTrackList);
        dest.writeTypedList(interestMusicInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected CreateSmartStationRequest(Parcel in) {
        // Base-class state must be read first because writeToParcel writes it first. Each list is
        // rebuilt with its element type's CREATOR, and both track-seed lists use
        // SmartStationSeed.CREATOR.
        super(in);
        modSearchList = in.createTypedArrayList(SmartStationSearchSeed.CREATOR);
        modTrackList = in.createTypedArrayList(SmartStationSeed.CREATOR);
        radioTrackList = in.createTypedArrayList(SmartStationSeed.CREATOR);
        interestMusicInfoList = in.createTypedArrayList(SmartStationMusic.CREATOR);
    }

    public static final Parcelable.Creator<CreateSmartStationRequest> CREATOR = new Parcelable.Creator<CreateSmartStationRequest>() {
        @Override
        public CreateSmartStationRequest createFromParcel(final Parcel source) {
            return new CreateSmartStationRequest(source);
        }

        @Override
        public CreateSmartStationRequest[] newArray(final int size) {
            return new CreateSmartStationRequest[size];
        }
    };
}
