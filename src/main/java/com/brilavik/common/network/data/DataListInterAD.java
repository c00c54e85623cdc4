/*
 * Holds interstitial ad records for index reads and printing. The class exposes no method that
 * adds elements or assigns the list.
 */
package com.brilavik.common.network.data;

import java.util.ArrayList;

public class DataListInterAD implements IDataList {

	private ArrayList<DataInterAD> ads;
	
	public int getAdCount() {
		return ads.size();
	}
	
	public IData getAd(int index) {
		return ads.get(index);
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("DataListInterAD {\n");
		// When ads is null, the loop is skipped and only the header and closing brace are printed.
		if(ads != null) {
			for(int i=0; i<getAdCount(); i++) {
				buffer.append(((DataInterAD) getAd(i)).toString());
			}
		}
		buffer.append("}\n");
		return buffer.toString();
	}
}
