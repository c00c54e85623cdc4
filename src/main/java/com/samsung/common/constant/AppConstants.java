/*
 * Defines three fixed audio quality levels, each pairing a bitrate with a codec name, and builds
 * from them a matching AudioQuality array in ascending bitrate order.
 */
package com.samsung.common.constant;

import com.samsung.common.model.AudioQuality;

public interface AppConstants {

	public static enum AudioQualityFeature {
		LOW(64000,"aac"), MIDDLE(192000,"mp3"), HIGH(320000,"mp3");

		private int bitrate;
		private String codec;

		private AudioQualityFeature() {
			
		}
		
		private AudioQualityFeature(int bitrate,String codec) {
			this.bitrate = bitrate;
			this.codec = codec;
		}

		/**
		 * Returns the bitrate given at construction, for example 64000 for LOW and 320000 for
		 * HIGH.
		 */
		public int getQuality() {
			return bitrate;
		}
	}

	/**
	 * Entries follow the enum's declaration order, so index i matches
	 * AudioQualityFeature.values()[i] and an ordinal can index this array directly.
	 */
	public static final AudioQuality[] audioQualities = {
			AudioQuality.createAudioQuality(AudioQualityFeature.LOW.bitrate,AudioQualityFeature.LOW.codec),
			AudioQuality.createAudioQuality(AudioQualityFeature.MIDDLE.bitrate,AudioQualityFeature.MIDDLE.codec),
			AudioQuality.createAudioQuality(AudioQualityFeature.HIGH.bitrate,AudioQualityFeature.HIGH.codec)
			};
}
