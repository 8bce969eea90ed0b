/*
 * Reads and writes the logged-in account in the account preferences file, and its pictures in the
 * app_config file, through one instance tied to the application context. saveAccount writes a
 * login's data in one step, saveDetail and updateBalance fill in server details later, and logout
 * or resetAccount undo them. Every setter commits synchronously, so a read right after it sees the
 * new value. ContactLookup writes the privacy sync flag into the same file, and
 * needsPrivacyPwdSync reads it back.
 */
package com.android.mtalk.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.mtalk.entity.Constants;

/**
 * The account this device is logged in with, kept in the preferences file
 * com.android.mtalk.account_prefs. Every value lives in that file (no copy in memory), so a
 * caller that edits or clears the file directly is seen at once.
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

	/**
	 * The instance keeps only the application context, and a different application context
	 * replaces it.
	 */
	public static synchronized AccountManager getInstance(Context context) {
		// An activity's field initialiser calls this before the activity is attached: the account
		// the running application set up serves it then.
		if (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() == null) {
			// Returns whatever instance exists, which is null if none was created yet;
			// MtalkApplication.initialize creates one at start-up.
			return instance;
		}
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new AccountManager(app);
		}
		return instance;
	}

	/** No account is saved on this device. */
	public boolean isAnonymous() {
		// An empty or missing account key counts as anonymous, so after resetAccount every account
		// check sees no account.
		return TextUtils.isEmpty(getAccountId());
	}

	public String getAccountId() {
		return prefs.getString("account", "");
	}

	/** Loads the saved account from disk, so later reads do not wait for it. */
	public void loadAccount() {
		// getAll makes the preferences object finish reading its file; the returned map is
		// dropped.
		prefs.getAll();
	}

	/** An account is saved and has not logged out. */
	public boolean isLoggedIn() {
		// Needs both a saved account and the logged_in flag. logout clears only the flag, so the
		// user stays non-anonymous but logged out.
		return !isAnonymous() && prefs.getBoolean("logged_in", false);
	}

	/** Marks the saved account as logged out; its data stay until reset. */
	public void logout() {
		prefs.edit().putBoolean("logged_in", false).commit();
	}

	/** Forgets the saved account and everything stored with it. */
	public void resetAccount() {
		// clear() empties only the account file; the pictures saved in app_config keep their keys.
		prefs.edit().clear().commit();
	}

	/**
	 * Saves the account a successful login returned and marks it logged in. The password is kept
	 * as typed; signature is the personal sign. The account's pictures go where getHeadUrl reads.
	 */
	public void saveAccount(String userName, String password, String deviceToken, String signature,
			Constants.OnOff anonymous, String privacyPwd, int prestNum, int baseNum, String phone,
			String headPhotoUrl, String backgroundPhotoUrl) {
		// A null anonymous is stored as the index of OnOff.CLOSE. logged_in is set in the same
		// commit as the account, so isLoggedIn never sees the new account without the flag.
		prefs.edit().putString("account", userName).putString("password", password)
				.putString("device_token", deviceToken).putString("privatsign", signature)
				.putInt("anonymous", anonymous == null ? Constants.OnOff.CLOSE.getIndex() : anonymous.getIndex())
				.putString("privacyPwd", privacyPwd).putInt("prest_num", prestNum)
				.putInt("base_num", baseNum).putString("phone", phone)
				.putBoolean("logged_in", true).commit();
		// The photos are keyed by userName, the same value just written as account, so getHeadUrl
		// finds them through getAccountId. This second commit goes to another file, apart from the
		// first.
		photos().edit().putString("person_photo_" + userName, headPhotoUrl)
				.putString("background_image_" + userName, backgroundPhotoUrl).commit();
	}

	/** A login request is on its way. */
	public void setLoggingIn(boolean loggingIn) {
		prefs.edit().putBoolean("logging_in", loggingIn).commit();
	}

	/** Login account, the same as getAccountId(). */
	public String getAccount() {
		return getAccountId();
	}

	/** Name of the user as logged in: the login account. */
	public String getUserName() {
		return getAccountId();
	}

	public String getPassword() {
		return prefs.getString("password", "");
	}

	public String getPhone() {
		return prefs.getString("phone", "");
	}

	/** Number the user's messages are sent from: the account's phone. */
	public String getSenderNumber() {
		return getPhone();
	}

	public String getNickname() {
		return prefs.getString("nickname", "");
	}

	/** Personal sign, also written under "privatsign" by SignActivity. */
	public String getSign() {
		return prefs.getString("privatsign", "");
	}

	public void setSign(String sign) {
		prefs.edit().putString("privatsign", sign).commit();
	}

	public String getHeadUrl() {
		// The key follows the current account, so switching accounts switches pictures without
		// clearing app_config.
		return photos().getString("person_photo_" + getAccountId(), "");
	}

	public void setHeadUrl(String url) {
		photos().edit().putString("person_photo_" + getAccountId(), url).commit();
	}

	public void setBackgroundUrl(String url) {
		photos().edit().putString("background_image_" + getAccountId(), url).commit();
	}

	/**
	 * The preferences "app_config", where the menu and the friends circle read the account's head
	 * photo (person_photo_) and background (background_image_), each key ending in the account.
	 */
	private SharedPreferences photos() {
		// Opened on each call rather than kept in a field, through the application context this
		// instance holds.
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	public int getLevel() {
		return prefs.getInt("level", 0);
	}

	public int getExperience() {
		return prefs.getInt("experience", 0);
	}

	/** 0 is an ordinary user. */
	public int getUserType() {
		return prefs.getInt("user_type", 0);
	}

	/** 0 is not VIP, 1 monthly, 2 yearly. */
	public int getVipState() {
		return prefs.getInt("vip_state", 0);
	}

	public int getVipLevel() {
		return prefs.getInt("vip_level", 0);
	}

	/** 0 is the plain contacts mode. */
	public int getContactMode() {
		return prefs.getInt("contact_mode", 0);
	}

	/** Stores the account's details as the server reported them (see MenuController). */
	public void saveDetail(String nickname, int level, int experience, int userType, int vipState, int vipLevel,
			int contactMode) {
		// All seven values go in one commit, so a reader sees either the old set or the new one.
		prefs.edit().putString("nickname", nickname).putInt("level", level).putInt("experience", experience)
				.putInt("user_type", userType).putInt("vip_state", vipState).putInt("vip_level", vipLevel)
				.putInt("contact_mode", contactMode).commit();
	}

	/** Stores the balance the server reported: present and base amounts. */
	public void updateBalance(int prestNum, int baseNum) {
		prefs.edit().putInt("prest_num", prestNum).putInt("base_num", baseNum).commit();
	}

	/** 1 when the saved balance (present + base) is not below zero, else 0. */
	public int getBalanceStatus() {
		// Example: prest_num 5 and base_num -3 sum to 2 and give 1; prest_num -10 and base_num 4
		// sum to -6 and give 0. Missing values count as 0, so a fresh account gives 1.
		return prefs.getInt("prest_num", 0) + prefs.getInt("base_num", 0) >= 0 ? 1 : 0;
	}

	/** Id the server gave the last message sent. */
	public void saveMessageId(String messageId) {
		prefs.edit().putString("message_id", messageId).commit();
	}

	/** Send offline recipients in real time; the same key MmsSendTask writes. */
	public void setRealTimeFlag(boolean realTime) {
		prefs.edit().putBoolean("real_time_flag", realTime).commit();
	}

	/** The menu's real-time toggle is on. */
	public boolean isToggleOn() {
		// Reads the key setRealTimeFlag writes; off when it was never set.
		return prefs.getBoolean("real_time_flag", false);
	}

	/** Digest of the private-space pattern, also written under "privacyPwd" by LockActivity. */
	public String getPrivacyPwd() {
		return prefs.getString("privacyPwd", "");
	}

	public void setPrivacyPwd(String privacyPwd) {
		prefs.edit().putString("privacyPwd", privacyPwd).commit();
	}

	/**
	 * The local private-space password must be fetched from the server first; set by
	 * ContactLookup.updatePrivacyState.
	 */
	public boolean needsPrivacyPwdSync() {
		// Written by ContactLookup into this file under PRIVACY_SYNC_KEY; false until something
		// sets it.
		return prefs.getBoolean(ContactLookup.PRIVACY_SYNC_KEY, false);
	}

	/** The private-space password is being fetched from the server. */
	public void setSyncing(boolean syncing) {
		prefs.edit().putBoolean("syncing", syncing).commit();
	}
}
