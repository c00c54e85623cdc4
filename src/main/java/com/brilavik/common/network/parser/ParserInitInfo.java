/*
 * Reads an initialization-info JSON response into a DataNTInitInfo. The version, package-target
 * settings, config period and interval are copied as strings from the "init_info" object, with ""
 * for any missing or null key. One instance is kept and reset on each call.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.data.DataNTInitInfo;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 
 * 초기화정보 파서
 *
 */
public class ParserInitInfo extends ParserNTCommonResponse{

	private DataNTInitInfo initInfo;
	

	/* 
	 * parsing json data to initInfo data
	 */
	@Override
	public boolean parse(Context context, InputStream inputStream) throws Exception {

		boolean isResult = false;
		
		if (initInfo == null) {
			initInfo = new DataNTInitInfo();
		} else {
			initInfo.reset();
		}
		String jsonString = readStream(inputStream);
		MzLog.logTrace("jsonToString : "+ jsonString);
		
		// An absent or null "init_info" leaves the reset object and returns false. Invalid JSON
		// throws out of parse.
		JSONObject jsonObject = getObjectOrNull(new JSONObject(jsonString), "init_info");
		
		if(jsonObject != null) 
		{
			initInfo.setVersion(getStringOrEmpty(jsonObject , "version"));
			initInfo.setPkgTargetUse(getStringOrEmpty(jsonObject , "pkg_target_use"));
			initInfo.setPkgTargetInfoVer(getStringOrEmpty(jsonObject , "pkg_target_info_ver"));
			initInfo.setPkgTargetPeriod(getStringOrEmpty(jsonObject , "pkg_target_period"));
			initInfo.setConfPeriod(getStringOrEmpty(jsonObject , "conf_period"));
			initInfo.setAbInterval(getStringOrEmpty(jsonObject , "ab_interval"));
			
			MzLog.logMessage(initInfo.toString());
			isResult = true;
		}
		
		return isResult; 
		
	}
	
	/* 
	 * return initInfo Object   
	 */
	@Override
	public Object getData() {
		return initInfo;
	}
	
	
}
