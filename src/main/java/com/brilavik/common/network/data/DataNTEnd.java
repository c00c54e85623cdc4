/*
 * Represents an end-ad response: the inherited version and error code, request and product
 * settings as strings, and an optional DataListEndAD of ads. toString nests the parent's output
 * and, when non-empty, the list. reset blanks every string to "" before emptying and dropping the
 * list.
 */
package com.brilavik.common.network.data;

public class DataNTEnd extends DataNTCommon implements IData {
	
	private String requestId;
	private String adType;
	private String useSsp;
	private String productType;
	private String productAttr;
	private String product;
	private String adCount;
	/**
	 * Null until setAdList provides one, and null again after reset.
	 */
	private DataListEndAD adList;

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("DataNTEnd {\n");
		buffer.append(super.toString()).append("\n");
		buffer.append("request_id : ").append(requestId).append("\n")
		      .append("ad_type : ").append(adType).append("\n")
		      .append("use_ssp : ").append(useSsp).append("\n")
		      .append("product_type : ").append(productType).append("\n")
		      .append("product_attr : ").append(productAttr).append("\n")
		      .append("product : ").append(product).append("\n")
		      .append("ad_count : ").append(adCount).append("\n");
		// add ad list
		if(adList != null && adList.getAdCount() > 0) {
			// Printed only for a non-empty list, so a null or empty list leaves no list section in
			// the output.
			buffer.append(adList.toString()).append("\n");
		}
		buffer.append("}\n");
		return buffer.toString();
	}

	public void reset() {
		super.resetCommonFields();
		setRequestId("");
		setAdType("");
		setUseSsp("");
		setProductType("");
		setProductAttr("");
		setProduct("");
		setAdCount("");
		// The list is cleared before the field is nulled, so any other holder of the same list
		// object also sees it emptied.
		if(adList != null) {
			adList.clear();
			adList = null;
		}
	}
	
	/**
	 * getter & setter
	 */
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public String getUseSsp() {
		return useSsp;
	}

	public void setUseSsp(String useSsp) {
		this.useSsp = useSsp;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public void setProductAttr(String productAttr) {
		this.productAttr = productAttr;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setAdCount(String adCount) {
		this.adCount = adCount;
	}

	public DataListEndAD getAdList() {
		return adList;
	}

	public void setAdList(DataListEndAD adList) {
		this.adList = adList;
	}
	
	
}
