/*
 * Parses a JSON ad response from a stream into one DataNTSSP object that this parser keeps and
 * reuses across calls. parseCommon handles the shared fields first, and the ad fields are copied
 * only when the error code is "0". getData returns that same object, so it always reflects the
 * latest parse.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.data.DataNTSSP;

import java.io.InputStream;

import org.json.JSONObject;

public class ParserSSP extends ParserNTCommonResponse {

	private DataNTSSP data;
	
	@Override
	public boolean parse(Context context, InputStream is) throws Exception {
		boolean dataValid = false;

		// The object is reset rather than replaced, so a reference taken earlier from getData sees
		// the new values.
		if(data == null) {
			data = new DataNTSSP();
		} else {
			data.reset();
		}

		String jsonToString = readStream(is);
		MzLog.logTrace("jsonToString : " + jsonToString);
		
		final JSONObject json = new JSONObject(jsonToString);
		
		if(parseCommon(json, data)) {
			if(data.getErrorCode().equalsIgnoreCase("0")) {
				data.setAdPdAttr(getStringOrEmpty(json, "ad_pd_attr"));
				data.setCodeType(getStringOrEmpty(json, "code_type"));
				data.setImgPath(getStringOrEmpty(json, "img_path"));
				data.setLandingUrl(getStringOrEmpty(json, "landing_url"));
				data.setWidth(getStringOrEmpty(json, "width"));
				data.setHeight(getStringOrEmpty(json, "height"));
				data.setSspImp(getStringOrEmpty(json, "ssp_imp"));
				data.setDspImp(getStringOrEmpty(json, "dsp_imp"));
				data.setSspClick(getStringOrEmpty(json, "ssp_click"));
				data.setChkSspClick(DataNTSSP.SSPCLICK.OFF);
				data.setDspClick(getStringOrEmpty(json, "dsp_click"));
				data.setHtml(getStringOrEmpty(json, "html"));
				data.setAdm(getStringOrEmpty(json, "adm"));

				// bg_color is read only when ad_pd_attr equals "1", ignoring case.
				if(data.getAdPdAttr() != null && !"".equals(data.getAdPdAttr()) && data.getAdPdAttr().equalsIgnoreCase("1")) {
					data.setBgColor(getStringOrEmpty(json, "bg_color"));
				}
			}
			// This is set whenever parseCommon succeeds, even for a non-"0" error code, so callers
			// must check the error code too.
			dataValid = true;
		}
		return dataValid;
	}

	@Override
	public Object getData() {
		return data;
	}
	
}
