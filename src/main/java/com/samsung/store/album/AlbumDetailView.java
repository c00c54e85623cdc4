/*
 * Defines the calls AlbumDetailPresenter makes on its screen: errors, album info, the track list,
 * loading state, paging and favorite state. It also holds AlbumDiscSection, a non-playable
 * AlbumTrack that the presenter inserts into the track list as a disc header row. An
 * AlbumDiscSection keeps only a title and a disc number, and those two values are all it writes to
 * a Parcel.
 */
package com.samsung.store.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.AlbumInfo;
import com.samsung.common.model.AlbumTrack;

import java.util.List;

public interface AlbumDetailView {
    void showError(int status, int resultCode, String resultMessage);

    void showAlbumInfo(AlbumInfo info);

    void showTracks(List<AlbumTrack> tracks);

    void showLoading(boolean b);

    void setHasMore(boolean hasMore);

    void setFavorite(boolean favorite);

    /**
     * Only title and discNo are written to and read from a parcel. The parcel constructor leaves
     * the remaining AlbumTrack state as the no-argument superclass constructor sets it.
     */
    class AlbumDiscSection extends AlbumTrack implements Parcelable {
        private String title;
        private int discNo;

        @Override
        public boolean isPlayable() {
            return false;
        }

        public AlbumDiscSection(int discNo, String title) {
            super();
            this.title = title;
            this.discNo = discNo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeInt(discNo);
        }

        protected AlbumDiscSection(Parcel in) {
            this.title = in.readString();
            this.discNo = in.readInt();
        }

        public static final Creator<AlbumDiscSection> CREATOR = new Creator<AlbumDiscSection>() {
            @Override
            public AlbumDiscSection createFromParcel(Parcel source) {
                return new AlbumDiscSection(source);
            }

            @Override
            public AlbumDiscSection[] newArray(int size) {
                return new AlbumDiscSection[size];
            }
        };

        /**
         * Read by AlbumDetailTrackAdapter when it binds a section row.
         */
        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "section - " + title;
        }

        @Override
        public int hashCode() {
            // Sections with the same title hash alike, and the title must be non-null here.
            return title.hashCode();
        }
    }
}
