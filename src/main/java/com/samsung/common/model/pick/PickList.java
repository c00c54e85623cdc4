/*
 * Holds one page of picks together with a flag that says whether more pages exist. The page is
 * parceled after the ResponseModel fields as the flag string followed by the pick list. The Parcel
 * constructor reads them in that same order.
 */
package com.samsung.common.model.pick;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.common.model.ResponseModel;

import java.util.List;

public class PickList extends ResponseModel implements Parcelable {
    private String moreYn;
    private List<Pick> pickList;

    /**
     * The super constructor reads the response fields first. Then moreYn and the picks follow, in
     * the same order writeToParcel uses.
     */
    protected PickList(Parcel in) {
        super(in);
        moreYn = in.readString();
        pickList = in.createTypedArrayList(Pick.CREATOR);
    }

    public static final Creator<PickList> CREATOR = new Creator<PickList>() {
        @Override
        public PickList createFromParcel(Parcel in) {
            return new PickList(in);
        }

        @Override
        public PickList[] newArray(int size) {
            return new PickList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(moreYn);
        dest.writeTypedList(pickList);
    }

    /**
     * Returns true only for "y" or "Y", because the comparison ignores case. Null, empty or "N"
     * give false.
     */
    public boolean getMoreYn() {
        return moreYn != null && !moreYn.isEmpty() && moreYn.equalsIgnoreCase("y");
    }

    public List<Pick> getListPicks() {
        return pickList;
    }
}
