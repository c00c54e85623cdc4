/*
 * Carries one store's id, name, URL, page count, location fields (region, city, state, zip,
 * country) and a raw item list, all set through setters. It implements Parcelable, and the methods
 * shown give content flags of 0 and write no fields to the Parcel.
 */
package com.samsung.radio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StoreData implements Parcelable{
	private int storeId;
	private String storeName ;
	private String storeUrl;
	private int pageCount;
	private String storeRegion;
	private String storeCity;
	private String storeState;
	private String storeZip;
	private String storeCountry;
	
	public String getStoreCity() {
		return storeCity;
	}

	public void setStoreCity(String storeCity) {
		this.storeCity = storeCity;
	}

	public String getStoreState() {
		return storeState;
	}

	public void setStoreState(String storeState) {
		this.storeState = storeState;
	}

	public String getStoreZip() {
		return storeZip;
	}

	public void setStoreZip(String storeZip) {
		this.storeZip = storeZip;
	}

	public String getStoreCountry() {
		return storeCountry;
	}

	public void setStoreCountry(String storeCountry) {
		this.storeCountry = storeCountry;
	}

	public ArrayList getItems() {
		return items;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	/**
	 * Starts as an empty list, but setItems replaces it with whatever list is passed, including
	 * null.
	 */
	private ArrayList items = new ArrayList();

	

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setStoreRegion(String storeRegion) {
		this.storeRegion = storeRegion;
	}

	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		
	}
}
