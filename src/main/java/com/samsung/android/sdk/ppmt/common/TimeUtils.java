/*
 * Provides time constants in milliseconds and small helpers for formatting, random delays and
 * setting a calendar's time of day.
 */
package com.samsung.android.sdk.ppmt.common;

import java.util.Calendar;
import java.util.Random;

public class TimeUtils {
	public static final long SECMILLIS = 1 * 1000;
	public static final long MINMILLIS = 60 * SECMILLIS;
	public static final long HOURMILLIS = 60 * MINMILLIS;
	public static final long DAYMILLIS = 24 * HOURMILLIS;
	
	public static String getString(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.getTime().toString();
	}
	
	/**
	 * Picks a whole-second offset from start: start 0 and end 10,500 give max 10, so 0 to 9,000
	 * ms; a range under one second returns start.
	 */
	public static long getRandomMillis(long start, long end) {
		long time = start;
		int max = (int)((end - start) / SECMILLIS);
		
		if(max > 0) {
			time += (new Random().nextInt(max)) * SECMILLIS;
		}
		
		return time;
	}
	
  
    public static void setTime(Calendar c, int hour, int min, int sec) {
    	// Out-of-range values or a null calendar leave it unchanged without error; milliseconds
    	// are never touched.
    	if(c != null && hour >= 0 && hour < 24 && min >= 0 && min < 60 && sec >= 0 && sec < 60) {
    		c.set(Calendar.HOUR_OF_DAY, hour);
    		c.set(Calendar.MINUTE, min);
    		c.set(Calendar.SECOND, sec);
    	}
    }
}
