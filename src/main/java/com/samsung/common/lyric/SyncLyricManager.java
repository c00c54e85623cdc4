/*
 * Parses lyric text whose lines carry bracketed time tags into a list of SyncLyricInfo sorted by
 * start time; isSyncSupported first checks that every non-blank line has well-formed tags. It is
 * also a single shared link between a playback service and the lyric screen.
 * registerPlaybackCallback hands the service a binder stub that reads nextSyncTime and syncEnabled
 * and forwards next-time notifications to the LyricCallBack stored for the active playback type.
 * Callers pass the same type to setCallBack and registerPlaybackCallback, keep nextSyncTime
 * current, and call reset and unregisterPlaybackCallback when done.
 */
package com.samsung.common.lyric;

import android.os.RemoteException;

import com.samsung.common.service.playback.IPlaybackServiceCallback;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SyncLyricManager {

    private static final String TAG = SyncLyricManager.class.getSimpleName();

    private Pattern timeTagPattern;
    private Pattern digitPattern;

    /**
     * Read by the playback service through isSyncLyricEnable.
     */
    private boolean syncEnabled = false;
    /**
     * Start time in milliseconds that the service reads through getNextSyncTimeFromManager; 0
     * after reset.
     */
    private long nextSyncTime = 0;
    private static SyncLyricManager instance;
    
    // 1: radio, 2: MOD
    private int playbackType;
    LyricCallBack radioCallBack ;
    LyricCallBack modCallBack ;
    
    
    private SyncLyricManager() {
        // Matches the text between a '[' and the next ']', without the brackets; for
        // "[01:02.03]abc" the match is "01:02.03".
        timeTagPattern = Pattern.compile("(?<=\\[).*?(?=\\])");
        // Any single digit, used to tell time-like tags from other bracketed tags.
        digitPattern = Pattern.compile("[0-9]");
    }


    /**
     * Clears sync state and both callbacks, but keeps playbackType and leaves the service
     * registration in place.
     */
    public void reset() {
        syncEnabled = false;
        nextSyncTime = 0;
        modCallBack = null;
        radioCallBack = null;
    }
    
    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public long getNextSyncTime() {
        return nextSyncTime;
    }
    
    /**
     * Calls the callback matching the type last passed to registerPlaybackCallback; before that
     * call the type is 0 and nothing is dispatched.
     */
    public void dispatchNextTime() {
        
        MLog.debug(TAG, "receiveNextTime", "receiveNextTime is called");
        if(playbackType == 1) {
            if(radioCallBack!=null) {
                radioCallBack.receiveNextTime();
            }
        } else if(playbackType == 2){
            if(modCallBack !=null) {
                modCallBack.receiveNextTime();
            }
        }
    }

    /**
     * Both branches check the argument, so the callback is stored for the given playback type
     * whether or not registerPlaybackCallback has run.
     */
    public void setCallBack(int playbackType,LyricCallBack callback) {
        if(playbackType == 2){
            modCallBack = callback;
        }
        if(playbackType == 1){
            radioCallBack = callback;
        }
    }
    
    public void setNextSyncTime(long nextSyncTime) {
        MLog.debug(TAG, "setNextSyncTime", "mNextSyncTime:" + nextSyncTime);
        this.nextSyncTime = nextSyncTime;
    }

    /**
     * Created lazily on the first call and shared afterwards.
     */
    public static SyncLyricManager getInstance() {
        if (instance == null) {
            instance = new SyncLyricManager();
        }
        return instance;
    }

    /**
     * Splitting on a single \r or \n turns CRLF endings into an extra empty line, which is
     * skipped, as is a line holding one space. Any other line without a well-formed time tag makes
     * the result false; empty text gives one empty line and so true.
     */
    public boolean isSyncSupported(String lrcText) {

        boolean isSupport = true;
        String delims = "\r|\n";
        String lines[] = lrcText.split(delims);
        for (String line : lines) {
            if (line.length() == 0 || (line.length() == 1 && line.equals(" "))) {
                isSupport = true;
            } else if (!isSyncLine(line)) {
                isSupport = false;
                break;
            } else {
                isSupport = true;
            }
        }
        return isSupport;
    }

    /**
     * A line counts as synced when it holds at least one bracketed tag and none is malformed;
     * non-time tags such as "[ar:Name]" still count, since parseTime returns -1 for them, not -2.
     */
    private boolean isSyncLine(String line) {
        int index = 0;
        int count = 0;
        long time;
        boolean result = false;
        Matcher matcher = timeTagPattern.matcher(line);
        while (matcher.find()) {
            count++;
            String timeTag = matcher.group();
            index = line.indexOf("[" + timeTag + "]");
            time = parseTime(timeTag);
            // -2: malformed time tag
            if (time == -2L) {
                return false;
            }
        }

        MLog.debug(TAG, "checkSyncSupport", "Matcher count : " + count);

        if (line.equals("") || line.length() == 0) {
            result = true;
        } else if (count != 0) {
            result = true;
        }

        return result;
    }

    // Returns milliseconds, -1 if the tag is not a time, -2 if the time is malformed
    private long parseTime(String time) {
        long mSecond = 0;
        long second = 0;
        long minute = 0;
        // Pieces are split on ':' or '.': one piece is never a time, two are minutes and seconds,
        // and three add a fraction; more than three is malformed when the first piece holds a
        // digit.
        String[] ss = time.split("\\:|\\.");
        if (ss.length < 2) {
            // In every branch, a first piece without any digit marks a non-time tag (-1), for
            // example "ar:Name" or an empty tag; with a digit, the wrong piece count is malformed
            // (-2).
            if (!digitPattern.matcher(ss[0]).find()) {
                return -1L;
            } else {
                MLog.debug(TAG, "parseTime1", "return error ss[0]:" + ss[0]);
                return -2L;
            }
        } else if (ss.length == 2) {
            if (!digitPattern.matcher(ss[0]).find()) {
                return -1L;
            } else {
                try {
                    minute = Long.parseLong(ss[0]);
                    second = Long.parseLong(ss[1]);
                } catch (NumberFormatException e) {
                    return -2L;
                }
                if (second >= 60) {
                    MLog.debug(TAG, "parseTime2", "return error sec: " + second);
                    return -2L;
                }
                // "01:23" gives (1 * 60 + 23) * 1000 = 83000; minutes have no upper bound, and
                // only seconds must stay below 60.
                mSecond = (minute * 60 + second) * 1000;
            }
        } else if (ss.length == 3) {
            if (!digitPattern.matcher(ss[0]).find()) {
                return -1L;
            } else {
                long mm;
                try {
                    minute = Long.parseLong(ss[0]);
                    second = Long.parseLong(ss[1]);
                    mm = Long.parseLong(ss[2]);
                } catch (NumberFormatException e) {
                    return -2L;
                }
                if (second >= 60 || mm > 999) {
                    MLog.debug(TAG, "parseTime3", "return error sec: " + second + ", mm: " + mm);
                    return -2L;
                }

                // The fraction's digit count sets its scale: "01:23.456" gives 83456, "01:23.45"
                // gives 45 * 10 + 83000 = 83450, and "01:23.4" gives 83400.
                if (ss[2].length() == 3) {
                    mSecond = mm + (minute * 60 + second) * 1000;
                } else if (ss[2].length() == 2) {
                    mSecond = mm * 10 + (minute * 60 + second) * 1000;
                } else {
                    mSecond = mm * 100 + (minute * 60 + second) * 1000;
                }
            }
        } else {
            if (!digitPattern.matcher(ss[0]).find()) {
                return -1L;
            } else {
                MLog.debug(TAG, "parseTime4", "return error");
                return -2L;
            }
        }
        return mSecond;
    }

    /**
     * Lines with no tags, or with any tag that is not a valid time, add nothing; a line with
     * several tags adds one entry per tag. Collections.sort is stable, so entries with equal times
     * keep their text order.
     */
    public ArrayList<SyncLyricInfo> parseLyrics(String lrcText) {
        ArrayList<SyncLyricInfo> lyricList = new ArrayList<SyncLyricInfo>();
        String delims = "\r|\n";
        String lines[] = lrcText.split(delims);
        for (String line : lines) {
            ArrayList<SyncLyricInfo> temp = parseLine(line);
            if (temp != null) {
                for (SyncLyricInfo sc : temp) {
                    lyricList.add(sc);
                }
            }
        }
        Collections.sort(lyricList, new UpdateMillDescCompare());
        return lyricList;
    }

    /**
     * Returns null for an empty line or for one with a non-time or malformed tag, and an empty
     * list for a line without tags.
     */
    private ArrayList<SyncLyricInfo> parseLine(String line) {

        ArrayList<SyncLyricInfo> lyricList = new ArrayList<SyncLyricInfo>();
        ArrayList<Long> mSecondList = new ArrayList<Long>();
        String temp = null;
        int index = -1;
        int headerLength = -1;
        Matcher matcher = timeTagPattern.matcher(line);
        while (matcher.find()) {
            temp = matcher.group();
            index = line.indexOf("[" + temp + "]");
            long mSecond = parseTime(temp);
            mSecondList.add(mSecond);
            if (mSecond == -1L || mSecond == -2L) {
                return null;
            } else {
                headerLength = temp.length();
            }
        }

        if (line.equals("") || line.length() == 0) {
            return null;
        }

        // The text starts after the last matched tag: its index, plus its content length, plus two
        // brackets. For "[00:12.00][00:30.00]Hello" the last tag sits at 10 with length 8, so the
        // text starts at 20 and both times get "Hello".
        int offset = 2 + headerLength;
        int lineOffset = index + offset;
        // Clamped so substring never runs past the end of the line.
        if (lineOffset > line.length()) {
            lineOffset = line.length();
        }
        line = line.substring(lineOffset);

        for (long mSecond : mSecondList) {
            lyricList.add(new SyncLyricInfo(mSecond, line.trim()));
        }
        return lyricList;
    }

    /**
     * Orders by time ascending, earliest line first.
     */
    static class UpdateMillDescCompare implements Serializable, Comparator<SyncLyricInfo> {
        @Override
        public int compare(SyncLyricInfo us1, SyncLyricInfo us2) {
            return us1.getTime() < us2.getTime() ? -1 : us1.getTime() > us2.getTime() ? 1 : 0;
        }
    }

    public interface LyricCallBack {
        void receiveNextTime();
    }
    
    
    
    /**
     * Binder stub handed to the playback service; it answers the service's queries from this
     * manager's current state.
     */
    IPlaybackServiceCallback callback = new IPlaybackServiceCallback.Stub() {
        
        @Override
        public void receiveNextTimeFromManager() throws RemoteException {
            SyncLyricManager.this.dispatchNextTime();            
        }
        
        @Override
        public long getNextSyncTimeFromManager() throws RemoteException {
            return SyncLyricManager.this.getNextSyncTime();            
        }
        
        @Override
        public boolean isSyncLyricEnable() throws RemoteException {
            return SyncLyricManager.this.isSyncEnabled();
        }
    };


    /**
     * Stores the type for dispatchNextTime, then registers the stub with the radio helper for 1 or
     * the MOD helper for 2; other values register nothing.
     */
    public void registerPlaybackCallback(int playerType) {
        MLog.debug(TAG, "registerPlaybackCallback", "is called");
        this.playbackType = playerType;
        if (playbackType == 1) {
            RadioPlaybackServiceHelper.getSharedHelper(MilkApplication.getContext().getApplicationContext()).registerPlaybackCallback(callback);
        } else if(playbackType == 2) {
            ModPlaybackServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).registerCallback(callback);
        }
    }
    
    /**
     * Uses the argument, not the stored playbackType, and leaves playbackType unchanged.
     */
    public void unregisterPlaybackCallback (int playerType) {
        MLog.debug(TAG, "unregisterPlaybackCallback", "is called");
        if(playerType == 1) {
           RadioPlaybackServiceHelper.getSharedHelper(MilkApplication.getContext().getApplicationContext()).unregisterPlaybackCallback();            
        } else if(playerType == 2) {
            ModPlaybackServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).unregisterCallback();
        }
    }

}
