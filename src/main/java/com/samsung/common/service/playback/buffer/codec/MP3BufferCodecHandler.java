/*
 * Handler for "mp3" that runs the shared byte scan to reach the first frame header and builds an
 * MP3Codec for header detection and padding frames; its getAudioCodec returns the same inherited
 * field as the base method.
 */
package com.samsung.common.service.playback.buffer.codec;

import com.samsung.common.service.playback.codec.IAudioCodec;
import com.samsung.common.service.playback.codec.MP3Codec;

import java.io.InputStream;

public class MP3BufferCodecHandler extends AbsBufferCodecHandler {

	@Override
	public String getFormatName() {
		return "mp3";
	}

	@Override
	public String getExtension() {
		return "mp3";
	}

	@Override
	public int skipToHeader(InputStream in, IBufferStreamWriter writer) {
		return skipMediaRawData(in, writer);
	}

	@Override
	public IAudioCodec getAudioCodec() {
		return audioCodec;
	}

	@Override
	public IAudioCodec createCodec() {
		return new MP3Codec();
	}

}
