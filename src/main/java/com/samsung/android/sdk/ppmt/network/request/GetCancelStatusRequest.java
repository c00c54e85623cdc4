/*
 * Describes a body-less GET that asks for the marketing status of one mid under one appid.
 */
package com.samsung.android.sdk.ppmt.network.request;

import com.android.volley.Request;
import com.samsung.android.sdk.ppmt.exception.PpmtInternalException.InvalidDataException;
import com.samsung.android.sdk.ppmt.network.NetworkParameter;

public class GetCancelStatusRequest extends NetworkRequest {
	private String mMid = null;
	private String mAppid = null;

	public GetCancelStatusRequest(String mid, String appid) {
		mMid = mid;
		mAppid = appid;
	}

	@Override
	public String getServerUrl() {
		// The path is the status URI followed by appid and then mid, for example
		// ".../<appid>/<mid>". Neither value is checked, so a null one becomes the text "null".
		return NetworkParameter.PPMT_SERVER + NetworkParameter.MARKETING_STATUS_URI + "/" + mAppid + "/" + mMid;
	}

	@Override
	public String getRequestBody() throws InvalidDataException {
		return null;
	}

	@Override
	public int getRequestMethod() {
		return Request.Method.GET;
	}

}
