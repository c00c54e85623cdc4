/*
 * Turns a banner-ad JSON response into a DataNTBanner. parse reads the whole stream, takes the
 * "adsinfo" object, copies its common and banner-level fields, and builds one DataBannerAD per
 * element of its "ad" array. getData returns the same DataNTBanner, which this parser reuses and
 * resets on every call, so a caller holding an earlier result sees it change.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.data.DataBannerAD;
import com.brilavik.common.network.data.DataListBannerAD;
import com.brilavik.common.network.data.DataNTBanner;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 베너광고 파서
 *
 */
public class ParserBanner extends ParserNTCommonResponse{

	/**
	 * Null before the first parse. It is created then and reset, not replaced, on later calls.
	 */
	private DataNTBanner banner;
	
	/* 
	 * parsing json data to banner data
	 */
	@Override
	public boolean parse(Context context, InputStream inputStream) throws Exception {
		boolean isResult = false;
		
		if (banner == null) {
			banner = new DataNTBanner();
		} else {
			banner.reset();
		}
		
		String jsonString = readStream(inputStream);
		MzLog.logTrace("jsonToString : "+ jsonString);
		
		
		
		// Invalid JSON text makes the JSONObject constructor throw out of parse. A missing or null
		// "adsinfo" gives null here and a false result. A non-object "adsinfo" makes getJSONObject
		// throw.
		JSONObject jsonObject = getObjectOrNull(new JSONObject(jsonString), "adsinfo");
		
		if(jsonObject != null && !"".equals(jsonObject)) 
		{
			
			// Fills the inherited version and error_code fields after clearing them.
			isResult = parseCommon(jsonObject, banner);
			
			banner.setRotateTime(getStringOrEmpty(jsonObject, "rotatetime"));
			banner.setRequestId(getStringOrEmpty(jsonObject, "request_id"));
			banner.setAdType(getStringOrEmpty(jsonObject, "ad_type"));
			banner.setUseSsp(getStringOrEmpty(jsonObject, "use_ssp"));
			banner.setProductType(getStringOrEmpty(jsonObject, "product_type"));
			banner.setProductAttr(getStringOrEmpty(jsonObject, "product_attr"));
			banner.setProduct(getStringOrEmpty(jsonObject, "product"));
			banner.setAdCount(getStringOrEmpty(jsonObject, "ad_count"));
			
			// A missing or null "ad" gives null, but an empty list is still attached below, so the
			// banner gets a list with zero ads rather than none.
			JSONArray jsonArray = getArrayOrNull(jsonObject, "ad");

			DataListBannerAD listBannerAD = new DataListBannerAD();
			if(jsonArray != null)
			{
				int sectionCount = jsonArray.length();
				if(sectionCount > 0)
				{
					for(int i=0 ; i<sectionCount ; i++)
					{
						// jsonObject is reassigned to the current element. All "adsinfo" fields
						// were read before the loop, so nothing after it needs the outer object.
						jsonObject = getObjectAt(jsonArray, i);
						
						DataBannerAD bannerAD = new DataBannerAD();
						bannerAD.setCmpNo(getStringOrEmpty(jsonObject, "cmp_no"));
						// The "ad_group_no" value is stored as the ad category.
						bannerAD.setAdCategory(getStringOrEmpty(jsonObject, "ad_group_no"));
						bannerAD.setAdNo(getStringOrEmpty(jsonObject, "ad_no"));
						bannerAD.setImgPath(getStringOrEmpty(jsonObject, "img_path"));
						bannerAD.setImgName(getStringOrEmpty(jsonObject, "img_name"));
						bannerAD.setClickOption(getStringOrEmpty(jsonObject, "click_option"));
						bannerAD.setClickActionType(getStringOrEmpty(jsonObject, "click_action_type"));
						bannerAD.setLandingUrl(getStringOrEmpty(jsonObject, "landing_url"));
						bannerAD.setBgColor(getStringOrEmpty(jsonObject, "bg_color"));
						bannerAD.setWidth(getStringOrEmpty(jsonObject, "width"));
						bannerAD.setHeight(getStringOrEmpty(jsonObject, "height"));
						bannerAD.setEndDatetime(getStringOrEmpty(jsonObject, "end_datetime"));
						bannerAD.setImpressionApi(getStringOrEmpty(jsonObject, "impression_api"));
						bannerAD.setClickApi(getStringOrEmpty(jsonObject, "click_api"));
						bannerAD.setClickTrackingApi(getStringOrEmpty(jsonObject, "click_tracking_api"));
						bannerAD.setHtml(getStringOrEmpty(jsonObject, "html"));
						
						listBannerAD.addAd(bannerAD);
					}
					
				}
			}
			
			banner.setBannerList(listBannerAD);
			
			MzLog.logMessage(banner.toString());
			// Success depends only on "adsinfo" being present. An empty or absent ad array still
			// returns true.
			isResult = true;
		}
		else
		{
			// getData still returns the banner in its reset state after a false result.
			isResult = false;
			MzLog.logMessage(banner.toString());
		}
		
		
		
		return isResult; 
	}

	/* 
	 * return banner data object
	 */
	@Override
	public Object getData() {
		return banner;
	}
	

}
