/*
 * Ordered list of section records. addSection casts each IData to DataSection and returns the
 * count after adding, getSection reads by zero-based index, and toString prints each section in
 * insertion order.
 */
package com.brilavik.common.network.data;

import java.util.ArrayList;

public class DataListSection implements IDataList {

	private ArrayList<DataSection> sections = new ArrayList<>();
	
	/**
	 * Empties the elements and then drops the list reference. toString copes with the resulting
	 * null by printing only the header and the closing brace.
	 */
	public void clear() {
		if(sections != null) {
			sections.clear();
			sections = null;
		}
	}
	
	public int getSectionCount() {
		return this.sections.size();
	}

	public int addSection(IData data) {
		this.sections.add((DataSection) data);
		return getSectionCount();
	}
	
	public IData getSection(int index) {
		return this.sections.get(index);
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("DataListSection {\n");
		if(sections != null) {
			for(int i=0; i<getSectionCount(); i++) {
				buffer.append(((DataSection) getSection(i)).toString());
			}
		}
		buffer.append("}\n");
		return buffer.toString();
	}
}
