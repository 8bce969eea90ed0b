/*
 * A new instance is built whenever getInstance sees a different application context, and it opens
 * the preferences file once, in its constructor. setServerTime overwrites the previous value using
 * commit, which writes synchronously.
 */
package com.android.mtalk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last server time a reply carried in the preferences file server_time (key
 * "server_time").
 */
public class ServerTimeManager {

	public static final String PREFS_NAME = "server_time";

	private static ServerTimeManager instance;

	private final Context context;
	private final SharedPreferences prefs;

	private ServerTimeManager(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized ServerTimeManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new ServerTimeManager(app);
		}
		return instance;
	}

	/** Stores the server time of a reply; an empty one is ignored. */
	public void setServerTime(String serverTime) {
		// A reply without a time leaves the last stored value in place instead of erasing it.
		if (serverTime == null || serverTime.length() == 0) {
			return;
		}
		prefs.edit().putString("server_time", serverTime).commit();
	}
}
