/*
 * Static helpers that write to the Android log under the tag "MZ", only when enabled is true, and
 * prefix each message with the caller's file, method and line. Every call also goes to
 * notifyReceivers, whether logging is enabled or not. The five methods differ only in log level.
 */
package com.brilavik.common;

import android.content.BroadcastReceiver;
import android.util.Log;

import java.util.ArrayList;

public class MzLog
{
	/**
	 * False by default, so nothing reaches Log until a caller sets it.
	 */
	public static boolean enabled = false;
	
	private static ArrayList<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

	public static final void logTrace(String s)
	{
		if (enabled)
			Log.d("MZ", "\n-->("+callerInfo()+")<--\n\n"+s);

		notifyReceivers(s);
	}

	public static final void logMessage(String s)
	{
		if (enabled)
			Log.d("MZ", "\n-->("+callerInfo()+")<--\n\n"+s);

		notifyReceivers(s);
	}

	public static final void logError(String s)
	{
		if (enabled)
			Log.e("MZ", "\n-->("+callerInfo()+")<--\n\n"+s);

		notifyReceivers(s);
	}

    public static final void logDebug(String s)
	{
		if (enabled)
			Log.d("MZ", "\n-->("+callerInfo()+")<--\n\n"+s);

		notifyReceivers(s);
	}

	public static final void logInfo(String s)
	{
		if (enabled)
			Log.i("MZ", "\n-->("+callerInfo()+")<--\n\n"+s);

		notifyReceivers(s);
	}


	private static String callerInfo()
	{
		// Index 4 skips the frames of the stack walk, callerInfo itself and the logX method, which
		// leaves the code that called logX; a call to callerInfo from any other depth names the
		// wrong frame.
		StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
		return "[ "+caller.getFileName()+" / "+caller.getMethodName()+" / "+caller.getLineNumber()+" ] ";
	}

	/**
	 * The body is empty, so calls from the log methods have no effect beyond Log.
	 */
	public static void notifyReceivers(String info)
	{
	}
}
