/*
 * Represents an interstitial response: the inherited version and error code, request and product
 * strings, and a DataListInterAD. It has getters only for ad type, SSP use and the list. toString
 * nests the parent's output and, when it is non-empty, the list.
 */
package com.brilavik.common.network.data;

public class DataNTInterstitial extends DataNTCommon implements IData {
	
	private String requestId;
	private String adType;
	private String useSsp;
	private String productType;
	private String productAttr;
	private String product;
	private String adCount;
	/**
	 * toString checks this reference for null before printing it.
	 */
	private DataListInterAD adList;

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("DataNTInterstitial {\n");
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
			// Skipped when the list is null or has no elements.
			buffer.append(adList.toString()).append("\n");
		}
		buffer.append("}\n");
		return buffer.toString();
	}

	/**
	 * getter & setter
	 */
	public String getAdType() {
		return adType;
	}

	public String getUseSsp() {
		return useSsp;
	}

	public DataListInterAD getAdList() {
		return adList;
	}
}
