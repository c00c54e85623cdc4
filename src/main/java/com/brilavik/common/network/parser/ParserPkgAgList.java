/*
 * Parses a package-list JSON response into a DataNTPkgAgList. The "pkginfo" object supplies
 * version, error code and section count. Each "section" element becomes a DataSection, and each of
 * that section's "ad" elements becomes a DataAD with its group number and package target and
 * filter strings. The full response text is stored as package info. One DataNTPkgAgList is reused
 * and reset on each call.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.data.DataAD;
import com.brilavik.common.network.data.DataListAD;
import com.brilavik.common.network.data.DataListSection;
import com.brilavik.common.network.data.DataNTPkgAgList;
import com.brilavik.common.network.data.DataSection;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * SSP패키지 파서
 *
 */
public class ParserPkgAgList extends ParserNTCommonResponse{

	private DataNTPkgAgList pkgAgList;

	
	/* 
	 * parsing json data to pkgAgList data
	 */
	@Override
	public boolean parse(Context context, InputStream inputStream) throws Exception {
		boolean isResult = false;
		
		if (pkgAgList == null) {
			pkgAgList = new DataNTPkgAgList();
		} else {
			pkgAgList.reset();
		}
		
		String jsonString = readStream(inputStream);
		MzLog.logTrace("jsonToString : "+ jsonString);
		
		JSONObject jsonObject = getObjectOrNull(new JSONObject(jsonString), "pkginfo");
		
		// This runs after the text has parsed as a JSON object but before "pkginfo" is checked, so
		// the raw text is kept even when the result is false.
		pkgAgList.setPackageInfo(jsonString);
		
		if(jsonObject != null && !"".equals(jsonObject)) 
		{
			
			// DataNTPkgAgList implements only IData, so these fields are copied directly rather
			// than through parseCommon.
			pkgAgList.setVersion(getStringOrEmpty(jsonObject, "version"));
			pkgAgList.setErrorCode(getStringOrEmpty(jsonObject, "error_code"));
			pkgAgList.setSectionCount(getStringOrEmpty(jsonObject, "section_count"));
			
			JSONArray jsonArray = getArrayOrNull(jsonObject, "section");

			DataListSection listSection = new DataListSection();
			if(jsonArray != null)
			{
				int sectionCount = jsonArray.length();
				if(sectionCount > 0)
				{
					for(int i=0 ; i<sectionCount ; i++)
					{
						DataSection section = new DataSection(); 
						
						if(section != null)
						{
							// jsonObject now refers to the section, and inside the ad loop to each
							// ad. All section fields are read before the ad loop reassigns it.
							jsonObject = getObjectAt(jsonArray, i);
							
							section.setPublisherNo(getStringOrEmpty(jsonObject, "publisher_no"));
							section.setMediaNo(getStringOrEmpty(jsonObject, "media_no"));
							section.setSectionNo(getStringOrEmpty(jsonObject, "section_no"));
							section.setAdCount(getStringOrEmpty(jsonObject, "ad_count"));
							
							// ad
							JSONArray adArray = getArrayOrNull(jsonObject, "ad");
							
							DataListAD listAd = new DataListAD();
							
							if(adArray != null)
							{
								int adCount = adArray.length();
								
								if(adCount > 0 )
								{
									for(int adCnt = 0 ; adCnt<adCount ; adCnt++)
									{
										jsonObject = getObjectAt(adArray, adCnt);
										if(jsonObject != null)
										{
											DataAD ad = new DataAD();
											ad.setAdGroupNo(getStringOrEmpty(jsonObject, "ad_group_no"));
											ad.setPkgTarget(getStringOrEmpty(jsonObject, "pkg_target"));
											ad.setPkgTargetList(getStringOrEmpty(jsonObject, "pkg_target_list"));
											ad.setPkgFilter(getStringOrEmpty(jsonObject, "pkg_filter"));
											ad.setPkgFilterList(getStringOrEmpty(jsonObject, "pkg_filter_list"));
											
											listAd.addAd(ad);
										}
										
									}
									
								}
							}
							
							// Each section gets its own list, which is empty when "ad" is missing
							// or null.
							section.setListAD(listAd);
							
						}
						
						listSection.addSection(section);
					}
					
				}
			}
			
			
			// Replaces the list that reset emptied. A caller still holding the old DataListSection
			// sees it empty.
			pkgAgList.setListSection(listSection);
			
			
			MzLog.logMessage(pkgAgList.toString());
			// Success needs only "pkginfo"; zero sections still return true.
			isResult = true;
		}
		else
		{
			
			MzLog.logMessage(pkgAgList.toString());
		}
		
		return isResult; 
	}
	
	
	/* 
	 * return pkgAgList data object
	 */
	@Override
	public Object getData() {
		return pkgAgList;
	}
	

}
