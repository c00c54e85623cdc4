/*
 * Wraps a response that carries one PickInfo and parcels it after the ResponseModel fields. Two
 * helpers derive data from the wrapped pick. One flattens the tracks of every article into a
 * single list. The other builds the favourite request that describes the pick itself.
 */
package com.samsung.common.model.pick;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.favorite.FavoriteMilkPickRequest;

import java.util.ArrayList;
import java.util.List;

public class PickDetail extends ResponseModel {

    private final static String TAG = "PickDetail";
    private PickInfo pickInfo;

    public PickDetail(Parcel in) {
        super(in);
        // ResponseModel reads its own fields first, so the PickInfo must come after them. This
        // mirrors writeToParcel, which calls super before writing pickInfo.
        pickInfo = in.readParcelable(PickInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<PickDetail> CREATOR = new Parcelable.Creator<PickDetail>() {
        @Override
        public PickDetail createFromParcel(Parcel in) {
            return new PickDetail(in);
        }

        @Override
        public PickDetail[] newArray(int size) {
            return new PickDetail[size];
        }
    };

    public PickInfo getPickInfo() {
        return pickInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(pickInfo, 0);
    }

    /**
     * Builds a new list on every call by appending each article's tracks in article order. For
     * example, articles holding 2 and 3 tracks yield 5 tracks, the first article's two first. The
     * result is empty, not null, when pickInfo, its article list, or every article's tracks are
     * null or empty.
     */
    public List<SimpleTrack> getTrackList() {
        List<SimpleTrack> lstTrack = new ArrayList<SimpleTrack>();
        if (pickInfo != null) {
            if ((pickInfo.getArticleList() != null) && !pickInfo.getArticleList().isEmpty()) {
                List<PickArticle> articleList = pickInfo.getArticleList();
                for (PickArticle article : articleList) {
                    List<SimpleTrack> trackList = article.getTrackList();
                    if ((trackList != null) && trackList.size() > 0) {
                        lstTrack.addAll(trackList);
                    }
                }
            }
        }
        return lstTrack;
    }

    /**
     * Returns a one-element list made from the pick's id, title and image URL. pickInfo must be
     * non-null before this is called.
     */
    public List<FavoriteMilkPickRequest> getFavoriteList() {
        List<FavoriteMilkPickRequest> favoriteList = new ArrayList<FavoriteMilkPickRequest>();
        favoriteList.add(new FavoriteMilkPickRequest(pickInfo.getPickId(),
                pickInfo.getPickTitle(), pickInfo.getImageUrl()));
        return favoriteList;
    }
}
