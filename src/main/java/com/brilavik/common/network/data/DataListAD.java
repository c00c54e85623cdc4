/*
 * Ordered list of ad-group records. addAd casts each incoming IData to DataAD, so any other type
 * throws ClassCastException. It returns the new size, for example 1 after the first add.
 */
package com.brilavik.common.network.data;

import java.util.ArrayList;

public class DataListAD implements IDataList {

	private ArrayList<DataAD> ads = new ArrayList<>();
	
	public int getAdCount() {
		return ads.size();
	}

	public int addAd(IData data) {
		ads.add((DataAD) data);
		return getAdCount();
	}
	
	public IData getAd(int index) {
		return ads.get(index);
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("DataListAD {\n");
		// The list is created with the object and never reassigned, so the loop prints every
		// record in insertion order.
		if(ads != null) {
			for(int i=0; i<getAdCount(); i++) {
				buffer.append(((DataAD) getAd(i)).toString());
			}
		}
		buffer.append("}\n");
		return buffer.toString();
	}
}
