/*
 * Read-only holder of seven reply values. prestNum and baseNum mirror the same pair in the login
 * reply, and enoughBalance is an int flag kept as sent.
 */
package com.android.mtalk.entity;

import java.util.List;

/**
 * The reply to sending a message: the balance left (present and base counts), the MMS url and the
 * server's message id, and the recipients who are not users or are offline.
 */
public class SendMessageResponseInfo extends CommonSyncResponse {

	private int prestNum;

	private int baseNum;

	private String mmsUrl;

	private String mTalkMsgId;

	private int enoughBalance;

	/**
	 * Both lists are returned as held and stay null until filled, so readers check them before
	 * looping.
	 */
	private List<String> notSystemUser;

	private List<String> offlines;

	public int getPrestNum() {
		return prestNum;
	}

	public int getBaseNum() {
		return baseNum;
	}

	public String getMmsUrl() {
		return mmsUrl;
	}

	public String getmTalkMsgId() {
		return mTalkMsgId;
	}

	public int getEnoughBalance() {
		return enoughBalance;
	}

	public List<String> getNotSystemUser() {
		return notSystemUser;
	}

	public List<String> getOfflines() {
		return offlines;
	}
}
