/*
 * Custom event sent with code 1000 only for event ids "0100" and "0101", matched ignoring case.
 * Any other id, or a null or empty page or event id, sends nothing. Both ids produce the same
 * 13-field payload: the ten common fields plus EntryPoint, OfflineMode and TheFirstDate.
 */
package com.samsung.common.submitlog.bigdata;

import com.samsung.common.submitlog.bigdata.send.BigDataSender;
import com.samsung.common.util.MLog;

public class BigDataCustomEvent extends BigDataBaseEvent {

	BigDataCustomEvent(String pageId, String eventId) {
		super(pageId, eventId);
	}

	@Override
	protected void doSend(BigDataSender sender) throws Exception {
		if (sender == null) {
			MLog.debug("BigDataCustomEvent", "send", "Send Class is not absent");
			return;
		}

		// Both ids must be non-null and non-empty before the event id is compared.
		if ((eventId != null) && !(eventId.isEmpty()) && (pageId != null) && !(pageId.isEmpty()))
		{
			if ( eventId.equalsIgnoreCase("0100")) {
				String payload = buildOnlinePayload();
				// No referrer page id is passed for this event type.
				sender.logEvent(1000, pageId, eventId, payload, null, params);
			} else if ( eventId.equalsIgnoreCase("0101")) {
				String payload = buildOfflinePayload();
				sender.logEvent(1000, pageId, eventId, payload, null, params);
			}
		}
	}

	private String buildOfflinePayload() {
		StringBuilder builder = new StringBuilder();
		appendFields(builder);
		return builder.toString();
	}

	private String buildOnlinePayload() {
		StringBuilder builder = new StringBuilder();
		appendFields(builder);
		return builder.toString();
	}

	@Override
	protected void appendFields(StringBuilder builder) {
		super.appendFields(builder);
		builder.append("¶");
		builder.append(getParam("EntryPoint"));//11
		builder.append("¶");
		builder.append(getParam("OfflineMode"));//12
		builder.append("¶");
		builder.append(getParam("TheFirstDate"));//13

	}

}
