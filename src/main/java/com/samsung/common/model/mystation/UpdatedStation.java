/*
 * Collects pending edits to one station: an edit type, the station's id, title, description and
 * genre, and two growing lists of seed changes and banned songs. A caller builds it from a
 * Station, records changes through the updateReq methods, and can read the seed changes back as
 * Seed objects with getSeedList. The whole object, both lists included, crosses Android Parcels,
 * with the constructor and writeToParcel handling the fields in the same order.
 */
package com.samsung.common.model.mystation;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.common.model.Seed;
import com.samsung.common.model.Station;
import com.samsung.common.model.favorite.BanSong;

import java.util.ArrayList;
import java.util.List;

public class UpdatedStation implements Parcelable {

    public static final String UPDATE_STATION_TYPE_UPDATE = "update";
    public static final String UPDATE_STATION_TYPE_DELETE = "delete";

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<UpdatedStation> CREATOR = new Parcelable.Creator<UpdatedStation>() {
        public UpdatedStation createFromParcel(Parcel in) {
            return new UpdatedStation(in);
        }

        public UpdatedStation[] newArray(int size) {
            return new UpdatedStation[size];
        }
    };

    /**
     * The station must be non-null, because its getters are called at once. The title comes from
     * the station's name, and providerType is set to the same fixed string in both constructors.
     * Both lists start empty and mutable so the updateReq methods can append to them.
     */
    public UpdatedStation (String editType, Station station) {
        this.stationId = station.getStationId();
        this.providerType = "soribada";
        this.type = editType;

        this.stationTitle = station.getStationName();
        this.stationDesc = station.getDescription();
        this.stationGenre = station.getGenre();

        this.seedList = new ArrayList<>();
        this.banSongList = new ArrayList<>();
    }

    /**
     * Same as the other constructor, except that the given title replaces the station's own name.
     */
    public UpdatedStation (String editType, String stationTitle, Station station) {
        this.stationId = station.getStationId();
        this.providerType = "soribada";
        this.type = editType;

        this.stationTitle = stationTitle;
        this.stationDesc = station.getDescription();
        this.stationGenre = station.getGenre();

        this.seedList = new ArrayList<>();
        this.banSongList = new ArrayList<>();
    }

    public UpdatedStation(Parcel in) {
        this.stationId = in.readString();
        this.providerType = in.readString();
        this.type = in.readString();
        this.stationTitle = in.readString();
        this.stationDesc = in.readString();
        this.stationGenre = in.readString();
        // Seed requests are read before banned songs, mirroring writeToParcel, and each list is
        // rebuilt through its element CREATOR.
        this.seedList = in.createTypedArrayList(UpdatedSeedRequest.CREATOR);
        this.banSongList = in.createTypedArrayList(BanSong.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stationId);
        dest.writeString(this.providerType);
        dest.writeString(this.type);
        dest.writeString(this.stationTitle);
        dest.writeString(this.stationDesc);
        dest.writeString(this.stationGenre);
        dest.writeTypedList(seedList);
        dest.writeTypedList(banSongList);
    }

    @Override
    public int describeContents() {
        return 0;
    }



    private String stationId;

    private String providerType;

    private String type;

    private String stationTitle;

    private String stationDesc;

    private String stationGenre;

    private List<UpdatedSeedRequest> seedList;

    private List<BanSong> banSongList;


    public void updateReqAddSeed(Seed seed) {
        UpdatedSeedRequest seedRequest = new UpdatedSeedRequest(
                UpdatedSeedRequest.SEED_ADD,
                seed.getSeedType(),
                seed.getSeedId(),
                seed.getSeedName()
        );

        // Appends without checking for an earlier request on the same seed, so adding the same
        // seed twice records two add requests.
        seedList.add(seedRequest);
    }

    public void updateReqRemoveSeed(Seed seed) {
        UpdatedSeedRequest seedRequest = new UpdatedSeedRequest(
                UpdatedSeedRequest.SEED_DEL,
                seed.getSeedType(),
                seed.getSeedId(),
                seed.getSeedName()
        );

        seedList.add(seedRequest);
    }

    public void updateReqAddBansong(String songId) {
        BanSong banSong = new BanSong(songId);
        // Wraps only the song id; as with seeds, a repeated id is appended again.
        banSongList.add(banSong);
    }

    public String getStationId(){
        return stationId;
    }

    public String getStationName() {
        return stationTitle;
    }

    public List<Seed> getSeedList(){

        // This local list shadows the field; the loop below reads the field explicitly through
        // this.
        ArrayList<Seed> seedList = new ArrayList<>();

        for(UpdatedSeedRequest updatedSeed : this.seedList) {

            Seed seed = null;

            // edit type 1 marks an added seed, 0 a removed one
            if(TextUtils.equals(updatedSeed.getSeedEditType(), UpdatedSeedRequest.SEED_ADD)) {
                seed = Seed.createSeed(1,
                        updatedSeed.getSeedType(),
                        updatedSeed.getSeedId(),
                        updatedSeed.getSeedName(),
                        null,
                        stationId,
                        null,
                        false,
                        null);
            } else {
                // Any edit type other than exactly add lands here, including delete and null,
                // because TextUtils.equals returns false for them.
                seed = Seed.createSeed(0,
                        updatedSeed.getSeedType(),
                        updatedSeed.getSeedId(),
                        updatedSeed.getSeedName(),
                        null,
                        stationId,
                        null,
                        false,
                        null);
            }

            // Each request yields one Seed, in recorded order. For requests [add A, delete B] the
            // result holds two seeds, A marked 1 and B marked 0, both carrying this station's id.
            seedList.add(seed);
        }

        return seedList;
    }
}
