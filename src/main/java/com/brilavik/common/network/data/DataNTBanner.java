/*
 * Represents a banner response: the version and error code inherited from DataNTCommon, request
 * and product settings kept as strings, and an optional DataListBannerAD of individual ads.
 * toString nests the parent's output and appends the ad list only when it exists and is non-empty.
 * reset blanks everything, leaving the instance ready for the setters to fill again.
 */
package com.brilavik.common.network.data;

public class DataNTBanner extends DataNTCommon implements IData {
	
	private String rotateTime;
	private String requestId;
	private String adType;
	private String useSsp;
	private String productType;
	private String productAttr;
	private String product;
	/**
	 * The ad count is a string as received and is never compared with the banner list's actual
	 * size.
	 */
	private String adCount;
	/**
	 * Null until setBannerList is called.
	 */
	private DataListBannerAD bannerList;

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("DataNTBanner {\n");
		// The parent's output already ends with a newline, so this extra one leaves a blank line
		// before the banner fields.
		buffer.append(super.toString()).append("\n");
		buffer.append("rotatetime : ").append(getRotateTime()).append("\n")
		      .append("request_id : ").append(getRequestId()).append("\n")
		      .append("ad_type : ").append(getAdType()).append("\n")
		      .append("use_ssp : ").append(getUseSsp()).append("\n")
		      .append("product_type : ").append(getProductType()).append("\n")
		      .append("product_attr : ").append(getProductAttr()).append("\n")
		      .append("product : ").append(getProduct()).append("\n")
		      .append("ad_count : ").append(getAdCount()).append("\n");
		// add ad list
		if(getBannerList() != null && getBannerList().getAdCount() > 0) {
			// Reached only for a non-empty list; a null or empty list prints nothing between
			// ad_count and the closing brace.
			buffer.append(getBannerList().toString()).append("\n");
		}
		buffer.append("}\n");
		return buffer.toString();
	}

	/**
	 * Blanks every string to "" rather than null, then clears the banner list and drops it. After this,
	 * getBannerList returns null until setBannerList supplies a new one.
	 */
	public void reset() {
		// The inherited version and error code are blanked first, also to empty strings rather
		// than null.
		super.resetCommonFields();
		setRotateTime("");
		setRequestId("");
		setAdType("");
		setUseSsp("");
		setProductType("");
		setProductAttr("");
		setProduct("");
		setAdCount("");
		if(getBannerList() != null) {
			if(getBannerList() != null) {
				getBannerList().clear();
				setBannerList(null);
			}
		}
	}
	
	public String getRotateTime() {
		return rotateTime;
	}

	public void setRotateTime(String rotateTime) {
		this.rotateTime = rotateTime;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductAttr() {
		return productAttr;
	}

	public void setProductAttr(String productAttr) {
		this.productAttr = productAttr;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getAdCount() {
		return adCount;
	}

	public void setAdCount(String adCount) {
		this.adCount = adCount;
	}

	public DataListBannerAD getBannerList() {
		return bannerList;
	}

	public void setBannerList(DataListBannerAD bannerList) {
		this.bannerList = bannerList;
	}

	public String getUseSsp() {
		return useSsp;
	}

	public void setUseSsp(String useSsp) {
		this.useSsp = useSsp;
	}
	
	
}
