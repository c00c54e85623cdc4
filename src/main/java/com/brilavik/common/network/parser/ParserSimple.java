/*
 * Parser that never reads the stream, always reports success, and returns a new empty Object as
 * its data.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import java.io.InputStream;

public class ParserSimple extends ParserNTCommonResponse {
	

	@Override
	public boolean parse(Context context, InputStream is) throws Exception {
		boolean dataValid = true;
		return dataValid;
	}

	@Override
	public Object getData() {
		return new Object();
	}
	
}
