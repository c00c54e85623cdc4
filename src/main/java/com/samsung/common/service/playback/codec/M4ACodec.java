/*
 * Codec stub: the header offset is always 0, and frame reading and container opening both return
 * null.
 */
package com.samsung.common.service.playback.codec;

public class M4ACodec implements IAudioCodec {

	@Override
	public int findHeaderOffset(byte[] b) {
		return 0;
	}

	@Override
	public AudioFrames readFrames(long readPosition, int bufLen) {
		return null;
	}

	@Override
	public IAudioContainer openContainer(String path, int duration) {
		return null;
	}

}
