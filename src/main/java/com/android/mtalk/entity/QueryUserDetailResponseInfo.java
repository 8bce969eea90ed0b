/*
 * Read-only holder of seven reply values. The coded ints are kept as sent and are not mapped to
 * enums here, so readers compare them to the codes themselves.
 */
package com.android.mtalk.entity;

/**
 * The reply to the user-detail request: the account's nickname, level and days of use
 * (experience), and its VIP state (0 none, 1 monthly, 2 yearly), user type and VIP level.
 */
public class QueryUserDetailResponseInfo extends CommonSyncResponse {

	private String nickname;

	private int level;

	/**
	 * Counted in days, as an int.
	 */
	private int experience;

	private int userType;

	/**
	 * An unfilled reply also reads 0, the same as no VIP.
	 */
	private int vipState;

	private int vipLevel;
	/** Whether the account has the cloud-number service (not 0) or not (0). */
	private int contactMode;

	public String getNickname() {
		return nickname;
	}

	public int getLevel() {
		return level;
	}

	public int getExperience() {
		return experience;
	}

	public int getUserType() {
		return userType;
	}

	public int getVipState() {
		return vipState;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public int getContactMode() {
		return contactMode;
	}
}
