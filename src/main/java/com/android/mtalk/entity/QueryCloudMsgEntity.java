/*
 * All three values stay strings. msgTime is not parsed, and toSelf must be compared as text, not
 * as a number.
 */
package com.android.mtalk.entity;

/**
 * One message kept in the cloud for a number: its time, text, and whether it was sent to the user
 * ("1") or by the user.
 */
public class QueryCloudMsgEntity {

	private String msgTime;

	private String content;

	private String toSelf;

	public String getMsgTime() {
		return msgTime;
	}

	public String getContent() {
		return content;
	}

	public String getToSelf() {
		return toSelf;
	}
}
