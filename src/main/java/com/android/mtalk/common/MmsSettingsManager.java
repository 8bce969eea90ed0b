/*
 * Each mark is a boolean stored under the sender's number plus "_unread", e.g. "123_unread". The
 * instance holds no state, and every call opens the preferences through the context it is given,
 * so any context of the app works. Writes use commit, which finishes writing before it returns.
 */
package com.android.mtalk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-sender marks kept in the preferences file "mms_settings". A sender is marked unread when an
 * MMS from it has been downloaded from the carrier (SystemMmsDownloader); the next pushed message
 * from that sender is then stored as not read (MtalkKernelService), and the mark is cleared.
 */
public class MmsSettingsManager {

	private static final String PREFS_NAME = "mms_settings";
	private static final String UNREAD_SUFFIX = "_unread";

	private static MmsSettingsManager instance;

	private MmsSettingsManager() {
	}

	public static synchronized MmsSettingsManager getInstance(Context context) {
		if (instance == null) {
			instance = new MmsSettingsManager();
		}
		return instance;
	}

	public boolean isMarkedUnread(Context context, String phone) {
		// An absent key reads as false, so a sender never marked is not unread.
		return prefs(context).getBoolean(phone + UNREAD_SUFFIX, false);
	}

	public void unmarkUnread(Context context, String phone) {
		// Removing a missing key does nothing, so unmarking twice is harmless.
		prefs(context).edit().remove(phone + UNREAD_SUFFIX).commit();
	}

	/** A carrier MMS from phone has been handled (stored, downloaded or not). */
	public void onDownloaded(Context context, String phone) {
		prefs(context).edit().putBoolean(phone + UNREAD_SUFFIX, true).commit();
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
