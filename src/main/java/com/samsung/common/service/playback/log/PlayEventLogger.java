/*
 * Process-wide store of play events grouped by station id, held in one eagerly built instance. The
 * log methods wrap a track or ids into a PlayEvent tagged with a short code and pass it to
 * addEvent. Readers get copies of a station's list, and clearOldEvents drops events older than one
 * minute of server time. Every access to the map synchronizes on the map itself.
 */
package com.samsung.common.service.playback.log;

import com.samsung.common.model.PlayEvent;
import com.samsung.common.util.ConvertSystemTime;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PlayEventLogger {
	private static final String logTag = PlayEventLogger.class.getSimpleName();
	private static PlayEventLogger instance = new PlayEventLogger();
	/**
	 * Key is station id; addEvent creates each list together with its first event, and
	 * clearEventsBefore removes keys whose lists have become empty.
	 */
	private final HashMap<String, ArrayList<PlayEvent>> eventsByStation;
	
	public static PlayEventLogger getInstance(){
		return instance;
	}

	private PlayEventLogger(){
		eventsByStation = new HashMap<String, ArrayList<PlayEvent>>();
	}
	
	/**
	 * Unlike the other log methods, this builds the event from bare ids instead of an
	 * IPlayEventLog.
	 */
	public void logRecall(String stationId, String trackId){
		if( stationId == null ){
			MLog.error(logTag, "dummyEvent", "station id is null");
		} else if( trackId == null ){
			MLog.error(logTag, "dummyEvent", "track id is null");
		} else {
			MLog.info(logTag, "dummyEvent", "add Recall event");
			addEvent(PlayEvent.createSimplePlayEvent(stationId, trackId, "R"));
		}
	}
	
	public void logPlay(IPlayEventLog impl){
		if( impl == null ){
			MLog.error(logTag, "play", "event is null");
		} else {
			addEvent(PlayEvent.createPlayEvent(impl, "PL"));
		}
	}

	public void logPause(IPlayEventLog impl){
		if( impl == null ){
			MLog.error(logTag, "pause", "event is null");
		} else {
			addEvent(PlayEvent.createPlayEvent(impl, "PA"));
		}
	}

	public void logSkip(IPlayEventLog impl){
		if( impl == null ){
			MLog.error(logTag, "skip", "event is null");
		} else {
			addEvent(PlayEvent.createPlayEvent(impl, "S"));
		}
	}

	public void logComplete(IPlayEventLog impl){
		if( impl == null ){
			MLog.error(logTag, "complete", "event is null");
		} else {
			addEvent(PlayEvent.createPlayEvent(impl, "C"));
		}
	}

	public void logBanned(IPlayEventLog impl){
		if( impl == null ){
			MLog.error(logTag, "banned", "event is null");
		} else {
			addEvent(PlayEvent.createPlayEvent(impl, "B"));
		}
	}

	public void addEvent(PlayEvent event ){
		// Events missing a station or track id are dropped, which is what lets getTrackEvents call
		// equals on every stored track id.
		if( event.getStationId() == null || (event.getTrackId() == null ) ){
			MLog.error(logTag, "logPlayEvent", "track or station is null");
			return;
		}
		synchronized( eventsByStation) {
			if (!eventsByStation.containsKey(event.getStationId())) {
				eventsByStation.put(event.getStationId(), new ArrayList<PlayEvent>());
			}

			eventsByStation.get(event.getStationId()).add(event);
		}
	}

	public void clearOldEvents(){
		// The cutoff is 60000 ms before server time; e.g. at 1,000,000 the cutoff is 940,000, and
		// an event stamped exactly 940,000 is removed too.
		long millis = ConvertSystemTime.getCurrentServerMillis() - 60000L;
		clearEventsBefore(millis);
	}
	/**
	 * Removes outdated events and stations out of old events.
	 */
	private void clearEventsBefore(long removeEventBefore){
		synchronized (eventsByStation){
			// Empty stations are collected here and removed after the loop, because removing from
			// the map while iterating its entrySet would throw ConcurrentModificationException.
			ArrayList<String> emptyStations = new ArrayList<String>();
			for( Map.Entry<String, ArrayList<PlayEvent>> entry : eventsByStation.entrySet() ){
				ArrayList<PlayEvent> playevents = entry.getValue();
				int removedCnt = removeEventsBefore(playevents, removeEventBefore);
				MLog.debug(logTag, "clearOldEvent", "station - " + entry.getKey()+", " + removedCnt + " items are removed.");
				if( playevents != null && playevents.size() <= 0 ){
					emptyStations.add( entry.getKey() );
				}
			}
			if( emptyStations.size() > 0 ){
				for( String station : emptyStations ){
					eventsByStation.remove(station);
				}
				MLog.info(logTag, "clearOldEvent", emptyStations.size()+" stations are removed. remain - "+ eventsByStation.size() );
			}
		}
	}

	/**
	 * Matches are collected first and then removed with removeAll, so the list is not changed
	 * while it is being iterated; a null list returns 0.
	 */
	private int removeEventsBefore(ArrayList<PlayEvent> playevents, long removeEventBefore){
		int removedCnt = 0;
		if( playevents != null ){
			ArrayList<PlayEvent> oldItems = new ArrayList<PlayEvent>();
			for( PlayEvent event : playevents ){
				if( event.getTimeStamp() <= removeEventBefore ){
					oldItems.add(event);
				}
			}
			playevents.removeAll(oldItems);
			removedCnt = oldItems.size();
		}
		return removedCnt;
	}

	/**
	 * Returns recent items by station and timestamp.
	 * @param maxEventTime Expire Time
	 * @return events which is newer than maxEventTime
	 */
	public ArrayList<PlayEvent> getRecentStationEvents(String stationId, long maxEventTime) {
		//	only the copy is trimmed; the map keeps its old events.
		ArrayList<PlayEvent> stationEvents = getStationEvents(stationId);

		// This can run before the null check because removeEventsBefore returns 0 on a null list;
		// events stamped at or before maxEventTime are dropped, leaving only strictly newer ones.
		removeEventsBefore(stationEvents, maxEventTime);

		if( stationEvents == null ){
			MLog.error(logTag, "getEventList", "no event. - "+stationId+", time - "+maxEventTime);
		}

		return stationEvents;
	}

	public ArrayList<PlayEvent> getStationEvents(String stationId){
		synchronized (eventsByStation){
			ArrayList<PlayEvent> playevents = null;
			if( eventsByStation.containsKey(stationId) ) {
				// ArrayList.clone is shallow: the caller gets its own list holding the same
				// PlayEvent objects, so adding to or removing from it does not touch the map.
				playevents = (ArrayList<PlayEvent>)eventsByStation.get(stationId).clone();
			}
			return playevents;
		}
	}

	/**
	 * Never returns null; an unknown station or no matching track gives an empty list.
	 */
	public ArrayList<PlayEvent> getTrackEvents(String stationId, String trackId){
		ArrayList<PlayEvent> result = new ArrayList<PlayEvent>();
		synchronized (eventsByStation){
			// getStationEvents locks the same map again; Java monitors are reentrant, so this
			// nested lock does not block.
			ArrayList<PlayEvent> playevents = getStationEvents(stationId);
			if( playevents != null ){
				for( PlayEvent event : playevents ){
					if( event.getTrackId().equals( trackId ) ){
						result.add(event);
					}
				}
			}
		}
		return result;
	}


	public void printEvents(){
		// Does nothing unless MLog.isLoggable(3) is true, so otherwise the map lock is not taken
		// at all.
		if( MLog.isLoggable(3) ){
			synchronized (eventsByStation){			
				Iterator<Map.Entry<String, ArrayList<PlayEvent>>> it = eventsByStation.entrySet().iterator();
	
				MLog.debug(logTag, "printEvents", "map size - "+eventsByStation.size());
				while (it.hasNext()) {
					Map.Entry<String, ArrayList<PlayEvent>> pairs = it.next();
					
					String id = pairs.getKey();
					ArrayList<PlayEvent> events = (ArrayList<PlayEvent>)pairs.getValue().clone();
					
					MLog.debug(logTag, "printEvents", "station id - "+id);
					for( PlayEvent event : events ){
						MLog.debug(logTag, "printEvents", "event : " + event);
					}
				}
			}
		}
	}
}
