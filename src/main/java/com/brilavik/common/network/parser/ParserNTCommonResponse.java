/*
 * Provides parseCommon to parsers whose data extends DataNTCommon. It clears the common fields,
 * then copies "version" and "error_code" as strings, and returns false only for a null JSON
 * object.
 */
package com.brilavik.common.network.parser;

import com.brilavik.common.network.data.DataNTCommon;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParserNTCommonResponse extends ParserNTCommon {

	protected boolean parseCommon(JSONObject jsonObject, DataNTCommon common) throws JSONException {
		boolean returnValue = false;
		
		common.resetCommonFields();
	
		if(jsonObject != null) {
			common.setVersion(getStringOrEmpty(jsonObject, "version"));
			common.setErrorCode(getStringOrEmpty(jsonObject, "error_code"));
			returnValue = true;
		}
	
		return returnValue;
	}
}
