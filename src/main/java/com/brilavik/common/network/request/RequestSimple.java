/*
 * Request whose ParserSimple reports any non-null response stream as a success without reading it.
 */
package com.brilavik.common.network.request;

import android.content.Context;
import android.os.Message;

import com.brilavik.common.network.parser.ParserSimple;

public class RequestSimple extends RequestNTCommon{
	public RequestSimple(Context context, String url, Message message) {
		setContext(context);
		setMessage(message);
		setUrl(url);
		setParser(new ParserSimple());
	}
}
