/*
 * Share event: sends code 1000 with the page, event and referrer page ids and a 24-field payload.
 * After the ten common fields it writes a share platform code, the deep-link action, and the
 * station, target, artist and track ids. These are followed by four seed slots, the referrer
 * field, entry point, offline mode and genre id. The seed list is kept by reference from the
 * constructor and read only while the payload is built.
 */
package com.samsung.common.submitlog.bigdata;

import android.text.TextUtils;

import com.samsung.common.deeplink.common.DeepLinkSeed;
import com.samsung.common.submitlog.bigdata.send.BigDataSender;
import com.samsung.common.util.MilkUtils;

import java.util.ArrayList;

public class BigDataShareEvent extends BigDataBaseEvent {
    final protected String referrerPageId;

    protected ArrayList<DeepLinkSeed> seeds;

    public BigDataShareEvent(String referrerPageId, String pageId, String eventId,  ArrayList<DeepLinkSeed> seeds) {
        super(pageId, eventId);
        this.referrerPageId = referrerPageId;
        this.seeds = seeds;
    }

    @Override
	protected void doSend(BigDataSender sender) throws Exception {
		if (sender != null) {
            String payload = buildPayload();
            sender.logEvent(getEventCode(), pageId, eventId, payload, referrerPageId, params);
		}
	}

	private int getEventCode() {
        return 1000;
    }

    private String buildPayload() {
        StringBuilder builder = new StringBuilder();
        appendFields(builder);
        return builder.toString();
    }
	
	/**
	 * Maps a platform name to a two-digit code, ignoring case. For example, "twitter" gives "02",
	 * while an unknown or empty name keeps "00".
	 */
	private String getSharePlatformCode(String shareAppCode) {

        String defaultPlatform = "00";

        if("KakaoTalk".equalsIgnoreCase(shareAppCode)){
            defaultPlatform = "01";
        }
        else if("Twitter".equalsIgnoreCase(shareAppCode)){
            defaultPlatform = "02";
        }
        else if("LINE".equalsIgnoreCase(shareAppCode)){
            defaultPlatform = "03";
        }
        else if("KakaoStory".equalsIgnoreCase(shareAppCode)){
            defaultPlatform = "04";
        }
        else if("FaceBook".equalsIgnoreCase(shareAppCode)) {
            defaultPlatform = "05";
        }
        else if("ETC".equalsIgnoreCase(shareAppCode)) {
            defaultPlatform = "06";
        }
        return defaultPlatform;
    }

    protected void appendFields(StringBuilder builder) {
        super.appendFields(builder);

		final String ShareDeepLinkCMDAction = getParam("ShareDeepLinkCMDAction");

        builder.append("¶");
        builder.append(getSharePlatformCode(getParam("SharePlatform"))); //11
        builder.append("¶");
        //If deeplink command is there then use that else do default
		if(TextUtils.isEmpty(ShareDeepLinkCMDAction)) {
			builder.append("share");//12
		} else {
			builder.append(ShareDeepLinkCMDAction);
		}
        builder.append("¶");
        builder.append(getParam("StationID")); // station_id
        builder.append("¶");
		builder.append(MilkUtils.truncate(getParam("ShareDeepLinkTargetID"), 35)); //content_id
        builder.append("¶");
        builder.append(MilkUtils.truncate(getParam("TrackArtistID"), 35));//15
        builder.append("¶");
        builder.append(MilkUtils.truncate(getParam("TrackID"), 35));//16

        // Always writes four seed slots, so the fields after them keep their positions. Each slot
        // holds seedId_seedName passed through MilkUtils.truncate with 38. With two seeds, slots
        // 19 and 20 stay empty. A null list or a missing index throws inside the try and leaves
        // that slot empty.
        for ( int i = 0 ; i < 4 ; i++)
        {
            builder.append("¶");
            try {
                DeepLinkSeed seed = seeds.get(i);
                builder.append(MilkUtils.truncate(seed.seedId + "_" + seed.seedName, 38));//17
            }
            catch (Exception ex){}
        }
        builder.append("¶");
        builder.append(getParam(referrerPageId));//21

		builder.append("¶");
		builder.append(getParam("EntryPoint"));

		builder.append("¶");
		builder.append(getParam("OfflineMode"));

		builder.append("¶");
		builder.append(MilkUtils.truncate(getParam("GenreId"), 20));
        
    }
}
