/*
 * Request that stores the given context, message and URL and parses its response with a new
 * ParserSSP.
 */
package com.brilavik.common.network.request;

import android.content.Context;
import android.os.Message;

import com.brilavik.common.network.parser.ParserSSP;

public class RequestSSP extends RequestNTCommon{
	public RequestSSP(Context context, String url, Message message) {
		setContext(context);
		setMessage(message);
		setUrl(url);
		setParser(new ParserSSP());
	}
}
