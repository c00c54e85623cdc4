/*
 * Holds one ad group's number and two package lists, target and filter, each received as a single
 * caret-separated string. Setting either list string also splits it and stores the pieces in a
 * matching array, so the raw text and its parts are set together. toString prints only the raw
 * strings, not the arrays.
 */
package com.brilavik.common.network.data;

public class DataAD implements IData {

	/**
	 * The caret is escaped because String.split takes a regular expression, where a bare ^ means
	 * start of input rather than a literal caret. For example, "a^b^c" splits into [a, b, c].
	 */
	private String splitDelimiter = "\\^";
	
	private String adGroupNo; 	//광고 그룹 번호
	private String pkgTarget;
	private String pkgTargetList; 	//"^"로 구분된 패키지 목록
	private String[] pkgTargetArray;
	private String pkgFilter;
	private String pkgFilterList; 	//"^"로 구분된 패키지 목록
	private String[] pkgFilterArray;

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("DataAD{\n")
			  .append("ad_group_no : ").append(adGroupNo).append("\n")
			  .append("pkg_target : ").append(pkgTarget).append("\n")
			  .append("pkg_target_list : ").append(pkgTargetList).append("\n")
			  .append("pkg_filter : ").append(pkgFilter).append("\n")
		      .append("pkg_filter_list : ").append(pkgFilterList).append("\n")
			  .append("}\n");
		return buffer.toString();
	}

	public String getAdGroupNo() {
		return adGroupNo;
	}

	public void setAdGroupNo(String adGroupNo) {
		this.adGroupNo = adGroupNo;
	}

	public String getPkgTarget() {
		return pkgTarget;
	}

	public void setPkgTarget(String pkgTarget) {
		this.pkgTarget = pkgTarget;
	}

	public String getPkgTargetList() {
		return pkgTargetList;
	}

	public void setPkgTargetList(String pkgTargetList) {
		this.pkgTargetList = pkgTargetList;
		
		// "^"로 Split하여 배열 형태로 보관
		if(pkgTargetList != null && !"".equals(pkgTargetList)) {
			setPkgTargetArray(pkgTargetList.split(splitDelimiter));
		}
	}

	public String getPkgFilter() {
		return pkgFilter;
	}

	public void setPkgFilter(String pkgFilter) {
		this.pkgFilter = pkgFilter;
	}

	public String getPkgFilterList() {
		return pkgFilterList;
	}

	public void setPkgFilterList(String pkgFilterList) {
		this.pkgFilterList = pkgFilterList;
		
		// "^"로 Split하여 배열 형태로 보관
		if(pkgFilterList != null && !"".equals(pkgFilterList)) {
			setPkgFilterArray(pkgFilterList.split(splitDelimiter));
		}
	}

	/**
	 * Also reached through setPkgTargetList; calling it directly can leave the array out of step
	 * with the stored raw string.
	 */
	public void setPkgTargetArray(String[] pkgTargetArray) {
		this.pkgTargetArray = pkgTargetArray;
	}

	public void setPkgFilterArray(String[] pkgFilterArray) {
		this.pkgFilterArray = pkgFilterArray;
	}

}
