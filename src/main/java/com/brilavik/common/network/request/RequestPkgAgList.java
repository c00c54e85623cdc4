/*
 * Request that stores the given context, message and URL and hands its response to a new
 * ParserPkgAgList.
 */
package com.brilavik.common.network.request;

import android.content.Context;
import android.os.Message;

import com.brilavik.common.network.parser.ParserPkgAgList;

public class RequestPkgAgList extends RequestNTCommon{
	public RequestPkgAgList(Context context, String url, Message message) {
		setContext(context);
		setMessage(message);
		setUrl(url);
		setParser(new ParserPkgAgList());
	}
}
