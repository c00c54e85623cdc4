/*
 * Carries what is needed to download one purchased track: file size, duration, URL, expiry and ID3
 * tag strings. It also holds progress state: downloaded bytes, order number, retry count and a
 * downloading flag. makeDownloadItem builds an item from a RequestItem with progress zeroed,
 * mergeDownloadInfo later refreshes the file details from a PurchasedTrackDownload, and setters
 * update progress. writeToParcel and the Parcel constructor share one field order.
 */
package com.samsung.common.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class DownloadItem extends RequestItem {

    private long fileSize;       // 음원 파일 크기
    private long id3v2FileSize;   // 음원 ID3V2 파일 크기
    private long duration;       // 음원 재생 시간
    private String downloadUrl;  // 다운로드 주소
    private String expireTime;   // Expired 시간
    private long expireTimeLong;
    private String id3v1;
    private String id3v2;

    /**
     * Public, and also reachable through getDownloadedSize and setDownloadedSize; set to 0 by the
     * factory and carried across a Parcel.
     */
    public long downloadedSize;   // 실제 다운로드된 크기
    private int orderNum;
    private int retryCnt;
    private boolean isDownloading;

    /**
     * expireTimeLong is a boxed Long unboxed into a long field, so passing null throws
     * NullPointerException. Progress fields start at zero and false. id3v2FileSize is not set here
     * and stays 0 until setId3v2FileSize is called.
     */
    private DownloadItem(RequestItem downloadItem, long fileSize, long duration, String downloadUrl, String expireTime,
        Long expireTimeLong,
        String id3v1,
        String id3v2) {
        super(downloadItem);
        this.fileSize = fileSize;
        this.duration = duration;
        this.downloadUrl = downloadUrl;
        this.expireTime = expireTime;
        this.expireTimeLong = expireTimeLong;
        this.id3v1 = id3v1;
        this.id3v2 = id3v2;
        downloadedSize = 0;
        orderNum = 0;
        retryCnt = 0;
        isDownloading = false;
    }

    /**
     * Reads fields in writeToParcel's order. The downloading flag travels as an int, 1 for true
     * and 0 for false, and any positive value reads back as true.
     */
    public DownloadItem(Parcel src) {
        super(src);
        fileSize = src.readLong();
        duration = src.readLong();
        downloadUrl = src.readString();
        expireTime = src.readString();
        expireTimeLong = src.readLong();
        id3v1 = src.readString();
        id3v2 = src.readString();
        downloadedSize = src.readLong();
        orderNum = src.readInt();
        retryCnt = src.readInt();
        isDownloading = src.readInt() > 0;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int flags) {
        super.writeToParcel(paramParcel, flags);
        paramParcel.writeLong(fileSize);
        paramParcel.writeLong(duration);
        paramParcel.writeString(downloadUrl);
        paramParcel.writeString(expireTime);
        paramParcel.writeLong(expireTimeLong);
        paramParcel.writeString(id3v1);
        paramParcel.writeString(id3v2);
        paramParcel.writeLong(downloadedSize);
        paramParcel.writeInt(orderNum);
        paramParcel.writeInt(retryCnt);
        paramParcel.writeInt(isDownloading ? 1 : 0);
    }

    @Override
    public boolean equals(Object o) {
        // All non-static fields take part, including downloadedSize, retryCnt and isDownloading.
        // An item therefore stops being equal to an earlier copy once its progress changes, and
        // its hashCode changes too, so an item held as a HashMap key or HashSet member must not be
        // updated in place.
        return EqualsBuilder.reflectionEquals(this, o);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    public static DownloadItem makeDownloadItem(RequestItem item, long fileSize, long duration, String downloadUrl,
        String expireTime, Long expireTimeLong, String id3v1, String id3v2) {

        return new DownloadItem(item, fileSize, duration, downloadUrl, expireTime, expireTimeLong, id3v1, id3v2);
    }

    /**
     * Both sizes arrive as strings and are parsed with Long.parseLong, which throws
     * NumberFormatException on null or non-numeric text. For example, a size of "3145728" sets
     * fileSize to 3145728. fileSize is assigned before duration is parsed, so a bad length leaves
     * the new size in place with the old duration. expireTimeLong and the progress fields are left
     * untouched.
     */
    public void mergeDownloadInfo(PurchasedTrackDownload download) {
        fileSize = Long.parseLong(download.getSize());
        duration = Long.parseLong(download.getLength());
        downloadUrl = download.getDownloadUrl();
        expireTime = download.getAudioExpiredTime();
        id3v1 = download.getId3v1();
        id3v2 = download.getId3v2();
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getDuration() {
        return duration;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getId3v1() {
        return id3v1;
    }

    public String getId3v2() {
        return id3v2;
    }

    public long getId3v2FileSize() {
        return id3v2FileSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public int getRetryCnt() {
        return retryCnt;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setId3v1(String id3v1) {
        this.id3v1 = id3v1;
    }

    public void setId3v2(String id3v2) {
        this.id3v2 = id3v2;
    }

    public void setId3v2FileSize(long id3v2FileSize) {
        this.id3v2FileSize = id3v2FileSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setRetryCnt(int retryCnt) {
        this.retryCnt = retryCnt;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }
    public long getExpireTimeLong() {
        return expireTimeLong;
    }

    public void setExpireTimeLong(long expireTimeLong) {
        this.expireTimeLong = expireTimeLong;
    }
    public static final Parcelable.Creator<DownloadItem> CREATOR = new Parcelable.Creator<DownloadItem>() {

        @Override
        public DownloadItem createFromParcel(Parcel source) {
            return new DownloadItem(source);
        }

        @Override
        public DownloadItem[] newArray(int size) {
            return new DownloadItem[size];
        }
    };

}
