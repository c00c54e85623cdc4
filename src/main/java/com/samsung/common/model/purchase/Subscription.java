/*
 * Holds one subscription order as returned by the server, together with the string codes its
 * fields take. It covers the product, order type and status, price, start and end dates in both
 * server and local form, download counts and the streaming flag. Instances are built through
 * createSubsciprtionItem or rebuilt from a Parcel, and only orderStatusDetail has a setter.
 * writeToParcel and the Parcel constructor handle eighteen fields in one fixed order that mixes
 * strings and ints. The static changeDateFormat turns a "yyyy-MM-dd HH:mm:ss" timestamp into a
 * display string that follows the device's 12/24-hour setting.
 */
package com.samsung.common.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.samsung.radio.MilkApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Subscription Information
 */
public class Subscription implements Parcelable {

    /**
     * Sits above the field declarations but behaves like any constructor. Reads must match
     * writeToParcel one for one, with readInt for pricingTypeCode, usageCount and
     * downloadMaxCount, or every later value shifts.
     */
    public Subscription(Parcel in) {
        this.orderId = in.readString();
        this.productId = in.readString();
        this.productTitle = in.readString();
        this.productDesc = in.readString();
        this.imageUrl = in.readString();
        this.pricingTypeCode = in.readInt();
        this.orderType = in.readString();
        this.purchasedPrice = in.readString();
        this.startDate = in.readString();
        this.dueDate = in.readString();
        this.orderStatus = in.readString();
        this.paymentMethodCode = in.readString();
        this.usageCount = in.readInt();
        this.downloadMaxCount = in.readInt();
        this.streamingCode = in.readString();
        this.orderStatusDetail = in.readString();
        this.startDateLocal = in.readString();
        this.dueDateLocal = in.readString();
    }

    /**
     * order 정보
     */
    public static final String ORDER_STATUS_INACTIVE = "01";
    /**
     * Status codes are compared as two-digit strings, so "2" would not equal ORDER_STATUS_ACTIVE.
     */
    public static final String ORDER_STATUS_ACTIVE = "02";
    public static final String ORDER_STATUS_CANCEL = "03";

    /**
     * type 정보
     */
    public static final String ORDER_TYPE_SUB = "SUB"; // 정기결제
    public static final String ORDER_TYPE_POS = "POS"; // 일회성 상품

    /**
     * Payment Method
     */
    public static final String PAYMENT_METHOD_DEFAULT = "00";
    public static final String PAYMENT_METHOD_VOUCHER = "01";

    /**
     * streamingcode 정보
     */
    public static final String STREAMING_CODE_0 = "0"; // 스트리밍 서비스 미가입
    public static final String STREAMING_CODE_1 = "1"; // 스트리밍 서비스 가입

    /**
     * detail status 정보
     */
    public static final String ORDER_STATUS_DETAIL_ACTIVE = "02"; // 이용중
    /**
     * ORDER_STATUS_DETAIL_ACTIVE holds the same "02" as ORDER_STATUS_ACTIVE, so checking a value
     * against the wrong group of constants still matches.
     */
    public static final String ORDER_STATUS_DETAIL_PAUSE = "04"; // 이용 중지

    private String orderId;      			// 주문 ID
    private String productId;    			// Product ID
    private String productTitle;  			// 상품명
    private String productDesc;   			// 간략 설명
    private String imageUrl;    			// 상품 이미지
    /**
     * No code table for this value is defined here; it is only stored and parceled.
     */
    private int pricingTypeCode;
    private String orderType; 				// 상품 타입 구분 (SUB=정기결제, POS=일회성 결제)
    private String purchasedPrice; 			// 가격
    private String startDate;    			// 구독 시작일
    private String dueDate;    				// 구독 종료일
    private String orderStatus;      		// 주문 상태
    private String paymentMethodCode; 		// Payment Method
    private int usageCount; 			// 사용 횟수
    private int downloadMaxCount; 		// 곡 다운로드 개수
    private String streamingCode; 			// 스트리밍 서비스 가입여부
    private String orderStatusDetail;       // 상세 주문 상태
    private String startDateLocal;    		// 구독 시작일 local time
    private String dueDateLocal;    		// 구독 종료일 local time

    /**
     * Private, so code outside this class gets instances through createSubsciprtionItem or
     * CREATOR.
     */
    private Subscription(String orderId, String productId, String productTitle,
                         String productDesc, String imageUrl, int pricingTypeCode, String orderType,
                         String purchasedPrice, String startDate, String dueDate,
                         String orderStatus, String paymentMethodCode, int usageCount,
                         int downloadMaxCount, String streamingCode, String orderStatusDetail
            , String startDateLocal, String dueDateLocal) {

        this.orderId = orderId;
        this.productId = productId;
        this.productTitle = productTitle;
        this.productDesc = productDesc;
        this.imageUrl = imageUrl;
        this.pricingTypeCode = pricingTypeCode;
        this.orderType = orderType;
        this.purchasedPrice = purchasedPrice;
        this.startDate = startDate;
        this.dueDate = dueDate;
        this.orderStatus = orderStatus;
        this.paymentMethodCode = paymentMethodCode;
        this.usageCount = usageCount;
        this.downloadMaxCount = downloadMaxCount;
        this.streamingCode = streamingCode;
        this.orderStatusDetail = orderStatusDetail;
        this.startDateLocal = startDateLocal;
        this.dueDateLocal = dueDateLocal;
    }

