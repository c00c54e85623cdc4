/*
 * Wraps a full search response: a total hit count, the per-category SearchList, a suggested
 * keyword and two string flags. The inherited response fields are parceled first, followed by
 * these five fields in a fixed order. The two flags count as true only when they equal "1", and
 * their setters can change them after the object is created.
 */
package com.samsung.common.model.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.common.model.ResponseModel;

public class SearchResultInfo extends ResponseModel implements Parcelable {
    private int totalCount;
    private SearchList searchList;
    /**
     * Suggested keyword
     */
    private String recommendKeyword;
    /**
     * "1" when the search was called from Bixby
     */
    private String fromBixby;
    /**
     * "1" when a recommended search term was used
     */
    private String isRecommendKeywordSearch;

    /**
     * After super(in), the order must match writeToParcel: count, list, keyword, then the two
     * flags.
     */
    protected SearchResultInfo(Parcel in) {
        super(in);
        totalCount = in.readInt();
        // Passes the SearchList class loader so the nested object can be recreated from the class
        // name that writeParcelable stored; a null list is read back as null.
        searchList = in.readParcelable(SearchList.class.getClassLoader());
        recommendKeyword = in.readString();
        fromBixby = in.readString();
        isRecommendKeywordSearch = in.readString();
    }

    public static final Creator<SearchResultInfo> CREATOR = new Creator<SearchResultInfo>() {
        @Override
        public SearchResultInfo createFromParcel(Parcel in) {
            return new SearchResultInfo(in);
        }

        @Override
        public SearchResultInfo[] newArray(int size) {
            return new SearchResultInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(totalCount);
        dest.writeParcelable(searchList, flags);
        dest.writeString(recommendKeyword);
        dest.writeString(fromBixby);
        dest.writeString(isRecommendKeywordSearch);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public SearchList getSearchList() {
        return searchList;
    }

    public String getRecommendKeyword() {
        return recommendKeyword;
    }

    /**
     * TextUtils.equals treats null against "1" as unequal, so an unset flag gives false.
     */
    public boolean isBixbyCall() {
        return TextUtils.equals(fromBixby, "1");
    }
    public boolean isRecommendSearch() {
        return TextUtils.equals(isRecommendKeywordSearch, "1");

    }

    /**
     * Only the exact string "1" makes isBixbyCall return true; values such as "true" or "Y" give
     * false.
     */
    public void setIsBixbyCall(String isBixbyCall) {
        this.fromBixby = isBixbyCall;
    }

    public void setIsRecommendSearch(String isRecommend) {
        this.isRecommendKeywordSearch = isRecommend;
    }
}
