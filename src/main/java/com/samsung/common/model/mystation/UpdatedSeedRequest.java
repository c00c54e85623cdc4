/*
 * Describes one seed change for a station: an edit type together with the seed's type, id and
 * name. It crosses Parcels as four strings in a fixed order.
 */
package com.samsung.common.model.mystation;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdatedSeedRequest implements Parcelable{

    /**
     * Edit type values. UpdatedStation compares against SEED_ADD and treats any other value as a
     * removal.
     */
    public static final String SEED_ADD = "add";
    public static final String SEED_DEL = "delete";


    @SuppressWarnings("unused")
    public static final Parcelable.Creator<UpdatedSeedRequest> CREATOR = new Parcelable.Creator<UpdatedSeedRequest>() {
        public UpdatedSeedRequest createFromParcel(Parcel in) {
            return new UpdatedSeedRequest(in);
        }

        public UpdatedSeedRequest[] newArray(int size) {
            return new UpdatedSeedRequest[size];
        }
    };

    /**
     * The editType argument is stored in the field named type, which getSeedEditType returns.
     */
    public UpdatedSeedRequest (String editType, String seedType, String seedId, String seedName) {
        this.type = editType;
        this.seedType = seedType;
        this.seedId = seedId;
        this.seedName = seedName;
    }

    public UpdatedSeedRequest(Parcel in) {
        this.type = in.readString();
        this.seedType = in.readString();
        this.seedId = in.readString();
        this.seedName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is type, seed type, id, name, and the Parcel constructor reads in exactly this
        // order.
        dest.writeString(this.type);
        dest.writeString(this.seedType);
        dest.writeString(this.seedId);
        dest.writeString(this.seedName);
    }

    public String getSeedEditType() {
        return type;
    }

    public String getSeedType() {
        return seedType;
    }

    public String getSeedId() {
        return seedId;
    }

    public String getSeedName() {
        return seedName;
    }

    private String type;

    private String seedType;

    private String seedId;

    private String seedName;

}
