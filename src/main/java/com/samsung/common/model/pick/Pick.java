/*
 * Holds one pick's id, title, image URL and description, and carries it between Android components
 * as a Parcelable. The four strings go into the Parcel in a fixed order (id, title, image URL,
 * description), and the Parcel constructor reads them back in that same order.
 */
package com.samsung.common.model.pick;

import android.os.Parcel;
import android.os.Parcelable;

public class Pick implements Parcelable {

    private String pickId;
    private String pickTitle;
    private String imageUrl;
    private String description;

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null, for example pickId='null'.
        return "Pick{" +
                "pickId='" + pickId + '\'' +
                ", pickTitle='" + pickTitle + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    public Pick(String pickId, String pickTitle, String imageUrl, String description) {
        this.pickId = pickId;
        this.pickTitle = pickTitle;
        this.imageUrl = imageUrl;
        this.description = description;
    }

    /**
     * Must read the strings in exactly the order writeToParcel writes them. Swapping two reads
     * would silently swap fields, for example putting the title into pickId.
     */
    protected Pick(Parcel in) {
        pickId = in.readString();
        pickTitle = in.readString();
        imageUrl = in.readString();
        description = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild a Pick from a Parcel. newArray only
     * allocates an array of nulls.
     */
    public static final Creator<Pick> CREATOR = new Creator<Pick>() {
        @Override
        public Pick createFromParcel(Parcel in) {
            return new Pick(in);
        }

        @Override
        public Pick[] newArray(int size) {
            return new Pick[size];
        }
    };

    public String getPickId() {
        return pickId;
    }

    public String getPickTitle() {
        return pickTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pickId);
        dest.writeString(pickTitle);
        dest.writeString(imageUrl);
        dest.writeString(description);
    }
}
