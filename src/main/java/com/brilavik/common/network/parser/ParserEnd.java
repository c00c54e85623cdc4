/*
 * Turns an end-ad JSON response into a DataNTEnd. It follows the same steps as the banner parser
 * without a rotation time: read the stream, take "adsinfo", copy the common and top-level fields,
 * and build one DataIEndAD per "ad" element into a DataListEndAD. One DataNTEnd is kept across
 * calls and reset each time. getData returns it whether or not the last parse succeeded.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.data.DataIEndAD;
import com.brilavik.common.network.data.DataListEndAD;
import com.brilavik.common.network.data.DataNTEnd;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 엔드광고 파서
 *
 */
public class ParserEnd extends ParserNTCommonResponse{

	/**
	 * Created on the first parse; later parses reset it in place.
	 */
	private DataNTEnd end;
	
	/* 
	 * parsing json data to end data
	 */
	@Override
	public boolean parse(Context context, InputStream inputStream)
			throws Exception {
		boolean isResult = false;
		
		if (end == null) {
			end = new DataNTEnd();
		} else {
			end.reset();
		}
		
		String jsonString = readStream(inputStream);
		MzLog.logTrace("jsonToString : "+ jsonString);
		
		// adsinfo
		JSONObject jsonObject = getObjectOrNull(new JSONObject(jsonString), "adsinfo");
		
		// Reached only when "adsinfo" exists and is a non-null object. Malformed JSON throws
		// before this point.
		if(jsonObject != null && !"".equals(jsonObject))
		{
			isResult = parseCommon(jsonObject, end);
			
			end.setRequestId(getStringOrEmpty(jsonObject, "request_id"));
			end.setAdType(getStringOrEmpty(jsonObject, "ad_type"));
			end.setUseSsp(getStringOrEmpty(jsonObject, "use_ssp"));
			end.setProductType(getStringOrEmpty(jsonObject, "product_type"));
			end.setProductAttr(getStringOrEmpty(jsonObject, "product_attr"));
			end.setProduct(getStringOrEmpty(jsonObject, "product"));
			end.setAdCount(getStringOrEmpty(jsonObject, "ad_count"));
			
			// ad
			JSONArray jsonArray = getArrayOrNull(jsonObject, "ad");

			// Built even when "ad" is missing, so the end data gets an empty list instead of none.
			DataListEndAD listEndAd = new DataListEndAD();
			if(jsonArray != null)
			{
				int endAdCount = jsonArray.length();
				if(endAdCount > 0)
				{
					for(int i=0 ; i<endAdCount; i++)
					{
						
						// Overwrites jsonObject with the current ad. The top-level fields are
						// already copied, so the loss of the "adsinfo" reference is harmless.
						jsonObject = getObjectAt(jsonArray, i);
						
						DataIEndAD endAD = new DataIEndAD();
						endAD.setCmpNo(getStringOrEmpty(jsonObject, "cmp_no"));
						// The "ad_group_no" value is stored as the ad category.
						endAD.setAdCategory(getStringOrEmpty(jsonObject, "ad_group_no"));
						endAD.setAdNo(getStringOrEmpty(jsonObject, "ad_no"));
						endAD.setImgPath(getStringOrEmpty(jsonObject, "img_path"));
						endAD.setImgName(getStringOrEmpty(jsonObject, "img_name"));
						endAD.setClickOption(getStringOrEmpty(jsonObject, "click_option"));
						endAD.setClickActionType(getStringOrEmpty(jsonObject, "click_action_type"));
						endAD.setLandingUrl(getStringOrEmpty(jsonObject, "landing_url"));
						endAD.setBgColor(getStringOrEmpty(jsonObject, "bg_color"));
						endAD.setWidth(getStringOrEmpty(jsonObject, "width"));
						endAD.setHeight(getStringOrEmpty(jsonObject, "height"));
						endAD.setEndDatetime(getStringOrEmpty(jsonObject, "end_datetime"));
						endAD.setImpressionApi(getStringOrEmpty(jsonObject, "impression_api"));
						endAD.setClickApi(getStringOrEmpty(jsonObject, "click_api"));
						endAD.setClickTrackingApi(getStringOrEmpty(jsonObject, "click_tracking_api"));
						endAD.setHtml(getStringOrEmpty(jsonObject, "html"));
						listEndAd.addAd(endAD);
					}
					
				}
			}
			
			end.setAdList(listEndAd);
			
			MzLog.logMessage(end.toString());
			
			// A missing or empty ad array still counts as success.
			isResult = true;
		}
		else
		{
			// The reset object stays available through getData after a false result.
			isResult = false;
			MzLog.logMessage(end.toString());
		}
		
		return isResult; 
	}
	

	/* 
	 * return end data object
	 */
	@Override
	public Object getData() {

		return end;
	}
	

}
