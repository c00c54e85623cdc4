/*
 * Contract for format-specific buffer handlers: format name and file extension, the codec in use,
 * a header scan that forwards data to an IBufferStreamWriter and returns bytes consumed, silent
 * padding into a file, and a callback for a missing header.
 */
package com.samsung.common.service.playback.buffer.codec;

import com.samsung.common.service.playback.codec.IAudioCodec;

import java.io.InputStream;

public interface IBufferCodecHandler {

	public interface IBufferStreamWriter {
		public void write(byte[] data, int offset, int len, boolean emptyOverflowBuffer);
	}

	public interface IBufferCodecCallback {
		public void onHeaderNotFound();
	}

	String getFormatName();

	IAudioCodec getAudioCodec();
	
	String getExtension();
	
	int skipToHeader(InputStream in, IBufferStreamWriter writer);
	
	boolean fillSilentPadding(String filePath, int offset, int padingSize, long readPosition);
	
	void setCallback(IBufferCodecCallback callback);
}
