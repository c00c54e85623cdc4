/*
 * Describes one article inside a pick: text, an image with its size and position, and the tracks
 * attached to it. All of it travels as a Parcelable. The seven strings are parceled in declaration
 * order, followed by the track list, and the Parcel constructor mirrors that order exactly.
 */
package com.samsung.common.model.pick;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.SimpleTrack;

import java.util.List;

public class PickArticle implements Parcelable {

    private String articleId;
    private String articleTitle;
    private String description;
    private String imageUrl;
    /**
     * The image width, height and position are kept as strings, exactly as they are stored. No
     * numeric parsing happens here.
     */
    private String imageWidth;
    private String imageHeight;
    private String imagePos;
    private List<SimpleTrack> trackList;

    public String getArticleId() {
        return articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public String getImagePos() {
        return imagePos;
    }

    public List<SimpleTrack> getTrackList() {
        return trackList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The reads follow writeToParcel field for field. Any change to one side must be made to the
     * other, or later fields will read the wrong values.
     */
    protected PickArticle(Parcel in) {
        articleId = in.readString();
        articleTitle = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        imageWidth = in.readString();
        imageHeight = in.readString();
        imagePos = in.readString();
        // Rebuilds the tracks with SimpleTrack.CREATOR. This matches the writeTypedList call,
        // which writes each SimpleTrack through its own writeToParcel.
        trackList = in.createTypedArrayList(SimpleTrack.CREATOR);
    }

    public static final Creator<PickArticle> CREATOR = new Creator<PickArticle>() {
        @Override
        public PickArticle createFromParcel(Parcel in) {
            return new PickArticle(in);
        }

        @Override
        public PickArticle[] newArray(int size) {
            return new PickArticle[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(articleId);
        dest.writeString(articleTitle);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(imageWidth);
        dest.writeString(imageHeight);
        dest.writeString(imagePos);
        dest.writeTypedList(trackList);
    }
}
