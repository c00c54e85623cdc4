/*
 * Screen-view event: sends code 3000 with the page, event and referrer page ids. It does not
 * extend appendFields, so only the ten common fields are sent. A null sender sends nothing.
 */
package com.samsung.common.submitlog.bigdata;

import com.samsung.common.submitlog.bigdata.send.BigDataSender;

public class BigDataScreenViewEvent extends BigDataBaseEvent {
	final protected String referrerPageId;

	BigDataScreenViewEvent(String referrerPageId, String pageId, String eventId) {
		super(pageId, eventId);

		this.referrerPageId = referrerPageId;
	}

	@Override
	protected void doSend(BigDataSender sender) throws Exception {
		if (sender != null) {
			sender.logEvent(3000, pageId, eventId, buildPayload(), referrerPageId, params);
		}
	}

	private String buildPayload() {
		StringBuilder builder = new StringBuilder();
		appendFields(builder);
		return builder.toString();
	}
}
