/*
 * Base for server response models, holding an id, an integer result code and a result message. The
 * subclasses shown extend its parcel support by writing and reading their own fields after these
 * three.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseModel implements Parcelable {
    protected String id;
    protected int resultCode;
    protected String resultMsg;

    public ResponseModel() {
    }

    public ResponseModel(String id, int resultCode) {
        this.id = id;
        this.resultCode = resultCode;
    }

    /**
     * The order is id, resultCode, resultMsg. Every subclass shown calls this first, so this order
     * starts each of their parcels.
     */
    protected ResponseModel(Parcel in) {
        id = in.readString();
        resultCode = in.readInt();
        resultMsg = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * resultMsg has no setter in this class; it arrives from a parcel or through the protected
     * field.
     */
    public String getResultMsg() {
        return resultMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(resultCode);
        dest.writeString(resultMsg);
    }

    @Override
    public String toString() {
        // For example, id "a", code 0 and no message print as "id - a, resultCode - 0, resultMsg -
        // null".
        return "id - " + id + ", resultCode - " + resultCode + ", resultMsg - " + resultMsg;
    }

    public static final Parcelable.Creator<ResponseModel> CREATOR = new Parcelable.Creator<ResponseModel>() {
        public ResponseModel createFromParcel(Parcel in) {
            return new ResponseModel(in);
        }

        public ResponseModel[] newArray(int size) {
            return new ResponseModel[size];
        }
    };
}
