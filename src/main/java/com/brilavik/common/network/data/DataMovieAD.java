/*
 * Holds one video ad entry as strings: id and sequence, version, title and request id, error and
 * impression values, creative id and sequence, skip offset and duration, click-through and
 * click-tracking values, offset, and the media file's delivery, type, size, bitrate and source. It
 * also owns an ordered list of tracking entries, which addTracking appends to and getTracking
 * reads by index. toString prints the scalar fields, then each tracking entry's own text followed
 * by a newline, inside braces.
 */
package com.brilavik.common.network.data;

import java.util.ArrayList;

public class DataMovieAD implements IData {

	private String id;
	private String sequence;
	private String adsystemVersion;
	private String adTitle;
	private String requestId;
	private String error;
	private String impression;
	private String creativeId;
	private String creativeSequence;
	/**
	 * The skip offset and duration are kept as raw text; nothing here converts them to time values
	 * or checks that one fits within the other.
	 */
	private String skipoffset;
	private String duration;
	private String clickthrough;
	private String clicktracking;
	/**
	 * Stored as given, with no format check.
	 */
	private String offset;
	private String delivery;
	private String type;
	private String width;
	private String height;
	private String bitrate;
	private String mediafileSrc;
	
	/**
	 * Created with the object and exposed by neither a setter nor a list getter, so the same list
	 * holds all entries for the life of this record.
	 */
	private ArrayList<DataTracking> trackings = new ArrayList<>(); 

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("DataMovieAD {\n");
		buffer.append("id : ").append(id).append("\n")
			.append("sequence : ").append(sequence).append("\n")
			.append("adsystem_version : ").append(adsystemVersion).append("\n")
			.append("adtitle : ").append(adTitle).append("\n")
			.append("requestid : ").append(requestId).append("\n")
			.append("error : ").append(error).append("\n")
			.append("impression : ").append(impression).append("\n")
			.append("creative_id : ").append(creativeId).append("\n")
			.append("creative_sequence : ").append(creativeSequence).append("\n")
			.append("skipoffset : ").append(skipoffset).append("\n")
			.append("duration : ").append(duration).append("\n")
			.append("clickthrough : ").append(clickthrough).append("\n")
			.append("clicktracking : ").append(clicktracking).append("\n")
			.append("offset : ").append(offset).append("\n")
			.append("delivery : ").append(delivery).append("\n")
			.append("type : ").append(type).append("\n")
			.append("width : ").append(width).append("\n")
			.append("height : ").append(height).append("\n")
			.append("bitrate : ").append(bitrate).append("\n")
			.append("mediafile_src : ").append(mediafileSrc).append("\n");
		
		// tracking items
		if(trackings != null && getTrackingCount() > 0) {
			// Appends entries in the order addTracking received them. With an empty list, nothing
			// is added between mediafile_src and the closing brace.
			for (int i=0; i<getTrackingCount(); i++) {
				DataTracking item = getTracking(i);
				buffer.append(item.toString()).append("\n");
			}
		}
		
		buffer.append("}\n");
		return buffer.toString();
	}
	
	/**
	 * getter & setter 
	 */
	public int getTrackingCount() {
		return trackings.size();
	}
	
	/**
	 * The index is zero-based; an index outside 0 to count minus one makes ArrayList throw
	 * IndexOutOfBoundsException.
	 */
	public DataTracking getTracking(int index) {
		return trackings.get(index);
	}
	
	/**
	 * Appends without checking for null or duplicates and returns the size after adding, for
	 * example 2 on the second call.
	 */
	public int addTracking(DataTracking item) {
		trackings.add(item);
		return getTrackingCount();
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public void setAdsystemVersion(String adsystemVersion) {
		this.adsystemVersion = adsystemVersion;
	}
	
	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}
	
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	
	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getImpression() {
		return impression;
	}

	public void setImpression(String impression) {
		this.impression = impression;
	}

	public void setCreativeId(String creativeId) {
		this.creativeId = creativeId;
	}

	public void setCreativeSequence(String creativeSequence) {
		this.creativeSequence = creativeSequence;
	}

	public String getSkipoffset() {
		return skipoffset;
	}

	public void setSkipoffset(String skipoffset) {
		this.skipoffset = skipoffset;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getClickthrough() {
		return clickthrough;
	}

	public void setClickthrough(String clickthrough) {
		this.clickthrough = clickthrough;
	}

	public String getClicktracking() {
		return clicktracking;
	}

	public void setClicktracking(String clicktracking) {
		this.clicktracking = clicktracking;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public void setWidth(String width) {
		this.width = width;
	}
	
	public void setHeight(String height) {
		this.height = height;
	}

	public void setBitrate(String bitrate) {
		this.bitrate = bitrate;
	}
	
	public String getMediafileSrc() {
		return mediafileSrc;
	}

	public void setMediafileSrc(String mediafileSrc) {
		this.mediafileSrc = mediafileSrc;
	}
	
	
}
