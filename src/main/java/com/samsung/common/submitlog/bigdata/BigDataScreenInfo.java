/*
 * Immutable pair of page id and event id, remembered for the last logged screen.
 */
package com.samsung.common.submitlog.bigdata;

public class BigDataScreenInfo {
	final public String pageId;
	final public String eventId;

	BigDataScreenInfo(String pageId, String eventId) {
		this.pageId = pageId;
		this.eventId = eventId;
	}
}
