/*
 * Wraps logging: messages go to logcat under one tag and, in test mode, also to files on external
 * storage. On the first log call of any level, testModeCheck looks for ppmt.cfg in the /ppmt
 * folder and turns on both logcat and file logging when it exists and is writable. File output
 * appends to Sppmtlog0.txt and, once a file passes 5 MiB, switches to the other of Sppmtlog0.txt
 * and Sppmtlog1.txt. All state is static and shared by every caller.
 */
package com.samsung.android.sdk.ppmt.common;

import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Slog {

	protected static final String TAG = "Sppmt";
	public static final String LOG_FILE_PREFIX = "Sppmtlog";
	
	private static final long MAX_SIZE_LOG_FILE = 5 * 1024 * 1024;  // byte 
    private static final String CONFIG_FILE_PATH = "/ppmt"; // Test mode
	
	private static final int WARN = 2;
	private static final int DEBUG = 4;
	private static final int ERROR = 1;
	private static final int INFO = 3;
	private static final int VERBOSE = 5;
	
	private static boolean mLogEnabled = false;
	/**
	 * Controls only d, i, w and v logcat output; e always goes to logcat.
	 */
	public static void enableLog(boolean enable) {
		mLogEnabled = enable;
	}
	
	private static boolean mFileLogEnabled = false;
	private static boolean mTestModeChecked = false;
	
	/**
	 * Checks once per process; the flag is set even when the file is absent, so creating it later
	 * has no effect until restart.
	 */
	private static void testModeCheck() {
		if (!mTestModeChecked) {
			File f = new File(Environment.getExternalStorageDirectory().getPath() + CONFIG_FILE_PATH, "ppmt.cfg");
			
			boolean isFileExist = f.exists();
			boolean isFileWritable = f.canWrite();
			
			Log.d(TAG, "Test mode:" + (isFileExist && isFileWritable) + ", cfgFileExist:" + f.exists() + ", canWrite:" + f.canWrite());
			if (isFileExist && isFileWritable) { // enable file log.
				enableFileLog();
			}
			mTestModeChecked = true;
		}
	}
	
	static void enableFileLog() {
		mLogEnabled = true;
		mFileLogEnabled = true;
		
		makeLogFile();
	}
	
	public static void e(String tag, String msg) {
		testModeCheck();
		
		log(ERROR, tag, msg);
		if (mFileLogEnabled) {
			flog(ERROR, tag, msg);	
		}
	}
	
	public static void d(String tag, String msg) {
		testModeCheck();
		
		if(mLogEnabled) {
			log(DEBUG, tag, msg);
		}
		if (mFileLogEnabled) {
			flog(DEBUG, tag, msg);	
		}
	}
	
	public static void i(String tag, String msg) {
		testModeCheck();
		
		if(mLogEnabled) {
			log(INFO, tag, msg);
		}
		if (mFileLogEnabled) {
			flog(INFO, tag, msg);	
		}
	}
	
	public static void w(String tag, String msg) {
		testModeCheck();
		
		if(mLogEnabled) {
			log(WARN, tag, msg);
		}
		if (mFileLogEnabled) {
			flog(WARN, tag, msg);	
		}
	}

	/**
	 * Verbose messages are never written to the file.
	 */
	public static void v(String tag, String msg) {
		testModeCheck();
		
		if(mLogEnabled) {
			log(VERBOSE, tag, msg);
		}
	}
	
	private static void log(int level, String tag, String msg) {
		StringBuilder sb = new StringBuilder();
	    sb.append("[").append(tag).append("] ");
		sb.append(msg);
		
		switch(level) {
			case VERBOSE:
				Log.v(TAG, sb.toString());
				break;
			case DEBUG:
				Log.d(TAG, sb.toString());
				break;
			case WARN:
				Log.w(TAG, sb.toString());
				break;
			case ERROR:
				Log.e(TAG, sb.toString());
				break;
			case INFO:
				Log.i(TAG, sb.toString());
				break;
		}
	}
	
	private static void flog(int level, String tag, String msg) {
		StringBuilder sb = new StringBuilder();
		
		// Each file line holds the date and time, a level letter, the bracketed tag and the
		// message, ending with a newline.
		sb.append(DateFormat.format("MM/dd/yy HH:mm:ss", System.currentTimeMillis()));
		char levelC = 'V';
		switch(level) {
			case VERBOSE:
				levelC = 'V';
				break;
			case DEBUG:
				levelC = 'D';
				break;
			case WARN:
				levelC = 'W';
				break;
			case ERROR:
				levelC = 'E';
				break;
			case INFO:
				levelC = 'I';
				break;
		}
		sb.append(' ').append(levelC).append(' ');
		sb.append("[").append(tag).append("] ").append(msg).append('\n');
		
		writeLogToFile(sb.toString().getBytes());
	}

	private static int sLogNameCnt = 0;
	private static File sLogFile = null;
	private static FileOutputStream sLogFileOutputStream = null;
	/**
	 * Evaluated when the class loads, so it uses the external storage path at that time.
	 */
	private static String sFilesDir = Environment.getExternalStorageDirectory().getPath() + "/ppmt";
	private static String sFilename = "Sppmtlog0.txt";

	/**
	 * Closes any open stream before opening the current file name in append mode; a failure leaves
	 * the stream null and is only printed.
	 */
	private static void makeLogFile() {
		try {
			if (sLogFileOutputStream != null) {
				sLogFileOutputStream.close();
				sLogFileOutputStream = null;
			}
			File dir = new File(sFilesDir);
			if (!dir.exists()) {
				dir.mkdir();
			}
			sLogFile = new File(sFilesDir + File.separator + sFilename);
			sLogFileOutputStream = new FileOutputStream(sLogFile, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeLogToFile(byte[] buffer) {
		// Also reopens when the file was deleted from outside or a previous write failed.
		if (sLogFile == null || !sLogFile.exists()) {
			makeLogFile();
		}

		try {
			sLogFileOutputStream.write(buffer);
			sLogFileOutputStream.flush();

			// Size is checked after the write, so a file can end slightly over 5 MiB.
			if (sLogFile.length() > MAX_SIZE_LOG_FILE) {
				Log.d(TAG, "current log file size is max. " + sLogFile.length());
				sLogFileOutputStream.close();
				sLogFileOutputStream = null;

				remakeLogFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing sLogFile makes the next write call makeLogFile, which reopens the file.
			try {
				if (sLogFileOutputStream != null) {
					sLogFileOutputStream.close();
				}
				sLogFile = null;
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	private static boolean remakeLogFile() {
		boolean ret = true;
		// The counter alternates names: count 1 gives Sppmtlog1.txt, count 2 gives Sppmtlog0.txt,
		// so at most two files exist.
		sLogNameCnt++;
		sFilename = "Sppmtlog" + sLogNameCnt % 2 + ".txt";
		File newFile = new File(sFilesDir + File.separator + sFilename);
		
		try {
			// sLogFile still points at the full file here, so on the path from writeLogToFile this
			// is true and the other file is truncated, not appended.
			if (sLogFile.length() > MAX_SIZE_LOG_FILE) {
				sLogFileOutputStream = new FileOutputStream(newFile, false);
			} else {
				sLogFileOutputStream = new FileOutputStream(newFile, true);
			}

			sLogFile = newFile;
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

}