    /**
     * Arguments go to the private constructor in the same order. Many neighbouring parameters are
     * Strings, so swapped arguments still compile.
     */
    public static Subscription createSubsciprtionItem(String orderId, String productId, String productTitle,
                                                      String productDesc, String imageUrl, int pricingTypeCode, String orderType,
                                                      String purchasedPrice, String startDate, String dueDate,
                                                      String orderStatus, String paymentMethodCode, int usageCount,
                                                      int downloadMaxCount, String streamingCode, String orderStatusDetail,String startDateLocal,String dueDateLocal) {
        return new Subscription(orderId, productId, productTitle,
                productDesc, imageUrl, pricingTypeCode, orderType, purchasedPrice,
                startDate, dueDate, orderStatus, paymentMethodCode, usageCount, downloadMaxCount, streamingCode, orderStatusDetail, startDateLocal, dueDateLocal);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductImgUrl() {
        return imageUrl;
    }

    public int getPricingTypeCode() {
        return pricingTypeCode;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPurchasedPrice() {
        return purchasedPrice;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getPaymentMethodCode() {
        return paymentMethodCode;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public int getDownloadMaxCount() {
        return downloadMaxCount;
    }

    public String getStreamingCode() {
        return streamingCode;
    }

    public String getOrderStatusDetail() {
        return orderStatusDetail;
    }

    /**
     * The only mutator; whatever value it sets is what writeToParcel sends from then on.
     */
    public void setOrderStatusDetail(String orderStatusDetail) {
        this.orderStatusDetail = orderStatusDetail;
    }

    public String getStartDateLocal() {
        return startDateLocal;
    }

    public String getDueDateLocal() {
        return dueDateLocal;
    }

    @Override
    public String toString() {
        // Prints only productId and productTitle, so two orders of the same product print the
        // same.
        StringBuilder sb = new StringBuilder();

        sb.append("product id - ");
        sb.append(productId);
        sb.append(", title - ");
        sb.append(productTitle);

        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(productId);
        dest.writeString(productTitle);
        dest.writeString(productDesc);
        dest.writeString(imageUrl);
        // These are written with writeInt, so the Parcel constructor must read them with readInt
        // at the same positions.
        dest.writeInt(pricingTypeCode);
        dest.writeString(orderType);
        dest.writeString(purchasedPrice);
        dest.writeString(startDate);
        dest.writeString(dueDate);
        dest.writeString(orderStatus);
        dest.writeString(paymentMethodCode);
        dest.writeInt(usageCount);
        dest.writeInt(downloadMaxCount);
        dest.writeString(streamingCode);
        dest.writeString(orderStatusDetail);
        dest.writeString(startDateLocal);
        dest.writeString(dueDateLocal);
    }

    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel source) {
            return new Subscription(source);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };

    /**
     * In 24-hour mode, an input with hour 14 and minute 05 prints its time as "14:05". In 12-hour
     * mode, the "a" in the pattern puts the locale's AM/PM marker before "02:05". Unparseable
     * input falls back to the date part alone.
     */
    public static String changeDateFormat(String timeStamp){
        String result = null;
        // Reads the device's 12/24-hour setting on every call; this relies on
        // MilkApplication.getContext() returning a usable context.
        boolean is24hModle = DateFormat.is24HourFormat(MilkApplication.getContext().getApplicationContext());
        String pattern = (is24hModle) ? "yyyy년 MM월 dd일 HH:mm" : "yyyy년 MM월 dd일 ahh:mm";
        // Both formatters use the default locale and time zone, so parsing and formatting agree
        // and the hour is not shifted between them.
        SimpleDateFormat din = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dout = new SimpleDateFormat(pattern);
        // A null timestamp returns null before any parsing takes place.
        if (timeStamp == null) return null;
        try {
            // parse reads from the start and may stop before the end, so text after the seconds
            // does not cause a failure.
            result = dout.format(din.parse(timeStamp));
        }
        catch (ParseException ex) {

            ex.printStackTrace();
            // fall back to the date part only, e.g. "2020-01-31 10:00:00" -> "2020.01.31"
            if(timeStamp != null){
                // Keeps only the text before the first space and turns its dashes into dots. Input
                // without a space is kept whole with the same replacement, and an empty string
                // returns an empty string.
                String[] split = timeStamp.split(" ");
                result = split[0].replace("-", ".");
            }
        }

        return result;
    }

}
