/*
 * Request that stores the given context, message and URL and parses its response with a new
 * ParserBanner.
 */
package com.brilavik.common.network.request;

import android.content.Context;
import android.os.Message;

import com.brilavik.common.network.parser.ParserBanner;

public class RequestBanner extends RequestNTCommon{
	public RequestBanner(Context context, String url, Message message) {
		setContext(context);
		setMessage(message);
		setUrl(url);
		setParser(new ParserBanner());
	}
}
