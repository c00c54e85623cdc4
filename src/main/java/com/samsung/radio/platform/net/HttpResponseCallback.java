package com.samsung.radio.platform.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * HttpResponseCallback
 * <p>
 * Interface class that is implemented for callback notifications.
 * </p>
 */
public interface HttpResponseCallback {
	/**
	 * Called when an HTTP response has been processed.
	 * 
	 * @param inputStream
	 *            The processed response stream.
	 * @param statusCode
	 *            The HTTP status code for the request.
	 * @param headers
	 *            The headers for the request.
	 * @param request
	 *            The original request.
	 */
	public void handleHttpResponse(InputStream inputStream, int statusCode, @SuppressWarnings("rawtypes") Map headers, HttpRequest request) throws IOException;

	/**
	 * Called when an exception occurred while processing an HTTP response.
	 * 
	 * @param exception
	 *            The exception that occurred.
	 * @param request
	 *            The same request object passed in.
	 */
	public void handleHttpResponseException(Exception exception, HttpRequest request);
}
