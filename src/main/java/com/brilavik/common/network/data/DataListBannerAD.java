/*
 * Ordered list of banner ads. addAd casts each IData to DataBannerAD and returns the count after
 * adding, and getAd reads entries back by zero-based index.
 */
package com.brilavik.common.network.data;

import java.util.ArrayList;

public class DataListBannerAD implements IDataList {

	private ArrayList<DataBannerAD> ads = new ArrayList<>();
	
	/**
	 * Empties the elements and then drops the list reference itself. toString checks for that null
	 * state and then prints only the enclosing braces.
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
		ads.add((DataBannerAD) data);
		return getAdCount();
	}
	
	public IData getAd(int index) {
		return ads.get(index);
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("DataListBannerAD {\n");
		if(ads != null) {
			for(int i=0; i<getAdCount(); i++) {
				buffer.append(((DataBannerAD) getAd(i)).toString());
			}
		}
		buffer.append("}\n");
		return buffer.toString();
	}
}
