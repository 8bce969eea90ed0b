/*
 * Keeps one recorder per application context and serialises record calls, so lines appended from
 * this process never interleave.
 */
package com.tcd.commons.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.util.Log;

/**
 * Records error entries by module: each goes to logcat, and, when asked to keep it, is appended
 * as one line "time<TAB>module<TAB>text" to the file LOG_FILE in the app's private files folder.
 */
public class LogRecorder {

	/** Name of the log file in Context.getFilesDir(). */
	public static final String LOG_FILE = "mtalk_log.txt";

	private static LogRecorder instance;

	private final Context context;

	private LogRecorder(Context context) {
		this.context = context;
	}

	public static synchronized LogRecorder getInstance(Context context) {
		// The application context outlives any activity passed in; the fallback covers contexts
		// whose getApplicationContext is null.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A different context, such as the fresh Application each test run brings, replaces the
		// recorder, so writes go to that context's files folder.
		if (instance == null || instance.context != app) {
			instance = new LogRecorder(app);
		}
		return instance;
	}

	/**
	 * Records text under module. keep true also appends it to the log file.
	 */
	public synchronized void record(String module, String text, boolean keep) {
		// A null module logs under LogRecorder and a null text as "null"; the file line writes
		// either null as "null".
		Log.e(module == null ? "LogRecorder" : module, String.valueOf(text));
		if (!keep) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		String line = time + "\t" + module + "\t" + text + "\n";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(context.getFilesDir(), LOG_FILE), true);
			out.write(line.getBytes("UTF-8"));
		} catch (IOException e) {
			// A failed write is only logged; the caller is not told.
			Log.e("LogRecorder", "cannot write the log file", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
	}
}
