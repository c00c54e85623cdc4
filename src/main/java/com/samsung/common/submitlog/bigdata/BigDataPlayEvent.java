/*
 * Play event: sends code 1000 with the page, event and referrer page ids and a 22-field payload
 * laid out the same way as the dormancy event's. A null sender makes it return without sending or
 * logging.
 */
package com.samsung.common.submitlog.bigdata;

import com.samsung.common.submitlog.bigdata.send.BigDataSender;
import com.samsung.common.util.MilkUtils;

public class BigDataPlayEvent extends BigDataBaseEvent {

    final protected String referrerPageId;

    BigDataPlayEvent(String referrerPageId, String pageId, String eventId) {
        super(pageId, eventId);
        this.referrerPageId = referrerPageId;
    }

    @Override
	protected void doSend(BigDataSender sender) throws Exception {
		if (sender == null) {
			return;
		}

        String payload = buildPayload();
        // The params map is also passed whole, beside the payload built from it.
        sender.logEvent(getEventCode(), pageId, eventId, payload, referrerPageId, params);
    }

    private int getEventCode() {
        return 1000;
    }

    private String buildPayload() {
        StringBuilder builder = new StringBuilder();
        appendFields(builder);
        return builder.toString();
    }

	@Override
	protected void appendFields(StringBuilder builder) {
		// Fields 11 to 22 follow the ten common ones. A key that is absent or empty still leaves
		// its separator, so the positions stay fixed.
		super.appendFields(builder);
		builder.append("¶");
		builder.append(getParam("StationID"));//11
		builder.append("¶");
		builder.append(getParam("StationType"));//12
		builder.append("¶");
		// Track, album and artist ids use limit 35; the genre and video ids below use 20.
		builder.append(MilkUtils.truncate(getParam("TrackID"), 35));//13
		builder.append("¶");
		builder.append(MilkUtils.truncate(getParam("TrackAlbumID"), 35));//14
		builder.append("¶");
		builder.append(MilkUtils.truncate(getParam("TrackArtistID"), 35));//15
		builder.append("¶");
		builder.append(getParam("TrackProviderType"));//16
		builder.append("¶");
		builder.append(getParam("TrackPlayTime"));//17
		builder.append("¶");
		builder.append(getParam(referrerPageId));
		builder.append("¶");
		builder.append(getParam("EntryPoint"));//19		
		builder.append("¶");
		builder.append(getParam("OfflineMode"));//20
		builder.append("¶");
		builder.append(MilkUtils.truncate(getParam("GenreId"), 20));//21
		builder.append("¶");
		builder.append(MilkUtils.truncate(getParam("VideoID"), 20));//22
	}
}
