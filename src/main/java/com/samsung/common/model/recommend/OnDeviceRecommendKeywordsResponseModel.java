/*
 * Carries a list of keyword strings on top of the common response fields and moves it through a
 * Parcel. The base class fields are written and read first, then the keyword list.
 */
package com.samsung.common.model.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

import java.util.ArrayList;
import java.util.List;

public class OnDeviceRecommendKeywordsResponseModel extends ResponseModel {

    private List<String> keywords;
    public static final Parcelable.Creator<OnDeviceRecommendKeywordsResponseModel> CREATOR = new Parcelable.Creator<OnDeviceRecommendKeywordsResponseModel>() {
        @Override
        public OnDeviceRecommendKeywordsResponseModel createFromParcel(Parcel source) {
            return new OnDeviceRecommendKeywordsResponseModel(source);
        }

        @Override
        public OnDeviceRecommendKeywordsResponseModel[] newArray(int size) {
            return new OnDeviceRecommendKeywordsResponseModel[size];
        }
    };

    protected OnDeviceRecommendKeywordsResponseModel(Parcel source) {
        super(source);

        // The list is created before the read because readStringList fills an existing list rather
        // than returning a new one. It ends up holding whatever strings were written, possibly
        // none.
        keywords = new ArrayList<String>();
        source.readStringList(keywords);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeStringList(keywords);
    }

    public List<String> getKeywordList() {
        return keywords;
    }
}
