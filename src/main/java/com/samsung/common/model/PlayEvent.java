/*
 * Record of one playback event on a station track: station id, track id, an event code string such
 * as those in PlayEventType, start offset, elapsed time and a timestamp. Instances come only from
 * the static factories, which chain down: the logger form asks the logger for its track and
 * elapsed time, the Track form adds the station id, track id, previous offset and current server
 * time, and the full form fills offset, elapsed time and timestamp into a simple event.
 */
package com.samsung.common.model;

import com.samsung.common.service.playback.log.IPlayEventLog;
import com.samsung.common.util.ConvertSystemTime;

public class PlayEvent {
    /**
     * Short string codes for the kinds of events; the event field is a plain String, so other
     * values are not rejected.
     */
    public interface PlayEventType {
        public static final String PLAY = "PL";
        public static final String SKIP = "S";
        public static final String BAN = "B";
        public static final String COMPLETE = "C";
        public static final String FAILURE = "F";
        public static final String RECALL = "R";
        public static final String PAUSE = "PA";
    }

    private String mStationId;
    private String mTrackId;
    private String mPlayEvent;
    private long mStartOffset;
    private int mElapsedTime;
    private long mTimeStamp;

    private PlayEvent(){}

    public static PlayEvent createPlayEvent(IPlayEventLog logger, String playEvent){
        return createPlayEvent(logger.getTrack(), playEvent, logger.getElapsedTime());
    }

    public static PlayEvent createPlayEvent(Track track, String playEvent, int elapsedTime){
        return createPlayEvent(
                track.getStationId(),
                track.getTrackId(),
                playEvent,
                track.getPreviousOffset(),
                elapsedTime,
                ConvertSystemTime.getServerTimeMillis(true));
    }

    /**
     * Sets only the ids, the code and a server timestamp; offset and elapsed time stay zero.
     */
    public static PlayEvent createSimplePlayEvent(String stationId, String trackId, String playEvent){
        PlayEvent evt = new PlayEvent();
        evt.mStationId = stationId;
        evt.mTrackId = trackId;
        evt.mPlayEvent = playEvent;
        evt.mTimeStamp = ConvertSystemTime.getServerTimeMillis(true);
        return evt;
    }

    public static PlayEvent createPlayEvent(
            String stationId,
            String trackId,
            String playEvent,
            long startOffset,
            int elapsedTime,
            long timestamp){

        // Builds on the simple event, then overwrites its timestamp with the one passed in.
        PlayEvent e = createSimplePlayEvent(stationId, trackId, playEvent);
        e.mStartOffset = startOffset;
        e.mElapsedTime = elapsedTime;
        e.mTimeStamp = timestamp;
        return e;
    }
    public String getStationId(){
        return mStationId;
    }
    public String getTrackId(){
        return mTrackId;
    }
    public String getPlayEvent(){
        return mPlayEvent;
    }
    /**
     * Widens the stored int elapsed time to long.
     */
    public long getElapsedTime(){
        return mElapsedTime;
    }
    public long getStartOffset(){
        return mStartOffset;
    }
    public long getTimeStamp(){
        return mTimeStamp;
    }

    /**
     * Prints the raw timestamp followed by its GMT formatting; the station id is not included.
     */
    public String toString(){
        return "id - " + getTrackId() + ", " +
                "type - " + getPlayEvent() + ", " +
                "start - " + getStartOffset() + ", " +
                "elapsed - " + getElapsedTime() + ", " +
                "timestamp - " + getTimeStamp() + ", " +
                ConvertSystemTime.formatGmtTime(getTimeStamp());
    }

}
