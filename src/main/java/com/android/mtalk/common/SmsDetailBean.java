/*
 * Plain holder for the values a screen needs. All three fields start null until they are set, and
 * nothing here checks them.
 */
package com.android.mtalk.common;

import java.io.Serializable;

/**
 * The conversation a message screen opens: the other party's number and name, and the system SMS
 * thread id ("" when there is none).
 */
public class SmsDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String phoneNumber;

	private String name;

	/**
	 * Kept as a String rather than a number; it stays null until setThreadId is called.
	 */
	private String threadId;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThreadId() {
		return threadId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}
}
