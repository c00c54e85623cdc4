/*
 * One section of a package-list response. It holds the publisher, media and section identifiers,
 * the ad count as the server's string, and the ad list that ParserPkgAgList fills. Only sectionNo
 * and the ad list have getters; the other fields are visible only through toString.
 */
package com.brilavik.common.network.data;

/**
 * 
 * SSP데이터 패키지리스트
 * @see DataNTPkgAgList
 *
 */
public class DataSection implements IData {

	private String publisherNo;
	private String mediaNo;
	private String sectionNo;
	private String adCount;
	private DataListAD listAD;
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("DataSection {\n");
		sb.append("publisher_no : "+publisherNo+"\n");
		sb.append("media_no : "+mediaNo+"\n");
		sb.append("section_no : "+sectionNo+"\n");
		sb.append("ad_count : "+adCount+"\n");
		// The ad list is left out of the text while it is unset.
		if(getListAD() != null) {
			sb.append("listAD : "+getListAD().toString()+"\n");
		}
		sb.append("}\n");
		return sb.toString();
	}

	public void setPublisherNo(String publisherNo) {
		this.publisherNo = publisherNo;
	}

	public void setMediaNo(String mediaNo) {
		this.mediaNo = mediaNo;
	}

	public String getSectionNo() {
		return sectionNo;
	}

	public void setSectionNo(String sectionNo) {
		this.sectionNo = sectionNo;
	}

	public void setAdCount(String adCount) {
		this.adCount = adCount;
	}

	public DataListAD getListAD() {
		return listAD;
	}

	public void setListAD(DataListAD listAD) {
		this.listAD = listAD;
	}
}
