/*
 * Dormancy event: sends code 1000 with the page, event and referrer page ids and a 22-field
 * payload. The payload is the ten common fields followed by station, track, entry point, offline,
 * genre and video values. When the sender is null, it returns after a debug log.
 */
package com.samsung.common.submitlog.bigdata;

import com.samsung.common.submitlog.bigdata.send.BigDataSender;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkUtils;

public class BigDataDormancyEvent extends BigDataBaseEvent {

	final protected String referrerPageId;

    public BigDataDormancyEvent(String referrerPageId, String pageId, String eventId) {
        super(pageId, eventId);
        this.referrerPageId = referrerPageId;
    }

    @Override
	protected void doSend(BigDataSender sender) throws Exception {
		if (sender == null) {
			MLog.debug("BigDataDormancyEvent", "send", "Send Class is not absent");
			return;
		}

        String payload = buildPayload();
        // Unlike the custom event, page and event ids are not checked for emptiness here; they are
        // sent as given.
        sender.logEvent(1000, pageId, eventId, payload, referrerPageId, params);

    }

	private String buildPayload() {
		StringBuilder builder = new StringBuilder();
		appendFields(builder);
		return builder.toString();
	}
	
	@Override
	protected void appendFields(StringBuilder builder) {
		// Fields are positional, so inserting or moving an append shifts every later field for the
		// receiver.
		super.appendFields(builder);
		builder.append("¶");
		builder.append(getParam("StationID"));//11
		builder.append("¶");
		builder.append(getParam("StationType"));//12
		builder.append("¶");
		// Track, album and artist ids go through MilkUtils.truncate with 35, and genre and video
		// ids with 20. The other fields are sent as stored.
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
