/*
 * Parses a video-ad JSON response shaped like a VAST document into a DataNTMovie. Each element of
 * the "vast" object's "ad" array becomes a DataMovieAD. Its fields come from nested objects:
 * inline, adsystem, extensions, creatives.creative.linear and, under linear, trackingevents,
 * videoclicks and mediafiles. Each level is checked for presence and non-null first, so a missing
 * branch just leaves those fields unset. Only one creative and one media file object are read per
 * ad, while tracking entries come from an array. The DataNTMovie is reused across calls and reset
 * first.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.data.DataMovieAD;
import com.brilavik.common.network.data.DataNTMovie;
import com.brilavik.common.network.data.DataTracking;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 동영상광고 파서
 *
 */
public class ParserMovie extends ParserNTCommonResponse{

	/**
	 * Created once, then reset on each parse. getData returns this same object.
	 */
	private DataNTMovie movie;
	
	/* 
	 * parsing json data to movie data
	 */
	@Override
	public boolean parse(Context context, InputStream inputStream) throws Exception {
		
		// Starts true, unlike the other parsers, and becomes false only when "vast" is missing. An
		// absent or empty ad list still succeeds.
		boolean isResult = true;
		
		if (movie == null) {
			movie = new DataNTMovie();
		} else {
			movie.reset();
		}
		
		String jsonString = readStream(inputStream);
		MzLog.logTrace("jsonToString : "+ jsonString);
		
		JSONObject jsonObject = getObjectOrNull(new JSONObject(jsonString), "vast");
		
		if(jsonObject != null && !"".equals(jsonObject)) 
		{
			movie.setVersion(getStringOrEmpty(jsonObject, "version"));
			
			JSONArray arrayAds = getArrayOrNull(jsonObject, "ad");

			if(arrayAds != null)
			{
				int adCount = arrayAds.length();
				if(adCount > 0 )
				{
					for(int i=0 ; i<adCount ; i++)
					{
						// jsonObject now refers to the ad element, and below it to that ad's
						// "inline" object. The "vast" version was already read, so the outer
						// object is no longer needed.
						jsonObject = getObjectAt(arrayAds, i);
						
						DataMovieAD movieAD = new DataMovieAD();
						movieAD.setId(getStringOrEmpty(jsonObject, "id"));
						movieAD.setSequence(getStringOrEmpty(jsonObject, "sequence"));
						
						// Without a non-null "inline", the ad is still added with only id and
						// sequence set.
						if(hasKey(jsonObject, "inline") && hasNonNull(jsonObject, "inline"))
						{
							// If "inline" is not a JSON object, getJSONObject throws and the whole
							// parse fails.
							jsonObject = getObjectOrNull(jsonObject, "inline");

							// adsystem
							if(hasKey(jsonObject, "adsystem") && hasNonNull(jsonObject, "adsystem")) 
							{
								JSONObject objectAdSystem = getObjectOrNull(jsonObject, "adsystem");

								// Only the version is taken from adsystem.
								movieAD.setAdsystemVersion(getStringOrEmpty(objectAdSystem, "version"));
							}

							movieAD.setAdTitle(getStringOrEmpty(jsonObject, "adtitle"));

							// extensions
							if(hasKey(jsonObject, "extensions") && hasNonNull(jsonObject, "extensions")) 
							{
								JSONObject objectExtensions = getObjectOrNull(jsonObject, "extensions");

								movieAD.setRequestId(getStringOrEmpty(objectExtensions, "requestid"));
							}
							
							
							movieAD.setError(getStringOrEmpty(jsonObject, "error"));
							
							movieAD.setImpression(getStringOrEmpty(jsonObject, "impression"));
							
							
							// creatives
							if(hasKey(jsonObject, "creatives") && hasNonNull(jsonObject, "creatives")) 
							{
								JSONObject objectCreatives = getObjectOrNull(jsonObject, "creatives");

								if(hasKey(objectCreatives, "creative") && hasNonNull(objectCreatives, "creative")) 
								{
									// "creative" is read as one object. If the value is an array,
									// getJSONObject throws.
									JSONObject creativeObject = getObjectOrNull(objectCreatives, "creative");
									
									movieAD.setCreativeId(getStringOrEmpty(creativeObject, "id"));
									movieAD.setCreativeSequence(getStringOrEmpty(creativeObject, "sequence"));
									
									if(hasKey(creativeObject, "linear") && hasNonNull(creativeObject, "linear")) 
									{
										JSONObject linearObject = getObjectOrNull(creativeObject, "linear");

										movieAD.setSkipoffset(getStringOrEmpty(linearObject, "skipoffset"));
										movieAD.setDuration(getStringOrEmpty(linearObject, "duration"));
										
										
										// trackingevents
										if(hasKey(linearObject, "trackingevents") && hasNonNull(linearObject, "trackingevents")) 
										{
											JSONObject trackingEventsObject = getObjectOrNull(linearObject, "trackingevents");

											if(hasKey(trackingEventsObject, "tracking") && hasNonNull(trackingEventsObject, "tracking")) 
											{
												JSONArray trackingArray = getArrayOrNull(trackingEventsObject, "tracking");
												
												if(trackingArray != null) {
													int trackingCount = trackingArray.length();
													
													if(trackingCount >0) {
														for(int trackingCnt = 0 ; trackingCnt<trackingCount ; trackingCnt++) {
															
															DataTracking dataTracking = new DataTracking();
															JSONObject trackingObject = getObjectAt(trackingArray, trackingCnt);
															
															dataTracking.setEvent(getStringOrEmpty(trackingObject, "event"));
															dataTracking.setEventTraking(getStringOrEmpty(trackingObject, "event_traking"));
															dataTracking.setOffset(getStringOrEmpty(trackingObject, "offset"));
															// The comparison ignores case. "skip" or "SKIP"
															// gives active false. Any other event, including the
															// "" that a missing key produces, gives active true.
															if(!"skip".equalsIgnoreCase(dataTracking.getEvent())) {
																dataTracking.setActive(true);
															}else
															{
																dataTracking.setActive(false);
															}
															dataTracking.setSent(false);
															movieAD.addTracking(dataTracking);
														}
													}
												}
											}
										}
										
										// videoclicks
										if(hasKey(linearObject, "videoclicks") && hasNonNull(linearObject, "videoclicks")) 
										{
											JSONObject videoClicksObject = getObjectOrNull(linearObject, "videoclicks");
											
											movieAD.setClickthrough(getStringOrEmpty(videoClicksObject, "clickthrough"));
											movieAD.setClicktracking(getStringOrEmpty(videoClicksObject, "clicktracking"));
											movieAD.setOffset(getStringOrEmpty(videoClicksObject, "offset"));
										}
										
										
										// mediafiles
										if(hasKey(linearObject, "mediafiles") && hasNonNull(linearObject, "mediafiles")) 
										{
											JSONObject mediafilesObject = getObjectOrNull(linearObject, "mediafiles");

											if(hasKey(mediafilesObject, "mediafile") && hasNonNull(mediafilesObject, "mediafile")) 
											{
												// Only a single mediafile object is read. Its source
												// comes from the "mediafile_src" key.
												JSONObject objectMediaFile = getObjectOrNull(mediafilesObject, "mediafile");

												movieAD.setDelivery(getStringOrEmpty(objectMediaFile, "delivery"));
												movieAD.setType(getStringOrEmpty(objectMediaFile, "type"));
												movieAD.setWidth(getStringOrEmpty(objectMediaFile, "width"));
												movieAD.setHeight(getStringOrEmpty(objectMediaFile, "height"));
												movieAD.setBitrate(getStringOrEmpty(objectMediaFile, "bitrate"));
												movieAD.setMediafileSrc(getStringOrEmpty(objectMediaFile, "mediafile_src"));
											}
										}
										
									}
									
									
								}
							}
						}
						
						// Added in array order whether or not any nested branch was found.
						movie.addMovie(movieAD);
					}
					
				}
			}
			
			MzLog.logMessage(movie.toString());
		}
		else
		{
			// With no "vast", the reset movie is logged and still returned by getData.
			isResult = false;
			MzLog.logMessage(movie.toString());
		}

		return isResult; 
	}


	/* 
	 * return movie Object   
	 */
	@Override
	public Object getData() {

		return movie;
	}
	

}
