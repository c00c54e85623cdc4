/*
 * Parcelable seed model that can be built by the full constructor or createSeed, by the empty
 * constructor, or from a Parcel. Four fields carry Gson @SerializedName keys, and the rest have no
 * annotation. The boolean explicit argument is stored as the string "1" or "0" and read back by
 * isExplictSeed. The seed type decides whether getSeedSubName gives an empty label or a
 * comma-joined list of artist names. The Parcel constructor and writeToParcel must keep the same
 * field order, including the typed Artist list.
 */
package com.samsung.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Seed implements Parcelable {
	@SerializedName(value = "seedId")
	private String mSeedId;
	@SerializedName(value = "seedName")
	private String mSeedName;
	@SerializedName(value = "seedType")
	private String mSeedType;
	private int mSeedState;
	@SerializedName(value = "imageUrl")
	private String mSeedImageUrl;
	private String mStationId;
	private String trackTitle;
	private String explicit;
	private List<Artist> artistList;
	
	/**
	 * Static factory that only forwards every argument to the full constructor.
	 */
	public static Seed createSeed (int seedState, String seedType, String seedId, String seedName, String seedImageUrl, String stationId, String trackTitle, boolean explict, List<Artist> artistList) {
		return new Seed(seedState, seedType, seedId, seedName, seedImageUrl, stationId, trackTitle, explict, artistList);
	}
	
	public Seed (int seedState, String seedType, String seedId, String seedName, String seedImageUrl, String stationId, String trackTitle, boolean explict, List<Artist> artistList) {
		mSeedState = seedState;
		// track 시드 구별용
		mSeedType = seedType;
		mSeedId = seedId;
		mSeedName = seedName;
		mSeedImageUrl = seedImageUrl;
		mStationId = stationId;
		this.trackTitle = trackTitle;
		// The flag is stored as text so it parcels as a string and matches the "1"/"01" test in
		// isExplictSeed. False is stored as "0", which that test reads as not explicit.
		if (explict) {
			this.explicit = "1";
		} else {
			this.explicit = "0";
		}
		this.artistList = artistList;
	}

	/**
	 * Leaves every reference field null and mSeedState at 0. With artistList null, getSeedSubName
	 * then returns "".
	 */
	public Seed() {
		
	}
	
	/**
	 * Reads in the exact order writeToParcel writes: the state int first, then seven strings, then
	 * the Artist list via Artist.CREATOR.
	 */
	public Seed(Parcel in) {
		mSeedState = in.readInt();
		mSeedType = in.readString();
		mSeedId = in.readString();
		mSeedName = in.readString();
		mSeedImageUrl = in.readString();
		mStationId = in.readString();
		this.trackTitle = in.readString();
		this.explicit = in.readString();
		this.artistList = in.createTypedArrayList(Artist.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mSeedState);
		dest.writeString(mSeedType);
		dest.writeString(mSeedId);
		dest.writeString(mSeedName);
		dest.writeString(mSeedImageUrl);
		dest.writeString(mStationId);
		dest.writeString(this.trackTitle);
		dest.writeString(this.explicit);
		dest.writeTypedList(this.artistList);
	}

	public static final Parcelable.Creator<Seed> CREATOR = new Parcelable.Creator<Seed>() {
		@Override
		public Seed createFromParcel(Parcel in) {
			return new Seed(in);
		}

		@Override
		public Seed[] newArray(int size) {
			return new Seed[size];
		}
	};

	public String getSeedId() {
		return mSeedId;
	}

	public String getStationId() {
		return mStationId;
	}

	public void setStationId(String stationId) {
		this.mStationId = stationId;
	}

	public void setSeedState(int seedState) {
		this.mSeedState = seedState;
	}

	public int getSeedState() {
		return this.mSeedState;
	}
	
	public String getSeedName() {
		return mSeedName;
	}

	public String getTrackTitle() {
		return this.trackTitle;
	}
	
	public List<Artist> getArtistList() {
		return this.artistList;
	}
	
	public String getSeedSubName(){
		String subName = "";
		// A seed type of "1" or "01" gives an empty label. Any other type, null included, falls
		// through to the artist branch.
		if(TextUtils.equals("1", mSeedType)||TextUtils.equals("01", mSeedType)) {
			// track
			subName = "";
		}else{
			// artist
			if (this.artistList != null && this.artistList.size() > 0) {
				// stays null when no artist has a name
				subName = null;
				boolean first = true;
				// Example: names "A", null and "B" give "A, B". The first non-empty name starts
				// the string, each later non-empty name is appended after a comma, and empty names
				// are skipped.
				for (Artist artist : this.artistList) {
					String artistName = artist.getArtistName();
					if(!TextUtils.isEmpty(artistName)) {
						if(first){
							subName = artistName; 
							first = false;
						}else{
							subName += ", "+artistName; 
						}
					}
				}
			} else {
				subName = "";
			}
		}

		return subName;
	}
	
	public boolean isExplictSeed() {
		boolean isExplict = false;
		// Only "1" or "01" count. The "0" written by the constructor and a null value both give
		// false.
		if (TextUtils.equals(this.explicit, "1") || TextUtils.equals(this.explicit, "01")) {
			isExplict = true;
		} else {
			isExplict = false;
		}
		return isExplict;
	}
	
	public String getCoverArtUrl() {
		return mSeedImageUrl;
	}

	public void setSeedType(String seedType) {
		this.mSeedType = seedType;
	}

	public String getSeedType() {
		return this.mSeedType;
	}
	
	@Override
	public String toString() {
		// Returns the seed name, so it is null when no name was set.
		return getSeedName();
	}
}
