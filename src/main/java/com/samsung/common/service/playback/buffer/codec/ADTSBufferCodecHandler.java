/*
 * Handler for the "aac" format. It finds the first frame header with the shared byte scan and
 * supplies an ADTSCodec for header detection and padding frames.
 */
package com.samsung.common.service.playback.buffer.codec;

import com.samsung.common.service.playback.codec.ADTSCodec;
import com.samsung.common.service.playback.codec.IAudioCodec;

import java.io.InputStream;

public class ADTSBufferCodecHandler extends AbsBufferCodecHandler {

	@Override
	public String getFormatName() {
		return "aac";
	}

	@Override
	public String getExtension() {
		return "aac";
	}

	@Override
	public int skipToHeader(InputStream in, IBufferStreamWriter writer) {
		return skipMediaRawData(in, writer);
	}

	@Override
	public IAudioCodec createCodec() {
		return new ADTSCodec();
	}
}
