/*
 * Button-click event: sends code 3000 with the page, event and referrer page ids and a payload of
 * 22 fields. The payload is the ten common fields followed by twelve more. Nothing is sent when
 * the sender is null.
 */
package com.samsung.common.submitlog.bigdata;

import com.samsung.common.submitlog.bigdata.send.BigDataSender;
import com.samsung.common.util.MilkUtils;

public class BigDataButtonClickEvent extends BigDataBaseEvent
{
	final protected String referrerPageId;

	BigDataButtonClickEvent(String referrerPageId, String pageId, String eventId)
	{
		super(pageId, eventId);
		this.referrerPageId = referrerPageId;
	}

	@Override
	protected void doSend(BigDataSender sender) throws Exception
	{
		if (sender != null) {
			String payload = buildPayload();
			// The raw params map goes to the sender alongside the payload built from it.
			sender.logEvent(getEventCode(), pageId, eventId, payload, referrerPageId, params);
		}
	}

	private int getEventCode()
	{
		return 3000;
	}

	private String buildPayload()
	{
		StringBuilder builder = new StringBuilder();
		appendFields(builder);
		return builder.toString();
	}

	@Override
	protected void appendFields(StringBuilder builder)
	{
		// The separator before StationType joins field 11 to the base's tenth field, which ends
		// without one.
		super.appendFields(builder);
		builder.append("¶");
		builder.append(getParam("StationType"));//11
		builder.append("¶");
		builder.append(getParam("StationID"));//12
		builder.append("¶");
		// Identifier values go through MilkUtils.truncate with the limit shown: 35 for track,
		// album, artist, playlist, banner and pick ids, and 20 for genre and video ids.
		builder.append(MilkUtils.truncate(getParam("TrackID"), 35));//13
		builder.append("¶");
		builder.append(MilkUtils.truncate(getParam("GenreId"), 20));//14
		builder.append("¶");
		builder.append(MilkUtils.truncate(getParam("TrackAlbumID"), 35));//15
		builder.append("¶");
		builder.append(MilkUtils.truncate(getParam("TrackArtistID"), 35));//16
		builder.append("¶");
		builder.append(MilkUtils.truncate(getParam("PlayListID"), 35));//17
		builder.append("¶");
		builder.append(MilkUtils.truncate(getParam("VideoID"), 20));//18
		builder.append("¶");
		builder.append(MilkUtils.truncate(getParam("BannerID"), 35));//19

		builder.append("¶");
		builder.append(MilkUtils.truncate(getParam("PickID"), 35));//20

		builder.append("¶");
		// The last two fields are appended as stored, with no length limit.
		builder.append(getParam("UserSettingType"));//21
		builder.append("¶");
		builder.append(getParam("UserValues")); //22
	}

}
