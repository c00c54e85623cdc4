/*
 * Parcelable search result for a seed that keeps every field as a raw String and converts values
 * only when they are read. getTrackCount and getScore parse numbers, and isExplicity maps "1" or
 * "01" to true. The Parcel constructor and writeToParcel must handle the eleven strings in the
 * same order, and CREATOR rebuilds instances through that constructor.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SearchSeedResult implements Parcelable {
	private String seedType;
	private String artistId;
	private String artistName;
	private String trackId;
	private String trackTitle;
	private String trackCount;
	private String providerType;
	private String score;
	private String seedUsable;
	private String imageUrl;
	private String explicit;
	
	/**
	 * This is the only constructor, so instances come from a Parcel. The read order must match
	 * writeToParcel exactly, or values shift into the wrong fields.
	 */
	public SearchSeedResult(Parcel parcel) {
		this.seedType = parcel.readString();
		this.artistId = parcel.readString();
		this.artistName = parcel.readString();
		this.trackId = parcel.readString();
		this.trackTitle = parcel.readString();
		this.trackCount = parcel.readString();
		this.providerType = parcel.readString();
		this.score = parcel.readString();
		this.seedUsable = parcel.readString();
		this.imageUrl = parcel.readString();
		this.explicit = parcel.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(seedType);
		dest.writeString(artistId);
		dest.writeString(artistName);
		dest.writeString(trackId);
		dest.writeString(trackTitle);
		dest.writeString(trackCount);
		dest.writeString(providerType);
		dest.writeString(score);
		dest.writeString(seedUsable);
		dest.writeString(imageUrl);
		dest.writeString(explicit);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<SearchSeedResult> CREATOR = new Parcelable.Creator<SearchSeedResult>() {
		@Override
		public SearchSeedResult createFromParcel(Parcel in) {
			return new SearchSeedResult(in);
		}

		@Override
		public SearchSeedResult[] newArray(int size) {
			return new SearchSeedResult[size];
		}
	};
	
  public String getSeedType () {
  	return seedType;
  }
  
  public String getArtistId () {
  	return artistId;
  }
  
  public String getArtistName () {
  	return artistName;
  }
  
  public String getTrackId () {
  	return trackId;
  }
  
  /**
   * Returns trackTitle, the same value that was parceled under that field.
   */
  public String getTrackName () {
  	return trackTitle;
  }
  
  /**
   * Returns the same imageUrl that getImgUrl returns.
   */
  public String getCoverArtUrl() {
  	return imageUrl;
  }

  public boolean isExplicity() {
		boolean isExplicit = false;
		// A null flag does not equal "1", so a missing value gives false. Only "1" and "01" count,
		// and anything else, such as "true", gives false.
		if (TextUtils.equals(explicit, "1") || TextUtils.equals(explicit, "01")) {
			isExplicit = true;
		}
		return isExplicit;
	}
  
  public int getTrackCount () {
  	int count = 0;
  	// A null or empty count returns 0 without parsing. Non-numeric text such as "12a" throws
  	// NumberFormatException, which is printed and also leaves 0, so 0 does not tell absent input
  	// from bad input.
  	if (!TextUtils.isEmpty(trackCount)){
  		try {
  			count = Integer.parseInt(trackCount);
  		} catch(Exception e){
  			e.printStackTrace();
  		}
  	}
  	return count;
  }
  
  public String getProviderType () {
  	return providerType;
  }
  
  public float getScore () {
  	float score_f = 0;
  	// Uses the same fallback as getTrackCount: null, empty or unparsable text gives 0.0f, while
  	// "0.75" gives 0.75f.
  	if (!TextUtils.isEmpty(score)){
  		try {
  			score_f = Float.parseFloat(score);
  		} catch(Exception e){
  			e.printStackTrace();
  		}
  	}
  	return score_f;
  }
  
  public String getSeedUsable () {
  	return seedUsable;
  }
  
  public String getImgUrl () {
  	return imageUrl;
  }
  
}
