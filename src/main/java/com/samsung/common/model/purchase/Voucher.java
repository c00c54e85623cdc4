/*
 * Describes one voucher and moves it through Parcels: codes, titles, dates in two forms, period
 * and type fields, a product link and a read flag. Instances come from the full constructor, from
 * the static factory that forwards to it, from the empty constructor, or from the Parcel
 * constructor, which reads fields in the order writeToParcel writes them. The read flag is the
 * only state changed after creation, through setRead. String codes for status, type and cuType are
 * public constants for callers to compare against.
 */
package com.samsung.common.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

public class Voucher implements Parcelable {

    private static final String LOG_TAG = Voucher.class.getSimpleName();

    /**
     * The status and type constants share the values "01" and "02", so a raw code only has meaning
     * together with the field it came from.
     */
    public final static String VOUCHER_STATUS_ACTIVE = "01";
    public final static String VOUCHER_STATUS_USED = "02";
    public final static String VOUCHER_STATUS_EXPIRED = "03";
    public final static String VOUCHER_TYPE_BILLING = "01";
    public final static String VOUCHER_TYPE_REDEEM = "02";
    public final static String VOUCHER_CUTYPE_OFF = "OFF";
    public final static String VOUCHER_CUTYPE_COMM = "COMM";

    /**
     * UNREAD is 1 and READ is 0, so an int field left at its default counts as read.
     */
    public static final int VOUCHER_UNREAD = 1;
    public static final int VOUCHER_READ = 0;

    /**
     * The fields are package-private, so other classes in this package can read and change them
     * directly without going through the getters.
     */
    int voucherId;
    String voucherCode;
    String voucherTitle;
    String voucherDesc;
    String startDate;
    String expiryDate;
    String periodType;
    String periodValue;
    String voucherType;
    String statusCode;
    String productId;
    String pricingTypeCode;
    String cuTypeCode;
    String promotionNotice;
    String startDateLocal;
    String expiryDateLocal;
    int read;

    /**
     * Leaves every string null and read at 0, which isRead reports as true.
     */
    public Voucher() {

    }

    public Voucher(int voucherId, String voucherCode, String voucherTitle, String voucherDesc, String startDate,
            String expiryDate, String periodType, String periodValue, String voucherType, String statusCode,
            String productId, String pricingTypeCode, String cuTypeCode, String promotionNotice, String startDateLocal,
            String expiryDateLocal, int read) {
        this.voucherId = voucherId;
        this.voucherCode = voucherCode;
        this.voucherTitle = voucherTitle;
        this.voucherDesc = voucherDesc;
        this.startDate = startDate;
        this.expiryDate = expiryDate;
        this.periodType = periodType;
        this.periodValue = periodValue;
        this.voucherType = voucherType;
        this.statusCode = statusCode;
        this.productId = productId;
        this.pricingTypeCode = pricingTypeCode;
        this.cuTypeCode = cuTypeCode;
        this.promotionNotice = promotionNotice;
        this.startDateLocal = startDateLocal;
        this.expiryDateLocal = expiryDateLocal;
        this.read = read;
    }

    /**
     * Starts and ends with an int read, with fifteen string reads between them. The order must
     * stay identical to writeToParcel, or values shift into the wrong fields.
     */
    protected Voucher(Parcel in) {
        voucherId = in.readInt();
        voucherCode = in.readString();
        voucherTitle = in.readString();
        voucherDesc = in.readString();
        startDate = in.readString();
        expiryDate = in.readString();
        periodType = in.readString();
        periodValue = in.readString();
        voucherType = in.readString();
        statusCode = in.readString();
        productId = in.readString();
        pricingTypeCode = in.readString();
        cuTypeCode = in.readString();
        promotionNotice = in.readString();
        startDateLocal = in.readString();
        expiryDateLocal = in.readString();
        read = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(voucherId);
        dest.writeString(voucherCode);
        dest.writeString(voucherTitle);
        dest.writeString(voucherDesc);
        dest.writeString(startDate);
        dest.writeString(expiryDate);
        dest.writeString(periodType);
        dest.writeString(periodValue);
        dest.writeString(voucherType);
        dest.writeString(statusCode);
        dest.writeString(productId);
        dest.writeString(pricingTypeCode);
        dest.writeString(cuTypeCode);
        dest.writeString(promotionNotice);
        dest.writeString(startDateLocal);
        dest.writeString(expiryDateLocal);
        dest.writeInt(read);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Voucher> CREATOR = new Creator<Voucher>() {
        @Override
        public Voucher createFromParcel(Parcel in) {
            return new Voucher(in);
        }

        @Override
        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };

    /**
     * Passes all seventeen arguments to the constructor in the same order and adds nothing else.
     */
    public static Voucher createSubsciprtionItem(int voucherId, String voucherCode, String voucherTitle,
            String voucherDesc, String startDate, String expiryDate, String periodType, String periodValue,
            String voucherType, String statusCode, String productId, String pricingTypeCode, String cuTypeCode,
            String promotionNotice, String startDateLocal, String expiryDateLocal, int read) {

        return new Voucher(voucherId, voucherCode, voucherTitle, voucherDesc, startDate, expiryDate, periodType,
                periodValue, voucherType, statusCode, productId, pricingTypeCode, cuTypeCode, promotionNotice,
                startDateLocal, expiryDateLocal, read);
    }

    public int getVoucherId() {
        return voucherId;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public String getVoucherTitle() {
        return voucherTitle;
    }

    public String getVoucherDesc() {
        return voucherDesc;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getPeriodType() {
        return periodType;
    }

    public String getPeriodValue() {
        return periodValue;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getPricingTypeCode() {
        return pricingTypeCode;
    }

    public String getCuTypeCode() {
        return cuTypeCode;
    }

    public String getPromotionNotice() {
        return promotionNotice;
    }

    public String getStartDateLocal() {
        return startDateLocal;
    }

    public String getExpiryDateLocal() {
        return expiryDateLocal;
    }

    /**
     * Returns true only when read equals VOUCHER_READ (0). For example, read 1 gives false, and
     * any other value, such as 2, also gives false.
     */
    public boolean isRead() {
        return read == VOUCHER_READ;
    }

    public int getRead() {
        return read;
    }

    /**
     * This is a one-way change: no method here sets a voucher back to unread.
     */
    public void setRead() {
        this.read = VOUCHER_READ;
    }

    @Override
    public String toString() {
        // Shows only the code, title, product id and voucher id. The other fields, dates included,
        // are left out of the text.
        return "voucher code - " + voucherCode + ", title - " + voucherTitle + ", product Id - " + productId
                + " voucher - " + voucherId;
    }

}
