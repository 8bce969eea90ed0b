package com.android.mtalk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The account this device is logged in with, kept in the preferences file
 * com.android.mtalk.account_prefs.
 */
public class AccountManager {

	public static final String PREFS_NAME = "com.android.mtalk.account_prefs";

	private static AccountManager instance;

	private final Context context;
	private final SharedPreferences prefs;

	private AccountManager(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized AccountManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new AccountManager(app);
		}
		return instance;
	}

	/** No account is saved on this device. */
	public boolean isAnonymous() {
		return TextUtils.isEmpty(getAccountId());
	}

	public String getAccountId() {
		return prefs.getString("account", "");
	}
}
