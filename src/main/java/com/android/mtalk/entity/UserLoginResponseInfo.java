/*
 * Read-only holder of nine login values. anonymous is an OnOff rather than an int, so the reply's
 * value must map to CLOSE or OPEN. The balance pair matches the one in the send-message reply.
 */
package com.android.mtalk.entity;

import com.android.mtalk.entity.Constants.OnOff;

/**
 * The reply to a login: the account's signature, anonymity switch, privacy password, balance
 * (present and base counts), whether the account is sold, its phone and its photos.
 */
public class UserLoginResponseInfo extends CommonSyncResponse {

	private String signature;

	private OnOff anonymous;

	private String privacyPwd;

	private int prestNum;

	private int baseNum;

	/**
	 * A boolean, so an unfilled reply reads false.
	 */
	private boolean sales;

	private String phone;

	private String headPhotoUrl;

	private String backgroundPhotoURL;

	public String getSignature() {
		return signature;
	}

	public OnOff getAnonymous() {
		return anonymous;
	}

	public String getPrivacyPwd() {
		return privacyPwd;
	}

	public int getPrestNum() {
		return prestNum;
	}

	public int getBaseNum() {
		return baseNum;
	}

	public boolean isSales() {
		return sales;
	}

	public String getPhone() {
		return phone;
	}

	public String getHeadPhotoUrl() {
		return headPhotoUrl;
	}

	public String getBackgroundPhotoURL() {
		return backgroundPhotoURL;
	}
}
