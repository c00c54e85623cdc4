/*
 * Number helpers for media: formats a millisecond duration as a clock string and converts between
 * size, time and bitrate.
 */
package com.samsung.common.service.utils;

/**
 * MediaUtil class
 * 
 */
public class MediaUtil {

    /**
     * format duration
     * 
     * @param duration
     * @return m:ss if duration is under one hour, otherwise h:mm:ss
     */
    public static String formatDuration(int duration) {
        String durationValue = "0:00";
        // Input is in milliseconds; anything under 1000, including negatives, leaves "0:00".
        int totalSeconds = duration / 1000;
        int hours;
        int minutes;
        int seconds;
        if (totalSeconds > 0) {
            hours = totalSeconds / 3600;
            minutes = (totalSeconds / 60) % 60;
            seconds = totalSeconds % 60;
            // For example 65000 ms gives "1:05" and 3725000 ms gives "1:02:05".
            if (duration < 3600000) {
                durationValue = String.format("%d:%02d", minutes, seconds);

            } else {
                durationValue = String.format("%d:%02d:%02d", hours, minutes, seconds);
            }

        }

        return durationValue;
    }
    
    public static int  calculateBitrate(long size, long time){
        if(size==0)return 0;
        // A zero time is replaced by 64 to avoid dividing by zero; for example size 8000 and time
        // 1000 give 64.
        if(time==0)time =  64;
        
        double bitrate = size * 8 / time;
        double fbitrate = Math.ceil(bitrate);//올림
        return (int) fbitrate;
    }
    
    public static int  calculateFileSize(long time,long bitrate){
        if(time==0)return 0;
        // A zero bitrate is replaced by 64; for example time 60 and bitrate 128 give 960.
        if(bitrate==0)bitrate =  64;
        return (int) (time * bitrate / 8);

    }
    
    
}
