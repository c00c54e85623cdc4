/*
 * Groups the per-category search hits (tracks, albums, artists, picks, stations, music videos and
 * lyrics) into one parcelable holder. Each category is a typed list of its entry type and is
 * parceled with that type's CREATOR. The constructor and writeToParcel walk the seven lists in the
 * same fixed order; changing the order on one side only would make a list be read with the wrong
 * creator. Any list may be null, and it stays null after a round trip.
 */
package com.samsung.common.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.SimpleTrack;

import java.util.List;

public class SearchList implements Parcelable {
    private List<SimpleTrack> trackList;
    private List<SearchAlbum> albumList;
    private List<SearchArtist> artistList;
    private List<SearchPick> pickList;
    private List<SearchStation> stationList;
    private List<SearchMusicVideo> mvList;
    private List<SearchLyrics> lyricsList;

    /**
     * The order here mirrors writeToParcel exactly: track, album, artist, pick, station, music
     * video, lyrics.
     */
    protected SearchList(Parcel in) {
        trackList = in.createTypedArrayList(SimpleTrack.CREATOR);
        albumList = in.createTypedArrayList(SearchAlbum.CREATOR);
        artistList = in.createTypedArrayList(SearchArtist.CREATOR);
        pickList = in.createTypedArrayList(SearchPick.CREATOR);
        stationList = in.createTypedArrayList(SearchStation.CREATOR);
        mvList = in.createTypedArrayList(SearchMusicVideo.CREATOR);
        lyricsList = in.createTypedArrayList(SearchLyrics.CREATOR);
    }

    public static final Creator<SearchList> CREATOR = new Creator<SearchList>() {
        @Override
        public SearchList createFromParcel(Parcel in) {
            return new SearchList(in);
        }

        @Override
        public SearchList[] newArray(int size) {
            return new SearchList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(trackList);
        dest.writeTypedList(albumList);
        dest.writeTypedList(artistList);
        dest.writeTypedList(pickList);
        dest.writeTypedList(stationList);
        dest.writeTypedList(mvList);
        dest.writeTypedList(lyricsList);
    }

    /**
     * The getters return the stored list instances themselves, so a caller that changes a returned
     * list changes this object's data.
     */
    public List<SimpleTrack> getTrackList() {
        return trackList;
    }

    public List<SearchAlbum> getAlbumList() {
        return albumList;
    }

    public List<SearchArtist> getArtistList() {
        return artistList;
    }

    public List<SearchPick> getPickList() {
        return pickList;
    }

    public List<SearchStation> getStationList() {
        return stationList;
    }

    public List<SearchMusicVideo> getMvList() {
        return mvList;
    }

    public List<SearchLyrics> getLyricsList() {
        return lyricsList;
    }
}
