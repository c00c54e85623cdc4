/*
 * Handler for "m4a". Its header scan consumes nothing and returns 0, and its M4ACodec returns no
 * frames, so silent padding always reports false here.
 */
package com.samsung.common.service.playback.buffer.codec;

import com.samsung.common.service.playback.codec.IAudioCodec;
import com.samsung.common.service.playback.codec.M4ACodec;

import java.io.InputStream;

public class M4ABufferCodecHandler extends AbsBufferCodecHandler {

	@Override
	public String getFormatName() {
		return "m4a";
	}

	@Override
	public String getExtension() {
		return "m4a";
	}

	@Override
	public int skipToHeader(InputStream in, IBufferStreamWriter writer) {
		return 0;
	}

	@Override
	public IAudioCodec createCodec() {
		return new M4ACodec();
	}

}
