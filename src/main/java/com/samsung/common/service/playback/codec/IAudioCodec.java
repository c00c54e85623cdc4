/*
 * Codec contract used by the buffer handlers: locate a frame header inside a byte array, read
 * frames from a position, and open a container reporting duration and bitrate.
 */
package com.samsung.common.service.playback.codec;

public interface IAudioCodec {
	int findHeaderOffset(byte[] b);

	AudioFrames readFrames(long readPosition, int bufLen);

	IAudioContainer openContainer(String path, int duration);
	
	public interface IAudioContainer {
		public int getDuration();

		public int getBitrate();
	}

	public static class AudioFrames {
		private byte[] data;
		@SuppressWarnings("unused")
		private int offset;
		@SuppressWarnings("unused")
		private int length;

		private AudioFrames() {}

		/**
		 * Stores the array reference as given; only data can be read back, so callers get the
		 * whole array whatever offset and length were passed.
		 */
		public static AudioFrames create(byte[] data, int offset, int len) {
			AudioFrames dst = new AudioFrames();
			dst.data = data;
			dst.offset = offset;
			dst.length = len;
			return dst;
		}

		public byte[] getData() {
			return data;
		}
	}
}
