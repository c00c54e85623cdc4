/*
 * Holds one pick entry of a search result (id, title, editor name and image URL) as a parcelable
 * record of four strings.
 */
package com.samsung.common.model.search;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchPick implements Parcelable {
    private String pickId;
    private String pickTitle;
    private String pickEditorName;
    private String imageUrl;

    /**
     * Reads in the order writeToParcel writes: id, title, editor name, image URL. All four are
     * strings, so swapping two lines would silently swap their values.
     */
    protected SearchPick(Parcel in) {
        pickId = in.readString();
        pickTitle = in.readString();
        pickEditorName = in.readString();
        imageUrl = in.readString();
    }

    public static final Creator<SearchPick> CREATOR = new Creator<SearchPick>() {
        @Override
        public SearchPick createFromParcel(Parcel in) {
            return new SearchPick(in);
        }

        @Override
        public SearchPick[] newArray(int size) {
            return new SearchPick[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pickId);
        dest.writeString(pickTitle);
        dest.writeString(pickEditorName);
        dest.writeString(imageUrl);
    }

    public String getPickId() {
        return pickId;
    }

    public String getPickTitle() {
        return pickTitle;
    }

    public String getPickEditorName() {
        return pickEditorName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
