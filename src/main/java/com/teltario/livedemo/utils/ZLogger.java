/*
 * Mirrors every log call to the Android log and, when isSaveLog is on, appends a timestamped line
 * to a per-day file under LOG_PATH. initLogger fixes the folder and file prefix once. After that,
 * each d/e/i/v/w call goes through appendLog, which asks getLogFile for today's file and hands the
 * text to appendStringToFile. getLogFile caches the current file and its date in static fields; on
 * the first call or a date change it creates the folder, prunes old files and opens a new file.
 * Appends to the file are serialized on DATA_LOCK.
 */
package com.teltario.livedemo.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ZLogger {

	private static final String LOG_TAG = "LiveDemoUI3:ZLogger";

	/**
	 * Only gates the extra diagnostics that callers wrap in if (ZLogger.isDebug); it does not
	 * filter d/e/i/v/w output.
	 */
	public static boolean isDebug = false;
	/**
	 * When true, every d/e/i/v/w call is also written to the day file; initLogger overwrites it on
	 * every call.
	 */
	public static boolean isSaveLog = false;

	/**
	 * Base folder; initLogger appends the subfolder name to it exactly once.
	 */
	public static String LOG_PATH = "/sdcard/";
	/**
	 * Full path prefix of the day files, e.g. "/sdcard/logs/log_" after initLogger with default
	 * names; getLogFile adds yyyyMMdd and ".log".
	 */
	public static String LOG_FILE = null;
	/**
	 * Used only as a monitor object for file appends.
	 */
	public static final Object[] DATA_LOCK = new Object[0];
	/**
	 * Cached file for the date held in mDebugLogFileDate (yyyyMMdd); the two are kept together so
	 * getLogFile can tell when the day has changed.
	 */
	private static File mDebugLogFile = null;
	private static String mDebugLogFileDate = null;
	
	private static boolean isAlreadyInit = false;
	public static void initLogger(boolean isSaveLog, String logDirName, String logFileName){
		ZLogger.isSaveLog = isSaveLog;
		// Only the first call sets the paths; later calls just change isSaveLog, which also keeps
		// LOG_PATH from being extended twice.
		if (isAlreadyInit){
			return;
		}
		if (TextUtils.isEmpty(logDirName)) {
			logDirName = "logs";
		}
		if (TextUtils.isEmpty(logFileName)) {
			logFileName = "log";
		}
		// With empty names, "/sdcard/" + "logs" + "/" gives "/sdcard/logs/", and LOG_FILE becomes
		// "/sdcard/logs/log_".
		LOG_PATH = LOG_PATH + logDirName + "/";
		LOG_FILE = LOG_PATH + logFileName + "_";
		isAlreadyInit = true;

		if (ZLogger.isDebug) {
			Log.d(LOG_TAG, "(initLogger) ZLogger.isSaveLog = ["+isSaveLog+"]");
			Log.d(LOG_TAG, "(initLogger) LOG_PATH = ["+LOG_PATH+"]");
			Log.d(LOG_TAG, "(initLogger) LOG_FILE = ["+LOG_FILE+"]");
			Log.d(LOG_TAG, "(initLogger) ZLogger.isAlreadyInit = ["+isAlreadyInit+"]");
		}
	}
	/**
	 * Renders the full printStackTrace output, including causes, into one string so it can be
	 * logged as a single message.
	 */
	private static String getStackTrace(final Throwable throwable) {
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		return sw.toString();
	}
	/**
	 * Gives the same output as the Throwable version; Exception arguments resolve to this more
	 * specific overload.
	 */
	private static String getStackTrace(final Exception throwable) {
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		return sw.toString();
	}

	/**
	 * Each level logs to the Android log under the caller's tag and, when isSaveLog is set,
	 * appends the same tag and message to the day file; the Exception and Throwable overloads pass
	 * the stack trace text instead.
	 */
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
		if (ZLogger.isSaveLog) {
			appendLog(tag, msg);
		}
	}
	public static void d(String tag, Exception throwable) {
		d(tag, getStackTrace(throwable));
	}
	public static void d(String tag, Throwable throwable) {
		d(tag, getStackTrace(throwable));
	}
	
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
		if (ZLogger.isSaveLog) {
			appendLog(tag, msg);
		}
	}
	public static void e(String tag, Exception throwable) {
		e(tag, getStackTrace(throwable));
	}
	public static void e(String tag, Throwable throwable) {
		e(tag, getStackTrace(throwable));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
		if (ZLogger.isSaveLog) {
			appendLog(tag, msg);
		}
	}
	public static void i(String tag, Exception throwable) {
		i(tag, getStackTrace(throwable));
	}
	public static void i(String tag, Throwable throwable) {
		i(tag, getStackTrace(throwable));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
		if (ZLogger.isSaveLog) {
			appendLog(tag, msg);
		}
	}
	public static void v(String tag, Exception throwable) {
		v(tag, getStackTrace(throwable));
	}
	public static void v(String tag, Throwable throwable) {
		v(tag, getStackTrace(throwable));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
		if (ZLogger.isSaveLog) {
			appendLog(tag, msg);
		}
	}
	public static void w(String tag, Exception throwable) {
		w(tag, getStackTrace(throwable));
	}
	public static void w(String tag, Throwable throwable) {
		w(tag, getStackTrace(throwable));
	}

	private static void appendLog(String logTag, String logMessage) {
		// Null or empty tags and null messages still reach the Android log but never the file.
		if (logTag == null || logTag.length() == 0 || logMessage == null) {
			return;
		}

		StringBuilder log = new StringBuilder(getCurrentDateTimeString());
		// Produces lines like "yyyy-MM-dd HH:mm:ss {tag} : message" plus a newline; a multi-line
		// stack trace follows a single timestamp.
		log.append(" {").append(logTag).append("} : ").append(logMessage).append("\n");

		appendStringToFile(log.toString(), getLogFile());
	}

	private static String getCurrentDateTimeString() {
		Calendar c = Calendar.getInstance();
		// A new formatter is built per call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(c.getTime());
	}

	private static boolean appendStringToFile(String appendContents, File file) {
		boolean result = false;

		try {
			// Only the open, append and close are serialized, so callers of this class do not
			// interleave partial lines in the file.
			synchronized (DATA_LOCK) {
				if (file != null) {
					// canWrite is false for a missing file, so appending depends on getLogFile
					// having created today's file; otherwise result stays false and nothing is
					// written.
					if (file.canWrite()) {
						file.createNewFile();
						// FileWriter opens in append mode; the finally closes, and so flushes, the
						// writer even if write throws.
						Writer out = new BufferedWriter(new FileWriter(file, true), 1024);
						try {
							out.write(appendContents);
						} finally {
							out.close();
						}

						result = true;
					}
				}
			}
		} catch (IOException e) {
			// Failures are reported only to the Android log under LOG_TAG, never through
			// appendLog, so a broken file cannot recurse.
			final StringBuilder errorMessage = new StringBuilder("Error appending string data to file : ");
			errorMessage.append(getStackTrace(e));
			Log.e(LOG_TAG, errorMessage.toString());
		}

		return result;
	}

	private static String getCurrentDateString() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(c.getTime());
	}

	private static File getLogFile() {
		boolean createNewLogFile = false;
		final String currentDate = getCurrentDateString();

		// Reuse the cached file unless nothing is cached yet or the yyyyMMdd string differs; for
		// example, the first write after midnight rolls over to a new file.
		if (mDebugLogFile != null && mDebugLogFileDate != null && mDebugLogFileDate.length() != 0) {
			if (!mDebugLogFileDate.equals(currentDate)) {
				createNewLogFile = true;
			}
		} else {
			createNewLogFile = true;
		}

		if (!createNewLogFile) {
			return mDebugLogFile;
		}

		File logPath = new File(LOG_PATH);
		if (!logPath.exists()) {
			logPath.mkdirs();
		}
		// Pruning runs only when a new file is chosen and before that file is created, so the
		// folder can briefly hold one more file than the kept count.
		checkFolderList(logPath);

		StringBuilder strLogFile = new StringBuilder();
		strLogFile.append(LOG_FILE).append(currentDate).append(".log");
		mDebugLogFileDate = currentDate;

		mDebugLogFile = new File(strLogFile.toString());
		// A creation failure is only logged; the File is still cached and returned, and later
		// appends skip it because canWrite is false.
		if (!mDebugLogFile.exists()) {
			try {
				mDebugLogFile.createNewFile();
			} catch (IOException e) {
				Log.e(LOG_TAG, getStackTrace(e));
			}
		}
		return mDebugLogFile;
	}

	// Keeps only the newest log files in the folder, deleting the older ones
	private static void checkFolderList(File folder){
		// listFiles returns null if the folder cannot be read, and then pruning is skipped.
		File[] files = folder.listFiles();
		List<File> listFile = files == null ? null : Arrays.asList(files);
		if (listFile != null && listFile.size() > 7) {
			// Sorts path names in reverse order; with the yyyyMMdd suffix, the newest day files
			// come first.
			Collections.sort(listFile, Collections.reverseOrder());
			int index = 0;
			for (File file : listFile) {
				// Indexes 0 through 7 are kept, so eight files survive: with ten files, the last
				// two in sorted order are deleted.
				if (index <= 7) {
					index++;
					continue;
				}
				file.delete();
			}
		}
	}

}
