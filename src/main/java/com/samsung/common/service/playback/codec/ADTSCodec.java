/*
 * Finds where the first ADTS frame header starts in a byte buffer.
 */
package com.samsung.common.service.playback.codec;

/**
 * Finds ADTS frame sync words; frames and containers are null as in M4ACodec.
 */
public class ADTSCodec implements IAudioCodec {

	@Override
	public int findHeaderOffset(byte[] b) {
		for (int i = 0; i < b.length - 1; i++) {
			// Needs 0xFFF plus zero layer bits, so FF F1 and FF F9 both match. The loop stops one
			// byte early to keep b[i + 1] in bounds.
			if ((b[i] & 0xFF) == 0xFF && (b[i + 1] & 0xF6) == 0xF0) {
				return i;
			}
		}
		return -1;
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
