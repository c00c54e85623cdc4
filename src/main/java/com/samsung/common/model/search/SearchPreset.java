/*
 * Holds one search preset entry; Gson fills it from JSON through the SerializedName keys, and it
 * is parceled as four strings. The type string separates preset entries from pre-written ones, and
 * isPreset and isPreWritten each test it against one constant.
 */
package com.samsung.common.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchPreset implements Parcelable {

    /**
     * Type value of a preset entry.
     */
    public static final String TYPE_PRESET = "2";
    /**
     * Type value of a pre-written entry.
     */
    public static final String TYPE_PREWRITTEN = "1";

    /**
     * Each JSON key here equals its field name; the annotations pin the keys, so renaming a field
     * does not change what gets parsed.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("contentType")
    private String contentType;
    @SerializedName("presetId")
    private String presetId;
    @SerializedName("title")
    private String title;

    /**
     * Same order as writeToParcel: type, content type, preset id, title.
     */
    protected SearchPreset(Parcel in) {
        type = in.readString();
        contentType = in.readString();
        presetId = in.readString();
        title = in.readString();
    }

    public static final Creator<SearchPreset> CREATOR = new Creator<SearchPreset>() {
        @Override
        public SearchPreset createFromParcel(Parcel in) {
            return new SearchPreset(in);
        }

        @Override
        public SearchPreset[] newArray(int size) {
            return new SearchPreset[size];
        }
    };

    public String getType() {
        return type;
    }

    public String getContentType() {
        return contentType;
    }

    public String getPresetId() {
        return presetId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @return true if "Preset", otherwise false
     */
    public boolean isPreset() {
        // Called on the constant, so a null type gives false instead of throwing; any type other
        // than the two constants, such as "3", makes both isPreset and isPreWritten return false.
        return TYPE_PRESET.equals(type);
    }

    /**
     * @return true if "Prewriting", otherwise false
     */
    public boolean isPreWritten() {
        return TYPE_PREWRITTEN.equals(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(contentType);
        dest.writeString(presetId);
        dest.writeString(title);
    }
}
