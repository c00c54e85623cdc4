/*
 * Holds a parsed package-list response: version, error code, section count, the raw response text
 * kept as package info, and a list of sections. ParserPkgAgList keeps one instance across calls
 * and calls reset before each parse, so the old section list is emptied in place before a new one
 * is attached.
 */
package com.brilavik.common.network.data;

public class DataNTPkgAgList implements IData {

	private String version;
	private String errorCode;
	private String packageInfo;
	private String sectionCount;
	private DataListSection listSection;

	/**
	 * Blanks the four string fields and empties the attached section list if there is one. The
	 * list object itself stays attached until setListSection replaces it.
	 */
	public void reset() {
		this.setVersion("");
		this.setErrorCode("");
		this.setPackageInfo("");
		this.setSectionCount("");
		
		if(getListSection() != null) {
			getListSection().clear();
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("DataNTPkgAgList {\n");
		sb.append("version : "+version+"\n");
		sb.append("error_code : "+errorCode+"\n");
		sb.append("package_info : "+packageInfo+"\n");
		sb.append("section_count : "+sectionCount+"\n");
		// The section list is left out of the text while none has been set.
		if(listSection != null) {
			sb.append("listSection : "+listSection.toString()+"\n");
		}
		sb.append("}\n");
		return sb.toString();
	}

	public DataListSection getListSection() {
		return listSection;
	}

	public void setListSection(DataListSection listSection) {
		this.listSection = listSection;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getPackageInfo() {
		return packageInfo;
	}

	public void setPackageInfo(String packageInfo) {
		this.packageInfo = packageInfo;
	}

	public void setSectionCount(String sectionCount) {
		this.sectionCount = sectionCount;
	}

}
