/*
 * Static lookups: the SIM identity comes from TelephonyManager, with every failure turned into "",
 * and the account comes from AccountManager.
 */
package com.tcd.commons.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.mtalk.common.AccountManager;

/**
 * Reads the SIM card the device holds and the account used with it.
 */
public class SimCardUtils {

	private SimCardUtils() {
	}

	/**
	 * Identity of the SIM card (its serial number, else its subscriber id), or "" when there is
	 * no readable SIM card.
	 */
	public static String getSimInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return "";
		}
		String info = null;
		try {
			info = tm.getSimSerialNumber();
			// An empty or null serial falls back to the subscriber id, which may be null too.
			if (TextUtils.isEmpty(info)) {
				info = tm.getSubscriberId();
			}
		} catch (SecurityException e) {
			// READ_PHONE_STATE not granted: no readable SIM information
		}
		return info == null ? "" : info;
	}

	/** The account logged in on this device, "" when none is saved. */
	public static String getUserAccount(Context context) {
		return AccountManager.getInstance(context).getAccountId();
	}
}
