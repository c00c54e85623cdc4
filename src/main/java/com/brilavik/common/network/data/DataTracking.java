/*
 * One tracking event of a movie ad: the event name, offset and tracking string as received, plus
 * two flags. ParserMovie sets active to false only for a "skip" event (in any letter case) and to
 * true for every other event. Every parsed entry starts with sent false.
 */
package com.brilavik.common.network.data;

/**
 * 
 * 무비광고데이터 Tracking 정보
 * @see DataMovieAD
 *
 */
public class DataTracking implements IData {

	private String event;
	private String offset;
	private String eventTraking;
	private boolean active = false;
	private boolean sent = false;
	
	public String getEvent() {
		return event;
	}
	public void setEvent(String event) {
		this.event = event;
	}
	public String getOffset() {
		return offset;
	}
	public void setOffset(String offset) {
		this.offset = offset;
	}
	public String getEventTraking() {
		return eventTraking;
	}
	public void setEventTraking(String eventTraking) {
		this.eventTraking = eventTraking;
	}
	/**
	 * The active and sent flags are not included in this text.
	 */
	@Override
	public String toString() {
		String eventStr = "event : "+event+"\n";
		String offsetStr = "offset : "+offset+"\n";
		String eventTrakingStr = "event_traking : "+eventTraking+"\n";
		
		return "DataTracking {\n"+eventStr+offsetStr+eventTrakingStr+"}\n";
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public boolean isSent() {
		return sent;
	}
	public void setSent(boolean sent) {
		this.sent = sent;
	}
	
	
}
