/*
 * Describes a POST to whatever URL the caller passes in, sent without a body; getServerUrl returns
 * that URL unchanged.
 */
package com.samsung.android.sdk.ppmt.network.request;

import com.android.volley.Request;
import com.samsung.android.sdk.ppmt.exception.PpmtInternalException.InvalidDataException;

public class ApiCardActionRequest extends NetworkRequest {
	private final String mApiUrl;
	
	public ApiCardActionRequest(String apiUrl) {
		this.mApiUrl = apiUrl;
	}
	
	@Override
	public String getServerUrl() {
		return mApiUrl;
	}

	@Override
	public String getRequestBody() throws InvalidDataException {
		// Always null, so the request carries no payload.
		return null;
	}

	@Override
	public int getRequestMethod() {
		return Request.Method.POST;
	}
}
