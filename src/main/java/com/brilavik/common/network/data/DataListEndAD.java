/*
 * Ordered list of end-ad records. addAd casts each IData to DataIEndAD and returns the new count,
 * and getAd reads entries back by zero-based index.
 */
package com.brilavik.common.network.data;

import java.util.ArrayList;

public class DataListEndAD implements IDataList {

	private ArrayList<DataIEndAD> ads = new ArrayList<>();
	
	/**
	 * Clears the elements and then nulls the reference. Because of its null check, toString
	 * afterwards prints just the header line and the closing brace.
	 */
	public void clear() {
		if(ads != null) {
			ads.clear();
			ads = null;
		}
	}
	
	public int getAdCount() {
		return ads.size();
	}

	public int addAd(IData data) {
		ads.add((DataIEndAD) data);
		return getAdCount();
	}
	
	public IData getAd(int index) {
		return ads.get(index);
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("DataListEndAD {\n");
		if(ads != null) {
			for(int i=0; i<getAdCount(); i++) {
				buffer.append(((DataIEndAD) getAd(i)).toString());
			}
		}
		buffer.append("}\n");
		return buffer.toString();
	}
}
