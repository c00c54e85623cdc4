/*
 * Base for response records that holds a version and an error code. Subclasses call
 * resetCommonFields from their reset and put this toString at the start of their own. The two
 * parcel helpers handle the same two strings in the same order, version then error code.
 */
package com.brilavik.common.network.data;

import android.os.Parcel;

public class DataNTCommon {

	private String version; 	//버전 정보
	private String errorCode; 	//에러코드

	public DataNTCommon() {}
	
	public void resetCommonFields() {
		setVersion("");
		setErrorCode("");
	}
	
	protected void writeToParcel2(Parcel dest) {
		dest.writeString(version);
		dest.writeString(errorCode);
	}

	/**
	 * Reads back what writeToParcel2 wrote. Reading in a different order than it was written would
	 * put the error code into version.
	 */
	protected void readFromParcel(Parcel source) {
		setVersion(source.readString());
		setErrorCode(source.readString());
	}

	@Override
	public String toString() {
		// Each line starts with a space, which indents these two fields inside the subclasses'
		// printed output.
		StringBuffer buffer = new StringBuffer();
		buffer.append(" version : ").append(version).append("\n")
		      .append(" error_code : ").append(errorCode).append("\n");
		return buffer.toString();
	}

	/**
	 * getter & setter
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
